/*
 * When the system clock is set, compares the new time with the last per-minute tick saved by
 * AlarmBroadcastReceiver. If they differ by more than ten minutes, it inserts a time-change record
 * through the content provider, marked unsynced with "0", for the current user.
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Date;

public class TimeSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (intent.getAction().equals("android.intent.action.TIME_SET")) {
            Log.i("system time changed", "system time changed");
            long now = new Date().getTime();
            // Defaults to 0 when no tick has been saved, so the first time set always exceeds the
            // threshold.
            long old = MySPUtilsName.getSP("android.intent.action.TIME_TICK", (long) 0);
            // The threshold is 10 * 60 * 1000 = 600,000 ms; for example, moving the clock back
            // five minutes from the last tick is not recorded.
            if (Math.abs(now - old) > 10 * 60 * 1000) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put("timeChangeRecordBeforeTime", PublicFunctions.milMillis2String(old, "yyyy-MM-dd HH:mm:ss"));
                values.put("timeChangeRecordAfterTime", PublicFunctions.milMillis2String(now, "yyyy-MM-dd HH:mm:ss"));
                values.put("timeChangeRecordUserId", MySPUtilsName.getSP("userId", ""));
                values.put("timeChangeRecordSync", "0");
                resolver.insert(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, values);
                // Storing the new time as the last tick means a later time set is compared against
                // this one, not against the value before the change.
                MySPUtilsName.saveSP("android.intent.action.TIME_TICK", now);
            }
        }
    }
}
