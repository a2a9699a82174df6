/*
 * Loads one native express ad from the AdScope SDK and shows it as a banner at the top of an
 * activity's window, just under the status and title bars. preLoadAd checks configuration and
 * state, builds the container views on the decor view and starts the request. The load listener in
 * nativePreLoad retries through loadAd on failure, and onRenderSuccess keeps the rendered view and
 * reports success through the stored callback. showAd only inserts the ad after that success,
 * wrapping it with a close button in a rounded container. onDestroy resets the flags and removes
 * the containers so a later preLoadAd can start over.
 */
package com.talvifen.admanage.adscope;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.beizi.ad.R;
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

public class AdScopeNativeDetailsClient {
    private final static String TAG = AdScopeNativeDetailsClient.class.getSimpleName();

    public static final float NativeBannerHeight = 100; //100
    public static final float NativeBannerCloseHeightPX = 20f; //px
    public static final float NativeBannerCloseHeight = 25f;    //dp
    public static final float NativeBannerMarginTop = 0f;    //dp

    /**
     * Context for every view created here, and the source of the decor view and resources.
     */
    private Activity activity = null;
    /*-----------广告SDK---------*/
    private AMPSNativeAd mNativeAd;
    /**
     * Holds the list from the last successful onAmpsAdLoad; only its first element is bound and
     * rendered.
     */
    private List<AMPSNativeAdExpressInfo> ampsNativeAdExpressInfoList;

    /**
     * Requested ad size: width is the screen width in dp from getScreenWidthDp, height is
     * NativeBannerHeight, both passed to the request builder.
     */
    private int mAdWidth = 0;
    private int mAdHeight = 0;
    /**
     * Set only by onRenderSuccess and cleared by onDestroy; showAd does nothing visible unless it
     * is true.
     */
    private boolean isLoadSuccess = false;  //是否可加载成功
    /**
     * True from the start of preLoadAd through render success, so a repeated preLoadAd answers
     * true without a new request; showAd and onDestroy clear it.
     */
    private boolean isProLoad = false;      //防止重复加载
    private View viewNativeAd = null;

    /**
     * Counts failed attempts; with a limit of 5 the initial load plus four retries run, and the
     * fifth failure (5 < 5 is false) tears everything down.
     */
    private int mCacheTime = 0;
    private int mMaxCacheTime = 5;
    /**
     * Replaced by AdScopeClient.getAdNative() in preLoadAd and sent with every success or failure
     * report.
     */
    private String strADPositionID = "AD_POSITION_ID";//广告位ID

    /**
     * close is set by showAd and fired by the close button and the SDK close event; next is set by
     * preLoadAd and receives the load outcome.
     */
    private IPubBack.iBack close;    //关闭窗口的回调通知
    private IPubBack.backParamsMult<Boolean, String> next;

    private ViewGroup viewGroup;
    /**
     * Status bar height plus the title bar image size, used as the top offset that keeps the
     * banner below both.
     */
    private int mNavBarHeight = 0;
    private FrameLayout layoutContent;
    private RelativeLayout layoutAll;
    private ShapeRelativeLayout reyContent;
    /**
     * Non-null from preLoadAd until onDestroy clears it, which preLoadAd reads as the banner still
     * being on screen.
     */
    private View viewClose; //关闭按钮


    public AdScopeNativeDetailsClient(Activity activity) {
        this.activity = activity;
    }

    public void showAd(final IPubBack.backParams<Boolean> isShowBack, IPubBack.iBack close) {
        Boolean aBoolean = isAllowShowAdBanner();
        if (!aBoolean) {
            return;
        }
        NetWorkLogUtil.logE(TAG, " showAd");
        // Reached only after onRenderSuccess; otherwise the caller is told false.
        if (isLoadSuccess) {
            isProLoad = false;
            AdBeiZiManager.senceAdMsg("banner", true, "Banner加载成功", strADPositionID);

            NetWorkLogUtil.logE(TAG, " showAd  Success");
            this.close = close;

            // On a repeated showAd the old wrapper is emptied first, so viewNativeAd and viewClose
            // have no parent when re-added; Android throws if a child still has one.
            if (layoutContent.getChildCount() > 0) {
                layoutContent.removeAllViews();
                if (reyContent != null)
                    reyContent.removeAllViews();
            }
            if (layoutAll != null && layoutContent != null && viewClose != null) {
                // layoutContent joins layoutAll only here, so during loading the decor view holds
                // just the empty outer layout.
                if (layoutContent.getParent() == null)
                    layoutAll.addView(layoutContent);

                RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                viewNativeAd.setLayoutParams(adLayoutParams);
                viewNativeAd.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));

                reyContent = new ShapeRelativeLayout(activity);
                ViewGroup.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                reyContent.setLayoutParams(contentLayoutParams);
                reyContent.addView(viewNativeAd);
                reyContent.addView(viewClose);

                // Clips the ad and the close button to a rounded rectangle whose radius comes from
                // the ad_radis dimension.
                reyContent.setClipToOutline(true);
                reyContent.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                (int) (activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_radis)));
                    }
                });

                layoutContent.addView(reyContent);
                isShowBack.back(true);
            } else {
                NetWorkLogUtil.logE(TAG, " showAd  false,view加载出错，layoutAll，layoutContent，viewClose有一个为空");
                isShowBack.back(false);
            }
        } else {
            NetWorkLogUtil.logE(TAG, " showAd  false");
            isShowBack.back(false);
        }
    }

    public void preLoadAd(IPubBack.backParamsMult<Boolean, String> nextBack) {
        try {
            NetWorkLogUtil.logE(TAG, " preLoadAd");
            // A leftover close button means containers from an earlier load still exist, so no new
            // request is made.
            if (viewClose != null) {
                NetWorkLogUtil.logE(TAG, "view正在显示中");
                nextBack.back(false, "view正在显示中");
                return;
            }

            Boolean aBoolean = isAllowShowAdBanner();
            if (!aBoolean) {
                nextBack.back(false, "根据PMS配置不允许加载");
                return;
            }

            // A pending or already rendered ad both count as success for the caller.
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

            // Releases any previous SDK object and containers; onDestroy resets the flags, so
            // isProLoad must be set after this call.
            cancel();
            onDestroy();

            mCacheTime = 0;
            isProLoad = true;
            next = nextBack;

            // Containers are added to the decor view so the banner overlays the whole window.
            viewGroup = ((ViewGroup) activity.getWindow().getDecorView());

            mNavBarHeight = SystemUtils.getStatusBarHeight();
            NetWorkLogUtil.logE(TAG, "getStatusBarHeight:" + mNavBarHeight);
            mNavBarHeight += (int) (activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.title_bar_image_size));
            NetWorkLogUtil.logE(TAG, "getNavBarHeight:" + mNavBarHeight);

            // Outer height is 120dp plus the offset; for example, if dp2px(120f) gives 360 px and
            // the offset is 192 px, layoutAll is 552 px tall.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    SystemUtils.dp2px(120f) + mNavBarHeight);
            params.gravity = Gravity.TOP;
            NetWorkLogUtil.logE(TAG, "params：Height" + params.height);

            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "contentParams：Height" + contentParams.height);
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The top margin places the 100dp content band below the status and title bars inside
            // layoutAll.
            contentParams.setMargins(0, mNavBarHeight, 0, 0);

            layoutAll = new RelativeLayout(activity);
            layoutAll.setLayoutParams(params);
            layoutAll.setGravity(Gravity.RIGHT | Gravity.TOP);

            layoutContent = new ShapeFrameLayout(activity);
            layoutContent.setLayoutParams(contentParams);
            layoutContent.setBackgroundResource(torbetro.yongsheng.com.R.color.common_blue);
            layoutContent.setPadding(
                    (int) (activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_pading)),
                    SystemUtils.dp2px(NativeBannerMarginTop),
                    (int) (activity.getResources().getDimension(torbetro.yongsheng.com.R.dimen.ad_pading)),
                    0);

            // Created here but only placed into the wrapper by showAd; a click reports close
            // first, then tears everything down.
            viewClose = new View(activity);
            viewClose.setBackgroundResource(torbetro.yongsheng.com.R.mipmap.ic_ad_close_sp);
            viewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (close != null)
                        close.back();
                    onDestroy();
                }
            });
            RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(
                    SystemUtils.dp2px(NativeBannerCloseHeight),
                    SystemUtils.dp2px(NativeBannerCloseHeight));
            infoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewClose.setLayoutParams(infoLayoutParams);
            viewGroup.addView(layoutAll);


            // getScreenWidthDp adds 0.5, so this truncating cast rounds to the nearest dp.
            mAdWidth = (int) getScreenWidthDp(activity);
            mAdHeight = (int) NativeBannerHeight;

            NetWorkLogUtil.logE(TAG, "params Height:" + SystemUtils.dp2px(NativeBannerHeight));
            NetWorkLogUtil.logE(TAG, "mAdWidth:" + mAdWidth + "   mAdHeight:" + mAdHeight);

            nativePreLoad();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void nativePreLoad() {
        NetWorkLogUtil.logE(TAG, " nativePreLoad  当前缓存次数为:" + mCacheTime + "    strADPositionID:" + strADPositionID);
        // Requests a single ad with a 10000 timeout for the configured position and size.
        AMPSRequestParameters parameters = new AMPSRequestParameters
                .Builder()
                .setSpaceId(strADPositionID)
                .setTimeOut(10000)
                .setWidth(mAdWidth)
                .setHeight(mAdHeight)
                .setAdCount(1)
                .build();
        mNativeAd = new AMPSNativeAd(activity, parameters, new AMPSNativeLoadEventListener() {
            @Override
            public void onAmpsAdLoad(List<AMPSNativeAdExpressInfo> ampsNativeAdExpressInfos) {
                NetWorkLogUtil.logE(TAG, " onAmpsAdLoad 代表广告加载成功");
                // An empty list is handled as a failure and uses the same retry counter as
                // onAmpsAdFailed.
                if (null == ampsNativeAdExpressInfos || ampsNativeAdExpressInfos.size() == 0) {
                    NetWorkLogUtil.logE(TAG, "draw load success, but list is null");
                    mCacheTime++;
                    if (mCacheTime < mMaxCacheTime) {
                        loadAd();
                    } else {
                        onDestroy();
                        if (next != null) {
                            next.back(false, "加载失败:draw load success, but list is null");
                        }
                    }
                    AdBeiZiManager.senceAdMsg("banner", false, "Banner加载失败", strADPositionID);
                    return;
                }
                //渲染
                ampsNativeAdExpressInfoList = ampsNativeAdExpressInfos;

                //取第一个广告物料
                AMPSNativeAdExpressInfo ampsNativeAdExpressInfo = ampsNativeAdExpressInfoList.get(0);
                //绑定广告事件
                bindNativeExpressListener(ampsNativeAdExpressInfo);
                //广告渲染
                ampsNativeAdExpressInfo.render();
            }

            @Override
            public void onAmpsAdFailed(AMPSError ampsError) {
                NetWorkLogUtil.logE(TAG, " onAdError code:" + ampsError.getCode()
                        + "; message:" + ampsError.getMessage());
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
        // First attempt; retries call loadAd again on this same mNativeAd instance.
        loadAd();
    }

    private void loadAd() {
        // After cancel or onDestroy mNativeAd is null, so a retry arriving after teardown does
        // nothing.
        if (null != mNativeAd) {
            mNativeAd.loadAd();
        }
    }

    private void bindNativeExpressListener(AMPSNativeAdExpressInfo ampsNativeAdExpressInfo) {
        ampsNativeAdExpressInfo.setAMPSNativeAdExpressListener(new AMPSNativeAdExpressListener() {
            @Override
            public void onAdShow() {
                NetWorkLogUtil.logE(TAG, " onAdShow");
            }

            @Override
            public void onAdClicked() {
                NetWorkLogUtil.logE(TAG, " onAdClicked");
            }

            // A close coming from the SDK takes the same path as the close button: notify, then
            // tear down.
            @Override
            public void onAdClosed(View closeView) {
                NetWorkLogUtil.logE(TAG, " onAdClosed");
                if (close != null)
                    close.back();
                onDestroy();
            }

            // Render failures share the attempt counter, and a retry reloads the whole ad rather
            // than re-rendering.
            @Override
            public void onRenderFail(View view, String s, int i) {
                NetWorkLogUtil.logE(TAG, " onRenderFail");
                mCacheTime++;
                if (mCacheTime < mMaxCacheTime) {
                    loadAd();
                } else {
                    onDestroy();
                    if (next != null) {
                        next.back(false, "加载失败:" + i);
                    }
                }
                AdBeiZiManager.senceAdMsg("banner", false, "Banner加载失败" + s, strADPositionID);
            }

            @Override
            public void onRenderSuccess(View renderView, float width, float height) {
                NetWorkLogUtil.logE(TAG, " onRenderSuccess");
                NetWorkLogUtil.logE(TAG, "渲染成功");
                viewNativeAd = renderView;

                // Resets the counter for later loads; isProLoad stays true, so preLoadAd reports
                // the ad as ready until showAd clears it.
                mCacheTime = 0;
                isLoadSuccess = true;
                isProLoad = true;
                if (next != null)
                    next.back(true, "加载成功");
            }
        });
    }

    /**
     * Destroys the SDK object and nulls it; a second call finds null and does nothing.
     */
    public void cancel() {
        try {
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
                NetWorkLogUtil.logE(TAG, "cancel 销毁 取消");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guards against a non-positive density to avoid dividing by zero; e.g. 1080 px at density
     * 2.75 gives 392.73 + 0.5 = 393.23, which the caller truncates to 393.
     */
    private float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        if (density <= 0) {
            density = 1;
        }
        return (metrics.widthPixels / density) + 0.5f;
    }

    /**
     * The flags are reset and the SDK ad destroyed unconditionally. The containers are detached
     * and dropped whenever the decor view holds children, filled by an ad or not.
     */
    public void onDestroy() {
        isLoadSuccess = false;
        isProLoad = false;
        cancel();
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            if (layoutContent != null) {
                layoutContent.removeAllViews();
                layoutContent = null;
                // Clearing viewClose is what lets the next preLoadAd pass its first guard.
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
     * @return 是否可以加载BannerAd广告
     */
    public static Boolean isAllowShowAdBanner() {
        NetWorkLogUtil.logE(TAG, "showAdBanner");

        // Requires the stored flag to be exactly the string "true"; a missing value defaults to ""
        // and blocks both loading and showing.
        String str_banner_ad_is_show = MySPUtilsName.getSP("banner_ad_is_show", "");
        if (!str_banner_ad_is_show.equals("true")) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，不展示Banner广告");
            return false;
        }

        // Only checks that an ID is stored; the request itself uses the position ID from
        // AdScopeClient.getAdNative().
        String str_banner_ad_id = MySPUtilsName.getSP("banner_app_ad_id", "");

        if (TextUtils.isEmpty(str_banner_ad_id)) {
            NetWorkLogUtil.logE(TAG, "根据PMS配置，没有可用的Banner广告ID");
            return false;
        }
        return true;
    }
}
