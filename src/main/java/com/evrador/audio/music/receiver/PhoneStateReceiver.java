/*
 * Receives outgoing-call and phone-state broadcasts and turns call state into a hint for the
 * client's system-change callback: ringing or off-hook sends false, and idle sends true.
 * Outgoing-call broadcasts are only logged with the dialled number. Every broadcast is first
 * handed to PushAutoTrackHelper.
 */
package com.evrador.audio.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evrador.audio.music.MusicRecordClient;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * Describe:电话状态监听广播
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    //唯一标识
    private static final String TAG = "PhoneStateReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        Log.e(TAG, " action: " + action);
        try {
            // Any action other than the outgoing-call one is read as a phone-state change; a null
            // action or a missing state extra throws inside this try and is only printed.
            if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                //去电
                String phone = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Log.e(TAG, " 去电电话号码: " + phone);
            } else {  //电话状态变化
                String state = intent.getStringExtra("state");
                Log.e(TAG, " onReceive state: " + state);
                // The state extra is compared with TelephonyManager's RINGING, OFFHOOK and IDLE
                // constants, ignoring case; any other value sends nothing.
                if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {//响铃
                    Log.e(TAG, " 来电 响铃占线");
                    try {
                        // The callback is optional, and each branch catches that callback's own
                        // failures before they reach the outer handler.
                        if (MusicRecordClient.getService().getSystemChangeForRecordChange() != null)
                            MusicRecordClient.getService().getSystemChangeForRecordChange().back(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_OFFHOOK)) {//接听
                    Log.e(TAG, " 去电 电话占线");
                    try {
                        if (MusicRecordClient.getService().getSystemChangeForRecordChange() != null)
                            MusicRecordClient.getService().getSystemChangeForRecordChange().back(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {//挂断
                    Log.e(TAG, " 来电去点电话挂断");
                    try {
                        if (MusicRecordClient.getService().getSystemChangeForRecordChange() != null)
                            MusicRecordClient.getService().getSystemChangeForRecordChange().back(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
