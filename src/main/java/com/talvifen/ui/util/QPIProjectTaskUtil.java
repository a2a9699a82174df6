package com.talvifen.ui.util;

import android.content.ContentValues;
import android.content.Context;

import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

/**
 * Keeps the "recently picked" time of the logged-in user's colleagues (qpi_colleague.historyTime),
 * which the person pickers list under the recent tab, newest first.
 */
public class QPIProjectTaskUtil {
    private final Context mContext;

    public QPIProjectTaskUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Marks the colleague with this user id as picked at the given time (milliseconds as text).
     */
    public int SaveReCheckerUser(String colleagueUserId, String time) {
        ContentValues values = new ContentValues();
        values.put("historyTime", time);
        return mContext.getContentResolver().update(QPIPhoneProvider.COLLEAGUE_URI, values,
                "userId=? AND colleagueUserId=?",
                new String[]{MySPUtilsName.getSP("userId", ""), colleagueUserId});
    }

    /**
     * Takes the colleague with this account off the recent list.
     */
    public int QPIDeleteTime(String userAccount) {
        ContentValues values = new ContentValues();
        values.put("historyTime", "0");
        return mContext.getContentResolver().update(QPIPhoneProvider.COLLEAGUE_URI, values,
                "userId=? AND userAccount=?",
                new String[]{MySPUtilsName.getSP("userId", ""), userAccount});
    }
}
