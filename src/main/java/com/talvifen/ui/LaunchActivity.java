/*
 * Runs the launch screen: once the user agreement has been accepted, it checks for an H5 update,
 * may show a splash ad, and then hands off to StartAppUtils. onCreate either goes straight to
 * goNext or waits for the agreement dialog, whose agree path calls delayInit first. goNext runs
 * checkH5Version inside an RxJavaCall task, and the update client's callbacks lead to start() or
 * onStartApp(). The canJumpImmediately flag is shared by onResume, onPause and the ad-dismiss
 * callback, so the hand-off after an ad happens only while the screen is in the foreground.
 * Lifecycle events are forwarded to QPIApplication, and density is adapted by width through the
 * autosize library.
 */
package com.talvifen.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.talvifen.admanage.adscope.AdScopeClient;
import com.talvifen.admanage.adscope.AdScopeSplashClient;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AutoSizeUtils;
import com.talvifen.application.app.H5VersionAutoHuiduClient;
import com.talvifen.client.H5VersionClient;
import com.talvifen.dialog.DialogUserFx;
import com.talvifen.ui.util.StartAppUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.leaf.library.StatusBarUtil;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.melvirex.xiaomi.PushUtils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.internal.CustomAdapt;

import torbetro.yongsheng.com.R;

public class LaunchActivity extends RxAppCompatActivity implements CustomAdapt {

    private static final String TAG = LaunchActivity.class.getSimpleName();

    private StartAppUtils startAppUtils;
    private LottieAnimationView lottieAnimationView;
    private AdScopeSplashClient adScopeSplashClient = null;
    private DialogUserFx dialogUserFx;
    /**
     * Set to true once the activity has resumed and cleared on pause; an ad dismissal while it is
     * false only sets it, so the next onResume does the jump instead.
     */
    public boolean canJumpImmediately = false;
    private Activity mActivity;
    private RelativeLayout reyAll;
    private LinearLayout lineAD;
    private H5VersionClient h5VersionClient;
    private H5VersionAutoHuiduClient h5VersionHuiduClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            NetWorkLogUtil.logE(TAG, "onCreate");
            setContentView(R.layout.activity_launch);
            mActivity = this;
            // Each lifecycle callback reports to QPIApplication with mActivity, so mActivity must
            // be assigned before this call.
            QPIApplication.getApplication().onActivityCreatedNormal(mActivity);
            lottieAnimationView = findViewById(R.id.lottieAnimationView);
            reyAll = findViewById(R.id.reyAll);
            StatusBarUtil.setGradientColor(LaunchActivity.this, reyAll);
            StatusBarUtil.setDarkMode(LaunchActivity.this);

            // The stored background time and the ad client singleton are reset on every launch,
            // before start() later reads AdScopeClient.getInstance().
            MySPUtilsName.saveSP("app_bg_time", 0L);
            AdScopeClient.resetInstance();

            // checkUserFx returns false when it shows the agreement dialog, and the dialog's agree
            // callback then calls goNext itself; calling it here as well would run the update
            // check twice.
            if (checkUserFx()) {
                goNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetWorkLogUtil.logE(TAG, "onResume");
        MySPUtilsName.saveSP("isAppFirstGetNotice", false);
        // Example: the ad is dismissed while another screen covers this one, so onPause has
        // cleared the flag and jumpWhenCanClick only set it back to true; on return this check
        // sees true and starts the app. On the first resume the flag is still false, so nothing
        // happens.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    private boolean checkUserFx() {
        // Agreement counts as given only when the User_Fx key exists and holds true; a missing key
        // or false shows the dialog.
        if (!MySPUtilsName.isContain("User_Fx") ||
                !MySPUtilsName.getSP("User_Fx", false)) {
            try {
                dialogUserFx = new DialogUserFx(mActivity);
                dialogUserFx.setAgreeBack(new IPubBack.iBack() {
                    @Override
                    public void back() {
                        doNext();
                    }
                }).setCancel(new IPubBack.iBack() {
                    @Override
                    public void back() {
                        // Declining closes the launch screen without any further initialisation.
                        mActivity.finish();
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
                // If the dialog cannot be shown, startup continues as if the user had agreed.
                doNext();
            }

            return false;
        } else {
            NetWorkLogUtil.logE("用户已同意过 用户协议和隐私政策");
            return true;
        }
    }

    private void doNext() {
        // Only the agreement path runs delayInit before goNext; the already-agreed path in
        // onCreate calls goNext directly.
        QPIApplication.getApplication().delayInit();
        goNext();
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
        QPIApplication.getApplication().onActivityStartedNormal(mActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        QPIApplication.getApplication().onActivityStoppedNormal(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        QPIApplication.getApplication().onActivityDestroyedNormal(mActivity);
        NetWorkLogUtil.logE(TAG, "onDestroy canJumpImmediately== " + canJumpImmediately);
        // The splash client exists only if an ad was requested in start(), hence the null check.
        if (adScopeSplashClient != null) {
            adScopeSplashClient.onDestroy();
        }
    }

    private void goNext() {
        NetWorkLogUtil.logE(TAG, "goNext");

        // finishTask does nothing because every later step is driven by the update client's
        // callbacks.
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                checkH5Version();
                return null;
            }

            @Override
            public void finishTask(Object o) {
            }
        }.start();
    }

    private void checkH5Version() {
        NetWorkLogUtil.logE(TAG, "checkH5Version");

        try {
            h5VersionHuiduClient = new H5VersionAutoHuiduClient(mActivity);
            // No update needed: continue to the splash-ad decision in start().
            h5VersionHuiduClient.setIsNotUpdateBack(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean object) {
                    NetWorkLogUtil.logE(TAG, "checkH5Version setIsNotUpdateBack");
                    start();
                }
            });
            // After an update attempt, true skips the ad and starts the app directly; false keeps
            // the user here and only shows the Lottie animation.
            h5VersionHuiduClient.setIsUpdateFinishBack(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean object) {
                    NetWorkLogUtil.logE(TAG, "checkH5Version setIsUpdateFinishBack");
                    if (object) {
                        onStartApp();
                    } else {
                        lottieAnimationView.setVisibility(View.VISIBLE);
                    }
                }
            });
            h5VersionHuiduClient.doH5Update();
        } catch (Exception e) {
            e.printStackTrace();
            // If the update client cannot be set up, the ad step is skipped and the app starts
            // directly.
            onStartApp();
        }
    }

    private void start() {
        // An ad is requested only when both AdScopeClient flags are true and init then reports
        // true; in every other case the app starts without an ad.
        if (AdScopeClient.getInstance().isNeedAd() && AdScopeClient.getInstance().isNeedCloseAd()) {
            AdScopeClient.getInstance().init(new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean object) {
                    if (object) {
                        //可以 请求广告
                        adScopeSplashClient = new AdScopeSplashClient();
                        // A failed load starts the app at once, while an automatic dismissal goes
                        // through jumpWhenCanClick, so it waits until the screen is in the
                        // foreground.
                        adScopeSplashClient.setBackAdFailed(new IPubBack.iBack() {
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
                        // The ad is placed in reyAll, the same layout used for the status bar
                        // gradient.
                        adScopeSplashClient.loadAMPSAd(mActivity, reyAll);
                    } else {
                        onStartApp();
                    }
                }
            });
        } else {
            onStartApp();
        }
    }

    private void jumpWhenCanClick() {
        Log.d("amps_log_tag", "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);

        // True means the screen is resumed, so start now; false means it is paused, so record the
        // request and let onResume start the app.
        if (canJumpImmediately) {
            onStartApp();
        } else {
            canJumpImmediately = true;
        }
    }

    private void onStartApp() {
        NetWorkLogUtil.logE("LaunchActivity", "重置启动时间");
        startAppUtils = new StartAppUtils(mActivity);
        // For a user who is not logged in, the push service is stopped before start-up continues.
        if (!startAppUtils.userIsLogin()) {
            PushUtils.stopPushService(QPIApplication.getContext());
        }
        startAppUtils.doStart();
    }

    @Override
    public Resources getResources() {
        try {
            // Density is converted on every resources request so sizes follow the AutoSizeUtils
            // settings; a failure is only printed, and the resources are still returned.
            AutoSizeCompat.autoConvertDensity(super.getResources(), AutoSizeUtils.getAutoSizeComm(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getResources();
    }

    @Override
    public float getSizeInDp() {
        // Because isBaseOnWidth returns true, this value is the design width in dp that the screen
        // width is scaled against.
        return AutoSizeUtils.getAutoSizeWith();
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
