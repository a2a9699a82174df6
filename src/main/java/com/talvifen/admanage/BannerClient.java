/*
 * Places a banner ad in a vertical LinearLayout pinned to the bottom of the activity's decor view,
 * and reports to a boolean callback with true when the banner is shown and false when it fails.
 * loadAd destroys any earlier banner, builds the container and starts a load sized from the screen
 * width in dp. A close from the ad runs onDestroy, which removes the banner and container, while
 * cancel also drops the activity and callback.
 */
package com.talvifen.admanage;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.beizi.fusion.BannerAd;
import com.beizi.fusion.BannerAdListener;
import com.talvifen.application.QPIApplication;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

public class BannerClient {

    private static String SPACE_ID_BANNER = "103223";//广告位ID
    private static final String TAG = "BannerClient";

    public static BannerClient getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static BannerClient instance = new BannerClient();
    }

    private BannerAd mBanner;
    private Activity activity;
    private LinearLayout linearLayoutAll;
    private RelativeLayout relativeLayoutAll;
    private ViewGroup viewGroup;

    private IPubBack.backParams<Boolean> next;

    /**
     * 在页面底部加载Banner广告
     *
     * @param activity
     * @param nextBack
     */
    public void loadAd(Activity activity, IPubBack.backParams<Boolean> nextBack) {
        // Only one banner is kept: an earlier one is destroyed before the new one is created.
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
        next = nextBack;
        this.activity = activity;
        viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        linearLayoutAll = new LinearLayout(this.activity);
        linearLayoutAll.setOrientation(LinearLayout.VERTICAL);
        //设置底部
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // FrameLayout parameters with BOTTOM gravity pin the container to the bottom edge of the
        // decor view and stretch it across the full width.
        lp.gravity = Gravity.BOTTOM;
        linearLayoutAll.setLayoutParams(lp);
        viewGroup.addView(linearLayoutAll);
        // The ad ID comes from "banner_app_ad_id"; an empty value is passed through as is.
        mBanner = new BannerAd(this.activity, MySPUtilsName.getSP("banner_app_ad_id", ""), new BannerAdListener() {
            @Override
            public void onAdFailed(int code) {
                NetWorkLogUtil.logE("BeiZisDemo", " Banner ad onAdFailed " + code);
                // next is not cleared after answering; only cancel clears it.
                if (next != null) {
                    next.back(false);
                }
                AdBeiZiManager.senceAdMsg("banner", false, "Banner加载失败", MySPUtilsName.getSP("banner_app_ad_id", ""));
            }

            @Override
            public void onAdLoaded() {
                NetWorkLogUtil.logE("BeiZisDemo", " Banner ad onAdLoaded");
            }

            @Override
            public void onAdShown() {
                if (next != null) {
                    next.back(true);
                }
                AdBeiZiManager.senceAdMsg("banner", true, "Banner加载成功", MySPUtilsName.getSP("banner_app_ad_id", ""));
                NetWorkLogUtil.logE("BeiZisDemo", " Banner ad onAdShown");
            }

            @Override
            public void onAdClosed() {
                NetWorkLogUtil.logE("BeiZisDemo", " Banner ad onAdClosed");
                onDestroy();
            }

            @Override
            public void onAdClick() {
                NetWorkLogUtil.logE("BeiZisDemo", " Banner ad onAdClick");
            }
        }, 5000L);
        // Height is width / 6.4. For example, 1080 pixels at density 3 gives 360.5 dp wide and
        // round(56.33) = 56 dp high.
        float px = getScreenWidthDp(QPIApplication.getApplication());
        mBanner.loadAd(px, Math.round(px / 6.4f), linearLayoutAll);
    }

    /**
     * Full teardown, including the callback, so no further results reach the caller.
     */
    public void cancel() {
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
        if (viewGroup != null) {
            viewGroup.removeView(linearLayoutAll);
        }
        viewGroup = null;
        linearLayoutAll = null;
        activity = null;
        next = null;
    }

    /**
     * 获取屏幕宽度
     */
    private float getScreenWidthDp(Context context) {
        // A density of zero or less is treated as 1 to avoid dividing by zero; the added 0.5
        // rounds the dp width upward.
        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) {
            density = 1;
        }
        return context.getResources().getDisplayMetrics().widthPixels / density + 0.5f;
    }

    /**
     * Runs when the banner closes. It removes the container only if the decor view has children,
     * and keeps activity, next and the container reference.
     */
    private void onDestroy() {
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
        if (viewGroup != null && viewGroup.getChildCount() > 0) {
            viewGroup.removeView(linearLayoutAll);
        }
        viewGroup = null;
    }

}
