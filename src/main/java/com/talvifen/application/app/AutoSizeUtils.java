/*
 * Configures the AndroidAutoSize library, which rescales layouts to a design size, with that size
 * picked from a text-size level the user saved under AppSpTag.TXT_SIZE_SET. autoSizeInit must run
 * once with a Context before adaptation is wanted. It starts the library for multi-process use,
 * sets global options and a logging listener, then registers a fixed list of third-party screens
 * and views through customAdaptForExternal. The two getters translate the saved level into a size.
 * customAdaptForExternal reads the level at registration time, so a level changed afterwards does
 * not alter these registrations until they are made again.
 */
package com.talvifen.application.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import client.activity.BGAPhotoPickerActivity;
import client.activity.BGAPhotoPickerPreviewActivity;
import client.activity.BGATakePhotoActivity;

import com.beizi.ad.NativeAd;
import com.beizi.ad.SplashAd;
import com.beizi.ad.internal.view.complaint.ComplaintDialog;
import com.talvifen.admanage.UiUtil;
import com.talvifen.util.sp.MySPUtilsName;
import com.kwad.sdk.api.proxy.app.AdWebViewActivity;
import com.evrador.easyphotos.ui.EasyPhotosActivity;
import com.evrador.easyphotos.ui.PreviewActivity;
import com.evrador.easyphotos.ui.PreviewAllActivity;
import com.evrador.easyphotos.ui.PreviewCommonActivity;
import com.evrador.easyphotos.ui.PreviewFragment;
import com.evrador.easyphotos.ui.PuzzleActivity;
import com.evrador.easyphotos.ui.PuzzleSelectorActivity;
import com.evrador.easyphotos.ui.widget.PressedImageView;
import com.evrador.easyphotos.ui.widget.PressedTextView;
import com.evrador.easyphotos.ui.widget.PreviewRecyclerView;
import com.network.monitor.NetRequestActivity;
import com.qq.e.ads.splash.SplashAD;
import com.galtevik.scan.QRActivity;
import com.galtevik.scan.QRCodeScanActivity;
import com.galtevik.scan.camera.CameraView;
import com.altato.ocr.OcrCarScanActivity;

import java.util.Locale;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.external.ExternalAdaptInfo;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.utils.AutoSizeLog;

import org.jeremyup.cordova.x5engine.X5WebView;

public class AutoSizeUtils {

    /**
     * Design widths for levels 0, 1 and 2. A smaller width makes each design unit cover more
     * pixels, so higher levels draw larger content.
     */
    public static final int AutoSizeWith = 1080;
    public static final int AutoSizeWith_middle = 960;
    public static final int AutoSizeWith_large = 840;

    /**
     * Design sizes for the same three levels, used halved for external screens in
     * customAdaptForExternal.
     */
    public static final int AutoSizeComm = 820;
    public static final int AutoSizeComm_middle = 740;
    public static final int AutoSizeComm_large = 660;

    /**
     * 针对不同字体设置比例的长度
     */
    public static int getAutoSizeWith() {
        // Default 1 applies when nothing is saved, so a fresh install gets 960 rather than the
        // level-0 width of 1080. Values outside 0 to 2 fall through to 1080.
        int sp = MySPUtilsName.getSP(AppSpTag.TXT_SIZE_SET, 1);
        if (sp == 0) {
            return AutoSizeWith;
        } else if (sp == 1) {
            return AutoSizeWith_middle;
        } else if (sp == 2) {
            return AutoSizeWith_large;
        }
        return AutoSizeWith;
    }

    public static int getAutoSizeComm() {
        // Same mapping as getAutoSizeWith on the second table: 0 gives 820, unset or 1 gives 740,
        // 2 gives 660, and anything else gives 820.
        int sp = MySPUtilsName.getSP(AppSpTag.TXT_SIZE_SET, 1);
        if (sp == 0) {
            return AutoSizeComm;
        } else if (sp == 1) {
            return AutoSizeComm_middle;
        } else if (sp == 2) {
            return AutoSizeComm_large;
        }
        return AutoSizeComm;
    }

    public static void autoSizeInit(Context context) {
        try {
            // Starts the library in a form that also works in secondary processes. The settings
            // below are applied to its shared AutoSizeConfig singleton.
            AutoSize.initCompatMultiProcess(context);
            // setCustomFragment(true) lets fragments carry their own adaptation, and
            // setExcludeFontScale(true) makes sp sizes ignore the system font scale, so only the
            // saved level changes text size.
            AutoSizeConfig.getInstance().setCustomFragment(true).setExcludeFontScale(true).setOnAdaptListener(new onAdaptListener() {
                @Override
                public void onAdaptBefore(Object target, Activity activity) {
                    // target is the Activity or Fragment about to be adapted; both callbacks only
                    // log its class name.
                    AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                }

                @Override
                public void onAdaptAfter(Object target, Activity activity) {
                    AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                }
            });
            customAdaptForExternal();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void customAdaptForExternal() {
        // Each entry marks a class as adapted by width (true), with a design width of half the
        // comm size read now from the saved level. Level 1 gives 740 / 2 = 370, level 0 gives 410
        // and level 2 gives 330. The list mixes activities, dialogs, views and fragments from the
        // ad, photo, scanner, OCR and web libraries the app bundles.
        AutoSizeConfig.getInstance().getExternalAdaptManager()
                .addExternalAdaptInfoOfActivity(X5WebView.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(QRCodeScanActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(OcrCarScanActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(BGAPhotoPickerPreviewActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(BGAPhotoPickerActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(BGATakePhotoActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(BGATakePhotoActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(SplashAD.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(com.beizi.fusion.SplashAd.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(ComplaintDialog.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(com.beizi.fusion.NativeAd.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(NativeAd.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(SplashAd.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(NetRequestActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(AlertDialog.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(UiUtil.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(AdWebViewActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(EasyPhotosActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PreviewActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PreviewAllActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PreviewCommonActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PuzzleActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PuzzleSelectorActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PressedTextView.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PressedImageView.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PreviewFragment.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(PreviewRecyclerView.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(QRCodeScanActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(CameraView.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2))
                .addExternalAdaptInfoOfActivity(QRActivity.class, new ExternalAdaptInfo(true, getAutoSizeComm() / 2));

    }
}
