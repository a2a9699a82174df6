/*
 * On power connect or disconnect, starts the VPN service and then sets or clears the shared
 * auto-sync flag. On connect, it also stores a sync time one minute ahead of now as an hour and a
 * minute.
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvifen.service.QPIVPNService;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Calendar;

public class BatteryChangedBroadcastReceiver extends BroadcastReceiver {
	
	/**
	 * Shared-preferences key for the auto-sync flag; WIFIChangeBroadcastReceiver writes it too.
	 */
	public static String SHOULD_AUTO_SYNC = "com.ebei.building.inspection.receiver.BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC";

	@Override
	public void onReceive(Context context, Intent intent) {
		PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
		if (intent != null) {
			String action = intent.getAction();
			// The VPN service is started for any non-null intent, before the action is checked.
			Intent i = new Intent(context, QPIVPNService.class);
			PublicFunctions.startService(context, i);
			if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
				MySPUtilsName.saveSP(SHOULD_AUTO_SYNC, true);
				Log.i("tiger log", "SHOULD_AUTO_SYNC set true");
				Calendar c = Calendar.getInstance();
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE) + 1;
				// Minute overflow rolls into the hour and the hour wraps past midnight: at 23:59
				// the minute becomes 60, giving minute 0 with hour 24, which the next check turns
				// into 00:00.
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
			} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {

				MySPUtilsName.saveSP(SHOULD_AUTO_SYNC, false);
				Log.i("tiger log", "SHOULD_AUTO_SYNC set false");
			}
		}
	}

}
