/*
 * Runs one full building-inspection sync on its own thread. It first pushes local problems,
 * problem details, apartments and attachments to the server, and stops if any of those uploads
 * still has retries pending. It then pulls tasks, house types, problem types, accountability
 * units, apartments, emergency degrees, construction scopes, problems with their attachments,
 * deliveries and delivery attachments into the local provider. Paged downloads loop from a stored
 * version string and collect ContentProviderOperations in one shared list, which is applied in a
 * batch and followed by a version update only while no stop was requested. A broadcast receiver
 * registered at construction, and setShouldStop, set the shouldStop flag that each paging loop
 * checks between pages. Progress and failures go to the listener as numeric message codes on the
 * UI thread, and only when the context is an Activity.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.util.attachment.BIAttachmentSyncTool;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.building.inspection.util.sundry.BISundryTool;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SyncMessageDistribution.OnSyncMessageReceivedListener;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class BISyncTool extends Thread {

    private Context context = null;
    private BISync biSync = null;
    private BISundryTool biSundryTool = null;
    private BIAttachmentSyncTool biAttachmentSyncTool = null;
    private UploadFileByUUID uploadFileByUUID = null;
    private OnSyncMessageReceivedListener listener = null;
    /**
     * Set only when the constructor's context is an Activity. Every UI message below is skipped
     * when this is null, so a sync started from a non-Activity context reports nothing to the
     * listener.
     */
    private Activity mActivity = null;

    private String userId = null;
    /**
     * Used for every version read and write and for every applyBatch in this class.
     */
    private ContentResolver cr = null;
    public Handler mChildHandler = null;// 子线程的Handler
    /**
     * Empty when the two-argument constructor is used. It is handed to BISync, to the attachment
     * tool, and to the problem detail and attachment loads.
     */
    private String problemCategory ;//问题类型

    /**
     * Written by the interrupt receiver or by setShouldStop, and read between the steps of run and
     * loadProblem.
     */
    private boolean shouldStop = false;

    private SyncInterruptReceiver syncInterruptReceiver = null;

    public BISyncTool(Context context, OnSyncMessageReceivedListener listener) {
        // Delegates with an empty problem category.
        this(context, listener, "");
    }

    public BISyncTool(Context context, OnSyncMessageReceivedListener listener, String problemCategory) {
        this.problemCategory=problemCategory;
        this.context = context;
        this.listener = listener;
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        } else {
            mActivity = null;
        }
        biSync = new BISync(context, listener);
        biSync.setProblemCategory(problemCategory);
        uploadFileByUUID = new UploadFileByUUID(context, listener);
        biAttachmentSyncTool = new BIAttachmentSyncTool(context, listener, uploadFileByUUID);
        biAttachmentSyncTool.setProblemCategory(problemCategory);
        // Read once here, so this instance keeps using the user id that was stored when it was
        // built.
        userId = MySPUtilsName.getSP("userId", "");
        cr = this.context.getContentResolver();
        biSundryTool=new BISundryTool(context,listener);

        // The no-argument Handler constructor binds to the looper of the thread that builds this
        // tool, not to this sync thread. Its only handled message, what 39, switches off
        // attachment upload through uploadFileByUUID.syncAttach.
        mChildHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 39:
                        uploadFileByUUID.syncAttach=false;
                        break;
                }
            }
        };

        // The receiver is registered before run starts, so an interrupt broadcast can arrive at
        // any point of the sync. Run unregisters it only after posting its final completion code.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SYNC_THREAD_INTERRUPT);
        syncInterruptReceiver = new SyncInterruptReceiver();
        context.registerReceiver(syncInterruptReceiver , intentFilter);
    }

    @Override
    public void run() {
        super.run();
        // Marks a sync as running. The completion steps at the end of run set this back to false.
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", true);

        // Without a network the sync ends before any upload: code 33 goes to the listener and the
        // auto-sync time is reset.
        if (!PublicFunctions.isNetworkAvailable(context)) {
            // No Network then finish sync
            if (mActivity != null) {
                mActivity.runOnUiThread(new SyncMessageDistribution(
                        33, null, null, listener));
            }
            PublicFunctions.resetAutoSyncTime(context,
                    syncInterruptReceiver);
            return;
        } else if (mActivity != null) {
            mActivity.runOnUiThread(new SyncMessageDistribution(3854,
                    null, null, listener));
        }

        try {
            biSync.setProblemTimeOut(userId);// 设置问题单超时

            // All uploads run before any download, so downloads only start once these three
            // submissions leave no retries pending.
            biSync.submitProblemToServer();
            biSync.submitProblemDetailToServer();
            biSync.submitAparmentToServer();

            // Once a stop has been requested, attachment uploads for both tables are skipped, but
            // the retry check below still runs.
            if (!shouldStop) {
                biAttachmentSyncTool.submitAttachmentToServer(userId, "BI_ATTACHMENT");
                biAttachmentSyncTool.submitAttachmentToServer(userId, "BI_DELIVERY_ATTACHMENT");
            }

            // Returning here also skips the version check and the completion steps at the end of
            // run.
            if (biSync.getSubmitApartmentRetryTimes() > 0
                    || biSync.getSubmitProblemDetailRetryTimes() > 0
                    || biSync.getSubmitProblemRetryTimes() > 0) {
                // 上传问题单、问题单详细信息、点位信息失败情况
                if (mActivity != null) {
                    mActivity.runOnUiThread(new SyncMessageDistribution(
                            3867, null, null, listener));
                }
                PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);

                return;
            }

            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            String tasksCurrentTime = QPIDataUtil.loadVersion("taskVersion",cr);
            // Every run pages tasks from the stored task version. Each page returns the
            // timestamp for the next request.
            do {
                tasksCurrentTime = biSync.loadQuesTaskFromServer(
                        tasksCurrentTime, operations);
            } while (biSync.doHaveMoreTasks() && !shouldStop);
            // Operations from all pages are applied in one batch, and the version is saved, only
            // when no stop came during paging. After a stop both are dropped, so the next run
            // pages again from the old stored version.
            if (!shouldStop) {
                cr.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                QPIDataUtil.updateVersion("taskVersion", tasksCurrentTime, cr);
            }

            // House types and problem types are loaded without a stop check and without the shared
            // operations list.
            biSync.loadHouseTypeFromServer();
            biSync.loadProblemTypeFromServer();
            operations.clear();
            // Accountability units follow the same pattern as tasks: page from the stored version,
            // then apply and save only when no stop was requested.
            String accountabilityUnitVersion = QPIDataUtil.loadVersion("accountabilityUnitVersion",cr);
            do {
                accountabilityUnitVersion = biSync.loadAccountabilityUnitForServer(accountabilityUnitVersion, operations);
            } while (biSync.doHaveMoreAccountabilityUnit() && !shouldStop);
            if (!shouldStop) {
                cr.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                QPIDataUtil.updateVersion("accountabilityUnitVersion", accountabilityUnitVersion, cr);
            }

            // The rest of the download phase is skipped entirely once a stop has been requested.
            if (!shouldStop) {
                operations.clear();
                biSync.loadApartmentsFromServer(userId, operations);
                cr.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                // A failed emergency-degree or construction-scope load posts 3856 and resets the
                // auto-sync time but does not return, so the later downloads still run.
                if (!biSync.loadEmergencyDegree()) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new SyncMessageDistribution(
                                3856, null, null, listener));
                    }
                    PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
                }

                if (!biSync.loadConstructScopeForServer(null)) {
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new SyncMessageDistribution(
                                3856, null, null, listener));
                    }
                    PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
                }

                operations.clear();
                loadProblem(operations);// 从服务器得到问题，并存入数据库

                operations.clear();
                String deliveryVersion = QPIDataUtil.loadVersion("deliveryVersion",cr);
                // Each call returns the delivery version to use for the next page, and paging
                // stops when the server reports no more deliveries or a stop is requested.
                do {
                    deliveryVersion = biSync.loadDeliveryFromServer(null,
                            deliveryVersion);
                } while (biSync.doHaveMoreDeliverys() && !shouldStop);

                // The delivery version is saved only if paging finished without a stop.
                if (!shouldStop) {
                    cr.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                    QPIDataUtil.updateVersion("deliveryVersion", deliveryVersion, cr);
                }

                operations.clear();
                biSync.loadDeliveryAttachmentFromServer(operations);
                // Delivery attachments are applied only when no stop has been requested, and the
                // list is cleared afterwards either way.
                if (!shouldStop)
                    cr.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                operations.clear();
            }

        } catch (IllegalStateException e) {
            // Each failure in the upload and download phase posts a code to the listener, resets
            // the auto-sync time with the receiver, and returns. This skips the version check and
            // the completion steps.
            if (mActivity != null) {
                mActivity.runOnUiThread(new SyncMessageDistribution(3855,
                        null, null, listener));
            }
            e.printStackTrace();
            PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);

            return;
        } catch (IOException e) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new SyncMessageDistribution(3856,
                        null, null, listener));
            }
            e.printStackTrace();
            PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
            return;
        } catch (XmlPullParserException e) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new SyncMessageDistribution(3855,
                        null, null, listener));
            }
            e.printStackTrace();
            PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
            return;
        } catch (ServerException e) {
            e.printStackTrace();
            if (mActivity != null) {
                mActivity.runOnUiThread(new SyncMessageDistribution(3856,
                        null, null, listener));
            }
            PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
            return;
        } catch (RemoteException e) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new SyncMessageDistribution(3855,
                        null, null, listener));
            }
            e.printStackTrace();
            PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
            return;
        } catch (OperationApplicationException e) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new SyncMessageDistribution(3855,
                        null, null, listener));
            }
            e.printStackTrace();
            PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
            return;
        }

        try {// 检查是否有新版本并更新
            // Errors from the version check are only logged. They never prevent the completion
            // message and cleanup below.
            biSundryTool.checkNewVersion();

            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>() ;
            cr.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            // Only provider errors here also reset the auto-sync time. Network and parser errors
            // are just printed.
            e.printStackTrace();
            PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            PublicFunctions.resetAutoSyncTime(context,syncInterruptReceiver);
        }

        // Reached only when the upload and download phase did not return early.
        if (mActivity != null) {
            mActivity.runOnUiThread(new SyncMessageDistribution(3870, null,
                    null, listener));
        }

        // Clears the in-progress flag and the stored auto-sync hour and minute, then unregisters
        // the receiver registered in the constructor.
        MySPUtilsName.saveSP("IS_SYNC_IN_PROGRESS", false);
        MySPUtilsName.reMove("AUTO_SYNC_HOUR");
        MySPUtilsName.reMove("AUTO_SYNC_MINUTE");
        context.unregisterReceiver(syncInterruptReceiver);
    }

    private static final String SYNC_THREAD_INTERRUPT = "SYNC_THREAD_INTERRUPT";

    /**
     * A receiver registered with registerReceiver(receiver, filter) runs onReceive on the main
     * thread, so shouldStop and syncAttach are written from a different thread than run. For the
     * interrupt action it stops the paging loops after their current page, switches off attachment
     * upload, asks BISync to stop, and posts 3855.
     */
    private class SyncInterruptReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (SYNC_THREAD_INTERRUPT.equals(intent.getAction())){
                shouldStop = true;
                uploadFileByUUID.syncAttach=false;
                if (biSync != null) {
                    biSync.syncStop();
                }
                if(mActivity!=null){
                    mActivity.runOnUiThread(new SyncMessageDistribution(3855,
                            null, null, listener));
                }
            }
        }
    }

    /**
     * 从服务器加载问题记录以及相关附件
     */
    private void loadProblem(ArrayList<ContentProviderOperation> operations)
            throws IllegalStateException, IOException,
            XmlPullParserException, ServerException, RemoteException,
            OperationApplicationException {
        // When a stop was already requested, paging starts from a fixed fallback version instead
        // of the stored one, and the problemVersion preference is left untouched.
        String problemVersion = null;
        if (!shouldStop) {
            problemVersion = QPIDataUtil.loadVersion("problemVersion", cr);
            // Copies the stored version into the problemVersion preference, which is read back
            // after each page below.
            MySPUtilsName.saveSP("problemVersion",
                    problemVersion);
        } else {
            problemVersion = "20120408000000000";
        }
        do {
            // Each page loads problem ids from the current version, then loads their details for
            // the problem category. The ids returned by the detail load drive the attachment load.
            ArrayList<String> problemIds = biSync.loadProblemsFromServer(
                    userId, problemVersion, operations, null);
            ArrayList<String> problemIdList = biSync.loadProblemDetailFromServer(problemIds, operations,problemCategory);
            // 超过500条时分批加载附件，每批500条
            if (problemIdList != null
                    && problemIdList.size() > 500) {
                int start = 0;
                int end = 0;
                // Example with 1203 ids: the batches are 0 to 500, 500 to 1000 and 1000 to 1203.
                // The loop ends once end equals the list size.
                do {
                    end = start + 500;
                    if (end > problemIdList.size()) {
                        end = problemIdList.size();
                    }
                    List<String> problemIdListBiaoZhun = problemIdList.subList(
                            start, end);
                    biSync.loadAttachmentsFromServer(problemIdListBiaoZhun,
                            userId,problemCategory);
                    start = end;
                } while (end < problemIdList.size());
            } else {
                // Lists of 500 ids or fewer, and a null list, go to the attachment load in a
                // single call.
                biSync.loadAttachmentsFromServer(problemIdList, userId,problemCategory);
            }

            // The version written below comes from the preference, not from a local value. It
            // falls back to the fixed string when the key is absent.
            problemVersion = MySPUtilsName.getSP("problemVersion", "20120408000000000");
            if (!shouldStop){
                ContentValues cv = new ContentValues();
                cv.put("version", problemVersion);
                // Each single quote in the account name is doubled so the SQL literal stays
                // closed; for example a'b becomes 'a''b'. The selection matches this account's
                // version row of type problemVersion.
                operations.add(ContentProviderOperation
                        .newUpdate(QPIPhoneProvider.QPI_VERSION_URI)
                        .withValues(cv).withSelection(
                                "userAccount='"
                                        + (MySPUtilsName.getSP(
                                        "userAccount", "")).replace("'", "''") + "' and type='"
                                        + "problemVersion" + "'", null)
                        .build());
                // The page's operations and the version update are applied together. The list is
                // then cleared so the next page starts empty. After a stop, this page's operations
                // stay in the list unapplied.
                cr.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                operations.clear();
            }
        } while (biSync.doHaveMoreProblems() && !shouldStop);

    }

    /**
     * Sets the flag directly, without the broadcast. Unlike the receiver, it neither stops BISync
     * nor switches off attachment upload.
     */
    public void setShouldStop(boolean shouldStop){
        this.shouldStop = shouldStop;
    }
}
