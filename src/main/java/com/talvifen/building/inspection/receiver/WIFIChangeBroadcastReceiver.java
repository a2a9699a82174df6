/*
 * Sends a SYNC_THREAD_INTERRUPT broadcast when the Wi-Fi supplicant reports a lost connection and
 * isWiFiConnected also reports no Wi-Fi, so receivers of that action can stop a running sync.
 */
package com.talvifen.building.inspection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class WIFIChangeBroadcastReceiver extends BroadcastReceiver {

    public WIFIChangeBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        if (WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION.equals(action)) {
            // A missing "connected" extra counts as false. Because isWiFiConnected is also
            // checked, a disconnect event alone does not send the interrupt.
            boolean connected = intent.getBooleanExtra("connected", false);
            boolean networkAvailable = PublicFunctions.isWiFiConnected(context);
            if (!connected && !networkAvailable) {
                Intent i = new Intent("SYNC_THREAD_INTERRUPT");
                context.sendBroadcast(i);
            }
        }
    }
}
