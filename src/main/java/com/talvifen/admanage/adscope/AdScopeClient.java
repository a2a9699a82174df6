/*
 * Starts the AMPS ad SDK once per process and answers questions about ad settings kept in shared
 * preferences. A single shared instance, created lazily through a holder class, remembers whether
 * startup succeeded. init builds a config from the static app id and reports the result through
 * the supplied callback. The isNeed checks and static getters read stored keys. Missing or empty
 * values fall back to the built-in space ids or default durations.
 */
package com.talvifen.admanage.adscope;

import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import xyz.adscope.amps.AMPSSDK;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSPrivacyConfig;
import xyz.adscope.amps.init.AMPSInitConfig;
import xyz.adscope.amps.init.inter.IAMPSInitCallback;

public class AdScopeClient {
    private static final String TAG = AdScopeClient.class.getSimpleName();
    /**
     * The nested holder is loaded on the first getInstance call, so the instance is created then
     * and not when this class loads.
     */
    private static class InstanceHolder {
        private static AdScopeClient instance = new AdScopeClient();
    }
    public static AdScopeClient getInstance() {
        return InstanceHolder.instance;
    }
    /**
     * Swaps in a fresh instance whose isInit is false; any caller still holding the previous
     * reference keeps using the old object and its flag.
     */
    public static AdScopeClient resetInstance() {
        InstanceHolder.instance = new AdScopeClient();
        return InstanceHolder.instance;
    }
    /**
     * Written only inside the SDK callbacks in init, so it stays false until the success callback
     * has run.
     */
    private boolean isInit = false;

    public boolean isInit() {
        return isInit;
    }

    /**
     * The result arrives through isBack from the SDK callback rather than as a return value, so
     * isInit may still be false right after this method returns.
     */
    public void init(IPubBack.backParams<Boolean> isBack) {
        //设置参数
        AMPSInitConfig mAMPSInitConfig = new AMPSInitConfig.Builder()
                .setAppId(AMPS_APPID)
                .setAppName("示例应用")
                .openDebugLog(true)
                .setAMPSPrivacyConfig(new AMPSPrivacyConfig() {})
                .build();

        NetWorkLogUtil.logE(TAG, "initAMPSSDK start");
        //SDK初始化
        AMPSSDK.init(QPIApplication.getApplication(), mAMPSInitConfig, new IAMPSInitCallback() {
            //初始化成功回调
            @Override
            public void successCallback() {
                NetWorkLogUtil.logE(TAG, "initAMPSSDK successCallback");
                // The flag is set before the callback fires, so code in the callback that calls
                // isInit() sees the same value it was passed.
                isInit = true;
                isBack.back(isInit);
            }

            //初始化失败回调
            @Override
            public void failCallback(AMPSError ampsError) {
                NetWorkLogUtil.logE(TAG, "initAMPSSDK failCallback ampsError : " + ampsError.toString());
                isInit = false;
                isBack.back(isInit);
            }
        });
    }

    /**
     * 本地存在冷启动广告位配置但广告id为空时不请求广告
     */
    public boolean isNeedCloseAd() {
        // Returns false only when the key exists but holds an empty string; a key that was never
        // saved returns true.
        if (MySPUtilsName.isContain("app_ad_id") &&
                TextUtils.isEmpty(MySPUtilsName.getSP("app_ad_id", ""))) {
            NetWorkLogUtil.logE("本地没有冷启动广告位配置");
            return false;
        }
        return true;
    }

    public boolean isNeedAd() {
        // Only the exact string "YES" enables ads; a missing key reads as "" and so disables them.
        if (!(MySPUtilsName.getSP("launchShowAd", ""))
                .equals("YES")) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示页面广告");
            return false;
        }
        return true;
    }

    /**
     * 本地有热启动广告位配置且不为空时请求广告
     */
    public boolean isNeedHotAd() {
        // Unlike isNeedCloseAd, a missing key and an empty value both return false here.
        if (!MySPUtilsName.isContain("app_hot_ad_remark") || TextUtils.isEmpty(MySPUtilsName.getSP("app_hot_ad_remark", ""))) {
            NetWorkLogUtil.logE(TAG, "本地没有热启动广告位配置");
            return false;
        }
        return true;
    }

    /********************* 内置广告id *********************/
    public static String AMPS_APPID = "YOUR_AMPS_APP_ID";
    //广告位id
    public static String AMPS_SPACE_ID_SPLASH = "111033";
    public static String AMPS_SPACE_ID_SPLASH_HOT = "111034";
    public static String AMPS_SPACE_ID_NATIVE = "15349";
    public static String AMPS_SPACE_ID_BANNER = "15348";
    public static String AMPS_SPACE_ID_INTERSTITIAL = "15347";
    public static String AMPS_SPACE_ID_REWARDVIDEO = "15350";

    /********************* 服务端参数  *********************/
    /**
     * 获取开屏广告ID
     */
    public static String getAdSplash() {
        String spaceId = MySPUtilsName.getSP("app_ad_id", "");
        // A missing key reads as "", so both absent and empty stored ids fall back to the built-in
        // splash id.
        return TextUtils.isEmpty(spaceId) ? AMPS_SPACE_ID_SPLASH : spaceId;
    }

    /**
     * 热启动获取开屏广告ID
     */
    public static String getAdHotSplash() {
        String spaceid = MySPUtilsName.getSP("app_hot_ad_id", "");
        return TextUtils.isEmpty(spaceid) ? AMPS_SPACE_ID_SPLASH_HOT : spaceid;
    }

    /**
     * 原生广告
     */
    public static String getAdNative() {
        // The native ad id is read from the "banner_app_ad_id" key and falls back to the built-in
        // native id.
        String adCode = MySPUtilsName.getSP("banner_app_ad_id", "");
        return TextUtils.isEmpty(adCode) ? AMPS_SPACE_ID_NATIVE : adCode;
    }

    //获取时间
    public static int getHotSpTime() {
        // Returned as stored with no scaling, unlike getSpTime; the default is 2000.
        return MySPUtilsName.getSP("hot_sp_time", 2000);
    }

    //获取时间
    public static int getSpTime() {
        // The stored value is in seconds and is turned into milliseconds, so the default 5 gives
        // 5000.
        return MySPUtilsName.getSP("ad_sp_time", 5) * 1000;
    }

}
