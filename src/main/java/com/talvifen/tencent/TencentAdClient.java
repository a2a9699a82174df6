/*
 * Runs a single splash ad for cold and hot launches through one lazily created instance. showAD
 * takes the ad position ID from shared preferences and, for hot launches, adds a new
 * RelativeLayout to the caller's ViewGroup. It then either shows an ad that was already fetched or
 * starts a fetch with isLoadAndShow set, so that onADLoaded shows the ad. A countdown timer runs
 * alongside; if no present, no-ad, click or dismiss event has set isShowSplash when it ends, the
 * ad is torn down and the stored callback fires. onDestroy undoes the layout, the system UI
 * changes and the timer, and when given any argument it refetches a hot-launch ad.
 */
package com.talvifen.tencent;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.baidu.ADManager;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaTimerNumCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯开屏广告类
 */
public class TencentAdClient {

    private static final String TAG = TencentAdClient.class.getSimpleName();

    /**
     * The instance is created once, the first time getInstance touches this holder class.
     */
    private static class InstanceHolder {
        private static TencentAdClient instance = new TencentAdClient();
    }

    private static TencentAdClient getInstance() {
        return InstanceHolder.instance;
    }

    public static TencentAdClient getClient() {
        return getInstance();
    }

    // 广告是否已展示或已结束
    private boolean isShowSplash = false;
    // 广告位布局
    public RelativeLayout relativeLayoutAll;
    // 广告父布局
    public ViewGroup viewGroup;
    // 是否点击
    public boolean isClick = false;
    // 提前加载标志
    private boolean isProLoad = false;
    // 是否加载成功
    private boolean isLoadSuccess = false;
    // 加载成功后是否自动展示
    private boolean isLoadAndShow = false;
    // rxjava倒计时
    private RxJavaTimerNumCall rxJavaTimerNumCall;
    // 开屏广告
    private SplashAD splashADCache;
    // 广告结束后的回调
    private IPubBack.iBack next;
    // 是否是热启动广告
    private boolean isHot = false;
    // 是否准备展示广告
    private boolean isShowing = false;
    // 当前的上下文
    private Activity activity;
    // 广告位ID
    private String strADPositionID = "";

    /**
     * 初始化腾讯广告SDK
     */
    public void init() {
        // Clearing this makes the next showAD fetch an ad rather than try to show one it takes to
        // be cached.
        isLoadSuccess = false;
        GlobalSetting.setEnableCollectAppInstallStatus(true);  // 是否允许SDK采集已安装应用列表
        GDTAdSdk.init(QPIApplication.getQPIApplication(), "1205798045");
        GlobalSetting.setChannel(3);
        GlobalSetting.setEnableMediationTool(true);
        Map<String, String> map = new HashMap<>();
        map.put("shakable", "0");
        GlobalSetting.setExtraUserData(map);
    }

    /**
     * 是否点击了广告
     */
    public boolean isClick() {
        return isClick;
    }

    /**
     * 点击广告后从广告页返回时，外部调用
     */
    public void adJumpBack() {
        // onADDismissed skips onBack when the ad was clicked, so after a click the host must call
        // this to continue; without a click it does nothing.
        if (isClick && next !=null) {
            onBack();
        }
    }

    /**
     * 是否加载view了
     *
     * @return
     */
    public boolean isLoading() {
        // Only hot launches create the wrapper layout, so this returns false during a cold-launch
        // ad and after onDestroy.
        return relativeLayoutAll!=null;
    }

    /**
     * 预加载，外部调用
     */
    public void preAdLoad() {
        // The ID follows the current isHot, which showAD sets from its argument and
        // onDestroy(true) forces to true.
        if (isHot) {
            strADPositionID=MySPUtilsName.getSP("app_hot_ad_id","");
        } else {
            strADPositionID=MySPUtilsName.getSP("app_ad_id","");
        }
        NetWorkLogUtil.logE(TAG,"腾讯广告预初始化和缓存，广告ID:"+strADPositionID+"   isHot:"+isHot);
        // No second fetch starts while one is in flight or while a loaded ad is still waiting; the
        // listener callbacks clear both flags, and until then a call here only logs.
        if (isProLoad || isLoadSuccess) {
            if (isProLoad) {
                NetWorkLogUtil.logE(TAG,"缓存中 ");
            }

            if (isLoadSuccess) {
                NetWorkLogUtil.logE(TAG,"缓存已成功无需缓存");
            }
        } else {
            isProLoad = true;
            NetWorkLogUtil.logE(TAG,"开始缓存中");
            // fetchAdOnly loads without showing; the result comes back through onADLoaded or
            // onNoAD in the listener below.
            getSplashAdCache().fetchAdOnly();
        }
    }

    /**
     * 展示广告，外部调用 预加载里面调用，
     */
    public void showAdLoad() {
        try {
            // Without a ViewGroup from showAD nothing is shown, but isLoadAndShow is still
            // cleared.
            if (viewGroup != null) {
                //把广告页添加到当前的activity里面，传到开屏广告添加到当前布局里面
                getSplashAdCache().showAd(relativeLayoutAll == null ? viewGroup : relativeLayoutAll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so that a later onADLoaded, for example from a refetch after dismissal, only
        // caches and does not show.
        isLoadAndShow = false;
    }

    /**
     * 展示广告，外部调用
     */
    public void showAD(Activity currentActivity, ViewGroup mainView, boolean isHot, IPubBack.iBack na) {
        //如果是准备展示等待广告结果的时候，直接返回
        if(isShowing){
            // isShowing is set below and cleared only by onDestroy, so calls made while an ad is
            // pending or on screen are ignored.
            return;
        }

        if (this.isHot) {
            strADPositionID=MySPUtilsName.getSP("app_hot_ad_id","");
        } else {
            strADPositionID=MySPUtilsName.getSP("app_ad_id","");
        }
        // The callback is stored before the ID check so the empty-ID path can still deliver it
        // through onBack.
        next = na;

        if (TextUtils.isEmpty(strADPositionID)) {
            NetWorkLogUtil.logE(TAG, "没有可用的广告位ID");
            // Teardown runs before the callback, so the host continues with the ad state already
            // reset.
            onDestroy();
            onBack();
            return;
        }

        isShowing=true;
        viewGroup = mainView;
        this.isHot = isHot;
        this.activity=currentActivity;
        // 如果是热启动，修改布局
        if (isHot) {
            // On a hot launch the ad goes into a fresh layout added to mainView, which onDestroy
            // removes again; on a cold launch it is shown straight into mainView.
            relativeLayoutAll = new RelativeLayout(activity);
            viewGroup.addView(relativeLayoutAll);
        }else {
            relativeLayoutAll = null;
        }

        // These per-show flags are reset so the timeout and the dismiss handler judge only this
        // show.
        isShowSplash = false;
        isClick = false;
        NetWorkLogUtil.logE(TAG, "APP_AD_ID:" + strADPositionID);

        // Example: if preAdLoad ran earlier and onADLoaded set isLoadSuccess, the ad shows now;
        // otherwise a fetch starts and onADLoaded calls showAdLoad when it arrives.
        if (isLoadSuccess) {
            // 成功了就展示
            showAdLoad();
        } else {
            isLoadAndShow = true;
            preAdLoad();
        }

        // With ad_sp_time at 3 and no ad event in that time, the finish reports a timeout, tears
        // down and runs the callback.
        startSplashTime(new IPubBack.iBack() {
            @Override
            public void back() {
                // False means none of the present, no-ad, click or dismiss callbacks has fired
                // yet.
                if (!isShowSplash) {
                    ADManager.senceAdMsg(TencentAdClient.this.isHot, false, false, "广告超时,超过"+MySPUtilsName.getSP("ad_sp_time",3)+"s", strADPositionID);
                    NetWorkLogUtil.logE(TAG, "广告超时");
                    onDestroy();
                    onBack();
                }
            }
        });
    }


    private void onBack() {
        if (next == null) {
            return;
        }

        NetWorkLogUtil.logE(TAG, "onBack");
        next.back();
        // Cleared after the call so the timeout, dismiss and no-ad paths cannot run the same
        // callback twice.
        next = null;
    }

    /**
     * 超时关闭广告
     */
    private void startSplashTime(IPubBack.iBack next) {
        // Only one timer runs at a time. Its finish runs the given callback. With ad_sp_time unset,
        // the total is 3 ticks of 1.
        if (rxJavaTimerNumCall == null) {
            rxJavaTimerNumCall = new RxJavaTimerNumCall() {
                @Override
                public void doTaskTime(Long aLong) {
                }

                @Override
                public void doTaskFinish() {
                    // Nulled before the callback, so the onDestroy that the callback triggers
                    // finds no timer to stop.
                    rxJavaTimerNumCall = null;
                    next.back();
                }
            };
            rxJavaTimerNumCall.setmSum(MySPUtilsName.getSP("ad_sp_time", 3)).setmDelay(0).setmStart(0).setmTime(1);
            rxJavaTimerNumCall.start();
        }
    }

    /**
     * 获取开屏广告缓存，没有时创建
     *
     * @return
     */
    public SplashAD getSplashAdCache() {
        // The SplashAD is built once with the position ID current at that moment; a changed ID
        // only takes effect after onDestroy(true) drops this cache.
        if (splashADCache == null) {
            NetWorkLogUtil.logE("初始化的广告ID:" + strADPositionID+"   isHot:"+isHot);
            splashADCache = new SplashAD(QPIApplication.getApplication(), strADPositionID, new SplashADListener() {
                @Override
                public void onADDismissed() { // 广告关闭
                    NetWorkLogUtil.logE(TAG, "腾讯预加载  onADDismissed");
                    // All three flags are cleared so the next preAdLoad starts a new fetch.
                    isShowSplash = true;
                    isLoadSuccess=false;
                    isProLoad=false;
                    // After a click the callback waits for adJumpBack instead.
                    if (!isClick) {
                        // 不是点击
                        onBack();
                    }
                    // With isLoadSuccess now false, this teardown also discards the SplashAD and
                    // refetches a hot-launch ad.
                    onDestroy(true);
                }

                @Override
                public void onNoAD(AdError adError) { // 广告详细错误
                    NetWorkLogUtil.logE(TAG, "腾讯预加载  onNoAD:" + AppSetUtils.getGsonStr(adError));
                    // 上报错误信息
                    ADManager.senceAdMsg(isHot, false, false, adError.getErrorMsg(),strADPositionID);
                    isShowSplash = true;
                    isLoadSuccess=false;
                    isProLoad=false;
                    onBack();
                    onDestroy();
                }

                @Override
                public void onADPresent() {// 广告展示
                    NetWorkLogUtil.logE(TAG, "腾讯预加载  onADPresent");
                    // onDestroy writes false to this key again.
                    MySPUtilsName.saveSP("ad_is_show",true);
                    isShowSplash = true;
                    isLoadAndShow=false;
                    isLoadSuccess=false;
                    // If another activity has come to the top by the time the ad appears, the ad
                    // is torn down and refetched without a show report; otherwise the show is
                    // reported and the system bars are hidden.
                    if(activity!=QPIApplication.getTopActivity()){
                        onDestroy(true);
                        NetWorkLogUtil.logE(TAG, "不是同一个Activity");
                    }else{
                        ADManager.senceAdMsg(isHot, true, false, "", strADPositionID);
                        // 设置全屏沉浸式
                        hideSystemUI();
                    }
                }

                @Override
                public void onADTick(long arg0) { // 用户可以通过此方法实现倒计时的显示
                    NetWorkLogUtil.logE(TAG, "腾讯预加载  onADTick,倒计时:" + arg0);
                }

                @Override
                public void onADExposure() { // 广告曝光
                    NetWorkLogUtil.logE(TAG, "腾讯预加载  onADExposure,曝光");
                }

                @Override
                public void onADClicked() {// 广告点击
                    NetWorkLogUtil.logE(TAG, "腾讯预加载  onADClicked,点击");
                    isShowSplash = true;
                    // With isClick set, onADDismissed skips onBack, and the callback waits for
                    // adJumpBack.
                    isClick = true;
                    isLoadSuccess=false;
                    isProLoad=false;
                    // 被点击以后关闭广告
                    onDestroy(true);
                }

                @Override
                public void onADLoaded(long expireTimestamp) {
                    // The in-flight flag is cleared while isLoadSuccess becomes true, so preAdLoad
                    // still refuses a second fetch.
                    isProLoad=false;
                    if(!isLoadSuccess){
                        isLoadSuccess=true;
                    }
                    // Only showAD sets isLoadAndShow, and only when nothing was cached, so a plain
                    // preload just keeps the ad.
                    if (isLoadAndShow) {
                        NetWorkLogUtil.logE(TAG, "腾讯预加载  onADLoaded,加载缓存成功 加载成功后自动显示");
                        showAdLoad();
                    } else {
                        NetWorkLogUtil.logE(TAG, "腾讯预加载  onADLoaded,加载缓存成功  仅缓存");
                    }
                }
            });
        }
        return splashADCache;
    }

    private void hideSystemUI() {
        if(activity==null){
            return;
        }

        NetWorkLogUtil.logE(TAG, "111  hideSystemUI");
        // Hot launches keep the system bars and return here after logging.
        if (isHot) {
            return;
        }

        // 处理状态栏
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        // From KITKAT on, sticky immersive mode is used; older versions fall back to low-profile
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            uiFlags |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(uiFlags);
        // The listener applies the flags again whenever visibility changes, so the bars are hidden
        // each time they reappear.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility ->{
                NetWorkLogUtil.logE(TAG, "setOnSystemUiVisibilityChangeListener  hideSystemUI");
                hideSystemUI();
            }
        );

        // 对于刘海屏幕手机，延伸到刘海区域全屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 在 9.0 中，采用下述方法设置 layoutInDisplayCutoutMode
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Short-edges mode lets the ad extend into a display cutout on API 28 and above.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(layoutParams);
        }
    }

    private void showSystemUI() {
        if(activity==null){
            return;
        }

        NetWorkLogUtil.logE(TAG, "111  showSystemUI");
        Window window = activity.getWindow();
        // Only the stable-layout flag is kept, which brings back the bars hidden by hideSystemUI.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This runs only from onDestroy on hot launches, and while isHot stays true the
        // hideSystemUI call here returns early.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(visibility ->{
                NetWorkLogUtil.logE(TAG, "setOnSystemUiVisibilityChangeListener  showSystemUI");
                hideSystemUI();
        }
        );
    }

    /**
     * @param isCache 是否从新初始化
     */
    public void onDestroy(boolean... isCache) {
        NetWorkLogUtil.logE(TAG, "onDestroy 销毁");
        // 标记广告不在展示
        MySPUtilsName.saveSP("ad_is_show",false);
        // Clearing the guard lets showAD accept its next call.
        isShowing=false;

        try {
            // The wrapper is always hidden but is removed from its parent only while its activity
            // is still on top; the reference is dropped either way.
            if (relativeLayoutAll!=null) {
                relativeLayoutAll.setVisibility(View.GONE);
                if(activity!=null&&activity==QPIApplication.getTopActivity()){
                    NetWorkLogUtil.logE(TAG, "onDestroy 移除：relativeLayoutAll");
                    if(viewGroup!=null){
                        viewGroup.removeView(relativeLayoutAll);
                    }
                }

                NetWorkLogUtil.logE(TAG, "onDestroy relativeLayoutAll=null");
                relativeLayoutAll=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Hot launches restore the system bars and drop the activity reference.
            if(isHot){
                if(activity!=null){
                    if(activity==QPIApplication.getTopActivity()){
                        showSystemUI();
                    }
                    activity=null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Stopping the timer keeps a pending timeout from calling onBack after the ad has
            // already ended.
            if (rxJavaTimerNumCall != null) {
                rxJavaTimerNumCall.stop();
                rxJavaTimerNumCall = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only the number of arguments is checked, so onDestroy(false) also refetches; a plain
            // onDestroy() does not, and neither call refetches while a loaded ad is waiting.
            if(isCache!=null&&isCache.length!=0&&!isLoadSuccess){
                NetWorkLogUtil.logE(TAG, "onDestroy 销毁 重新初始化");
                if(splashADCache!=null){
                    // Dropping the cache makes getSplashAdCache build a new SplashAD, using the
                    // hot-launch ID that preAdLoad reads after isHot is set below.
                    splashADCache=null;
                }
                isHot=true;
                preAdLoad();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
