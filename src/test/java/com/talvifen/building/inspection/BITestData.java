package com.talvifen.building.inspection;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

/** Test data for the inspection tests: a signed-in user and rows put in as the sync code puts them. */
public final class BITestData {

    public static final String USER_ID = "u1";
    public static final String ACCOUNT = "inspector";
    public static final String PROJECT_ID = "p1";
    public static final String TASK_ID = "t1";
    public static final String BUILDING_ID = "b1";

    private BITestData() {
    }

    /** A signed-in user, as login leaves it in the preferences. */
    public static void signIn() {
        // Robolectric has no shared storage volume until one is added.
        ShadowEnvironment.addExternalDir("sdcard");
        MySPUtilsName.saveSP("userId", USER_ID);
        MySPUtilsName.saveSP("userAccount", ACCOUNT);
        MySPUtilsName.saveSP("userName", "Inspector");
    }

    public static Uri insert(Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
        }
        return QPIApplication.getContext().getContentResolver().insert(uri, values);
    }

    public static int count(Uri uri, String selection, String... args) {
        android.database.Cursor c = QPIApplication.getContext().getContentResolver()
                .query(uri, null, selection, args, null);
        try {
            return c == null ? -1 : c.getCount();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A task of one building with two rooms, as BISync stores a downloaded task. */
    public static void task() {
        insert(QPIPhoneProvider.BI_TASK_URI, "taskId", TASK_ID, "taskName", "Handover check",
                "projectId", PROJECT_ID, "projectName", "Garden", "biProblemCategory", "1", "userId", USER_ID);
    }
}
