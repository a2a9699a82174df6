/*
 * Checks that two ACTION_TIME_CHANGED broadcasts in a row leave exactly one record in the time
 * change table, carrying the stored user id and sync flag 0.
 */
package com.talvifen.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeSetReceiverTest {

    /** Once the app is set up after consent, a clock jump is recorded; a change right after it is not. */
    @Test
    public void recordsAClockJumpOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // The record must carry this id, so it is saved before the broadcasts.
        MySPUtilsName.saveSP("userId", "10001");
        // Runs before the broadcasts so that the app's handling of them is in place when they are
        // sent.
        QPIApplication.getApplication().delayInit();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Broadcasts are delivered on the main looper, so idling after each one lets the first be
        // handled before the second arrives.
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor records = app.getContentResolver().query(QPIPhoneProvider.TIME_CHANGE_RECORD_URI, null, null, null, null)) {
            // Two broadcasts, one row: the second change, coming right after the first, was not
            // recorded.
            assertEquals(1, records.getCount());
            records.moveToFirst();
            assertEquals("10001", records.getString(records.getColumnIndexOrThrow("timeChangeRecordUserId")));
            // A new record starts with sync flag 0.
            assertEquals("0", records.getString(records.getColumnIndexOrThrow("timeChangeRecordSync")));
        }
    }
}
