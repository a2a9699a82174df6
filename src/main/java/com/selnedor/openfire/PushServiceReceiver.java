/*
 * Receives system broadcasts and acts only on connectivity changes: when the foreground preference
 * allows it, it sends an application-internal broadcast. Boot and package-removed broadcasts are
 * logged only, and any other action logs a warning.
 */
package com.selnedor.openfire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.talvifen.application.QPIApplication;
import com.selnedor.utility.Log;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;

public class PushServiceReceiver extends BroadcastReceiver {
	
	/**
	 * Callback contract for network-change handlers, kept in the static list below.
	 */
	public interface EventHandler {
		public abstract void onNetChange();
	}
	 
	public static ArrayList<EventHandler> mListeners = new ArrayList<EventHandler>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
		String action = intent == null ? null : intent.getAction();

		Log.i("action = " + action);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			Log.i("监听到网络变化，分发网络变化监听处理");
			// The foreground flag defaults to true, so if the preference was never written the
			// broadcast is still sent.
			if (!PublicFunction.getPrefBoolean(context, "isRunningForeground",true)) {
				Log.i("应用在后台，不发重连广播");
				return;
			}
			// Sent through the application context rather than the receiver's context argument.
			QPIApplication.context.sendBroadcast(new Intent("acme.messenger.app.to_login_error_close"));
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Log.i("BOOT :isServiceRunning");
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			Log.i("REMOVED :isServiceRunning");
		}
		else {
			Log.i("Broadcase Action is wrong!");
		}
	}
}
