/*
 * Handles the once-a-minute time tick and keeps the auto-sync service running. On each tick it
 * reads, from shared preferences, the sync-in-progress flag, the charger flag written by
 * BatteryChangedBroadcastReceiver and the stored auto-sync hour and minute. It then scans the
 * running services and starts BIAutoSyncService when that service is not among them. The platform
 * delivers ACTION_TIME_TICK only to receivers registered at runtime.
 */
package com.talvifen.building.inspection.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.building.inspection.service.BIAutoSyncService;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                // Both flags read as false when their keys are missing.
                boolean isSyncInProgress = MySPUtilsName
                        .getSP("IS_SYNC_IN_PROGRESS", false);
                boolean shouldAutoSync = MySPUtilsName.getSP(
                        BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC,
                        false);
                if (!isSyncInProgress && shouldAutoSync) {
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    // A value of -1 means no sync time has been stored.
                    int setTimeHour = MySPUtilsName.getSP(
                            "AUTO_SYNC_HOUR", -1);
                    int setTimeMinute = MySPUtilsName.getSP(
                            "AUTO_SYNC_MINUTE", -1);
                }
                // This service check runs on every tick, whatever the flags above hold.
                boolean isServiceAlive = false;
                ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
                // Integer.MAX_VALUE asks for every running service. Each one is matched by its
                // component class name.
                List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
                Iterator serviceIterator = serviceList.iterator();
                while(serviceIterator.hasNext()) {
                    ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo)serviceIterator.next();
                    if (BIAutoSyncService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                        isServiceAlive = true;
                        break;
                    }
                }
                if (!isServiceAlive) {
                    // Starts the service through PublicFunctions.startService, using this
                    // receiver's context.
                    PublicFunctions.startService(context, new Intent(context, BIAutoSyncService.class));
                }
            }
        }
    }

}
