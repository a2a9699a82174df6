/*
 * When the device finishes booting, starts BIAutoSyncService unless a service with that class name
 * is already listed as running, so background auto sync resumes after a restart. It uses the same
 * running-service scan as AlarmBroadcastReceiver.
 */
package com.talvifen.building.inspection.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.building.inspection.service.BIAutoSyncService;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Iterator;
import java.util.List;

public class BIBootBroadcastReceiver extends BroadcastReceiver {
    public BIBootBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        // Any action other than ACTION_BOOT_COMPLETED is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            boolean isServiceAlive = false;
            ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
            // Only this app's own service is looked for, matched by fully qualified class name.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
            Iterator serviceIterator = serviceList.iterator();
            while(serviceIterator.hasNext()) {
                ActivityManager.RunningServiceInfo runningServiceInfo = (ActivityManager.RunningServiceInfo)serviceIterator.next();
                if (BIAutoSyncService.class.getName().equals(runningServiceInfo.service.getClassName())) {
                    isServiceAlive = true;
                    break;
                }
            }
            // The start request is sent only when no match was found, so a running service is not
            // asked to start again.
            if(!isServiceAlive)
            {
                PublicFunctions.startService(context, new Intent(context, BIAutoSyncService.class));
            }
        }

    }
}
