/*
 * Forwards notification actions for the phone-talk feature to PhoneTalkService. It posts true to
 * one of three fields according to the TYPE string extra: "Click", "Cancel" or "ClickGoIn".
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.service.PhoneTalkService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PhoneTalkNotificationReceiver extends BroadcastReceiver {

    public static final String TYPE = "TYPE";
    private static String TAG = "PhoneTalkNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // Only intents whose extras contain TYPE are handled.
        if (intent.getExtras().containsKey(TYPE)) {
            String type = intent.getStringExtra(TYPE);
            NetWorkLogUtil.logE(TAG, "onReceive  type:" + type);
            // Values other than the three listed are only logged.
            if (type.equals("Click")) {

                PhoneTalkService.downNotificationClick.postValue(true);
            } else if (type.equals("Cancel")) {

                PhoneTalkService.downNotificationCancel.postValue(true);
            } else if (type.equals("ClickGoIn")) {

                PhoneTalkService.downNotificationClickIn.postValue(true);
            }
        }
    }
}
