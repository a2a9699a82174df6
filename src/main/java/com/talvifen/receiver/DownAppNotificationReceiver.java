/*
 * Forwards taps and dismissals of the app-update download notification to AppUpdateVersionService
 * by posting true to one of its two fields, chosen by the TYPE string extra.
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.service.AppUpdateVersionService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class DownAppNotificationReceiver extends BroadcastReceiver {

    public static final String TYPE = "TYPE";
    private static String TAG = "DownAppNotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (intent.getExtras().containsKey(TYPE)) {
            String type = intent.getStringExtra(TYPE);
            NetWorkLogUtil.logE(TAG, "onReceive  type:" + type);
            // Only "Click" and "Cancel" are acted on; any other TYPE value is logged and otherwise
            // ignored.
            if (type.equals("Click")) {

                AppUpdateVersionService.downNotificationClick.postValue(true);
            } else if (type.equals("Cancel")) {

                AppUpdateVersionService.downNotificationCancel.postValue(true);
            }
        }
    }
}
