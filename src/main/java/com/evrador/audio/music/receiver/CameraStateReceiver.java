/*
 * Passes each received broadcast to PushAutoTrackHelper and logs its action. It changes no
 * recording state and calls no client callback.
 */
package com.evrador.audio.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * Describe:摄像头监听广播
 */
public class CameraStateReceiver extends BroadcastReceiver {
    private static final String TAG = "CameraReceiver";


    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        Log.e(TAG, "监听到了摄像头广播 Action：" + intent.getAction());
    }
}
