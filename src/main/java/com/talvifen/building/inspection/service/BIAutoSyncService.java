/*
 * Keeps three broadcast receivers registered while the service runs: the per-minute clock tick,
 * power connect and disconnect, and Wi-Fi supplicant connection changes. onStartCommand registers
 * them and onDestroy removes them, so they react only between those two calls.
 */
package com.talvifen.building.inspection.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.talvifen.building.inspection.receiver.AlarmBroadcastReceiver;
import com.talvifen.building.inspection.receiver.BatteryChangedBroadcastReceiver;
import com.talvifen.building.inspection.receiver.WIFIChangeBroadcastReceiver;
import com.talvifen.service.BaseService;

public class BIAutoSyncService extends BaseService {
	private AlarmBroadcastReceiver alarmBroadcastReceiver = new AlarmBroadcastReceiver();
	private BatteryChangedBroadcastReceiver batteryChangedBroadcastReceiver = new BatteryChangedBroadcastReceiver();
	private WIFIChangeBroadcastReceiver wifiChangeBroadcastReceiver = new WIFIChangeBroadcastReceiver();

	public class LocalBinder extends Binder {
		public BIAutoSyncService getService() {
			return BIAutoSyncService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Time-tick broadcasts reach only receivers registered at runtime, so registration has to
	 * happen in code. START_STICKY asks the system to recreate the service after it is killed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 每一分钟启动一次
		IntentFilter alarmFilter = new IntentFilter(
				Intent.ACTION_TIME_TICK);
		registerReceiver(alarmBroadcastReceiver, alarmFilter);
		// 监听，充电状态
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		registerReceiver(batteryChangedBroadcastReceiver, batteryFilter);

		// 监听，wifi状态
		IntentFilter filter = new IntentFilter(
				"android.net.wifi.supplicant.CONNECTION_CHANGE");
		registerReceiver(wifiChangeBroadcastReceiver, filter);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Each unregister call has its own try. A receiver that was never registered throws
		// IllegalArgumentException, and this keeps that from stopping the other two from being
		// removed.
		try {
			unregisterReceiver(alarmBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			unregisterReceiver(batteryChangedBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			unregisterReceiver(wifiChangeBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
