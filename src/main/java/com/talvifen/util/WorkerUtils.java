/*
 * Loads the user's unsynced problem-detail rows whose problem id is in a comma-separated list. The
 * user id comes from shared preferences, the query goes to the content provider with one bound
 * placeholder per id, and each cursor row becomes a BIProblemDetail.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;
import java.util.List;

public class WorkerUtils {

    public static List<BIProblemDetail> getProblemDetailsRecord(String strRepairId) {
        String userId = MySPUtilsName.getSP("userId","");
        ContentResolver cr = QPIApplication.getApplication().getContentResolver();
        String selection = "biDetailSync='0' and userId=?";
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(userId));
        // 逗号分隔的问题id，每个id对应一个占位符
        String[] needId = strRepairId.split(",", -1);
        String id = "";
        for (int i = 0; i < needId.length; i++) {
            id += (i == 0 ? "?" : ",?");
            args.add(needId[i]);
        }
        selection += " AND biProblemId IN (" + id + ")";
        List<BIProblemDetail> list = new ArrayList<>();
        Cursor c = cr.query(QPIPhoneProvider.BI_DETAIL_URI, null, selection, args.toArray(new String[0]), null);
        // A null or empty cursor yields an empty list, and the cursor is closed whenever it is
        // non-null.
        if (c != null && !c.isClosed() && c.getCount() > 0) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                final BIProblemDetail detail = new BIProblemDetail();
                detail.initWithCursor(c);
                list.add(detail);
                c.moveToNext();
            }
        }
        if (c != null) {
            c.close();
        }
        return list;
    }
}
