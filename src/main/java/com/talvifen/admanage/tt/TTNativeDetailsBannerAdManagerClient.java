/*
 * Loads one template native ad through the ad SDK and shows it as a fixed-height banner over the
 * top of the activity's decor view, just below the status bar and title bar. preLoadAd checks the
 * stored config flags, builds the overlay container and close button, attaches the container to
 * the decor view and then requests an ad. Failed requests retry up to a limit, and a successful
 * render keeps the ad view and reports through the stored callback. showAd must be called after
 * that success: it wraps the rendered view and the close button in a rounded container inside the
 * content area. The isProLoad and isLoadSuccess flags, and whether viewClose is set, decide
 * whether a new load may start, and onDestroy resets them and removes the overlay.
 */
package com.talvifen.admanage.tt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.beizi.ad.R;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talvifen.util.IPubBack;
import com.talvifen.util.IPubBack.backParams;
import com.talvifen.util.IPubBack.iBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.hjq.shape.layout.ShapeRelativeLayout;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.talvifen.admanage.AdBeiZiManager.senceAdMsg;
import static com.network.retrofit.utils.NetWorkLogUtil.logE;

/**
 * 明细详情 原生广告 banner 这里使用 信息流模板,并且手动控制显示高度为100
 */
public class TTNativeDetailsBannerAdManagerClient {

    private static final String TAG = "TTNativeDetailsBannerAdManagerClient";
    private Activity activity;
    /**
     * Expected ad size in dp passed to the ad request: the width is the screen width in dp and the
     * height is NativeBannerHeight.
     */
    private int mAdWidth = 0;
    private int mAdHeight = 0;
    /**
     * Outer overlay added to the decor view; its height is 120dp plus mNavBarHeight, and it only
     * receives layoutContent in showAd.
     */
    private RelativeLayout layoutAll;
    private FrameLayout layoutContent;
    private ShapeRelativeLayout reyContent;
    /**
     * A non-null value means an overlay has been built, and preLoadAd then refuses to load again
     * until onDestroy clears it.
     */
    private View viewClose;
    /**
     * Set only when rendering succeeds; showAd reads it and clears it, so each rendered ad is
     * shown at most once.
     */
    private boolean isLoadSuccess = false;
    private boolean isProLoad = false;
    private TTNativeExpressAd.ExpressAdInteractionListener mExpressAdInteractionListener;
    private TTNativeExpressAd mNativeAd;
    private View viewNativeAd = null;
    /**
     * Counts failed requests in a row; with mMaxCacheTime at 5, attempts run at counts 0 to 4, so
     * there are at most five requests before giving up.
     */
    private int mCacheTime = 0;
    // 最大的 缓存次数
    private int mMaxCacheTime = 5;
    // 原生广告位id
    private String strADPositionID = "956105546";

    /**
     * Top offset for the banner: the status bar height plus the title bar image dimension, in
     * pixels.
     */
    private int mNavBarHeight = 0;
    private ViewGroup viewGroup;
    private iBack close;
    /**
     * Load result callback stored by preLoadAd and called later from the asynchronous SDK
     * callbacks.
     */
    private IPubBack.backParamsMult<Boolean, String> next;
    public static final float NativeBannerMarginTop = 0.0f;
    /**
     * Height in dp of both the visible banner area and the requested ad height.
     */
    public static final float NativeBannerHeight = 100.0f;

    public static final float NativeBannerCloseHeightPX = 20.0f;
    public static final float NativeBannerCloseHeight = 25.0f;

    public TTNativeDetailsBannerAdManagerClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows a previously rendered ad and reports true through isShowBack only if it could be
     * placed; without a successful render it reports false.
     */
    public void showAd(final backParams<Boolean> isShowBack, iBack backClose) {
        // 如果不允许展示广告的话，直接返回
        if (!TTNativeDetailsBannerAdManagerClient.isAllowShowAdBanner()) {
            return;
        }
        logE(TAG, " showAd");
        if (isLoadSuccess) {
            isProLoad = false;
            isLoadSuccess = false;
            senceAdMsg("banner", true, "Banner加载成功", strADPositionID);
            logE(TAG, " showAd  Success");
            this.close = backClose;
            // Clears any earlier content so the content area holds only the new rounded container.
            if (layoutContent.getChildCount() > 0) {
                layoutContent.removeAllViews();
            }
            if (layoutAll != null && layoutContent != null && viewClose != null) {
                // layoutContent is attached to the overlay only here, so before showAd the overlay
                // added during preload stays empty.
                layoutAll.addView(layoutContent);
                FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                viewNativeAd.setLayoutParams(viewParams);
                viewNativeAd.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                // A new rounded wrapper is built on each show, holding the ad view with the close
                // button on top.
                reyContent = new ShapeRelativeLayout(activity);
                reyContent.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                reyContent.addView(viewNativeAd);
                reyContent.addView(viewClose);

                // Clipping to a rounded-rectangle outline sized to the view's current width and
                // height gives the ad rounded corners, using the ad_radis dimension as the radius.
                reyContent.setClipToOutline(true);
                reyContent.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect(
                                0,
                                0,
                                view.getWidth(),
                                view.getHeight());
                        outline.setRoundRect(rect, (int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_radis));
                    }
                });
                layoutContent.addView(reyContent);
                isShowBack.back(true);
            } else {
                logE(TAG, " showAd  false," +
                        "view加载出错，layoutAll，layoutContent，viewClose有一个为空");
                isShowBack.back(false);
            }
        } else {
            logE(TAG, " showAd  false");
            isShowBack.back(false);
        }
    }

    /**
     * Order of checks: an existing overlay, then config permission, then a load in progress or
     * already cached; only after these does it tear down old state and start a new request.
     */
    public void preLoadAd(IPubBack.backParamsMult<Boolean, String> nextBack) {

        try {
            logE(TAG, " preLoadAd");
            if (viewClose != null) {
                logE(TAG, "view正在显示中");
                nextBack.back(false, "view正在显示中");
                return;
            }

            if (!TTNativeDetailsBannerAdManagerClient.isAllowShowAdBanner()) {
                nextBack.back(false, "根据PMS配置不允许加载");
                return;
            }
            if (isProLoad) {
                logE(TAG, "正在加载中");
                nextBack.back(true, "正在加载中");
                return;
            }
            if (isLoadSuccess) {
                logE(TAG, "已加载缓存成功");
                nextBack.back(true, "已加载缓存成功");
                return;
            }

            // The ad position id comes from stored preferences, with a built-in default when none
            // is stored.
            strADPositionID = MySPUtilsName.getSP("android_page_tt", "956105546");
            if (TextUtils.isEmpty(strADPositionID)) {
                logE(TAG, "没有可用的原生广告位");
                nextBack.back(false, "没有可用的原生广告位");
                return;
            }

            // 清除掉之前的 banner 广告
            cancel();
            onDestroy();
            mCacheTime = 0;
            // 准备开始了
            isProLoad = true;
            next = nextBack;
            //获取状态栏高度
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            mNavBarHeight = SystemUtils.getStatusBarHeight();
            logE(TAG, "getStatusBarHeight:" + mNavBarHeight);
            mNavBarHeight = (int) (mNavBarHeight + activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.title_bar_image_size));
            logE(TAG, "getNavBarHeight:" + mNavBarHeight);
            // The outer overlay is 120dp plus the bar offset, so it covers the bars and leaves
            // room for the 100dp banner below them.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MATCH_PARENT, SystemUtils.dp2px(120.0f) + mNavBarHeight);
            params.gravity = Gravity.TOP;

            logE(TAG, "params：Height" + params.height);

            // 展示的区域
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(NativeBannerHeight));

            logE(TAG, "contentParams：Height" + contentParams.height);

            contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The top margin equal to mNavBarHeight puts the banner directly under the status bar
            // and title bar.
            contentParams.setMargins(0,
                    mNavBarHeight,
                    0,
                    0);
            // 整个
            layoutAll = new RelativeLayout(activity);
            layoutAll.setLayoutParams(params);
            layoutAll.setGravity(Gravity.RIGHT | Gravity.TOP);
            layoutContent = new ShapeFrameLayout(activity);
            layoutContent.setLayoutParams(contentParams);
            layoutContent.setBackgroundResource(torbetro.yongsheng.com.R.color.common_blue);
            layoutContent.setPadding((int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_pading), SystemUtils.dp2px(0), (int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_pading), 0);
            // 关闭
            viewClose = new View(activity);
            viewClose.setBackgroundResource(torbetro.yongsheng.com.R.mipmap.ic_ad_close_sp);
            viewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing notifies the caller first and then removes the overlay and destroys
                    // the ad.
                    if (close != null) {
                        close.back();
                    }
                    onDestroy();
                }
            });
            RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(
                    SystemUtils.dp2px(NativeBannerCloseHeight),
                    SystemUtils.dp2px(NativeBannerCloseHeight));
            cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewClose.setLayoutParams(cParams);

            // The empty overlay is attached before the ad request, so it is already in place when
            // showAd fills it.
            viewGroup.addView(layoutAll);

            mAdWidth = (int) getScreenWidthDp(activity);
            mAdHeight = ((int) NativeBannerHeight);
            logE(TAG, "params Height:" + SystemUtils.dp2px(NativeBannerHeight));
            logE(TAG, "mAdWidth:" + mAdWidth + "   mAdHeight:" + mAdHeight);
            // Listeners must exist before loading, because showDrawAd attaches
            // mExpressAdInteractionListener to the loaded ad.
            initListeners();
            nativePreLoad();

        } catch (Exception e) {
            // Exceptions are only printed, so nextBack may never be called on this path.
            e.printStackTrace();
        }
    }

    /**
     * Requests one template ad of the stored size; on an error or an empty result it calls itself
     * again until mCacheTime reaches mMaxCacheTime, then tears down and reports failure.
     */
    private void nativePreLoad() {
        logE(TAG, " nativePreLoad  当前缓存次数为:" + mCacheTime);
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            // 创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(strADPositionID)//广告位id
                    .setExpressViewAcceptedSize(mAdWidth, mAdHeight) // 期望模板广告view的size,单位dp
                    .setAdCount(1) //请求广告数量为1
                    .build();
            mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    logE(TAG, "draw load fail, errCode: " + code + ", errMsg: " + message);
                    // Example: after the fifth failure mCacheTime becomes 5, which is not less
                    // than 5, so the overlay is destroyed and next gets false.
                    mCacheTime++;
                    if (mCacheTime < mMaxCacheTime) {
                        nativePreLoad();
                    } else {
                        onDestroy();
                        if (next != null) {
                            next.back(false, "加载失败:" + code);
                        }
                    }
                    // The failure message is sent on every failed attempt, including those that
                    // are retried.
                    senceAdMsg("banner", false, "Banner加载失败", strADPositionID);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        logE(TAG, "draw load success, but list is null");

                        mCacheTime++;
                        if (mCacheTime < mMaxCacheTime) {
                            nativePreLoad();
                        } else {
                            onDestroy();
                            if (next != null) {
                                next.back(false, "加载失败:draw load success, but list is null");
                            }
                        }
                        senceAdMsg("banner", false, "Banner加载失败", strADPositionID);

                        return;
                    }
                    logE(TAG, "draw load success 代表广告加载成功");
                    // Only the first ad in the list is used.
                    mNativeAd = ads.get(0);


                    showDrawAd();
                }
            });

    }

    /**
     * 展示draw的banner广告,需要等加载完成后再调用
     */
    private void showDrawAd() {

        if (mNativeAd == null) {
            logE(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mNativeAd.setExpressInteractionListener(mExpressAdInteractionListener);
        // Rendering runs asynchronously, and its result arrives through onRenderSuccess or
        // onRenderFail.
        mNativeAd.render();
    }

    /**
     * 设置广告交互监听回调
     */
    private void initListeners() {

        mExpressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                logE(TAG, "广告被点击");

            }

            @Override
            public void onAdShow(View view, int type) {
                logE(TAG, "广告展示");

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + msg);
                logE(TAG, msg + " code:" + code);
                // A render failure does not retry; it tears down and reports failure at once.
                onDestroy();
                if (next != null) {
                    next.back(false, "渲染失败:" + code);
                }

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render success:");
                logE(TAG, "渲染成功");
                // Keeps the rendered view for showAd and resets the retry count.
                viewNativeAd = view;
                mCacheTime = 0;
                isLoadSuccess = true;
                // With both flags true, a later preLoadAd call returns through the in-progress
                // check before it reaches the cached check.
                isProLoad = true;

                if (next != null) {
                    next.back(true, "加载成功");
                }
            }
        };
    }

    /**
     * Destroys the SDK ad object if present; it leaves views and flags alone.
     */
    public void cancel() {

        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            logE(TAG, "cancel 销毁 取消");
        }
    }

    /**
     * Converts the screen width to dp and adds 0.5 so the caller's int cast rounds: 1080px at
     * density 3 gives 360.5, which becomes 360. A density of zero or less is treated as 1.
     */
    private float getScreenWidthDp(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        if (density <= 0) {
            density = 1;
        }
        return (displayMetrics.widthPixels / density) + 0.5f;
    }

    /**
     * Resets both flags, destroys the ad and detaches the overlay; views are only cleared while
     * the decor view has children.
     */
    public void onDestroy() {
        isLoadSuccess = false;
        isProLoad = false;
        cancel();
        if (viewGroup != null) {
            if (viewGroup.getChildCount() > 0) {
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
        }
        viewNativeAd = null;
    }

    /**
     * 判断当前是否配置允许显示banner广告
     */
    public static Boolean isAllowShowAdBanner() {
        Boolean isAllow = false;
        logE(TAG, "showAdBanner");
        // 判断是否需要展示广告
        String isRequest = MySPUtilsName.getSP(
                "banner_ad_is_show", "");
        if (!isRequest.equals("true")) {
            logE(TAG, "根据PMS配置，不展示Banner广告");
            return isAllow;
        }
        // 判断当前是否有可用的banner 广告位置
        String ad_id = MySPUtilsName.getSP(
                "banner_app_ad_id", "");
        if (TextUtils.isEmpty(ad_id)) {
            logE(TAG, "根据PMS配置，没有可用的Banner广告ID");
            return isAllow;
        }
        return true;
    }
}
