/*
 * Runs a base-data download sync as a BaseSyncTask. run records the sync as in progress and stamps
 * the start time in shared preferences, then doSync checks the network and calls
 * BIDownloadBaseTool.doDownloadBase. When the context is an Activity, the outcome is posted to the
 * listener on the UI thread as a SyncMessageDistribution. The constructor registers BISync and the
 * download tool through addSyncListener and calls initReceiver, and both exit paths unregister
 * syncInterruptReceiver.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.Context;

import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;

public class BIDownloadBaseTask extends BaseSyncTask {

    private Context mContext = null;
    private Activity activity = null;
    private int syncFalseWhat;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener;
    private BISync biSync;
    private BIDownloadBaseTool biDownloadTool;

    public BIDownloadBaseTask(Context context, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.mContext = context;
        this.listener = listener;
        biSync = new BISync(mContext, listener);
        biDownloadTool = new BIDownloadBaseTool(mContext, listener);


        // With a non-Activity context no messages reach the listener, but the sync still runs.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }

        addSyncListener(this.biSync);
        addSyncListener(BIDownloadBaseTask.this.biDownloadTool);
        initReceiver(this.mContext);
    }

    @Override
    public void run() {
        // Both the success and the failure path reset this flag.
        MySPUtilsName
                .saveSP("IS_SYNC_IN_PROGRESS", true);
        MySPUtilsName.saveSP("data_manage_base_info", PublicFunctions.getCurrentTime());
        if (!this.doSync()) {
            if (this.activity != null) {
                // syncFalseWhat is 33 only after a failed network check; a failed download leaves
                // it 0, so 3855 is sent.
                this.activity.runOnUiThread(new SyncMessageDistribution(
                        this.syncFalseWhat > 0 ? this.syncFalseWhat
                                : 3855, null,
                        null, this.listener));
            }
            MySPUtilsName
                    .saveSP("IS_SYNC_IN_PROGRESS", false);
            doFailOperate();
            return;
        }
        MySPUtilsName
                .saveSP("IS_SYNC_IN_PROGRESS", false);
        // Only a successful sync clears the stored auto-sync hour and minute.
        MySPUtilsName.reMove("AUTO_SYNC_HOUR");
        MySPUtilsName.reMove("AUTO_SYNC_MINUTE");
        UserActionLog.out("INSPECT", "Sync", "同步成功 网络模式:" + PublicFunctions.getNetWorkType(this.mContext));
        UserActionLog.insertOptImmediate();
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    3870, null, null, this.listener));
        }
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver not registered; it
            // is ignored here.
            mContext.unregisterReceiver(this.syncInterruptReceiver);
        } catch (IllegalArgumentException e) {
            // do nothing
        }
    }

    private boolean doSync() {
        // 网络检查
        if (!PublicFunctions.isNetworkAvailable(this.mContext)) {
            UserActionLog.out("INSPECT", "Sync", "同步时检测到未连接网络,同步结束");
            this.syncFalseWhat = 33;
            return false;
        }
        if (this.activity != null) {
            // The start message is posted only after the network check passes.
            this.activity.runOnUiThread(new SyncMessageDistribution(
                    3854, null, null, this.listener));
        }
        UserActionLog.out("INSPECT", "Sync", "同步开始 网络模式:" + PublicFunctions.getNetWorkType(this.mContext));
        if (!this.biDownloadTool.doDownloadBase()) {
            return false;
        }
        return true;
    }

    private boolean isStopSync() {
        // Reports the inherited shouldStop flag.
        return shouldStop;
    }

    private void doFailOperate() {
        if (this.mContext != null) {
            try {
                this.mContext.unregisterReceiver(this.syncInterruptReceiver);
            } catch (IllegalArgumentException e) {
                // do nothing
            }
        }
    }
}
