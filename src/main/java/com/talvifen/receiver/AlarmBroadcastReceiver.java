/*
 * Reacts to the system's once-a-minute time tick. It makes sure the time-change and auto-sync
 * services are running and records the tick time in shared preferences. When Wi-Fi is connected,
 * it also starts a module data sync. TimeSetReceiver compares against the stored tick time when
 * the clock is set manually.
 */
package com.talvifen.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.service.QPIAutoSyncService;
import com.talvifen.service.QPITimeChangeListenService;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Date;
import java.util.List;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    /**
     * The per-minute tick action string doubles as the shared-preferences key for the last tick
     * time, which TimeSetReceiver reads back under the same literal.
     */
    public static final String CURRENT_TIME = "android.intent.action.TIME_TICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (intent != null && CURRENT_TIME.equals(intent.getAction())) {
            Intent serviceIntent = new Intent(context, QPITimeChangeListenService.class);

            // Both flags start false and are set only when a running service's class name matches
            // exactly, so an unmatched list restarts both services.
            boolean isRunningTimeChange = false, isRunningAutoSync = false;

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> info = manager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : info) {
                String isTimeChangeServicerunning = QPITimeChangeListenService.class.getName();
                String className = serviceInfo.service.getClassName();
                String isAutoSyncServicerunning = QPIAutoSyncService.class.getName();
                if (isTimeChangeServicerunning.equals(className)) {
                    isRunningTimeChange = true;
                } else if (isAutoSyncServicerunning.equals(className)) {
                    isRunningAutoSync = true;
                }

                // Scanning stops once both services are found, since later entries cannot change
                // either flag.
                if (isRunningTimeChange && isRunningAutoSync) {
                    break;
                }
            }
            // serviceIntent still targets the time-change service here; it is reassigned only for
            // the auto-sync start below.
            if (!isRunningTimeChange) {
                PublicFunctions.startService(context, serviceIntent);
            }
            if (!isRunningAutoSync) {
                serviceIntent = new Intent(context, QPIAutoSyncService.class);
                PublicFunctions.startService(context, serviceIntent);
            }
            // Saving on every tick keeps the stored value within about a minute of the clock,
            // which lets TimeSetReceiver spot a jump of more than ten minutes.
            MySPUtilsName.saveSP(CURRENT_TIME, new Date().getTime());
            if (PublicFunctions.isWiFiConnected(context)) {
                QPISyncFactory.autoSyncModuleData(context);
            }
            QPIThreadPool.getThreadPoolInfo();
        }
    }
}
