/*
 * Requests a full-screen splash ad from the AMPS SDK for the cold-start splash position and shows
 * it in the given container as soon as it loads. The chained setters store the failure and dismiss
 * callbacks, which are read only when the SDK reports those events. onDestroy destroys the SDK ad
 * and drops the reference.
 */
package com.talvifen.admanage.adscope;

import android.app.Activity;
import android.view.ViewGroup;

import com.talvifen.util.IPubBack;
import com.network.retrofit.utils.NetWorkLogUtil;

import xyz.adscope.amps.ad.splash.AMPSSplashAd;
import xyz.adscope.amps.ad.splash.AMPSSplashLoadEventListener;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;
import xyz.adscope.amps.tool.util.AMPSScreenUtil;

/**
 * 启动页客户端
 */
public class AdScopeSplashClient {
    private static final String TAG = AdScopeSplashClient.class.getSimpleName();
    /**
     * Set by loadAMPSAd and cleared by onDestroy; the load callback shows the ad only while it is
     * non-null.
     */
    private AMPSSplashAd mSplashAd;
    private Activity mActivity;

    /**
     * Called once when the SDK reports a failure; this class never retries.
     */
    private IPubBack.iBack backAdFailed;

    public AdScopeSplashClient setBackAdFailed(IPubBack.iBack backAdFailed) {
        this.backAdFailed = backAdFailed;
        return this;
    }

    private IPubBack.iBack backAdDismiss;

    public AdScopeSplashClient setBackAdDismiss(IPubBack.iBack backAdDismiss) {
        this.backAdDismiss = backAdDismiss;
        return this;
    }

    /**
     * The position id and timeout come from AdScopeClient, and the size comes from AMPSScreenUtil
     * for this activity.
     */
    public void loadAMPSAd(Activity activity, ViewGroup content) {
        mActivity = activity;
        // 配置广告请求
        AMPSRequestParameters parameters = new AMPSRequestParameters.Builder()
                .setSpaceId(AdScopeClient.getAdSplash())//广告位id
                .setTimeOut(AdScopeClient.getSpTime())//超时时间，单位毫秒
                .setWidth(AMPSScreenUtil.getScreenWidth(mActivity))//开屏宽度
                .setHeight(AMPSScreenUtil.getScreenHeight(mActivity))//开屏高度
                .build();

        // 创建开屏广告实例
        mSplashAd = new AMPSSplashAd(mActivity, parameters, new AMPSSplashLoadEventListener() {
            @Override
            public void onAmpsAdLoaded() {

                NetWorkLogUtil.logE("amps_log_tag", TAG + " onAdLoad");
                // After onDestroy, a load that arrives late shows nothing.
                if (mSplashAd != null) {
                    mSplashAd.show(content);
                }
            }

            @Override
            public void onAmpsAdFailed(AMPSError ampsError) {
                NetWorkLogUtil.logE("amps_log_tag", TAG + " onAdError code:" + ampsError.getCode() + "; message:" + ampsError.getMessage());
                if (backAdFailed != null) {
                    backAdFailed.back();
                }
            }

            @Override
            public void onAmpsAdShow() {
                NetWorkLogUtil.logE("amps_log_tag", TAG + " onAmpsAdShow");
            }

            @Override
            public void onAmpsAdClicked() {
                NetWorkLogUtil.logE("amps_log_tag", TAG + " onAmpsAdClicked");
            }

            @Override
            public void onAmpsAdDismiss() {
                NetWorkLogUtil.logE("amps_log_tag", TAG + " onAmpsAdDismiss");
                // Lets the caller move on once the user or the SDK closes the splash.
                if (backAdDismiss != null) {
                    backAdDismiss.back();
                }
            }
        });
        // Unlike the hot-start client, this call has no try block, so exceptions go to the caller
        // and backAdFailed is not called.
        mSplashAd.loadAd();
    }

    /**
     * 停止广告并销毁广告相关资源
     */
    public void onDestroy() {
        NetWorkLogUtil.logE("amps_log_tag", TAG + " onDestroy");
        // Can be called more than once; the reference is cleared even when it was already null.
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
        mSplashAd = null;
    }
}
