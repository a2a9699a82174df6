/*
 * Registers AlarmBroadcastReceiver for minute ticks when the service is started and unregisters it
 * when the service is destroyed; a bound client gets a LocalBinder that returns the service
 * instance.
 */
package com.talvifen.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.talvifen.receiver.AlarmBroadcastReceiver;

public class QPITimeChangeListenService extends BaseService {

	private LocalBinder binder = new LocalBinder();
	private AlarmBroadcastReceiver alarmBroadcastReceiver = new AlarmBroadcastReceiver();
	private boolean isTimeReceiver = false;
	private boolean isAlarmReceiver = false;

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			IntentFilter timeChangeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
			registerReceiver(alarmBroadcastReceiver, timeChangeFilter);
			isAlarmReceiver = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// isAlarmReceiver is set only after registerReceiver returns without throwing. A service
		// that was only bound, or whose registration failed, therefore skips unregisterReceiver,
		// which would otherwise throw for an unknown receiver.
		if (alarmBroadcastReceiver != null && isAlarmReceiver) {
			unregisterReceiver(alarmBroadcastReceiver);
		}
	}

	public class LocalBinder extends Binder {
		public QPITimeChangeListenService getService() {
			return QPITimeChangeListenService.this;
		}
	}
}
