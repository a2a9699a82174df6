package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.net.http.MeterReadeNet;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.IPubBack;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.network.retrofit.utils.NetWorkLogUtil;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import torbetro.yongsheng.com.R;

public class BISync extends SyncInterface {

    /**
     * This latch is replaced for every batch, and running tasks count down whatever latch the
     * field holds at that moment. A new batch must not start before the previous await has
     * returned.
     */
    CountDownLatch downLatch;

    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private Context context = null;
    private ContentResolver contentResolver = null;
    private Activity activity = null;
    private String userId;

    private ArrayList<String> problemUnuploadIds = null;

    private boolean doHaveMoreTasks = true;
    private boolean doHaveMoreHouseTypes = true;
    private boolean doHaveMoreHouseCoordinats = true;
    private boolean doHaveMoreProblems = true;
    private boolean doHaveMoreProblemTypes = true;
    private boolean doHaveMoreAccountabilityUnit = true;

    private boolean isProblemSubmitionFinished = false;
    private int submitProblemRetryTimes = 0;

    private boolean isProblemDetailSubmitionFinished = false;
    private int submitProblemDetailRetryTimes = 0;

    private boolean isApartmentSubmitionFinished = false;
    private int submitApartmentRetryTimes = 0;

    private boolean isEvaluateRecordSubmitionFinished = false;
    private int submitEvaluateRecordRetryTimes = 0;

    private boolean isPatrolRecordSubmitionFinished = false;
    private int submitPatrolRecordRetryTimes = 0;

    private boolean isMeterRecordSubmitionFinished = false;
    private int submitMeterRecordRetryTimes = 0;

    private boolean doHaveMoreDeliverys = true;

    private boolean doHaveMoreHouseCheck = true;

    private boolean shouldStop = false;

    // Cleared as soon as any upload of the current batch fails
    AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);

    private ProblemTaskUtil mProblemTaskUtil;
    private UploadFileByUUID uploadFileByUUID;

    public EbeiErrorCode submitEvaluateRecordToServer() {
        UserActionLog.out("INSPECT", "Sync", "开始：上传评价问题");
        // Each pass re-queries the rows that are still unsynced. Rows uploaded in the previous
        // pass were set to sync=1 and drop out of the query. The loop ends when nothing is
        // pending, on the first error, or when syncStop has been called.
        do {
            EbeiErrorCode evaluateErrorCode = submitEvaluateRecord();
            // A null result means nothing was pending and is not treated as an error. Only a
            // non-empty error code stops the upload.
            if (evaluateErrorCode != null && !PublicFunctions.isStringNullOrEmpty(evaluateErrorCode.getErrorCode())) {
                // failure, so stop sync
                return evaluateErrorCode;
            }
            if (isEvaluateRecordSubmitionFinished || shouldStop) {
                break;
            }
        } while (true);
        UserActionLog.out("INSPECT", "Sync", "结束：上传评价问题");
        return new EbeiErrorCode();
    }

    public EbeiErrorCode submitEvaluateRecord() {
        // Selects this user's rows that are not yet synced, oldest ID first.
        String whereClause = QPITableCollumns.CN_DB_USER_ID + "='" + userId + "' and sync='0'";
        List<BIEvaluateRecord> biEvaluateRecordList = new ArrayList<BIEvaluateRecord>();
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_EVALUATE_RECORD_URI, null, whereClause, null,
                "ID ASC");
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // syncStop can end the reading early, so a partial batch may still be uploaded.
            while (!cursor.isAfterLast() && !shouldStop) {
                BIEvaluateRecord item = new BIEvaluateRecord();
                item.initWithCursor(cursor);
                biEvaluateRecordList.add(item);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // With no unsynced rows, the kind is marked finished and null is returned, which the
        // caller reads as "done, no error".
        if (biEvaluateRecordList.size() < 1) {
            isEvaluateRecordSubmitionFinished = true;
            return null;
        }
        return submitEvaluateRecord(biEvaluateRecordList);
    }


    /**
     * Wraps a single record in a one-element list so it shares the batch path, including latch,
     * flag and retry bookkeeping.
     */
    public EbeiErrorCode submitEvaluateRecord(final BIEvaluateRecord item) {
        List<BIEvaluateRecord> list = new ArrayList<>();
        list.add(item);
        return submitEvaluateRecord(list);
    }

    public EbeiErrorCode submitEvaluateRecord(final List<BIEvaluateRecord> items) {
        final EbeiErrorCode errorCode = new EbeiErrorCode();
        if (activity != null) {
            // Posts progress code 3921 to the listener on the UI thread. Patrol uses 3922 and
            // meter uses 3923. Nothing is posted when there is no activity.
            activity.runOnUiThread(new SyncMessageDistribution(3921, null, null, listener));
        }

        // This is reset once per batch. A task writes its result only while the flag is still
        // true, so one failed item marks the whole batch as failed.
        SYNC_FLAG.set(true);
        int taskSize = items.size();
        // The latch is sized to the batch, and each task counts it down exactly once, after its
        // try/catch, so an exception still releases the wait below. An empty list gives a count of
        // 0, so await returns at once and the batch counts as a success.
        downLatch = new CountDownLatch(taskSize);
        for (BIEvaluateRecord item : items) {

            final Map valuePair = new HashMap();
            valuePair.put("quesTaskId", PublicFunctions.getDefaultIfEmpty(item.getQuesTaskId()));
            valuePair.put("houseInfoId", PublicFunctions.getDefaultIfEmpty(item.getHouseInfoId()));
            valuePair.put("mpqId", PublicFunctions.getDefaultIfEmpty(item.getMpqId()));
            valuePair.put("userId", PublicFunctions.getDefaultIfEmpty(item.getUserId()));
            valuePair.put("ownerName", PublicFunctions.getDefaultIfEmpty(item.getOwnerName()));
            valuePair.put("ownerTel", PublicFunctions.getDefaultIfEmpty(item.getOwnerTel()));
            valuePair.put("subjectAnswers", PublicFunctions.getDefaultIfEmpty(item.getSubjectAnswers()));
            valuePair.put("quesTaskIds", PublicFunctions.getDefaultIfEmpty(item.getQuesTaskIds()));
            valuePair.put("repairDetails", PublicFunctions.getDefaultIfEmpty(item.getRepairDetails()));
            valuePair.put("modelType", PublicFunctions.getDefaultIfEmpty(item.getModelType()));
            valuePair.put("files", PublicFunctions.getDefaultIfEmpty(item.getFiles()));
            valuePair.put("recordQues", PublicFunctions.getDefaultIfEmpty(item.getRecordQues()));

            QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    String result = null;
                    boolean flag = false;
                    try {
                        BIProblem problem = new BIProblem();
                        problem.setProblemCategory(item.getBiProblemCategory());
                        // The literal URL is handed to getProblemUrl together with the record's
                        // problem category, and the URL that comes back is the one used.
                        String url = mProblemTaskUtil.getProblemUrl(problem,
                                "https://api.backend.example/mkf/rest/syncTaskInfo/saveQuestionnaireBuilderAndhandle");
                        // Evaluate records are sent through submitToServer. Patrol records are
                        // sent through submitToServerByJson.
                        InputStream is = HttpUtil.submitToServer(url, valuePair);
                        if (is != null) {
                            result = new String(JsonUtils.readInputStream(is));
                            is.close();
                        }
                        // A missing or empty response leaves flag false, so the item counts as
                        // failed without any server message.
                        if (!PublicFunctions.isStringNullOrEmpty(result)) {
                            BaseHttpResult httpResult = new BaseHttpResult();
                            httpResult.initWithJson(result);
                            String resultCode = httpResult.getResultCode();
                            if ("200".equals(resultCode)) {
                                flag = true;
                                ContentValues cv = new ContentValues();
                                cv.put("sync", "1");
                                // Setting sync=1 removes the record from the next query in
                                // submitEvaluateRecord(), so it is not uploaded again.
                                item.insertOrUpdate(cv);
                            } else {
                                // errorCode is shared by every task in the batch, so the message
                                // kept is whichever failing task wrote last.
                                errorCode.setErrorMsg(httpResult.getResultDesc());
                            }
                        }
                    } catch (Exception ex) {
                        // An exception leaves flag false, so the item is reported as a failure and
                        // stays sync=0 for the next run.
                        ex.printStackTrace();
                    }
                    if (SYNC_FLAG.get()) {
                        SYNC_FLAG.set(flag);
                    }
                    downLatch.countDown();
                }
            });

        }

        try {
            downLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failure sets error code "-1". The ToServer loop sees it and returns at once instead of
        // re-querying.
        if (!SYNC_FLAG.get()) {
            submitEvaluateRecordRetryTimes++;
            if (submitEvaluateRecordRetryTimes > 0) {
                isEvaluateRecordSubmitionFinished = false;
            } else {
                isEvaluateRecordSubmitionFinished = true;
            }
            // The generic "upload failed" text is used only when no server description was
            // recorded.
            if (PublicFunctions.isStringNullOrEmpty(errorCode.getErrorMsg())) {
                errorCode.setErrorMsg(context.getString(R.string.sync_upload_x_failure, context.getString(R.string.problem_evaluate)));
            }
            errorCode.setErrorCode("-1");// failure
        } else {
            // An empty error code means success, which is exactly what the ToServer loop checks
            // for.
            errorCode.setErrorCode("");// successful
            isEvaluateRecordSubmitionFinished = true;
        }
        return errorCode;
    }

    public EbeiErrorCode submitPatrolRecordToServer() {
        UserActionLog.out("INSPECT", "Sync", "开始：上传巡检记录");
        do {
            EbeiErrorCode patrolErrorCode = submitPatrolRecord();
            if (patrolErrorCode != null && !PublicFunctions.isStringNullOrEmpty(patrolErrorCode.getErrorCode())) {
                // failure so stop sync
                return patrolErrorCode;
            }
            if (isPatrolRecordSubmitionFinished || shouldStop) {
                break;
            }
        } while (true);
        UserActionLog.out("INSPECT", "Sync", "结束：上传巡检记录");
        return new EbeiErrorCode();
    }

    public EbeiErrorCode submitPatrolRecord() {
        String whereClause = "userId='" + userId + "' and sync='0'";
        List<BIPatrolRecord> biPatrolRecordList = new ArrayList<BIPatrolRecord>();
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PATROL_RECORD_URI, null, whereClause, null,
                "ID ASC");
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && !shouldStop) {
                BIPatrolRecord item = new BIPatrolRecord();
                item.initWithCursor(cursor);
                biPatrolRecordList.add(item);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (biPatrolRecordList.size() < 1) {
            isPatrolRecordSubmitionFinished = true;
            return null;
        }
        return submitPatrolRecord(biPatrolRecordList);
    }

    public EbeiErrorCode submitPatrolRecord(final BIPatrolRecord item) {
        List<BIPatrolRecord> list = new ArrayList<>();
        list.add(item);
        return submitPatrolRecord(list);
    }

    public EbeiErrorCode submitPatrolRecord(final List<BIPatrolRecord> items) {
        final EbeiErrorCode errorCode = new EbeiErrorCode();
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3922, null, null, listener));
        }

        SYNC_FLAG.set(true);
        int taskSize = items.size();
        downLatch = new CountDownLatch(taskSize);
        for (BIPatrolRecord item : items) {

            final Map valuePair = new HashMap();
            valuePair.put("ptId", PublicFunctions.getDefaultIfEmpty(item.getPtId()));
            valuePair.put("quesTaskId", PublicFunctions.getDefaultIfEmpty(item.getQuesTaskId()));
            valuePair.put("normal", PublicFunctions.getDefaultIfEmpty(item.getNormal()));
            valuePair.put("doneTime", PublicFunctions.getDefaultIfEmpty(item.getDoneTime()));
            // taskFiles is left out of the request entirely when it is empty, rather than being
            // sent as an empty value.
            if (!PublicFunctions.getDefaultIfEmpty(item.getTaskFiles()).equals("")) {
                valuePair.put("taskFiles", PublicFunctions.getDefaultIfEmpty(item.getTaskFiles()));
            }
            valuePair.put("finishUserId", PublicFunctions.getDefaultIfEmpty(item.getFinishUserId()));
            valuePair.put("finishUserName", PublicFunctions.getDefaultIfEmpty(item.getFinishUserName()));
            valuePair.put("finishUserAccount", PublicFunctions.getDefaultIfEmpty(item.getFinishUserAccount()));
            valuePair.put("finishUserPost", PublicFunctions.getDefaultIfEmpty(item.getFinishUserPost()));
            valuePair.put("taskRemarks", PublicFunctions.getDefaultIfEmpty(item.getTaskRemarks()));

            QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {

                @Override
                public void run() {
                    String result = null;
                    boolean flag = false;
                    try {
                        String apartmentSubmitUrl = "https://api.backend.example/patrol/pt/patrolDoneOffLine";
                        // Unlike the evaluate upload, patrol records are posted as JSON to a fixed
                        // URL.
                        InputStream is = HttpUtil.submitToServerByJson(apartmentSubmitUrl, valuePair);
                        if (is != null) {
                            result = new String(JsonUtils.readInputStream(is));
                            is.close();
                        }
                        if (!PublicFunctions.isStringNullOrEmpty(result)) {
                            NetWorkLogUtil.logE(apartmentSubmitUrl, "result:" + result);
                            BaseHttpResult httpResult = new BaseHttpResult();
                            httpResult.initWithJson(result);
                            String resultCode = httpResult.getResultCode();
                            if ("200".equals(resultCode)) {
                                flag = true;
                                ContentValues cv = new ContentValues();
                                cv.put("sync", "1");
                                item.insertOrUpdate(cv);
                            } else {
                                errorCode.setErrorMsg(httpResult.getResultDesc());
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (SYNC_FLAG.get()) {
                        SYNC_FLAG.set(flag);
                    }
                    downLatch.countDown();
                }
            });

        }

        try {
            downLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!SYNC_FLAG.get()) {
            submitPatrolRecordRetryTimes++;
            if (submitPatrolRecordRetryTimes > 0) {
                isPatrolRecordSubmitionFinished = false;
            } else {
                isPatrolRecordSubmitionFinished = true;
            }
            if (PublicFunctions.isStringNullOrEmpty(errorCode.getErrorMsg())) {
                errorCode.setErrorMsg(context.getString(R.string.sync_upload_x_failure, context.getString(R.string.patrol_record)));
            }
            errorCode.setErrorCode("-1");// failure
        } else {
            errorCode.setErrorCode("");// successful
            isPatrolRecordSubmitionFinished = true;
        }
        return errorCode;
    }

    public EbeiErrorCode submitMeterRecordToServer() {
        UserActionLog.out("INSPECT", "Sync", "开始：上传抄表记录");
        do {
            EbeiErrorCode meterErrorCode = submitMeterRecord();
            if (meterErrorCode != null && !PublicFunctions.isStringNullOrEmpty(meterErrorCode.getErrorCode())) {
                // failure so stop sync
                return meterErrorCode;
            }
            if (isMeterRecordSubmitionFinished || shouldStop) {
                break;
            }
        } while (true);
        UserActionLog.out("INSPECT", "Sync", "结束：上传抄表记录");
        return new EbeiErrorCode();
    }

    public EbeiErrorCode submitMeterRecord() {
        String whereClause = "userId='" + userId + "' and sync='0'";
        List<BIMeterRecord> biMeterRecordList = new ArrayList<BIMeterRecord>();
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_METER_RECORD_URI, null, whereClause, null,
                "ID ASC");
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && !shouldStop) {
                BIMeterRecord item = new BIMeterRecord();
                item.initWithCursor(cursor);
                biMeterRecordList.add(item);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (biMeterRecordList.size() < 1) {
            isMeterRecordSubmitionFinished = true;
            return null;
        }
        return submitMeterRecord(biMeterRecordList);
    }


    public EbeiErrorCode submitMeterRecord(final BIMeterRecord item) {
        List<BIMeterRecord> list = new ArrayList<>();
        list.add(item);
        return submitMeterRecord(list);
    }

    public EbeiErrorCode submitMeterRecordNew(final List<BIMeterRecord> items) {
        final EbeiErrorCode errorCode = new EbeiErrorCode();
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3923, null, null, listener));
        }

        SYNC_FLAG.set(true);
        int taskSize = items.size();
        downLatch = new CountDownLatch(taskSize);
        for (BIMeterRecord item : items) {
            // The result arrives through a callback, so the latch is counted down there. The await
            // below waits until every item's callback has run.
            MeterReadeNet.putMeterReade(item, new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
                    // On success the row is marked sync=1. On failure a fixed message is stored in
                    // the shared errorCode.
                    if (aBoolean) {
                        ContentValues cv = new ContentValues();
                        cv.put("sync", "1");
                        item.insertOrUpdate(cv);
                    } else {
                        errorCode.setErrorMsg("离线上传失败");
                    }
                    if (SYNC_FLAG.get()) {
                        SYNC_FLAG.set(aBoolean);
                    }
                    downLatch.countDown();

                }
            });

        }

        try {
            downLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!SYNC_FLAG.get()) {
            submitMeterRecordRetryTimes++;
            if (submitMeterRecordRetryTimes > 0) {
                isMeterRecordSubmitionFinished = false;
            } else {
                isMeterRecordSubmitionFinished = true;
            }
            if (PublicFunctions.isStringNullOrEmpty(errorCode.getErrorMsg())) {
                errorCode.setErrorMsg(context.getString(R.string.sync_upload_x_failure, "抄表信息"));
            }
            errorCode.setErrorCode("-1");// failure
        } else {
            errorCode.setErrorCode("");// successful
            isMeterRecordSubmitionFinished = true;
        }
        return errorCode;
    }

    /**
     * List uploads for meter records always go through submitMeterRecordNew.
     */
    public EbeiErrorCode submitMeterRecord(final List<BIMeterRecord> items) {
        return submitMeterRecordNew(items);
    }

    /**
     * With no buildingId, the version stored under mainDBCN is returned. With a comma-separated
     * list, the version for each key mainDBCN_id_building is loaded and the smallest is returned.
     */
    public String getBuildingVersion(String id, String buildingId, String mainDBCN) {
        String syncVersion = "";
        if (PublicFunctions.isStringNullOrEmpty(buildingId)) {
            syncVersion = QPIDataUtil.loadVersion(mainDBCN, contentResolver);
        } else if (buildingId.contains(",")) {
            // the lowest version among all the buildings
            String[] buildingIds = buildingId.split(",");
            for (int i = 0; i < buildingIds.length; i++) {
                String bV = QPIDataUtil.loadVersion(mainDBCN + "_" + id + "_" + buildingIds[i], contentResolver);
                // i == 0 seeds the result with the first building's version. compareTo is a plain
                // string comparison: for "b1,b2" with versions "0005" and "0003", the result is
                // "0003".
                if (i == 0 || syncVersion.compareTo(bV) > 0) {
                    syncVersion = bV;
                }
            }
        } else {
            syncVersion = QPIDataUtil.loadVersion(mainDBCN + "_" + id + "_" + buildingId, contentResolver);
        }
        return syncVersion;
    }

    /**
     * Writes the same newVersion to every building key. A buildingId with no comma splits into a
     * single key, mainDBCN_id_buildingId.
     */
    private void updateBuildingVersion(String id, String buildingId, String mainDBCN, String newVersion) {
        if (PublicFunctions.isStringNullOrEmpty(buildingId)) {
            QPIDataUtil.updateVersion(mainDBCN, newVersion, contentResolver);
        } else {
            String[] buildingIds = buildingId.split(",");
            for (int i = 0, j = buildingIds.length; i < j; i++) {
                QPIDataUtil.updateVersion(mainDBCN + "_" + id + "_" + buildingIds[i], newVersion, contentResolver);
            }
        }
    }

    public boolean doHaveMoreTasks() {
        return doHaveMoreTasks;
    }

    public boolean doHaveMoreHouseTypes() {
        return doHaveMoreHouseTypes;
    }

    public boolean doHaveMoreHouseCoordinats() {
        return doHaveMoreHouseCoordinats;
    }

    public boolean doHaveMoreProblems() {
        return doHaveMoreProblems;
    }

    public void SetdoHaveMoreProblems(boolean doMore) {
        doHaveMoreProblems = doMore;
    }

    public boolean doHaveMoreProblemTypes() {
        return doHaveMoreProblemTypes;
    }

    public boolean doHaveMoreAccountabilityUnit() {
        return doHaveMoreAccountabilityUnit;
    }

    public boolean isProblemSubmitionFinished() {
        return isProblemSubmitionFinished;
    }

    public void setProblemSubmitionFinished(boolean isFinished) {
        isProblemSubmitionFinished = isFinished;
    }

    public boolean isProblemDetailSubmitionFinished() {
        return isProblemDetailSubmitionFinished;
    }

    public void setProblemDetailSubmitionFinished(boolean isFinished) {
        isProblemDetailSubmitionFinished = isFinished;
    }

    public int getSubmitProblemRetryTimes() {
        return submitProblemRetryTimes;
    }

    public void setSubmitProblemRetryTimes(int times) {
        submitProblemRetryTimes = times;
    }

    public int getSubmitProblemDetailRetryTimes() {
        return submitProblemDetailRetryTimes;
    }

    public void setSubmitProblemDetailRetryTimes(int times) {
        submitProblemDetailRetryTimes = times;
    }

    public int getSubmitApartmentRetryTimes() {
        return submitApartmentRetryTimes;
    }

    public boolean doApartmentSubmitionFinished() {
        return isApartmentSubmitionFinished;
    }


    public boolean doHaveMoreDeliverys() {
        return doHaveMoreDeliverys;
    }

    public boolean doHaveMoreHouseCheck() {
        return doHaveMoreHouseCheck;
    }


    public ArrayList<String> getProblemUnuploadIds() {
        return problemUnuploadIds;
    }

    @Override
    public void syncStop() {
        // shouldStop is set before the superclass stop runs. It is polled by the cursor reads and
        // the ToServer loops.
        shouldStop = true;
        super.syncStop();
    }

    @Override
    public void syncStopAttach() {
        // Only the attachment uploader's flag is cleared here. shouldStop is left alone, so record
        // uploads keep running.
        uploadFileByUUID.syncAttach = false;
    }

    public interface SyncListener {
        void onLoad(String fileName);
    }

}
