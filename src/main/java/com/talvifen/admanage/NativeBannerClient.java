/*
 * Builds a banner overlay pinned to the bottom of the activity's decor view, loads a BeiZi native
 * ad into it and shows it with a close button when asked. preLoadAd must run first. It checks the
 * stored config, clears any earlier ad and overlay, attaches an empty container and starts the
 * request. The listener sets the load flags and reports through the stored next callback. showAd
 * then puts the loaded ad view and the close view inside a gradient layout in that container.
 * Failed requests are retried within a fixed budget. onDestroy resets the flags and removes the
 * overlay when the ad is closed or gives up.
 */
package com.talvifen.admanage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.blankj.utilcode.util.BarUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.shape.layout.ShapeRelativeLayout;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import torbetro.yongsheng.com.R;

public class NativeBannerClient {
    private static final String TAG = "NativeBannerClient";
    /**
     * Host activity, used to build every view, to reach the window's decor view and to create the
     * NativeAd.
     */
    private Activity activity;
    /**
     * 广告代码位 SPACE_ID_BANNER
     */
    private static String SPACE_ID_BANNER = "103452";
    /**
     * 广告请求时长
     */
    private int mTotalTime = 5 * 1000;
    /**
     * Requested ad size in dp. preLoadAd sets it and nativePreLoad passes it to loadAd.
     */
    private int mAdWidth = 0;
    private int mAdHeight = 0;

    /**
     * 注意是否加载完成的标识位问题
     */
    private NativeAd mNativeAd;
    /**
     * Becomes true only in onAdLoaded and is cleared by onDestroy. showAd does nothing visible
     * unless it is true.
     */
    private boolean isLoadSuccess = false;
    /**
     * Set at the start of a request, so later preLoadAd calls report true without starting a new
     * one. onAdShown and onDestroy clear it.
     */
    private boolean isProLoad = false;
    private View viewNativeAd = null;
    /**
     * 缓存次数
     */
    private int mCacheTime = 0;
    /**
     * 缓存最大次数
     */
    private int mMaxCacheTime = 5;
    /**
     * Read from the stored "banner_app_ad_id" value in preLoadAd. The same id is used to create
     * the NativeAd and in every analytics message.
     */
    private String strADPositionID = "";
    /**
     * Navigation bar height in pixels, or 0 when the bar is hidden. It is added to the overlay
     * height and to the content's bottom margin.
     */
    private int mNavBarHeight = 0;

    public NativeBannerClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sizes in dp: the content strip and the requested ad height are 100, and the close button is
     * a 25 by 25 square.
     */
    public static final float NativeBannerHeight = 100;
    public static final float NativeBannerCloseHeight = 25;
    public static final float NativeBannerCloseHeightPX = 20;
    /**
     * layoutAll is attached to the decor view by preLoadAd and holds layoutContent once showAd has
     * run.
     */
    private RelativeLayout layoutAll;
    private FrameLayout layoutContent;
    //  渐变色
    private ShapeRelativeLayout reyContent;
    /**
     * Non-null from the start of a preLoadAd setup until onDestroy. While it is set, preLoadAd
     * refuses to start a new load.
     */
    private View viewClose;
    private ViewGroup viewGroup;

    /**
     * @param isShowBack 是否展示回调
     * @param close      关闭回调
     */
    public void showAd(IPubBack.backParams<Boolean> isShowBack, IPubBack.iBack close) {
        // The config is checked again here, so a banner turned off after preloading is never
        // shown, and neither callback fires.
        if (!isAllowShowAdBanner()) {
            return;
        }
        NetWorkLogUtil.logE(TAG, " showAd");
        if (isLoadSuccess) {
            NetWorkLogUtil.logE(TAG, " showAd  Success");
            this.close = close;
            // Clearing old content first keeps repeated showAd calls from stacking gradient
            // layouts.
            if (layoutContent.getChildCount() > 0) {
                layoutContent.removeAllViews();
            }
            if (reyContent != null) {
                reyContent.removeAllViews();
            }
            if (layoutAll != null && layoutContent != null && viewClose != null) {
                // Removing before adding keeps layoutContent attached exactly once, even when
                // showAd runs several times.
                layoutAll.removeView(layoutContent);
                layoutAll.addView(layoutContent);
                FrameLayout.LayoutParams flayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                viewNativeAd.setLayoutParams(flayoutParams);
                // A new gradient wrapper is made on each call. It holds both the ad view and the
                // close button, so the gradient spans the two of them.
                reyContent = new ShapeRelativeLayout(activity);
                reyContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                reyContent.addView(viewNativeAd);                               //  其他广告内容
                reyContent.addView(viewClose);                                  //  关闭按钮
                reyContent.setBackgroundResource(R.drawable.gradual);           //  渐变色
                //  添加渐变色view，是为了达到真正的View和关闭按钮都同时有渐变色
                layoutContent.addView(reyContent);
                // Returning here stops the false report below from following a successful show.
                isShowBack.back(true);
                return;
            }
            NetWorkLogUtil.logE(TAG, " showAd  false,view加载出错，layoutAll，layoutContent，viewClose有一个为空");
        } else {
            NetWorkLogUtil.logE(TAG, " showAd  false");
        }
        isShowBack.back(false);
    }

    /**
     * Set by showAd and called when the close view is clicked or the SDK reports onAdClosed(View).
     */
    private IPubBack.iBack close;
    /**
     * The preLoadAd callback, kept so the async listener can report the final load result.
     */
    private IPubBack.backParamsMult<Boolean, String> next;

    /**
     * @param nextBack 预加载回调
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
            // onAdLoaded leaves this flag true. After a successful load, this branch answers
            // before the isLoadSuccess check.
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
            //  都没加载，走后面的请求接口
            strADPositionID = MySPUtilsName.getSP("banner_app_ad_id", "106064");
            if (TextUtils.isEmpty(strADPositionID)) {
                NetWorkLogUtil.logE(TAG, "没有可用的原生广告位");
                nextBack.back(false, "没有可用的原生广告位");
                return;
            }
            //  是否走原生广告加载流程
            cancel();
            onDestroy();
            mCacheTime = 0;
            isProLoad = true;
            next = nextBack;
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();
            //  做一个全局布局高度的布局，把广告加入布局里
            //  处理导航栏
            if (BarUtils.isNavBarVisible(activity.getWindow())) {
                mNavBarHeight = SystemUtils.getNavBarHeight();
            } else {
                mNavBarHeight = 0;
            }
            NetWorkLogUtil.logE(TAG, "getNavBarHeight:" + mNavBarHeight);
            // The overlay height is dp2px(120) plus the nav bar height. For example, 360 px plus a
            // 126 px bar gives 486 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(120.0F) + mNavBarHeight);
            params.gravity = Gravity.BOTTOM;
            NetWorkLogUtil.logE(TAG, "params：Height" + params.height);
            // The 100 dp strip is aligned to the bottom and lifted by the nav bar height, so it
            // sits just above the bar. That leaves 20 dp free at the top of layoutAll.
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "contentParams：Height" + contentParams.height);
            //  设置在父容器底部
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            //  广告的间隔加上导航栏高度
            contentParams.setMargins(0, 0, 0, mNavBarHeight);
            layoutAll = new RelativeLayout(activity);
            layoutAll.setLayoutParams(params);
            layoutAll.setGravity(Gravity.RIGHT | Gravity.TOP);
            layoutContent = new FrameLayout(activity);
            layoutContent.setLayoutParams(contentParams);
            // The close view is only built here. showAd places it inside the gradient wrapper.
            viewClose = new View(activity);
            viewClose.setBackgroundResource(R.mipmap.ic_ad_close_sp);
            viewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NativeBannerClient.this.close != null) {
                        NativeBannerClient.this.close.back();
                    }
                    // Clicking close runs the caller's close callback, then tears down the ad and
                    // the overlay.
                    onDestroy();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    SystemUtils.dp2px(NativeBannerCloseHeight), SystemUtils.dp2px(NativeBannerCloseHeight));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.setMargins(0, 0, 0, 0);
            viewClose.setLayoutParams(layoutParams);
            // layoutAll is attached while still empty. Its content appears only after a successful
            // showAd.
            viewGroup.addView(layoutAll);
            //  根据代码加载获取画面宽
            mAdWidth = (int) getScreenWidthDp(activity);
            //  目前固定
            mAdHeight = (int) NativeBannerHeight;
            NetWorkLogUtil.logE(TAG, "params Height:" + SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "mAdWidth:" + mAdWidth + "   mAdHeight:" + mAdHeight);
            nativePreLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预加载
     */
    private void nativePreLoad() {
        NetWorkLogUtil.logE(TAG, " nativePreLoad  当前缓存次数为:" + mCacheTime);
        // getNativeAd creates the SDK object lazily. After cancel, this call builds a fresh one.
        getNativeAd().loadAd(mAdWidth, mAdHeight);
    }

    private NativeAd getNativeAd() {
        if (mNativeAd == null) {
            NetWorkLogUtil.logE(TAG, " Native ad strADPositionID " + strADPositionID);
            mNativeAd = new NativeAd(activity, strADPositionID, new NativeAdListener() {
                @Override
                public void onAdFailed(int code) {
                    //  广告请求失败
                    NetWorkLogUtil.logE(TAG, " Native ad onAdFailed " + code);
                    // With mMaxCacheTime at 5, failures 1 to 4 retry. The fifth failure tears
                    // everything down and reports false. A failure analytics event is sent each
                    // time.
                    mCacheTime++;
                    if (mCacheTime < mMaxCacheTime) {
                        //  例如：请求超多层级5次了，就不在重新请求
                        onlyReCache();
                    } else {
                        onDestroy();
                        if (next != null) {
                            next.back(false, "加载失败:" + code);
                        }
                    }
                    AdBeiZiManager.senceAdMsg("banner", false, "Banner加载失败", strADPositionID);
                }

                @Override
                public void onAdLoaded(View view) {
                    //  广告加载成功
                    NetWorkLogUtil.logE(TAG, " Native ad onAdLoaded");
                    // A success resets the retry count, so a later failure after a reload starts
                    // counting again from zero.
                    mCacheTime = 0;
                    isLoadSuccess = true;
                    isProLoad = true;
                    viewNativeAd = view;
                    if (next != null) {
                        //  开始回调
                        next.back(true, "加载成功");
                    }
                }

                @Override
                public void onAdShown() {
                    NetWorkLogUtil.logE(TAG, " Native ad onAdShown");
                    // Only the shown event sends the success analytics message and clears the
                    // in-progress flag.
                    isProLoad = false;
                    AdBeiZiManager.senceAdMsg("banner", true, "Banner加载成功", strADPositionID);
                }

                @Override
                public void onAdClosed() {
                    NetWorkLogUtil.logE(TAG, " Native ad onAdClosed");
                    // A close without a view tears down without calling the caller's close
                    // callback.
                    onDestroy();
                }

                @Override
                public void onAdClosed(View view) {
                    NetWorkLogUtil.logE(TAG, " Native ad onAdClosed with view");
                    if (close != null) {
                        close.back();
                    }
                    onDestroy();
                }

                @Override
                public void onAdClick() {
                    //  广告point点击
                    NetWorkLogUtil.logE(TAG, " Native ad onAdClick");
                }
            }, mTotalTime, 4);
        }
        return mNativeAd;
    }

    /**
     * 销毁当前广告后重新初始化并加载
     */
    public void onlyReCache() {
        // Destroying the SDK object makes nativePreLoad create a new one with the same id and
        // listener. Flags and views are left as they are.
        cancel();
        NetWorkLogUtil.logE(TAG, "onlyReCache  重新初始化");
        nativePreLoad();
    }

    /**
     * Frees only the SDK object. Flags and the overlay stay untouched, which onDestroy handles.
     */
    public void cancel() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            NetWorkLogUtil.logE(TAG, "cancel 销毁 取消");
        }
    }

    //  获取手机的便于适应的宽度
    private float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // A density of 0 or less falls back to 1, so the division stays defined. For example, 1080
        // px at density 3.0 gives 360.5, which the caller casts to 360.
        float realDensity = density > 0 ? density : 1;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        return (widthPixels / realDensity + 0.5f);
    }

    /**
     * Resets both flags and frees the SDK object. It also detaches the overlay and drops the
     * views, so preLoadAd can rebuild them.
     */
    public void onDestroy() {
        isLoadSuccess = false;
        isProLoad = false;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            // layoutContent and viewClose are cleared whether or not layoutContent holds children.
            if (layoutContent != null) {
                layoutContent.removeAllViews();
            }
            layoutContent = null;
            viewClose = null;
            // layoutAll is removed from the decor view whether or not showAd has added
            // layoutContent.
            if (layoutAll != null) {
                viewGroup.removeView(layoutAll);
                layoutAll = null;
            }
        }
        // The loaded ad view is dropped, so showAd cannot reuse it until another load succeeds.
        viewNativeAd = null;
    }

    /**
     * 判断Banner是否可以显示
     *
     * @return Boolean 是否可以显示广告
     */
    public static Boolean isAllowShowAdBanner() {
        NetWorkLogUtil.logE(TAG, "showAdBanner");
        if (!MySPUtilsName.getSP("banner_ad_is_show", "").equals("true")) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示Banner广告");
            return false;
        }
        if (TextUtils.isEmpty(MySPUtilsName.getSP("banner_app_ad_id", ""))) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，没有可用的Banner广告ID");
            return false;
        }
        return true;
    }
}
