/*
 * Runs a full sync as a BaseSyncTask. run sets the IS_SYNC_IN_PROGRESS preference and stores the
 * current time, calls sync, posts code 52, clears the flag, and unregisters syncInterruptReceiver.
 * sync checks the network and reports progress. It then uploads through BIUploadTool, downloads
 * base data and projects, and loads problem data chosen by taskType. Every tool is registered as a
 * sync listener in the constructor. The base class's shouldStop flag is read between steps so that
 * a cancel can end the sync early.
 */
package com.talvifen.verification.data.net;

import android.app.Activity;
import android.content.Context;

import com.talvifen.building.inspection.util.BIDownloadBaseTool;
import com.talvifen.building.inspection.util.BIUploadTool;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.data.net.BasicDataUploadTool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;

import torbetro.yongsheng.com.R;

public class QpiVerifySyncTask extends BaseSyncTask {

    private Context mContext = null;
    private BasicDataUploadTool basicDataUploadTool;
    private BasicDataDownloadTool basicDataDownloadTool;
    private BIUploadTool biUploadTool;
    private BIDownloadBaseTool biDownloadBaseTool;
    private BISync biSync;

    private Activity activity = null;

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;

    /**
     * Call this before run. A null or any value other than "0" makes sync take the
     * loadServiceProblems branch.
     */
    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    private String taskType;


    public QpiVerifySyncTask(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        super();
        this.mContext = context;
        this.listener = listener;

        basicDataDownloadTool = new BasicDataDownloadTool(context,listener);
        basicDataUploadTool = new BasicDataUploadTool(context,listener);

        biUploadTool = new BIUploadTool(context,listener);
        biDownloadBaseTool = new BIDownloadBaseTool(context,listener);
        biSync = new BISync(context,listener);

        // Status codes need runOnUiThread, so they are posted only when the context is an
        // Activity.
        if (mContext instanceof Activity) {
            activity = (Activity) mContext;
        } else {
            activity = null;
        }


        addSyncListener(basicDataUploadTool);
        addSyncListener(basicDataDownloadTool);
        addSyncListener(biUploadTool);
        addSyncListener(biDownloadBaseTool);
        addSyncListener(biSync);

        initReceiver(mContext);
    }

    @Override
    public void run() {
        // Every early return in sync comes back here, so the flag is cleared after a failed,
        // cancelled or complete sync alike.
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", true);
        MySPUtilsName.saveSP("data_manage_crm_tasks", PublicFunctions.getCurrentTime());
        sync();
        if (activity != null) {
            // Posted after every sync. A sync that reaches its end has already posted the same
            // code, so it arrives twice in that case.
            activity.runOnUiThread(new SyncMessageDistribution(52,
                    null, null, listener));
        }

        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. Catching it keeps run from crashing in that case.
        try {
            mContext.unregisterReceiver(syncInterruptReceiver);
        } catch (IllegalArgumentException e) {

        }
    }

    private void sync() {
        // Without a network, only the -1 failure progress is sent, followed by code 33.
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            UserActionLog.out("XMHC",
                    "Sync", "同步时检测到未连接网络,同步结束");
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(33, null, null, listener));
            }
            doFailOperate();
            return;
        }
        sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 0);
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(54,
                    null, null, listener));
            activity.runOnUiThread(new SyncMessageDistribution(32,
                    null, null, listener));
        }
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3894,
                    null, null, listener));
        }

        sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.download_data_in_progress), 5);

        // Cancellation is checked only here and before the base download. After that point, sync
        // runs to the end unless a download returns false.
        if (isStopSync()) {//用户是否取消了同步
            return;
        }


        biUploadTool.doUpload();

        sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 40);
        if (isStopSync()) {//用户是否取消了同步
            return;
        }
        // A false result from the base or project download ends sync without the 90 and 100
        // progress steps and without the -1 failure value.
        if (!biDownloadBaseTool.doDownloadBase()) {
            return;
        }
        if (!basicDataDownloadTool.loadProjects()) {
            return;
        }

        // With "0", only loadProblemCommission runs. Otherwise loadServiceProblems runs and then
        // loadProblemInClose, with an extra progress step of 80 between them.
        if ("0".equals(taskType)) {
            biSync.loadProblemCommission();
        } else {
            biSync.loadServiceProblems();

            sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 80);
            biSync.loadProblemInClose();
        }
        sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 90);

        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(52,
                    null, null, listener));
        }
        sendSyncProgress(PublicFunctions.getResourceString(mContext, R.string.update_data), 100);
    }


    /**
     * Progress always goes out with 0 as the first int argument. Values here range from 0 to 100,
     * and doFailOperate sends -1.
     */
    private void sendSyncProgress(String subModuleName, int progress) {
        PublicFunctions.sendSyncProgress(mContext, 0,
                subModuleName, progress);
    }


    /**
     * When shouldStop is true, this also posts code 31 and sends the -1 failure progress. Callers
     * therefore only need to return.
     */
    private boolean isStopSync() {
        boolean stopSync = shouldStop;
        if (stopSync) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(31,
                        null, null, listener));
            }
            doFailOperate();
        }
        return stopSync;
    }

    private void doFailOperate() {
        if (mContext != null) {
            sendSyncProgress("", -1);
        }
    }

}
