/*
 * Records charger state for auto sync. When power is connected it sets SHOULD_AUTO_SYNC to true
 * and stores a sync time one minute ahead as AUTO_SYNC_HOUR and AUTO_SYNC_MINUTE. When power is
 * disconnected it clears the flag. AlarmBroadcastReceiver reads these keys.
 */
package com.talvifen.building.inspection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Calendar;

public class BatteryChangedBroadcastReceiver extends BroadcastReceiver {

    /**
     * The preference key is shared with AlarmBroadcastReceiver, which reads the flag on each time
     * tick.
     */
    public static String SHOULD_AUTO_SYNC = "com.ebei.building.inspection.receiver.BatteryChangedBroadcastReceiver.SHOULD_AUTO_SYNC";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                MySPUtilsName.saveSP(SHOULD_AUTO_SYNC, true);
                Calendar calendar = Calendar.getInstance();
                // 1分钟后定时
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // Example of the wrap: at 23:59 the minute becomes 60, which wraps to 0 and moves
                // the hour to 24. The hour then wraps to 0, so 0:00 is stored.
                minute += 1;
                if (minute >= 60) {
                    minute = minute % 60;
                    hour++;
                }
                if (hour >= 24) {
                    hour = hour % 24;
                }
                MySPUtilsName.saveSP("AUTO_SYNC_HOUR", hour);
                MySPUtilsName.saveSP("AUTO_SYNC_MINUTE", minute);
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                MySPUtilsName.saveSP(SHOULD_AUTO_SYNC, false);
            }
        }
    }
}
