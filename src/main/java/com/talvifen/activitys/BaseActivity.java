/*
 * Base screen that attaches several app-wide floating views to each activity when it becomes
 * visible and detaches them when it stops, so the overlays are bound to the visible screen. It
 * also applies a slide transition or no transition after every start, start-for-result and finish,
 * chosen by the inherited isAnimation flag, and logs each choice.
 */
package com.talvifen.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.talvifen.client.floatview.AudioFloatView;
import com.talvifen.client.floatview.MusicFloatClient;
import com.talvifen.client.floatview.appupdate.AppUpdateFloatView;
import com.imuxuan.floatingview.FloatingView;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.ui.PNBaseActivity;

import torbetro.yongsheng.com.R;

public class BaseActivity extends PNBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attaching here pairs with detaching in onStop, so each overlay is bound to this activity
        // only while it is visible.
        FloatingView.get().attach(this);
        AudioFloatView.get().attach(this);
        AppUpdateFloatView.get().attach(this);
        MusicFloatClient.getService().attach(this);
        com.talvifen.client.fsview.FloatingView.get().attach(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (isAnimation) {
            // Forward navigation slides the new screen in from the right; with animation off, zero
            // resource ids turn the transition off.
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            overridePendingTransition(0, 0);
        }
        NetWorkLogUtil.logE("EbeiPlugins","startActivity isAnimation:"+isAnimation);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        if (isAnimation) {
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            overridePendingTransition(0, 0);
        }
        NetWorkLogUtil.logE("EbeiPlugins","startActivityForResult isAnimation:"+isAnimation);
    }

    @Override
    public void finish() {
        super.finish();
        if (isAnimation) {
            // Finishing uses the mirrored pair, sliding this screen back toward the right.
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        } else {
            overridePendingTransition(0, 0);
        }
        NetWorkLogUtil.logE("EbeiPlugins","finish isAnimation:"+isAnimation);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // All the detaches share one try, so an exception from an earlier view skips the detaches
        // after it.
        try {
            FloatingView.get().detach(this);
            AudioFloatView.get().detach(this);
            AppUpdateFloatView.get().detach(this);
            MusicFloatClient.getService().detach(this);
            com.talvifen.client.fsview.FloatingView.get().detach(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Overrides the parent's exit with a no-op.
     */
    @Override
    public void exit() {

    }
}
