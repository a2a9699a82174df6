/*
 * Decides whether to open a hot-start splash ad when an activity comes back to the foreground.
 * showAd runs a chain of early returns: the launch screen, the ad switches in AdClient, a
 * notification entry, a visible update dialog, and a window on the activity. It then compares the
 * stored background timestamp with a configured threshold, and if enough time has passed it starts
 * HotAdActivity. A separate helper sends the ad result to SensorsUtil as a "launchAdvertising"
 * event.
 */
package com.talvifen.admanage;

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

public class AdBeiZiManager {
    private static final String TAG = "AdBeiZiManager";

    private static boolean isDialogShowing(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int flags = windowManager.getDefaultDisplay().getFlags();
        NetWorkLogUtil.logE(TAG, "是否有弹窗类型" + windowManager.getDefaultDisplay().getFlags());
        // Returns true only when the default display's flags equal exactly 2.
        return windowManager != null && (windowManager.getDefaultDisplay().getFlags() == 2);
    }

    /**
     * 展示方法
     *
     * @param mActivity
     * @param viewGroup
     */
    public static void showAd(Activity mActivity, ViewGroup viewGroup, IPubBack.backParams<Boolean> isFinish) {
        NetWorkLogUtil.logE(TAG, "showAd  热启动");
        // getLocalClassName is the name relative to the package, so any activity whose name
        // contains "LaunchActivity" is skipped.
        if (mActivity.getLocalClassName().contains("LaunchActivity")) {
            NetWorkLogUtil.logE(TAG, "showAd,启动页不显示");
            return;
        }
        if (!AdClient.getInstance().isNeedAd() || !AdClient.getInstance().isNeedHotAd()) {//如果未开启广告 则直接返回
            return;
        }
        if (MySPUtilsName.getSP("ad_is_notice_show", false)) {//从通知栏点击进入
            // The notification flag is one-shot: clearing it here lets the next return to the
            // foreground show an ad normally.
            MySPUtilsName.saveSP("ad_is_notice_show", false);
            NetWorkLogUtil.logE(TAG, "通知点进来的");
            return;
        }
        if (MySPUtilsName.getSP("app_update_dialog_isshow", false)) {//是否正在弹出更新提示
            NetWorkLogUtil.logE(TAG, "更新弹窗正在展示");
            return;
        }
        if (CustomWindowManager.Companion.getWindowViewByToken(mActivity)) {
            NetWorkLogUtil.logE(TAG, "Activity弹窗正在展示");
            return;
        }
        NetWorkLogUtil.logE(TAG, "时间戳:" + MySPUtilsName.getSP("app_bg_time", 0L));
        // A missing or zero background timestamp means no time is recorded, so no ad is shown.
        if (MySPUtilsName.isContain("app_bg_time") && !(MySPUtilsName.getSP("app_bg_time", 0L) == 0)) {
            if (compareTime(MySPUtilsName.getSP("app_bg_time", 0L))) {
                show(mActivity, viewGroup, isFinish);
            }
        }
    }

    private static void show(Activity mActivity, ViewGroup viewGroup, IPubBack.backParams<Boolean> isFinish) {
        // Only an intent is started here, and HotAdActivity itself displays the ad.
        Intent mIntent = new Intent(mActivity, HotAdActivity.class);
        ActivityUtils.startActivity(mIntent);
    }

    public static boolean compareTime(long starTime, int fxTime) {
        // Integer division truncates to whole seconds. For example, a 90500 ms gap gives 90, and
        // with fxTime 60 the result is true because the gap must strictly exceed fxTime.
        long sub = (System.currentTimeMillis() - starTime) / 1000;
        NetWorkLogUtil.logE(TAG, "时间相差:" + sub + "秒");
        return fxTime < sub;
    }

    private static boolean compareTime(long starTime) {
        // The threshold is in seconds and defaults to 1800. A gap of 1801 seconds shows the ad,
        // while exactly 1800 does not.
        int configBg = MySPUtilsName.getSP("app_bg_time_ps", 1800);
        long sub = (System.currentTimeMillis() - starTime) / 1000;
        NetWorkLogUtil.logE(TAG, "时间相差:" + sub + "秒");
        return configBg < sub;
    }

    public static void senceAdMsg(String startingMode, boolean is_success, String fail_reason, String strAppADID) {
        JSONObject jsonObject = new JSONObject();
        // If any put throws JSONException, it is printed and the event is not sent.
        try {
            jsonObject.put("startingMode", startingMode);//启动方式
            jsonObject.put("is_success", is_success);//是否成功
            jsonObject.put("fail_reason", fail_reason);//失败原因
            jsonObject.put("adPositionId", strAppADID);//广告位ID
            jsonObject.put("advertisingPlatform", "beizi");//广告平台
            NetWorkLogUtil.logE("广告展示埋点 senceAdMsg", AppSetUtils.getGsonStr(jsonObject));
            SensorsUtil.track("launchAdvertising", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
