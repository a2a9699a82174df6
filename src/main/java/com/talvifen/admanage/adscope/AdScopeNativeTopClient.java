/*
 * Loads one native express ad from the AMPS SDK and shows it as a strip at the top of the activity
 * window, just below the status bar and title bar area. preLoadAd checks the local flags and
 * preferences, builds the containers and a close view, adds the outer container to the window's
 * decor view, and then calls nativePreLoad. nativePreLoad makes the SDK request and retries failed
 * or empty loads up to mMaxCacheTime attempts; a successful render stores the ad view, sets
 * isLoadSuccess and reports through next. showAd then wraps the rendered view and the close view
 * together and places them in the strip. onDestroy runs on a close tap, an SDK close, a render
 * failure or when retries run out; it resets the flags and takes the containers off the window, so
 * the cycle has to start again with preLoadAd.
 */
package com.talvifen.admanage.adscope;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvifen.admanage.AdBeiZiManager;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.List;

import xyz.adscope.amps.ad.nativead.AMPSNativeAd;
import xyz.adscope.amps.ad.nativead.AMPSNativeLoadEventListener;
import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener;
import xyz.adscope.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

import torbetro.yongsheng.com.R;

/**
 * banner客户端
 */
public class AdScopeNativeTopClient {
    private static final String TAG = AdScopeNativeTopClient.class.getSimpleName();

    /**
     * SDK ad object created by nativePreLoad; cancel destroys it and sets it to null, and after
     * that loadAd does nothing.
     */
    private AMPSNativeAd mNativeAd;
    /**
     * 广告素材宽度，单位dp
     */
    private int mAdWidth = 0;
    /**
     * 广告素材高度，单位dp
     */
    private int mAdHeight = 0;

    //当前的广告是否加载成功并可显示
    private boolean isLoadSuccess = false;

    //当前是否正在预加载
    private boolean isProLoad = false;

    /**
     * Decor view of the activity window, set by preLoadAd; onDestroy removes layoutAll from it
     * only when the decor view has children.
     */
    private ViewGroup viewGroup;
    /**
     * Outer container, full width and 100dp plus mNavBarHeight pixels tall, pinned to the top of
     * the decor view.
     */
    private RelativeLayout layoutAll;
    /**
     * Strip of NativeBannerHeight dp, placed mNavBarHeight pixels below the top of layoutAll;
     * preLoadAd builds it without a parent and showAd attaches and fills it.
     */
    private FrameLayout layoutContent;
    /**
     * Rendered ad view from onRenderSuccess; it is null before the render and after onDestroy.
     */
    private View viewNativeAd = null;
    /**
     * Counts failed or empty loads in the current preload, and is reset to 0 by preLoadAd and on
     * render success. With mMaxCacheTime at 5, failures 1 to 4 trigger a retry and the fifth gives
     * up, so a preload makes at most five requests.
     */
    private int mCacheTime = 0;
    private int mMaxCacheTime = 5;

    /**
     * Replaced by AdScopeClient.getAdNative() in preLoadAd before any request is made, and sent
     * with every senceAdMsg report.
     */
    private String strADPositionID = "YOUR_AD_POSITION_ID";

    /**
     * Set by showAd and called both when the user taps viewClose and when the SDK reports
     * onAdClosed.
     */
    private IPubBack.iBack close;
    /**
     * Preload result callback, stored by preLoadAd and answered later from the SDK load and render
     * callbacks.
     */
    private IPubBack.backParamsMult<Boolean, String> next;
    private Activity mActivity;
    /**
     * Strip height in dp; it is converted with dp2px for the layout and also passed to the SDK as
     * mAdHeight.
     */
    public static final float NativeBannerHeight = 80f;
    public static final float NativeBannerMarginTop = 0f;
    public static final float NativeBannerMarginBtm = 10f;
    public static final float NativeBannerCloseHeight = 25f;
    public static final float NativeBannerCloseHeightPX = 20f;
    /**
     * Wrapper that holds the ad view and the close view; showAd clears the old one and makes a new
     * one on every call.
     */
    private ShapeRelativeLayout reyContent;
    /**
     * Close button built by preLoadAd. While it is non-null, preLoadAd treats the banner as on
     * screen and refuses to load again. onDestroy clears it only together with layoutContent.
     */
    private View viewClose;
    /**
     * Height in pixels of the status bar plus the title_bar_image_size dimension; it is used as
     * the top margin of the strip.
     */
    private int mNavBarHeight = 0;

    public AdScopeNativeTopClient(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Ads returned by the last successful load; only the first one is rendered.
     */
    private List<AMPSNativeAdExpressInfo> ampsNativeAdExpressInfoList;

    /**
     * 展示已加载的广告
     */
    public void showAd(final IPubBack.backParams<Boolean> isShowBack, IPubBack.iBack close) {
        // If the preferences do not allow the banner, this returns without calling isShowBack at
        // all, so the caller gets no answer.
        if (!isAllowShowAdBanner()) {
            return;
        }
        NetWorkLogUtil.logE(TAG, " showAd");
        // This is true only after onRenderSuccess, so preLoadAd must have finished rendering
        // before anything is shown.
        if (isLoadSuccess) {
            isProLoad = false;

            AdBeiZiManager.senceAdMsg("banner", true, "Banner加载成功", strADPositionID);
            NetWorkLogUtil.logE(TAG, " showAd  Success");
            this.close = close;

            if (layoutContent.getChildCount() > 0) {
                layoutContent.removeAllViews();
            }
            // Removing the children from the old wrapper detaches viewNativeAd and viewClose. A
            // View can have only one parent, so adding them again below would otherwise throw
            // IllegalStateException.
            if (reyContent != null) {
                reyContent.removeAllViews();
            }

            //加载出错
            if (layoutAll == null || layoutContent == null || viewClose == null) {
                NetWorkLogUtil.logE(TAG, " showAd  false,view加载出错，layoutAll，layoutContent，viewClose有一个为空");
                isShowBack.back(false);
                return;
            }

            // preLoadAd never attaches layoutContent, so the first showAd adds it to layoutAll;
            // later calls find it already attached.
            if (layoutContent.getParent() == null) {
                layoutAll.addView(layoutContent);
            }

            //先加renderView
            RelativeLayout.LayoutParams viewNativeAdParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            viewNativeAdParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            viewNativeAd.setLayoutParams(viewNativeAdParams);

            //包含关闭按钮和广告部分
            reyContent = new ShapeRelativeLayout(mActivity);

            FrameLayout.LayoutParams rey = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            reyContent.setLayoutParams(rey);


            // The ad view goes in first and the close view second, so the close view is drawn on
            // top of the ad's top-right corner.
            reyContent.addView(viewNativeAd);
            reyContent.addView(viewClose);

            reyContent.setBackgroundResource(R.drawable.gradual);

            layoutContent.addView(reyContent);

            // This reports true as soon as the views are attached; the SDK's own show event
            // arrives separately in onAdShow.
            isShowBack.back(true);
        } else {
            NetWorkLogUtil.logE(TAG, " showAd  false");
            isShowBack.back(false);
        }
    }

    /**
     * 预加载广告
     */
    public void preLoadAd(IPubBack.backParamsMult<Boolean, String> nextBack) {
        // Checks run in order: banner already on screen, preference gate, load in flight, ad
        // already cached, and position id. Every early return answers nextBack; true for in flight
        // or cached means an ad is coming or ready. An exception is only printed and nextBack is
        // not called.
        try {
            NetWorkLogUtil.logE(TAG, " preLoadAd");

            if (viewClose != null) {
                NetWorkLogUtil.logE(TAG, "view正在显示中");
                nextBack.back(false, "view正在显示中");
                return;
            }

            if (!isAllowShowAdBanner()) {
                nextBack.back(false, "根据PMS配置不允许加载");
                return;
            }

            if (isProLoad) {
                NetWorkLogUtil.logE(TAG, "正在加载中");
                nextBack.back(true, "正在加载中");
                return;
            }

            if (isLoadSuccess) {
                NetWorkLogUtil.logE(TAG, "已加载缓存成功");
                nextBack.back(true, "已加载缓存成功");
                return;
            }


            strADPositionID = AdScopeClient.getAdNative();
            if (TextUtils.isEmpty(strADPositionID)) {
                NetWorkLogUtil.logE(TAG, "没有可用的原生广告位");
                nextBack.back(false, "没有可用的原生广告位");
                return;
            }

            // Releases any earlier SDK ad and leftover containers before new ones are built.
            // onDestroy also clears isProLoad, so the flag must be set to true after this, not
            // before.
            cancel();
            onDestroy();
            mCacheTime = 0;
            isProLoad = true;
            this.next = nextBack;

            // The strip is added to the decor view, so it overlays the whole window rather than
            // only the activity content.
            viewGroup = ((ViewGroup) mActivity.getWindow().getDecorView());

            mNavBarHeight = SystemUtils.getStatusBarHeight();
            NetWorkLogUtil.logE(TAG, "getStatusBarHeight:" + mNavBarHeight);
            // The compound assignment narrows the float dimension to int. For example, a 72 px
            // status bar plus a 144.0 px dimension gives 216.
            mNavBarHeight += mActivity.getResources().getDimension(R.dimen.title_bar_image_size);
            NetWorkLogUtil.logE(TAG, "getNavBarHeight:" + mNavBarHeight);
            //外层容器
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(100f) + mNavBarHeight);

            params.gravity = Gravity.TOP;

            NetWorkLogUtil.logE(TAG, "params：Height" + params.height);

            //广告条
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(NativeBannerHeight));

            NetWorkLogUtil.logE(TAG, "contentParams：Height" + contentParams.height);

            contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // The top margin pushes the strip below the status bar and title bar area.
            contentParams.setMargins(0, mNavBarHeight, 0, 0);


            layoutAll = new RelativeLayout(mActivity);
            layoutAll.setLayoutParams(params);
            layoutAll.setGravity(Gravity.TOP | Gravity.RIGHT);

            layoutContent = new ShapeFrameLayout(mActivity);
            layoutContent.setLayoutParams(contentParams);

            layoutContent.setBackgroundResource(R.color.common_blue);
            // The padding is ad_pading on the left and right, NativeBannerMarginTop (0dp) on top,
            // and ad_radis at the bottom.
            layoutContent.setPadding((int) mActivity.getResources().getDimension(R.dimen.ad_pading),
                    SystemUtils.dp2px(NativeBannerMarginTop),
                    (int) mActivity.getResources().getDimension(R.dimen.ad_pading),
                    (int) mActivity.getResources().getDimension(R.dimen.ad_radis));


            viewClose = new View(mActivity);
            viewClose.setBackgroundResource(R.mipmap.ic_ad_close_sp);
            // Notifies close and then tears everything down, so showing the banner again needs a
            // new preLoadAd.
            viewClose.setOnClickListener(v -> {
                if (this.close != null) {
                    this.close.back();
                }

                onDestroy();
            });

            // A 25dp square aligned to the right; it has no vertical rule, so it sits at the top
            // of the wrapper.
            RelativeLayout.LayoutParams closeRey = new RelativeLayout.LayoutParams(SystemUtils.dp2px(NativeBannerCloseHeight),
                    SystemUtils.dp2px(NativeBannerCloseHeight));
            closeRey.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            viewClose.setLayoutParams(closeRey);

            //将这个layout添加到全屏视图中
            viewGroup.addView(layoutAll);

            // The screen width in dp is rounded by the +0.5 in getScreenWidthDp. For example, 1080
            // px at density 3 gives 360.5, which truncates to 360.
            mAdWidth = (int) getScreenWidthDp(mActivity);
            mAdHeight = (int) NativeBannerHeight;
            NetWorkLogUtil.logE(TAG, "params Height:" + SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "mAdWidth:" + mAdWidth + "   mAdHeight:" + mAdHeight);

            nativePreLoad();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建原生广告并开始加载
     */
    private void nativePreLoad() {
        NetWorkLogUtil.logE(TAG, " nativePreLoad  当前缓存次数为:" + mCacheTime + "    strADPositionID:" + strADPositionID);
        // Asks for one ad with a 10000 ms timeout, sized in dp from mAdWidth and mAdHeight.
        AMPSRequestParameters parameters = new AMPSRequestParameters.Builder()
                .setSpaceId(strADPositionID)//广告位id
                .setTimeOut(10000)//超时时间，单位毫秒
                .setWidth(mAdWidth)//单位dp，该参数用于适配渲染宽度
                .setHeight(mAdHeight)//单位dp
                .setAdCount(1)//获取广告条数
                .build();

        // A new SDK object is made for each preload; retries call loadAd again on this same
        // object.
        mNativeAd = new AMPSNativeAd(mActivity, parameters, new AMPSNativeLoadEventListener() {
            @Override
            public void onAmpsAdLoad(List<AMPSNativeAdExpressInfo> list) {
                NetWorkLogUtil.logE(TAG, " onAmpsAdLoad 代表广告加载成功");
                // An empty list counts as a failed attempt, exactly like onAmpsAdFailed.
                if (list == null || list.size() == 0) {
                    NetWorkLogUtil.logE(TAG, "draw load success, but list is null");

                    mCacheTime++;
                    if (mCacheTime < mMaxCacheTime) {
                        loadAd();
                    } else {
                        // When attempts run out, the containers are taken off the window before
                        // the caller hears of the failure.
                        onDestroy();

                        if (next != null) {
                            next.back(false, "加载失败:draw load success, but list is null");
                        }
                    }
                    // A failure is reported for every empty attempt, including those that are then
                    // retried.
                    AdBeiZiManager.senceAdMsg("banner", false, "Banner加载失败", strADPositionID);
                    return;
                }

                // Only the first ad is used. Its listener is bound before render() is called, so
                // the render result, which arrives through that listener, is not missed.
                ampsNativeAdExpressInfoList = list;
                //指定广告返回物料
                AMPSNativeAdExpressInfo expressInfo = ampsNativeAdExpressInfoList.get(0);

                //渲染监听
                bindNativeExpressListener(expressInfo);

                //广告渲染，渲染结果在监听中回调
                expressInfo.render();
            }

            @Override
            public void onAmpsAdFailed(AMPSError ampsError) {
                NetWorkLogUtil.logE(TAG, " onAdError code:" + ampsError.getCode() + "; message:" + ampsError.getMessage());
                // Same retry rule as for an empty list; e.g. the fifth failure makes mCacheTime 5,
                // which is not below 5, so loading stops.
                mCacheTime++;
                if (mCacheTime < mMaxCacheTime) {
                    loadAd();
                } else {
                    onDestroy();

                    if (next != null) {
                        next.back(false, "加载失败:" + ampsError.getCode());
                    }
                }
                AdBeiZiManager.senceAdMsg("banner", false, "Banner加载失败" + ampsError.getMessage(), strADPositionID);
            }
        });

        // First attempt; any retries come from the callbacks above.
        loadAd();
    }

    /**
     * 加载广告
     */
    private void loadAd() {
        // After cancel or onDestroy has cleared mNativeAd, a pending retry does nothing.
        if (null != mNativeAd) {
            mNativeAd.loadAd();
        }
    }

    /**
     * 绑定广告监听，将广告监听器与广告实体绑定
     *
     * @param ampsNativeAdExpressInfo 广告实体
     */
    private void bindNativeExpressListener(AMPSNativeAdExpressInfo ampsNativeAdExpressInfo) {
        ampsNativeAdExpressInfo.setAMPSNativeAdExpressListener(new AMPSNativeAdExpressListener() {
            @Override
            public void onAdShow() {
                //广告展示回调
                NetWorkLogUtil.logE(TAG, " onAdShow");
            }

            @Override
            public void onAdClicked() {
                //广告点击回调
                NetWorkLogUtil.logE(TAG, " onAdClicked");
            }

            @Override
            public void onAdClosed(View view) {
                //广告关闭回调
                NetWorkLogUtil.logE(TAG, " onAdClosed");
                // A close from the SDK is handled like a tap on viewClose.
                if (close != null) {
                    close.back();
                }

                onDestroy();
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                //广告渲染失败回调
                NetWorkLogUtil.logE(TAG, " onRenderFail");
                // A render failure is not retried: everything is torn down and then reported.
                onDestroy();

                if (next != null) {
                    next.back(false, "渲染失败:" + i);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //广告渲染成功回调

                NetWorkLogUtil.logE(TAG, " onRenderSuccess");
                NetWorkLogUtil.logE(TAG, "渲染成功");
                viewNativeAd = view;
                mCacheTime = 0;
                isLoadSuccess = true;
                // isProLoad stays true until showAd clears it, so a preLoadAd before the show
                // reports that a load is in progress.
                isProLoad = true;

                if (next != null) {
                    next.back(true, "加载成功");
                }
            }


        });
    }


    /**
     * 取消广告并销毁广告相关资源
     */
    public void cancel() {
        // Can be called more than once; once mNativeAd is null it does nothing, and exceptions
        // from destroy are only printed.
        try {
            if (null != mNativeAd) {
                mNativeAd.destroy();
                mNativeAd = null;
                NetWorkLogUtil.logE(TAG, "cancel 销毁 取消");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回屏幕宽度dp
     *
     * @param context 上下文
     * @return 宽度
     */
    private float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A density of zero or less is treated as 1 to avoid dividing by it.
        if (density <= 0) {
            density = 1;
        }

        // The 0.5 makes the caller's int cast round to the nearest value instead of dropping the
        // fraction.
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }


    /**
     * Resets both flags and releases the SDK ad. The containers are detached and dropped, also
     * when preLoadAd built them and no ad filled them, so a later preLoadAd starts afresh.
     * viewNativeAd is always dropped.
     */
    public void onDestroy() {
        isLoadSuccess = false;
        isProLoad = false;
        cancel();

        //移除已添加到窗口中的广告视图
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            if (layoutContent != null) {
                layoutContent.removeAllViews();
                layoutContent = null;
                viewClose = null;
            }

            if (layoutAll != null) {
                viewGroup.removeView(layoutAll);
                layoutAll = null;
            }
        }
        viewNativeAd = null;
    }


    /**
     * Returns true only when the stored banner_ad_is_show value is exactly "true" and
     * banner_app_ad_id is not empty; missing values default to "" and give false. It checks
     * banner_app_ad_id, not the native position id that preLoadAd requests.
     */
    public static Boolean isAllowShowAdBanner() {
        Boolean isBaoTaAllow = false;
        NetWorkLogUtil.logE(TAG, "showAdBanner");
        String swingAdIsShow = MySPUtilsName.getSP("banner_ad_is_show", "");
        isBaoTaAllow = swingAdIsShow.equals("true");
        if (!isBaoTaAllow) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示Banner广告");
            return isBaoTaAllow;
        }

        String ad_id = MySPUtilsName.getSP("banner_app_ad_id", "");
        if (TextUtils.isEmpty(ad_id)) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，没有可用的Banner广告ID");
            isBaoTaAllow = false;
            return isBaoTaAllow;
        }
        isBaoTaAllow = true;
        return isBaoTaAllow;
    }

}
