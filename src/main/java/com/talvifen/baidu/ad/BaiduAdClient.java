/*
 * Shows a splash ad through the Baidu mobads SDK from one shared client, then runs a
 * caller-supplied continuation once the ad ends, fails or times out. preInitBaiduAI picks the ad
 * position ID from shared preferences, using the hot or cold key. It then goes through
 * initBaiduFun, which starts SDK init once and queues callers while init runs, and on to
 * loadBaiduAI. loadBaiduAI attaches to a container, shows a cached ad or loads one to show, and
 * starts a countdown that gives up on the ad. The SplashAd listener callbacks update the shared
 * flags, call onBack to run the continuation at most once, and call onDestroy to detach views,
 * stop the timer and, when given an argument, reload the cache.
 */
package com.talvifen.baidu.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppInit;
import com.talvifen.baidu.ADManager;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.talvifen.util.threadmanage.RxJavaTimerNumCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.qq.e.R;

public class BaiduAdClient {

    static final String TAG = "BaiduAdClient";

    /**
     * Built lazily in getRequestParameters and then reused for every SplashAd, so the screen size
     * is the one read at the first build.
     */
    private RequestParameters.Builder parameters; // 设置广告参数请求类

    private BDAdConfig bdAdConfig;
    /**
     * Set true only by the SDK init success callback; after a failed init it stays false, so the
     * next initBaiduFun call starts init again.
     */
    private boolean isPreInit = false;
    /**
     * Stops preLoadAd from starting a second load while one is outstanding; cleared on cache
     * success or failure, dismiss, click and ad failure.
     */
    boolean isProLoad = false; // 正在下载
    /**
     * Read by the timeout callback. Present, dismiss, click and failure all set it, so any ad
     * outcome keeps the timeout from closing the flow.
     */
    private boolean isShowSplash = false; // 广告显示成功
    /**
     * When true, onAdDismissed skips onBack and the continuation is left for adJumpBack, called
     * when the user returns from the clicked ad.
     */
    public boolean isClick = false; // 广告点击
    private Activity activity;
    /**
     * Non-null while a show is in progress; loadBaiduAI ignores new requests until onDestroy
     * clears it.
     */
    private ViewGroup viewGroup;
    /**
     * Continuation for the current show; onBack runs it and clears it.
     */
    private IPubBack.iBack next;
    private RxJavaTimerNumCall rxJavaTimerNumCall;
    /**
     * One SplashAd reused across loads and bound to the position ID at creation, so a new ID takes
     * effect only after onDestroy with an argument drops this instance.
     */
    private SplashAd splashAdCache;
    /**
     * Created only for a hot start, as an overlay added into viewGroup; the ad renders there
     * instead of directly into viewGroup.
     */
    private RelativeLayout relativeLayoutAll;
    private boolean isIniTing = false;
    /**
     * Chain of callbacks that arrived while init was running, run once by runWaitInit.
     */
    private IPubBack.iBack waitInitBack; // 初始化中等待执行的回调
    boolean isLoadSuccess = false;//是否加载成功
    private boolean isLoadAndShow = false;//是否加载后直接显示
    private boolean isHot = false; //是否是热启动，true是热启动
    /**
     * An empty ID makes loadBaiduAI skip the ad and continue at once.
     */
    private String strADPositionID = "";//广告位ID

    /**
     * The holder class is loaded on first use, so the single instance is created lazily without
     * explicit locking.
     */
    private static BaiduAdClient getInstance() {
        return InstanceHolder.instance;
    }

    public static BaiduAdClient getClient() {
        return getInstance();
    }

    public boolean isClick() {
        return isClick;
    }

    /**
     * 是否是广告等待情况
     *
     * @return false:不是等待 ，true:等待
     */
    public boolean isLoading() {
        // True only while a hot-start overlay exists, which onDestroy removes.
        if (relativeLayoutAll == null)
            return false;
        return true;
    }

    /**
     * 预加载广告
     * isHot 是否热启动
     */
    public void preLoadAd() {
        // Uses the isHot field, which loadBaiduAI and onDestroy set, not a parameter.
        if (isHot) {
            strADPositionID = MySPUtilsName.getSP("app_hot_ad_id", "");
        } else {
            strADPositionID = MySPUtilsName.getSP("app_ad_id", "");
        }
        NetWorkLogUtil.logE(TAG, "百度广告预加载和缓存，广告ID:" + strADPositionID + "   isHot:" + isHot);
        initBaiduFun(() -> new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                NetWorkLogUtil.logE(TAG, "百度广告已初始化  判断是否符合缓存条件");
                // Starts a load only if none is pending and no cached ad exists; the result
                // arrives in onAdCacheSuccess or onAdCacheFailed.
                if (!isProLoad && !isLoadSuccess) {//是否正在缓存，/未下载成功
                    isProLoad = true;
                    NetWorkLogUtil.logE(TAG, "开始缓存中");
                    getSplashAdCache().load();//缓存广告
                } else {
                    if (isProLoad)
                        NetWorkLogUtil.logE(TAG, "缓存中 ");
                    if (isLoadSuccess)
                        NetWorkLogUtil.logE(TAG, "缓存已成功无需缓存");
                }
            }
        }.start());
    }

    /**
     * 预初始化BaiduAI
     *
     * @param activity
     * @param mViewGroup
     * @param isHot      是否是热启动
     * @param nextBack   初始化完毕，执行后面的代码
     */
    public void preInitBaiduAI(Activity activity,
                               ViewGroup mViewGroup, boolean isHot,
                               IPubBack.iBack nextBack) {
        NetWorkLogUtil.logE(TAG, "preInitBaiduAI  预初始化开始");
        // The parameter picks the preference key here, but the isHot field is only updated later
        // inside loadBaiduAI.
        if (isHot) {
            strADPositionID = MySPUtilsName.getSP("app_hot_ad_id", "");
        } else {
            strADPositionID = MySPUtilsName.getSP("app_ad_id", "");
        }
        initBaiduFun(() -> new RxJavaRunMainCall() {
            @Override
            public void finishTask() {
                loadBaiduAI(activity, mViewGroup, isHot, nextBack);
            }
        }.start());
    }

    /**
     * 1。初始化百度广告
     *
     * @param nextInit
     */
    public void initBaiduFun(final IPubBack.iBack nextInit) {
        NetWorkLogUtil.logE(TAG, "initBaiduFun  是否预初始化结束:" + isPreInit);
        // There are three states. If init is done, nextInit runs now. If init is running, this
        // call's nextInit is queued and runs when that init ends. Otherwise init starts and
        // nextInit runs from success() or fail().
        if (isPreInit) {
            NetWorkLogUtil.logE(TAG, "initBaiduFun  已初始化");
            // Already initialised, so the callback runs synchronously on the caller's thread.
            nextInit.back();
        } else if (isIniTing) {
            NetWorkLogUtil.logE(TAG, "initBaiduFun  正在初始化中:" + isPreInit);
            // Wraps the earlier queue so the order is kept: with A queued and then B arriving,
            // waitInitBack becomes a callback that runs A and then B.
            final IPubBack.iBack before = waitInitBack;
            waitInitBack = () -> {
                if (before != null) before.back();
                nextInit.back();
            };
        } else {
            // All show flags are reset before init starts, so a fresh init never inherits a stale
            // click or show state.
            isIniTing = true;
            isPreInit = false;
            isProLoad = false;
            isShowSplash = false;
            isClick = false;
            bdAdConfig = new BDAdConfig.Builder()
                    .setAppName(QPIApplication.getApplication().getString(R.string.app_name)) //设置您的app名称
                    .setAppsid("YOUR_BAIDU_APP_SID") //设置百度联盟给你应用分配的APPID
                    .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                        @Override
                        public void success() {
                            isIniTing = false;
                            // Lets only the first success act, so nextInit and the queue run once
                            // even if success is reported again.
                            if (!isPreInit) {
                                isPreInit = true;
                                NetWorkLogUtil.logE(TAG, "SDK初始化成功" + isPreInit);
                                nextInit.back();//初始化成功后加载广告
                                runWaitInit();
                            }
                        }

                        @Override
                        public void fail() {
                            NetWorkLogUtil.logE(TAG, "SDK初始化失败");
                            isIniTing = false;
                            // nextInit still runs after a failure so the caller is not left
                            // waiting; isPreInit stays false, so a later call retries init.
                            nextInit.back();
                            runWaitInit();
                        }
                    })
                    .setDialogParams(new BDDialogParams.Builder().setDlDialogType(0)//插屏广告点击时默认展示一个加载条
                            .setDlDialogAnimStyle(0)//加载条出现的动画
                            .build())
                    .setHttps(AdSettingHelper.getInstance().getBooleanFromSetting("use_https", false))
                    .setWXAppid("YOUR_WX_APP_ID")//微信开放平台的appId
                    .setDebug(AppInit.isDebug())
                    .build(QPIApplication.getApplication()).preInit();
            AdSettings.setNotificationIcon(com.beizi.ad.R.drawable.ic_launcher); // 设置广告通知栏icon
            // Each SDK permission switch is read from AdSettingHelper with the default shown.
            MobadsPermissionSettings.setPermissionReadDeviceID(AdSettingHelper.getInstance().getBooleanFromSetting("permission_read_phone_state",
                    true));
            MobadsPermissionSettings.setPermissionAppList(AdSettingHelper.getInstance().getBooleanFromSetting("permission_app_list",
                    false));
            MobadsPermissionSettings.setPermissionLocation(AdSettingHelper.getInstance().getBooleanFromSetting("permission_location",
                    false));
            MobadsPermissionSettings.setPermissionStorage(AdSettingHelper.getInstance().getBooleanFromSetting("permission_storage",
                    false));
        }
    }

    private static class InstanceHolder {
        private static BaiduAdClient instance = new BaiduAdClient();
    }

    /**
     * 2.加载百度广告
     *
     * @param mActivity  activity
     * @param mViewGroup 显示广告的界面布局
     * @param nextBack   广告后面执行的方法
     */
    public void loadBaiduAI(final Activity mActivity, final ViewGroup mViewGroup, boolean hot, final IPubBack.iBack nextBack) {
        NetWorkLogUtil.logE(TAG, "是否是热启动:" + isHot);
        // A second request during a show is dropped, and its nextBack is never stored or run.
        if (viewGroup != null) {
            NetWorkLogUtil.logE(TAG, "loadBaiduAI  viewGroup不为空，已展示");
        } else {
            // Stored before the checks so the no-ID and no-config branches below can still
            // continue through onBack.
            next = nextBack;
            if (TextUtils.isEmpty(strADPositionID)) {
                NetWorkLogUtil.logE(TAG, "没有可用的广告位ID");
                onDestroy();
                onBack();
            } else if (bdAdConfig == null) {
                onBack();
            } else {
                activity = mActivity;
                isShowSplash = false;
                isClick = false;
                viewGroup = mViewGroup;
                isHot = hot;
                // With a hot start, an overlay RelativeLayout is layered on top of the caller's
                // content; with a cold start the ad draws into viewGroup itself.
                bdAdConfig.init();
                if (isHot) {
                    relativeLayoutAll = new RelativeLayout(activity);
                    viewGroup.addView(relativeLayoutAll);
                } else {
                    relativeLayoutAll = null;
                }
                if (isLoadSuccess) {//是否缓存成功
                    NetWorkLogUtil.logE(TAG, "广告已有缓存，加载缓存");
                    showBaiduAd();//显示广告
                } else {
                    NetWorkLogUtil.logE(TAG, "广告没有缓存,先加载缓存");
                    // Tells onAdCacheSuccess to show the ad as soon as loading finishes instead of
                    // only caching it.
                    isLoadAndShow = true;
                    preLoadAd();//缓存广告
                }
                // Runs in both branches. If ad_sp_time is 3 and nothing has set isShowSplash when
                // the count ends, the timeout is reported, the views are torn down and the
                // continuation runs.
                startSplashTime(new IPubBack.iBack() {
                    @Override
                    public void back() {
                        if (!isShowSplash) {
                            ADManager.senceAdMsg(isHot, false, true, "广告超时,超过" + String.valueOf(MySPUtilsName.getSP("ad_sp_time", Integer.valueOf(3))) + "s", strADPositionID);
                            NetWorkLogUtil.logE(TAG, "广告超时");
                            MySPUtilsName.saveSP("ad_is_show", false);
                            onDestroy();
                            onBack();
                        }
                    }
                });
            }
        }
    }


    /**
     * 3.显示广告，加载缓存
     */
    private void showBaiduAd() {
        try {
            // Does nothing once onDestroy has cleared viewGroup, for example when the cache
            // finishes after the timeout has already fired.
            if (viewGroup != null) {
                NetWorkLogUtil.logE(TAG, "百度广告缓存存在, 加载缓存");
                getSplashAdCache().show(relativeLayoutAll == null ? viewGroup : relativeLayoutAll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared whether or not show succeeded, so a later cache success only caches.
        isLoadAndShow = false;
    }

    /**
     * 开启倒计时，当进入显示条件时，取消计时器
     * 启动页最大时间，到时间后回到主界面
     *
     * @param nextTime
     */
    private void startSplashTime(final IPubBack.iBack nextTime) {
        // Only one countdown exists at a time; a call while one is running keeps the old callback.
        if (rxJavaTimerNumCall == null) {
            rxJavaTimerNumCall = new RxJavaTimerNumCall() {

                @Override
                public void doTaskFinish() {
                    nextTime.back();
                    rxJavaTimerNumCall = null;
                }

                @Override
                public void doTaskTime(Long times) {

                }
            }.setmSum(MySPUtilsName.getSP("ad_sp_time", 3).intValue()).setmDelay(0).setmStart(0).setmTime(1);
            rxJavaTimerNumCall.start();
        }
    }

    /**
     * 从广告页隐藏
     */
    public void adJumpBack() {
        // Continues the flow only after a click; without one, the dismiss or timeout path has
        // already handled the continuation.
        if (isClick) {
            NetWorkLogUtil.logE(TAG, "广告页跳转有效");
            onBack();
        }
    }

    /**
     * 4.获取广告的缓存实例
     *
     * @return
     */
    public SplashAd getSplashAdCache() {
        if (splashAdCache == null) {
            NetWorkLogUtil.logE("初始化的广告ID:" + strADPositionID + "   isHot:" + isHot);
            // Created with the application context, so the cached ad does not hold the Activity
            // that was current when it was built.
            splashAdCache = new SplashAd(QPIApplication.getQPIApplication(), strADPositionID, getRequestParameters().build(), new SplashInteractionListener() {

                /**
                 * 推广内容关闭
                 */
                @Override
                public void onLpClosed() {
                    NetWorkLogUtil.logE(TAG, "百度广告缓存onLpClosed");
                }

                /**
                 * 当广告素材成功加载、并开始向用户展示时触发
                 */
                @Override
                public void onAdPresent() {
                    //广告展示
                    NetWorkLogUtil.logE(TAG, "百度广告,onAdPresent,广告显示会调用这里");
                    MySPUtilsName.saveSP("ad_is_show", true);
                    isShowSplash = true;
                    isLoadAndShow = false;
                    // A presented ad is used up, so the next load must fetch a fresh one.
                    isLoadSuccess = false;
                    // If another Activity came to the top while the ad loaded, the ad is torn
                    // down, the cache is reloaded and the flow continues.
                    if (activity != QPIApplication.getTopActivity()) {
                        onDestroy(true);
                        NetWorkLogUtil.logE(TAG, "不是同一个Activity");
                        onBack();
                    }else{
                        ADManager.senceAdMsg(true, true, true, "", strADPositionID);
                    }
                }

                /**
                 * 广告展示结束，应用需要移除SplashAd并跳转到主页面
                 */
                @Override
                public void onAdDismissed() {
                    NetWorkLogUtil.logE(TAG, "百度广告，onAdDismissed");
                    isShowSplash = true;
                    isLoadSuccess = false;
                    isProLoad = false;
                    if (!isClick) {
                        onBack();
                    }
                    // Passing an argument makes onDestroy reload the cache for the next show,
                    // since isLoadSuccess was just cleared.
                    onDestroy(true);
                }

                /**
                 * 广告被点击时触发
                 */
                @Override
                public void onAdClick() {
                    NetWorkLogUtil.logE(TAG, "百度广告，onAdClick");
                    isShowSplash = true;
                    isClick = true;
                    isLoadSuccess = false;
                    isProLoad = false;
                    // Removes the views without calling onBack; the continuation waits for
                    // adJumpBack.
                    onDestroy(true);
                }

                /**
                 * 广告缓存成功
                 */
                @Override
                public void onAdCacheSuccess() {
                    NetWorkLogUtil.logE(TAG, "百度广告，缓存成功onAdCacheSuccess");
                    isProLoad = false;
                    if (!isLoadSuccess)
                        isLoadSuccess = true;
                    if (isLoadAndShow) {
                        NetWorkLogUtil.logE(TAG, "百度广告，  onAdCacheSuccess,缓存成功 ，加载成功后自动显示");
                        showBaiduAd();
                    } else {
                        NetWorkLogUtil.logE(TAG, "百度广告，  onAdCacheSuccess,缓存成功 ，仅缓存");
                    }
                }

                /**
                 * 广告缓存失败
                 */
                @Override
                public void onAdCacheFailed() {
                    NetWorkLogUtil.logE(TAG, "百度广告，onAdCacheFailed");
                    // Only frees the load guard; the timeout or onAdFailed decides how the flow
                    // continues.
                    isProLoad = false;
                }

                /**
                 * 广告加载完成
                 */
                @Override
                public void onADLoaded() {
                    NetWorkLogUtil.logE(TAG, "百度广告，onADLoaded");
                }

                /**
                 * 广告跳过
                 */
                @Override
                public void onAdSkip() {
                    NetWorkLogUtil.logE(TAG, "百度广告，onAdSkip");
                }

                /**
                 * 广告曝光时回调
                 */
                @Override
                public void onAdExposed() {
                    NetWorkLogUtil.logE(TAG, "百度广告，onAdExposed");
                }

                /**
                 * 广告请求失败回调，参数为错误信息，如请求无效、网络异常、服务器异常等。
                 *
                 * @param reason -
                 */
                @Override
                public void onAdFailed(String reason) {
                    NetWorkLogUtil.logE(TAG, "百度广告onAdFailed 原因:" + reason);
                    ADManager.senceAdMsg(true, false, true, reason, strADPositionID);
                    // Marks the splash as settled so the countdown callback will not report a
                    // timeout as well.
                    isShowSplash = true;
                    isLoadSuccess = false;
                    isProLoad = false;
                    // Continues before teardown; onDestroy gets no argument here, so no reload is
                    // started.
                    onBack();
                    onDestroy();
                }
            });
        }
        return splashAdCache;
    }

    /**
     * 获取广告请求参数
     *
     * @return
     */
    public RequestParameters.Builder getRequestParameters() {
        if (parameters == null) {
            parameters = new RequestParameters.Builder()
                    .setHeight(SystemUtils.getAppScreenHeight())
                    .setWidth(SystemUtils.getAppScreenWidth())
                    .addExtra("fetchAd", "true")
                    .addExtra("shake_logo_size",
                            "80")
                    .addExtra("timeout", "600000")
                    .addExtra("displayDownloadInfo",
                            String.valueOf(AdSettingHelper.getInstance().getBooleanFromSetting(
                                    "splash_display_download", true)))
                    .addExtra("use_dialog_frame",
                            String.valueOf(AdSettingHelper.getInstance().getBooleanFromSetting(
                                    "splash_use_dialog_frame", false)));
        }
        return parameters;
    }

    /**
     * 广告显示条件满足，执行后面的代码
     */
    private void onBack() {
        // Makes the continuation run at most once: if onAdFailed runs it, a later timeout or
        // dismiss finds next null and returns.
        if (next == null) return;
        next.back();
        next = null;
    }

    private void runWaitInit() {
        // Cleared before running, so a queued callback that calls initBaiduFun again builds a new
        // queue instead of re-running this one.
        IPubBack.iBack wait = waitInitBack;
        waitInitBack = null;
        if (wait != null) wait.back();
    }

    /**
     * 4.销毁广告
     * 传入参数时，若没有缓存成功则销毁缓存并重新预加载
     */
    public void onDestroy(boolean... isCache) {
        NetWorkLogUtil.logE(TAG, "onDestroy 销毁");
        // Resets the shown flag on every teardown, including the timeout and failure paths.
        MySPUtilsName.saveSP("ad_is_show", false);
        try {
            // The overlay is removed from viewGroup before viewGroup is cleared, because removal
            // needs the parent reference.
            if (relativeLayoutAll != null) {
                relativeLayoutAll.setVisibility(View.GONE);
                NetWorkLogUtil.logE(TAG, "onDestroy 移除：relativeLayoutAll");
                if (viewGroup != null)
                    viewGroup.removeView(relativeLayoutAll);
                relativeLayoutAll = null;
            }
            if (viewGroup != null) {
                NetWorkLogUtil.logE(TAG, "onDestroy 移除：viewGroup");
                viewGroup = null;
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
            // Only the presence of an argument matters; onDestroy(true) and onDestroy(false)
            // behave the same.
            if (isCache != null && isCache.length != 0) {
                // A cached ad that has not been shown is kept for the next show.
                if (isLoadSuccess) {//是否缓存成功
                    //不做处理,保持当前的缓存成功信息
                } else {
                    NetWorkLogUtil.logE(TAG, "onDestroy 销毁 重新初始化");
                    if (splashAdCache != null) {
                        splashAdCache.destroy();
                        splashAdCache = null;
                    }
                    // Forces the reload to use the hot-start position ID, because later shows are
                    // treated as hot starts.
                    isHot = true;
                    preLoadAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
