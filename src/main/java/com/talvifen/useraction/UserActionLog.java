/*
 * Buffers user-action log rows and writes them to the user action table of the provider in
 * batches. out maps a module code from LogModule to an out* builder, which fills moduleName,
 * subModuleName and logContent. outToDb then adds the current account and a millisecond timestamp
 * and queues an insert in the shared opts list. The list is written with applyBatch once it holds
 * 20 operations, or earlier through insertOptImmediate, and both writes hold the class lock.
 * deleteThreeDaysBefore prunes the rows of the current account by printTime.
 */
package com.talvifen.useraction;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;

public class UserActionLog {
    /**
     * Pending inserts shared by all callers, guarded by the UserActionLog class lock in outToDb
     * and insertOptImmediate.
     */
    static ArrayList<ContentProviderOperation> opts = new ArrayList<ContentProviderOperation>();
    /**
     * Flush threshold: the 19th queued row only waits in opts, while the 20th triggers one
     * applyBatch for all 20 and empties the list.
     */
    private static final int maxRefreshCount = 20;

    /**
     * The constant is the receiver of equals, so a null or unmatched module only logs "unknow
     * module" and stores nothing.
     */
    public static void out(final String module, String subModule, String content) {
        if (LogModule.M_Project.equals(module)) {
            outProject(subModule, content);
        } else if (LogModule.M_Company.equals(module)) {
            outCompany(subModule, content);
        } else if (LogModule.M_Maintain.equals(module)) {
            outMaintain(subModule, content);
        } else if (LogModule.M_Equpment.equals(module)) {
            outEqupment(subModule, content);
        } else if (LogModule.M_EqupmentR.equals(module)) {
            outEqupmentR(subModule, content);
        } else if (LogModule.M_Safe.equals(module)) {
            outSafe(subModule, content);
        } else if (LogModule.M_Notice.equals(module)) {
            outNotic(subModule, content);
        } else if (LogModule.M_Attachment.equals(module)) {
            outAttachment(subModule, content);
        } else if (LogModule.M_Inspect.equals(module)) {
            // INSPECT has no dedicated builder, so it goes through outModule with the same three
            // fields.
            outModule(LogModule.M_Inspect, subModule, content);
        } else if (LogModule.M_HTTP.equals(module)) {
            outHttp(subModule, content);
        } else {
            Log.i("UserActionLog", "unknow module");
        }
    }

    private static void outHttp(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_HTTP);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outProject(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_Project);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outCompany(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_Company);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outMaintain(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_Maintain);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outEqupment(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_Equpment);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outEqupmentR(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_EqupmentR);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outSafe(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_Safe);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outNotic(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_Notice);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outAttachment(String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", LogModule.M_Attachment);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outModule(String moduleName, String subTag, String content) {
        ContentValues cv = new ContentValues();
        cv.put("moduleName", moduleName);
        cv.put("subModuleName", subTag);
        cv.put("logContent", content);
        outToDb(cv);
    }

    private static void outToDb(ContentValues cv) {
        synchronized (UserActionLog.class) {

            // The account and print time are stamped here, inside the lock, so each row gets the
            // values from when it was queued, not from when the batch is written.
            cv.put("userAccount", MySPUtilsName.getSP("userAccount", ""));
            cv.put("printTime", PublicFunctions.getCurrentTime("yyyy-MM-dd HH:mm:ss:SSS"));
            opts.add(ContentProviderOperation.newInsert(QPIPhoneProvider.USER_ACTION_TABLE_URI).withValues(cv).build());
            // 攒够一批后批量写入
            if (opts.size() >= maxRefreshCount) {
                try {
                    // The batch is sent to the provider authority by name. If applyBatch throws,
                    // the exception is dropped and opts is not cleared, so the same operations
                    // stay queued and are sent again with the next flush.
                    QPIApplication.getContext().getContentResolver().applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", opts);
                    // Calling removeAll with the list itself as the argument empties it.
                    opts.removeAll(opts);
                } catch (RemoteException | OperationApplicationException e) {
                }
            }
            // Each queued row is also echoed to logcat, whether or not a batch was written.
            Log.i("UserAction", cv.get("printTime") + ":" + cv.get("logContent"));
        }
    }

    public static void insertOptImmediate() {
        // An empty buffer returns here, before any batch call is made.
        if (opts.size() <= 0) {
            return;
        }
        // Writes what is buffered now, without waiting for a full batch.
        synchronized (UserActionLog.class) {
            try {
                QPIApplication.getContext().getContentResolver().applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", opts);
                opts.removeAll(opts);
            } catch (RemoteException | OperationApplicationException e) {
            }
        }
    }

    /**
     * Deletes only the rows of the current account whose printTime is less than the string
     * returned by PublicFunctions.getIntervalDaysString(-3); rows of other accounts are kept.
     */
    public static void deleteThreeDaysBefore() {
        String whereClause = "userAccount=? AND printTime<?";
        String[] whereArgs = {MySPUtilsName.getSP("userAccount", ""), PublicFunctions.getIntervalDaysString(-3)};
        QPIApplication.getContext().getContentResolver().delete(QPIPhoneProvider.USER_ACTION_TABLE_URI, whereClause, whereArgs);
    }
}
