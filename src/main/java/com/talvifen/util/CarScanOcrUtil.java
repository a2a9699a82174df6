/*
 * Requests camera permission, then starts a recognition scan and passes the recognised text back
 * to a callback. startCarScan shows a permission request with camera tips. Only a Granted status
 * reaches startScanOcr. PermanentlyDenied opens a settings dialog, and any other status does
 * nothing. startScanOcr first registers a result listener on the shared OcrClient, then configures
 * and launches the scan. The scan is tagged with the activity class name plus the caller's tag, so
 * the listener can ignore results from other scans.
 */
package com.talvifen.util;

import android.Manifest;
import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppInit;
import com.talvifen.util.permission.client.XPermissionClient;
import com.hjq.toast.ToastClient;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.altato.ocr.OcrClient;
import com.altato.ocr.OcrResultBean;

import java.util.List;

import torbetro.yongsheng.com.R;

public class CarScanOcrUtil {

    private static final String TAG = CarScanOcrUtil.class.getSimpleName();


    /**
     * @param tag ： 本次调用标记
     */
    public static void startCarScan(Activity activity, String tag, IPubBack.backParams<String> scanResult) {

        XPermissionClient permissionClient = new XPermissionClient(activity)
                .setStrTopTipsTitle(QPIApplication.getApplication().getString(R.string.str_camera_title))
                .setStrTopTipsContent(QPIApplication.getApplication().getString(R.string.str_camera_content))
                .setShowPermissionDialogTopTips(true);
        permissionClient.getAppPermission(new String[]{Manifest.permission.CAMERA}, new XPermissionClient.PermissionBack() {
            @Override
            public void pre() {

            }

            @Override
            public void back(XPermissionClient.PermissionStatus permissionStatus, List<String>... permissionList) {
                if (permissionStatus == XPermissionClient.PermissionStatus.Granted) {
                    startScanOcr(activity, tag, scanResult);
                } else if (permissionStatus == XPermissionClient.PermissionStatus.PermanentlyDenied) {
                    // When permanently denied, the user is sent to a settings dialog instead of
                    // scanning. The dialog's callback only shows a toast asking them to try again,
                    // so the scan is not restarted from here.
                    XPermissionClient.startAppPermissionSetDialog("相机和文件", QPIApplication.getApplication().getString(R.string.str_camera_content), activity, new IPubBack.iBack() {
                        @Override
                        public void back() {
                            ToastClient.getClient().show("请重新尝试");
                        }
                    });
                }
            }
        });
    }

    private static void startScanOcr(Activity activity, String tag, IPubBack.backParams<String> scanResult) {
        // This key must be built exactly like the one passed to setZxingTag below, or every result
        // is dropped. For example, activity class a.B with tag "1" gives "a.B1".
        final String oldTag = activity.getClass().getName() + tag;
        OcrClient.getClient().setResultListener(activity, new OcrClient.ocrResultListener() {
            @Override
            public void onOcrResultListener(OcrResultBean resultBean) {

                NetWorkLogUtil.logE("收到的识别回调", "Tag：" + resultBean.getTag() + "     Result:" + resultBean.getResult());

                // Results carrying a different tag are ignored, so scans started elsewhere through
                // the same client never reach this callback.
                if (!resultBean.getTag().equals(oldTag)) {
                    return;
                }
                String result = resultBean.getResult();
                NetWorkLogUtil.logE(TAG, "二维码回调:" + result);
                scanResult.back(result);
            }
        });
        // The listener is registered before startOcr, so it is already in place when the scan
        // delivers a result.
        OcrClient.getClient().setDefault()
                .setToOsBar(true)
                .setDebug(AppInit.isDebug())
                .setBarBgColor(ContextCompat.getColor(activity, R.color.common_blue))
                .setScanLineColor(ContextCompat.getColor(activity, R.color.common_blue))
                .setScanCornerColor(ContextCompat.getColor(activity, R.color.common_blue))
                .setOpenLight(true)
                .setZxingTag(activity.getClass().getName() + tag)
                .startOcr(activity);

    }
}
