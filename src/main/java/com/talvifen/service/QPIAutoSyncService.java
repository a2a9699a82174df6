/*
 * Listens for minute ticks, charger connect and disconnect, and Wi-Fi supplicant and state changes
 * for as long as the service exists, routing each kind to its own receiver. All three receivers
 * are registered in onCreate and unregistered in onDestroy. onStartCommand only returns
 * START_STICKY, so when the system kills and recreates the service, onCreate registers them again.
 */
package com.talvifen.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.talvifen.receiver.AlarmBroadcastReceiver;
import com.talvifen.receiver.BatteryChangedBroadcastReceiver;
import com.talvifen.receiver.WIFIChangeBroadcastReceiver;

public class QPIAutoSyncService extends BaseService {
	private AlarmBroadcastReceiver alarmBroadcastReceiver = new AlarmBroadcastReceiver();
	private BatteryChangedBroadcastReceiver batteryChangedBroadcastReceiver = new BatteryChangedBroadcastReceiver();
	private WIFIChangeBroadcastReceiver wifiChangeBroadcastReceiver = new WIFIChangeBroadcastReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册时间监听器
		IntentFilter timeChangeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
		registerReceiver(alarmBroadcastReceiver, timeChangeFilter);
		// 注册电池状态监听器
		IntentFilter batteryChangeFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		batteryChangeFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(batteryChangedBroadcastReceiver, batteryChangeFilter);
		// 注册WiFi状态监听器
		IntentFilter wifiChangeFilter = new IntentFilter("android.net.wifi.supplicant.CONNECTION_CHANGE");
		wifiChangeFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
		wifiChangeFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		registerReceiver(wifiChangeBroadcastReceiver, wifiChangeFilter);
	}

	@Override
	public void onDestroy() {
		// Exceptions, such as one for a receiver that is not registered, are printed, and
		// destruction still reaches super.onDestroy.
		try {
			unregisterReceiver(alarmBroadcastReceiver);
			unregisterReceiver(batteryChangedBroadcastReceiver);
			unregisterReceiver(wifiChangeBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public class LocalBinder extends Binder {
		public QPIAutoSyncService getService() {
			return QPIAutoSyncService.this;
		}
	}
}
