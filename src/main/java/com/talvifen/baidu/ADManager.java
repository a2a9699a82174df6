/*
 * Decides whether to show a launch ad and which provider to use, based on the value stored under
 * "app_hot_ad_remark" ("baidu" or "tencent"). preLoadAd warms up the chosen client. showAd checks
 * a series of gates and, when the app has been in the background longer than a configured
 * threshold, calls show. show resets the provider client and displays the ad. compareTime does the
 * elapsed-time test, and senceAdMsg reports ad results as an analytics event.
 */
package com.talvifen.baidu;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.baidu.ad.BaiduAdClient;
import com.talvifen.tencent.TencentAdClient;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ADManager {
    private static final String TAG = "ADManager";

    /**
     * 预加载
     */
    public static void preLoadAd() {
        NetWorkLogUtil.logE(TAG, "BaiduAdClient preLoadAd");
        // Preloading needs both the key's presence and a non-empty value.
        if (!MySPUtilsName.isContain("app_hot_ad_remark") ||
                TextUtils.isEmpty(MySPUtilsName.getSP("app_hot_ad_remark", ""))) {
            NetWorkLogUtil.logE(TAG, "本地没有广告位配置");
            return;
        }
        if (MySPUtilsName.getSP("app_hot_ad_remark", "").equals("baidu")) {
            // Provider work runs in RxJavaRunMainCall.finishTask after start(). Preloading happens
            // only while the client's isLoading() returns true.
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    if (BaiduAdClient.getClient().isLoading()) {
                        NetWorkLogUtil.logE(TAG, "进行百度预加载");
                        BaiduAdClient.getClient().preLoadAd();
                    }
                }
            }.start();
        } else if (MySPUtilsName.getSP("app_hot_ad_remark", "").equals("tencent")) {
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    if (TencentAdClient.getClient().isLoading()) {
                        NetWorkLogUtil.logE(TAG, "进行腾讯预加载");
                        TencentAdClient.getClient().preAdLoad();
                    }
                }
            }.start();
        } else {
            NetWorkLogUtil.logE(TAG, "没有找到匹配的广告位类型");
        }
    }

    /**
     * 判断是否有弹窗类型
     *
     * @param context
     * @return
     */
    private static boolean isDialogShowing(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int status = manager.getDefaultDisplay().getFlags();
        NetWorkLogUtil.logE(TAG, "是否有弹窗类型" + String.valueOf(manager.getDefaultDisplay().getFlags()));
        // Returns true only when the default display's flags equal 2.
        return manager != null && manager.getDefaultDisplay().getFlags() == 2;
    }


    /**
     * 显示广告
     *
     * @param activity
     */
    public static void showAd(Activity activity, ViewGroup viewGroup, IPubBack.iBack next) {
        NetWorkLogUtil.logE(TAG, "AdClient showAd");
        // The notification flag is cleared as it is read, so only the first showAd after a
        // notification tap is skipped.
        if (MySPUtilsName.getSP("ad_is_notice_show", false)) {//如果本次进入app是通知栏点进来的 不走广告
            MySPUtilsName.saveSP("ad_is_notice_show", false);
            NetWorkLogUtil.logE(TAG, "通知点进来的");
            return;
        }
        // The early returns in this method never call next. Callers get a callback only through
        // show().
        if (MySPUtilsName.getSP("app_update_dialog_isshow", false)) {
            NetWorkLogUtil.logE(TAG, "更新弹窗正在展示");
            return;
        }

        boolean isDialogShow = CustomWindowManager.Companion.getWindowViewByToken(activity);
        if (isDialogShow) {
            NetWorkLogUtil.logE(TAG, "Activity弹窗正在展示");
            return;
        }

        NetWorkLogUtil.logE(TAG, "时间戳:" + String.valueOf(MySPUtilsName.getSP("app_bg_time", 0L)));
        if (!MySPUtilsName.isContain("app_hot_ad_remark") ||
                TextUtils.isEmpty(MySPUtilsName.getSP("app_hot_ad_remark", ""))) {
            NetWorkLogUtil.logE(TAG, "本地没有广告位配置");
            return;
        }
        // Requires a stored, non-zero background timestamp that compareTime finds older than the
        // threshold. A zero timestamp means no ad.
        if (MySPUtilsName.isContain("app_bg_time") && MySPUtilsName.getSP("app_bg_time", 0L) != 0 && compareTime(MySPUtilsName.getSP("app_bg_time", 0L))) {
            show(activity, viewGroup, next);
        }

    }

    /**
     * 显示广告
     */
    private static void show(final Activity mActivity, final ViewGroup viewGroup, IPubBack.iBack next) {
        if (MySPUtilsName.getSP("app_hot_ad_remark", "").equals("baidu")) {
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    NetWorkLogUtil.logE(TAG, "AdClient show");
                    // The client is destroyed before loading so each display fetches a fresh ad.
                    // next runs when the provider's completion callback fires.
                    BaiduAdClient.getClient().onDestroy();//刷新广告
                    BaiduAdClient.getClient().preInitBaiduAI(mActivity, viewGroup, true, () -> {
                        next.back();
                    });
                }
            }.start();

        } else if (MySPUtilsName.getSP("app_hot_ad_remark", "").equals("tencent")) {
            new RxJavaRunMainCall() {
                @Override
                public void finishTask() {
                    TencentAdClient.getClient().onDestroy();
                    TencentAdClient.getClient().showAD(mActivity, viewGroup, true, () -> {
                        next.back();
                    });
                }
            }.start();
        } else {
            // With an unknown provider value, next is called at once so the caller is not left
            // waiting.
            NetWorkLogUtil.logE(TAG, "没有找到匹配的广告位类型");
            next.back();
        }
    }


    /**
     * 时间比较
     *
     * @param starTime
     * @return
     */
    private static boolean compareTime(long starTime) {
        //默认回退时间设置为30min
        int time = MySPUtilsName.getSP("app_bg_time_ps", 1800);
        // Milliseconds become whole seconds by integer division. With the default 1800 s, a
        // background time of 1,000,000 ms and a current time of 2,801,000 ms give 1801 s, so the
        // result is true. Exactly 1800 s gives false because the test is strict.
        long newTime = (System.currentTimeMillis() - starTime) / 1000;
        NetWorkLogUtil.logE(TAG, "时间相差:" + newTime + "秒");
        if (time < newTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 比较时间
     *
     * @param starTime 开始时间
     * @param fxTime   间隔阈值，单位秒
     * @return
     */
    public static boolean compareTime(long starTime, int fxTime) {
        // Same strict test with a caller-supplied threshold in seconds. For example, fxTime 60
        // passes only after 61 or more elapsed seconds.
        long newTime = (System.currentTimeMillis() - starTime) / 1000;
        NetWorkLogUtil.logE(TAG, "时间相差:" + newTime + "秒");
        if (fxTime < newTime) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 广告展示埋点
     *
     * @param isHot
     * @param isSuccess
     * @param isBaidu
     * @param reason
     */
    public static void senceAdMsg(boolean isHot, boolean isSuccess, boolean isBaidu, String reason,String strAppADID) {//百度(true)或者  腾讯(false)
        try {
            JSONObject jo = new JSONObject();
            // The booleans become labels: isHot picks "hotStart" or "coldStart", and isBaidu picks
            // "baidu" or "tencent".
            jo.put("startingMode", isHot ? "hotStart" : "coldStart");
            jo.put("is_success", isSuccess);
            jo.put("fail_reason", reason);
            jo.put("adPositionId", strAppADID);
            jo.put("advertisingPlatform", isBaidu ? "baidu" : "tencent");
            NetWorkLogUtil.logE("广告展示埋点 senceAdMsg", AppSetUtils.getGsonStr(jo));
            SensorsUtil.track("launchAdvertising", jo);

        } catch (JSONException e) {
            // If a put fails, the event is not tracked.
            e.printStackTrace();
        }
    }
}
