package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.HttpUtil;
import com.talvifen.net.bean.UploadProblemDetailsResultBean;
import com.talvifen.net.http.UploadOffLineNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

/**
 * Uploads offline inspection data in two kinds of rounds, problem details and apartment records.
 * Each round waits for every item's response before it reports one combined result.
 */
public class BISync extends SyncInterface {

    /**
     * Receives the Gson form of each problem-detail response, whether that upload succeeded or
     * failed.
     */
    public interface SyncListener{
        public void onLoad(String result);
    }

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private Context context = null;
    private Activity activity = null;
    private ContentResolver contentResolver = null;
    private XmlParseTool xmlParseTool = null;
    private String userId;
    private ProblemTaskUtil mProblemTaskUtil;
    
    private ArrayList<String> problemDetailUnuploadIds = null;
    private boolean isProblemDetailSubmitionFinished = false, isApartmentSubmitionFinished = false, shouldStop = false;
    private int  submitProblemDetailRetryTimes = 0, submitApartmentRetryTimes = 0;

    //并发锁
     AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);
     /**
      * Each submit call replaces this latch, and both kinds of round use it. Its count equals the
      * number of items in the round.
      */
     CountDownLatch downLatch;

    /**
     * Uploads every detail and blocks until each callback has counted down. It returns true only
     * if no response reported failure. An empty list gives a zero-count latch, so the wait returns
     * at once with true.
     */
    public boolean submitProblemDetail(final List<BIProblemDetail> problemDetails, final SyncListener mSyncListener) {
        if (activity != null) {
            // Posts the progress message before any request is sent.
            activity.runOnUiThread(new SyncMessageDistribution(3848,
                    null, null, listener));
        }

        // Resets the shared result to true. Each callback can then only lower it for this round.
        SYNC_FLAG.set(true);
        downLatch = new CountDownLatch(problemDetails.size());

        for (BIProblemDetail detail : problemDetails) {
            final String problemId = detail.getProblemId();
            final String detailId = detail.getProblemDetailId();
            Map<String, String> keyValuePair = new HashMap<String, String>();
            keyValuePair.put("recordId", detailId);
            keyValuePair.put("quesTaskId", detail.getProblemId());
            keyValuePair.put("submitDate", detail.getSubmitTime());
            keyValuePair.put("recordUserid", detail.getProblemDetailUserId());
            keyValuePair.put("recordState", detail.getStatus());
            keyValuePair.put("recordDesc", detail.getRecord());
            String attachmentFlag = detail.getAttachmentFlag();
            // A null or empty flag is sent as an empty string.
            if (PublicFunctions.isStringNullOrEmpty(attachmentFlag)) {
                attachmentFlag = "";
            }
            keyValuePair.put("fileflag", attachmentFlag);

            keyValuePair.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(detail.getPauseStatus()));
            keyValuePair.put("closeStatus", PublicFunctions.getDefaultIfEmpty(detail.getCloseStatus()));
            keyValuePair.put("reasonId", PublicFunctions.getDefaultIfEmpty(detail.getReasonId()));
            keyValuePair.put("pauseDeadline", detail.getPauseDeadline());
            keyValuePair.put("recordType", detail.getRecordType());
            keyValuePair.put("checkUserName", detail.getProblemDetailUserName());
            keyValuePair.put("recordUserPhone", detail.getProblemDetailUserPhone());
            keyValuePair.put("planStartTime", detail.getPlanStartTime());
            keyValuePair.put("planEndTime", detail.getPlanEndTime());
            keyValuePair.put("payUrl", detail.getPayUrl());
            keyValuePair.put("jobName", detail.getJobName());
            keyValuePair.put("isForeignReply", detail.getIsForeignReply());
            keyValuePair.put("housekeeperCommission", detail.getHousekeeperCommission());
            keyValuePair.put("serverCommission", detail.getServerCommission());
            keyValuePair.put("questaskDesc", detail.getQuesTaskDesc());
            keyValuePair.put("sonProblemId", detail.getSonProblemId());
            keyValuePair.put("parentProblemId", detail.getParentProblemId());
            keyValuePair.put("moduleType", detail.getModuleType());
            keyValuePair.put("taskDetail", detail.getTaskDetail());

            // Every id goes on this list. Only a successful response removes it again, so the ids
            // that fail stay listed.
            problemDetailUnuploadIds.add(detailId);
            BIProblem problem = new BIProblem();
            problem.setProblemCategory(detail.getProblemCategory());
            // The endpoint comes from the problem category, so details in one round may go to
            // different URLs.
            UploadOffLineNet.submitOffLineProblemDetails(mProblemTaskUtil.getProblemUrl(problem, "https://api.example/mkf/rest/syncTaskInfo/uploadQuesRecordTI"), keyValuePair, new IPubBack.backParamsMult<Boolean, UploadProblemDetailsResultBean>() {
                @Override
                public void back(Boolean isSyncSuccess, UploadProblemDetailsResultBean t1) {
                    String where = "biDetailId='" + detailId
                            + "' and userId='" + userId
                            + "'";

                    // Stays "-1" when there is no response bean. That matches none of the codes
                    // below, so the local row is left untouched for a later round.
                    String backCode= "-1";
                    String backMsg= "";
                    if (isSyncSuccess){
                    ContentValues contentValues = new ContentValues();
                    // Marks only this user's copy of the detail as synced.
                    contentValues.put("biDetailSync", "1");
                    contentResolver.update(
                            QPIPhoneProvider.BI_DETAIL_URI,
                            contentValues, where, null);

                        // Only here does a detail leave the unuploaded list.
                        problemDetailUnuploadIds.remove(detailId);

                    }else{
                        if (t1!= null){
                            backCode = t1.getRecordId();
                            backMsg = t1.getMsg();
                        }
                    // For the rejected codes the local detail row is deleted, not retried. The
                    // parent problem is then updated instead.
                    if ("-3".equals(backCode)) {// Server refused the pause
                        contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI,
                                where, null);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("biPauseStatus", "0");
                        // Marking the problem synced with its pause reset stops the pending pause
                        // from being re-sent.
                        contentValues.put("biProblemSync", "1");
                        String whereProblem = "biProblemId='"
                                + problemId + "' and "
                                + "biProblemUserId='"
                                + userId + "'";
                        contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI,
                                contentValues, whereProblem, null);
                        if (activity != null) {
                            activity.runOnUiThread(new SyncMessageDistribution(
                                    3848, context
                                    .getString(R.string.appley_pause_refused_info), null,
                                    listener));
                        }
                    } else if ("-2".equals(backCode)) {// Server
                        // pause passed
                        contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI,
                                where, null);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("biPauseStatus", "2");
                        contentValues.put("biProblemSync", "1");
                        String whereProblem = "biProblemId='"
                                + problemId + "' and "
                                + "biProblemUserId='"
                                + userId + "'";
                        contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI,
                                contentValues, whereProblem, null);
                        if (activity != null) {
                            activity.runOnUiThread(new SyncMessageDistribution(
                                    3848, context
                                    .getString(R.string.appley_pause_passed_info), null,
                                    listener));
                        }
                    } else if ("-4".equals(backCode)) {
                        contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI,
                                where, null);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("biPauseStatus", "0");
                        contentValues.put("biProblemSync", "1");
                        String whereProblem = "biProblemId='"
                                + problemId + "' and "
                                + "biProblemUserId='"
                                + userId + "'";
                        contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI,
                                contentValues, whereProblem, null);
                        if (activity != null) {
                            activity.runOnUiThread(new SyncMessageDistribution(
                                    3848, context
                                    .getString(R.string.appley_pause_activity_info), null,
                                    listener));
                        }
                    } else if ("-6".equals(backCode)){
                        contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI, where, null);
                        if (activity != null) {
                            activity.runOnUiThread(new SyncMessageDistribution(
                                    3848,
                                    backMsg, null,
                                    listener));
                        }
                    }
                    }
                    // Runs for every response, successful or not. t1 may be null here.
                    if (mSyncListener != null) {
                        mSyncListener.onLoad(AppSetUtils.getGsonStr(t1));
                    }

                    // Once any item has failed, later successes never set the result back to true.
                    if (SYNC_FLAG.get()) SYNC_FLAG.set(isSyncSuccess);
                    // Counts down on every path, so each response releases its share of the wait.
                    downLatch.countDown();
                }
            });
        }
        try {
            downLatch.await();
        } catch (Exception e
        ) {
            e.printStackTrace();
        }
        boolean isSuccess = SYNC_FLAG.get();
        // A failed round returns false and leaves the detail submission marked unfinished.
        if (!isSuccess) {// failed to submit problem detail
            if (++submitProblemDetailRetryTimes > 0) {
                isProblemDetailSubmitionFinished = false;
                return false;
            } else {
                isProblemDetailSubmitionFinished = true;
            }
        } else {// problem detail submission is successful
            isProblemDetailSubmitionFinished = true;

        }
        return isSuccess;
    }

    /**
     * Submit room information to the server
     */
    public boolean submitAparmentToServer() {
        // One round for the current user with no task or apartment filter. It does not repeat.
        return submitAparment(userId, null, null);
    }

    /**
     * Runs rounds until doApartmentSubmitionFinished() reports done or shouldStop is set. Any
     * failed round returns false at once, without the closing log line.
     */
    public boolean submitAparmentToServer(String userId, String taskId, String biAparmentId) {
        UserActionLog.out("INSPECT", "Sync", "开始：上传房间信息表");
        boolean isSuccess;
        do {
            isSuccess = submitAparment(userId, taskId, biAparmentId);
            if (!isSuccess) {
                return false;
            }
        } while (!doApartmentSubmitionFinished() && !shouldStop);
        UserActionLog.out("INSPECT", "Sync", "结束：上传房间信息表");
        return true;
    }

    private boolean submitAparment(String userId, String taskId, String biAparmentId) {
        // A row is pending while either its apartment data or its confirm guids are unsynced. The
        // success path in the upload sets both flags together.
        String where = "userId='" + userId + "' and ("
                + "apartmentSync='0' OR "
                + "confirmGuidsSync='0')";
        // An empty task or apartment id adds no filter, so the query widens to all of the user's
        // pending rows.
        if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
            where += " AND taskId='" + taskId + "'";
        }
        if (!PublicFunctions.isStringNullOrEmpty(biAparmentId)) {
            where += " AND biApartmentId='" + biAparmentId + "'";
        }
        List<BITaskApartmentInfo> lTaskApartmentInfos = new ArrayList<BITaskApartmentInfo>();
        Cursor cursor = contentResolver.query(
                QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where,
                null, null);
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // If shouldStop is set, reading ends early and only the rows already read are
            // uploaded.
            while (!cursor.isAfterLast() && !shouldStop) {
                BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                apartmentInfo.initWithCursor(cursor);
                lTaskApartmentInfos.add(apartmentInfo);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // With nothing pending, the round counts as finished and succeeds without a network call.
        if (lTaskApartmentInfos.size() < 1) {
            isApartmentSubmitionFinished = true;
            return true;
        }
        return submitAparment(lTaskApartmentInfos);
    }

    /**
     * Each record is posted on SYNC_THREAD_POOL. The caller blocks until every task has counted
     * down the latch.
     */
    public boolean submitAparment(final List<BITaskApartmentInfo> lTaskApartmentInfos) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3866,
                    null, null, this.listener));
        }

        SYNC_FLAG.set(true);
        downLatch = new CountDownLatch(lTaskApartmentInfos.size());

        for (final BITaskApartmentInfo apartmentInfo : lTaskApartmentInfos) {

            Map<String, String> keyValuePair = new HashMap<String, String>();
            String taskId = PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId());
            String biAparmentId = PublicFunctions.getDefaultIfEmpty(apartmentInfo.getApartmentId());
            String checkFinishedDate = PublicFunctions.getDefaultIfEmpty(apartmentInfo.getCheckFinishedDate());
            keyValuePair.put("houseCheckTaskId", taskId);
            keyValuePair.put("houseAddrInfoId", biAparmentId);
            keyValuePair.put("checkUserId", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getCheckUserId()));
            keyValuePair.put("checkTime", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getCheckTime()));
            keyValuePair.put("checkFinishedDate", checkFinishedDate);
            keyValuePair.put("recordId", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getDeliveryId()));
            keyValuePair.put("appointUserId", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getAppointUserId()));
            String status = PublicFunctions.getDefaultIfEmpty(apartmentInfo.getStatus());
            // Status and hasFileFlag are sent only for status "3". The delivery block below may
            // write hasFileFlag again with the same value.
            if ("3".equals(status)) {
                keyValuePair.put("status", status);
                keyValuePair.put("hasFileFlag", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getAttachmentFlag()));
            }
            // Entourage is also written in the delivery block, with the same value.
            if (!PublicFunctions.isStringNullOrEmpty(checkFinishedDate)) {
                keyValuePair.put("entourage", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getEntourage()));
            }
            final String userName = PublicFunctions.getDefaultIfEmpty(apartmentInfo.getContactName());
            // Delivery details are only sent once the check is finished or a delivery status exists
            if (!PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate()) || !PublicFunctions.isStringNullOrEmpty(apartmentInfo.getDeliveryStatus())) {
                keyValuePair.put("ownerName", userName);
                keyValuePair.put("ownerPhone", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getContactPhone()));
                keyValuePair.put("electricFeter", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getElectricGauge()));
                keyValuePair.put("waterFeter", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getWaterGauge()));
                keyValuePair.put("gasFeter", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getGasGauge()));
                keyValuePair.put("pressureRecord", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getPressureRecord()));
                keyValuePair.put("keyCount", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getKeyPair()));
                keyValuePair.put("entourage", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getEntourage()));
                keyValuePair.put("engQuaSat", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getSatisProjectQuality()));
                keyValuePair.put("planAndDesignSat", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getSatisPlanDesign()));
                keyValuePair.put("formalDeliverySat", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getSatisOfficialDelivery()));
                keyValuePair.put("sceneServiceSat", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getSatisSceneService()));
                keyValuePair.put("scenePackingSat", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getSatisScenePackage()));
                keyValuePair.put("deliveryTime", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getDeliveryDate()));
                keyValuePair.put("hasFileFlag", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getAttachmentFlag()));
                keyValuePair.put("remark", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getRemark()));
                keyValuePair.put("deliveryStatus", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getDeliveryStatus()));
                // Refuse reasons are added only when the delivery status is "3".
                if("3".equals(keyValuePair.get("deliveryStatus"))){
                    keyValuePair.put("refuseReasonId", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getRefuseReasonId()));
                    keyValuePair.put("refuseReasonName", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getRefuseReasonName()));
                }
                keyValuePair.put("confirmGuids", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getConfirmGuids()));
                keyValuePair.put("meterFile", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getMeterFile()));
            }

            QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    // Stays "" if the request or parsing throws. new JSONObject("") then throws
                    // too, so the id stays "-1" and the record counts as failed.
                    String result = "";
                    try {
                        BIProblem problem = new BIProblem();
                        problem.setProblemCategory(apartmentInfo.getProblemCategory());
                        // Like details, the endpoint depends on the record's problem category.
                        InputStream inputStream = HttpUtil.submitToServer(mProblemTaskUtil.getProblemUrl(problem, "https://api.example/mkf/sync_SyncQuesTask_uploadBuildCheckRecordTI.do"), keyValuePair);
                        result = xmlParseTool.getApartmentSubmitResult(inputStream);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    // "-1" stands for failure. A missing buildingId key also leaves it at "-1".
                    String biAparmentId = "-1";
                    try {
                        biAparmentId = new JSONObject(result).getString("buildingId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean isSuccess = false;
                    // Any id other than "-1" counts as success, whatever its value.
                    if (!"-1".equals(biAparmentId)) {
                        isSuccess = true;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("apartmentSync", "1");
                        contentValues.put("confirmGuidsSync", "1");
                        // Matches on apartment, the field userId and the defaulted task id. This
                        // is the same task id the request sent.
                        String where = "biApartmentId='"
                                + apartmentInfo.getApartmentId()
                                + "' and userId='" + userId
                                + "' and taskId='"
                                + PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId())
                                + "'";
                      contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
                                contentValues, where, null);
                    }
                    // Folds this record into the round result; one failure keeps it false.
                    if (SYNC_FLAG.get()) SYNC_FLAG.set(isSuccess);
                    // Counts down after the database write, so the caller sees the updated rows
                    // once the wait ends.
                    downLatch.countDown();
                }
            });
        }
        try {
            downLatch.await();
        } catch (Exception e
                ) {
            e.printStackTrace();
        }
        boolean isSuccess = SYNC_FLAG.get();
        // Unlike details, a failed apartment round marks the submission finished and returns
        // false.
        if (!isSuccess) {// failed to submit apartment info
            if (++submitApartmentRetryTimes > 0) {
                isApartmentSubmitionFinished = true;
                return false;
            } else {
                isApartmentSubmitionFinished = false;
            }
        } else {// Apartment info submission successful
            isApartmentSubmitionFinished = true;
        }
        return isSuccess;
    }

}
