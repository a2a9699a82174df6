/*
 * Hosts one CordovaBaseFragment that holds the web view, and passes window focus, new intents,
 * back presses and the web view methods on to it. onCreate first reads launch options from the
 * intent and hands them to BaseActivity through the saved-state bundle. It then reuses the
 * fragment the manager restored, or adds a new one. currentFragment is set only in onCreate, so
 * the methods that delegate to it rely on onCreate having run. Each time the activity resumes, it
 * asks the server for the current time if a user is logged in.
 */
package com.talvifen.cordova;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.net.http.WorkOrderNet;
import com.talvifen.ui.util.StartAppUtils;
import com.network.retrofit.utils.NetWorkLogUtil;

import org.jeremyup.cordova.x5engine.X5WebView;

import torbetro.yongsheng.com.R;

public class CordovaBaseActivity extends BaseActivity {
    private CordovaBaseFragment currentFragment;
    private String mAction;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            // An animated value is read only when the extra is actually present, so otherwise
            // isAnimation keeps the value BaseActivity gives it.
            boolean extras = intent.getExtras() != null && intent.getExtras().containsKey("animated");
            if (extras) {
                boolean animated = intent.getExtras().getBoolean("animated", true);
                isAnimation = animated;
            }
        }
        NetWorkLogUtil.logE("EbeiPlugins", "isAnimation:" + isAnimation);

        // 初始化 savedInstanceState
        if (savedInstanceState == null) {
            // A fresh launch gives a null bundle, and an empty one is made so the options below
            // can be passed on to BaseActivity.onCreate.
            savedInstanceState = new Bundle();
        }
        if (intent != null && intent.hasExtra("IS_FIT_STATUS_BAR")) {
            savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", intent.getBooleanExtra("IS_FIT_STATUS_BAR", true));
        }
        // Always set to false, even on a restored bundle, so this activity never takes the
        // permission path that the flag selects in BaseActivity.
        savedInstanceState.putBoolean("isNeedPermission", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebei_activity_fragment_cordova);
        mContext = this;

        Object restored = getSupportFragmentManager().findFragmentById(R.id.view_content);
        // After a configuration change, the fragment manager restores the earlier fragment into
        // view_content. Reusing it avoids stacking a second fragment over it, and the new intent
        // still reaches it.
        if (restored instanceof CordovaBaseFragment) {
            currentFragment = (CordovaBaseFragment) restored;
            currentFragment.setIntent(intent);
        } else {
            currentFragment = new CordovaBaseFragment();
            currentFragment.setIntent(intent);
            getSupportFragmentManager().beginTransaction().add(R.id.view_content, currentFragment).commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        currentFragment.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        currentFragment.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so closing the activity is left to the fragment's back handling.
        currentFragment.onBackPressed();
    }

    public void reloadUrl() {
        currentFragment.reloadUrl();
    }

    public void loadJS(String javaScript) {
        currentFragment.loadJS(javaScript);
    }

    public X5WebView getWebView() {
        return currentFragment.getWebView();
    }

    public void setWebviewListener(CordovaBaseFragment.WebviewListener listener) {
        currentFragment.setWebviewListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onVer();
    }

    private void onVer() {
        StartAppUtils startAppUtils = new StartAppUtils(this);
        if (startAppUtils.userIsLogin()) {
            // The callback does nothing with the result, so this call matters only for what
            // getNowDateTime does itself.
            WorkOrderNet.getNowDateTime(mContext, integer -> {});
        }
    }

}
