/*
 * Checks how UserActionLog buffers entries before writing them to the provider's user action
 * table. Entries stay in memory until twenty collect or insertOptImmediate flushes them, and
 * deleteThreeDaysBefore removes old rows of the current account only. One test walks through these
 * stages in order, and each count builds on the one before.
 */
package com.talvifen.useraction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserActionLogTest {

    @Test
    public void actionsAreStoredInBatchesOfTwentyOrAtOnceOnRequest() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Flushing and then deleting every row starts the table empty, whatever earlier tests left
        // buffered.
        UserActionLog.insertOptImmediate();
        resolver.delete(QPIPhoneProvider.USER_ACTION_TABLE_URI, null, null);
        MySPUtilsName.saveSP("userAccount", "a1");

        for (int i = 1; i < 20; i++) {
            UserActionLog.out(LogModule.M_Attachment, LogModule.S_Sync, "file " + i);
        }
        // This "NONE" entry is never stored: twenty-one calls end with twenty rows, and the
        // flushed HTTP entry later makes twenty-one.
        UserActionLog.out("NONE", LogModule.S_Sync, "unknown module");
        assertEquals(0, count(resolver, null));
        // The twentieth stored entry triggers the batch write, taking the table from 0 rows to 20.
        UserActionLog.out(LogModule.M_Inspect, LogModule.S_Sync, "file 20");
        assertEquals(20, count(resolver, null));

        UserActionLog.out(LogModule.M_HTTP, LogModule.S_Action, "request");
        // Flushing writes the single buffered HTTP entry at once, without waiting for twenty.
        UserActionLog.insertOptImmediate();
        Cursor c = resolver.query(QPIPhoneProvider.USER_ACTION_TABLE_URI, null, "moduleName=?", new String[]{"HTTP"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Action", c.getString(c.getColumnIndex("subModuleName")));
        assertEquals("a1", c.getString(c.getColumnIndex("userAccount")));
        assertTrue(c.getString(c.getColumnIndex("printTime")).length() > 0);
        c.close();
        assertEquals(21, count(resolver, null));

        // rows older than three days go, only the current account's
        for (String account : new String[]{"a1", "a2"}) {
            ContentValues old = new ContentValues();
            old.put("userAccount", account);
            // A printTime in the same millisecond format as the log's rows, far older than three
            // days.
            old.put("printTime", "2000-01-01 00:00:00:000");
            resolver.insert(QPIPhoneProvider.USER_ACTION_TABLE_URI, old);
        }
        UserActionLog.deleteThreeDaysBefore();
        // 21 rows plus the two old ones make 23; only a1's old row is removed, leaving 22, while
        // a2's stays.
        assertEquals(22, count(resolver, null));
        assertEquals(1, count(resolver, "userAccount='a2'"));
    }

    /**
     * Counts the rows matching a raw selection, where null matches every row.
     */
    private static int count(ContentResolver resolver, String selection) {
        Cursor c = resolver.query(QPIPhoneProvider.USER_ACTION_TABLE_URI, null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }
}
