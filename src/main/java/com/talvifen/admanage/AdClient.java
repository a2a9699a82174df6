/*
 * Manages one splash ad at a time for app launch. On a cold start it shows the ad over a container
 * the caller supplies; on a hot start it reuses a preloaded ad or only preloads one. Every entry
 * point first checks the stored launchShowAd flag through isNeedAd. The flags isProLoad,
 * isLoadSuccess, isLoadAndShow and isShowSplash are shared between the public calls and the
 * SplashAd listener built in getSplashAd, which decides whether a finished load is shown at once.
 * The callback given to showAdView fires once, through onBack, on timeout, failure, a missing
 * position ID, or when the ad closes. destroy resets the state and, when given any argument while
 * ads are enabled, preloads the next hot ad.
 */
package com.talvifen.admanage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.SplashAd;
import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaTimerNumCall;
import com.network.retrofit.utils.NetWorkLogUtil;

public class AdClient {
    private static final String TAG = AdClient.class.getSimpleName();
    private static String APPID = "22349";
    private static String SPACE_ID_SPLASH = "103222";
    private SplashAd splashAd;
    /**
     * Passed to the SplashAd constructor in getSplashAd, so it only takes effect when a new
     * SplashAd is built.
     */
    private int mTotalTime = 5000;
    private Activity activity = null;
    /**
     * Position ID read when the SplashAd is built and sent with every report, so it names the hot
     * or cold slot chosen at creation.
     */
    private String strADPositionID = "";
    private boolean isLoadSuccess = false;
    /**
     * When true, onAdLoaded shows the ad at once; preloads clear it so a finished load is only
     * cached.
     */
    private boolean isLoadAndShow = false;
    private boolean isHot = false;
    /**
     * Set while a load is in flight, so preAd and showAdView don't start a second load.
     */
    private boolean isProLoad = false;
    /**
     * Failed loads in a row; onAdFailedToLoad compares it with mMaxCacheTime to decide between
     * retrying and giving up.
     */
    private int mCacheTime = 0;
    public boolean isShowSplash = false;
    public boolean isClick = false;
    private int mMaxCacheTime = 5;

    private ViewGroup viewGroup;
    private FrameLayout layoutAll;
    /**
     * One-shot result callback from showAdView; onBack clears it after firing.
     */
    private IPubBack.backParams<Boolean> next;

    /**
     * Holder idiom: the instance is built on the first access through getInstance.
     */
    private static class InstanceHolder {
        private static AdClient instance = new AdClient();
    }

    public static AdClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces the shared instance with a fresh one; references taken earlier keep the old object
     * and its state.
     */
    public static AdClient resetInstance() {
        InstanceHolder.instance = new AdClient();
        return InstanceHolder.instance;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void init() {
        NetWorkLogUtil.logE(TAG, "Beizi初始化  APPID:" + APPID);
        BeiZis.init(QPIApplication.getApplication(), APPID);
    }

    public boolean isClick() {
        return isClick;
    }

    private RxJavaTimerNumCall rxJavaTimerNumCall;

    /**
     * Starts the cold-start countdown only if none is running; a second call while one runs is
     * ignored and its callback dropped. The count comes from the stored ad_sp_time, default 5.
     * When the countdown finishes, the callback runs and the field is cleared so a later call can
     * start a new one.
     */
    private void startSplashTime(IPubBack.iBack nextTime) {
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
            }.setmSum(MySPUtilsName.getSP("ad_sp_time", 5)).setmDelay(0).setmStart(0).setmTime(1);

            rxJavaTimerNumCall.start();
        }
    }


    /**
     * 预加载
     */
    public void preAd(Activity... mActivity) {
        // The activity argument is optional; without one, the last stored activity is used when
        // the ad is built.
        if (!isNeedAd()) {
            return;
        }
        NetWorkLogUtil.logE(TAG, "preAd");
        // A shown ad left in place is torn down; destroy(true) then preloads a fresh hot ad.
        if (isShowSplash && splashAd != null) {
            NetWorkLogUtil.logE(TAG, "preAd  已经显示过了但是由于bug没有缓存");
            destroy(true);
            return;
        }
        if (mActivity != null && mActivity.length != 0) {
            activity = mActivity[0];
        }
        if (isLoadSuccess) {
            NetWorkLogUtil.logE(TAG, "preAd  已经有缓存了");
        } else if (isProLoad) {
            NetWorkLogUtil.logE(TAG, "preAd  正在预加载中");
        } else {
            // Cache only: a later showAdView finds isLoadSuccess set and shows the ad from there.
            isLoadAndShow = false;
            preLoadAd();
        }
    }

    /**
     * 预加载广告
     */
    private void preLoadAd() {
        if (activity != null) {
            NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  activityName:" + activity.getClass().getSimpleName());
        } else {
            NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  activityName:空");
        }
        NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  当前缓存次数为:" + mCacheTime);
        NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  当前高宽为:Width:" + SystemUtils.getAppScreenWidth() + "Height:" + SystemUtils.getAppScreenHeight());
        NetWorkLogUtil.logE(TAG, "preLoadAd  开始预加载  当前高宽为:Width:" + (int) UiUtil.getScreenWidthDp(QPIApplication.getApplication()) + "Height:" + (int) UiUtil.getScreenHeightDp(QPIApplication.getApplication()));
        // Marked before loadAd so a load in flight is not started twice. getSplashAd builds the ad
        // here if none exists, taking the hot or cold ID from isHot at that moment.
        isProLoad = true;
        getSplashAd().loadAd(SystemUtils.getAppScreenWidth(), SystemUtils.getAppScreenHeight());
    }

    /**
     * 启动页展示广告
     */
    public void showAdView(Activity mActivity, ViewGroup container, boolean hot, IPubBack.backParams<Boolean> nextBack) {
        // Logs the activity from the previous call, since the new one is only stored further
        // below.
        if (activity != null) {
            NetWorkLogUtil.logE(TAG, "showAdView  activityName:" + activity.getClass().getSimpleName());
        } else {
            NetWorkLogUtil.logE(TAG, "showAdView  activityName:空");
        }
        // Stored before the checks so every early return can still report false through onBack.
        next = nextBack;
        if (!isNeedAd()) {
            onBack(false);
            return;
        }
        if (isShowSplash) {
            NetWorkLogUtil.logE(TAG, "showAdView  广告已经在展示了，不要做重复的展示 isHot:" + isHot);
            onBack(false);
            return;
        }

        NetWorkLogUtil.logE(TAG, "showAdView  展示View  isHot:" + hot);
        if (hot) {
            if (TextUtils.isEmpty(MySPUtilsName.getSP("app_hot_ad_id", ""))) {
                NetWorkLogUtil.logE(TAG, "没有可用的广告位ID");
                destroy();
                onBack(false);
                return;
            }
        } else {
            if (TextUtils.isEmpty(MySPUtilsName.getSP("app_ad_id", ""))) {
                NetWorkLogUtil.logE(TAG, "没有可用的广告位ID");
                destroy();
                onBack(false);
                return;
            }
        }
        // Resets the retry count so this attempt gets the full number of reload tries.
        mCacheTime = 0;
        activity = mActivity;
        viewGroup = container;
        isHot = hot;
        // Each call adds a new full-size layer to the container; showAd draws the ad into it.
        layoutAll = new FrameLayout(activity);
        layoutAll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(layoutAll);
        // isLoadSuccess is set only by onAdLoaded, so a true value means a preloaded ad can be
        // shown straight away.
        if (isLoadSuccess && splashAd != null) {
            showAd();
        } else {
            // On a hot start without a cached ad, the ad is only preloaded and never shown by this
            // call; its layer is taken out again and the caller goes on at once. A cold start
            // shows it as soon as onAdLoaded fires.
            if (hot) {
                isLoadAndShow = false;
                viewGroup.removeView(layoutAll);
                onBack(false);
            } else {
                isLoadAndShow = true;
            }
            // A load already running is reused; on a cold start isLoadAndShow is set, so that load
            // shows the ad when it completes.
            if (isProLoad) {
                NetWorkLogUtil.logE(TAG, "preAd  正在预加载中");
            } else {
                preLoadAd();
            }
        }
        // Only cold starts get a timeout. If the countdown ends before onAdShown sets
        // isShowSplash, a failure is reported, the ad is torn down and the caller gets false.
        // onAdShown stops the countdown, so the timeout does not fire once the ad is up.
        if (!isHot) {
            startSplashTime(() -> {
                if (!isShowSplash) {
                    AdBeiZiManager.senceAdMsg(isHot ? "hotStart" : "coldStart", false, "广告超时,超过" + MySPUtilsName.getSP("ad_sp_time", 3) + "s", strADPositionID);
                    NetWorkLogUtil.logE(TAG, "广告超时");
                    MySPUtilsName.saveSP("ad_is_show", false);
                    destroy();
                    onBack(false);
                }
            });
        }

    }

    /**
     * Fires the callback at most once per showAdView call; later calls find next null and return.
     */
    private void onBack(Boolean isSuccess) {
        if (next == null) {
            return;
        }
        next.back(isSuccess);
        next = null;
    }

    /**
     * 展示广告
     */
    private void showAd() {
        NetWorkLogUtil.logE(TAG, "showAd  展示广告");
        // Cleared so isClick reflects clicks on this showing only.
        isClick = false;
        //记录广告已展示
        MySPUtilsName.saveSP("ad_is_show", true);
        getSplashAd().show(layoutAll);
    }

    /**
     * Builds the SplashAd lazily with whatever activity is stored at that moment. Once built, it
     * keeps its position ID until destroy or onlyReCache drops it.
     */
    public SplashAd getSplashAd() {
        if (splashAd == null) {
            if (isHot) {
                strADPositionID = MySPUtilsName.getSP("app_hot_ad_id", "");
            } else {
                strADPositionID = MySPUtilsName.getSP("app_ad_id", "");
            }
            NetWorkLogUtil.logE(TAG, "strADPositionID:" + strADPositionID);
            splashAd = new SplashAd(activity, null, strADPositionID, new AdListener() {
                @Override
                public void onAdLoaded() {
                    NetWorkLogUtil.logE(TAG, "onAdLoaded");
                    // Load finished: the ad is cached, the retry count is reset, and the ad is
                    // shown now only if a showAdView call is waiting.
                    isProLoad = false;
                    isLoadSuccess = true;
                    mCacheTime = 0;
                    if (isLoadAndShow) {
                        showAd();
                    }
                }

                @Override
                public void onAdShown() {
                    NetWorkLogUtil.logE(TAG, "onAdShown");
                    AdBeiZiManager.senceAdMsg(isHot ? "hotStart" : "coldStart", true, "显示成功", strADPositionID);
                    // isShowSplash makes showAdView refuse a second showing and keeps the
                    // cold-start timeout callback from acting.
                    isShowSplash = true;
                    destroyTimer();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    NetWorkLogUtil.logE(TAG, "onAdFailedToLoad:" + errorCode);
                    // Retry rule: with mMaxCacheTime 5, failures 1 to 4 call onlyReCache and the
                    // fifth gives up. At most five loads are tried before destroy and a false
                    // result.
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
                    // Reported on every failure, whether or not it is retried.
                    AdBeiZiManager.senceAdMsg(isHot ? "hotStart" : "coldStart", true, "广告加载失败:" + errorCode, strADPositionID);
                }

                @Override
                public void onAdClosed() {
                    NetWorkLogUtil.logE(TAG, "onAdClosed");
                    isShowSplash = false;
                    // After a hot-start ad closes, its layer is removed and the next hot ad is
                    // preloaded; a cold-start ad is released and its layer left in place.
                    if (isHot) {
                        destroy(true);
                    } else {
                        destroy();
                    }
                    // The caller continues with true once the ad closes.
                    onBack(true);
                }

                @Override
                public void onAdTick(long millisUnitFinished) {
                    NetWorkLogUtil.logE(TAG, "onAdTick millisUnitFinished == " + millisUnitFinished);
                }

                @Override
                public void onAdClicked() {
                    NetWorkLogUtil.logE(TAG, "onAdClick");
                    isClick = true;
                    // A click on a hot ad tears it down and preloads the next one; a cold ad stays
                    // until it closes.
                    if (isHot) {
                        destroy(true);
                    }
                }
            }, mTotalTime);
        }
        return splashAd;
    }

    /**
     * Stops the cold-start countdown without touching the ad state.
     */
    public void destroyTimer() {
        try {
            if (rxJavaTimerNumCall != null) {
                rxJavaTimerNumCall.stop();
                rxJavaTimerNumCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops the current SplashAd and loads a new one. mCacheTime and isProLoad are kept, so the
     * retry count carries on. preLoadAd builds the new SplashAd from the current isHot.
     */
    public void onlyReCache() {
        NetWorkLogUtil.logE(TAG, "onlyReCache");
        isLoadSuccess = false;
        isShowSplash = false;
        if (splashAd != null) {
            if (activity != null) {
                splashAd.cancel(activity);
            }
            splashAd = null;
            NetWorkLogUtil.logE(TAG, "onlyReCache " + "移除：splashAd");
        }
        NetWorkLogUtil.logE(TAG, "onlyReCache " + "销毁 重新初始化");
        preLoadAd();
    }


    /**
     * Resets the load state, cancels the ad and the countdown, and clears ad_is_show. Only on a
     * hot start is the ad layer removed from the container.
     */
    public void destroy(boolean... isCache) {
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
                NetWorkLogUtil.logE(TAG, "onDestroy " + "移除：splashAd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            splashAd = null;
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
            if (isHot) {
                if (layoutAll != null) {
                    layoutAll.setVisibility(View.GONE);
                    NetWorkLogUtil.logE(TAG, "onDestroy " + "移除：layoutAll");
                    if (viewGroup != null) {
                        viewGroup.removeView(layoutAll);
                    }
                    layoutAll = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only the argument count is checked, so destroy(false) reloads just as destroy(true)
            // does.
            if (isCache == null || isCache.length == 0) {
                return;
            }
            if (!isNeedAd()) {
                return;
            }
            // Always true here, because isLoadSuccess was cleared above.
            if (!isLoadSuccess) {
                NetWorkLogUtil.logE(TAG, "onDestroy " + "销毁 重新初始化");
                isLoadAndShow = false;
                // Forces the hot position ID for the SplashAd that preAd builds next.
                isHot = true;
                preAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 突发特殊处理
     */
    public void destroySpecial(boolean... isCache) {
        // Tears down only while an ad is on screen; otherwise the ad objects are kept and only the
        // stored ad_is_show flag is cleared.
        NetWorkLogUtil.logE(TAG, "destroySpecial");
        if (isShowSplash) {
            destroy(isCache);
        } else {
            NetWorkLogUtil.logE(TAG, "destroySpecial To");
            MySPUtilsName.saveSP("ad_is_show", false);
        }
    }

    /**
     * 是否需要展示启动页广告
     */
    public boolean isNeedAd() {
        // Ads are on only when the stored launchShowAd is exactly YES; a missing key reads as
        // empty and turns them off.
        String launchShowAd = MySPUtilsName.getSP("launchShowAd", "");
        if (!launchShowAd.equals("YES")) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示页面广告");
            return false;
        }
        return true;
    }


    /**
     * 是否需要展示冷启动广告
     */
    public boolean isNeedCloseAd() {
        // Returns false only when app_ad_id is stored and empty; a missing key counts as needing
        // the cold ad.
        if (MySPUtilsName.isContain("app_ad_id")) {
            //空的 无效的广告位
            if (TextUtils.isEmpty(MySPUtilsName.getSP("app_ad_id", ""))) {
                NetWorkLogUtil.logE("本地没有冷启动广告位配置");
                return false;
            }
        }

        return true;
    }

    /**
     * 是否需要展示热启动广告
     */
    public boolean isNeedHotAd() {
        // Needs app_hot_ad_remark stored and non-empty; a missing or empty value returns false.
        if (MySPUtilsName.isContain("app_hot_ad_remark")) {
            //非空才是有效的广告位
            if (!TextUtils.isEmpty(MySPUtilsName.getSP("app_hot_ad_remark", ""))) {
                return true;
            }
        }
        NetWorkLogUtil.logE(TAG, "本地没有热启动广告位配置");
        return false;
    }


}
