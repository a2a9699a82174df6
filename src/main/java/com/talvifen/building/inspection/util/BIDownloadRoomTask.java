/*
 * Sync task for a set of buildings in one problem category. It uploads local changes and downloads
 * the shared base data. For each map entry it then loads apartments, apartment statuses, check
 * results and delivery records, and applies delivery attachments in one provider batch. In PROBLEM
 * mode it also downloads problems. run records a per-category timestamp, marks
 * IS_SYNC_IN_PROGRESS, runs doSync, and reports 3854, 3870, 33 or 3855 to the listener on the UI
 * thread when the context is an Activity. setDownloadType and setIsLoadProblemDetail must be
 * called before run, because doSync reads both fields.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;

import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;
import java.util.Map;

public class BIDownloadRoomTask extends BaseSyncTask {
    public enum DownloadType { // 任务房号查询 、问题查询
        ROOM, PROBLEM
    }

    private int syncFalseWhat;
    private Context mContext = null;
    private BIUploadTool biUploadTool;
    private BISync biSync;
    private BIDownloadBaseTool biDownloadBaseTool;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
    private Activity activity = null;
    private String problemCategory;
    /**
     * Each entry's key and value are passed as the first and second arguments to every
     * per-building loader. An empty map skips those loaders, but the attachment batch still runs.
     */
    private Map<String, String> taskBuildings;
    /**
     * Null by default, so problems are downloaded only when setDownloadType(PROBLEM) is called
     * before run.
     */
    private DownloadType downloadType;
    /**
     * Defaults to true. Only a false value is passed on to biSync.
     */
    private boolean isLoadProblemDetail = true;

    public BIDownloadRoomTask(Context context, String problemCategory, Map<String, String> taskBuildings, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        mContext = context;
        this.listener = listener;
        this.problemCategory = problemCategory;
        this.taskBuildings = taskBuildings;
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
        initReceiver(mContext);
    }

    public void setDownloadType(DownloadType downloadType) {
        this.downloadType = downloadType;
    }

    public void setIsLoadProblemDetail(boolean isLoadProblemDetail) {
        this.isLoadProblemDetail = isLoadProblemDetail;
    }

    @Override
    public void run() {
        // The in-progress flag is set before syncing and cleared on success and failure. A timestamp is
        // stored only for categories "1", "2", "3" and "5".
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", true);
        if ("1".equals(problemCategory)) { // 临时问题
            MySPUtilsName.saveSP("data_manage_inspect_advance", PublicFunctions.getCurrentTime());
        }  else if ("2".equals(problemCategory)) { // 内部问题
            MySPUtilsName.saveSP("data_manage_inspect_internal", PublicFunctions.getCurrentTime());
        } else if ("3".equals(problemCategory)) { // 交付检查
            MySPUtilsName.saveSP("data_manage_inspect_delivery", PublicFunctions.getCurrentTime());
        } else if ("5".equals(problemCategory)) { // 日常检查
            MySPUtilsName.saveSP("data_manage_inspect_daily", PublicFunctions.getCurrentTime());
        }
        if (!doSync()) {
            if (activity != null) {
                // No network gives 33. Every other failure leaves syncFalseWhat at zero and posts
                // 3855.
                activity.runOnUiThread(new SyncMessageDistribution(syncFalseWhat > 0 ? syncFalseWhat : 3855, null, null, listener));
            }
            // Unlike BIDownloadRoomProblemTask, the failure path also clears the in-progress flag
            // that run set at its start.
            MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
            doFailOperate();
            return;
        }
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
        MySPUtilsName.reMove("AUTO_SYNC_HOUR");
        MySPUtilsName.reMove("AUTO_SYNC_MINUTE");
        UserActionLog.out("INSPECT", "Sync", "同步成功 网络模式:" + PublicFunctions.getNetWorkType(mContext));
        UserActionLog.insertOptImmediate();
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3870, null, null, listener));
        }
        try {
            mContext.unregisterReceiver(syncInterruptReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    private boolean doSync() {
        if (!PublicFunctions.isNetworkAvailable(mContext)) { // 判断网络：是否连接
            UserActionLog.out("INSPECT", "Sync", "同步时检测到未连接网络,同步结束");
            syncFalseWhat = 33;
            return false;
        }

        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3854, null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "同步开始 网络模式:" + PublicFunctions.getNetWorkType(mContext));
        boolean uploadProblem = false;
        if (!biUploadTool.doUpload()) { // 上传数据
            // A failed upload is tolerated only when isProblemFail reports true. In that case the
            // downloads still run, but doSync returns false before problems are loaded.
            uploadProblem = biUploadTool.isProblemFail();
            if (!uploadProblem) {
                return false;
            }
        }
        if (isStopSync()) {
            return false;
        }

        //加载共用的基础数据
        if (!biDownloadBaseTool.doDownloadBase()){
            return false;
        }
        if (isStopSync()) {
            return false;
        }

        // Apartments for every entry load first, then statuses for every entry, then check
        // results. A failure in any entry aborts the whole sync, and the stop flag is checked only
        // between these passes.
        for (Map.Entry<String, String> projectBuilding : taskBuildings.entrySet()) {
            if (!biSync.loadDataApartmentsFromServer(projectBuilding.getKey(), projectBuilding.getValue())) {
                return false;
            }
        }
        if (isStopSync()) {
            return false;
        }

        for (Map.Entry<String, String> projectBuilding : taskBuildings.entrySet()) {
            if (!biSync.loadDataApartmentsStatusFromServer(problemCategory, projectBuilding.getKey(), projectBuilding.getValue())) {
                return false;
            }
        }
        if (isStopSync()) {
            return false;
        }
        // 查询楼栋的检查结果
        for (Map.Entry<String, String> projectBuilding : taskBuildings.entrySet()) {
            if (!biSync.loadCheckResult(problemCategory, projectBuilding.getKey(), projectBuilding.getValue())) {
                return false;
            }
        }
        try {
            // This loop checks the stop flag before each entry, unlike the three loops above.
            for (Map.Entry<String, String> projectBuilding : taskBuildings.entrySet()) {
                if (isStopSync()) {
                    return false;
                }
                if (!biSync.loadAllDeliveryFromServer(null, projectBuilding.getKey(), projectBuilding.getValue(), problemCategory)) {
                    return false;
                }
            }

            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
            ContentResolver contentResolver = mContext.getContentResolver();
            // 下载交付检查附件
            biSync.loadDeliveryAttachmentFromServer(ops);
            // A stop request discards the collected operations without writing them. Exceptions
            // from applyBatch are caught below and turned into false.
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached after all downloads when only the problem upload failed. It reports failure and
        // skips the problem download, so local problem edits are not overwritten by server data.
        if (uploadProblem) {
            return false;
        }
        // 加载问题
        if (downloadType == DownloadType.PROBLEM) {
            if (!isLoadProblemDetail) {
                biSync.setIsLoadProblemDetail(isLoadProblemDetail);
            }
            // loadCountVisible is set and loadCount reset to "0" before the loop, then hidden and
            // reset again after it. A stop or failure inside the loop returns before the reset,
            // leaving loadCountVisible true.
            MySPUtilsName.saveSP("loadCountVisible", true);
            MySPUtilsName.saveSP("loadCount", "0");
            for (Map.Entry<String, String> projectBuilding : taskBuildings.entrySet()) {
                if (isStopSync()) {
                    return false;
                }
                // Any entry that fails ends the sync with false. Entries already processed keep
                // whatever their earlier loads stored.
                if(!biSync.loadProblemFromServer(projectBuilding.getKey(), projectBuilding.getValue())) {
                    return false;
                }
            }
            MySPUtilsName.saveSP("loadCountVisible", false);
            MySPUtilsName.saveSP("loadCount", "0");
        }
        return true;
    }

    /**
     * 判断同步是否中止，置为true时同步中止。
     */
    private boolean isStopSync() {
        return shouldStop ? true : false;
    }

    private void doFailOperate(){
        // With a null context the failure cleanup is skipped. Otherwise an unregistered receiver's
        // IllegalArgumentException is ignored, as in run.
        if (mContext != null){
        try {
            mContext.unregisterReceiver(syncInterruptReceiver);
        } catch (IllegalArgumentException e) {
        }
        }
    }
}
