/*
 * Decides, when the app comes back to the foreground, whether to open the hot-start ad screen, and
 * reports ad display results to analytics. showAd runs a chain of early returns. It stops when the
 * launch or hot-ad screen is in front, when the stored ad switches are off, after a notification
 * tap, while an update dialog is showing, or when a window is attached to the activity. It then
 * starts HotAdActivity only if the stored background timestamp is older than the configured
 * threshold. senceAdMsg packs a result into JSON and sends it to the tracker.
 */
package com.talvifen.admanage.adscope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.baidu.CustomWindowManager;
import com.talvifen.ui.HotAdActivity;
import com.talvifen.util.ActivityUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AdScopeManager {
    private static final String TAG = AdScopeManager.class.getSimpleName();

    /**
     * 根据默认显示的标志判断是否有弹窗
     *
     * @param context
     */
    private static boolean isDialogShowing(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getFlags();
        NetWorkLogUtil.logE(TAG, "是否有弹窗类型" + windowManager.getDefaultDisplay().getFlags());
        // Reports a dialog only when the default display's flags equal exactly 2.
        if (windowManager != null && windowManager.getDefaultDisplay().getFlags() == 2) {
            return true;
        }
        return false;
    }

    /**
     * 满足条件时启动热启动广告页面
     *
     * @param mActivity
     */
    public static void showAd(Activity mActivity, ViewGroup bgView, IPubBack.backParams<Boolean> backParams) {
        NetWorkLogUtil.logE(TAG, "showAd " + " 热启动");
        // Matching is by substring of the local class name, so any activity whose name contains
        // these words is skipped as well.
        if (mActivity.getLocalClassName().contains("LaunchActivity")) {
            NetWorkLogUtil.logE(TAG, "showAd,启动页不显示");
            return;
        }

        if (mActivity.getLocalClassName().contains("HotAdActivity")) {
            NetWorkLogUtil.logE(TAG, "showAd,已经是热启动页了");
            return;
        }

        // Both the global page-ad switch and the hot-start ad id must allow ads, or nothing is
        // shown.
        if (!AdScopeClient.getInstance().isNeedAd() || !AdScopeClient.getInstance().isNeedHotAd())
            return;

        if (MySPUtilsName.getSP("ad_is_notice_show", false)) {
            // The flag is cleared as it is consumed, so only the first return after a notification
            // tap skips the ad.
            MySPUtilsName.saveSP("ad_is_notice_show", false);
            NetWorkLogUtil.logE(TAG, "通知点进来的");
            return;
        }
        if (MySPUtilsName.getSP("app_update_dialog_isshow", false)) {
            NetWorkLogUtil.logE(TAG, "更新弹窗正在展示");
            return;
        }
        if (CustomWindowManager.Companion.getWindowViewByToken(mActivity)) {
            NetWorkLogUtil.logE(TAG, "Activity弹窗正在展示");
            return;
        }
        NetWorkLogUtil.logE(TAG, "时间戳:" + MySPUtilsName.getSP("app_bg_time", 0L));
        // A missing or zero background timestamp skips the time check, so no ad is shown.
        if (MySPUtilsName.isContain("app_bg_time") && MySPUtilsName.getSP("app_bg_time", 0L) != 0) {
            if (compareTime(MySPUtilsName.getSP("app_bg_time", 0L))) {
                show(mActivity, bgView, backParams);
            }
        }
    }

    /**
     * 热启动广告
     *
     * @param mActivity
     */
    private static void show(Activity mActivity, ViewGroup bgView, IPubBack.backParams<Boolean> backParams) {
        ActivityUtils.startActivity(new Intent(mActivity, HotAdActivity.class));
    }

    /**
     * 检测时间显示广告页面
     *
     * @param starTime
     * @param fxTime
     */
    public static boolean compareTime(long starTime, int fxTime) {
        // The elapsed milliseconds are divided into whole seconds with truncation, and the result
        // is true only when that count is strictly greater than fxTime. For example, 1,000,000 ms
        // with fxTime 1800 gives 1000 s, which returns false.
        long time = System.currentTimeMillis() - starTime;
        time = time / 1000;
        NetWorkLogUtil.logE(TAG, "时间相差:" + time + "秒");
        NetWorkLogUtil.logE(TAG, "时间相差目标:" + fxTime + "秒");
        if (fxTime < time) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 本地更新时效
     *
     * @param starTime
     */
    private static boolean compareTime(long starTime) {
        // The default threshold is 1800 seconds. After 1801 s away the result is true. Exactly
        // 1800 s, or 1800.9 s truncated to 1800, returns false.
        int fxTime = MySPUtilsName.getSP("app_bg_time_ps", 1800);
        long time = System.currentTimeMillis() - starTime;
        time = time / 1000;
        NetWorkLogUtil.logE(TAG, "时间相差:" + time + "秒");
        NetWorkLogUtil.logE(TAG, "时间相差目标:" + fxTime + "秒");
        if (fxTime < time) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param startingMode          启动方式
     * @param isSuccess             展示是否成功
     * @param strFailReason         失败原因
     * @param strAppAdPositionRemak 广告位ID
     */
    public static void senceAdMsg(String startingMode, boolean isSuccess
            , String strFailReason, String strAppAdPositionRemak) {
        try {
            JSONObject adObj = new JSONObject();
            adObj.put("startingMode", startingMode);
            adObj.put("is_success", isSuccess);
            adObj.put("fail_reason", strFailReason);
            adObj.put("adPositionId", strAppAdPositionRemak);
            // The platform field is always this fixed string, whatever id is passed in.
            adObj.put("advertisingPlatform", "beizi");
            NetWorkLogUtil.logE("广告展示埋点 senceAdMsg", AppSetUtils.getGsonStr(adObj));
            SensorsUtil.track("launchAdvertising", adObj);
        } catch (JSONException e) {
            // If building the JSON throws, the stack trace is printed and the event is not
            // tracked.
            e.printStackTrace();
        }
    }


}
