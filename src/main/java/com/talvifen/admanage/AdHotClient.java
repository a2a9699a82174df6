/*
 * Shows a full-screen splash ad over a caller-supplied container when the app is brought back, and
 * answers the caller once through a boolean callback. showAdView adds an overlay FrameLayout and
 * then either shows an ad that is already loaded or starts a load (or waits on one in progress)
 * through getSplashAd. The listener built there drives the rest: a load shows the ad if a show is
 * pending, failures retry through onlyReCache up to a cap, and a close ends the session. A timer
 * started by showAdView gives up if nothing has been shown when it finishes. destroy resets the
 * shared flags, cancels the ad and timer and removes the overlay, while onBack makes sure each
 * stored callback fires at most once.
 */
package com.talvifen.admanage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaTimerMillSecondsCall;
import com.network.retrofit.utils.NetWorkLogUtil;

public class AdHotClient {
    private static String APPID = "22349";//应用ID
    private static String SPACE_ID_SPLASH = "103222";//广告位ID
    private static final String TAG = "AdHotClient";

    public static AdHotClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Swaps in a fresh instance with default state; any reference to the old instance keeps its
     * own fields, timer and ad.
     */
    public static AdHotClient resetInstance() {
        InstanceHolder.instance = new AdHotClient();
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static AdHotClient instance = new AdHotClient();
    }

    /**
     * Only logs; no SDK setup happens here.
     */
    public void init() {
        NetWorkLogUtil.logE(TAG, "Beizi初始化  APPID:" + APPID);
    }

    /**
     * True from onAdClicked until the next showAdView or showAd; onAdClosed reads it to decide
     * whether to end the session.
     */
    public boolean isClick() {
        return isClick;
    }

    //广告时间
    private int mTotalTime = 1000;
    private Activity activity = null;
    // 开屏广告对象
    private SplashAd splashAd;
    private String strADPositionID = "";
    //广告加载完毕，准备展示
    private boolean isLoadSuccess = false;
    //是否加载完毕就展示广告
    private boolean isLoadAndShow = false;
    //是否正在预加载中
    private boolean isProLoad = false;
    //当前缓存次数
    private int mCacheTime = 0;
    //限制最大缓存次数
    private int mMaxCacheTime = 5;
    public boolean isShowSplash = false;
    public boolean isClick = false;
    private FrameLayout layoutAll;
    /**
     * Callback of the current showAdView request; onBack clears it after answering, so each
     * request is answered at most once.
     */
    private IPubBack.backParams<Boolean> next;
    private ViewGroup viewGroup;

    private RxJavaTimerMillSecondsCall rxJavaTimerMillSecondsCall;

    /**
     * Only one timer runs at a time: if one is already running, this call starts nothing and the
     * running timer's finish callback is the one that fires. The total comes from "hot_sp_time"
     * (default 1000), with start 0 and step 100.
     */
    private void startSplashTime(IPubBack.iBack nextTime) {
        if (rxJavaTimerMillSecondsCall == null) {
            rxJavaTimerMillSecondsCall = new RxJavaTimerMillSecondsCall() {
                @Override
                public void doTaskTime(Long timeSum) {
                    NetWorkLogUtil.logE(TAG, "startSplashTime  :" + timeSum);
                }

                @Override
                public void doTaskFinish() {
                    nextTime.back();
                    // Cleared after finishing so the next startSplashTime creates a new timer
                    // instead of being skipped.
                    rxJavaTimerMillSecondsCall = null;
                }
            }.setmSum(MySPUtilsName.getSP("hot_sp_time", 1000)).setmStart(0).setmTime(100);
            rxJavaTimerMillSecondsCall.start();
        }
    }

    private void preLoadAd() {
        if (activity != null) {
            NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  activityName:" + activity.getClass().getSimpleName());
        } else {
            NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  activityName:空");
        }
        NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  当前缓存次数为:" + mCacheTime);
        NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  当前高宽为:Width:" + SystemUtils.getAppScreenWidth() + "Height:" + SystemUtils.getAppScreenHeight());
        NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  当前高宽为:Width:" + (int) UiUtil.getScreenWidthDp(QPIApplication.getApplication()) + "Height:" + (int) UiUtil.getScreenHeightDp(QPIApplication.getApplication()));
        // Set before loading so that a showAdView arriving meanwhile waits on this load instead of
        // starting a second one; onAdLoaded and destroy clear it.
        isProLoad = true;
        getSplashAd().loadAd(SystemUtils.getAppScreenWidth(), SystemUtils.getAppScreenHeight());
    }

    /**
     * Answers false when ads are switched off, a splash is already showing, no hot ad ID is
     * stored, the timer runs out first, or retries run out. It answers true when the ad closes
     * without having been clicked.
     */
    public void showAdView(Activity mActivity, ViewGroup viewGroup, IPubBack.backParams<Boolean> iBack) {
        activity = mActivity;
        if (activity != null) {
            NetWorkLogUtil.logE(TAG, "showAdView  activityName:" + activity.getClass().getSimpleName());
        } else {
            NetWorkLogUtil.logE(TAG, "showAdView  activityName:空");
        }
        // A request still waiting for its ad is answered and its overlay taken out before the
        // new caller takes its place.
        if (!isShowSplash && layoutAll != null) {
            onBack(false);
            if (this.viewGroup != null) {
                this.viewGroup.removeView(layoutAll);
            }
            layoutAll = null;
            isLoadAndShow = false;
        }
        next = iBack;
        if (!isNeedAd()) {
            onBack(false);
            return;
        }
        // The previous request's callback was already replaced above, so only this new caller
        // receives the false.
        if (isShowSplash) {
            NetWorkLogUtil.logE(TAG, "showAdView  广告已经在展示了，不要做重复的展示 isHot:true");
            onBack(false);
            return;
        }
        NetWorkLogUtil.logE(TAG, "showAdView  展示View  isHot:true");
        if (TextUtils.isEmpty(MySPUtilsName.getSP("app_hot_ad_id", ""))) {
            NetWorkLogUtil.logE(TAG, "没有可用的广告位ID");
            // destroy runs first so that no earlier ad object, timer or overlay is left behind
            // before answering.
            destroy();
            onBack(false);
            return;
        }
        // Each request starts its retry count from zero, so it gets its own run of failed loads
        // before giving up.
        mCacheTime = 0;
        this.activity = mActivity;
        this.viewGroup = viewGroup;
        isClick = false;
        layoutAll = new FrameLayout(activity);
        layoutAll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.viewGroup.addView(layoutAll);
        // A preloaded ad is shown at once. Otherwise isLoadAndShow tells onAdLoaded to show the ad
        // as soon as it arrives.
        if (isLoadSuccess && splashAd != null) {
            showAd();
        } else {
            isLoadAndShow = true;
            if (isProLoad) {
                NetWorkLogUtil.logE(TAG, "preAd  正在预加载中");
            } else {
                preLoadAd();
            }
        }
        //设置定时关闭
        startSplashTime(() -> {
            // onAdShown stops the timer, so reaching here normally means no ad has appeared; the
            // check also covers a show that began before the timer was stopped.
            if (!isShowSplash) {
                AdBeiZiManager.senceAdMsg("hotStart", false, "广告超时,超过" + MySPUtilsName.getSP("ad_sp_time", 1) + "s", strADPositionID);
                NetWorkLogUtil.logE(TAG, "广告超时");
                MySPUtilsName.saveSP("ad_is_show", false);
                destroy();
                onBack(false);
            }
        });
    }

    /**
     * Safe to call repeatedly: once next is null, later calls do nothing.
     */
    private void onBack(Boolean isSuccess) {
        if (next == null) {
            return;
        }
        next.back(isSuccess);
        next = null;
    }

    private void showAd() {
        NetWorkLogUtil.logE(TAG, "showAd  展示广告");
        //展示广告
        isClick = false;
        // Marks the ad as showing in the stored settings; isShowSplash is only set later, in
        // onAdShown.
        MySPUtilsName.saveSP("ad_is_show", true);
        getSplashAd().show(layoutAll);
    }

    public SplashAd getSplashAd() {
        // Created lazily with the current activity and the ID in "app_hot_ad_id". The ID stays
        // fixed until destroy or onlyReCache drops the object, and mTotalTime (1000) goes to the
        // SDK constructor.
        if (splashAd == null) {
            //按热启动广告位ID创建开屏广告
            strADPositionID = MySPUtilsName.getSP("app_hot_ad_id", "");
            NetWorkLogUtil.logE(TAG, "strADPositionID:" + strADPositionID);
            splashAd = new SplashAd(activity, null, strADPositionID, new AdListener() {
                @Override
                public void onAdLoaded() {
                    NetWorkLogUtil.logE(TAG, "onAdLoaded");
                    isProLoad = false;
                    isLoadSuccess = true;
                    // Resets the failure count after a success, so a later failure gets the full
                    // number of retries again.
                    mCacheTime = 0;
                    if (isLoadAndShow) {
                        showAd();
                    }
                }

                @Override
                public void onAdShown() {
                    NetWorkLogUtil.logE(TAG, "onAdShown");
                    AdBeiZiManager.senceAdMsg("hotStart", true, "显示成功", strADPositionID);
                    isShowSplash = true;
                    // Stops the timeout so the timer callback in showAdView cannot tear down an ad
                    // that is on screen.
                    destroyTimer();
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    NetWorkLogUtil.logE(TAG, "onAdFailedToLoad:" + error);
                    //自动重新缓存
                    mCacheTime++;
                    if (mCacheTime < mMaxCacheTime) {
                        onlyReCache();
                    } else {
                        isProLoad = false;
                        isLoadSuccess = false;
                        isShowSplash = false;
                        destroy();
                        onBack(false);
                    }
                    // Sent on every failure, whether or not a retry follows.
                    AdBeiZiManager.senceAdMsg("hotStart", true, "广告加载失败:" + error, strADPositionID);
                }

                @Override
                public void onAdClosed() {
                    NetWorkLogUtil.logE(TAG, "onAdClosed");
                    isShowSplash = false;
                    // After a click, the close neither destroys nor answers. The overlay stays,
                    // and the next showAdView finds isShowSplash false with layoutAll set, so it
                    // answers the waiting caller with false and removes the overlay.
                    if (!isClick) {
                        destroy();
                        onBack(true);
                    }
                }

                @Override
                public void onAdTick(long millisUnitFinished) {
                    NetWorkLogUtil.logE(TAG, "onAdTick millisUnitFinished == " + millisUnitFinished);
                }

                @Override
                public void onAdClicked() {
                    NetWorkLogUtil.logE(TAG, "onAdClick");
                    isClick = true;
                }
            }, mTotalTime);
        }
        return splashAd;
    }

    public void destroyTimer() {
        //销毁计时
        try {
            if (rxJavaTimerMillSecondsCall != null) {
                rxJavaTimerMillSecondsCall.stop();
                rxJavaTimerMillSecondsCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新获取广告
     */
    public void onlyReCache() {
        // Drops the current ad object and starts a new load. layoutAll, next and isLoadAndShow
        // stay as they are, so a pending show still happens if a retry loads; mCacheTime is left
        // alone so the cap keeps counting.
        NetWorkLogUtil.logE(TAG, "onlyReCache");
        isLoadSuccess = false;
        isShowSplash = false;
        if (splashAd != null) {
            if (activity != null) {
                splashAd.cancel(activity);
            }
            splashAd = null;
            NetWorkLogUtil.logE(TAG, "onlyReCache 移除：splashAd");
        }
        NetWorkLogUtil.logE(TAG, "onlyReCache 销毁 重新初始化");
        preLoadAd();
    }

    /**
     * Full reset of load flags, ad object, timer, overlay and activity. It leaves next and
     * isLoadAndShow alone, which is why its callers follow it with onBack.
     */
    public void destroy() {
        NetWorkLogUtil.logE(TAG, "onDestroy");
        isLoadSuccess = false;
        isShowSplash = false;
        isProLoad = false;
        mCacheTime = 0;
        MySPUtilsName.saveSP("ad_is_show", false);
        try {
            if (splashAd != null) {
                if (activity != null) {
                    splashAd.cancel(activity);
                }
                splashAd = null;
                NetWorkLogUtil.logE(TAG, "onDestroy 移除：splashAd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ensures the ad reference is dropped even if cancel throws.
            splashAd = null;
        }
        //销毁计时
        try {
            if (rxJavaTimerMillSecondsCall != null) {
                rxJavaTimerMillSecondsCall.stop();
                rxJavaTimerMillSecondsCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            rxJavaTimerMillSecondsCall = null;
        }
        try {
            if (layoutAll != null) {
                layoutAll.setVisibility(View.GONE);
                NetWorkLogUtil.logE(TAG, "onDestroy 移除：layoutAll");
                if (viewGroup != null) {
                    viewGroup.removeView(layoutAll);
                }
                layoutAll = null;
            }
            viewGroup = null;
        } catch (Exception e) {
            e.printStackTrace();
            layoutAll = null;
            viewGroup = null;
        }
        try {
            activity = null;
        } catch (Exception e) {
            e.printStackTrace();
            activity = null;
        }
    }

    /**
     * 判断是否需要广告
     */
    public boolean isNeedAd() {
        // Only the exact value "YES" enables ads; a missing key reads as the empty string and
        // disables them.
        String appShowAdState = MySPUtilsName.getSP("launchShowAd", "");
        if (!appShowAdState.equals("YES")) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示页面广告");
            return false;
        }
        return true;
    }

    /**
     * 判断本地是否有热启动广告位配置
     */
    public boolean isNeedHotAd() {
        // Requires the key to exist and be non-empty. showAdView does not call this; it checks
        // "app_hot_ad_id" instead.
        if (!MySPUtilsName.isContain("app_hot_ad_remark") || TextUtils.isEmpty(MySPUtilsName.getSP("app_hot_ad_remark", ""))) {
            NetWorkLogUtil.logE(TAG, "本地没有热启动广告位配置");
            return false;
        }
        return true;
    }

}
