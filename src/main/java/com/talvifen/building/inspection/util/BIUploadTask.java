/*
 * Runs an inspection upload as a sync task. It marks the sync as in progress, checks the network,
 * hands the work to BIUploadTool, and then reports the outcome to the listener on the UI thread
 * when the context is an Activity. The constructor adds the tool as a sync listener and calls the
 * inherited initReceiver. Both the failure path and the success path of run unregister
 * syncInterruptReceiver. The failure code is passed from doSync to run through syncFalseWhat.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.Context;

import com.talvifen.data.net.BaseSyncTask;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.util.sp.MySPUtilsName;

public class BIUploadTask extends BaseSyncTask {

    private Context mContext = null;
    private Activity activity = null;
    private OnSyncMessageReceivedListener listener;
    private BIUploadTool biUploadTool;
    /**
     * Stays zero unless doSync found no network, in which case it holds 33. Run falls back to 3855
     * when it is zero or below.
     */
    private int syncFalseWhat;

    public BIUploadTask(Context context, OnSyncMessageReceivedListener listener) {
        mContext = context;
        this.listener = listener;
        biUploadTool = new BIUploadTool(context, listener);

        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }

        addSyncListener(biUploadTool);
        initReceiver(mContext);
    }

    @Override
    public void run() {
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", true);
        boolean flag = doSync();
        // On failure the in-progress flag is cleared, but the stored auto-sync hour and minute are
        // kept.
        if (!flag) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(syncFalseWhat > 0 ? syncFalseWhat
                        : 3855, null, null, listener));
            }
            doFailOperate();
            MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
            return;
        }

        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);

        MySPUtilsName.reMove("AUTO_SYNC_HOUR");
        MySPUtilsName.reMove("AUTO_SYNC_MINUTE");
        UserActionLog.out("INSPECT", "Sync", "同步成功 网络模式:"
                + PublicFunctions.getNetWorkType(mContext));
        // 立即上传一次操作
        UserActionLog.insertOptImmediate();
        // The network is checked again after a successful upload. If it has been lost by now, 3856
        // is posted instead of 3870.
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3856,
                        null, null, listener));
            }
        } else {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3870,
                        null, null, listener));
            }
        }
        // Android raises IllegalArgumentException when the receiver is not registered. It is
        // ignored so that the thread does not crash here.
        try {
            mContext.unregisterReceiver(syncInterruptReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 检查网络后执行上传
     */
    private boolean doSync() {

        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            UserActionLog.out("INSPECT", "Sync", "同步时检测到未连接网络,同步结束");
            syncFalseWhat = 33;
            return false;
        }
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3854,
                    null, null, listener));
        }

        UserActionLog.out("INSPECT", "Sync", "同步开始 网络模式:" + PublicFunctions.getNetWorkType(mContext));
        return biUploadTool.doUpload();
    }

    /**
     * 是否停止同步
     */
    private boolean isStopSync() {
        // shouldStop is not declared in this class, so this is the field inherited from
        // BaseSyncTask.
        return shouldStop;
    }

    /**
     * 执行失败后的收尾工作
     */
    private void doFailOperate() {
        if (mContext != null) {
            try {
                // Same guarded unregister as at the end of run, for the failure path.
                mContext.unregisterReceiver(syncInterruptReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

}
