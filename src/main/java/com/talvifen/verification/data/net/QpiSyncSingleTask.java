/*
 * Uploads the local data of one task that has not yet been synced, using a single
 * QpiSyncUploadTool built in the constructor and registered with the base class as a sync
 * listener. run checks the id and the network, posts status codes to the listener, and collects
 * the sub-task ids of the unsynced detail rows of the task. It then submits every sub-task before
 * the task itself.
 */
package com.talvifen.verification.data.net;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;

import java.util.ArrayList;
import java.util.List;

/**
 * 单条任务同步
 *
 */
public class QpiSyncSingleTask extends BaseSyncTask {
    private String mTaskId;
    private Context mContext = null;
    private QpiSyncUploadTool syncUploadTool = null;
    private Activity activity = null;

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;

    public QpiSyncSingleTask(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        super();
        this.mContext = context;
        this.listener = listener;
        // Status codes can only be posted through runOnUiThread. They are sent only when the
        // context is an Activity; with any other context, run posts nothing.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = null;
        }
        syncUploadTool = new QpiSyncUploadTool(mContext, listener);
        addSyncListener(syncUploadTool);
    }

    public void run(String taskId) {
        mTaskId = taskId;
        // A null or empty id returns before the network check, so no status code is posted.
        if (PublicFunctions.isStringNullOrEmpty(taskId)) {
            return;
        }
        //检测设备网络状态
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(33, null, null, listener));
            }
            return;
        }
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(32, null, null, listener));
        }

        UserActionLog.out("XMHC",
                "Sync", "检测到单条任务同步:" + mTaskId);
        List<String> taskDetailSubTaskIds = new ArrayList<String>();
        // Only detail rows of this task whose sync column is '0' are read. The id goes in as a
        // selection argument.
        String where = "serverTaskId = ? AND sync = '0'";
        Cursor detailCursor = mContext.getContentResolver().query(QPIPhoneProvider.TASK_DETAIL_URI,
                null, where, new String[] { taskId }, null);
        if (detailCursor != null) {
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop never runs
            // and the list stays empty.
            detailCursor.moveToFirst();
            while (!detailCursor.isAfterLast()) {
                String subId = detailCursor.getString(detailCursor
                        .getColumnIndex("taskDetailSubTaskId"));
                // Rows with a null or empty sub-task id are skipped and never submitted.
                if (!PublicFunctions.isStringNullOrEmpty(subId)) {
                    taskDetailSubTaskIds.add(subId);
                }
                detailCursor.moveToNext();
            }
            detailCursor.close();
        }

        // Ids are handled in cursor order, each getting attachment, new-task and detail uploads in
        // that order. The list is not deduplicated.
        for (String id : taskDetailSubTaskIds) {
            syncUploadTool.submitDetailAttachment(id);
            syncUploadTool.submitNewQpiTask(id);
            syncUploadTool.submitQpiDetail(id);
        }

        // The parent task goes last, and it is the only id that also passes through submitQpiTask.
        syncUploadTool.submitDetailAttachment(mTaskId);
        syncUploadTool.submitNewQpiTask(mTaskId);
        syncUploadTool.submitQpiTask(mTaskId);
        syncUploadTool.submitQpiDetail(mTaskId);
    }

    private boolean isStopSync() {
        boolean stopSync = shouldStop;
        return shouldStop;
    }
}
