/*
 * Loads and shows a native express banner pinned to the bottom of the screen through TTAdSdk,
 * gated by stored switches that isAllowShowAdBanner reads. preLoadAd must run first: it resets
 * earlier state and adds an empty bottom container to the activity's decor view. nativePreLoad
 * then requests one ad, retrying on failure, and the interaction listener renders it and reports
 * the result through the stored next callback. showAd then places the rendered view and a close
 * button inside the container. The close button, a render failure and exhausted retries all go
 * through onDestroy, which drops the ad, removes the container and clears the flags so a new
 * preLoadAd can begin.
 */
package com.talvifen.admanage.tt;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.BarUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talvifen.admanage.AdBeiZiManager;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

import torbetro.yongsheng.com.R;

//客户端
public class TTNativeBannerAdManagerClient {

    /**
     * Heights are in dp and go through SystemUtils.dp2px. NativeBannerHeight is also the accepted
     * express height passed to the SDK, and NativeBannerCloseHeightPX is added to it as dp for the
     * outer container.
     */
    public static final float NativeBannerHeight = 100, NativeBannerCloseHeight = 25, NativeBannerCloseHeightPX = 20;
    private static final String TAG = "TTNativeBannerAdManagerClient";

    private TTNativeExpressAd mNativeAd;
    private int mAdWidth = 0, mAdHeight = 0;
    private TTNativeExpressAd.ExpressAdInteractionListener mExpressAdInteractionListener;
    /**
     * isLoadSuccess becomes true only after a successful render. isProLoad is set when a request
     * starts and again on render success, and is cleared by showAd and onDestroy. preLoadAd checks
     * isProLoad before isLoadSuccess.
     */
    private boolean isLoadSuccess = false, isProLoad = false;
    private View viewNativeAd = null;
    private Activity activity;
    /**
     * mCacheTime counts failed attempts in the current cycle. With mMaxCacheTime 5 the fifth
     * failure stops retrying, so at most five requests are made.
     */
    private int mCacheTime = 0, mMaxCacheTime = 5;
    private String strADPositionID = "YOUR_TT_AD_CODE_ID";
    /**
     * Kept so the asynchronous load and render callbacks can report the preload result. It is
     * replaced on each preload that gets past the guards.
     */
    private IPubBack.backParamsMult<Boolean, String> next;
    private IPubBack.iBack close;
    private ViewGroup viewGroup;
    private ShapeRelativeLayout reyContent;
    private FrameLayout layoutContent;
    private RelativeLayout layoutAll;
    private View viewClose;
    private int mNavBarHeight = 0;

    public TTNativeBannerAdManagerClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing, not even calling isShowBack, when the stored switches disallow banners.
     * Otherwise it reports true only if a render has succeeded and the containers exist.
     */
    public void showAd(IPubBack.backParams<Boolean> isShowBack, IPubBack.iBack close) {
        if (!isAllowShowAdBanner()) {
            return;
        }

        NetWorkLogUtil.logE(TAG, " showAd");
        if (isLoadSuccess) {
            isProLoad = false;
            AdBeiZiManager.senceAdMsg("banner", true, "Banner加载成功", strADPositionID);
            NetWorkLogUtil.logE(TAG, " showAd  Success");
            this.close = close;

            // The previous viewNativeAd and viewClose must be detached from the old reyContent
            // before they are added to a new one, since Android throws when a View that still has
            // a parent is added again.
            if (layoutContent.getChildCount() > 0) {
                if (reyContent != null) {
                    reyContent.removeAllViews();
                }
                layoutContent.removeAllViews();
            }

            if (layoutAll == null || layoutContent == null || viewClose == null) {
                NetWorkLogUtil.logE(TAG, " showAd  false,view加载出错，layoutAll，layoutContent，viewClose有一个为空");
                isShowBack.back(false);
                return;
            }

            // preLoadAd adds only layoutAll to the decor view, so the banner content first becomes
            // visible here, when layoutContent is attached.
            if (layoutContent.getParent() == null) {
                layoutAll.addView(layoutContent);
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            viewNativeAd.setLayoutParams(layoutParams);

            // A fresh wrapper on each call holds the ad view, which fills the content area, and
            // the close button, which is aligned to its top right.
            reyContent = new ShapeRelativeLayout(activity);
            reyContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            reyContent.addView(viewNativeAd);
            reyContent.addView(viewClose);
            reyContent.setBackgroundResource(R.drawable.gradual);
            layoutContent.addView(reyContent);
            isShowBack.back(true);
        } else {
            NetWorkLogUtil.logE(TAG, " showAd  false");
            isShowBack.back(false);
        }
    }

    /**
     * Reports false when containers from an earlier preload still exist, when banners are
     * disallowed or when the position id is empty. Reports true at once when a load is under way
     * or already done. A new cycle starts only past these checks; any exception is printed and
     * nextBack is not called.
     */
    public void preLoadAd(IPubBack.backParamsMult<Boolean, String> nextBack) {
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

            strADPositionID = (MySPUtilsName.getSP("android_page_tt", "YOUR_TT_AD_CODE_ID"));
            // TextUtils.isEmpty rejects null as well as an empty string.
            if (TextUtils.isEmpty(strADPositionID)) {
                NetWorkLogUtil.logE(TAG, "没有可用的原生广告位");
                nextBack.back(false, "没有可用的原生广告位");
                return;
            }


            // Clears any earlier ad and containers and resets both flags before the new cycle
            // starts.
            cancel();
            onDestroy();

            mCacheTime = 0;
            isProLoad = true;
            next = nextBack;
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();


            //判断是否存在虚拟按键
            mNavBarHeight = BarUtils.isNavBarVisible(activity.getWindow()) ? SystemUtils.getNavBarHeight() : 0;
            NetWorkLogUtil.logE(TAG, "getNavBarHeight:" + mNavBarHeight);


            // The outer container is dp2px(100 + 20) pixels plus the nav bar height, pinned to the
            // bottom of the decor view. The 100dp content area sits at its bottom and is kept
            // above the nav bar by its bottom margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(NativeBannerHeight + NativeBannerCloseHeightPX) + mNavBarHeight);
            params.gravity = Gravity.BOTTOM;
            NetWorkLogUtil.logE(TAG, "params：" + "Height" + params.height);

            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "contentParams：" + "Height" + rParams.height);
            rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rParams.setMargins(0, 0, 0, mNavBarHeight);

            layoutAll = new RelativeLayout(activity);
            layoutAll.setLayoutParams(params);
            layoutAll.setGravity(Gravity.RIGHT | Gravity.TOP);

            layoutContent = new FrameLayout(activity);
            layoutContent.setLayoutParams(rParams);

            //关闭按钮
            viewClose = new View(activity);

            viewClose.setBackgroundResource(R.mipmap.ic_ad_close_sp);
            // Closing runs the caller's close callback first. onDestroy then removes the container
            // and clears viewClose, so the next preLoadAd passes its first guard.
            viewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (close != null) {
                        close.back();
                    }
                    onDestroy();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(SystemUtils.dp2px(NativeBannerCloseHeight), SystemUtils.dp2px(NativeBannerCloseHeight));
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.setMargins(0, 0, 0, 0);

            viewClose.setLayoutParams(params2);

            // layoutAll is added now, while still empty, so onDestroy can later remove it by
            // reference; the ad content is attached only in showAd.
            viewGroup.addView(layoutAll);

            // getScreenWidthDp adds 0.5 before this cast, so the width rounds to the nearest dp.
            mAdWidth = (int) getScreenWidthDp(activity);//根据实际屏幕宽来计算！
            mAdHeight = (int) (NativeBannerHeight);
            NetWorkLogUtil.logE(TAG, "params Height:" + SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "mAdWidth:" + mAdWidth + "   mAdHeight:" + mAdHeight);

            // initListeners must run before nativePreLoad, because showDrawAd hands
            // mExpressAdInteractionListener to the ad and render results arrive only through it.
            initListeners();
            nativePreLoad();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a slot for one ad and creates a new TTAdNative from the activity.
     */
    private void nativePreLoad() {
        NetWorkLogUtil.logE(TAG, " nativePreLoad  当前缓存次数为:" + mCacheTime);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(strADPositionID)
                .setExpressViewAcceptedSize(mAdWidth, mAdHeight) //期望模板广告view的size,单位dp
                .setAdCount(1) //请求广告数量为1条
                .build();
        //请求广告，对请求回调的广告作渲染处理
        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                NetWorkLogUtil.logE(TAG, "draw load fail, errCode: " + code + ", errMsg: " + message);
                // Retries recurse from inside the callback. Counts 1 to 4 retry, and the fifth
                // failure destroys everything and reports false. The failure event goes to
                // AdBeiZiManager on every failure, including the retried ones.
                mCacheTime++;
                if (mCacheTime < mMaxCacheTime) {
                    nativePreLoad();
                } else {
                    onDestroy();
                    if (next != null) {
                        next.back(false, "加载失败:" + code);
                    }
                }
                AdBeiZiManager.senceAdMsg("banner", false, "Banner加载失败", strADPositionID);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is counted and retried the same way as an error.
                if (ads == null || ads.size() == 0) {
                    NetWorkLogUtil.logE(TAG, "draw load success, but list is null");
                    mCacheTime++;
                    if (mCacheTime < mMaxCacheTime) {
                        nativePreLoad();
                    } else {
                        onDestroy();
                        if (next != null) {
                            next.back(false, "加载失败:draw load success, but list is null");
                        }
                    }
                    AdBeiZiManager.senceAdMsg("banner", false, "Banner加载失败", strADPositionID);
                    return;
                }
                NetWorkLogUtil.logE(TAG, "draw load success 代表广告加载成功");
                // Only the first ad is used, since the slot asks for one, and rendering starts at
                // once.
                mNativeAd = ads.get(0);
                showDrawAd();
            }
        });
    }

    /**
     * Rendering runs asynchronously, and its success or failure comes back through onRenderSuccess
     * or onRenderFail.
     */
    private void showDrawAd() {
        if (mNativeAd == null) {
            NetWorkLogUtil.logE(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
            return;
        }
        mNativeAd.setExpressInteractionListener(mExpressAdInteractionListener);
        //调用render开始渲染广告
        mNativeAd.render();
    }

    private void initListeners() {
        mExpressAdInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                NetWorkLogUtil.logE(TAG, "广告被点击");
            }

            @Override
            public void onAdShow(View view, int type) {
                NetWorkLogUtil.logE(TAG, "广告展示");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure tears down the ad and its views, resets the flags and reports
                // false to next.
                Log.e("ExpressView", "render fail:" + (msg));
                NetWorkLogUtil.logE(TAG, msg + " code:" + code);
                onDestroy();
                if (next != null) {
                    next.back(false, "render fail:" + code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.e("ExpressView", "render success:");
                NetWorkLogUtil.logE(TAG, "渲染成功");
                // The rendered view is kept here for showAd to place, and the retry counter goes
                // back to zero.
                viewNativeAd = view;

                mCacheTime = 0;
                isLoadSuccess = true;
                isProLoad = true;

                if (next != null) {
                    next.back(true, "加载成功");
                }
            }

        };
    }

    /**
     * 销毁广告
     */
    public void cancel() {
        // Once mNativeAd is null, a further call does nothing.
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            NetWorkLogUtil.logE(TAG, "cancel 销毁 取消");
        }
    }

    /**
     * 获取屏幕的宽度dp值
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    private float getScreenWidthDp(Context context) {
        // A non-positive density falls back to 1 to avoid dividing by zero. For example, 1080
        // pixels at density 2.75 gives 392.7 + 0.5 = 393.2, which the caller casts to 393.
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }

    public void onDestroy() {
        isLoadSuccess = false;
        isProLoad = false;
        cancel();
        // The views are released only when the decor view has children. viewClose is nulled
        // together with layoutContent, which reopens preLoadAd's first guard.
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

    //根据PMS配置判断是否允许展示Banner广告
    public static Boolean isAllowShowAdBanner() {
        NetWorkLogUtil.logE(TAG,"showAdBanner");
        Boolean bol = false;

        // Both stored values must be set: banner_ad_is_show must equal the exact string true, and
        // banner_app_ad_id must be non-empty; otherwise false is returned.
        if (!("true".equals(MySPUtilsName.getSP("banner_ad_is_show", "")))) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示Banner广告");
            return bol;
        }

        if (TextUtils.isEmpty(MySPUtilsName.getSP("banner_app_ad_id", ""))) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，没有可用的Banner广告ID");
            return bol;
        }

        return true;
    }
}
