/*
 * Builds a banner overlay pinned to the top of the activity window and fills it with a native ad.
 * preLoadAd checks the stored config flags, builds an empty container tree, attaches it to the
 * decor view and starts a load. The listener callbacks then retry failed loads up to a cap and
 * report through the stored callback. Once loading succeeds, showAd puts the ad view and a close
 * button into a rounded container. onDestroy resets the flags, destroys the ad object and detaches
 * the overlay, and the close button and both close callbacks lead into it.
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

public class NativeDetailsBannerClient {

    private static final String TAG = "NativeDetailsBannerClient";
    private Activity activity;//当前上下文
    private NativeAd mNativeAd;//原生广告位
    /**
     * Passed unchanged to the NativeAd constructor in getNativeAd, together with the literal 4.
     */
    private int mTotalTime = 5000;
    /**
     * Width and height given to loadAd, both in dp: the width comes from getScreenWidthDp and the
     * height from NativeBannerHeight.
     */
    private int mAdWidth = 0;
    private int mAdHeight = 0;

    /**
     * Side length in dp of the square close view.
     */
    public static final float NativeBannerCloseHeight = 25;
    public static final float NativeBannerCloseHeightPX = 20;
    public static final float NativeBannerMarginTop = 0;
    /**
     * Height in dp of the ad content area; it is also the height requested from the ad load.
     */
    public static final float NativeBannerHeight = 80;
    private boolean isLoadSuccess = false;//是否加载成功
    /**
     * Set when a load starts and left true through onAdLoaded; only onAdShown or onDestroy clears
     * it. Until then preLoadAd answers true with the "loading" message.
     */
    private boolean isProLoad = false;//是否正在加载


    /**
     * Set by onAdLoaded; showAd relies on it being non-null whenever isLoadSuccess is true.
     */
    private View viewNativeAd = null;

    //以下-------ViewGroup树
    private ViewGroup viewGroup;
    private RelativeLayout layoutAll;
    private ShapeFrameLayout layoutContent;
    private View viewClose;
    private RelativeLayout reyContent;
    //以上-------ViewGroup树

    private int mCacheTime = 0;//重新加载次数
    /**
     * With 10, onAdFailed retries after failures 1 through 9 and gives up on the 10th.
     */
    private int mMaxCacheTime = 10;//最多加载次数

    /**
     * Read from the stored config in preLoadAd and used by getNativeAd when it creates a NativeAd,
     * so it must be set before any load.
     */
    private String strADPositionID = "";


    /**
     * Despite the name, this holds the status bar height plus the title bar image dimension, in
     * px, and is used as the content's top margin.
     */
    private int mNavBarHeight = 0;


    public NativeDetailsBannerClient(Activity activity) {
        this.activity = activity;
    }

    private static String SPACE_ID_BANNER = "103452";//banner广告位id

    //关闭广告回调
    private IPubBack.iBack close;
    //加载结果回调
    private IPubBack.backParamsMult<Boolean, String> next;

    //显示广告
    public void showAd(IPubBack.backParams<Boolean> isShowBack, IPubBack.iBack close) {
        // Checked again here so that turning the flag off after preloading blocks the show;
        // isShowBack is not called on this path.
        if (!isAllowShowAdBanner()) {
            return;
        }
        NetWorkLogUtil.logE(TAG, " showAd");
        if (isLoadSuccess) {
            NetWorkLogUtil.logE(TAG, " showAd  Success");
            this.close = close;

            // A view can have only one parent, so the old reyContent is emptied to free
            // viewNativeAd and viewClose before they are added to a new container. Without this,
            // the addView calls below would throw.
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

            // preLoadAd never adds layoutContent to layoutAll, so the first showAd attaches it
            // here.
            if (layoutContent.getParent() == null) {
                layoutAll.addView(layoutContent);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            viewNativeAd.setLayoutParams(params);
            viewNativeAd.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));


            // reyContent is rebuilt on every show. viewClose is added after the ad, so it draws on
            // top, and its params from preLoadAd align it to the right.
            reyContent = new RelativeLayout(activity);
            reyContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            reyContent.addView(viewNativeAd);
            reyContent.addView(viewClose);

            //解决内容圆角切割的问题
            reyContent.setClipToOutline(true);
            reyContent.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is computed from the view's current size, so the rounded clip
                    // follows any layout change.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_radis));
                }
            });


            layoutContent.addView(reyContent);

            isShowBack.back(true);
        } else {
            NetWorkLogUtil.logE(TAG, " showAd  false");
            isShowBack.back(false);
        }
    }


    //预加载流程
    public void preLoadAd(final IPubBack.backParamsMult<Boolean, String> nextBack) {
        try {
            NetWorkLogUtil.logE(TAG, " preLoadAd");
            // viewClose is only cleared by onDestroy. A non-null value means an earlier overlay is
            // still in place.
            if (viewClose != null) {
                NetWorkLogUtil.logE(TAG, "view正在显示中");
                nextBack.back(false, "view正在显示中");
                return;
            }
            if (!isAllowShowAdBanner()) {
                nextBack.back(false, "根据PMS配置不允许加载");
                return;
            }
            // Both this check and the cached-success check report true, so callers treat an
            // in-flight load as usable.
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
            // isAllowShowAdBanner has already rejected a missing or empty value for this key, so
            // the default and the empty check rarely decide anything.
            strADPositionID = MySPUtilsName.getSP("banner_app_ad_id", "106064");
            if (TextUtils.isEmpty(strADPositionID)) {
                NetWorkLogUtil.logE(TAG, "没有可用的原生广告位");
                nextBack.back(false, "没有可用的原生广告位");
                return;
            }
            // Clears any leftover ad object and overlay before a new tree is built. onDestroy
            // resets both flags, so isProLoad must be set after it.
            cancel();
            onDestroy();
            mCacheTime = 0;
            isProLoad = true;
            next = nextBack;

            // The decor view is the root, so the overlay sits above all activity content.
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();

            mNavBarHeight = SystemUtils.getStatusBarHeight();
            NetWorkLogUtil.logE(TAG, "getStatusBarHeight:" + mNavBarHeight);
            // The float is cast back to int by the compound assignment. Example: a 72 px status
            // bar plus a 144 px dimension gives 216.
            mNavBarHeight += activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.title_bar_image_size);
            NetWorkLogUtil.logE(TAG, "getNavBarHeight:" + mNavBarHeight);

            // Example at density 3 with mNavBarHeight 216: the outer height is 300 + 216 = 516 px,
            // and the 80 dp content (240 px) sits below a 216 px top margin.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    SystemUtils.dp2px(100) + mNavBarHeight);
            params.gravity = Gravity.TOP;
            NetWorkLogUtil.logE(TAG, "params：" + "Height" + params.height);

            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "contentParams：" + "Height" + contentParams.height);
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentParams.setMargins(0, mNavBarHeight, 0, 0);

            layoutAll = new RelativeLayout(activity);
            layoutAll.setLayoutParams(params);
            layoutAll.setGravity(Gravity.TOP | Gravity.RIGHT);


            layoutContent = new ShapeFrameLayout(activity);
            layoutContent.setLayoutParams(contentParams);
            layoutContent.setBackgroundResource(torbetro.yongsheng.com.R.color.common_blue);
            // Only horizontal padding is applied; top and bottom stay 0.
            layoutContent.setPadding((int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_pading), SystemUtils.dp2px(0), (int) activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_pading), 0);

            viewClose = new View(activity);
            viewClose.setBackgroundResource(torbetro.yongsheng.com.R.mipmap.ic_ad_close_sp);
            viewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The caller is notified first, then onDestroy removes the overlay and the ad
                    // object.
                    if (close != null) {
                        close.back();
                    }
                    onDestroy();
                }
            });
            // A 25 dp square pinned to the right edge of reyContent.
            RelativeLayout.LayoutParams src2uid = new RelativeLayout.LayoutParams(SystemUtils.dp2px(NativeBannerCloseHeight),
                    SystemUtils.dp2px(NativeBannerCloseHeight));
            src2uid.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewClose.setLayoutParams(src2uid);

            // The container is attached while still empty; layoutContent only joins it in showAd.
            viewGroup.addView(layoutAll);


            // Example: 1080 px at density 3.0 gives 360 + 0.5 = 360.5, which the cast truncates to
            // 360. The added 0.5 rounds to the nearest dp.
            mAdWidth = (int) getScreenWidthDp(activity);

            mAdHeight = (int) NativeBannerHeight;
            NetWorkLogUtil.logE(TAG, "params Height:" + SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "mAdWidth:" + mAdWidth + "   mAdHeight:" + mAdHeight);

            nativePreLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //加载原生广告位
    private void nativePreLoad() {
        NetWorkLogUtil.logE(TAG, " nativePreLoad  " + "当前缓存次数为:" + mCacheTime);
        // getNativeAd creates an instance on demand, so after cancel each retry builds a new
        // NativeAd with the current strADPositionID.
        getNativeAd().loadAd(mAdWidth, mAdHeight);
    }

    //初始化原生广告
    private NativeAd getNativeAd() {
        if (mNativeAd == null) {
            NetWorkLogUtil.logE(TAG, " Native ad strADPositionID " + strADPositionID);
            mNativeAd = new NativeAd(activity, strADPositionID,
                    new NativeAdListener() {

                        @Override
                        public void onAdFailed(int error) {
                            NetWorkLogUtil.logE(TAG, " Native ad onAdFailed " + error);

                            mCacheTime += 1;
                            if (mCacheTime < mMaxCacheTime) {
                                // onlyReCache keeps the overlay in place and only replaces the ad
                                // object.
                                onlyReCache();
                            } else {
                                // State is cleared before the caller hears of the final failure.
                                onDestroy();
                                if (next != null) {
                                    next.back(false, "加载失败:" + error);
                                }
                            }

                            // Reported on every failure, including the ones that are retried.
                            AdBeiZiManager.senceAdMsg("detail", false, "Banner加载失败", strADPositionID);
                        }

                        @Override
                        public void onAdLoaded(View view) {
                            NetWorkLogUtil.logE(TAG, " Native ad onAdLoaded");
                            mCacheTime = 0;
                            isLoadSuccess = true;
                            // Keeps preLoadAd answering "loading" until onAdShown clears the flag.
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
                            // Unlike the overload below, this path does not invoke the close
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
                            NetWorkLogUtil.logE(TAG, " Native ad onAdClick");
                        }

                    }, mTotalTime, 4);
        }
        return mNativeAd;
    }

    //只做重新加载，view不需要清空
    public void onlyReCache() {
        cancel();
        NetWorkLogUtil.logE(TAG, "onlyReCache  重新初始化");
        nativePreLoad();
    }

    //取消
    public void cancel() {
        /**
         * 销毁广告点位 防止内存泄漏
         */
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            NetWorkLogUtil.logE(TAG, "cancel 销毁 取消");
        }
    }


    private float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Guards against dividing by zero or a negative density by falling back to 1.
        if (density <= 0) {
            density = 1.0f;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5F;
    }

    /**
     * layoutContent and viewClose are cleared, and layoutAll is removed from the window, whether
     * or not the ad was shown.
     */
    public void onDestroy() {
        // The flags are reset first, so preLoadAd can start again even if the view teardown below
        // is skipped.
        isLoadSuccess = false;
        isProLoad = false;
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        if (viewGroup != null) {
            if (viewGroup.getChildCount() > 0) {

                if (layoutContent != null) {
                    if (layoutContent.getChildCount() > 0) {
                        layoutContent.removeAllViews();
                    }
                    layoutContent = null;
                    // Clearing viewClose is what lets preLoadAd get past its check that an overlay
                    // is still in place.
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

    //是否允许显示广告
    public static Boolean isAllowShowAdBanner() {
        NetWorkLogUtil.logE(TAG, "showAdBanner");

        String strShowAd = MySPUtilsName.getSP("banner_ad_is_show", "");
        if (!strShowAd.equals("true")) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示Banner广告");
            return false;
        }
        String strAdID = MySPUtilsName.getSP("banner_app_ad_id", "");
        if (TextUtils.isEmpty(strAdID)) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，没有可用的Banner广告ID");
            return false;
        }
        return true;
    }
}
