/*
 * Shows a full-screen CSJ splash ad inside a caller-supplied ViewGroup and reports, at most once,
 * through a Boolean callback whether the ad ran until it closed. show checks the configuration
 * gates, attaches a new FrameLayout, then starts loadAd and a countdown timer together, and
 * whichever finishes first decides the outcome. Load and render failures go to tryReLoadAd, which
 * retries a limited number of times. A rendered ad goes to showSplashAd, which registers this
 * object as the ad, card and download listener. Each path that reports a result calls destroy
 * first and then onBack, and these share the flags, timer and container fields of the held
 * instance.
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
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.talvifen.admanage.AdBeiZiManager;
import com.talvifen.util.IPubBack;
import com.talvifen.util.UIUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaTimerNumCall;
import com.network.retrofit.utils.NetWorkLogUtil;

public class TTHotAdManagerClient implements CSJSplashAd.SplashAdListener, TTAppDownloadListener, CSJSplashAd.SplashCardListener {

    private static final String TAG = "TTHotAdManagerClient";

    /**
     * Default code ID. loadAd overwrites it on each attempt from the "hot_android_tt" preference,
     * falling back to this same value, so failure and timeout reports carry the ID of the latest
     * attempt.
     */
    private String strADPositionID = "888935271";

    /**
     * Returns whatever instance the holder currently stores; references obtained before
     * resetInstance still point to the old object and its state.
     */
    public static TTHotAdManagerClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces the shared instance with a new one whose flags, retry count and cached screen sizes
     * start from their defaults; the old instance is not destroyed here.
     */
    public static TTHotAdManagerClient resetInstance() {
        InstanceHolder.instance = new TTHotAdManagerClient();
        return InstanceHolder.instance;
    }

    private CSJSplashAd mSplashAd;

    /**
     * Set only by onSplashAdShow and cleared by destroy or the last failed retry; the timeout
     * callback checks it to tell a shown ad from one that never appeared.
     */
    public boolean isShowSplash = false;

    /**
     * Retry limit: tryReLoadAd increments mCacheTime after each failure and reloads only while the
     * count stays below this, so the count goes 0→1 up to 4→5 and each show makes at most five
     * load attempts.
     */
    private int mMaxCacheTime = 5;
    private int mCacheTime = 0;
    /**
     * Passed to loadSplashAd as the per-request timeout, separate from the countdown started by
     * startSplashTime.
     */
    private static final int AD_TIME_OUT = 3000;
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    private Activity mActivity = null;

    private RxJavaTimerNumCall rxJavaTimerNumCall;
    private ViewGroup viewGroup;
    /**
     * onBack clears this after one call, so later paths that also report are ignored.
     */
    private IPubBack.backParams<Boolean> next;

    /**
     * Set by loadAd and cleared only by destroy or the last failed retry, so it stays true while
     * the ad is on screen, and show returns early during that time.
     */
    private boolean isLoading = false;

    /**
     * initParams computes these once per instance; a splashWidthPx of 0 means they have not been
     * measured yet.
     */
    private float splashWidthDp = 0f;
    private float screenHeightDp = 0f;
    private int splashWidthPx = 0;
    private int screenHeightPx = 0;

    /**
     * The instance is created when getInstance first touches the holder; the field is not final so
     * resetInstance can overwrite it.
     */
    private static class InstanceHolder {
        private static TTHotAdManagerClient instance = new TTHotAdManagerClient();

    }

    /**
     * 显示广告入口
     * 所有参数不能为空
     */
    public void show(Activity activity, ViewGroup vp, IPubBack.backParams<Boolean> nextBack) {

        // Returns before next is stored, so a call made during a load never gets an answer through
        // nextBack.
        if (isLoading) return;

        if (activity != null) {
            NetWorkLogUtil.logE(TAG, "showAdView  activityName:" + activity.getClass().getSimpleName());
        } else {
            NetWorkLogUtil.logE(TAG, "showAdView  activityName:" + "空");
        }
        // Stored before the gates so that their failure branches can report false through onBack.
        next = nextBack;
        // 是否需要Ad
        if (!isNeedAd()) {
            destroy();
            onBack(false);
            return;
        }
        // 如果已经在展示广告，不要做重复的展示
        if (isShowSplash) {
            NetWorkLogUtil.logE(TAG, "showAdView  广告已经在展示了，不要做重复的展示");
            destroy();
            onBack(false);
            return;
        }

        // This ID only gates the request; the code ID actually loaded comes from "hot_android_tt"
        // in loadAd.
        String adId = MySPUtilsName.getSP("app_ad_id", "");
        if (TextUtils.isEmpty(adId)) {
            NetWorkLogUtil.logE(TAG, "没有可用的广告位ID");
            destroy();
            onBack(false);
            return;
        }

        // From here on, activity and vp must be non-null, because they build the ad native and the
        // container and receive the new view.
        mCacheTime = 0;
        mActivity = activity;
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        //step3:创建开屏广告容器        --- MAIN
        mSplashContainer = new FrameLayout(activity);
        mSplashContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup = vp;
        next = nextBack;
        vp.addView(mSplashContainer);
        //加载开屏广告
        loadAd();

        // Runs alongside loading: if the countdown ends before onSplashAdShow has set
        // isShowSplash, the attempt is reported as timed out and torn down. Once the ad is shown,
        // the countdown ends with no effect and only a close ends the ad.
        startSplashTime(() -> {
            // 如果广告超时了
            if (!isShowSplash) {
                String imgStr = MySPUtilsName.getSP("ad_sp_time", 3) + "s";
                AdBeiZiManager.senceAdMsg("coldStart", false, "广告超时,超过" + imgStr, strADPositionID);
                NetWorkLogUtil.logE(TAG, "广告超时");
                MySPUtilsName.saveSP("ad_is_show", false);
                destroy();
                onBack(false);
            }
        });

    }

    //**************************************************************************************
    //*********************************************广告 处理************************************
    //**************************************************************************************

    /**
     * step6:在监听中完成广告的相关逻辑
     */
    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {

        // Marks the ad as visible so the countdown in show no longer treats the attempt as a
        // timeout.
        isShowSplash = true;
        NetWorkLogUtil.logE(TAG, "onAdShow   开屏广告展示");

    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {

        NetWorkLogUtil.logE(TAG, "onAdClicked   开屏广告点击");

    }

    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
        // closeType is only logged; every close type tears down and reports true.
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
    public void onIdle() {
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
    public void onSplashCardReadyToShow(CSJSplashAd csjSplashAd) {

        //此回调为可选回调,合适的时机展示开屏卡片
        NetWorkLogUtil.logE(TAG, "通知媒体可以展示开屏卡片...");

    }

    @Override
    public void onSplashCardClick() {

        //不需要主动在此方法中执行removeCardView
        NetWorkLogUtil.logE(TAG, "开屏卡片点击回调...");

    }

    @Override
    public void onSplashCardClose() {

        //移除卡片
        NetWorkLogUtil.logE(TAG, "开屏卡片关闭回调...");
        // A closed card counts as success, the same as a closed ad.
        destroy();
        onBack(true);

    }


    //**************************************************************************************
    //*********************************************广告 处理************************************
    //**************************************************************************************

    private void initParams() {

        // Only the first call measures the screen; later loads on the same instance reuse the
        // cached sizes.
        if (splashWidthPx == 0) {

            splashWidthPx = UIUtils.getScreenWidthInPx(mActivity);
            screenHeightPx = UIUtils.getScreenHeightInPx(mActivity);
            splashWidthDp = UIUtils.getScreenWidthDp(mActivity);
            screenHeightDp = UIUtils.px2dip(mActivity, screenHeightPx);

        }

    }

    private void loadAd() {

        isLoading = true;

        // The count starts at 0 for the first attempt of each show.
        NetWorkLogUtil.logE(TAG, "第" + mCacheTime + "次加载广告");

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档        --- MAIN
        initParams();

        NetWorkLogUtil.logE(TAG, "splashWidthPx："
                + splashWidthPx + "---screenHeightPx："
                + screenHeightPx + "---splashWidthDp"
                + splashWidthDp + "---screenHeightDp"
                + screenHeightDp + "--strADPositionID:" + strADPositionID);

        // Read after the log line above, so that line prints the ID of the previous attempt or the
        // field default.
        strADPositionID = MySPUtilsName.getSP("hot_android_tt", "888935271");

        // The express size is given in dp and the image size in px, both taken from the full
        // screen width and height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(strADPositionID)
                .setExpressViewAcceptedSize(splashWidthDp, screenHeightDp)
                .setImageAcceptedSize(splashWidthPx, screenHeightPx)
                .build();

        /**
         * step1: 加载开屏广告
         */
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {

                NetWorkLogUtil.logE(TAG, "CSJActivity-onSplashLoadSuccess");

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {

                NetWorkLogUtil.logE(TAG, "CSJActivity-onSplashLoadFail--code:" + error.getCode() + "--msg:" + error.getMsg());

                tryReLoadAd(error);

            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {

                NetWorkLogUtil.logE(TAG, "CSJActivity-onSplashRenderSuccess");

                // Keeps the rendered ad for showSplashAd and destroy; the view is attached only
                // after rendering succeeds, not when loading succeeds.
                mSplashAd = ad;

                showSplashAd();

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {

                NetWorkLogUtil.logE(TAG, "CSJActivity-onSplashRenderFail");
                tryReLoadAd(error);

            }
        }, AD_TIME_OUT);
    }

    /**
     * Handles both load and render failures. Example: with mMaxCacheTime at 5, failures one to
     * four reload and the fifth tears down and reports false. A null viewGroup, as after the
     * timeout has run destroy, stops retrying at once. The failure report is sent after every
     * failed attempt, not only the last one.
     */
    private void tryReLoadAd(CSJAdError error) {
        mCacheTime++;
        if (mCacheTime < mMaxCacheTime && viewGroup != null) {
            loadAd();
        } else {
            isLoading = false;
            isShowSplash = false;
            destroy();
            onBack(false);
        }

        String str = "广告加载失败:" + error.getCode();
        AdBeiZiManager.senceAdMsg("coldStart", true, str, strADPositionID);
    }

    private void showSplashAd() {

        //设置开屏广告监听   RECEIVE
        mSplashAd.setSplashAdListener(this);
        //设置开屏广告卡片监听 RECEIVE
        mSplashAd.setSplashCardListener(this);

        if (mSplashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            mSplashAd.setDownloadListener(this); // 注意:需要设置下载监听，开屏卡片才可以正常展示下载信息
        }

        View view = mSplashAd.getSplashView();

        // Detaches the view from any earlier parent and clears the container, so the container
        // holds only this ad's view.
        UIUtils.removeFromParent(view);
        mSplashContainer.removeAllViews();
        mSplashContainer.addView(view);
    }

    /**
     * Each cleanup step has its own try block, so a failure in one still lets the later steps run.
     * A second call skips view removal because viewGroup is already null. mSplashAd and next are
     * not cleared here.
     */
    public void destroy() {
        isLoading = false;
        isShowSplash = false;
        mCacheTime = 0;

        // Clears the "ad_is_show" preference on every teardown, whatever the outcome.
        MySPUtilsName.saveSP("ad_is_show", false);

        try {
            if (mSplashAd != null && mSplashAd.getMediationManager() != null) {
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
                // 移除广告View
                if (viewGroup != null) {
                    viewGroup.removeView(mSplashContainer);
                }
                viewGroup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls the stored callback at most once and then drops it. If teardown runs twice, for
     * example when the timeout fires and a later load failure gives up, the caller sees only the
     * first result.
     */
    private void onBack(Boolean isSuccess) {

        if (next == null) return;
        next.back(isSuccess);
        next = null;

    }

    /**
     * A timer starts only when none is running. doTaskFinish clears the field so a later show can
     * start a new one, and destroy stops and clears it early.
     */
    private void startSplashTime(IPubBack.iBack nextTime) {

        if (rxJavaTimerNumCall == null) {
            rxJavaTimerNumCall = new RxJavaTimerNumCall() {
                @Override
                public void doTaskTime(Long time) {
                    NetWorkLogUtil.logE(TAG, "startSplashTime  :" + time);
                }

                @Override
                public void doTaskFinish() {

                    nextTime.back();
                    rxJavaTimerNumCall = null;

                }
            };

            // The count comes from the "ad_sp_time" preference, 5 when unset, with zero delay and
            // zero start; each tick is only logged.
            rxJavaTimerNumCall.setmSum(MySPUtilsName.getSP("ad_sp_time", 5)).setmDelay(0).setmStart(0).setmTime(1).start();
        }

    }

    public boolean isNeedAd() {

        // Only the exact string "YES" enables ads; a missing key returns the empty default, so no
        // ad is shown.
        String isShowAd = MySPUtilsName.getSP("launchShowAd", "");

        if (!isShowAd.equals("YES")) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示页面广告");
            return false;
        } else {
            return true;
        }

    }

}
