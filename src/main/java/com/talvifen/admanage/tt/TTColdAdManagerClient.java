/*
 * Loads a cold-start splash ad into a full-screen frame added to a caller's container, then
 * reports the outcome once through a stored callback. show checks the remote flag, whether an ad
 * is already showing and a stored ad id, then starts loadAd and a countdown timer together; the
 * timer ends the attempt if no ad has been shown by the time it finishes. Load and render failures
 * go through tryReLoadAd, which retries until mMaxCacheTime attempts have been made. Every exit
 * goes through destroy, which resets state, stops the timer and detaches the frame, followed by
 * onBack.
 */
package com.talvifen.admanage.tt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.talvifen.admanage.AdBeiZiManager;
import com.talvifen.util.IPubBack;
import com.talvifen.util.UIUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaTimerNumCall;
import com.network.retrofit.utils.NetWorkLogUtil;

/**
 * 冷启动开屏广告的加载与展示，以单例方式使用
 */
public class TTColdAdManagerClient implements CSJSplashAd.SplashAdListener, TTAppDownloadListener, CSJSplashAd.SplashCardListener {
    private static final String TAG = "TTColdAdManagerClient";
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    /**
     * Used for the request and for reported messages; loadAd overwrites it from the android_tt
     * preference on every attempt.
     */
    private String strADPositionID = "YOUR_AD_POSITION_ID";
    //表明是否展示过开屏广告
    public boolean isShowSplash = false;
    /**
     * Null when no countdown is running, which startSplashTime checks so only one timer exists at
     * a time.
     */
    private RxJavaTimerNumCall rxJavaTimerNumCall;
    /**
     * Per-request timeout in milliseconds for loadSplashAd, separate from the overall countdown
     * started in show.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * mCacheTime counts failed attempts against this limit: loads run at counts 0 through 4, so
     * with 5 there are five loads before giving up.
     */
    private int mMaxCacheTime = 5;
    private int mCacheTime = 0;
    private Activity mActivity = null;
    private ViewGroup viewGroup;
    /**
     * Result callback for the current attempt; onBack clears it after one call so it fires at most
     * once.
     */
    private IPubBack.backParams<Boolean> next;
    private CSJSplashAd mSplashAd;
    /**
     * True from the first loadAd until destroy or the final failure; show ignores calls while it
     * is set, and tryReLoadAd drops late errors once it is cleared.
     */
    private boolean isLoading = false;

    private static class InstanceHolder {
        private static TTColdAdManagerClient instance = new TTColdAdManagerClient();
    }

    public static TTColdAdManagerClient getInstance() {
        return InstanceHolder.instance;
    }

    public static TTColdAdManagerClient resetInstance() {
        InstanceHolder.instance = new TTColdAdManagerClient();
        return InstanceHolder.instance;
    }

    public void show(Activity activity, ViewGroup container, IPubBack.backParams<Boolean> nextBack) {
        // Returns before next is reassigned, so a call made during a running load never invokes
        // its nextBack.
        if (isLoading) {
            return;
        }
        if (activity != null) {
            NetWorkLogUtil.logE(TAG, "showAdView  activityName:" + activity.getClass().getSimpleName());
        } else {
            NetWorkLogUtil.logE(TAG, "showAdView  activityName:空");
        }
        // Stored before the early exits so each of them can report false to this caller.
        next = nextBack;
        if (!isNeedAd()) {
            destroy();
            onBack(false);
            return;
        }
        if (isShowSplash) {
            NetWorkLogUtil.logE(TAG, "showAdView  广告已经在展示了，不要做重复的展示");
            destroy();
            onBack(false);
        } else if (TextUtils.isEmpty(MySPUtilsName.getSP("app_ad_id", ""))) {
            NetWorkLogUtil.logE(TAG, "没有可用的广告位ID");
            destroy();
            onBack(false);
        } else {
            // Resets the retry count so each show gets the full number of attempts.
            mCacheTime = 0;
            mActivity = activity;
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            mSplashContainer = new FrameLayout(activity);
            mSplashContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            viewGroup = container;
            next = nextBack;
            // The frame fills the given container until destroy removes it.
            container.addView(mSplashContainer);
            loadAd();
            // Reports false only if onSplashAdShow has not run by the end of the countdown.
            startSplashTime(() -> {
                if (!isShowSplash) {
                    AdBeiZiManager.senceAdMsg("coldStart", false, "广告超时," + "超过" + MySPUtilsName.getSP("ad_sp_time", 3) + "s", strADPositionID);
                    NetWorkLogUtil.logE(TAG, "广告超时");
                    MySPUtilsName.saveSP("ad_is_show", false);
                    destroy();
                    onBack(false);
                }
            });
        }
    }

    /**
     * 穿山甲开屏广告的适配
     */
    private float splashWidthDp = 0;
    private float screenHeightDp = 0;
    private int splashWidthPx = 0;
    private int screenHeightPx = 0;

    /**
     * Sizes are read once per instance, keyed on splashWidthPx still being 0, from the activity of
     * the first show, and are reused afterward.
     */
    private void initParams() {
        if (splashWidthPx == 0) {
            splashWidthPx = UIUtils.getScreenWidthInPx(mActivity);
            screenHeightPx = UIUtils.getScreenHeightInPx(mActivity);
            splashWidthDp = UIUtils.getScreenWidthDp(mActivity);
            screenHeightDp = UIUtils.px2dip(mActivity, screenHeightPx);
        }
    }

    private void loadAd() {
        isLoading = true;
        NetWorkLogUtil.logE(TAG, "第" + mCacheTime + "次加载广告");
        initParams();
        NetWorkLogUtil.logE(TAG, "splashWidthPx：" + splashWidthPx + "---screenHeightPx：" + screenHeightPx + "---splashWidthDp" + splashWidthDp + "---screenHeightDp" + screenHeightDp);
        strADPositionID = MySPUtilsName.getSP("android_tt", "YOUR_AD_POSITION_ID");
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(strADPositionID)
                .setExpressViewAcceptedSize(splashWidthDp, screenHeightDp)
                .setImageAcceptedSize(splashWidthPx, screenHeightPx)
                .build();
        // A successful load alone does nothing; the ad is kept and shown only after render
        // success, and both load and render failures take the retry path.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                NetWorkLogUtil.logE(TAG, "CSJActivity-onSplashLoadSuccess");
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                NetWorkLogUtil.logE(TAG, "CSJActivity-onSplashLoadFail" + "--code:" + error.getCode() + "--msg:" + error.getMsg() + "--strADPositionID:" + strADPositionID);
                tryReLoadAd(error);
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                NetWorkLogUtil.logE(TAG, "CSJActivity-onSplashRenderSuccess");
                mSplashAd = ad;
                showSplashAd();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                NetWorkLogUtil.logE(TAG, "CSJActivity-onSplashRenderFail");
                tryReLoadAd(csjAdError);
            }
        }, AD_TIME_OUT);
    }

    /**
     * Each failure is reported, including the last one, which is reported after the callback has
     * already fired.
     */
    private void tryReLoadAd(CSJAdError error) {
        if (!isLoading) {
            return;
        }
        mCacheTime++;
        if (mCacheTime < mMaxCacheTime) {
            loadAd();
        } else {
            // After the fifth failure the attempt ends as a failure.
            isLoading = false;
            isShowSplash = false;
            destroy();
            onBack(false);
        }
        AdBeiZiManager.senceAdMsg("coldStart", true, "广告加载失败:" + error.getCode(), strADPositionID);
    }

    private void showSplashAd() {
        // Listeners are attached before the view is inserted so show, click and close events reach
        // this object.
        mSplashAd.setSplashAdListener(this);
        mSplashAd.setSplashCardListener(this);
        // 下载类广告需要监听下载状态
        if (mSplashAd.getInteractionType() == 4) {
            mSplashAd.setDownloadListener(this);
        }

        View view = mSplashAd.getSplashView();
        // Detached from any previous parent first, because Android throws if a view that already
        // has a parent is added elsewhere.
        UIUtils.removeFromParent(view);
        mSplashContainer.removeAllViews();
        mSplashContainer.addView(view);
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        NetWorkLogUtil.logE(TAG, "onAdShow   开屏广告展示");
        // Keeps the countdown callback from treating the attempt as timed out.
        isShowSplash = true;
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        NetWorkLogUtil.logE(TAG, "onAdClicked   开屏广告点击");
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        // Every close type, including unlisted ones, ends the attempt as a success; types 1 to 4
        // only change the log line.
        if (closeType == 1) {
            NetWorkLogUtil.logE(TAG, "onSplashAdClose   开屏广告点击跳过");
        } else if (closeType == 2) {
            NetWorkLogUtil.logE(TAG, "onSplashAdClose   开屏广告点击倒计时结束");
        } else if (closeType == 3) {
            NetWorkLogUtil.logE(TAG, "onSplashAdClose   点击跳转");
        } else if (closeType == 4) {
            NetWorkLogUtil.logE(TAG, "onSplashAdClose   视频类广告播放完成");
        }
        destroy();
        onBack(true);
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        NetWorkLogUtil.logE(TAG, "下载中...");
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        NetWorkLogUtil.logE(TAG, "下载暂停...");
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        NetWorkLogUtil.logE(TAG, "下载失败...");
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        NetWorkLogUtil.logE(TAG, "下载完成...");
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        NetWorkLogUtil.logE(TAG, "安装完成...");
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onSplashCardReadyToShow(CSJSplashAd ad) {
        NetWorkLogUtil.logE(TAG, "通知媒体可以展示开屏卡片...");
    }

    @Override
    public void onSplashCardClick() {
        NetWorkLogUtil.logE(TAG, "开屏卡片点击回调...");
    }

    @Override
    public void onSplashCardClose() {
        NetWorkLogUtil.logE(TAG, "开屏卡片关闭回调...");
        // A closed card also counts as success, like a closed splash.
        destroy();
        onBack(true);
    }

    /**
     * Can run several times per attempt because each step checks for null and viewGroup is cleared
     * after the frame is removed. It does not report a result, so callers follow it with onBack.
     */
    public void destroy() {
        isLoading = false;
        isShowSplash = false;
        mCacheTime = 0;
        MySPUtilsName.saveSP("ad_is_show", false);
        // Each cleanup step has its own try so one exception does not skip the rest.
        try {
            if( null != mSplashAd && null != mSplashAd.getMediationManager() ) {
                mSplashAd.getMediationManager().destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (rxJavaTimerNumCall != null) {
                rxJavaTimerNumCall.stop();
                rxJavaTimerNumCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (viewGroup != null) {
                mSplashContainer.setVisibility(View.GONE);
                NetWorkLogUtil.logE(TAG, "onDestroy 移除：layoutAll");
                if (viewGroup != null) {
                    viewGroup.removeView(mSplashContainer);
                }
                viewGroup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBack(Boolean isSuccess) {
        // Once next is cleared, later calls from the timer, retries or close callbacks do nothing.
        if (next == null) {
            return;
        }
        next.back(isSuccess);
        next = null;
    }

    private void startSplashTime(IPubBack.iBack nextTime) {
        // Configured from the ad_sp_time preference, 5 when unset. On finish it runs nextTime and
        // clears the reference so a later show can start a new timer.
        if (rxJavaTimerNumCall == null) {
            rxJavaTimerNumCall = new RxJavaTimerNumCall() {
                @Override
                public void doTaskTime(Long aLong) {
                    NetWorkLogUtil.logE(TAG, "startSplashTime  :" + aLong);
                }
                @Override
                public void doTaskFinish() {
                    nextTime.back();
                    rxJavaTimerNumCall = null;
                }
            };
            rxJavaTimerNumCall.setmSum(MySPUtilsName.getSP("ad_sp_time", 5)).setmDelay(0).setmStart(0).setmTime(1).start();
        }
    }

    public boolean isNeedAd() {
        // Ads are shown only when launchShowAd is exactly YES; an unset value reads as empty and
        // disables them.
        if (!MySPUtilsName.getSP("launchShowAd", "").equals("YES")) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示页面广告");
            return false;
        }
        return true;
    }
}
