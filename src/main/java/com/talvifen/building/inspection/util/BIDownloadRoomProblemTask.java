/*
 * Background sync that uploads pending local data and then refreshes problems and rooms for one
 * task, problem category and apartment id. run calls doSync and, when the context is an Activity,
 * posts result codes to the listener on the UI thread: 3854 at start, 3870 on success, and
 * otherwise the stored failure code or 3855. Both the success path and the failure path unregister
 * syncInterruptReceiver, which is set up through initReceiver in the constructor. The inherited
 * shouldStop flag is checked once, after the upload.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.Context;

import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;

public class BIDownloadRoomProblemTask extends BaseSyncTask {
    public enum DownloadType { // 任务房号查询 、问题查询
        ROOM, PROBLEM
    }

    /**
     * Stays zero unless doSync sets it, for example to 33 when there is no network. run falls back
     * to 3855 when it is zero.
     */
    private int syncFalseWhat;
    private Context mContext = null;
    private BIUploadTool biUploadTool;
    private BISync biSync;
    private BIDownloadBaseTool biDownloadBaseTool;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
    private Activity activity = null;
    // 任务id，问题类型，楼栋id
    private String taskId, problemCategory, apartmentId;

    public BIDownloadRoomProblemTask(Context context, String taskId, String problemCategory, String apartmentId, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        mContext = context;
        this.listener = listener;
        this.taskId = taskId;
        this.problemCategory = problemCategory;
        this.apartmentId = apartmentId;
        biUploadTool = new BIUploadTool(context, listener);
        biSync = new BISync(context, listener);
        biDownloadBaseTool = new BIDownloadBaseTool(context, listener);
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        addSyncListener(biUploadTool);
        addSyncListener(biSync);
        addSyncListener(biDownloadBaseTool);
        // run and doFailOperate both unregister syncInterruptReceiver, which pairs with this call.
        initReceiver(mContext);
    }

    @Override
    public void run() {
        if (!doSync()) {
            if (activity != null) {
                // With no network the code is 33. An upload failure leaves syncFalseWhat at zero,
                // so 3855 is posted here after doSync has already posted 3855 itself.
                activity.runOnUiThread(new SyncMessageDistribution(syncFalseWhat > 0 ? syncFalseWhat : 3855, null, null, listener));
            }
            doFailOperate();
            return;
        }
        // Only the success path clears IS_SYNC_IN_PROGRESS and removes the AUTO_SYNC_HOUR and
        // AUTO_SYNC_MINUTE keys. The failure path leaves them as they were.
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
        MySPUtilsName.reMove("AUTO_SYNC_HOUR");
        MySPUtilsName.reMove("AUTO_SYNC_MINUTE");
        UserActionLog.out("INSPECT", "Sync", "同步成功 网络模式:" + PublicFunctions.getNetWorkType(mContext));
        UserActionLog.insertOptImmediate();
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3870, null, null, listener));
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Catching it keeps run from crashing in that case.
            mContext.unregisterReceiver(syncInterruptReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private boolean doSync() {
        // The network check comes before the 3854 start message, so no start message is posted
        // when offline.
        if (!PublicFunctions.isNetworkAvailable(mContext)) { // 判断网络：是否连接
            UserActionLog.out("INSPECT", "Sync", "同步时检测到未连接网络,同步结束");
            syncFalseWhat = 33;
            return false;
        }

        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3854, null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "同步开始 网络模式:" + PublicFunctions.getNetWorkType(mContext));
        // Here any upload failure ends the sync. BIDownloadRoomTask instead continues when only
        // the problem upload failed.
        if (!biUploadTool.doUpload()) { // 上传数据
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3855, null, null, listener));
            }
            return false;
        }
        // This is the only stop check. Once ProblemTaskUtil starts, this task does not interrupt
        // it.
        if (isStopSync()) {
            return false;
        }

        try {
            ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(mContext);
            // Success means only that this call did not throw. Any exception it throws is printed
            // and turned into false.
            problemTaskUtil.updateProblemAndRoomByTaskBuilding(taskId, problemCategory, apartmentId, listener);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断同步是否中止，置为true时同步中止。
     */
    private boolean isStopSync() {
        // shouldStop is inherited from BaseSyncTask.
        return shouldStop ? true : false;
    }

    private void doFailOperate(){
        // With a null context there is nothing to unregister, so the failure cleanup is skipped.
        if (mContext != null){
        try {
            mContext.unregisterReceiver(syncInterruptReceiver);
        } catch (IllegalArgumentException e) {
        }
        }
    }
}
