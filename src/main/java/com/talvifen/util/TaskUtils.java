package com.talvifen.util;

import android.content.Context;
import android.database.Cursor;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

/**
 * Counts the work saved on this device that has not reached the server yet.
 */
public class TaskUtils {

    private final Context context;

    public TaskUtils(Context context) {
        this.context = context;
    }

    /** The user's problems and problem records still waiting for upload (sync flag '0'). */
    public int getOffLineTask() {
        String userId = MySPUtilsName.getSP("userId", "");
        return count(QPIPhoneProvider.BI_PROBLEM_URI, "biProblemUserId=? and biProblemSync='0'", userId)
                + count(QPIPhoneProvider.BI_DETAIL_URI, "biDetailSync='0' and userId=?", userId);
    }

    private int count(android.net.Uri uri, String selection, String userId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, new String[]{userId}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
