/*
 * Listens for Wi-Fi changes. When the supplicant reports a disconnect and no Wi-Fi connection is
 * found, it broadcasts SYNC_THREAD_INTERRUPT. When Wi-Fi becomes enabled, it sets the shared
 * auto-sync flag and stores a sync time one minute ahead, with the same rollover as
 * BatteryChangedBroadcastReceiver.
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Calendar;

public class WIFIChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        // The live connectivity check is taken before branching so it can confirm the supplicant
        // extra below.
        boolean isWifiConnected = PublicFunctions.isWiFiConnected(context);
        if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {

            boolean connected = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
            Log.i("tiger log", "connected: " + connected + " isWifiConnected:" + isWifiConnected);
            // Both the extra and the live check must report no connection; a supplicant disconnect
            // while Wi-Fi still reads as connected sends no interrupt.
            if (!connected && !isWifiConnected) {
                context.sendBroadcast(new Intent("SYNC_THREAD_INTERRUPT"));
            }
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            // Supplicant state changes are ignored.
        } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra defaults to 0, which is not WIFI_STATE_ENABLED, so the branch is
            // skipped.
            int stateExtra = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            // Only the enabled state acts here; disabling Wi-Fi leaves the auto-sync flag
            // unchanged.
            if (stateExtra == WifiManager.WIFI_STATE_ENABLED) {
                Log.i("tiger log", "wifi is connected now");
                MySPUtilsName.saveSP(BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC, true);
                Log.i("tiger log", "SHOULD_AUTO_SYNC set true");
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE) + 1;
                // At 14:59 the minute becomes 60, which wraps to 0 with hour 15, so the stored
                // sync time is 15:00.
                if (minute >= 60) {
                    minute = minute % 60;
                    hour += 1;
                }
                if (hour >= 24) {
                    hour = hour % 24;
                }

                MySPUtilsName.saveSP("AUTO_SYNC_HOUR", hour);
                MySPUtilsName.saveSP("AUTO_SYNC_MINUTE", minute);
                Log.i("tiger log", "hour: " + hour + " minute: " + minute);
            }
        }

    }

}
