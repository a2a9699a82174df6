/*
 * Loads a native ad through the BeiZi fusion SDK and shows it as a banner pinned below the status
 * bar and title bar of an Activity's window. preLoadAd checks stored settings, builds an empty
 * overlay made of an outer layout, a blue content frame and a close view, adds it to the decor
 * view and starts the load. SDK callbacks then set the load flags, keep the ad view and report
 * through the saved callback, giving up after ten failed attempts in a row. showAd should follow a
 * successful load: it places the ad and the close view in a rounded container inside the overlay.
 * onDestroy resets the flags and removes the overlay so a new preload can start; the close view,
 * both close callbacks and the final failure all call it.
 */
package com.talvifen.admanage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.beizi.ad.R;
import com.beizi.fusion.NativeAd;
import com.beizi.fusion.NativeAdListener;
import com.talvifen.util.IPubBack;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.hjq.shape.layout.ShapeFrameLayout;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class NativeDetailsTopBannerClient {

    public final static float NativeBannerHeight = 80;
    public final static float NativeBannerMarginTop = 0;

    public final static float NativeBannerCloseHeight = 25;
    public final static float NativeBannerMarginBtm = 10;
    public final static float NativeBannerCloseHeightPX = 20;

    private final static String TAG = NativeDetailsBannerClient.class.getSimpleName();

    //广告位ID
    private static String SPACE_ID_BANNER = "103452";
    /**
     * Created lazily by getNativeAd and set to null by cancel and onDestroy, so the next load
     * builds a new instance with the current strADPositionID.
     */
    private NativeAd mNativeAd;

    private Activity activity;

    //广告位加载超时时间
    private int mTotalTime = 5000;
    //拉取广告位的宽
    private int mAdWidth = 0;
    //拉取广告位的高
    private int mAdHeight = 0;
    //把广告View添加到的ViewGroup
    private ViewGroup viewGroup;
    //广告是否加载完成
    private boolean isLoadSuccess = false;
    /**
     * Set when a preload starts and again in onAdLoaded, and cleared only by onAdShown and
     * onDestroy; while it is set, preLoadAd reports success without loading.
     */
    private boolean isProLoad = false;
    //返回广告View
    private View viewNativeAd = null;
    //预先缓存次数
    private int mCacheTime = 0;
    //最多预先缓存次数
    private int mMaxCacheTime = 10;
    //广告位ID
    private String strADPositionID = "";

    //状态栏高度加标题栏高度
    private int mNavBarHeight = 0;
    /**
     * Rebuilt on every showAd; the old one is emptied first because a View can have only one
     * parent, and the ad and close views are added again to the new container.
     */
    private RelativeLayout reyContent;
    private RelativeLayout layoutAll;
    private ShapeFrameLayout layoutContent;
    private View viewClose;
    /**
     * Stored by showAd and called by the close view's click and by onAdClosed(View); onDestroy
     * does not clear it.
     */
    private IPubBack.iBack close;
    /**
     * Kept so the asynchronous SDK callbacks can report the final success or failure of the
     * preload that set it.
     */
    private IPubBack.backParamsMult<Boolean,String> next;

    public NativeDetailsTopBannerClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * When the stored settings disallow banners, this returns without calling isShowBack, so
     * callers get no answer at all in that case.
     */
    public void showAd(IPubBack.backParams<Boolean> isShowBack, IPubBack.iBack close) {
        if (!isAllowShowAdBanner()) {
            return;
        }

        NetWorkLogUtil.logE(TAG, " showAd");

        if (isLoadSuccess) {
            NetWorkLogUtil.logE(TAG, " showAd  Success");
            this.close = close;
            // On a repeat call this drops the container that an earlier showAd left in the content
            // frame.
            if (layoutContent.getChildCount() > 0) {
                layoutContent.removeAllViews();
            }

            if (layoutAll != null && layoutContent != null && viewClose != null ) {
                // preLoadAd creates layoutContent detached from any parent; the first showAd
                // attaches it, and later calls find it already attached.
                if (layoutContent.getParent() == null) {
                    layoutAll.addView(layoutContent);
                }

                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                viewNativeAd.setLayoutParams(lp);
                viewNativeAd.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
                if (reyContent != null) {
                    reyContent.removeAllViews();
                }
                reyContent = new RelativeLayout(activity);
                reyContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                reyContent.addView(viewNativeAd);
                reyContent.addView(viewClose);
                // Clips the ad to a rounded rectangle whose radius is the ad_radis dimension, the
                // same value preLoadAd uses as the content frame's bottom padding.
                reyContent.setClipToOutline(true);
                reyContent.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        int w = view.getWidth();
                        int h = view.getHeight();
                        outline.setRoundRect(0, 0, w, h, (int) (activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_radis)));
                    }
                });
                layoutContent.addView(reyContent);
                isShowBack.back(true);
            }else {
                NetWorkLogUtil.logE(TAG, " showAd  false,view加载出错，layoutAll，layoutContent，viewClose有一个为空");
                isShowBack.back(false);
            }

        } else {
            NetWorkLogUtil.logE(TAG, " showAd  false");
            isShowBack.back(false);
        }
    }

    public void preLoadAd(IPubBack.backParamsMult<Boolean,String> nextBack) {
        try {
            NetWorkLogUtil.logE(TAG, " preLoadAd");
            // viewClose is set when the overlay is built and cleared only by onDestroy. While it
            // is set, a new preload is refused.
            if (viewClose != null){
                NetWorkLogUtil.logE(TAG, "view正在显示中");
                nextBack.back(false, "view正在显示中");
                return;
            }
            if (!isAllowShowAdBanner()) {
                //广告已关闭
                nextBack.back(false, "根据PMS配置不允许加载");
                return;
            }
            // onAdLoaded leaves this flag set until onAdShown, so between those two callbacks this
            // branch answers before the isLoadSuccess check is reached.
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
            strADPositionID = MySPUtilsName.getSP("banner_app_ad_id", "106064");
            if (TextUtils.isEmpty(strADPositionID)) {
                //没有可用的原生广告位
                NetWorkLogUtil.logE(TAG, "没有可用的原生广告位");
                nextBack.back(false, "没有可用的原生广告位");
                return;
            }
            // Discards any old SDK instance and overlay and clears both flags before new views are
            // built.
            cancel();
            onDestroy();
            mCacheTime = 0;
            isProLoad = true;
            next = nextBack;

            // The overlay goes straight onto the decor view, so it is drawn above the activity's
            // content view.
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();

            mNavBarHeight = SystemUtils.getStatusBarHeight();
            NetWorkLogUtil.logE(TAG, "getStatusBarHeight:" +mNavBarHeight);
            // Example: a 72 px status bar plus a 144 px title bar dimension gives 216; the outer
            // layout is then dp2px(100)+216 high, and the 80 dp content frame has a 216 px top
            // margin, so it starts just below the title bar.
            mNavBarHeight = (int) (mNavBarHeight+ activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.title_bar_image_size));
            NetWorkLogUtil.logE(TAG, "getNavBarHeight:" +mNavBarHeight);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(100) + mNavBarHeight);
            params.gravity = Gravity.TOP;
            NetWorkLogUtil.logE(TAG, "params：Height" + params.height);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(80));
            NetWorkLogUtil.logE(TAG, "contentParams：Height" + contentParams.height);
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentParams.setMargins(0,mNavBarHeight,0,0);
            layoutAll = new RelativeLayout(activity);
            layoutAll.setLayoutParams(params);
            layoutAll.setGravity(Gravity.TOP | Gravity.RIGHT);

            layoutContent = new ShapeFrameLayout(activity);
            layoutContent.setLayoutParams(contentParams);
            layoutContent.setBackgroundResource(torbetro.yongsheng.com.R.color.common_blue);
            // Horizontal padding is ad_pading, there is no top padding, and the bottom padding
            // equals the corner radius.
            layoutContent.setPadding((int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_pading)
                    , SystemUtils.dp2px(0)
                    , (int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_pading)
                    , (int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_radis));

            // Built here but only placed into the rounded container by showAd; while this field is
            // non-null, preLoadAd refuses to start.
            viewClose = new View(activity);
            viewClose.setBackgroundResource(torbetro.yongsheng.com.R.mipmap.ic_ad_close_sp);
            viewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close callback runs before onDestroy tears down the overlay.
                    if (close != null) {
                        close.back();
                    }
                    onDestroy();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // A 25 dp square aligned to the right of its RelativeLayout parent, at the top by
            // default.
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(SystemUtils.dp2px(25),SystemUtils.dp2px(25));
            closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewClose.setLayoutParams(closeParams);

            viewGroup.addView(layoutAll);

            //使用屏幕宽度作为广告位的宽
            mAdWidth = (int) getScreenWidthDp(activity);

            // Ad height in the same units as the width, matching the 80 dp content frame.
            mAdHeight = 80;

            NetWorkLogUtil.logE(TAG, "params Height:" +SystemUtils.dp2px(80));

            NetWorkLogUtil.logE(TAG, "mAdWidth:" + mAdWidth + "   mAdHeight:" + mAdHeight);
            nativePreLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses or creates the SDK instance and starts an asynchronous load; the result comes back
     * only through the listener in getNativeAd.
     */
    private void nativePreLoad() {
        NetWorkLogUtil.logE(TAG, " nativePreLoad  当前缓存次数为:" + mCacheTime);
        NativeAd nativeAd = getNativeAd();
        nativeAd.loadAd(mAdWidth, mAdHeight);
    }

    private NativeAd getNativeAd() {
        if (null == mNativeAd) {
            NetWorkLogUtil.logE(TAG, " Native ad strADPositionID " + strADPositionID);
            // mTotalTime (5000) is passed as the SDK load timeout.
            mNativeAd = new NativeAd(activity, strADPositionID, new NativeAdListener() {

                @Override
                public void onAdFailed(int code) {
                    NetWorkLogUtil.logE(TAG, " Native ad onAdFailed " + code);
                    // Example: failures 1 to 9 each build a new instance through onlyReCache; the
                    // tenth makes the count 10, which tears everything down and reports false. The
                    // scene message below is sent for every failure, retries included.
                    mCacheTime++;
                    if (mCacheTime < mMaxCacheTime) {
                        onlyReCache();
                    } else {
                        onDestroy();
                        if (next != null) {
                            next.back(false, "加载失败:" + code);
                        }
                    }
                    AdBeiZiManager.senceAdMsg("detail", false, "Banner加载失败", strADPositionID);
                }

                @Override
                public void onAdLoaded(View view) {
                    NetWorkLogUtil.logE(TAG, " Native ad onAdLoaded");
                    // Resetting the count lets later failures retry the full ten times again.
                    mCacheTime = 0;
                    isLoadSuccess = true;
                    isProLoad = true;
                    viewNativeAd = view;
                    if (next != null) {
                        next.back(true, "加载成功");
                    }
                }

                @Override
                public void onAdShown() {
                    NetWorkLogUtil.logE(TAG, " Native ad onAdShown");
                    isProLoad = false;
                    AdBeiZiManager.senceAdMsg("detail", true, "Banner加载成功", strADPositionID);
                }

                @Override
                public void onAdClosed() {
                    NetWorkLogUtil.logE(TAG, " Native ad onAdClosed");
                    // Unlike the variant with a view below, this one tears down without calling
                    // the close callback.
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
                    NetWorkLogUtil.logE(TAG, " Native ad onAdClick");
                }
            }, mTotalTime, 4);
        }
        return mNativeAd;
    }


    /**
     * 只重新缓存
     */
    public void onlyReCache() {
        // Only the SDK instance is replaced; the overlay, the retry count and the saved callback
        // are kept.
        cancel();
        NetWorkLogUtil.logE(TAG, "onlyReCache  重新初始化");
        nativePreLoad();
    }


    /**
     * Releases only the SDK object; the flags and views are left as they are.
     */
    public void cancel() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            NetWorkLogUtil.logE(TAG, "cancel 销毁 取消");
        }
    }

    /**
     * 获得设备屏幕的宽度(dp)
     */
    private float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        float widthDpi = context.getResources().getDisplayMetrics().widthPixels;
        // Guards the division below against a zero or negative density.
        if (density <= 0) {
            density = 1.0f;
        }
        // Adding 0.5 makes the caller's int cast round to the nearest dp rather than cut toward
        // zero.
        return (widthDpi / density) + 0.5f;
    }

    /**
     * Flags and the ad view are cleared on every call, but the overlay views are released only
     * inside the decor-view check below.
     */
    public void onDestroy() {
        //释放内存
        isLoadSuccess = false;
        isProLoad = false;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            if (layoutContent != null) {
                layoutContent.removeAllViews();
                layoutContent = null;
            }
            viewClose = null;
            // layoutAll is removed from the window whether or not showAd has attached
            // layoutContent.
            if (layoutAll != null) {
                viewGroup.removeView(layoutAll);
                layoutAll = null;
            }
        }
        viewNativeAd = null;
    }

    /**
     * Reads both settings on every call: the show flag must equal exactly "true" and the ad
     * position ID must not be empty; showAd and preLoadAd both depend on this check.
     */
    public static Boolean isAllowShowAdBanner() {
        NetWorkLogUtil.logE(TAG, "showAdBanner");
        String banner_ad_is_show = MySPUtilsName.getSP("banner_ad_is_show", "");
        if (!banner_ad_is_show.equals("true")) {
            //广告已关闭
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示Banner广告");
            return false;
        }
        String strADPositionID = MySPUtilsName.getSP("banner_app_ad_id", "");
        if (TextUtils.isEmpty(strADPositionID)) {
            //没有可用的Banner广告位
            NetWorkLogUtil.logE(TAG, "根据PMS配置，没有可用的Banner广告ID");
            return false;
        }
        return true;
    }
}
