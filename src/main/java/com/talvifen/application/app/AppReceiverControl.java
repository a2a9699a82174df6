/*
 * Registers and unregisters system broadcast receivers on the application context. Each register
 * step runs only while its filter field is null, so repeated calls do not register twice. Only the
 * network receiver is ever unregistered. Its filter and receiver are reset so it can be registered
 * again.
 */
package com.talvifen.application.app;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.talvifen.receiver.TimeSetReceiver;
import com.selnedor.openfire.PushServiceReceiver;

/**
 * 注册广播管理类
 */
public class AppReceiverControl {

    private Application application;

    private IntentFilter netWorkIntentFilter;
    private IntentFilter timeIntentFilter;

    private PushServiceReceiver pushServiceReceiver;
    private TimeSetReceiver timeSetReceiver;

    public AppReceiverControl(Application application) {
        this.application = application;
    }

    /**
     * 注册广播
     */
    public void registerBaseBroadcast() {
        //网络变化检测
        registerNetWorkChange();
        //系统时间变化检测
        registerTimeChange();
    }

    public void destroyBaseBroadcast() {
        try {
            // The time receiver and its filter stay registered, so a later registerBaseBroadcast
            // skips the time step.
            if (netWorkIntentFilter != null && pushServiceReceiver != null) {
                application.unregisterReceiver(pushServiceReceiver);
                netWorkIntentFilter = null;
                pushServiceReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerTimeChange() {
        // A non-null filter marks this receiver as already registered.
        if (timeIntentFilter == null) {
            timeIntentFilter = new IntentFilter();
            timeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            if (timeSetReceiver == null) {
                timeSetReceiver = new TimeSetReceiver();
            }
            application.registerReceiver(timeSetReceiver, timeIntentFilter);
        }
    }

    private void registerNetWorkChange() {
        if (netWorkIntentFilter == null) {
            netWorkIntentFilter = new IntentFilter();
            // Network connectivity changes are delivered to the push service receiver.
            netWorkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (pushServiceReceiver == null) {
                pushServiceReceiver = new PushServiceReceiver();
            }
            application.registerReceiver(pushServiceReceiver, netWorkIntentFilter);

        }
    }
}
