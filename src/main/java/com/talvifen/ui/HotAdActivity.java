/*
 * Shows a hot-start splash ad and finishes itself once the ad is done, fails, or is not needed.
 * start checks the ad settings, initializes the ad client and loads the ad into reyAll. The
 * failure callback finishes at once, while the dismiss callback goes through jumpWhenCanClick.
 * canJumpImmediately, toggled by onResume and onPause, delays finishing until the activity is back
 * in the foreground.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.talvifen.admanage.adscope.AdScopeClient;
import com.talvifen.admanage.adscope.AdScopeSplashHotClient;
import com.talvifen.application.app.AutoSizeUtils;
import com.talvifen.util.IPubBack;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import torbetro.yongsheng.com.R;

public class HotAdActivity extends RxAppCompatActivity implements CustomAdapt {

    private Activity mActivity;

    private static final String TAG = HotAdActivity.class.getSimpleName();
    private AdScopeSplashHotClient adScopeSplashHotClient = null;
    /**
     * False while paused or before the first resume; set true on resume, or when a dismiss arrives
     * while paused.
     */
    public boolean canJumpImmediately = false;

    private RelativeLayout reyAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_ad);

        mActivity = this;

        reyAll = findViewById(R.id.reyAll);

        StatusBarUtil.setGradientColor(this, reyAll);
        StatusBarUtil.setDarkMode(this);

        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetWorkLogUtil.logE(TAG, "onResume");
        // Example: the user taps the ad, another screen opens and onPause clears the flag. The ad
        // dismisses meanwhile and jumpWhenCanClick sets the flag true. On return this check finds
        // it true and finishes. On the first resume the flag is false, so nothing happens.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        NetWorkLogUtil.logE(TAG, "onPause canJumpImmediately== " + canJumpImmediately);
        canJumpImmediately = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetWorkLogUtil.logE(TAG, "onDestroy canJumpImmediately== " + canJumpImmediately);
        // The client exists only if init reported success, so it is checked before being
        // destroyed.
        if(adScopeSplashHotClient != null) {
            adScopeSplashHotClient.onDestroy();
        }
    }

    private void start() {

        // Either setting turning ads off closes the activity without loading anything.
        if(!AdScopeClient.getInstance().isNeedAd() || !AdScopeClient.getInstance().isNeedHotAd()) {

            onStartApp();
            return;
        }

        AdScopeClient.getInstance().init(new IPubBack.backParams<Boolean>() {
            @Override
            public void back(Boolean aBoolean) {
                if(aBoolean) {

                    adScopeSplashHotClient = new AdScopeSplashHotClient();
                    adScopeSplashHotClient.setBackAdFailed(new IPubBack.iBack() {
                        @Override
                        public void back() {
                            NetWorkLogUtil.logE("开屏广告加载失败");
                            onStartApp();
                        }
                    }).setBackAdDismiss(new IPubBack.iBack() {
                        @Override
                        public void back() {
                            NetWorkLogUtil.logE("开屏广告自动消失");
                            jumpWhenCanClick();
                        }
                    });
                    adScopeSplashHotClient.loadAMPSAd(mActivity, reyAll);
                } else {

                    onStartApp();
                }
            }
        });
    }

    private void jumpWhenCanClick() {
        Log.d("amps_log_tag", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);
        // Finishes only if the activity is resumed; otherwise it marks that the ad is done so the
        // next onResume finishes.
        if (canJumpImmediately) {
            onStartApp();
        } else {
            canJumpImmediately = true;
        }
    }

    private void onStartApp() {

        NetWorkLogUtil.logE(TAG, "结束");

        mActivity.finish();
    }

    @Override
    public Resources getResources() {

        try {
            // Adjusts density metrics on every resource lookup; any error is printed and the
            // unadjusted resources are still returned.
            AutoSizeCompat.autoConvertDensity(super.getResources(), AutoSizeUtils.getAutoSizeComm(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.getResources();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    @Override
    public float getSizeInDp() {
        return AutoSizeUtils.getAutoSizeWith();
    }
}
