/*
 * Keeps the building-inspection data in the app's content provider in step with the remote sync
 * services, in both directions. Upload methods query rows whose sync flag is '0', send each row
 * through a thread pool or a callback client, wait on the shared latch and SYNC_FLAG, and set the
 * rows to '1' on success; the *ToServer wrappers repeat until a finished flag is set or syncStop
 * raises shouldStop. Download methods page through versioned responses, accept a page only when
 * its first item's max version and size match, queue ContentProviderOperations, apply them and
 * then store the new version. Instance-level id lists turn repeated rows into updates.
 */
package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.building.inspection.util.attachment.BIAttachmentSyncTool;
import com.talvifen.building.inspection.util.attachment.UploadFileByUUID;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.TextUtils;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.model.Project;
import com.talvifen.net.bean.RecordBean;
import com.talvifen.net.http.UploadOffLineNet;
import com.talvifen.net.http.WorkOrderNet;
import com.talvifen.util.IPubBack;
import com.talvifen.util.WorkerUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
import java.util.Collections;
import org.apache.cordova.PluginResult;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.net.bean.UploadProblemDetailsResultBean;
import com.talvifen.thread.QPIThreadPool;
import org.xmlpull.v1.XmlPullParserException;
import torbetro.yongsheng.com.R;
import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.building.inspection.model.BIHouseCheck;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.BIProject;
import com.talvifen.building.inspection.model.BISporadicSearchParam;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUID;
import com.talvifen.util.QPIConstants;
import java.io.File;
import org.apache.http.client.ClientProtocolException;
import android.database.DatabaseUtils;
import com.talvifen.building.inspection.model.BIConstructScope;
import com.talvifen.building.inspection.model.BIEmergencyDegree;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.building.inspection.util.InputStreamUtils;
import java.net.URISyntaxException;
import java.util.Arrays;
import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIAcceptanceResult;
import java.util.Set;
import java.util.Calendar;
import java.util.Locale;
import com.talvifen.util.StringUtils;
import com.selnedor.utility.Log;
import org.json.JSONArray;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ProjectConfig;
import com.talvifen.util.XMLParseTool;
import com.sensorsdata.analytics.android.sdk.SensorsUtil;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.SatisfyInfo;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIMeterRecord;
import com.talvifen.building.inspection.model.BIPatrolRecord;
import com.talvifen.net.http.MeterReadeNet;

/**
 * 数据同步工具类
 */
public class BISync extends SyncInterface {
    /**
     * Latch shared by every batch upload. Each batch method replaces it with a new latch sized to
     * its batch, hands one countDown to every request callback, and then blocks in await until all
     * of them have answered. A batch of three problems therefore waits for exactly three
     * callbacks, whatever their outcome.
     */
    CountDownLatch downLatch;
    /**
     * Progress receiver. It is wrapped in a SyncMessageDistribution and posted on the activity's
     * UI thread at each stage, and the constructor also passes it to the attachment uploader and
     * attachment sync tool.
     */
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private Context context = null;
    private ContentResolver contentResolver = null;
    /**
     * Set only when the constructor's context is an Activity. Every progress post checks it first,
     * so a sync started with a service or application context sends no progress messages but
     * otherwise runs the same way.
     */
    private Activity activity = null;
    /**
     * One XML parser instance for all XML responses; the apartment upload also calls it from pool
     * threads.
     */
    private XmlParseTool xmlParseTool = null;
    /**
     * Task ids queued for insertion by this instance. The task loaders check it before querying
     * the table, so a task that appears again after its insert was queued, but before the batch is
     * applied, becomes an update instead of a second insert.
     */
    private ArrayList<String> taskInsertIds = null;
    /**
     * Problem ids queued for insert, used as a set with the id as both key and value.
     * loadProblemsFromServer skips an id found here, and insertOrUpdateProblemList treats such an
     * id as an existing row without querying.
     */
    private HashMap<String, String> problemInsertMaps = null;
    /**
     * Ids of problems whose upload is in flight or has failed. An id is added before its request
     * and removed only in the success callback, so after a batch the list holds the problems that
     * did not upload; getProblemUnuploadIds exposes it.
     */
    private ArrayList<String> problemUnuploadIds = null;
    /**
     * Detail ids already queued for insertion by loadProblemDetailFromServer. A detail found
     * neither in the table nor here is inserted; one found here is skipped rather than queued
     * twice.
     */
    private ArrayList<String> problemDetailInsertIds = null;
    /**
     * Detail ids whose upload has started and not yet reported success; the success callback in
     * submitProblemDetail removes each id again.
     */
    private ArrayList<String> problemDetailUnuploadIds = null;
    /**
     * File ids already handled by loadAttachmentsFromServer. A file id seen once is skipped in
     * every later response handled by this instance, so the same attachment row is not inserted
     * twice.
     */
    private ArrayList<String> attachmentInsertIDs = null;
    /**
     * Room ids queued for insert by the apartment loaders; a later occurrence is updated without
     * querying the apartment table first.
     */
    private ArrayList<String> apartmentInsertIDs = null;
    private ArrayList<String> houseTypeInsertIDs = null;
    /**
     * editRoomTypeId values inserted by loadHouseTypeCoordinats; checked before querying the
     * coordinate table so repeats in later groups become updates.
     */
    private ArrayList<String> houseCoordinateInsertIDs = null;
    /**
     * Keys of the form houseTypeId + '/' + imageId. loadHouseType removes the keys of images it
     * finds in the table, because it deletes those rows in the same batch, and adds a key for
     * every image it inserts; a key still present means an update.
     */
    private ArrayList<String> houseTypeImageInsertIDs = null;
    private ArrayList<String> constructScopeInsertIds = null;
    /**
     * Paging flags: each doHaveMore* field tells its download loop whether to ask for another
     * page. A loader sets it true when a page passed the version and size check and false when the
     * page was empty or rejected.
     */
    private boolean doHaveMoreTasks = true;
    /**
     * Retry counters of the downloads. A loader increments its counter when a page fails the
     * version and size check; the counter is then above zero, so the matching doHaveMore flag is
     * set false and paging ends.
     */
    private int loadTaskRetryTimes = 0;
    private boolean doHaveMoreHouseTypes = true;
    private int loadHouseTypeRetryTimes = 0;
    private boolean doHaveMoreHouseCoordinats = true;
    private int loadHouseTypeCoordinateTimes = 0;
    private boolean doHaveMoreProblems = true;
    private int loadProblemRetryTimes = 0;
    private boolean doHaveMoreProblemTypes = true;
    /**
     * Problem library ids inserted during this instance's run; a repeat in a later page counts as
     * an existing row and is updated or deleted instead of inserted again.
     */
    private Map<String, String> problemTypeInsertIdMap = null;
    private int loadProblemTypeRetryTimes = 0;
    /**
     * Set when the stored problem-type version equals the initial version string. loadProblemType
     * then skips the per-row existence query and inserts every non-deleted type. Nothing resets
     * it, so it stays true for this instance.
     */
    private boolean isProblemTypeFirstLoad = false;
    private boolean doHaveMoreAccountabilityUnit = true;
    private int loadAccountabilityRetryTimes = 0;
    private ArrayList<String> accountabilityUnitInsertIds = null;
    /**
     * Upload state pairs: each is*SubmitionFinished flag ends its *ToServer loop, and its retry
     * counter grows with each failed batch. Both live on the instance, so a second run with the
     * same object starts from the values the last run left.
     */
    private boolean isApartmentSubmitionFinished = false;
    private int submitApartmentRetryTimes = 0;
    private boolean isCheckResultSubmitionFinished = false;
    private int submitCheckResultRetryTimes = 0;
    private boolean isAcceptanceResultSubmitionFinished = false;
    private int submitAcceptanceResultRetryTimes = 0;
    private boolean isEvaluateRecordSubmitionFinished = false;
    private int submitEvaluateRecordRetryTimes = 0;
    private boolean isPatrolRecordSubmitionFinished = false;
    private int submitPatrolRecordRetryTimes = 0;
    private boolean isMeterRecordSubmitionFinished = false;
    private int submitMeterRecordRetryTimes = 0;
    private boolean doHaveMoreDeliverys = true;
    private int loadDeliveryRetryTimes = 0;
    private ArrayList<String> houseCheckInsertIds = null;
    private boolean doHaveMoreHouseCheck = true;
    /**
     * Set by syncStop and never cleared. Most loops check it per row; when it is seen, queued
     * operations are discarded and applyBatch is skipped, so a stopped download usually writes
     * nothing of the current page.
     */
    private boolean shouldStop = false;
    /**
     * True only while loadProblemCommission runs. insertOrUpdateProblemList then leaves problems
     * with status '4' out of the ids whose details and attachments it fetches.
     */
    private boolean isLoadPending = false;
    /**
     * Batch outcome. It is set true before a batch, and each callback writes its own result only
     * while it is still true, so one failure clears it for good and later successes cannot restore
     * it. It is read after the latch opens.
     */
    AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);
    /**
     * Account values read from shared preferences once, in the constructor; some methods read the
     * preference again at call time instead of using these.
     */
    private String userId;
    private String userAccount;
    private String userName;
    /**
     * 通用上传模块
     */
    private UploadFileByUUID uploadFileByUUID;
    /**
     * 附件同步模块
     */
    private BIAttachmentSyncTool biAttachmentSyncTool;
    /**
     * 在线问题任务
     */
    private ProblemTaskUtil mProblemTaskUtil;
    /*
     * Problem Detail Submit
     */
    private boolean isProblemDetailSubmitionFinished = false;
    /**
     * Counts failed detail batches; it is above zero after any failure, and
     * setSubmitProblemDetailRetryTimes lets a caller reset it.
     */
    private int submitProblemDetailRetryTimes = 0;
    /**
     * Optional category filter. When set, the problem and detail uploads only pick rows of this
     * category, loadProblemsFromServer sends it to the server, setProblemTimeOut only checks those
     * problems, and loadProblemByRoom passes it to the detail requests.
     */
    private String problemCategory;

    /**
     * Controls whether insertOrUpdateProblemList also fetches details and attachments after
     * queueing the problem rows; loadProblemFollow and loadProblemProcessed switch it off for
     * their own call and restore it afterwards.
     */
    public void setIsLoadProblemDetail(boolean isLoadProblemDetail) {
        this.isLoadProblemDetail = isLoadProblemDetail;
    }

    /**
     * 是否加载问题详情
     */
    private boolean isLoadProblemDetail = true;

    /**
     * Captures the resolver and account values, creates the empty dedupe collections, and builds
     * the attachment helpers around this listener. The batch uploads built on this object block on
     * a latch until every request answers, and the downloads wait on network streams, so the calls
     * run their network work on the calling thread.
     */
    public BISync(Context c, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.context = c;
        this.contentResolver = this.context.getContentResolver();
        this.listener = listener;
        if (this.context instanceof Activity) {
            this.activity = (Activity) this.context;
        } else {
            this.activity = null;
        }
        taskInsertIds = new ArrayList<String>();
        problemInsertMaps = new HashMap<String, String>();
        problemUnuploadIds = new ArrayList<String>();
        problemDetailInsertIds = new ArrayList<String>();
        problemDetailUnuploadIds = new ArrayList<String>();
        attachmentInsertIDs = new ArrayList<String>();
        problemTypeInsertIdMap = new HashMap<String, String>();
        apartmentInsertIDs = new ArrayList<String>();
        houseTypeInsertIDs = new ArrayList<String>();
        houseCoordinateInsertIDs = new ArrayList<String>();
        houseTypeImageInsertIDs = new ArrayList<String>();
        constructScopeInsertIds = new ArrayList<String>();
        houseCheckInsertIds = new ArrayList<String>();
        xmlParseTool = new XmlParseTool();
        // userId filters nearly every query and is sent with most requests; an empty preference
        // gives an empty id, which matches no row of another user.
        userId = MySPUtilsName.getSP("userId", "");
        userAccount = MySPUtilsName.getSP("userAccount", "");
        userName = MySPUtilsName.getSP("userName", "");
        uploadFileByUUID = new UploadFileByUUID(context, listener);
        // The attachment sync tool receives the same UploadFileByUUID instance, so both share that
        // uploader's syncAttach flag that syncStopAttach clears.
        biAttachmentSyncTool = new BIAttachmentSyncTool(context, listener, uploadFileByUUID);
        mProblemTaskUtil = new ProblemTaskUtil(context);
    }

    /**
     * Sets the category filter; null or an empty string means no filter anywhere it is read.
     */
    public void setProblemCategory(String problemCategory) {
        this.problemCategory = problemCategory;
    }

    /**
     * Reports a rectification as finished and mirrors it locally. The response is parsed into a
     * detail record, which keeps the caller's attachment flag and is saved; then the problem's
     * status becomes '2' and, when the problem row names both a task and an apartment, that task
     * apartment's status becomes '2' too. Returns false on a null stream, an error response or a
     * caught exception.
     */
    public boolean submitProblemRectificationFinish(BIProblemDetail problemDetail) {
        boolean result = false;
        String problemId = problemDetail.getProblemId();
        Map<String, String> params = new HashMap<String, String>();
        String URL = "https://service-api.example/mkf/rest/houseInfo/clearUpQuesTask";
        // The problem id, the detail id and its text identify the record; submitDate is the
        // device's current time at the moment of the call.
        params.put("quesTaskId", problemId);
        params.put("userId", userId);
        params.put("submitDate", PublicFunctions.getCurrentTime());
        params.put("recordId", problemDetail.getProblemDetailId());
        params.put("recordDesc", problemDetail.getRecord());
        try {
            String responseString;
            InputStream inputStream = HttpUtil.submitToServer(URL, params);
            if (inputStream == null) {
                return result;
            }

            // The body is read whole as UTF-8 text. optBoolean returns false when the error field
            // is missing, so only an explicit true counts as an error and returns false before
            // anything local changes.
            responseString = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
            JSONObject jSONObject = new JSONObject(responseString);
            boolean isError = jSONObject.optBoolean("error");
            if (isError) {
                return result;
            } else {
                BIProblemDetail savedDetail = JsonUtils.getquestionRecord(responseString);
                savedDetail.setAttachmentFlag(problemDetail.getAttachmentFlag());
                savedDetail.saveProblemDetail();
                result = true;
            }

            // The local updates below run only after the server accepted the record and the detail
            // was saved.
            String where = "userId=? AND biProblemId=?";
            String[] whereArgs = new String[]{userId, String.valueOf(problemId)};
            ContentValues values = new ContentValues();
            values.put("biProblemStatus", "2");
            contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, whereArgs);

            // The problem row is read again to find its task and apartment ids; only the first
            // matching row is used.
            Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, whereArgs, null);
            String bi_task_id = null, bi_apatment_id = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bi_task_id = cursor.getString(cursor.getColumnIndex("taskId"));
                    bi_apatment_id = cursor.getString(cursor.getColumnIndex("biProblemApartmentId"));
                }
                cursor.close();
            }
            // Both ids must be present, otherwise the task apartment row is left as it is.
            if (!PublicFunctions.isStringNullOrEmpty(bi_task_id) && !PublicFunctions.isStringNullOrEmpty(bi_apatment_id)) {
                where = "userId=? AND "
                        + "taskId=? AND "
                        + "biApartmentId=?";
                whereArgs = new String[]{userId, PublicFunctions.getDefaultIfEmpty(bi_task_id), bi_apatment_id};
                values = new ContentValues();
                values.put("apartmentStatus", "2");
                contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, whereArgs);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fetches the owner records of one house address; returns null when the stream is null or an
     * IllegalStateException or IOException is caught, so callers must accept null.
     */
    public ArrayList<BlOwenInfo> getHourseOwenInfo(String houseAddrinfoId) {
        Map<String, String> params = new HashMap<String, String>();
        String URL = "https://service-api.example/mkf/rest/ownerAuthInfo/getOwnerInfo";
        params.put("houseAddrInfoId", houseAddrinfoId);
        try {
            InputStream inputStream = HttpUtil.submitToServer(URL, params);
            if (inputStream != null) {
                return JsonUtils.getBlOwenInfos(inputStream);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uploads one problem and what it depends on in order: pending apartment rows, attachments,
     * the problem row and then its detail records. A failed apartment or problem step returns
     * early; the attachment result is only combined into the final value. Every exit goes through
     * uploadFinish, so the completion broadcast is sent whether the upload worked or not.
     */
    public boolean submitProblemInfo(String problemId) {
        boolean isSuccess = false;
        isSuccess = submitAparmentToServer();
        if (!isSuccess) {
            uploadFinish(isSuccess);
            return false;
        }
        boolean isAttachmentSuccess = submitAttachmentToServer(problemId, null);
        if (!isSuccess) {
            uploadFinish(isSuccess);
            return false;
        }
        isSuccess = submitProblemToServer(problemId);
        if (!isSuccess) {
            uploadFinish(isSuccess);
            return false;
        }
        // The detail upload result is combined with the attachment result from earlier, so a
        // failed attachment upload makes the whole call return false even when every row went
        // through.
        isSuccess = submitProblemDetailToServer(problemId);
        isSuccess = isSuccess && isAttachmentSuccess;
        uploadFinish(isSuccess);
        return isSuccess;
    }

    /**
     * Sends the upload-complete broadcast; the success flag is not put into the intent, so
     * receivers cannot tell success from failure.
     */
    private void uploadFinish(boolean isSuccess) {
        context.sendBroadcast(new Intent("com.example.inspection.UPLOAD_COMPLETE"));
    }

    /**
     * 上传问题表
     */
    private boolean isProblemSubmitionFinished = false;
    private int submitProblemRetryTimes = 0;
    /**
     * Responses per problem. The key problemId + '_result' holds the last answer of every attempt,
     * even a null one, while the plain problemId key is written only on failure, so it keeps the
     * most recent failure code.
     */
    private Map<String, EbeiErrorCode> problemRMap = new HashMap<String, EbeiErrorCode>();

    /**
     * Uploads every pending problem of the user, with no single-problem filter.
     */
    public boolean submitProblemToServer() {
        return submitProblemToServer(null);
    }

    /**
     * Repeats submitProblem until the finished flag is set or a stop is requested. A null or empty
     * problemId sends every unsynced problem of the user; any failed batch returns false at once
     * without retrying.
     */
    public boolean submitProblemToServer(String problemId) {
        UserActionLog.out("INSPECT", "Sync", "开始：上传问题表");
        do {
            if (!submitProblem(problemId)) {
                return false;
            }
        } while (!isProblemSubmitionFinished() && !shouldStop);
        UserActionLog.out("INSPECT", "Sync", "结束：上传问题表");
        return true;
    }

    private boolean submitProblem(String problemId) {
        // Unsynced problems have biProblemSync '0'; the optional filters are appended as bound
        // arguments, and rows are read in ID order.
        String where = "biProblemUserId=? and biProblemSync='0'";
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(userId);
        if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            where += " AND biProblemCategory=? ";
            whereArgs.add(problemCategory);
        }
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
            where += " AND biProblemId=? ";
            whereArgs.add(problemId);
        }
        List<BIProblem> biProblems = new ArrayList<BIProblem>();
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, whereArgs.toArray(new String[0]), "ID ASC");
        // Rows are collected until the cursor ends or a stop is requested, so a stopped sync sends
        // only the rows already read.
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast() && !shouldStop) {
                BIProblem biProblem = new BIProblem();
                biProblem.initWithCursor(cursor);
                biProblems.add(biProblem);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Nothing pending marks the upload finished and returns true, which ends the wrapper's
        // loop.
        if (biProblems.size() < 1) {
            isProblemSubmitionFinished = true;
            return true;
        }
        return submitProblem(biProblems);
    }

    /**
     * Sends one problem through the batch path, so it also resets SYNC_FLAG and replaces the
     * shared latch.
     */
    public boolean submitProblem(BIProblem biProblem) {
        List<BIProblem> biProblems = new ArrayList<BIProblem>();
        biProblems.add(biProblem);
        return submitProblem(biProblems);
    }

    /**
     * Returns the latest failure code stored under the plain problem id, or null when that problem
     * has not failed in this instance.
     */
    public EbeiErrorCode getSubmitProblemR(String problemId) {
        return problemRMap.get(problemId);
    }

    /**
     * Callback for detail uploads; onLoad runs once per detail after its answer, receiving the
     * server's result bean serialized to JSON.
     */
    public interface SyncListener{
        void onLoad(String syncInfo);
    }
    /**
     * 1. 同步问题到服务器的时候，该方法是向服务器上传问题的主调方法。
     * 2. 上传问题完成后，将本地对应问题的问题上传状态更新为“上传完成”
     * 3. 记录上传到服务器失败的问题，并停止流程，等待重试
     *
     * @param problems
     * @return isSuccess
     */
    public boolean submitProblem(final List<BIProblem> problems) {
        // Sends each problem asynchronously and blocks until all have answered. Status '3'
        // problems go to the order-finish call with a record built from their latest detail; every
        // other status is sent as the full problem form. Each path counts the latch down exactly
        // once, which await relies on.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3847, null, null, listener));
        }
        SYNC_FLAG.set(true);
        // An empty list creates a latch of zero, so await returns at once and the batch counts as
        // a success.
        downLatch = new CountDownLatch(problems.size());
        int size = problems.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                final BIProblem problem = problems.get(i);
                // Status '3' takes the finish path; the last element of the detail list becomes
                // the record, and with no details an empty RecordBean is sent.
                if (problem.getStatus().equals("3")) {
                    List<BIProblemDetail> problemDetailsRecord = WorkerUtils.getProblemDetailsRecord(problem.getProblemId());
                    RecordBean bean = new RecordBean();
                    if (problemDetailsRecord != null && problemDetailsRecord.size() != 0) {
                        BIProblemDetail problemDetail = problemDetailsRecord.get(problemDetailsRecord.size() - 1);
                        //回单任务未上传
                        bean = new RecordBean();
                        bean.setRecordId(problemDetail.getProblemDetailId());
                        bean.setRecordDesc(problemDetail.getRecord());
                        try {
                            // A blank status maps to 0 and a non-numeric one falls back to 0 after
                            // logging, so a bad value does not stop the upload.
                            bean.setRecordState(TextUtils.isEmpty(problemDetail.getStatus()) ? 0 : Integer.parseInt(problemDetail.getStatus()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            bean.setRecordState(0);
                        }
                        bean.setRecordType(problemDetail.getRecordType());
                        bean.setSubmitDate(problemDetail.getSubmitTime());
                        bean.setRecordUserName(problemDetail.getProblemDetailUserName());
                        bean.setModuleType(problemDetail.getModuleType());
                        bean.setRecordUserid(problemDetail.getProblemDetailUserId());
                        bean.setRecordUserPhone(problemDetail.getProblemDetailUserPhone());
                        bean.setTaskDetails(problemDetail.getTaskDetail());
                    } else {
                        bean = new RecordBean();
                    }
                    // The callback only feeds SYNC_FLAG and the latch; it does not change the
                    // local problem row itself.
                    WorkOrderNet.quesOrderTaskFinish(problem, bean, false, new IPubBack.iBackWorker() {
                        @Override
                        public void back(PluginResult pr, boolean success) {
                            if (SYNC_FLAG.get()) {
                                SYNC_FLAG.set(success);
                            }
                            downLatch.countDown();
                        }
                    });
                } else {
                    // Called before getUnit and getApartment are read below, since the form uses
                    // the unit's builder name and the apartment's unit, floor, renovation and
                    // property fields.
                    problem.initAllInfoWithId();

                    // The form map; its keys are the server's field names and many differ from the
                    // getter names, so a changed field must be looked up here by key.
                    Map<String, String> params = new HashMap<>();
                    final String problemIdForUpload = problem.getProblemId();
                    final BIAccountabilityUnit unit = problem.getUnit();

                    params.put("endClass", problem.getendClass());
                    params.put("compositeWorkTime", problem.getCompositeWorkTime());
                    params.put("houseCheckTaskId", problem.getTaskId());
                    params.put("quesTaskId", problemIdForUpload);
                    params.put("submitDate", problem.getSubmitTime());
                    params.put("builderId", problem.getAccountabilityUnitId());
                    params.put("houseAddrInfoId", problem.getApartmentId());
                    params.put("quesLibId", problem.getProblemTypeId());
                    // 0:待维修 3:已完成
                    params.put("quesTaskState", problem.getStatus());
                    params.put("checkUserId", problem.getCheckUserId());
                    params.put("isOverdue", problem.getIsTimeOut());
                    params.put("otherInfo", problem.getOtherInfo());
                    // Empty repeat and repeal counts are sent as '0' rather than empty; most other
                    // optional fields pass through getDefaultIfEmpty.
                    params.put("multiMaintainState",
                            PublicFunctions.isStringNullOrEmpty(problem.getRepeatCount()) ? "0" : problem.getRepeatCount());
                    params.put("repairNum",
                            PublicFunctions.isStringNullOrEmpty(problem.getRepealCount()) ? "0" : problem.getRepealCount());
                    params.put("biProblemCategory", problem.getProblemCategory());
                    params.put("biProblemHouseTypeImageId", problem.getHouseTypeImageId());
                    params.put("biProblemLocationX", problem.getLocationX());
                    params.put("biProblemLocationY", problem.getLocationY());
                    // 描述信息
                    params.put("description", problem.getDescription());
                    // 房间类型
                    params.put("roomTypeId",
                            problem.getRoomTypeId());
                    params.put("roomTypeName",
                            problem.getRoomTypeName());
                    // 房间部位
                    params.put("roomPartId",
                            problem.getRoomPartId());
                    // 施工单位的ID
                    params.put("otherBuilders", problem.getOtherBuilders());
                    // 问题等级
                    params.put("emergencyDegreeId", problem.getEmergencyDegreeName());
                    params.put("orderId", PublicFunctions.getDefaultIfEmpty(problem.getQpiTaskId()));
                    params.put("isGiveOut", PublicFunctions.getDefaultIfEmpty(problem.isGiveOut()));
                    params.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(problem.getPauseStatus()));
                    params.put("closeStatus", PublicFunctions.getDefaultIfEmpty(problem.getCloseStatus()));
                    params.put("oriUserId", PublicFunctions.getDefaultIfEmpty(problem.getOriUserId()));
                    params.put("oriUserName", PublicFunctions.getDefaultIfEmpty(problem.getOriUserName()));
                    params.put("oriUserAccount", PublicFunctions.getDefaultIfEmpty(problem.getOriUserAccount()));
                    params.put("followUpProcessorId", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserId()));
                    params.put("followUpProcessorName", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserName()));
                    params.put("followUpProcessorAccount", PublicFunctions.getDefaultIfEmpty(problem.getFollowUserAccount()));
                    params.put("replyCustomerDeadline", PublicFunctions.getDefaultIfEmpty(problem.getReplyCustomerDeadLine()));
                    params.put("replyCustomerDate", PublicFunctions.getDefaultIfEmpty(problem.getReplyCustomerDate()));
                    params.put("taskType", PublicFunctions.getDefaultIfEmpty(problem.getTaskType()));
                    params.put("ownerInfoId", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserId()));
                    //委托单位参数
                    params.put("contactPhone", PublicFunctions.getDefaultIfEmpty(problem.getContactPhone()));
                    params.put("contactName", PublicFunctions.getDefaultIfEmpty(problem.getContactName()));
                    params.put("contactAddress", PublicFunctions.getDefaultIfEmpty(problem.getContactAddress()));
                    params.put("questionType", PublicFunctions.getDefaultIfEmpty(problem.getQuestionType()));
                    //委托单位参数结束

                    params.put("taskSource", PublicFunctions.getDefaultIfEmpty(problem.getTaskSource()));
                    params.put("taskLevel", PublicFunctions.getDefaultIfEmpty(problem.getResponsibilityDepart()));
                    params.put("finishDate", PublicFunctions.getDefaultIfEmpty(problem.getFinishDate()));
                    params.put("closeDate", PublicFunctions.getDefaultIfEmpty(problem.getCloseDate()));
                    params.put("pauseSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getPauseDate()));
                    params.put("closeSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getInvalidDate()));
                    params.put("giveOutDate", PublicFunctions.getDefaultIfEmpty(problem.getDisposeDate()));
                    params.put("reason", PublicFunctions.getDefaultIfEmpty(problem.getReason()));
                    params.put("applicant", PublicFunctions.getDefaultIfEmpty(problem.getApplicant()));
                    params.put("pauseDeadline", PublicFunctions.getDefaultIfEmpty(problem.getPauseDeadline()));
                    params.put("processFinishedDate", PublicFunctions.getDefaultIfEmpty(problem.getProcessFinishDate()));
                    params.put("updateDate", PublicFunctions.getDefaultIfEmpty(problem.getUpdateDate()));
                    params.put("problemFloor", PublicFunctions.getDefaultIfEmpty(problem.getRoomFloor()));
                    params.put("orientation", PublicFunctions.getDefaultIfEmpty(problem.getRoomOrientation()));
                    params.put("appointmentDate", PublicFunctions.getDefaultIfEmpty(problem.getAppointTime()));
                    params.put("abnormityCloseSubmitDate", PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseTime()));
                    params.put("abnormityCloseStatus", PublicFunctions.getDefaultIfEmpty(problem.getUnnormalCloseStatus()));
                    params.put("problemStage", PublicFunctions.getDefaultIfEmpty(problem.getProblemStage()));
                    params.put("maintenanceFlag", PublicFunctions.getDefaultIfEmpty(problem.getMaintainFlag()));
                    params.put("complaintsFlag", PublicFunctions.getDefaultIfEmpty(problem.getComplaintFlag()));

                    params.put("quickServiceFlag", PublicFunctions.getDefaultIfEmpty(problem.getQuickServiceFlag()));
                    params.put("refuseBaseFlag", PublicFunctions.getDefaultIfEmpty(problem.getRefuseStaffFlag()));
                    params.put("isPublic", PublicFunctions.getDefaultIfEmpty(problem.getPublicFlag()));
                    params.put("delayNum", PublicFunctions.getDefaultIfEmpty(problem.getDelayNumber()));
                    params.put("delayReason", PublicFunctions.getDefaultIfEmpty(problem.getDelayReason()));
                    params.put("reportProcess", PublicFunctions.getDefaultIfEmpty(problem.getReportProcess()));

                    params.put("parentProblemId", PublicFunctions.getDefaultIfEmpty(problem.getSeparateOriProblemId()));
                    params.put("parentProblemCode", PublicFunctions.getDefaultIfEmpty(problem.getSeparateOriProblemCode()));
                    params.put("state", PublicFunctions.getDefaultIfEmpty(problem.getResponsibilitySide()));
                    params.put("helpUserId", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserId()));
                    params.put("helpUserName", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserName()));
                    params.put("helpUserAccount", PublicFunctions.getDefaultIfEmpty(problem.getHelpUserAccount()));
                    params.put("requestLevel", PublicFunctions.getDefaultIfEmpty(problem.getComplaintLevel()));
                    params.put("complaintsLevel", PublicFunctions.getDefaultIfEmpty(problem.getComplaintsLevel()));
                    params.put("complaintsLevelName", PublicFunctions.getDefaultIfEmpty(problem.getComplaintsLevelName()));
                    params.put("asId", PublicFunctions.getDefaultIfEmpty(problem.getAsId()));
                    params.put("sudoku", PublicFunctions.getDefaultIfEmpty(problem.getSudoku()));
                    params.put("planStartTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanStartTime()));
                    params.put("planEndTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanEndTime()));

                    params.put("startDate", PublicFunctions.getDefaultIfEmpty(problem.getStartDate()));
                    params.put("planHangupTime", PublicFunctions.getDefaultIfEmpty(problem.getPlanHangupTime()));
                    params.put("hangupTime", PublicFunctions.getDefaultIfEmpty(problem.getHangupTime()));
                    params.put("serviceData", PublicFunctions.getDefaultIfEmpty(problem.getServiceData()));
                    params.put("createUserId", PublicFunctions.getDefaultIfEmpty(problem.getCreateUserId()));
                    params.put("createUserName", PublicFunctions.getDefaultIfEmpty(problem.getCreateUserName()));
                    params.put("addEvaluation", PublicFunctions.getDefaultIfEmpty(problem.getAddEvaluation()));
                    params.put("taskChargeDto", PublicFunctions.getDefaultIfEmpty(problem.getTaskChargeDto()));
                    params.put("needPay", PublicFunctions.getDefaultIfEmpty(problem.getNeedPay()));

                    params.put("receiveDate", PublicFunctions.getDefaultIfEmpty(problem.getReceiveDate()));
                    params.put("appointmentStartTime", PublicFunctions.getDefaultIfEmpty(problem.getAppointmentStartTime()));
                    params.put("appointmentEndTime", PublicFunctions.getDefaultIfEmpty(problem.getAppointmentEndTime()));
                    params.put("houseLocation", PublicFunctions.getDefaultIfEmpty(problem.getHouseLocation()));
                    params.put("evaluationAccount", PublicFunctions.getDefaultIfEmpty(problem.getEvaluationAccount()));
                    params.put("processFinishedUserId", PublicFunctions.getDefaultIfEmpty(problem.getProcessFinishedUserId()));
                    params.put("stripLine", PublicFunctions.getDefaultIfEmpty(problem.getStripLine()));
                    params.put("visitStartDate", PublicFunctions.getDefaultIfEmpty(problem.getVisitStartDate()));
                    params.put("visitEndDate", PublicFunctions.getDefaultIfEmpty(problem.getVisitEndDate()));
                    params.put("isRestart", PublicFunctions.getDefaultIfEmpty(problem.getIsRestart()));
                    params.put("restartUserId", PublicFunctions.getDefaultIfEmpty(problem.getRestartUserId()));
                    params.put("husekeeperCommission", PublicFunctions.getDefaultIfEmpty(problem.getHousekeeperCommission()));
                    params.put("serverCommission", PublicFunctions.getDefaultIfEmpty(problem.getServerCommission()));
                    params.put("isConfirmed", PublicFunctions.getDefaultIfEmpty(problem.getIsConfirmed()));
                    params.put("caseLabel", PublicFunctions.getDefaultIfEmpty(problem.getCaseLabel()));
                    // notAbnormityCloseStatus is sent as the fixed value '2' for every problem.
                    params.put("notAbnormityCloseStatus", "2");

                    // 用户ID和用户名字及账号
                    params.put("userId", userId);
                    // The check user's name and account are read from preferences at call time,
                    // unlike userId, which was read in the constructor.
                    params.put("checkUserName", MySPUtilsName.getSP("userName", ""));
                    params.put("checkUserAccount", MySPUtilsName.getSP("userAccount", ""));

                    BIApartment apartment = problem.getApartment();

                    params.put("buildingId", PublicFunctions.getDefaultIfEmpty(problem.getBuildingId()));
                    params.put("houseBuiding", PublicFunctions.getDefaultIfEmpty(problem.getBuildingName()));
                    params.put("houseRoom", PublicFunctions.getDefaultIfEmpty(problem.getApartmentName()));
                    // 单元和楼层
                    params.put("houseCell", PublicFunctions.getDefaultIfEmpty(apartment.getUnitName()));
                    params.put("houseFloor", PublicFunctions.getDefaultIfEmpty(apartment.getFloorName()));
                    params.put("houseRenovation", PublicFunctions.getDefaultIfEmpty(apartment.getRenovation()));
                    params.put("buildingProperty", PublicFunctions.getDefaultIfEmpty(apartment.getBuildingProperty()));
                    // 施工单位
                    params.put("builderName", PublicFunctions.getDefaultIfEmpty(unit.getBuilderName()));
                    // 建设单位
                    params.put("ownerName", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserName()));
                    // 建设单位电话
                    params.put("ownerTel", PublicFunctions.getDefaultIfEmpty(problem.getOwnerUserPhone()));
                    // 项目ID
                    params.put("projectId", PublicFunctions.getDefaultIfEmpty(problem.getProjectId()));
                    // The project is loaded only to read its area id for the areaId field.
                    Project project = new Project();
                    project.setProjectId(problem.getProjectId());
                    project.initWithId();
                    // 片区ID
                    params.put("areaId", PublicFunctions.getDefaultIfEmpty(project.getAreaId()));

                    // Added before the request, so a failed or unanswered upload leaves the id in
                    // problemUnuploadIds.
                    problemUnuploadIds.add(problemIdForUpload);
                    //上传同步-问题
                    NetWorkLogUtil.logE("上传问题", AppSetUtils.getGsonStr(params));
                    // The endpoint is chosen by mProblemTaskUtil.getProblemUrl from the problem
                    // and a base address. The callback records the response, marks the row synced
                    // on success and clears its procedure fields, then feeds SYNC_FLAG and counts
                    // down.
                    UploadOffLineNet.submitOffLineProblem(mProblemTaskUtil.getProblemUrl(problem,
                            "https://api.crm.example/mkf/rest/syncTaskInfo/uploadQuesTaskTI"), params, (isSuccess, response) -> {
                        EbeiErrorCode errorCode = null;
                        if (response != null) {
                            errorCode = new EbeiErrorCode();
                            errorCode.setErrorCode(response.getCode());
                            errorCode.setErrorMsg(response.getMessage());
                            errorCode.setResult(response.getData());
                        }
                        // Every answer replaces the '_result' entry; when the response is null the
                        // stored code is null too.
                        problemRMap.put(problemIdForUpload + "_result", errorCode);
                        if (isSuccess) {
                            // 上传问题完成后，将本地对应问题的问题上传状态更新为“上传完成”
                            ContentValues cv_isSync = new ContentValues();
                            //上传完成后清空工序信息
                            cv_isSync.put("taskChargeDto", "");
                            cv_isSync.put("needPay", "");
                            // The sync flag changes only here, inside the success branch, so a
                            // failed problem stays '0' and is picked up again by the next query.
                            cv_isSync.put("biProblemSync", "1");
                            contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, cv_isSync,
                                    "biProblemId=? and biProblemUserId=?",
                                    new String[]{String.valueOf(problemIdForUpload), String.valueOf(userId)});
                            // Removing the id after the local update means problemUnuploadIds
                            // lists only problems that really did not upload.
                            problemUnuploadIds.remove(problemIdForUpload);
                        } else {
                            problemRMap.put(problemIdForUpload, errorCode);
                        }
                        if (SYNC_FLAG.get()) {
                            SYNC_FLAG.set(isSuccess);
                        }
                        downLatch.countDown();
                    });
                }
            }

        }
        // 记录上传到服务器失败的问题，并停止流程，等待重试
        try {
            // await blocks the calling thread until every callback has counted down; an interrupt
            // is only logged and SYNC_FLAG is read anyway.
            downLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A cleared flag increments the retry counter, which is then above zero, so the upload is
        // marked unfinished and false is returned; the wrapper's loop then returns false as well.
        if (!SYNC_FLAG.get()) {
            submitProblemRetryTimes++;
            if (submitProblemRetryTimes > 0) {
                isProblemSubmitionFinished = false;
                return false;
            } else {
                isProblemSubmitionFinished = true;
                return false;
            }
        }
        // All callbacks succeeded, so the upload is marked finished and the wrapper stops after
        // this batch.
        isProblemSubmitionFinished = true;
        return true;
    }

    /**
     * 上传与问题相关的问题记录表
     * 1. 根据问题ID查询未上传至服务器的问题记录，若未找到，则直接返回true
     * 2. 若找到，则上传每条问题记录。若上传成功，则更新本地状态为上传完成。
     * 若上传失败则等待下次同步再执行上传操作
     *
     * @return isSuccess
     */
    public boolean submitProblemDetailToServer(String problemId) {
        // Uploads pending detail records of the given problems, with no exclusion list and no
        // listener.
        return submitProblemDetailToServer(problemId, null);
    }

    /**
     * 上传与问题相关的问题记录表
     * 1. 根据问题ID查询未上传至服务器的问题记录，若未找到，则直接返回true
     * 2. 若找到，则上传每条问题记录。若上传成功，则更新本地状态为上传完成。
     * 若上传失败则等待下次同步再执行上传操作
     *
     * @return isSuccess
     */
    public boolean submitProblemDetailToServer(String problemId, String unuploadProblemId) {
        // Same as the three-argument form without a listener.
        return submitProblemDetailToServer(problemId, unuploadProblemId, null);
    }


    /**
     * 上传与问题相关的问题记录表
     * 1. 根据问题ID查询未上传至服务器的问题记录，若未找到，则直接返回true
     * 2. 若找到，则上传每条问题记录。若上传成功，则更新本地状态为上传完成。
     * 若上传失败则等待下次同步再执行上传操作
     *
     * @return isSuccess
     */
    public boolean submitProblemDetailToServer(String problemId, String unuploadProblemId,SyncListener mSyncListener) {
        // Repeats submitProblemDetail until no matching unsynced detail remains or a stop is
        // requested. problemId limits the query to those problems, unuploadProblemId excludes
        // problems, and mSyncListener hears each detail's answer; any failed batch returns false
        // at once.
        UserActionLog.out("INSPECT", "Sync", "开始：上传单条问题记录");
        while (true) {
            boolean isSuccess = submitProblemDetail(problemId, unuploadProblemId,mSyncListener);
            if (!isSuccess) {
                return false;
            }
            if (isProblemDetailSubmitionFinished() || shouldStop) {
                break;
            }
        }
        UserActionLog.out("INSPECT", "Sync", "结束：上传单条问题记录");
        return true;
    }

    /**
     * 上传与问题相关的问题记录表
     * 1. 根据问题ID查询未上传至服务器的问题记录，若未找到，则直接返回true
     * 2. 若找到，则上传每条问题记录。若上传成功，则更新本地状态为上传完成。
     * 若上传失败则等待下次同步再执行上传操作
     *
     * @return isSuccess
     */
    public boolean submitProblemDetailToServer() {
        // Same loop with no filters: every unsynced detail of the user in the current category.
        UserActionLog.out("INSPECT", "Sync", "开始：上传问题记录表");
        while (true) {
            boolean isSuccess = submitProblemDetail(null, null,null);
            if (!isSuccess) {
                return false;
            }
            if (isProblemDetailSubmitionFinished() || shouldStop) {
                break;
            }
        }
        UserActionLog.out("INSPECT", "Sync", "结束：上传问题记录表");
        return true;
    }

    /**
     * Builds the query for unsynced details with bound placeholders. For problemId 'a,b' the
     * clause gains biProblemId IN (?,?) and the arguments gain 'a' and 'b'; unuploadProblemId adds
     * a NOT IN clause the same way. split with -1 keeps trailing empty parts, so 'a,' gives two
     * placeholders, the second bound to an empty string.
     */
    private boolean submitProblemDetail(String problemId, String unuploadProblemId,SyncListener mSyncListener) {
        // 查询未上传至服务器的问题记录
        List<String> selectionArgs = new ArrayList<>();
        String conditon = "biDetailSync='0' and userId=?";
        selectionArgs.add(String.valueOf(userId));
        if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            conditon += " AND biProblemCategory=? ";
            selectionArgs.add(problemCategory);
        }
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
            // 逗号分隔的多个问题ID
            String[] ids = problemId.split(",", -1);
            conditon += " AND biProblemId IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";
            Collections.addAll(selectionArgs, ids);
        }
        if (!PublicFunctions.isStringNullOrEmpty(unuploadProblemId)) {
            String[] ids = unuploadProblemId.split(",", -1);
            conditon += " AND biProblemId NOT IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";
            Collections.addAll(selectionArgs, ids);
        }
        List<BIProblemDetail> details = new ArrayList<BIProblemDetail>();
        // No sort order is given, so details are sent in whatever order the provider returns them.
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, conditon,
                selectionArgs.toArray(new String[0]), null);
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            for (cursor.moveToFirst(); !cursor.isAfterLast() && !shouldStop; cursor.moveToNext()) {
                BIProblemDetail detail = new BIProblemDetail();
                detail.initWithCursor(cursor);
                details.add(detail);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // No rows means finished; returning true lets the wrapper's loop end.
        if (details.size() < 1) {
            isProblemDetailSubmitionFinished = true;
            return true;
        } else {
            return submitProblemDetail(details,mSyncListener);
        }
    }

    public boolean submitProblemDetail(final List<BIProblemDetail> problemDetails, final SyncListener mSyncListener) {
        // Sends every detail through UploadOffLineNet concurrently and waits for all callbacks.
        // Success marks the detail synced. On failure the result's recordId is read as a code:
        // '-3', '-2' and '-4' delete the local detail, set the problem's pause status and mark the
        // problem synced, '-6' deletes the detail and shows the server's message, and any other
        // failure leaves the row for the next sync.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3848,
                    null, null, listener));
        }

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
            // A missing attachment flag is sent as an empty string rather than omitted.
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

            // Added before the request so a detail that never reports success stays listed.
            problemDetailUnuploadIds.add(detailId);
            BIProblem problem = new BIProblem();
            // A throwaway problem carrying only the detail's category is used to pick the
            // endpoint.
            problem.setProblemCategory(detail.getProblemCategory());
            UploadOffLineNet.submitOffLineProblemDetails(mProblemTaskUtil.getProblemUrl(problem, "https://api.example/mkf/rest/syncTaskInfo/uploadQuesRecordTI"), keyValuePair, new IPubBack.backParamsMult<Boolean, UploadProblemDetailsResultBean>() {
                @Override
                public void back(Boolean isSyncSuccess, UploadProblemDetailsResultBean t1) {
                    String where = "biDetailId='" + detailId
                            + "' and userId='" + userId
                            + "'";

                    // backCode defaults to '-1', so a failure without a result object matches none
                    // of the special branches and only clears SYNC_FLAG.
                    String backCode= "-1";
                    String backMsg= "";
                    // Success sets biDetailSync to '1' for this detail and user; the query above
                    // selects only '0', so it will not be sent again.
                    if (isSyncSuccess){
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("biDetailSync", "1");
                    contentResolver.update(
                            QPIPhoneProvider.BI_DETAIL_URI,
                            contentValues, where, null);

                        problemDetailUnuploadIds.remove(detailId);

                    }else{
                        if (t1!= null){
                            backCode = t1.getRecordId();
                            backMsg = t1.getMsg();
                        }
                    // For the special codes the detail row is deleted and the problem's pause
                    // status is reset, with '0' for codes '-3' and '-4' and '2' for '-2', so the
                    // request is not repeated. These cases still count as failures in SYNC_FLAG,
                    // so the batch returns false even though the rows are settled.
                    if ("-3".equals(backCode)) {// Server refused the pause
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
                        // Code '-4' clears the pause status like '-3' but shows a different
                        // message.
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
                        // Code '-6' only deletes the detail; the problem row is left unchanged and
                        // the server's message is shown as given.
                        contentResolver.delete(QPIPhoneProvider.BI_DETAIL_URI, where, null);
                        if (activity != null) {
                            activity.runOnUiThread(new SyncMessageDistribution(
                                    3848,
                                    backMsg, null,
                                    listener));
                        }
                    }
                    }
                    // The listener is called for every detail, success or failure, before the flag
                    // update and the countdown.
                    if (mSyncListener != null) {
                        mSyncListener.onLoad(AppSetUtils.getGsonStr(t1));
                    }

                    if (SYNC_FLAG.get()) SYNC_FLAG.set(isSyncSuccess);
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
        // A failed batch increments the counter, which is then positive, so the upload stays
        // unfinished and false is returned; success marks it finished.
        boolean isSuccess = SYNC_FLAG.get();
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
        // Sends one batch of the user's unsynced task-apartment rows with no task or room filter;
        // unlike the overload below it does not repeat.
        return submitAparment(userId, null, null);
    }

    /**
     * Repeats submitAparment with optional task and room filters until the finished flag is set or
     * a stop is requested; a failed batch returns false.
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

    /**
     * Pending rows are those whose apartment data or confirm guids are still '0'; taskId and
     * biAparmentId narrow the query when given, and the values are written into the SQL text.
     */
    private boolean submitAparment(String userId, String taskId, String biAparmentId) {
        String where = "userId='" + userId + "' and ("
                + "apartmentSync='0' OR "
                + "confirmGuidsSync='0')";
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
        // Nothing pending marks the upload finished and returns true.
        if (lTaskApartmentInfos.size() < 1) {
            isApartmentSubmitionFinished = true;
            return true;
        }
        return submitAparment(lTaskApartmentInfos);
    }

    /**
     * Sends each task-apartment row on SYNC_THREAD_POOL and waits for all of them. The answer is
     * parsed for buildingId; any value other than '-1' sets both the apartment and confirm-guid
     * sync flags to '1' for that task and room.
     */
    public boolean submitAparment(final List<BITaskApartmentInfo> lTaskApartmentInfos) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3866,
                    null, null, this.listener));
        }

        SYNC_FLAG.set(true);
        // The latch is sized to the list, and each Runnable counts down once in every path,
        // including after a caught exception.
        downLatch = new CountDownLatch(lTaskApartmentInfos.size());

        for (final BITaskApartmentInfo apartmentInfo : lTaskApartmentInfos) {

            Map<String, String> keyValuePair = new HashMap<String, String>();
            // Task and room ids pass through getDefaultIfEmpty, and the same defaulted task id is
            // used in the where clause of the success update.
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
            // Status and file flag are sent only for status '3'; other statuses leave both fields
            // out of the form.
            if ("3".equals(status)) {
                keyValuePair.put("status", status);
                keyValuePair.put("hasFileFlag", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getAttachmentFlag()));
            }
            if (!PublicFunctions.isStringNullOrEmpty(checkFinishedDate)) {
                keyValuePair.put("entourage", PublicFunctions.getDefaultIfEmpty(apartmentInfo.getEntourage()));
            }
            // Holds the contact name sent as ownerName; it shadows the userName field.
            final String userName = PublicFunctions.getDefaultIfEmpty(apartmentInfo.getContactName());
            // Delivery details are only sent once the check is finished or a delivery status exists
            if (!PublicFunctions.isStringNullOrEmpty(apartmentInfo.getCheckFinishedDate()) || !PublicFunctions.isStringNullOrEmpty(apartmentInfo.getDeliveryStatus())) {
                // The owner, meter, satisfaction and delivery fields are sent only when the check
                // has a finish date or a delivery status exists.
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
                // Refusal reason id and name are added only for deliveryStatus '3'.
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
                    String result = "";
                    try {
                        BIProblem problem = new BIProblem();
                        problem.setProblemCategory(apartmentInfo.getProblemCategory());
                        // The row's category decides the endpoint through getProblemUrl.
                        InputStream inputStream = HttpUtil.submitToServer(mProblemTaskUtil.getProblemUrl(problem, "https://api.example/mkf/sync_SyncQuesTask_uploadBuildCheckRecordTI.do"), keyValuePair);
                        result = xmlParseTool.getApartmentSubmitResult(inputStream);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    // '-1' is both the server's failure value and the fallback when the result is
                    // not JSON or has no buildingId, so a parse error also counts as failure.
                    String biAparmentId = "-1";
                    try {
                        biAparmentId = new JSONObject(result).getString("buildingId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    boolean isSuccess = false;
                    if (!"-1".equals(biAparmentId)) {
                        isSuccess = true;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("apartmentSync", "1");
                        contentValues.put("confirmGuidsSync", "1");
                        String where = "biApartmentId='"
                                + apartmentInfo.getApartmentId()
                                + "' and userId='" + userId
                                + "' and taskId='"
                                + PublicFunctions.getDefaultIfEmpty(apartmentInfo.getTaskId())
                                + "'";
                      contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
                                contentValues, where, null);
                    }
                    if (SYNC_FLAG.get()) SYNC_FLAG.set(isSuccess);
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
        // On failure the counter increments and the finished flag is set true before returning
        // false; on success it is also set true, so the looping wrapper sends a single batch per
        // call.
        boolean isSuccess = SYNC_FLAG.get();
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

    /**
     * 获取工单数据
     */
    public ArrayList<String> loadProblemsFromServer(String userId, String version, ArrayList<ContentProviderOperation> operations, String cellId)
            throws IllegalStateException, IOException, XmlPullParserException, ServerException {
        // Downloads one page of problems newer than version and queues inserts or updates into
        // operations for the caller to apply. The page is accepted only when its first item
        // carries a max version and a size equal to the page length; the version is then saved and
        // more pages are expected. Returns the page's ids minus those kept locally, or null for a
        // rejected or empty page.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        ArrayList<String> loadedProblemIds = new ArrayList<String>();// 记录本地已经存在且未同步的问题项
        String problemId;
        List<BIProblem> problemList;
        InputStream inputStream = null;
        ContentValues values = null;
        Map<String, String> map = new HashMap<>();
        // The version sent is the caller's; the new one is saved to preferences below only when
        // the page passes the check.
        map.put("version", version);// 请求版本号
        map.put("userId", userId);// 员工id

        if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            map.put("biProblemCategory", problemCategory);
        }

        if (!PublicFunctions.isStringNullOrEmpty(cellId)) {
            map.put("cellId", cellId);
        }
        // The stream is closed after parsing; parse and server errors propagate to the caller
        // through the throws clause.
        inputStream = HttpUtil.submitToServer("https://api.example/mkf/sync_SyncQuesTask_getQuesTaskListTI.do", map);
        problemList = xmlParseTool.getProblemList(inputStream);
        if (inputStream != null) {
            inputStream.close();
        }


        if (problemList != null && problemList.size() > 0) {
            BIProblem firstProblem = problemList.get(0);
            String maxVersion = firstProblem.getMaxVersion();
            int problemListSize = firstProblem.getSize();

            // For a page of 200 problems the first item must report size 200 and a non-empty max
            // version.
            if (!PublicFunctions.isStringNullOrEmpty(maxVersion) && problemListSize == problemList.size()) {

                MySPUtilsName.saveSP("problemVersion", maxVersion);
                doHaveMoreProblems = true;
            } else {
                // A rejected page increments the counter, which is then positive, so paging ends
                // and null is returned with nothing queued.
                loadProblemRetryTimes += 1;
                if (loadProblemRetryTimes > 0) {
                    doHaveMoreProblems = false;
                } else {
                    doHaveMoreProblems = true;
                }
                return null;
            }
            ArrayList<String> problemIds = new ArrayList<String>();
            for (BIProblem problem : problemList) {
                // removeAll(operations) empties the caller's whole list, including operations
                // queued before this call, not only this page's additions.
                if (shouldStop) {
                    operations.removeAll(operations);
                    break;
                }
                problemId = problem.getProblemId();
                problemIds.add(problemId);

                // An id already queued for insert earlier is skipped entirely, but it stays in the
                // returned id list.
                if (problemInsertMaps.containsKey(problemId)) {
                    continue;
                }
                values = new ContentValues();
                values.put("taskId",
                        PublicFunctions.getDefaultIfEmpty(problem.getTaskId()));//父任务id
                values.put("biProblemSubmitTime", problem.getSubmitTime());
                values.put("biProblemStatus", problem.getStatus());
                values.put("biProblemApartmentId", problem.getApartmentId());
                values.put("biProblemAccountabilityUnitId", problem.getAccountabilityUnitId());
                values.put("problemLibraryId", problem.getProblemTypeId());
                values.put("biProblemCheckUserId", problem.getCheckUserId());
                values.put("biIsTimeOut", problem.getIsTimeOut());
                // An empty public flag is stored as '0'; empty repeat and repeal counts become '0'
                // the same way.
                String flag = problem.getPublicFlag();
                if (PublicFunctions.isStringNullOrEmpty(flag)) {
                    flag = String.valueOf(0);
                }
                values.put("biProblemPublicAreaFlag", flag);
                String repeatCount = problem.getRepeatCount();
                if (PublicFunctions.isStringNullOrEmpty(repeatCount)) {
                    repeatCount = "0";
                }
                values.put("repeatCount", repeatCount);
                String repealCount = problem.getRepealCount();
                if (PublicFunctions.isStringNullOrEmpty(repealCount)) {
                    repealCount = "0";
                }
                values.put("repealCount", repealCount);

                values.put("biProblemCategory", problem.getProblemCategory());
                values.put("houseTypeImageId", problem.getHouseTypeImageId());
                values.put("biProblemLocationX", problem.getLocationX());
                values.put("biProblemLocationY", problem.getLocationY());
                values.put("biProblemDescription", problem.getDescription());
                values.put("roomTypeId", problem.getRoomTypeId());
                values.put("roomPartId", problem.getRoomPartId());
                values.put("otherBuilders", problem.getOtherBuilders());
                values.put("emergencyDegreeId", problem.getEmergencyDegreeId());
                values.put("emergencyDegreeName", problem.getEmergencyDegreeName());
                values.put("endTime", problem.getEndTime());
                values.put("biPauseStatus", problem.getPauseStatus());
                values.put("biCloseStatus", problem.getCloseStatus());


                // The problem is looked up by id and user, reading only the id and sync columns.
                String problemSelection = "biProblemId=? and biProblemUserId=?";
                String[] problemSelectionArgs = new String[]{String.valueOf(problemId), String.valueOf(userId)};
                Cursor cursor = null;
                cursor = contentResolver.query(
                        QPIPhoneProvider.BI_PROBLEM_URI,
                        new String[]{"biProblemId",
                                "biProblemSync"},
                        problemSelection, problemSelectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // 本地未同步("0")的问题不被服务器数据覆盖
                    if (!cursor.moveToFirst()
                            || !"0"
                            .equals(cursor.getString(cursor
                                    .getColumnIndex("biProblemSync")))) {
                        operations.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.BI_PROBLEM_URI)
                                .withValues(values)
                                .withSelection(problemSelection, problemSelectionArgs).build());
                    } else {
                        // Locally changed rows are listed in loadedProblemIds and removed from the
                        // result later, so no details are fetched for them.
                        loadedProblemIds.add(problemId);
                        if (cursor != null) {
                            cursor.close();
                            cursor = null;
                        }
                        continue;
                    }
                } else if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                    problemInsertMaps.put(problemId, problemId);
                    values.put("biProblemId", problemId);
                    values.put("biProblemUserId", userId);
                    values.put("biProblemSync", "1");
                    operations.add(ContentProviderOperation
                            .newInsert(QPIPhoneProvider.BI_PROBLEM_URI)
                            .withValues(values).build());
                }

                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            // The returned ids are those whose details may be fetched next.
            if (loadedProblemIds.size() > 0) {
                problemIds.removeAll(loadedProblemIds);
            }
            return problemIds;
        } else {
            // An empty or unparsed reply ends paging and returns null.
            doHaveMoreProblems = false;
        }
        return null;
    }

    /**
     * 从服务器加载问题详情
     *
     * @param problemIds
     * @param operations
     * @param problemCategory
     * @return 新插入的问题详情id
     * @throws IllegalStateException
     * @throws IOException
     * @throws XmlPullParserException
     * @throws ServerException
     */
    public ArrayList<String> loadProblemDetailFromServer(List<String> problemIds, ArrayList<ContentProviderOperation> operations, String problemCategory)
            throws IllegalStateException, IOException, ServerException, XmlPullParserException {
        // Fetches the detail records of the given problems in one request and queues inserts or
        // updates into operations. A null operations list gets a local list whose operations the
        // caller never sees. Returns the ids newly queued for insert, which callers use to fetch
        // attachments, or null when the id list or the reply is empty.
        ArrayList<BIProblemDetail> details = null;
        if (operations == null) {
            operations = new ArrayList<>();
        }
        if (problemIds != null && problemIds.size() > 0) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3842, null, null, listener));
            }
            InputStream inputStream = null;
            // All ids go out in a single quesTaskId parameter built by convertToString, so callers
            // slice long lists before calling.
            String problemIdString = PublicFunctions.convertToString(problemIds, "");
            Map<String, String> map = new HashMap<String, String>();
            map.put("quesTaskId", problemIdString);
            BIProblem problemBean = new BIProblem();
            problemBean.setProblemCategory(problemCategory);
            inputStream = HttpUtil.submitToServer(
                    mProblemTaskUtil.getProblemUrl(problemBean, "https://api.example/mkf/sync_SyncQuesTask_getQuesRecordListTI.do"),
                    map);
            // The parsed list is logged as JSON before processing.
            details = xmlParseTool.getProblemDetailList(inputStream);
            NetWorkLogUtil.logE("问题详情列表", AppSetUtils.getGsonStr(details));

            if (inputStream != null) {
                inputStream.close();
            }
            if (details != null && details.size() > 0) {
                ArrayList<String> insertSuccessIds = new ArrayList<String>();
                ContentValues values = null;
                String problemDetailId;
                Cursor cursor = null;
                // A stop clears the caller's operations entirely and returns the ids collected so
                // far.
                for (BIProblemDetail detail : details) {
                    if (shouldStop) {
                        operations.removeAll(operations);
                        break;
                    }
                    problemDetailId = detail.getProblemDetailId();
                    // Details without an id are skipped.
                    if (PublicFunctions.isStringNullOrEmpty(problemDetailId)) {
                        continue;
                    }
                    values = new ContentValues();
                    values.put("attachmentFlag",
                            detail.getAttachmentFlag());
                    values.put("biDetailSubmitUserId",
                            detail.getProblemDetailUserId());
                    values.put("biDetailSubmitUserName",
                            detail.getProblemDetailUserName());
                    values.put("biDetailSubmitUserPhone",
                            detail.getProblemDetailUserPhone());
                    values.put("biDetailSubmitTime",
                            detail.getSubmitTime());
                    values.put("biDetailStatus",
                            detail.getStatus());
                    values.put("biProblemId",
                            detail.getProblemId());
                    values.put("biDetailRecord",
                            detail.getRecord());
                    values.put("userId", userId);
                    values.put("recordType", detail.getRecordType());
                    values.put("biPauseStatus", detail.getPauseStatus());
                    values.put("biCloseStatus", detail.getCloseStatus());
                    values.put("planStartTime", detail.getPlanStartTime());
                    values.put("planEndTime", detail.getPlanEndTime());
                    values.put("isAnonymity", detail.getIsAnonymity());
                    values.put("payUrl", detail.getPayUrl());
                    values.put("jobName", detail.getJobName());
                    values.put("isForeignReply", detail.getIsForeignReply());
                    values.put("housekeeperCommission", detail.getHousekeeperCommission());
                    values.put("serverCommission", detail.getServerCommission());
                    values.put("fileUrl", detail.getFileUrl());
                    values.put("quesTaskDesc", detail.getQuesTaskDesc());
                    values.put("sonProblemId", detail.getSonProblemId());
                    values.put("parentProblemId", detail.getParentProblemId());
                    values.put("moduleType", detail.getModuleType());
                    values.put("taskDetail", detail.getTaskDetail());

                    String selection = "biDetailId=? AND userId=?";
                    String[] selectionArgs = new String[]{problemDetailId, String.valueOf(userId)};
                    cursor = contentResolver
                            .query(QPIPhoneProvider.BI_DETAIL_URI,
                                    new String[]{"biDetailId"},
                                    selection, selectionArgs, null);
                    // An existing detail is updated without touching biDetailSync, so a locally
                    // unsynced detail keeps its '0' and is still uploaded later.
                    if (cursor != null && cursor.getCount() > 0) {
                        operations.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.BI_DETAIL_URI)
                                .withValues(values).withSelection(selection, selectionArgs)
                                .build());
                    } else if (!problemDetailInsertIds.contains(problemDetailId)) {
                        // Only details inserted in this call are returned, so attachments are
                        // requested only for records new to the device.
                        insertSuccessIds.add(problemDetailId);
                        problemDetailInsertIds.add(problemDetailId);
                        values.put("biDetailId", detail.getProblemDetailId());
                        // New rows get biDetailSync '2', which submitProblemDetail never selects,
                        // so downloaded records are not sent back; the attachment upload query
                        // accepts only '0' and '1'.
                        values.put("biDetailSync", "2");
                        operations.add(ContentProviderOperation
                                .newInsert(QPIPhoneProvider.BI_DETAIL_URI)
                                .withValues(values).build());
                    }
                    if (cursor != null) {
                        cursor.close();
                        cursor = null;
                    }
                }
                return insertSuccessIds;
            }
        }
        return null;
    }

    /**
     * Fetches the details of one problem without touching the database; returns null after any
     * caught exception or an empty reply.
     */
    public ArrayList<BIProblemDetail> loadProblemDetailFromWeb(String problemId, String problemCategory) {
        ArrayList<BIProblemDetail> problemDetails = null;
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3842, null, null, listener));
        }
        InputStream inputStream = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("quesTaskId", problemId);
        try {
            BIProblem problemBean = new BIProblem();
            problemBean.setProblemCategory(problemCategory);

            inputStream = HttpUtil.submitToServer(
                    mProblemTaskUtil.getProblemUrl(problemBean, "https://api.example/mkf/sync_SyncQuesTask_getQuesRecordListTI.do"),
                    map);
            problemDetails = xmlParseTool.getProblemDetailList(inputStream);
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ServerException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return problemDetails;
    }

    /**
     * Same as loadProblemWithId with the same arguments.
     */
    public boolean loadProblemInfo(String problemId, String problemCategory) {

        return loadProblemWithId(problemId, problemCategory);
    }

    public void loadProblemByid(String problemId, String problemCategory) throws IllegalStateException, IOException,
            XmlPullParserException, ServerException,
            RemoteException, OperationApplicationException {
        // Loads one problem's details and their attachments, then applies the queued detail
        // operations. Attachment rows are written by loadAttachmentsFromServer itself, so they
        // reach the table before the details' batch.
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        ArrayList<String> problemIds = new ArrayList<String>();
        problemIds.add(problemId);
        ArrayList<String> detailIds = loadProblemDetailFromServer(problemIds, operations, problemCategory);
        // 附件按每批500条详情加载
        if (detailIds != null && detailIds.size() > 500) {
            // Attachments are requested in slices of 500 detail ids; 1,200 ids go as 0 to 500, 500
            // to 1,000 and 1,000 to 1,200.
            for (int i = 0; i < detailIds.size(); ) {
                int endIndex = i + 500;
                if (endIndex > detailIds.size()) {
                    endIndex = detailIds.size();
                }
                loadAttachmentsFromServer(detailIds.subList(i, endIndex), userId, problemCategory);
                if (endIndex >= detailIds.size()) {
                    break;
                }
                i = endIndex;
            }
        } else {
            loadAttachmentsFromServer(detailIds, userId, problemCategory);
        }
        // Applies only the detail operations; the attachment rows were already written.
        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
    }

    /**
     * Loads problem-detail attachments of type BI_ATTACHMENT for the current user by delegating to
     * the four-argument form.
     */
    public void loadAttachmentsFromServer(List<String> detailIds, String userIds, String problemCategory)
            throws IllegalStateException, IOException,
            XmlPullParserException, ServerException {
        loadAttachmentsFromServer(detailIds, userId, "BI_ATTACHMENT", problemCategory);
    }

    /**
     * 从服务器加载工单详情的附件列表信息
     *
     * @param detailIds
     * @param attachmentType
     * @param problemCategory
     * @throws IllegalStateException
     * @throws IOException
     * @throws XmlPullParserException
     * @throws ServerException
     */
    public void loadAttachmentsFromServer(List<String> detailIds, String userId, String attachmentType, String problemCategory)
            throws IllegalStateException, IOException,
            XmlPullParserException, ServerException {
        // Replaces the attachment rows of the given record ids. The delete for all those ids is
        // queued first; each new file id is then appended and the batch applied and cleared, so
        // the first applyBatch runs the delete together with the first insert. With an empty reply
        // the queued delete is never applied, and the old rows stay.
        if (detailIds != null && detailIds.size() > 0) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            String detailIdsStr = PublicFunctions
                    .convertToString(detailIds, "'");
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3843, null, null, listener));
            }
            InputStream inputStream = null;
            List<QPIAttachmentBean> attachmentInfos;
            // The same ids, formatted without quotes, go into the request parameter.
            String fieldRecordId = PublicFunctions.convertToString(detailIds, "");
            Map<String, String> map = new HashMap<String, String>();
            // Delivery attachments send the ids as ckRecordId, all other types as recordId.
            if ("BI_DELIVERY_ATTACHMENT".equals(attachmentType)) {
                map.put("ckRecordId", fieldRecordId);
            } else {
                map.put("recordId", fieldRecordId);
            }
            BIProblem problemBean = new BIProblem();
            problemBean.setProblemCategory(problemCategory);
            inputStream = HttpUtil
                    .submitToServer(
                            mProblemTaskUtil.getProblemUrl(problemBean, "https://api.example/mkf/sync_SyncQuesTask_getQuesFileInfoTI.do"),
                            map);

            // The category picks the endpoint through getProblemUrl.
            attachmentInfos = xmlParseTool.getBIAttachmentList(inputStream);

            if (inputStream != null) {
                inputStream.close();
            }
            operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_ATTACHMENT_URI)
                    .withSelection("biDetailId in (" + detailIdsStr + ")", null)
                    .build());
            for (QPIAttachmentBean attachmentInfo : attachmentInfos) {
                if (shouldStop) {
                    operations.removeAll(operations);
                    break;
                }
                String recordId = attachmentInfo.getFileId();
                // A file id already handled by this instance is skipped, keeping the first row.
                if (attachmentInsertIDs.contains(recordId)) {
                    continue;
                } else {
                    attachmentInsertIDs.add(recordId);
                }
                ContentValues values = new ContentValues();
                values.put("biDetailId",
                        attachmentInfo.getServerTaskDetailId());
                values.put("userAccount",
                        userAccount);
                values.put("attachmentUserId",
                        userId);
                // Rows are stored with status '1', unloadFlag '1' and fileStatus '0'; the files
                // themselves are not downloaded here.
                values.put("status", "1");
                values.put("type", attachmentInfo.getType());
                values.put("fileId", recordId);
                values.put("unloadFlag", "1");
                values.put("attachmentType", attachmentType);
                values.put("fileStatus", "0");


                values.put("doModified", attachmentInfo.getDoModified());
                values.put("netURl", attachmentInfo.getNetUrl());
                values.put("useType", attachmentInfo.getUseType());

                operations.add(ContentProviderOperation
                        .newInsert(QPIPhoneProvider.BI_ATTACHMENT_URI)
                        .withValues(values).build());
                // Applying after every insert writes each row as it is read, so a stop keeps the
                // rows already written; exceptions are only logged and the loop continues.
                try {
                    if (!shouldStop) {
                        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                        operations.clear();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Same request as loadAttachmentsFromServer, but it returns the parsed list without writing
     * rows; null when the ids are empty or an exception was caught.
     */
    public List<QPIAttachmentBean> loadAttachmentsFromWeb(List<String> problemIds, String userId, String attachmentType, String problemCategory) {
        List<QPIAttachmentBean> attachmentInfos = null;
        if (problemIds != null && problemIds.size() > 0) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3843, null, null, listener));
            }
            InputStream inputStream = null;

            String fieldRecordId = PublicFunctions.convertToString(problemIds, "");
            Map<String, String> map = new HashMap<String, String>();
            if ("BI_DELIVERY_ATTACHMENT".equals(attachmentType)) {
                map.put("ckRecordId", fieldRecordId);
            } else {
                map.put("recordId", fieldRecordId);
            }
            try {
                BIProblem problemBean = new BIProblem();
                problemBean.setProblemCategory(problemCategory);
                inputStream = HttpUtil.submitToServer(mProblemTaskUtil.getProblemUrl(problemBean, "https://api.example/mkf/sync_SyncQuesTask_getQuesFileInfoTI.do"), map);

                attachmentInfos = xmlParseTool.getBIAttachmentList(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (ServerException e) {
                e.printStackTrace();
            }
        }
        return attachmentInfos;
    }
    /**
     * 获取任务.
     *
     * @throws XmlPullParserException XML解析错误
     * @throws IOException            IO错误
     * @throws IllegalStateException  非法状态错误
     * @throws ServerException        服务器错误
     * @param version, current version
     * @param operationList, 更新数据库操作
     * @return new version
     */

    public String loadQuesTaskFromServer(String version, ArrayList<ContentProviderOperation> operationList)
            throws IllegalStateException, IOException, XmlPullParserException, ServerException {
        // Downloads one page of tasks newer than version and queues task rows plus one
        // task-apartment row per room. Returns the page's max version when the page passes the
        // version and size check, otherwise the version passed in, so the caller repeats or stops
        // according to doHaveMoreTasks.
        if(null != this.activity) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3878,
                    null, null, listener));
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        InputStream is = HttpUtil.submitToServer(
                "https://server.example/mkf/sync_SyncQuesTask_getHouseCheckTaskListTI.do", params);
        // The stream is closed after parsing; errors propagate through the throws clause.
        ArrayList<BITask> tasks = xmlParseTool.getTaskFromServer(is);
        if(is != null) {
            is.close();
        }
        if(tasks != null && tasks.size() > 0) {
            BITask tmpTask = tasks.get(0);
            String maxVersion = tmpTask.getMaxVersion();
            int size = tmpTask.getSize();
            // 如果此次的最大version或者size不符，就认为接口有问题，不更新版本号
            if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != tasks.size()) {
                // A rejected page increments the counter, which is then positive, so paging stops
                // and the version given is returned unchanged.
                loadTaskRetryTimes++;
                if (loadTaskRetryTimes > 0) {
                    doHaveMoreTasks = false;
                } else {
                    doHaveMoreTasks = true;
                }
            } else {
                doHaveMoreTasks = true;
                for (BITask task : tasks) {
                    if (shouldStop) {
                        // 同步取消
                        operationList.removeAll(operationList);
                        break;
                    }
                    String taskId = task.getTaskId();
                    if (PublicFunctions.isStringNullOrEmpty(taskId)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("taskName", task.getTaskName());
                    values.put("areaId", task.getAreaId());
                    values.put("areaName", task.getAreaName());
                    values.put("projectId", task.getProjectId());
                    values.put("projectName", task.getProjectName());
                    values.put("biProblemCategory", task.getProblemCategory());
                    values.put("startTime", task.getStartTime());
                    values.put("endTime", task.getEndTime());
                    values.put("userId", userId);
                    String selection = "taskId=? AND userId=?";
                    String[] selectionArgs = new String[]{taskId, String.valueOf(userId)};
                    String tmpTaskId = taskId;
                    // A task queued earlier in this run is updated without querying; otherwise the
                    // table decides.
                    boolean isExist = this.taskInsertIds.contains(tmpTaskId);
                    if (!isExist) {
                        //不在缓存时，检查任务是否已在本地任务表中存在
                        Cursor cur = contentResolver.query(QPIPhoneProvider.BI_TASK_URI, null, selection, selectionArgs, null);
                        if (cur != null && cur.getCount() > 0) {
                            isExist = true;
                        }
                        if (cur != null) {
                            cur.close();
                            cur = null;
                        }
                    }
                    if (isExist) {
                        operationList.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_URI)
                                .withValues(values)
                                .withSelection(selection, selectionArgs)
                                .build());
                    } else {
                        this.taskInsertIds.add(tmpTaskId);
                        values.put("taskId", taskId);
                        operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_URI)
                                .withValues(values)
                                .build());
                    }
                    // keysTimes is local to one task, so it only catches a room listed twice
                    // inside that task; rooms stored earlier are found by the query.
                    ArrayList<String>  keysTimes = new ArrayList<>();
                    for (BITaskApartmentInfo taskApartmentInfo : task.getTaskApartmentInfos()) {
                        values = new ContentValues();
                        values.put("taskId", taskId);
                        values.put("biApartmentId", taskApartmentInfo.getApartmentId());
                        values.put("apartmentStatus", taskApartmentInfo.getStatus());
                        // Downloaded room rows are marked apartmentSync '1' so the apartment
                        // upload does not send them back.
                        values.put("apartmentSync", "1");
                        values.put("biProblemCategory", task.getProblemCategory());
                        values.put("userId", userId);
                        selection = "taskId=? AND biApartmentId=? AND userId=?";
                        selectionArgs = new String[]{taskId, String.valueOf(taskApartmentInfo.getApartmentId()),
                                String.valueOf(userId)};
                        tmpTaskId = taskId + taskApartmentInfo.getApartmentId();
                        isExist = keysTimes.contains(tmpTaskId);
                        if (!isExist) {
                            //不在缓存时，检查任务是否已在本地任务表中存在
                            Cursor cur = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection, selectionArgs, null);
                            if (cur != null && cur.getCount() > 0) {
                                isExist = true;
                            }
                            if(cur != null) {
                                cur.close();
                                cur = null;
                            }
                        }
                        if (isExist) {
                            operationList.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
                                    .withValues(values)
                                    .withSelection(selection, selectionArgs)
                                    .build());
                        } else {
                            keysTimes.add(tmpTaskId);
                            operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
                                    .withValues(values)
                                    .build());
                        }
                    }
                }
                // The caller receives maxVersion and sends it with the next page request.
                version = maxVersion;
            }
        } else {
            // 没有从网络获取到数据，不再继续下载
            doHaveMoreTasks = false;
        }
        return version;
    }

    /**
     * 下载问题库.
     *
     * @return boolean
     */
    public boolean loadProblemTypeFromServer() {
        // Downloads the problem library page by page into one shared operation list and applies it
        // once at the end. The version table's value is copied to preferences first, where
        // loadProblemType reads and advances it page by page; after the batch the final value is
        // written back to the version table. A failed page stops paging, but the pages already
        // queued are still applied and false is returned.
        if(null != this.activity) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3844,
                    null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载问题库表");
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        String version = QPIDataUtil.loadVersion("problemTypeVersion", contentResolver);
        MySPUtilsName.saveSP("problemTypeVersion", version);
        boolean success = true;
        // A page that is empty or rejected clears doHaveMoreProblemTypes and ends the loop.
        do {
            if(!loadProblemType(operationList)) {
                success = false;
                break;
            }
        } while (doHaveMoreProblemTypes() && !shouldStop);
        try {
            // The version table is updated only after the batch applies, so a failed batch leaves
            // the old version for the next run.
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operationList);
                version = MySPUtilsName.getSP("problemTypeVersion", version);
                QPIDataUtil.updateVersion("problemTypeVersion", version, contentResolver);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        // Every type whose id is no other row's parentId gets isEnd '1', marking the leaves of the
        // tree; this runs even after a stop or a failed page.
        ContentValues values0 = new ContentValues();
        values0.put("isEnd", "1");
        String selection = "problemLibraryId NOT IN (select parentId from bi_problemType)";
        contentResolver.update(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, values0, selection, null);
        UserActionLog.out("INSPECT", "Sync", "结束：下载问题库表");
        return success;
    }

    /**
     * 下载问题库.
     *
     * @param operationList 执行的操作，具体实施在最终执行
     * @return 下载是否成功
     */
    private boolean loadProblemType(ArrayList<ContentProviderOperation> operationList) {
        // 获取问题库列表
        String version = MySPUtilsName.getSP("problemTypeVersion", "");
        // The initial version string means nothing has been loaded yet.
        if ("20120408000000000".equals(version)) {
            isProblemTypeFirstLoad = true;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        ArrayList<BIProblemType> problemTypes;
        // Any request or parse error returns false before the version preference changes.
        try {
            InputStream is = HttpUtil.submitToServer(
                    "https://server.example/mkf/sync_SyncQuesTask_getCrmServerTypesTI.do", params);
            problemTypes = xmlParseTool.getProblemTypeFromServer(is);
            if (is != null) {
                is.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }
        boolean saveVersionStep1Pass = false;
        if(problemTypes != null && problemTypes.size() > 0) {
            BIProblemType tmpProblemType = problemTypes.get(0);
            String maxVersion = tmpProblemType.getMaxVersion();
            int size = tmpProblemType.getSize();
            // 如果此次的最大version或者size不符，就认为接口有问题，不更新版本号
            if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != problemTypes.size()) {
                // The counter is positive after incrementing, so paging stops; version keeps its
                // old value, which is saved again below.
                loadProblemTypeRetryTimes++;
                if (loadProblemTypeRetryTimes > 0) {
                    doHaveMoreProblemTypes = false;
                } else {
                    doHaveMoreProblemTypes = true;
                }
            } else {
                saveVersionStep1Pass = true;
                doHaveMoreProblemTypes = true;
                version = maxVersion;
            }
        } else {
            // 没有从网络获取到数据，不再继续下载
            doHaveMoreProblemTypes = false;
        }
        // Rows are queued only for a page that passed the check; in every case the version, new or
        // unchanged, is saved to preferences at the end for the next request.
        if (saveVersionStep1Pass) {
            boolean shouldInsert;
            for (BIProblemType problemType : problemTypes) {
                if (shouldStop) {
                    operationList.removeAll(operationList);
                    break;
                }
                String problemLibraryId = problemType.getProblemLibraryId();
                if (PublicFunctions.isStringNullOrEmpty(problemLibraryId)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("roomPartId", problemType.getRoomPartId());
                values.put("roomPartName", problemType.getRoomPartName());
                values.put("description", problemType.getDescription());
                String problemTypeDeleteFlag = problemType.getProblemTypeDeleteFlag();
                values.put("biProblemTypeDeleteFlag", problemTypeDeleteFlag);
                values.put("repairDayLimit", problemType.getRepairDayLimit());
                values.put("classLevel", problemType.getClassLevel());
                values.put("parentId", problemType.getParentId());
                values.put("biProblemDailyServiceTime", problemType.getDailyServiceInternalTime());
                values.put("biProblemQuestionType", problemType.getQuestionType());
                values.put("serviceDesc", PublicFunctions.getDefaultIfEmpty(problemType.getServiceDesc()));
                values.put("fullDesc", PublicFunctions.getDefaultIfEmpty(problemType.getFullDesc()));
                values.put(QPITableCollumns.CN_AS_ID, PublicFunctions.getDefaultIfEmpty(problemType.getAsId()));
                values.put(QPITableCollumns.CN_CHARGE_ITEM_ID, PublicFunctions.getDefaultIfEmpty(problemType.getChargeItemId()));
                values.put(QPITableCollumns.CN_CHARGE_ITEM_NAME, PublicFunctions.getDefaultIfEmpty(problemType.getChargeItemName()));
                values.put(QPITableCollumns.CN_CHARGE_ITEM_CODE, PublicFunctions.getDefaultIfEmpty(problemType.getChargeItemCode()));
                values.put("stripLine", PublicFunctions.getDefaultIfEmpty(problemType.getStripLine()));
                values.put("userId", userId);
                values.put("processTimeLimit", problemType.getProcessTimeLimit());
                values.put("pauseTimeLimit", problemType.getPauseTimeLimit());
                values.put("labels", PublicFunctions.getDefaultIfEmpty(problemType.getLabels()));
                String where = "problemLibraryId=?";
                String[] whereArgs = new String[]{problemLibraryId};
                // shouldInsert here means the row already exists: known ids and rows found in the
                // table go to update or delete, unknown ones to insert.
                if (problemTypeInsertIdMap.containsKey(problemLibraryId)) {
                    shouldInsert = true;
                } else if (!isProblemTypeFirstLoad) {
                    Cursor cursor = null;
                    String[] projection = new String[]{"problemLibraryId"};
                    try {
                        cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                                projection, where, whereArgs, null);
                        shouldInsert = null != cursor && cursor.getCount() > 0;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else {
                    // 第一次下载问题库时，不查询数据库中是否已存在此项数据
                    shouldInsert = false;
                }
                // A delete flag of '0' removes the type: an existing row is deleted at once
                // through the resolver and again by the batch, and a new type carrying that flag
                // is not inserted.
                boolean isDelete = "0".equals(problemTypeDeleteFlag);
                if(shouldInsert) {
                    if(isDelete) {
                        problemTypeInsertIdMap.remove(problemLibraryId);
                        contentResolver.delete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, where, whereArgs);
                        operationList.add(ContentProviderOperation
                                .newDelete(QPIPhoneProvider.BI_PROBLEM_TYPE_URI)
                                .withSelection(where, whereArgs)
                                .build());
                    } else {
                        operationList.add(ContentProviderOperation
                                .newUpdate(QPIPhoneProvider.BI_PROBLEM_TYPE_URI)
                                .withValues(values)
                                .withSelection(where, whereArgs)
                                .build());
                    }
                } else if(!isDelete) {
                    // New ids are remembered so a later page with the same id updates instead of
                    // inserting again.
                    problemTypeInsertIdMap.put(problemLibraryId, problemLibraryId);
                    values.put("problemLibraryId", problemLibraryId);
                    operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROBLEM_TYPE_URI)
                            .withValues(values)
                            .build());
                }
            }
        }
        // 保存本次的版本号
        MySPUtilsName.saveSP("problemTypeVersion", version);
        return true;
    }

    /**
     * 下载户型表.
     *
     * @param version      版本号
     * @param operationList 操作LIST
     * @return 下载最大版本号
     * @throws IllegalStateException 非法状态异常
     * @throws IOException           IO异常
     * @throws XmlPullParserException XML异常
     * @throws ServerException       服务异常
     */
    public String loadAccountabilityUnitForServer(String version, ArrayList<ContentProviderOperation> operationList)
            throws IllegalStateException, IOException, XmlPullParserException, ServerException {
        // Downloads one page of accountability units newer than version and queues an insert for
        // every unit with a builder id, without checking for existing rows. Returns the page's max
        // version when the page passes the check, otherwise the version given.
        if(null != this.activity) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3845,
                    null, null, listener));
        }
        // Read fresh from preferences here; this local shadows the userId field.
        String userId = MySPUtilsName.getSP("userId", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        InputStream is = HttpUtil.submitToServer(
                "https://server.example/mkf/sync_SyncQuesTask_getHouseCheckTableTI.do", params);
        ArrayList<BIAccountabilityUnit> accountabilityUnits = xmlParseTool.getAccountabilityUnitNewList(is);
        if (is != null) {
            is.close();
        }
        // An empty or unparsed reply clears doHaveMoreAccountabilityUnit and returns the version
        // unchanged.
        if(accountabilityUnits != null && accountabilityUnits.size() > 0) {
            BIAccountabilityUnit tmpAccountabilityUnit = accountabilityUnits.get(0);
            String maxVersion = tmpAccountabilityUnit.getMaxVersion();
            int size = tmpAccountabilityUnit.getSize();
            // 如果此次的最大version或者size不符，就认为接口有问题，不更新版本号
            if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != accountabilityUnits.size()) {
                loadAccountabilityRetryTimes++;
                if (loadAccountabilityRetryTimes > 0) {
                    doHaveMoreAccountabilityUnit = false;
                } else {
                    doHaveMoreAccountabilityUnit = true;
                }
            } else {
                doHaveMoreAccountabilityUnit = true;
                // A stop clears the caller's entire operation list, including earlier pages.
                for (BIAccountabilityUnit accountabilityUnit : accountabilityUnits) {
                    if (shouldStop) {
                        operationList.removeAll(operationList);
                        break;
                    }
                    String builderId = accountabilityUnit.getBuilderId();
                    if (PublicFunctions.isStringNullOrEmpty(builderId)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("houseTypeId", accountabilityUnit.getHouseTypeId());
                    values.put("houseTypeName", accountabilityUnit.getHouseTypeName());
                    values.put("roomTypeId", accountabilityUnit.getRoomTypeId());
                    values.put("roomTypeName", accountabilityUnit.getRoomTypeName());
                    values.put("roomPartId", accountabilityUnit.getRoomPartId());
                    values.put("roomPartName", accountabilityUnit.getRoomPartName());
                    values.put("level1Name", accountabilityUnit.getLevel1Name());
                    values.put("level2Name", accountabilityUnit.getLevel2Name());
                    values.put("builderId", builderId);
                    values.put("builderName", accountabilityUnit.getBuilderName());
                    values.put("areaId", accountabilityUnit.getAreaId());
                    values.put("areaName", accountabilityUnit.getAreaName());
                    values.put("projectId", accountabilityUnit.getProjectId());
                    values.put("projectName", accountabilityUnit.getProjectName());
                    values.put("userId", userId);
                    values.put("builderId", builderId);
                    operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_ACCOUNTABILITY_UNIT_URI)
                            .withValues(values)
                            .build());
                }
                version = maxVersion;
            }
        } else {
            // 没有从网络获取到数据，不再继续下载
            doHaveMoreAccountabilityUnit = false;
        }
        return version;
    }

    /**
     * 下载户型检查表.
     *
     * @return boolean
     */
    public boolean loadHouseCheckForServer() {
        // Repeats loadHouseCheck, which applies each page and stores its version itself, until a
        // page is empty or rejected or a stop is requested; any page error returns false.
        if(null != this.activity) {
            this.activity.runOnUiThread(new SyncMessageDistribution(3896,
                    null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载户型检查表");
        do {
            if(!loadHouseCheck()) {
                return false;
            }
        } while (doHaveMoreHouseCheck() && !shouldStop);
        UserActionLog.out("INSPECT", "Sync", "结束：下载户型检查表");
        return true;
    }

    /**
     * 下载户型检查表.
     *
     * @return boolean
     */
    private boolean loadHouseCheck() {
        // Reads the stored version, fetches one page, and applies it in its own batch. A page
        // failing the version and size check ends paging at once, without a retry counter; the
        // empty batch is still applied and the old version written again.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        String version = QPIDataUtil.loadVersion("houseCheckVersion", contentResolver);
        String userId = MySPUtilsName.getSP("userId", "");
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        ArrayList<BIHouseCheck> houseChecks;
        try {
            InputStream is = HttpUtil.submitToServer(
                    "https://server.example/mkf/sync_SyncQuesTask_getHouseCheckDatasTI.do", params);
            houseChecks = xmlParseTool.getHouseCheckList(is);
            if (is != null) {
                is.close();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }

        // saveVersionStep1Pass decides whether any row of this page is queued.
        boolean saveVersionStep1Pass = false;
        if(houseChecks != null && houseChecks.size() > 0) {
            BIHouseCheck tmpHouseCheck = houseChecks.get(0);
            String maxVersion = tmpHouseCheck.getMaxVersion();
            int size = tmpHouseCheck.getSize();
            // 如果此次的最大version或者size不符，就认为接口有问题，不更新版本号
            if (PublicFunctions.isStringNullOrEmpty(maxVersion) || size != houseChecks.size()) {
                doHaveMoreHouseCheck = false;
            } else {
                saveVersionStep1Pass = true;
                doHaveMoreHouseCheck = true;
                version = maxVersion;
            }
        } else {
            // 没有从网络获取到数据，不再继续下载
            doHaveMoreHouseCheck = false;
        }
        if (saveVersionStep1Pass) {
            String selection;
            String[] selectionArgs;
            ContentValues values;
            for (BIHouseCheck houseCheck : houseChecks) {
                if (shouldStop) {
                    operationList.removeAll(operationList);
                    break;
                }
                values = new ContentValues();
                String houseCheckId = houseCheck.getHouseCheckId();
                if (PublicFunctions.isStringNullOrEmpty(houseCheckId)) {
                    continue;
                }
                values.put("roomTypeId", houseCheck.getRoomTypeId());
                values.put("roomTypeName", houseCheck.getRoomTypeName());
                values.put("roomPartId", houseCheck.getRoomPartId());
                values.put("roomPartName", houseCheck.getRoomPartName());
                values.put("problemTypeId", houseCheck.getProblemTypeId());
                values.put("problemTypeName", houseCheck.getProblemTypeName());
                values.put("apartmentRenovation", houseCheck.getRenovation());
                values.put("state", houseCheck.getState());
                values.put("groupName", houseCheck.getGroupName());
                values.put("sortField", houseCheck.getSortField());
                values.put("userId", userId);
                selection = "userId=? AND houseCheckId=?";
                selectionArgs = new String[]{String.valueOf(userId), houseCheckId};
                // The id is added to the cache before the query, so a later occurrence in this run
                // counts as existing without a second query.
                boolean isExist = this.houseCheckInsertIds.contains(houseCheckId);
                if (!isExist) {
                    //不在缓存时，检查户型检查是否已在本地表中存在
                    this.houseCheckInsertIds.add(houseCheckId);
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, selection, selectionArgs, null);
                    if(null != cursor) {
                        isExist = cursor.getCount() > 0;
                        cursor.close();
                    }
                }
                // Known rows are updated by user and check id; new ones are inserted with the id
                // added.
                if (isExist) {
                    operationList.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_CHECK_URI)
                            .withValues(values)
                            .withSelection(selection, selectionArgs)
                            .build());
                } else {
                    values.put("houseCheckId", houseCheckId);
                    operationList.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_HOUSE_CHECK_URI)
                            .withValues(values)
                            .build());
                }
            }
        }
        // 执行本次获取到的新增SQL操作
        try {
            // The version is stored only after the batch applies; a stop skips both.
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operationList);
                QPIDataUtil.updateVersion("houseCheckVersion", version, contentResolver);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
	
	

	/**
	 * Searches rooms not yet joined to a check task by owner phone, owner name, building and room
	 * within a project; blank criteria pass through getDefaultIfEmpty. Returns null when the
	 * request or parsing fails.
	 */
	public ArrayList<BIApartment> loadSporadicSearch(BISporadicSearchParam bISporadicSearchParam, String projectId){
		Map<String, String>  map = new HashMap<String, String>();
		map.put("userId", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getUserId()));
		map.put("ownerTel", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getOwnerTel()));
		map.put("ownerName", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getOwnerName()));
		map.put("houseBuilding", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getHouseBuilding()));
		map.put("houseRoom", PublicFunctions.getDefaultIfEmpty(bISporadicSearchParam.getHouseRoom()));
		map.put("projectId", projectId);
		ArrayList<BIApartment> bIApartments = null;
		try {
			InputStream in = HttpUtil.submitToServer("https://sync.example/mkf/rest/houseInfo/getHouseInfosByUnjoinedCheckTask", map);
			bIApartments = JsonUtils.getBIApartmentsByRoomInfo(in);
			if (in != null) {
				in.close();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bIApartments;
	}

	/**
	 * Same as the three-argument form, uploading the room's pending row first.
	 */
	public List<Object> loadAllRoomInfo(String biApartmentId, BITask bITask){
		return loadAllRoomInfo(biApartmentId, bITask, true);
	}
	
	/**
	 * 获取房屋信息
	 * */
	public List<Object> loadAllRoomInfo(String biApartmentId, BITask bITask, boolean isNeedUpload){
		// Pushes the room's pending row when isNeedUpload is set, then fetches house type,
		// apartment and task-apartment data in one call and writes them. A non-null detailList is
		// read as exactly those three objects, in that order. Missing house-type images are
		// downloaded on this thread, delivery attachments loaded, the batch applied, the room's
		// pass status re-checked, and the house type's coordinates refreshed last. The raw list is
		// returned.
		if (isNeedUpload) {
			// The upload result is not checked; fetching continues even when the push fails.
			submitAparment(userId, null, biApartmentId);
		}
		String taskId = bITask.getTaskId();
		BIHouseType bIHouseType = null;
		BIApartment bIApartment = null;
		BITaskApartmentInfo bITaskApartmentInfo = null;
		
		// The task id and category are sent only when the task has an id.
		Map<String, String>  map = new HashMap<String, String>();
		map.put("roomId", biApartmentId);
		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			map.put("checkTaskId", taskId);
			map.put("checkCategory", bITask.getProblemCategory());
		}
		List<Object> detailList = null;
		try {
			InputStream in =HttpUtil.submitToServer("https://sync.example/mkf/rest/houseInfo/getAllRoomInfo", map);
			detailList = JsonUtils.getBIAllRoomInfo(in);
			if (in != null) {
				in.close();
			}
			if (detailList != null) {
				bIHouseType = (BIHouseType) detailList.get(0);
				bIApartment = (BIApartment) detailList.get(1);
				bITaskApartmentInfo = (BITaskApartmentInfo) detailList.get(2);
				
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// When the server knows the room within a task, the row keyed by the server's task id is
		// updated or inserted; setTaskId afterwards switches the object to the caller's task for
		// the pass check below.
		if (bITaskApartmentInfo != null && !PublicFunctions.isStringNullOrEmpty(bITaskApartmentInfo.getApartmentId())) {
			bITaskApartmentInfo.setProblemCategory(bITask.getProblemCategory());
			String biRoomId = bITaskApartmentInfo.getApartmentId();
			ContentValues values = bITaskApartmentInfo.getUpdateValues();
			values.put("userId", userId);
			values.put("apartmentSync", "1");
			
			//只更新指定的任务中读取的数据，如果数据库里没有，则增加一条
			String selection = "userId=? AND biApartmentId=?";
			selection += " AND taskId=? ";
			// selectionArgs turns each value into text, so a null task id becomes the string
			// 'null'.
			String[] selectionArgs = selectionArgs(userId, biRoomId, bITaskApartmentInfo.getTaskId());
			
			Cursor taskApartmentCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
					null, selection, selectionArgs, null);
			if (taskApartmentCursor != null && taskApartmentCursor.getCount() > 0){
				ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
						.withValues(values)
						.withSelection(selection, selectionArgs)
						.build());
			}else{
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
						.withValues(values).build());
			}
			if (taskApartmentCursor != null) {
				taskApartmentCursor.close();
			}
			bITaskApartmentInfo.setTaskId(taskId);
		}else{
			// Otherwise a row with an empty taskId is inserted once, so the room exists locally
			// outside any task.
			String selection = "userId=? AND biApartmentId=?";
			selection += " AND taskId='' ";
			
			Cursor taskApartmentCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI,
					null, selection, selectionArgs(userId, biApartmentId), null);
			if (taskApartmentCursor == null || taskApartmentCursor.getCount()<=0) {
				ContentValues values = new ContentValues();
				values.put("userId", userId);
				values.put("taskId", "");
				values.put("biApartmentId", biApartmentId);
				values.put("apartmentSync", "1");
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
						.withValues(values).build());
			}
			if (taskApartmentCursor != null) {
				taskApartmentCursor.close();
			}
		}
		
		/* 房屋信息*/
		if (bIApartment != null) {
			// The apartment is upserted by room id and user using its own insert values.
			String biRoomId = bIApartment.getApartmentId();
			
			
			if (!PublicFunctions.isStringNullOrEmpty(biRoomId)) {
				ContentValues bIApartmentValues = bIApartment.getInsertDBValues();
				
				
				String selection = "biApartmentId=? AND biApartmentUserId=?";
				String[] selectionArgs = selectionArgs(biRoomId, userId);
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI,
						null, selection, selectionArgs, null);
				if(cursor!=null && cursor.getCount()>0){
					ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_APARTMENT_URI)
							.withValues(bIApartmentValues)
							.withSelection(selection, selectionArgs)
							.build());
				}else{
					ops.add(ContentProviderOperation
							.newInsert(QPIPhoneProvider.BI_APARTMENT_URI)
							.withValues(bIApartmentValues).build());
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		/* 户型表 */
		if (bIHouseType != null) {
			// A house type without an id is skipped, together with its images and coordinates.
			String houseTypeId = bIHouseType.getHouseTypeId();
			if (!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
				ContentValues bIHouseTypeValues = new ContentValues();
				bIHouseTypeValues.put("houseTypeName", bIHouseType.getHouseTypeName());
				bIHouseTypeValues.put("houseTypeCode", bIHouseType.getHouseTypeCode());
				bIHouseTypeValues.put("projectId", bIHouseType.getProjectId());
				bIHouseTypeValues.put("projectName", bIHouseType.getProjectName());
				
				String selection = "houseTypeId=?";
				String[] selectionArgs = selectionArgs(houseTypeId);
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_TYPE_URI,
						null, selection, selectionArgs, null);
				if(cursor!=null && cursor.getCount()>0){
					ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_TYPE_URI)
							.withValues(bIHouseTypeValues)
							.withSelection(selection, selectionArgs).build());
				}else{
					bIHouseTypeValues.put("houseTypeId", houseTypeId);
					ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_HOUSE_TYPE_URI)
							.withValues(bIHouseTypeValues).build());
				}
				if (cursor != null) {
					cursor.close();
				}
				/* 户型图 */
				List<BIHouseType> imageList = bIHouseType.getHouseTypeImages();
				// Each image row is upserted by image id under this house type.
				if (imageList != null) {
					for (BIHouseType image : imageList) {
						if (image == null) {
							continue;
						}
						String houseTypeImageId = image.getHouseTypeImageId();
						ContentValues values = new ContentValues();
						values.put("houseTypeId", houseTypeId);
						String type = image.getHouseTypeImageType();
						// An empty image type is stored as '0'.
						if (PublicFunctions.isStringNullOrEmpty(type)) {
							type = "0";
						}
						values.put("houseTypeImageType", type);
						values.put("houseTypeImageSort", image.getHouseTypeImageSort());
						values.put("houseTypeImageUrl", image.getHouseTypeImageUrl());
						
						String where = "houseTypeImageId=?";
						String[] whereArgs = selectionArgs(houseTypeImageId);
						Cursor imageCursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI,
								null, where, whereArgs, null);
						if(imageCursor!=null && imageCursor.getCount()>0){
							ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
									.withValues(values)
									.withSelection(where, whereArgs).build());
						}else{
							values.put("houseTypeImageId", houseTypeImageId);
							ops.add(ContentProviderOperation
									.newInsert(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
									.withValues(values).build());
						}
						if (imageCursor != null) {
							imageCursor.close();
						}
						
						//遍历图片，如果没有或者大小为0字节，则下载
						String[] attachmentNames = image.getHouseTypeImageUrl().split("/");
						String selfAttachmentName = attachmentNames[attachmentNames.length - 1];
						String houseDir = QPIConstants.FILE_HOUSE_DIR;
						// Images are cached as FILE_HOUSE_DIR/imageId.jpg; a missing or
						// zero-length file triggers a download, and the path the downloader
						// returns is stored. Download errors are logged and the planned path is
						// stored anyway.
						String picPath = houseDir+"/"+houseTypeImageId+".jpg";
						File picFile = new File(picPath);
						
						if (!picFile.exists() || picFile.length() == 0) {
							String houseTypeImageUrl = image.getHouseTypeImageUrl();
							picPath = QPIConstants.FILE_HOUSE_DIR
									+ File.separator + houseTypeImageId + ".jpg";
							DownloadFileByUUID download = new DownloadFileByUUID(context);
							try {
								download.setImagePath(picPath);
								picPath = download.startDownloadHouseType(houseTypeImageUrl);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						
						// The path update comes after the image's insert or update in the same
						// batch, so it also reaches a row inserted just above.
						ContentValues pathValues = new ContentValues();
						pathValues.put("houseTypeImagePath", picPath);
						ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
								.withValues(pathValues)
								.withSelection(where, whereArgs)
								.build());
						
					}
				}
			}
		}
		//下载签收单的图片
		if (bITaskApartmentInfo != null 
				&& !PublicFunctions.isStringNullOrEmpty(bITaskApartmentInfo.getDeliveryId())
				&& !PublicFunctions.isStringNullOrEmpty(bITaskApartmentInfo.getContactName())) {
			// Attachments are fetched only for a room with a delivery id and a contact name; both
			// delivery and problem attachments are loaded for that one id, and errors are only
			// logged.
			List<String> ids = new ArrayList<String>();
			ids.add(bITaskApartmentInfo.getDeliveryId());
			try {
				loadAttachmentsFromServer(ids, userId, "BI_DELIVERY_ATTACHMENT", null);
				loadAttachmentsFromServer(ids, userId, "BI_ATTACHMENT", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Errors from applying the batch are only logged; the pass check and coordinate refresh
		// still run.
		try {
			contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		//检查任务中的房屋是否可以通过
		mProblemTaskUtil.updateRoomStatusIfCanPass(bITaskApartmentInfo, true);
		/* 户型坐标 */
		if(bIHouseType != null){
			// Coordinates are loaded after the batch is applied, because
			// loadHouseCoordinateFromServer reads the image ids from the image table.
			String houseTypeId = bIHouseType.getHouseTypeId();
			if (!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
				loadHouseCoordinateFromServer(houseTypeId);
			}
		}
		
		return detailList;
	}
	

/**
 * Fetches the user's authorised projects since version. Projects are returned only when the
 * server's version differs from the one sent; the new version is then saved and a delete of the
 * user's apartments in the current category is queued into ops. Otherwise null is returned and
 * nothing is queued.
 */
public ArrayList<BIProject> loadProjects(String version,
			String userId, ArrayList<ContentProviderOperation> ops
			) throws IllegalStateException, IOException,
			XmlPullParserException, ServerException {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3877,null,null,listener
					));
		}
		Map<String, String>  map= new HashMap<String, String>();
		// An empty version is replaced by the initial version string before the request.
		if (PublicFunctions.isStringNullOrEmpty(version)) {
			version = "20120408000000000";
		}
		map.put("version", version);
		map.put("userId", userId);
		InputStream in = HttpUtil.submitToServer("https://sync.example/mkf/sync_SyncQuesTask_getAuthProjectTI.do", map);
		ArrayList<BIProject> projects = xmlParseTool.getProjectsFromServer(in);

		if (projects != null && projects.size() > 0) {
			// The version is read from the first project only.
			String versionNew = projects.get(0).getVersion();
			if (!version.equals(versionNew)
					&& !PublicFunctions.isStringNullOrEmpty(versionNew)
					) {
				MySPUtilsName.saveSP("projectVersion", versionNew);
				// The delete is only queued; the caller decides when ops is applied.
				ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_APARTMENT_URI)
						.withSelection("biApartmentUserId=? AND biProblemCategory=? ",
								selectionArgs(userId, problemCategory)).build());
				
				return projects;
			}
		}

		return null;
	}
	
	/**
	 * 下载房屋信息
	 * @param userId
	 * @param ops
	 * @throws ServerException 
	 * @throws XmlPullParserException 
	 * @throws IOException 
	 * @throws IllegalStateException 
	 */
	public void loadApartmentsFromServer(String userId, ArrayList<ContentProviderOperation> ops) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		
		//判断是否已经有房屋信息
		boolean hasApartments = false;

		// Loads rooms only when the user has none yet: it joins the ids of all the user's tasks
		// with commas and loads the rooms for them. Any existing apartment row returns at once
		// without a request.
		String selection = "biApartmentUserId=?";
		Cursor apartmentCursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, 
				selectionArgs(userId), null);
		if (apartmentCursor != null) {
			if (apartmentCursor.getCount() > 0) {
				hasApartments = true;
			}
			apartmentCursor.close();
		}
		if(hasApartments){
			return;
		}
		
		List<String> taskList = new ArrayList<String> ();
		selection = "userId=?";
		Cursor taskCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_URI,
				null, selection, selectionArgs(userId), null);
		if (taskCursor != null) {
			taskCursor.moveToPosition(-1);
			while (taskCursor.moveToNext()) {
				taskList.add(taskCursor.getString(taskCursor.getColumnIndex("taskId")));
			}
			taskCursor.close();
		}
		// Three tasks give 't1,t2,t3'; with no tasks the string is empty and the overload sends no
		// task filter.
		StringBuilder sb = new StringBuilder();
		for (String taskId : taskList) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(taskId);
		}
		loadApartmentsFromServer(userId, sb.toString(), ops);
	}
	
	/**
	 * Fetches the rooms of the user, and of the given tasks when present, and queues an insert or
	 * update per room into ops. Nothing is applied here.
	 */
	public void loadApartmentsFromServer(String userId, String taskIds, ArrayList<ContentProviderOperation> ops) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3846, null, null,listener
					));
		}

		ArrayList<BIApartment> apartmentList = null;
		Map<String, String>  map = new HashMap<String, String>();
		map.put("userId", userId);
		// Without task ids the server is asked for the user's rooms in general.
		if (!PublicFunctions.isStringNullOrEmpty(taskIds)) {
			map.put("taskId", taskIds);
		}
		InputStream in = HttpUtil.submitToServer("https://sync.example/mkf/sync_SyncQuesTask_getBuildingListTI.do", map);
		apartmentList = xmlParseTool.getApartmentList(in);
		if (in != null) {
			in.close();
		}

		// An empty or unparsed reply returns without queueing anything.
		if (apartmentList == null || apartmentList.size() <= 0) {
			return;
		}

		for (BIApartment app : apartmentList) {
			
			/*
			 * 同步取消，退出循环，删除未处理的数据
			 */
			if (shouldStop) {
				// A stop empties the caller's whole ops list and leaves the loop.
				ops.removeAll(ops);
				break;
			}
			
			String biRoomId = app.getApartmentId();
			if (PublicFunctions.isStringNullOrEmpty(biRoomId)) {
				continue;
			}

			ContentValues values = new ContentValues();
			values.put("biApartmentRegionId", app.getRegionId());
			values.put("biApartmentRegionName", app.getRegionName());
			values.put("biApartmentProjectId", app.getProjectId());
			values.put("biApartmentProjectName", app.getProjectName());
			values.put("biApartmentDistrictId", app.getDistrictId());
			values.put("biApartmentDistrictName", app.getDistrictName());
			values.put("biApartmentStreetId", app.getStreetId());
			values.put("biApartmentStreetName", app.getStreetName());
			values.put("biApartmentBuildingId", app.getBuildingId());
			values.put("biApartmentBuildingName", app.getBuildingName());
			values.put("biUnitId", app.getUnitId());
			values.put("biUnitName", app.getUnitName());
			values.put("biApartmentFloorId", app.getFloorId());
			values.put("biApartmentFloorName", app.getFloorName());
			values.put("biApartmentId", biRoomId);
			values.put("biApartmentName", app.getApartmentName());
			values.put("biApartmentUserId", userId);
			values.put("apartmentSync", "1");
			values.put("apartmentRenovation", app.getRenovation());
			values.put("checkflag", app.getCheckFlag());
			values.put("houseTypeId", app.getHouseTypeId());
			values.put("contactName", app.getContactName());
			values.put("contactPhone", app.getContactPhone());
			values.put("biApartmentBuildingProperty", app.getBuildingProperty());
			values.put("openWeChatFlag", app.getOpenWeChatFlag());
			// Rooms already queued in this run are updated without querying.
			boolean hasInserted = false;
			String selection = "biApartmentId=? AND biApartmentUserId=?";
			String[] selectionArgs = selectionArgs(biRoomId, userId);
			
			if (apartmentInsertIDs.contains(biRoomId)) {
				hasInserted = true;
			}else{
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, selectionArgs, null);
				if (cursor != null && cursor.getCount() > 0) {
					hasInserted = true;
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			
			if (hasInserted) {
				ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_APARTMENT_URI)
						.withValues(values)
						.withSelection(selection, selectionArgs)
						.build());
			} else {
				apartmentInsertIDs.add(biRoomId);
				values.put("biApartmentId", biRoomId);
				ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_APARTMENT_URI)
						.withValues(values)
						.build());
			}
		}
	}
	
	/**
	 * Repeats loadHouseType, which applies each page itself, until a page is empty or rejected or
	 * a stop is requested; any failing page returns false.
	 */
	public boolean loadHouseTypeFromServer() {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3879, null, null, listener
			));
		}
		
		UserActionLog.out("INSPECT", "Sync", "\u5f00\u59cb\uff1a\u4e0b\u8f7d\u6237\u578b\u56fe\u8868");
		// 逐页下载户型，某一页失败则整体失败
		do {
			if (!loadHouseType()) {
				return false;
			}
		} while (doHaveMoreHouseTypes() && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "\u7ed3\u675f\uff1a\u4e0b\u8f7d\u6237\u578b\u56fe\u8868");
		
		return true;
	}
	
	/**
	 * Converts each value with String.valueOf, so selectionArgs("u1", 5) gives {"u1", "5"} and a
	 * null becomes the text 'null' rather than a null argument.
	 */
	private static String[] selectionArgs(Object... values) {
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			args[i] = String.valueOf(values[i]);
		}
		return args;
	}

    /**
     * Fetches one page of house types newer than the stored version, upserts each type, replaces
     * its image rows and local files, then applies the page and stores the version. A rejected or
     * empty page still applies an empty batch and writes the old version again.
     */
    private boolean loadHouseType() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        boolean validData = false;
        String version = QPIDataUtil.loadVersion("houseTypeVersion", contentResolver);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("version", version);
        ArrayList<BIHouseType> houseTypeList;
        try {
            String url = "https://crm.example/mkf/sync_SyncQuesTask_getHouseTypeListTI.do";
            InputStream is = HttpUtil.submitToServer(url, params);

            houseTypeList = xmlParseTool
                    .getHouseTypeFromServer(is);
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }

        // A page is valid only with a max version and a size equal to its length; otherwise
        // nothing from it is written.
        if (houseTypeList != null && houseTypeList.size() > 0) {
            BIHouseType houseType = houseTypeList.get(0);
            String maxVersion = houseType.getMaxVersion();
            int size = houseType.getSize();
            // the data is only complete when the server sends a version and the announced count
            if (!PublicFunctions.isStringNullOrEmpty(maxVersion)
                    && size == houseTypeList.size()) {
                doHaveMoreHouseTypes = true;
                validData = true;
            } else {
                // The counter is positive after incrementing, so paging stops with validData
                // false.
                loadHouseTypeRetryTimes++;
                if (loadHouseTypeRetryTimes > 0) {
                    doHaveMoreHouseTypes = false;
                    validData = false;
                } else {
                    doHaveMoreHouseTypes = true;
                    validData = false;
                }
            }

            if (validData) {
                version = maxVersion;
                String houseTypeId = null;
                for (BIHouseType houseType0 : houseTypeList) {
                    if (shouldStop) {
                        ops.removeAll(ops);
                        break;
                    }
                    houseTypeId = houseType0.getHouseTypeId();
                    if (PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.put("houseTypeName",
                            houseType0.getHouseTypeName());
                    values.put("houseTypeCode",
                            houseType0.getHouseTypeCode());
                    values.put("projectId",
                            houseType0.getProjectId());
                    values.put("projectName",
                            houseType0.getProjectName());
                    String selection = "houseTypeId=?";
                    String[] selectionArgs = new String[] {houseTypeId};
                    // houseTypeInsertIDs is consulted first; otherwise the table decides between
                    // update and insert.
                    boolean update = houseTypeInsertIDs.contains(houseTypeId);
                    if (!update) {
                        Cursor c = contentResolver.query(
                                QPIPhoneProvider.BI_HOUSE_TYPE_URI, null,
                                selection, selectionArgs, null);
                        if (c != null) {
                            if (c.getCount() > 0) {
                                update = true;
                            }
                            c.close();
                        }
                    }
                    if (update) {
                        ops.add(ContentProviderOperation
                                .newUpdate(
                                        QPIPhoneProvider.BI_HOUSE_TYPE_URI)
                                .withValues(values)
                                .withSelection(selection, selectionArgs).build());
                    } else {
                        values.put("houseTypeId",
                                houseTypeId);
                        ops.add(ContentProviderOperation.newInsert(
                                QPIPhoneProvider.BI_HOUSE_TYPE_URI)
                                .withValues(values).build());
                    }

                    // paths maps each stored image id to its local file; ids still sent by the
                    // server are removed from it, and the files left over are deleted at the end.
                    Map<String, String> paths = new HashMap<String, String>();
                    selection = "houseTypeId=?";
                    selectionArgs = new String[] {houseTypeId};
                    Cursor c = contentResolver.query(
                            QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI,
                            null, selection, selectionArgs, null);
                    if (null != c) {
                        c.moveToPosition(-1);
                        while (c.moveToNext()) {
                            String htImageId = c.getString(c
                                    .getColumnIndex("houseTypeImageId"));
                            String path = c.getString(c
                                    .getColumnIndex("houseTypeImagePath"));
                            paths.put(htImageId, path);
                            houseTypeImageInsertIDs.remove(houseTypeId + "/"
                                    + htImageId);
                        }
                        c.close();
                    }
                    // All image rows of the type are deleted in the batch before the page's images
                    // are queued, so an image is inserted fresh unless its key is still in
                    // houseTypeImageInsertIDs.
                    ops.add(ContentProviderOperation
                            .newDelete(
                                    QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
                            .withSelection(selection, selectionArgs).build());

                    for (BIHouseType image : houseType0
                            .getHouseTypeImages()) {
                        String htImageId = image.getHouseTypeImageId();
                        values = new ContentValues();
                        values.put("houseTypeId",
                                houseTypeId);
                        String type = image.getHouseTypeImageType();
                        if (PublicFunctions.isStringNullOrEmpty(type)) {
                            type = "0";
                        }
                        values.put("houseTypeImageType", type);
                        values.put("houseTypeImageSort",
                                image.getHouseTypeImageSort());
                        values.put("houseTypeImageUrl",
                                image.getHouseTypeImageUrl());
                        selection = "houseTypeImageId=?";
                        selectionArgs = new String[] {htImageId};
                        update = houseTypeImageInsertIDs.contains(houseTypeId
                                + "/" + htImageId);
                        if (update) {
                            ops.add(ContentProviderOperation
                                    .newUpdate(
                                            QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
                                    .withValues(values)
                                    .withSelection(selection, selectionArgs).build());
                        } else {
                            houseTypeImageInsertIDs.add(houseTypeId + "/"
                                    + htImageId);
                            values.put(
                                    "houseTypeImageId",
                                    htImageId);
                            ops.add(ContentProviderOperation.newInsert(
                                    QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
                                    .withValues(values).build());
                        }

                        String[] paths1 = image.getHouseTypeImageUrl().split("/");
                        String fileName = paths1[paths1.length - 1];
                        String localPath = QPIConstants.FILE_HOUSE_DIR + "/"
                                + htImageId + ".jpg";
                        File file = new File(localPath);
                        // download the image only when no usable local copy exists
                        if (!file.exists() || file.length() == 0) {
                            // Download errors are logged; the planned path is stored in any case.
                            String url1 = image.getHouseTypeImageUrl();
                            DownloadFileByUUID download = new DownloadFileByUUID(context);
                            localPath = QPIConstants.FILE_HOUSE_DIR + File.separator
                                    + htImageId + ".jpg";
                            try {
                                download.setImagePath(localPath);
                                localPath = download.startDownloadHouseType(url1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The path update follows the image insert in the same batch, so it
                        // reaches the new row.
                        values = new ContentValues();
                        values.put("houseTypeImagePath",
                                localPath);
                        ops.add(ContentProviderOperation
                                .newUpdate(
                                        QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI)
                                .withValues(values)
                                .withSelection(selection, selectionArgs).build());

                        paths.remove(htImageId);
                    }
                    // delete local files of images that are no longer sent by the server
                    for (String htImageId : paths.keySet()) {
                        // Only files are removed here; their rows are covered by the batch delete
                        // above.
                        PublicFunctions.deleteFile(paths.get(htImageId));
                    }
                }
            }
        } else {
            doHaveMoreHouseTypes = false;
        }

        // The version is stored only when the batch applies and no stop was requested.
        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
                QPIDataUtil.updateVersion("houseTypeVersion", version, contentResolver);
            }
        } catch (RemoteException e2) {
            e2.printStackTrace();
            return false;
        } catch (OperationApplicationException e1) {
            e1.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Refreshes coordinates for every house-type image.
     */
    public boolean loadHouseCoordinateFromServer() {
        return loadHouseCoordinateFromServer(null);
    }

    /**
     * Refreshes room coordinates: gathers image ids (all of them, or those of the comma-separated
     * house types in mainId), deletes the user's coordinates for them, then requests coordinates
     * in groups of 20 ids. The delete is applied before any request, so a failed request leaves
     * those coordinates missing until the next run.
     */
    public boolean loadHouseCoordinateFromServer(String mainId) {
        if (activity != null) {
            SyncMessageDistribution thread = new SyncMessageDistribution(3879, null, null, listener);
            activity.runOnUiThread(thread);
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载户型图表坐标");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        String selection = null;
        // toSqlInList quotes each house type id, so the ids are written into the IN clause as
        // escaped literals.
        if (!PublicFunctions.isStringNullOrEmpty(mainId)) {
            selection = "houseTypeId" + " IN ("
                    + toSqlInList(Arrays.asList(mainId.split(",", -1)))
                    + ")";
        }

        List<String> htFileIds = new ArrayList<>();
        Cursor cursor = contentResolver.query(
                QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null, selection,
                null, "houseTypeImageSort" + " asc");
        if (null != cursor) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String htFileId = cursor
                        .getString(cursor
                                .getColumnIndex("houseTypeImageId"));
                if (!PublicFunctions.isStringNullOrEmpty(htFileId)) {
                    htFileIds.add(htFileId);
                }
            }
            cursor.close();
        }

        // Without mainId the delete covers every coordinate of the user.
        selection = "userId" + "=?";
        if (!PublicFunctions.isStringNullOrEmpty(mainId)) {
            selection += " AND " + "htFileId"
                    + " IN (" + toSqlInList(htFileIds) + ")";
        }
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI)
                .withSelection(selection, new String[] {userId}).build());
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        // The list is cleared so the delete is not applied again.
        ops.clear();

        // request the coordinates in batches of image ids
        int index = 0, step = 20;
        // Groups of 20 ids: 45 ids are requested as 0 to 20, 20 to 40 and 40 to 45.
        while (true) {
            int end = index + step;
            if (end > htFileIds.size()) {
                end = htFileIds.size();
            }
            // subList(...).toString() gives '[a, b]'; removing spaces and the brackets gives
            // 'a,b'. With no ids the one empty group sends an empty string, and
            // loadHouseTypeCoordinats returns true without a request.
            String htFileIds0 = htFileIds.subList(index, end).toString().replaceAll(" ", "");
            boolean isSuccess = loadHouseTypeCoordinats(htFileIds0.substring(1, htFileIds0.length() - 1));
            if (!isSuccess) {
                return false;
            }
            // Paging continues while ids remain after this group.
            if (end < htFileIds.size()) {
                doHaveMoreHouseCoordinats = true;
            } else {
                doHaveMoreHouseCoordinats = false;
            }
            if (!doHaveMoreHouseCoordinats() || shouldStop) {
                break;
            }
            index = end;
        }

        UserActionLog.out("INSPECT", "Sync", "结束：下载户型图表坐标");
        return true;
    }

    /**
     * Requests coordinates for a comma-separated list of image ids and applies one insert or
     * update per editRoomTypeId in one batch. Returns true for an empty list or an empty reply,
     * false on a request or batch error.
     */
    public boolean loadHouseTypeCoordinats(String htFileId) {
        if (PublicFunctions.isStringNullOrEmpty(htFileId)) {
            return true;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        List<HouseTypeCoordinate> list = new ArrayList<HouseTypeCoordinate>();
        try {
            String url = "https://crm.example/mkf/rest/houseInfo/allRoomTypeInfo";
            Map<String, String> params = new HashMap<String, String>();
            params.put("htFileIds", htFileId);
            InputStream is = HttpUtil.getUrlData(url, params);
            String jsonString = InputStreamUtils.convertStreamToString(is);
            list = JsonUtils.getHouseTypeCoordinateList(jsonString);
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        // Rows without an editRoomTypeId are skipped.
        if (list != null && list.size() > 0) {
            String editRoomTypeId = null;
            for (HouseTypeCoordinate hc : list) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    break;
                }
                editRoomTypeId = hc.getEditRoomTypeId();
                if (PublicFunctions.isStringNullOrEmpty(editRoomTypeId)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("editRoomTypeId", hc.getEditRoomTypeId());
                values.put("upperLeftCorrdinateX", hc.getUpperLeftCorrdinateX());
                values.put("upperLeftCorrdinateY", hc.getUpperLeftCorrdinateY());
                values.put("lowerRightCorrdinateX", hc.getLowerRightCorrdinateX());
                values.put("lowerRightCorrdinateY", hc.getLowerRightCorrdinateY());
                values.put("htFileId", hc.getHtFileId());
                values.put("roomTypeId", hc.getRoomTypeId());
                values.put("roomTypeName", hc.getRoomTypeName());
                values.put("userId", userId);
                String selection = "editRoomTypeId" + "=?";
                String[] selectionArgs = new String[] {editRoomTypeId};
                // Ids inserted earlier in this run skip the query and are updated.
                boolean update = houseCoordinateInsertIDs.contains(editRoomTypeId);
                if (!update) {
                    Cursor c = contentResolver.query(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, null, selection, selectionArgs, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            update = true;
                        }
                        c.close();
                    }
                }
                if (update) {
                    ops.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI)
                            .withValues(values).withSelection(selection, selectionArgs).build());
                } else {
                    houseCoordinateInsertIDs.add(editRoomTypeId);
                    ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI)
                            .withValues(values).build());
                }
            }
            try {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            } catch (RemoteException e2) {
                e2.printStackTrace();
                return false;
            } catch (OperationApplicationException e1) {
                e1.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the whole emergency-degree table with the server list in one batch: a delete of
     * every row, then an insert per degree. A request error returns false and leaves the table as
     * it was.
     */
    public boolean loadEmergencyDegree() {
        if (activity != null) {
            SyncMessageDistribution thread = new SyncMessageDistribution(3890, null, null, listener);
            activity.runOnUiThread(thread);
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载紧急程度");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        ArrayList<BIEmergencyDegree> list;
        try {
            String url = "https://crm.example/mkf/sync_SyncQuesTask_getEmergencyDegreeListTI.do";
            InputStream is = HttpUtil.getUrlData(url);
            list = xmlParseTool.getEmergencyDegreeFromServer(is);
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }

        // The delete has no selection, so it clears every row of every user.
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI).build());
        if (list != null) {
            for (BIEmergencyDegree emergency : list) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    break;
                }

                String emergencyDegreeId = emergency.getEmergencyDegreeId();
                // derive the id from the name when the server sends none
                if (PublicFunctions.isStringNullOrEmpty(emergencyDegreeId)) {
                    String name = emergency.getEmergencyDegreeName();
                    // A name equal to the urgent string becomes '1', the very urgent string '2',
                    // and any other name '0'.
                    if (context.getString(R.string.emergency_degree_urgent).equals(name)) {
                        emergencyDegreeId = "1";
                    } else if (context.getString(R.string.emergency_degree_urgent_very).equals(name)) {
                        emergencyDegreeId = "2";
                    } else {
                        emergencyDegreeId = "0";
                    }
                }
                ContentValues values = new ContentValues();
                values.put("emergencyDegreeId", emergencyDegreeId);
                values.put("emergencyDegreeName", emergency.getEmergencyDegreeName());
                ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_EMERGENCY_DEGREE_URI)
                        .withValues(values).build());
            }
        }

        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
            return false;
        } catch (OperationApplicationException e1) {
            e1.printStackTrace();
            return false;
        }
        UserActionLog.out("INSPECT", "Sync", "结束：下载紧急程度");
        return true;
    }

    /**
     * Replaces the user's construction scopes, limited to projectId when given. The delete is
     * queued before the request and applied together with the inserts, so a failed request changes
     * nothing.
     */
    public boolean loadConstructScopeForServer(String projectId) {
        if (activity != null) {
            SyncMessageDistribution thread = new SyncMessageDistribution(3895, null, null, listener);
            activity.runOnUiThread(thread);
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载施工范围表");
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        String selection = "userId" + "=?";
        List<String> selectionArgs = new ArrayList<>();
        selectionArgs.add(userId);
        if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
            selection += " AND " + "projectId" + "=?";
            selectionArgs.add(projectId);
        }
        ops.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI)
                .withSelection(selection, selectionArgs.toArray(new String[0])).build());

        // The request carries the same project filter as the delete, so only the rows being
        // replaced are removed.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
            params.put("projectId", projectId);
        }
        ArrayList<BIConstructScope> list;
        try {
            String url = "https://crm.example/mkf/sync_SyncQuesTask_getBuilderConstrutScopeByUserTI.do";
            InputStream is = HttpUtil.submitToServer(url, params);
            list = xmlParseTool.getConstructScopeList(is);
            if (is != null) {
                is.close();
                is = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        } catch (ServerException e) {
            e.printStackTrace();
            return false;
        }

        // An empty or unparsed reply still applies the delete, clearing the scopes.
        if (list != null && list.size() > 0) {
            for (BIConstructScope scope : list) {
                if (shouldStop) {
                    ops.removeAll(ops);
                    break;
                }

                String constructScopeId = scope.getConstructScopeId();
                if (PublicFunctions.isStringNullOrEmpty(constructScopeId)) {
                    continue;
                }

                ContentValues values = new ContentValues();
                values.put("constructScopeId", constructScopeId);
                values.put("projectId", scope.getProjectId());
                values.put("biAccountabilityUnitId", scope.getUnitId());
                values.put("biAccountabilityUnitName", scope.getUnitName());
                values.put("biApartmentBuildingGuid", scope.getBuildingGuid());
                values.put("relatedGuids", scope.getRelatedGuids());
                values.put("isThirdUnit", scope.getIsThirdUnit());
                values.put("userId", userId);
                values.put("constructScopeId", constructScopeId);

                ops.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI)
                        .withValues(values).build());
            }
        }

        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            }
        } catch (RemoteException e1) {
            e1.printStackTrace();
            return false;
        } catch (OperationApplicationException e1) {
            e1.printStackTrace();
            return false;
        }
        UserActionLog.out("INSPECT", "Sync", "结束：下载施工范围表");
        return true;
    }

    /**
     * Escapes each id with DatabaseUtils.sqlEscapeString and joins them with commas: [a, b'c]
     * becomes 'a','b''c'.
     */
    private static String toSqlInList(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(DatabaseUtils.sqlEscapeString(id));
        }
        return sb.toString();
    }

	/**
	 * 查询交付表入库的部分。
	 * 
	 * @throws XmlPullParserException
	 */
	public String loadDeliveryFromServer(String apartmentId, String version) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		// Fetches one page of delivery records since version and updates the task-apartment row of
		// each record that has a task id, applying each update on its own. Returns the page's max
		// version when the page passes the version and size check, otherwise the version given.
		// Only existing rows are updated; nothing is inserted.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3880, null, null, listener));
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Map<String, String> kvs = new HashMap<String, String>();
		kvs.put("checkUserId", userId);
		kvs.put("version", version);
		// roomId narrows the request to one room.
		if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			kvs.put("roomId", apartmentId);
		}
		InputStream is = HttpUtil.submitToServer("https://sync-api.example/mkf/sync_SyncQuesTask_getBuildCheckRecordListTI.do", kvs);
		ArrayList<BITaskApartmentInfo> infos = xmlParseTool.getDeliveryFromServer(is);
		if (is != null) {
			is.close();
		}
		if (infos != null && infos.size() > 0) {
			BITaskApartmentInfo info = infos.get(0);
			String maxVersion = info.getMaxVersion();
			int size = info.getSize();
			if (!PublicFunctions.isStringNullOrEmpty(maxVersion) && size == infos.size()) {
				doHaveMoreDeliverys = true;
				for (BITaskApartmentInfo axInfo : infos) {
					if (shouldStop) {
						ops.removeAll(ops);
						break;
					}
					String taskId = PublicFunctions.getDefaultIfEmpty(axInfo.getTaskId());
					String biApartmentId = axInfo.getApartmentId();
					// Records without a task id are skipped.
					if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
						ContentValues contentValues = axInfo.getUpdateValues();
						contentValues.put("userId", userId);
						contentValues.put("apartmentSync", "1");
						String whereString = "userId=?";
						whereString += " AND taskId=?";
						whereString += " AND biApartmentId=?";
						String[] whereArgs = new String[] { String.valueOf(userId),
								String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)), String.valueOf(biApartmentId) };
						ContentProviderOperation operation = ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
								.withValues(contentValues).withSelection(whereString, whereArgs).build();
						ops.add(operation);
						// Each update is applied right away, so rows before a stop or an error are
						// already written; errors are only logged.
						try {
							if (!shouldStop) {
								contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
								ops.clear();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}
					}
				}
				return maxVersion;
			} else {// 记录数与总数不符时，按重试次数决定是否继续接收
				// A rejected page increments the counter, which is then positive, so
				// doHaveMoreDeliverys becomes false and the old version is returned.
				loadDeliveryRetryTimes++;
				if (loadDeliveryRetryTimes > 0) {
					doHaveMoreDeliverys = false;
				} else {
					doHaveMoreDeliverys = true;
				}
				return version;
			}
		} else {
			doHaveMoreDeliverys = false;
			return version;
		}
	}

	/**
	 * Pages through delivery records from the initial version, filtered by task, building, room
	 * and category when given. Each accepted page updates task-apartment rows as synced and, for
	 * checks with a finish date, upserts the acceptance result; then it applies the page, saves
	 * its version under problemVersion and, when a room was given, the per-building delivery
	 * version. Returns false on a request or batch error.
	 */
	public boolean loadAllDeliveryFromServer(String apartmentId, String taskId, String buildingId, String problemCategory) {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3880, null, null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载交付记录:taskId=" + taskId + ", buildingId=" + buildingId);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		// Every call starts from the initial version, so all delivery records for the filters are
		// read again.
		String version = "20120408000000000";
		do {    // 数据分批返回，需要循环接收
			Map<String, String> kvs = new HashMap<String, String>();
			kvs.put("checkUserId", userId);
			kvs.put("version", version);
			if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
				kvs.put("taskId", taskId);
			}
			if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
				kvs.put("buildingId", buildingId);
			}
			if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
				kvs.put("roomId", apartmentId);
			}
			if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
				kvs.put("checkCategory", problemCategory);
			}
			ArrayList<BITaskApartmentInfo> infos;
			InputStream is;
			try {
				is = HttpUtil.submitToServer("https://sync-api.example/mkf/sync_SyncQuesTask_getBuildCheckRecordListTI.do", kvs);
				infos = xmlParseTool.getDeliveryFromServer(is);
				if (is != null) {
					is.close();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				return false;
			} catch (ServerException e) {
				e.printStackTrace();
				return false;
			}
			// A page is accepted only when its first record has a max version and a size equal to
			// the page length.
			if (infos != null && infos.size() > 0) {
				BITaskApartmentInfo info = infos.get(0);
				String maxVersion = info.getMaxVersion();
				int size = info.getSize();
				if (!PublicFunctions.isStringNullOrEmpty(maxVersion) && size == infos.size()) {
					doHaveMoreDeliverys = true;
					for (BITaskApartmentInfo axInfo : infos) {
						if (shouldStop) {
							ops.clear();
							break;
						}
						String axTaskId = PublicFunctions.getDefaultIfEmpty(axInfo.getTaskId());
						String biApartmentId = axInfo.getApartmentId();
						// Rows without a task id get no task-apartment update, but their
						// acceptance result is still written when the check has finished.
						if (!PublicFunctions.isStringNullOrEmpty(axTaskId)) {
							ContentValues contentValues = axInfo.getUpdateValues();
							contentValues.put("userId", userId);
							contentValues.put("apartmentSync", "1");
							contentValues.put("confirmGuidsSync", "1");
							String axWhere = "userId=?";
							axWhere += " AND taskId=?";
							axWhere += " AND biApartmentId=?";
							String[] axWhereArgs = new String[] { String.valueOf(userId),
									String.valueOf(PublicFunctions.getDefaultIfEmpty(axTaskId)), String.valueOf(biApartmentId) };
							ContentProviderOperation axOperation = ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
									.withValues(contentValues).withSelection(axWhere, axWhereArgs).build();
							ops.add(axOperation);
						}
						// A finish date means the check is done, so its accept standard is stored
						// as an acceptance result marked sync '1'.
						if (!PublicFunctions.isStringNullOrEmpty(axInfo.getCheckFinishedDate())) {
							BIAcceptanceResult bioResult = new BIAcceptanceResult();
							bioResult.setCheckTaskId(axInfo.getTaskId());
							bioResult.setRoomId(axInfo.getApartmentId());
							bioResult.setCheckCategory(axInfo.getProblemCategory());
							bioResult.setJsonData(axInfo.getAcceptStandard());
							bioResult.setCheckUserId(axInfo.getCheckUserId());
							bioResult.setCheckUserName(axInfo.getCheckUserName());
							bioResult.setUploadDate(axInfo.getCheckFinishedDate());
							ContentValues bioValues = bioResult.getInsertDBValues();
							bioValues.put("sync", "1");
							bioValues.put("userId", userId);
							String bioWhere = "taskId=? AND "
									+ "biApartmentId=? AND "
									+ "userId=?";
							String[] bioWhereArgs = new String[] { String.valueOf(bioResult.getCheckTaskId()),
									String.valueOf(bioResult.getRoomId()), String.valueOf(userId) };
							boolean isExists = false;
							// Existence is checked through the application-wide context's resolver
							// rather than this instance's.
							Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, null, bioWhere, bioWhereArgs, null);
							if (cursor != null) {
								isExists = cursor.getCount() > 0;
								cursor.close();
							}
							if (isExists) {
								ContentProviderOperation operation = ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI)
										.withValues(bioValues).withSelection(bioWhere, bioWhereArgs).build();
								ops.add(operation);
							} else {
								ContentProviderOperation operation = ContentProviderOperation.newInsert(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI)
										.withValues(bioValues).build();
								ops.add(operation);
							}
						}
					}
					try {
						if (!shouldStop) {
							// The page version is written to the problemVersion preference key,
							// the same key the problem loaders write.
							MySPUtilsName.saveSP("problemVersion", maxVersion);
							contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
							// Per-building versions are written only when a room id was passed in.
							if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
								updateBuildingVersion(taskId, buildingId, "deliveryVersion", maxVersion);
							}
							ops.clear();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						return false;
					} catch (OperationApplicationException e) {
						e.printStackTrace();
						return false;
					}
					version = maxVersion;
				} else {// 记录数与总数不符时，按重试次数决定是否继续接收
					// A rejected page sets the counter above zero, so continue jumps to the loop
					// condition, which is now false.
					loadDeliveryRetryTimes++;
					if (loadDeliveryRetryTimes > 0) {
						doHaveMoreDeliverys = false;
					} else {
						doHaveMoreDeliverys = true;
					}
					continue;
				}
			} else {
				doHaveMoreDeliverys = false;
			}
		} while (doHaveMoreDeliverys() && !shouldStop);

		UserActionLog.out("INSPECT", "Sync", "结束：下载交付记录:taskId=" + taskId + ", buildingId=" + buildingId);

		return true;
	}

	/**
	 * Loads delivery attachments for every local row with a delivery id, grouped by category: an
	 * empty category is taken from the task, or '3' when there is no task. Each group is requested
	 * in slices of 50 ids, 120 ids as 0 to 50, 50 to 100 and 100 to 120; the requests themselves
	 * pass a null category.
	 */
	public void loadDeliveryAttachmentFromServer(ArrayList<ContentProviderOperation> ops) throws IllegalStateException, IOException, XmlPullParserException, ServerException {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3881, null, null, listener));
		}
		String selection = "userId=?";
		selection += " AND (deliveryId IS NOT NULL AND deliveryId<>'')";
		String[] selectionArgs = new String[] { String.valueOf(userId) };
		Map<String,List<String>> ingoreList =new HashMap<String, List<String>>();
		Cursor deloveryCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection, selectionArgs, null);
		if (deloveryCursor != null) {
			deloveryCursor.moveToPosition(-1);
			while (deloveryCursor.moveToNext()) {
				String deliveryId = deloveryCursor.getString(deloveryCursor.getColumnIndex("deliveryId"));
				String taskId = deloveryCursor.getString(deloveryCursor.getColumnIndex("taskId"));
				String checkRuleCategory = deloveryCursor.getString(deloveryCursor.getColumnIndex("biProblemCategory"));
				if(PublicFunctions.isStringNullOrEmpty(checkRuleCategory)){
					if(!PublicFunctions.isStringNullOrEmpty(taskId)){
						BITask buildTask = new BITask();
						buildTask.setTaskId(taskId);
						buildTask.initWithId();
						checkRuleCategory = buildTask.getProblemCategory();
					}else{
						checkRuleCategory = "3";
					}
				}
				// Groups are created on first use, one list of delivery ids per category.
				List<String> deliveryIds = ingoreList.get(checkRuleCategory);
				if(deliveryIds==null){
					deliveryIds = new ArrayList<String>();
					ingoreList.put(checkRuleCategory, deliveryIds);
				}
				deliveryIds.add(deliveryId);
			}
			deloveryCursor.close();
		}
		Set<String> categorys = ingoreList.keySet();
		for (String category : categorys) {
			List<String> ingoreIds = ingoreList.get(category);
			if(ingoreIds.size()>50){//若ID过多，则分批查询
				int start = 0;
				do{
					int end = start+50;
					end = end>ingoreIds.size()?ingoreIds.size():end;
					List<String> subIds = ingoreIds.subList(start, end);
					loadAttachmentsFromServer(subIds, userId, "BI_DELIVERY_ATTACHMENT",null);
					if(end>=ingoreIds.size()){//若已取完全部，则跳出循环
						break;
					}
					start = end;
				}while(true);
			}else{
				loadAttachmentsFromServer(ingoreIds, userId, "BI_DELIVERY_ATTACHMENT",null);
			}
		}
	}

	/**
	 * 一房一档预约上传。
	 */
	public String deliveryAppointToServer(BITaskApartmentInfo info) {
		// Books the current user for a room's delivery check and mirrors the server's answer.
		// buildingId '-1' or '-2' stores the server's record id and owner details with an empty
		// appointUserId; any other value stores this user as the appointee and copies the owner
		// name and phone onto the apartment row. The row is updated if it exists and inserted
		// otherwise. Returns the raw result string, empty if the request threw.
		String result = "";
		String taskId = info.getTaskId();
		String apartmentId = info.getApartmentId();
		String deliveryId = info.getDeliveryId();
		String problemCategory = info.getProblemCategory();
		Map<String, String> kvs = new HashMap<String, String>();
		kvs.put("houseCheckTaskId", PublicFunctions.getDefaultIfEmpty(taskId));
		kvs.put("houseAddrInfoId", apartmentId);
		kvs.put("recordId", PublicFunctions.getDefaultIfEmpty(deliveryId));
		kvs.put("appointUserId", userId);
		kvs.put("checkTime", info.getCheckTime());

		try {
			BIProblem task = new BIProblem();
			task.setProblemCategory(problemCategory);
			String url = mProblemTaskUtil.getProblemUrl(task,"https://sync-api.example/mkf/sync_SyncQuesTask_uploadBuildCheckRecordTI.do");
			InputStream is = HttpUtil.submitToServer(url, kvs);
			// The result is a JSON string extracted by the XML parser, read below with optString
			// so missing fields become empty strings.
			result = xmlParseTool.getApartmentSubmitResult(is);
			JSONObject jsonObject;
			String buildingId = "";
			String checkUserName = "";
			String servRecordId = "";
			String ownerName = "";
			String ownerTel = "";
			String checkTime = kvs.get("checkTime");

			jsonObject = new JSONObject(result);
			buildingId = jsonObject.optString("buildingId");
			checkUserName = jsonObject.optString("checkUserName");
			servRecordId = jsonObject.optString("recordId");
			ownerName = jsonObject.optString("ownerName");
			ownerTel = jsonObject.optString("ownerTel");
			String systemUserName = MySPUtilsName.getSP("userName", "");
			
			ContentValues values = new ContentValues();
			ContentValues oValues = new ContentValues();
			
			values.put("checkTime", checkTime);
			String oWhere = "userId=?";
			String where = oWhere;
			where += " AND taskId=?";
			where += " AND biApartmentId=?";
			String[] whereArgs = new String[] { String.valueOf(userId),
					String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)), String.valueOf(apartmentId) };
			// For these codes the room gets no appointee; the record id and owner fields pass
			// through getDefaultIfEmpty.
			if ("-1".equals(buildingId) || "-2".equals(buildingId)) {
				values.put("taskId", taskId);
				values.put("biApartmentId", apartmentId);
				values.put("userId", userId);
				values.put("appointUserId", "");
				values.put("deliveryId", PublicFunctions.getDefaultIfEmpty(servRecordId));
				values.put("contactName", PublicFunctions.getDefaultIfEmpty(ownerName));
				values.put("contactPhone", PublicFunctions.getDefaultIfEmpty(ownerTel));
				boolean isExists = false;
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where, whereArgs, null);
				if (cursor != null) {
					isExists = cursor.getCount() > 0;
					cursor.close();
				}
				if (isExists) {
					contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, whereArgs);
				} else {
					contentResolver.insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values);
				}
			} else {
				values.put("taskId", taskId);
				values.put("biApartmentId", apartmentId);
				values.put("userId", userId);
				values.put("appointUserId", userId);
				values.put("deliveryId", servRecordId);
				boolean isExists = false;
				Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, where, whereArgs, null);
				if (cursor != null) {
					isExists = cursor.getCount() > 0;
					cursor.close();
				}
				if (isExists) {
					contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, where, whereArgs);
				} else {
					contentResolver.insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values);
				}
				// Only the successful booking updates the apartment's contact fields.
				String apartmentWhere = "biApartmentUserId=?";
				apartmentWhere += " AND biApartmentId=?";
				String[] apartmentWhereArgs = new String[] { String.valueOf(userId), String.valueOf(apartmentId) };
				oValues.put("contactName", ownerName);
				oValues.put("contactPhone", ownerTel);
				contentResolver.update(QPIPhoneProvider.BI_APARTMENT_URI, oValues, apartmentWhere, apartmentWhereArgs);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Cancels the appointments of every matching task-apartment row, one room or all rooms of the
	 * task when apartmentId is empty, with one request per row. A buildingId of '-1' keeps this
	 * user as appointee; any other answer, unparseable JSON included, clears appointUserId.
	 * Returns the last result string.
	 */
	public String deliveryAppointCancelToServer(String taskId, String apartmentId) throws IllegalStateException, IOException, XmlPullParserException {
		String result = "";
		List<String> selectionArgs = new ArrayList<String>();
		String selection = "userId=?";
		selectionArgs.add(String.valueOf(userId));
		selection += " and taskId=?";
		selectionArgs.add(String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)));
		if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			selection += " and biApartmentId=?";
			selectionArgs.add(apartmentId);
		}
		InputStream is;
		Cursor deliveryCursor = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection,
				selectionArgs.toArray(new String[selectionArgs.size()]), null);
		if (deliveryCursor != null) {
			// On an empty cursor moveToFirst leaves it after the end, so the loop does not run and
			// an empty string is returned.
			deliveryCursor.moveToFirst();
			while (!deliveryCursor.isAfterLast()) {
				if (shouldStop) {
					break;
				}
				Map<String, String> kvs = new HashMap<String, String>();
				kvs.put("houseCheckTaskId", PublicFunctions.getDefaultIfEmpty(taskId));
				String rowApartmentId = deliveryCursor.getString(deliveryCursor.getColumnIndex("biApartmentId"));
				kvs.put("houseAddrInfoId", PublicFunctions.getDefaultIfEmpty(rowApartmentId));
				// The stored appointee is sent back to the server as appointUserId.
				kvs.put("appointUserId", deliveryCursor.getString(deliveryCursor.getColumnIndex("appointUserId")));

				is = HttpUtil.submitToServer("https://sync-api.example/mkf/sync_SyncQuesTask_removeBuildCheckRecordTI.do", kvs);
				result = xmlParseTool.getDeliveryCancelResult(is);
				String buildingId = "";
				try {
					JSONObject jsonObject = new JSONObject(result);
					buildingId = jsonObject.optString("buildingId");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ContentValues values = new ContentValues();

				if (!"-1".equals(buildingId)) {
					values.put("appointUserId", "");
				} else {
					values.put("appointUserId", userId);
				}
				String deliverySelection = "biApartmentId=? and userId=? and "
						+ "taskId=?";
				String[] deliverySelectionArgs = new String[] { String.valueOf(rowApartmentId), String.valueOf(userId),
						String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)) };
				contentResolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, deliverySelection, deliverySelectionArgs);
				deliveryCursor.moveToNext();
			}
			deliveryCursor.close();
		}
		return result;
	}


    /**
     * 下载验收标准
     */
    public boolean loadAcceptanceCriteriaFromServer(String apartmentId, String taskId, String buildingId, String problemCategory) {
        // Pages through delivery records like loadAllDeliveryFromServer from the initial version,
        // but only updates task-apartment rows, marking both sync flags '1'. maxVersion advances
        // page by page; each page is applied, its version saved under problemVersion and, when a
        // room was given, per building. Returns false on a request or batch error.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3880,
                    null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载验收标准:taskId=" + taskId + ", buildingId=" + buildingId);


        String curApartmentId = apartmentId;
        final String url = "https://crm2api.backend.example/mkf/sync_SyncQuesTask_getBuildCheckRecordListTI.do";
        String maxVersion = "20120408000000000";
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String curTaskId = taskId;
        do {
            Map<String, String> params = new HashMap<>();
            params.put("checkUserId", userId);
            params.put("version", maxVersion);
            if (!PublicFunctions.isStringNullOrEmpty(curTaskId)) {
                params.put("taskId", curTaskId);
            }

            if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
                params.put("buildingId", buildingId);
            }
            if (!PublicFunctions.isStringNullOrEmpty(curApartmentId)) {
                params.put("roomId", curApartmentId);
            }
            if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
                params.put("checkCategory", problemCategory);
            }

            InputStream response = null;
            ArrayList<BITaskApartmentInfo> deliverys;
            try {
                response = HttpUtil.submitToServer(url, params);
                deliverys = xmlParseTool.getDeliveryFromServer(response);
                if (response != null) {
                    response.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return false;
            } catch (ServerException e) {
                e.printStackTrace();
                return false;
            }
            if (deliverys != null && deliverys.size() > 0) {
                BITaskApartmentInfo info = deliverys.get(0);
                String maxV = info.getMaxVersion();
                int size = info.getSize();
                // A rejected page sets the counter above zero; continue then reaches the loop
                // condition with doHaveMoreDeliverys false.
                if (PublicFunctions.isStringNullOrEmpty(maxV) || size != deliverys.size()) {
                    loadDeliveryRetryTimes++;
                    if (loadDeliveryRetryTimes > 0) {
                        doHaveMoreDeliverys = false;
                    } else {
                        doHaveMoreDeliverys = true;
                    }
                    continue;
                } else {
                    maxVersion = maxV;
                }
                doHaveMoreDeliverys = true;
                for (BITaskApartmentInfo delivery : deliverys) {
                    if (!shouldStop) {
                        String deliveryTaskId = PublicFunctions.getDefaultIfEmpty(delivery.getTaskId());
                        String deliveryApartmentId = delivery.getApartmentId();

                        if (!PublicFunctions.isStringNullOrEmpty(deliveryTaskId)) {
                            ContentValues constantValues = delivery.getUpdateValues();
                            //交付信息的状态默认为已更新
                            constantValues.put("apartmentSync", "1");//更新交付是否与服务器同步了
                            constantValues.put("confirmGuidsSync", "1");//更新交付是否与服务器同步了
                            constantValues.put("userId", userId);
                            String selection1 = "userId" + "=? AND "
                                    + "taskId" + "=? AND "
                                    + "biApartmentId" + "=?";
                            String[] selectionArgs1 = new String[]{
                                    String.valueOf(userId),
                                    String.valueOf(PublicFunctions.getDefaultIfEmpty(deliveryTaskId)),
                                    String.valueOf(deliveryApartmentId)
                            };
                            operations.add(ContentProviderOperation
                                    .newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI)
                                    .withValues(constantValues).withSelection(selection1, selectionArgs1).build());
                        }
                    } else {
                        // A stop clears this call's pending operations and skips the batch below.
                        operations.clear();
                        break;
                    }
                }
                try {
                    if (!shouldStop) {
                        MySPUtilsName.saveSP("problemVersion", maxV);
                        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
                        if (!PublicFunctions.isStringNullOrEmpty(curApartmentId)) {
                            updateBuildingVersion(curTaskId, buildingId, "deliveryVersion", maxVersion);
                        }
                        operations.clear();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                doHaveMoreDeliverys = false;
            }
        } while (this.doHaveMoreDeliverys() && !shouldStop);
        UserActionLog.out("INSPECT", "Sync", "结束：下载验收标准:taskId=" + curTaskId + ", buildingId=" + buildingId);
        return true;
    }

    /**
     * 设置问题超时
     */
    public void setProblemTimeOut(String userId) {
        // Stamps the user's operate time, then sets biIsTimeOut '1' on status '1' problems not yet
        // timed out. With an end date D the problem times out once yesterday reaches D, that is
        // from D+1. Without one, the type's day limit is used: a problem submitted on day S with
        // limit 3 times out once today minus 3 days reaches S, from S+3. Problems with neither, or
        // a non-numeric limit, are skipped.
        String operateTime = PublicFunctions.getCurrentTime();
        ContentValues cvs = new ContentValues();
        cvs.put("operateTime", operateTime);
        contentResolver.update(QPIPhoneProvider.BI_USER_URI, cvs, "userId" + "='" + userId + "'", null);
        String selectQN = "biProblemUserId" + "='" + userId + "' "
                + "AND " + "biProblemStatus" + "='" + "1" + "' "
                + "AND " + "biIsTimeOut" + "<>'" + "1" + "'";
        if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            selectQN += " AND " + "biProblemCategory" + "='" + problemCategory + "' ";
        }
        Cursor cursor;
        try {
            cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selectQN, null, null);
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    BIProblem patrolProblem = new BIProblem();
                    patrolProblem.initWithCursor(cursor);
                    // Loads the problem type, whose repair day limit is read below.
                    patrolProblem.initAllInfoWithId();

                    BIProblemType patrolProblemType = patrolProblem.getProblemType();

                    String patrolProblemId = patrolProblem.getProblemId();
                    String problemEndTime = patrolProblem.getEndTime();
                    String current;
                    Calendar rightNow = Calendar.getInstance(Locale.CHINA);
                    String problemTime = PublicFunctions.getTime(rightNow.getTimeInMillis(), null);
                    // Dates are compared as their first ten characters, so the test works when
                    // times are formatted so that text order matches time order.
                    if (PublicFunctions.isStringNullOrEmpty(problemEndTime)) {
                        String repairDayLimit = patrolProblemType.getRepairDayLimit();
                        if (!PublicFunctions.isStringNullOrEmpty(repairDayLimit)) {
                            problemTime = patrolProblem.getSubmitTime();
                            int tmp;
                            try {
                                tmp = Integer.valueOf(repairDayLimit);
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            rightNow.add(Calendar.DAY_OF_YEAR, -tmp);
                            current = PublicFunctions.getTime(rightNow.getTimeInMillis(), null);
                            problemTime = problemTime.substring(0, 10);
                        } else {
                            continue;
                        }
                    } else {
                        rightNow.add(Calendar.DAY_OF_YEAR, -1);
                        current = PublicFunctions.getTime(rightNow.getTimeInMillis(), null);
                        problemTime = problemEndTime.substring(0, 10);
                    }

                    // compareTo on the date texts: a current date equal to or after the problem
                    // date counts as timed out.
                    if (current.substring(0, 10).compareTo(problemTime) >= 0) {
                        ContentValues cv = new ContentValues();
                        cv.put("biIsTimeOut", "1");
                        contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, cv,
                                "biProblemId" + "=? AND " + "biProblemUserId" + "=?", new String[]{
                                        patrolProblemId, userId
                                });
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads pending attachments of every kind without a problem filter.
     */
    public boolean submitAttachmentToServer() {
        return submitAttachmentToServer(null, null);
    }

    /**
     * 提交问题详情附件
     */
    public boolean submitAttachmentToServer(String problemId, String unuploadProblemId) {
        // Uploads pending attachments through BIAttachmentSyncTool for three tables:
        // problem-detail attachments, delivery attachments and patrol attachments; all three must
        // succeed. When problemId is given, the ids of that problem's details with sync '0' or '1'
        // are passed, minus excluded problems. Without problemId the detail ids and category stay
        // null. A stopped sync returns true without uploading.
        NetWorkLogUtil.logE("submitAttachmentToServer", "开始：上传问题详情附件" + "problemId:" + problemId + "   unuploadProblemId:" + unuploadProblemId);
        UserActionLog.out("INSPECT", "Sync", "开始：上传问题详情附件");
        boolean result = false;
        String problemCategoryT = null;
        String problemDetailIds = null;
        if (!shouldStop) {
            String selection = "";
            if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                selection = "userId" + "='" + userId + "'" + " AND " + "biDetailSync" + " IN ('" + "0" + "','" + "1" + "')";
                if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
                    selection = selection + " AND " + "biProblemCategory" + "='" + problemCategory + "' ";
                }

                if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                    selection = selection + " AND " + "biProblemId" + "='" + problemId + "' ";
                }
                if (!PublicFunctions.isStringNullOrEmpty(unuploadProblemId)) {
                    // unuploadProblemId 'a,b' becomes NOT IN ('a','b') by replacing each comma
                    // with a quoted separator.
                    selection = selection + " AND " + "biProblemId" + " NOT IN ('" + unuploadProblemId.replace(",", "','") + "')";
                }

                Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, selection, null, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    final StringBuilder problemDetailIdsBuilder = new StringBuilder();
                    while (cursor.moveToNext()) {
                        BIProblemDetail problemDetail = new BIProblemDetail();
                        problemDetail.initWithCursor(cursor);
                        if (problemDetailIdsBuilder.length() > 0) {
                            problemDetailIdsBuilder.append(",");
                        }
                        problemDetailIdsBuilder.append(problemDetail.getProblemDetailId());

                        // The category goes null when two successive details differ and is retaken
                        // from the next one: categories A, B, B give A, null, then B, while A, B
                        // end as null.
                        if (problemCategoryT == null) {
                            problemCategoryT = problemDetail.getProblemCategory();
                        }
                        // 类别不一致时清空，由后面的记录重新取类别
                        if (problemCategoryT != null && !problemCategoryT.equals(problemDetail.getProblemCategory())) {
                            problemCategoryT = null;
                        }
                    }
                    problemDetailIds = problemDetailIdsBuilder.toString();
                    cursor.close();
                }

            }
            NetWorkLogUtil.logE("submitAttachmentToServer", "开始：上传问题详情附件" + "userId:" + userId + "   taskIds:" + problemDetailIds + "   problemCategoryT:" + problemCategoryT);
            // The three uploads always run in sequence; a failed one does not skip the next.
            boolean pr = biAttachmentSyncTool.submitAttachmentToServer(userId, "BI_ATTACHMENT", problemDetailIds, problemCategoryT);
            boolean pr2 = biAttachmentSyncTool.submitAttachmentToServer(userId, "BI_DELIVERY_ATTACHMENT");
            boolean pr3 = biAttachmentSyncTool.submitAttachmentToServer(userId, "PATROL_ATTACHMENT", null, null);
            result = pr && pr2 && pr3;
        } else {
            result = true;
        }
        UserActionLog.out("INSPECT", "Sync", "结束：上传问题详情附件");
        NetWorkLogUtil.logE("submitAttachmentToServer", "结束：上传问题详情附件");
        return result;
    }

    /**
     * Uploads BI_ATTACHMENT files linked to the given record ids.
     */
    public boolean submitAttachmentWithRecordIds(String recordIds) {
        return submitAttachmentWithRecordIds(recordIds, "BI_ATTACHMENT");
    }

    /**
     * Uploads files of the named attachment table linked to the given record ids.
     */
    public boolean submitAttachmentWithRecordIds(String recordIds, String attachmentTableName) {
        return biAttachmentSyncTool.submitAttachmentToServer(userId, attachmentTableName, recordIds);
    }

    /**
     * Uploads attachments selected only by file id.
     */
    public boolean submitAttachmentWithFileIds(String fileIds) {
        return biAttachmentSyncTool.submitAttachmentToServer(userId, null, null, null, fileIds);
    }

    /**
     * Returns the result the attachment tool recorded for that attachment id.
     */
    public EbeiErrorCode getAttachmentResultValue(String attachmentId) {
        return biAttachmentSyncTool.getResultValue(attachmentId);
    }

    /**
     * 加载巡检任务
     */
    public boolean loadDataTasksFromServer() {
        // Pages through the user's tasks from the JSON service, starting at the initial version.
        // After the first response arrives, every task row of the user is deleted, so the table is
        // rebuilt from the server. Pages are collected into one batch, applied at the end together
        // with the stored task version. An error on a later page returns false without applying
        // the collected pages.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3878,
                    null, null, listener));
        }
        String url;
        InputStream response = null;
        String maxVersion = "20120408000000000";
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        while (true) {
            // userId and version are written into the query string of the request.
            url = "https://crm2api.backend.example/mkf/rest/houseInfo/getHouseCheckTaskList" + "?userId=" + userId + "&version=" + maxVersion;
            ArrayList<BITask> tasks;
            try {
                response = HttpUtil.getUrlData(url);
                //json
                tasks = JsonUtils.getBITaskByUserId(response);
                if (response != null) {
                    response.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // The delete runs at once through the resolver, outside the batch.
            if ("20120408000000000".equals(maxVersion)) {
                String whereClause = "userId" + "='" + userId + "'";
                contentResolver.delete(QPIPhoneProvider.BI_TASK_URI, whereClause, null);
            }
            if (tasks != null && tasks.size() > 0) {
                BITask task = tasks.get(0);
                String taskVersion = task.getMaxVersion();
                int size = task.getSize();
                // A rejected page stops paging but its rows are still queued below, and the
                // version stays at the last accepted one.
                if (PublicFunctions.isStringNullOrEmpty(taskVersion) || size != tasks.size()) {
                    loadTaskRetryTimes++;
                    if (loadTaskRetryTimes > 0) {
                        doHaveMoreTasks = false;
                    } else {
                        doHaveMoreTasks = true;
                    }
                } else {
                    doHaveMoreTasks = true;
                    maxVersion = taskVersion;
                }
                for (BITask taskNew : tasks) {
                    if (!shouldStop) {
                        String taskId = taskNew.getTaskId();
                        if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                            String selection = "taskId" + "=? AND " + "userId" + "=?";
                            String[] selectionArgs = new String[]{taskId, String.valueOf(userId)};
                            // Tasks queued earlier in this run skip the query and are updated.
                            boolean hasThisId = taskInsertIds.contains(taskId);
                            if (!hasThisId) {
                                Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_TASK_URI, null, selection, selectionArgs, null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    hasThisId = true;
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            ContentValues insertDBValues = taskNew.getInsertDBValues();
                            insertDBValues.put("userId", userId);
                            if (hasThisId) {
                                operations.add(ContentProviderOperation
                                        .newUpdate(QPIPhoneProvider.BI_TASK_URI)
                                        .withValues(insertDBValues).withSelection(selection, selectionArgs).build());
                            } else {
                                taskInsertIds.add(taskId);
                                operations.add(ContentProviderOperation.newInsert(
                                        QPIPhoneProvider.BI_TASK_URI).withValues(insertDBValues).build());
                            }
                        }
                    } else {
                        operations.removeAll(operations);
                        break;
                    }
                }
            } else {
                doHaveMoreTasks = false;
            }
            if (!this.doHaveMoreTasks() || shouldStop) {
                break;
            }
        }
        // Any exception from the batch or the version update is logged and returns false.
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
            QPIDataUtil.updateVersion("taskVersion", maxVersion, contentResolver);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pages a building's rooms, and the task's when given, 500 at a time from index 1, queuing an
     * insert or update per room and applying everything at the end. A page shorter than 500 is the
     * last: 1,234 rooms take pages of 500, 500 and 234.
     */
    public boolean loadDataApartmentsFromServer(String taskId, String buildingId) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3846,
                    null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载房间");
        String url = "https://crm2api.backend.example/mkf/rest/houseInfo/getRoomList";
        final ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int startIndex = 1;
        final int PAGE_SIZE = 500;
        int size = 0;
        do {
            Map<String, String> pairs = new HashMap<>();
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                pairs.put("checkTaskId", taskId);
            }
            pairs.put("buildingId", buildingId);
            pairs.put("startIndex", startIndex + "");
            pairs.put("pageSize", PAGE_SIZE + "");
            InputStream data = null;
            ArrayList<BIApartment> apartments;
            try {
                data = HttpUtil.submitToServer(url, pairs);
                apartments = JsonUtils.getBIApartmentsByBuildingId(data);
                if (apartments != null) {
                    size = apartments.size();
                }
                if (data != null) {
                    data.close();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (apartments != null && apartments.size() > 0) {
                for (BIApartment apartmentNew : apartments) {
                    if (!shouldStop) {
                        String apartmentId = apartmentNew.getApartmentId();
                        if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
                            ContentValues cv = apartmentNew.getInsertDBValues();
                            String selectApartmentIds = "biApartmentId" + "=? AND " + "biApartmentUserId" + "=?";
                            String[] selectApartmentArgs = new String[]{apartmentId, String.valueOf(userId)};
                            // Rooms queued earlier in this run skip the query and are updated.
                            boolean isExistApartmentId = apartmentInsertIDs.contains(apartmentId);
                            if (!isExistApartmentId) {
                                Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selectApartmentIds, selectApartmentArgs, null);
                                if (cursor != null && cursor.getCount() > 0) {
                                    isExistApartmentId = true;
                                }
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                            if (isExistApartmentId) {
                                operations.add(ContentProviderOperation.newUpdate(
                                        QPIPhoneProvider.BI_APARTMENT_URI).withValues(cv).withSelection(selectApartmentIds, selectApartmentArgs).build());
                            } else {
                                apartmentInsertIDs.add(apartmentId);
                                cv.put("biApartmentId", apartmentId);
                                operations.add(ContentProviderOperation.newInsert(
                                        QPIPhoneProvider.BI_APARTMENT_URI).withValues(cv).build());
                            }
                        }
                    } else {
                        operations.removeAll(operations);
                        break;
                    }
                }
            }
            // Pages are numbered from 1, one higher per request.
            startIndex++;
        } while (size == PAGE_SIZE && !shouldStop);
        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
        UserActionLog.out("INSPECT", "Sync", "结束：下载房间");
        return true;
    }

    public boolean loadDataApartmentsStatusFromServer(String problemCategory, String taskId, String buildingId) {
        return loadDataApartmentsStatusFromServer(problemCategory, taskId, buildingId, null);
    }

	/**
	 * Refreshes room states for a task and its buildings. Without an apartmentId it first deletes
	 * the task-apartment rows of every local room in those comma-separated buildings, applied at
	 * once before any request; then it pages the state list 500 at a time, queuing an insert or
	 * update per room, and applies them at the end. With an apartmentId only that room is
	 * requested and nothing is deleted first.
	 */
	public boolean loadDataApartmentsStatusFromServer(String problemCategory, String taskId, String buildingId, String apartmentId) {
		if (activity != null) {
			// sync message: loading room status
			activity.runOnUiThread(new SyncMessageDistribution(3846, null, null, listener));
		}

		UserActionLog.out("INSPECT", "Sync", "开始：下载房间状态");

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		if (PublicFunctions.isStringNullOrEmpty(apartmentId)) {
			List<String> apartmentIds = new ArrayList<String>();
			// 'b1,b2' becomes IN ('b1','b2') by replacing commas with quoted separators.
			String selection = "biApartmentUserId" + "='" + userId + "'"//
					+ " AND " + "biApartmentBuildingId" + " IN ('" + buildingId.replaceAll(",", "','") + "')";
			Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_APARTMENT_URI, null, selection, null, null);
			if (null != cursor) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					apartmentIds.add(cursor.getString(cursor.getColumnIndex("biApartmentId")));
				}
				cursor.close();
			}

			if (apartmentIds.size() > 0) {
				// getDBFilterString formats the room ids for the IN clause.
				selection = "taskId" + "='" + PublicFunctions.getDefaultIfEmpty(taskId) + "'"//
						+ " AND " + "biApartmentId" + " IN (" + PublicFunctions.getDBFilterString(apartmentIds) + ")"//
						+ " AND " + "userId" + "='" + userId + "'";
				operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI).withSelection(selection, null).build());
				try {
					contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (OperationApplicationException e) {
					e.printStackTrace();
				}
				operations.clear();
			}
		}

		int startIndex = 1;
		int resultCount = 0;
		
		do {
			ArrayList<BITaskApartmentInfo> apartmentStatusByBuildingIdAndTaskId = null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("buildingId", buildingId);
			params.put("taskId", taskId);
			// infoId limits the state list to one room.
			if (!PublicFunctions.isStringNullOrEmpty(apartmentId)) {
				params.put("infoId", apartmentId);
			}
			params.put("startIndex", startIndex + "");
			params.put("pageSize", 500 + "");
			try {
				InputStream inputStream = HttpUtil.submitToServer("https://api.example/mkf/rest/houseInfo/getHouseStateList", params);
				apartmentStatusByBuildingIdAndTaskId = JsonUtils.getBIApartmentStatusByBuildingIdAndTaskId(inputStream);
				
				resultCount = apartmentStatusByBuildingIdAndTaskId.size();

				if (inputStream != null) inputStream.close();

			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			// apartmentIdTasks catches a room repeated within one page before querying; rows from
			// earlier pages are checked through the table.
			ArrayList<String> apartmentIdTasks = new ArrayList<String>();
			for (BITaskApartmentInfo item : apartmentStatusByBuildingIdAndTaskId) {
				ContentValues cv = new ContentValues();
				cv.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
				cv.put("biApartmentId", item.getApartmentId());
				cv.put("apartmentStatus", item.getStatus());
				cv.put("apartmentSync", "1");
				// The category comes from the argument, not from the server's records.
				cv.put("biProblemCategory", problemCategory);
				cv.put("userId", userId);
				String server = "taskId=? AND biApartmentId=? AND userId=?";
				String[] serverArgs = new String[] { String.valueOf(PublicFunctions.getDefaultIfEmpty(taskId)), String.valueOf(item.getApartmentId()), String.valueOf(userId) };
				boolean isRepeatApartmentTask = apartmentIdTasks.contains(taskId + item.getApartmentId());
				if (!isRepeatApartmentTask) {
					Cursor c1 = contentResolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, server, serverArgs, null);
					if (c1 != null && c1.getCount() > 0) {
						isRepeatApartmentTask = true;
					}
					if (c1 != null) c1.close();
				}
				if (isRepeatApartmentTask) {
					operations.add(ContentProviderOperation.newUpdate(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI).withValues(cv).withSelection(server, serverArgs).build());
				} else {
					apartmentIdTasks.add(taskId + item.getApartmentId());
					operations.add(ContentProviderOperation.newInsert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI).withValues(cv).build());
				}
			}
			
			startIndex++;
			
		} while (resultCount == 500 && !shouldStop);

		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载房间状态");
		return true;
	}

	/**
	 * Runs the commission, follow-up and processed feeds in that order and stops at the first
	 * failure.
	 */
	public boolean loadServiceProblems() {
		UserActionLog.out("INSPECT", "Sync", "开始：下载问题");
		if (!loadProblemCommission()) return false;
		if (!loadProblemFollow()) return false;
		if (!loadProblemProcessed()) return false;
		UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
		return true;
	}

	/**
	 * 加载新任务
	 */
	public boolean loadProblemCommission() {
		// Pages the user's commission feed from its own stored version; each response's maxVersion
		// is the next request's version, and an empty maxVersion ends the feed with success. Each
		// non-empty page is queued with details and attachments fetched, versions saved, then
		// applied. A running count of loaded problems goes to the listener as {"loadCount": n} and
		// is finally stored. isLoadPending is true for the whole call and reset on every exit.
		String url;
		Map<String, String> params;

		isLoadPending = true;

		String selection = "biProblemUserId" + "='" + userId + "'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, null, null);
		// isFirstLoad is true when the user has no problem rows; insertOrUpdateProblemList then
		// relies on problemInsertMaps alone instead of querying each id.
		boolean isFirstLoad = !(null != cursor && cursor.getCount() > 0);
		if (cursor != null) cursor.close();

		// loadCount carries on from the previous feed's stored value, so the three feeds report
		// one growing total.
		String loadCount = MySPUtilsName.getSP("loadCount", "0");
		String message = "";
		try {
			JSONObject json = new JSONObject();
			json.put("loadCount", loadCount);
			message = json.toString();
		} catch (Exception e) {
		}
		if (activity != null) {
			// sync message: loading problems
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String problemVersion = QPIDataUtil.loadVersion("problemVersion_commission", contentResolver);
		String user = MySPUtilsName.getSP("userId", "");

		InputStream inputStream;
		ArrayList<BIProblem> problems;

		do {

			url = "https://api.example/mkf/rest/syncTaskInfo/getMyCommission";
			params = new HashMap<String, String>();
			params.put("version", problemVersion);
			params.put("userId", user);
			params.put("queryType", "1");

			String maxVersion;
			try {
				Log.i("load problem : url = " + url + ", params = " + params);
				// Parameters are sent as JSON here, unlike most requests in this class.
				inputStream = HttpUtil.submitToServerByJson(url, params);
				maxVersion = null;
				problems = null;

				String json = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					maxVersion = jsonObject.optString("maxVersion");
					// An empty maxVersion is treated as the end of the feed and returns true.
					if (StringUtils.isStringNullOrEmpty(maxVersion)) {
						doHaveMoreProblems = false;
						isLoadPending = false;
						return true;
					}
					JSONArray array = jsonObject.optJSONArray("myCommissionList");
					if (array != null) {
						problems = JsonUtils.getBIProblems(array.toString());
					}
				}
				if (inputStream != null) inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
				doHaveMoreProblems = false;
				isLoadPending = false;
				return false;
			}
			if (problems != null && problems.size() > 0) {
				doHaveMoreProblems = true;
			} else {
				doHaveMoreProblems = false;
			}

			if (problems != null && problems.size() > 0) {
				insertOrUpdateProblemList(problems, operations, false, isFirstLoad, problemCategory);
				try {
					if (!shouldStop) {
						// The page version is stored both in the problemVersion preference and
						// under this feed's own version key before the batch applies.
						MySPUtilsName.saveSP("problemVersion", maxVersion);

						QPIDataUtil.updateVersion("problemVersion_commission", maxVersion, contentResolver);
						contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
						operations.clear();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					isLoadPending = false;
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					isLoadPending = false;
					return false;
				}
				problemVersion = maxVersion;
			}
			try {
				// When problems is null, size() throws inside this try, so the count and message
				// keep their previous values.
				int count = Integer.valueOf(loadCount) + problems.size();
				loadCount = String.valueOf(count);
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
			}

		} while (doHaveMoreProblems() && !shouldStop);

		// The final total is saved for the next feed to continue from.
		MySPUtilsName.saveSP("loadCount", loadCount);

		if (activity != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		isLoadPending = false;
		return true;
	}

	/**
	 * 加载跟踪任务
	 */
	public boolean loadProblemFollow() {
		// Same paging as loadProblemCommission over the follow-up feed and its own version key,
		// without isLoadPending and with detail loading turned off for the insert.
		String url;
		Map<String, String> params;
		String selection = "biProblemUserId" + "='" + userId + "'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, null, null);
		boolean isFirstLoad = !(null != cursor && cursor.getCount() > 0);
		if (cursor != null) cursor.close();

		String loadCount = MySPUtilsName.getSP("loadCount", "0");
		String message = "";
		try {
			JSONObject json = new JSONObject();
			json.put("loadCount", loadCount);
			message = json.toString();
		} catch (Exception e) {
		}
		if (activity != null) {

			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String problemVersion = QPIDataUtil.loadVersion("problemVersion_follow", contentResolver);
		String user = MySPUtilsName.getSP("userId", "");

		InputStream inputStream;
		ArrayList<BIProblem> problems;
		do {
			url = "https://api.example/mkf/rest/syncTaskInfo/getMyFollowUp";
			params = new HashMap<String, String>();
			params.put("version", problemVersion);
			params.put("userId", user);
			params.put("queryType", "1");
			String maxVersion;
			try {
				Log.i("load problem : url = " + url + ", params = " + params);
				inputStream = HttpUtil.submitToServerByJson(url, params);
				maxVersion = null;
				problems = null;

				String json = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					maxVersion = jsonObject.optString("maxVersion");
					if (StringUtils.isStringNullOrEmpty(maxVersion)) {
						doHaveMoreProblems = false;
						return true;
					}
					JSONArray array = jsonObject.optJSONArray("myFollowUpList");
					if (array != null) {
						problems = JsonUtils.getBIProblems(array.toString());
					}
				}
				if (inputStream != null) inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
				doHaveMoreProblems = false;
				return false;
			}
			if (problems != null && problems.size() > 0) {
				doHaveMoreProblems = true;
			} else {
				doHaveMoreProblems = false;
			}

			if (problems != null && problems.size() > 0) {
				// isLoadProblemDetail is saved and restored around the call, so no details or
				// attachments are fetched for followed problems.
				boolean temp = isLoadProblemDetail;
				isLoadProblemDetail = false;
				insertOrUpdateProblemList(problems, operations, false, isFirstLoad, problemCategory);
				isLoadProblemDetail = temp;
				try {
					if (!shouldStop) {
						MySPUtilsName.saveSP("problemVersion", maxVersion);
						QPIDataUtil.updateVersion("problemVersion_follow", maxVersion, contentResolver);
						contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
						operations.clear();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return false;
				}
				problemVersion = maxVersion;
			}
			try {
				int count = Integer.valueOf(loadCount) + problems.size();
				loadCount = String.valueOf(count);
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
			}
		} while (doHaveMoreProblems() && !shouldStop);

		MySPUtilsName.saveSP("loadCount", loadCount);

		if (activity != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		return true;
	}

	/**
	 * 加载已处理任务
	 */
	public boolean loadProblemProcessed() {
		// Same as loadProblemFollow for the processed feed; each problem is marked processed ('1')
		// before queueing, and updateProcessedProblem runs on a fresh ProblemTaskUtil once paging
		// ends.
		String url;
		Map<String, String> params;

		String selection = "biProblemUserId" + "='" + userId + "'";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, selection, null, null);
		boolean isFirstLoad = !(null != cursor && cursor.getCount() > 0);
		if (cursor != null) cursor.close();

		String loadCount = MySPUtilsName.getSP("loadCount", "0");
		String message = "";
		try {
			JSONObject json = new JSONObject();
			json.put("loadCount", loadCount);
			message = json.toString();
		} catch (Exception e) {
		}
		if (activity != null) {

			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String problemVersion = QPIDataUtil.loadVersion("problemVersion_processed", contentResolver);
		String user = MySPUtilsName.getSP("userId", "");

		InputStream inputStream;
		ArrayList<BIProblem> problems;
		do {

			url = "https://api.example/mkf/rest/syncTaskInfo/getMyProcessed";
			params = new HashMap<String, String>();
			params.put("version", problemVersion);
			params.put("userId", user);
			params.put("queryType", "1");
			String maxVersion;
			try {
				Log.i("load problem : url = " + url + ", params = " + params);
				inputStream = HttpUtil.submitToServerByJson(url, params);
				maxVersion = null;
				problems = null;

				String json = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(json)) {
					JSONObject jsonObject = new JSONObject(json);
					maxVersion = jsonObject.optString("maxVersion");
					if (StringUtils.isStringNullOrEmpty(maxVersion)) {
						doHaveMoreProblems = false;
						return true;
					}
					JSONArray array = jsonObject.optJSONArray("myProcessedList");
					if (array != null) {
						problems = JsonUtils.getBIProblems(array.toString());
					}
				}
				if (inputStream != null) inputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
				doHaveMoreProblems = false;
				return false;
			}
			if (problems != null && problems.size() > 0) {
				doHaveMoreProblems = true;
			} else {
				doHaveMoreProblems = false;
			}

			if (problems != null && problems.size() > 0) {
				// The processed mark is set on the objects before getInsertDBValues reads them.
				for (BIProblem problem : problems) {
					problem.setIsProcessed("1");
				}
				boolean temp = isLoadProblemDetail;
				isLoadProblemDetail = false;
				insertOrUpdateProblemList(problems, operations, false, isFirstLoad, problemCategory);
				isLoadProblemDetail = temp;
				try {
					if (!shouldStop) {
						MySPUtilsName.saveSP("problemVersion", maxVersion);

						QPIDataUtil.updateVersion("problemVersion_processed", maxVersion, contentResolver);
						contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
						operations.clear();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
					return false;
				} catch (OperationApplicationException e) {
					e.printStackTrace();
					return false;
				}
				problemVersion = maxVersion;
			}
			try {
				int count = Integer.valueOf(loadCount) + problems.size();
				loadCount = String.valueOf(count);
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			if (activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
			}

		} while (doHaveMoreProblems() && !shouldStop);

		MySPUtilsName.saveSP("loadCount", loadCount);

		if (activity != null) {
			try {
				JSONObject json = new JSONObject();
				json.put("loadCount", loadCount);
				message = json.toString();
			} catch (Exception e) {
			}
			activity.runOnUiThread(new SyncMessageDistribution(3841, null, message, listener));
		}
		
		new ProblemTaskUtil(context).updateProcessedProblem();

		return true;
	}
    /**
     * Pages problems by task and building, 1,000 per page, from a version kept per task and
     * building. Each accepted page is applied and its version stored both under problemVersion and
     * per building; a page of exactly 1,000 rows asks for the next one. Returns false on a request
     * or batch error.
     */
    public boolean loadProblemFromServer(String taskId, String buildingId) {
        String loadCountStr = MySPUtilsName.getSP("loadCount", "0");
        String loadCountInJson = "";
        try {
            JSONObject loadCountJson = new JSONObject();
            loadCountJson.put("loadCount", loadCountStr);
            loadCountInJson = loadCountJson.toString();
        } catch (Exception e) {
        }
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountInJson, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载问题");
        boolean isLoadProblemFirst = false;
        // isLoadProblemFirst ends up true only when buildingId is given and the user has no local
        // problem in those buildings.
        if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
            String[] buildingIdParts = buildingId.split(",", -1);
            StringBuilder placeholders = new StringBuilder();
            String[] whereArgs = new String[buildingIdParts.length + 1];
            whereArgs[0] = userId;
            for (int i = 0; i < buildingIdParts.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                whereArgs[i + 1] = buildingIdParts[i];
            }
            String whereClause = "biProblemUserId=? AND biApartmentBuildingId IN (" + placeholders + ")";
            Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                    whereClause, whereArgs, null);
            if (cursor != null) {
                isLoadProblemFirst = cursor.getCount() > 0;
                cursor.close();
            }
            isLoadProblemFirst = !isLoadProblemFirst;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // With several buildings the lowest stored version is used, so no building misses
        // problems.
        String taskBuildingVersion = getBuildingVersion(taskId, buildingId, "problemVersion");
        String myUserId = MySPUtilsName.getSP("userId", "");
        // This local category shadows the field and comes from the task when a task id is given.
        String problemCategory = null;
        int pageIndex = 1;//默认第一页数据
        do {
            ArrayList<BIProblem> problems ;
            String url = "https://api.example/mkf/rest/houseInfo/getBuildingQuesTaskList";
            Map<String, String> params = new HashMap<String, String>();
            // The task is loaded again on every page to read its category, building list, area and
            // start time.
            BITask task = new BITask();
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                task.setTaskId(taskId);
                task.initWithId();
                problemCategory = task.getProblemCategory();
            }
            if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
                String paramBuildingId = buildingId;
                if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                    // When the task's building list has as many entries as the requested ids, the
                    // building filter is dropped; a malformed list keeps it.
                    String buildingList = task.getBuildingList();
                    try {
                        JSONArray buildingListJsonArray = new JSONArray(buildingList);
                        int buildingListLength = buildingListJsonArray.length();
                        String[] buildingIdsArray = buildingId.split(",");
                        int buildingIdsLength = buildingIdsArray.length;
                        // 任务的楼栋全部下载时不传楼栋
                        if (buildingListLength == buildingIdsLength) {
                            paramBuildingId = "";
                        }
                    } catch (Exception e) {
                    }
                }
                if (!PublicFunctions.isStringNullOrEmpty(paramBuildingId)) {
                    params.put("buildingId", paramBuildingId);
                    params.put("version", taskBuildingVersion);
                } else {
                    params.put("version", taskBuildingVersion);
                }
            } else {
                // Without buildings the request is scoped by the user id instead.
                params.put("userId", myUserId);
                params.put("version", taskBuildingVersion);
            }
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                params.put("taskId", taskId);
                String areaId = task.getAreaId();
                if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                    params.put("areaId", areaId);
                }
                // The submit window runs from one month before the task's start to eleven months
                // after it, capped at the end of today.
                Calendar submitDate = Calendar.getInstance();
                String currentTime = PublicFunctions.getTime(submitDate.getTimeInMillis(), null);
                String taskStartTime = task.getStartTime();
                if (!PublicFunctions.isStringNullOrEmpty(taskStartTime)) {
                    long time = PublicFunctions.getTimeMillis(taskStartTime);
                    submitDate.setTimeInMillis(time);
                    submitDate.add(Calendar.MONTH, -1);
                    String submitDateStart = PublicFunctions.getTime(submitDate.getTimeInMillis(), null);
                    params.put("submitDateBegin", submitDateStart);
                    submitDate.add(Calendar.YEAR, 1);
                    String submitDateEnd = PublicFunctions.getTime(submitDate.getTimeInMillis(), null);
                    // 结束时间不超过今天
                    String now = currentTime.substring(0, 10) + " 23:59:59";
                    if (submitDateEnd.compareTo(now) > 0) {
                        submitDateEnd = now;
                    }
                    params.put("submitDateEnd", submitDateEnd);
                }
                BIProblem biProblem = new BIProblem();
                biProblem.setProblemCategory(task.getProblemCategory());
                url = mProblemTaskUtil.getProblemUrl(biProblem, "https://api.example/mkf/rest/houseInfo/getBuildingQuesTaskList");
            }
            params.put("startIndex", pageIndex + "");
            params.put("pageSize", 1000 + "");
            try {
                Log.i("load problem : url = " + url + ", params = " + params);
                InputStream is = HttpUtil.getUrlData(url, params);
                problems = JsonUtils.getBIProblems(is);
                if (is != null) {
                    is.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (problems != null && problems.size() > 0) {
                BIProblem biProblem = problems.get(0);
                String version = biProblem.getMaxVersion();
                int size = biProblem.getSize();
                // doHaveMoreProblems is true only for a full page of 1,000; a rejected page
                // continues to the loop condition, which is then false.
                if (!PublicFunctions.isStringNullOrEmpty(version) && size == problems.size()) {
                    doHaveMoreProblems = size == 1000;
                } else {
                    doHaveMoreProblems = false;
                    continue;
                }
                insertOrUpdateProblemList(problems, ops, false, isLoadProblemFirst, problemCategory);
                try {
                    if (!shouldStop) {
                        // The version is saved before the batch applies, and the per-building
                        // versions after it.
                        MySPUtilsName.saveSP("problemVersion", version);
                        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
                        updateBuildingVersion(taskId, buildingId, "problemVersion", version);
                        // 每次循环若添加问题数据都要清除
                        ops.clear();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                doHaveMoreProblems = false;
            }
            // The page index grows even after a rejected page, though the loop ends then.
            pageIndex++;
            if(problems != null && problems.size() > 0){
                try {
                    int loadProblemCount = Integer.valueOf(loadCountStr);
                    loadProblemCount += problems.size();
                    loadCountStr = String.valueOf(loadProblemCount);
                    JSONObject loadCountJson = new JSONObject();
                    loadCountJson.put("loadCount", loadCountStr);
                    loadCountInJson = loadCountJson.toString();
                } catch (Exception e) {
                }
            }
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountInJson, listener));
            }
        } while (doHaveMoreProblems() && !shouldStop);

        UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
        MySPUtilsName.saveSP("loadCount", loadCountStr);
        if (activity != null) {
            try {
                JSONObject loadCountJson = new JSONObject();
                loadCountJson.put("loadCount", loadCountStr);
                loadCountInJson = loadCountJson.toString();
            } catch (Exception e) {
            }
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountInJson, listener));
        }
        return true;
    }

    /**
     * Loads problems by id in slices of 500 through loadProblemWithId; the list's toString form
     * loses its brackets and spaces, so [a, b] becomes 'a,b'. It returns true whatever the slices
     * return.
     */
    public boolean loadProblems(List<String> problemIds, final String problemCategory) {
        if (problemIds.size() > 500) {
            int startIndex = 0;
            int endIndex = startIndex + 500;
            do {
                if (endIndex > problemIds.size()) {
                    endIndex = problemIds.size();
                }
                List<String> ids = problemIds.subList(startIndex, endIndex);
                String strIds = ids.toString();
                strIds = strIds.replace("[", "").replace("]", "").replace(" ", "");
                loadProblemWithId(strIds, problemCategory);
                if (endIndex < problemIds.size()) {
                    startIndex = endIndex;
                    endIndex = startIndex + 500;
                } else {
                    break;
                }
            } while (true);
        } else {
            String strIds = problemIds.toString();
            strIds = strIds.replace("[", "").replace("]", "").replace(" ", "");
            loadProblemWithId(strIds, problemCategory);
        }
        return true;
    }

    public void loadProblemByRoom(String roomId, final String biProblemCategory) {
        loadProblemByRoom(roomId, biProblemCategory, null);
    }

    /**
     * Fetches every problem of a room, within a task when given, and inserts or updates them with
     * their details and attachments in one batch. A request error leaves problems null, so nothing
     * is queued or applied.
     */
    public void loadProblemByRoom(final String roomId, final String biProblemCategory, String taskId) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载问题");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<BIProblem> problems = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("roomId", roomId);
            params.put("biProblemCategory", biProblemCategory);
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                params.put("taskId", taskId);
            }
            BIProblem biProblem = new BIProblem();
            biProblem.setProblemCategory(biProblemCategory);
            String url = mProblemTaskUtil.getProblemUrl(biProblem, "https://api.example/mkf/rest/houseInfo/getRoomQuesTaskList");
            InputStream is = HttpUtil.submitToServer(url, params);
            problems = JsonUtils.getBIProblems(is);
            if (is != null) {
                is.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // insertProblemList also fetches details, using the instance category filter rather than
        // biProblemCategory.
        if (insertProblemList(problems, ops, problemCategory)) {
            try {
                if (!shouldStop) {
                    contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
        UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
    }

    /**
     * Fetches problems by comma-separated ids. When no category was given and nothing came back,
     * it asks again with category '2' and takes the category from the first result for the detail
     * requests. It applies the queued rows and returns the insert result; false on a request or
     * batch error.
     */
    public boolean loadProblemWithId(final String ids, String problemCategory) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载问题");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<BIProblem> problems = null;
        try {
            // The ids are appended to the query string as given.
            String url = "https://api.example/mkf/rest/houseInfo/getQuestionTaskList" + "?quesTaskId=" + ids;
            BIProblem biProblem = new BIProblem();
            biProblem.setProblemCategory(problemCategory);
            url = mProblemTaskUtil.getProblemUrl(biProblem, url);
            InputStream is = HttpUtil.getUrlData(url);
            problems = JsonUtils.getBIProblems(is);
            if (is != null) {
                is.close();
            }
            // 未指定类别且查不到时按类别2再查一次
            if (PublicFunctions.isStringNullOrEmpty(problemCategory) && (problems == null || problems.size() <= 0)) {
                biProblem.setProblemCategory("2");
                String url1 = mProblemTaskUtil.getProblemUrl(biProblem, url);
                is = HttpUtil.getUrlData(url1);
                problems = JsonUtils.getBIProblems(is);
                if (is != null) {
                    is.close();
                }
                if (problems != null && problems.size() > 0) {
                    problemCategory = problems.get(0).getProblemCategory();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // The batch is applied even when the detail fetch failed, so the problem rows are kept.
        boolean insertSucc = insertProblemList(problems, ops, problemCategory);
        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            }
            UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
            return insertSucc;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same fetch as loadProblemWithId without writing anything; returns null after errors.
     */
    public List<BIProblem> loadProblemWithIdFromWeb(final String ids, final String problemCategory) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        ArrayList<BIProblem> problems = null;
        try {
            String url = "https://api.example/mkf/rest/houseInfo/getQuestionTaskList" + "?quesTaskId=" + ids;
            BIProblem biProblem = new BIProblem();
            biProblem.setProblemCategory(problemCategory);
            url = mProblemTaskUtil.getProblemUrl(biProblem, url);
            InputStream is = HttpUtil.getUrlData(url);
            problems = JsonUtils.getBIProblems(is);
            if (is != null) {
                is.close();
            }
            if (PublicFunctions.isStringNullOrEmpty(problemCategory) && (problems == null || problems.size() <= 0)) {
                biProblem.setProblemCategory("2");
                String url1 = mProblemTaskUtil.getProblemUrl(biProblem, url);
                is = HttpUtil.getUrlData(url1);
                problems = JsonUtils.getBIProblems(is);
                if (is != null) {
                    is.close();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return problems;
    }

    /**
     * Pages the user's closed problems from the stored close version. Closed problems only update
     * rows that already exist locally, are never inserted, and fetch no details. Each accepted
     * page saves its version to preferences and, once applied, to the version table.
     */
    public boolean loadProblemInClose() {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载关闭问题");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        boolean insertSuccess = true;
        String localVersion = QPIDataUtil.loadVersion("problemCloseVersion", contentResolver);
        String myUserId = MySPUtilsName.getSP("userId", "");
        do {
            ArrayList<BIProblem> problems;
            // userId and version are put into the query string.
            String url = "https://api.example/mkf/rest/houseInfo/getClosedQuesTaskList" + "?userId=" + myUserId
                    + "&version=" + localVersion;
            try {
                InputStream is = HttpUtil.getUrlData(url);
                problems = JsonUtils.getBIProblems(is);
                if (is != null) {
                    is.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (problems != null && problems.size() > 0) {
                BIProblem biProblem = problems.get(0);
                String version = biProblem.getMaxVersion();
                int size = biProblem.getSize();
                if (!PublicFunctions.isStringNullOrEmpty(version) && size == problems.size()) {
                    doHaveMoreProblems = true;
                    localVersion = version;
                } else {
                    // A rejected page sets the counter above zero; continue reaches the loop
                    // condition with the flag false.
                    ++loadProblemRetryTimes;
                    if (loadProblemRetryTimes > 0) {
                        doHaveMoreProblems = false;
                    } else {
                        doHaveMoreProblems = true;
                    }
                    continue;
                }
                // A false result here returns false and leaves this page unapplied.
                insertSuccess = insertOrUpdateProblemList(problems, ops, true, false, null);
                if (insertSuccess) {
                    try {
                        if (!shouldStop) {
                            MySPUtilsName.saveSP("problemCloseVersion", version);
                            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
                            QPIDataUtil.updateVersion("problemCloseVersion", version, contentResolver);
                            // 每次循环若有问题数据都要清除
                            ops.clear();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                doHaveMoreProblems = false;
            }
        } while (doHaveMoreProblems() && !shouldStop);
        UserActionLog.out("INSPECT", "Sync", "结束：下载关闭问题");
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        return true;
    }

    /**
     * Queues problems as ordinary rows, neither closed nor first-load, with details and
     * attachments unless isLoadProblemDetail is off.
     */
    public boolean insertProblemList(
            ArrayList<BIProblem> problems, ArrayList<ContentProviderOperation> ops,String problemCategory) {
        return insertOrUpdateProblemList(problems, ops, false, false, problemCategory);
    }

    /**
     * Queues an update for each known problem and an insert for each new one, except when closed,
     * all marked synced '1'. Then, unless detail loading is off or the problems are closed,
     * fetches details for the collected ids 100 at a time into the same ops, and attachments for
     * the newly inserted detail ids 100 at a time. Attachment rows are written at once; problem
     * and detail rows only when the caller applies ops.
     */
    private boolean insertOrUpdateProblemList(
            ArrayList<BIProblem> problems, ArrayList<ContentProviderOperation> ops, boolean isClosedProblem, boolean loadProblemFirst,String problemCategory) {
        if (problems != null && problems.size() > 0) {
            // A stop before the loop returns true with nothing queued.
            if (shouldStop) {
                return true;
            }
            ArrayList<String> ids = new ArrayList<String>();
            for (BIProblem problem : problems) {
                if (shouldStop) {
                    ops.clear();
                    break;
                }
                String problemId = problem.getProblemId();
                // While loadProblemCommission runs, status '4' problems are stored but their ids
                // are not used for details or attachments.
                if(isLoadPending){
                    if(!"4".equals(problem.getStatus())){
                        ids.add(problemId);
                    }
                }else {
                    ids.add(problemId);
                }
                
                boolean isProblemExist = false;
                // When loadProblemFirst is set, only problemInsertMaps is consulted and the table
                // is not queried.
                if (loadProblemFirst) {
                    isProblemExist = problemInsertMaps.containsKey(problemId);
                } else {
                    if (problemInsertMaps.containsKey(problemId)) {
                        isProblemExist = true;
                    } else {
                        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI,
                                new String[] { "biProblemId",
                                        "biProblemSync" },
                                "biProblemId" + "=? and " + "biProblemUserId" + "=?",
                                new String[] { problemId, userId }, null);
                        if (cursor != null) {
                            isProblemExist = cursor.getCount() > 0;
                            cursor.close();
                        }
                    }
                }
                ContentValues values = problem.getInsertDBValues();
                // Unlike loadProblemsFromServer, an existing row is updated whatever its current
                // sync flag.
                values.put("biProblemSync", "1");
                if (isProblemExist) {
                    ops.add(ContentProviderOperation
                            .newUpdate(QPIPhoneProvider.BI_PROBLEM_URI)
                            .withValues(values)
                            .withSelection(
                                    "biProblemId" + "=? and " + "biProblemUserId" + "=?",
                                    new String[] { problemId, userId }).build());
                } else if (!isClosedProblem) {
                    // New ids are remembered so a repeat later in this run becomes an update.
                    problemInsertMaps.put(problemId, problemId);
                    values.put("biProblemId", problemId);
                    values.put("biProblemUserId", userId);
                    ops.add(ContentProviderOperation
                            .newInsert(QPIPhoneProvider.BI_PROBLEM_URI)
                            .withValues(values).build());
                }
            }
            if (!isLoadProblemDetail) {
                return true;
            }
            // 若是关闭问题则不需要再下载详情和下载附件
            if (isClosedProblem) {
                return true;
            }
            try {
                ArrayList<String> detailIds = null;
                // Slices of 100: 250 ids are requested as 0 to 100, 100 to 200 and 200 to 250, and
                // all returned detail ids are merged.
                int problemCount = 100;
                if (ids.size() > problemCount) {
                    detailIds = new ArrayList<String>();
                    ArrayList<String> tmpDetailIds = null;
                    int startIndex = 0;
                    int endIndex = startIndex + problemCount;
                    do {
                        if (endIndex > ids.size()) {
                            endIndex = ids.size();
                        }
                        List<String> id = ids.subList(startIndex, endIndex);
                        tmpDetailIds = loadProblemDetailFromServer(id, ops, problemCategory);
                        if (tmpDetailIds != null && tmpDetailIds.size() > 0) {
                            detailIds.addAll(tmpDetailIds);
                        }
                        if (endIndex < ids.size()) {
                            startIndex = endIndex;
                            endIndex = startIndex + problemCount;
                        } else {
                            break;
                        }
                    } while (true);
                } else {
                    detailIds = loadProblemDetailFromServer(ids, ops, problemCategory);
                }
                // Attachments use the same slice size of 100 detail ids.
                if (detailIds != null && detailIds.size() > problemCount) {
                    int startIndex = 0;
                    int endIndex = startIndex + problemCount;
                    do {
                        if (endIndex > detailIds.size()) {
                            endIndex = detailIds.size();
                        }
                        List<String> id = detailIds.subList(startIndex, endIndex);
                        loadAttachmentsFromServer(id, userId, problemCategory);
                        if (endIndex < detailIds.size()) {
                            startIndex = endIndex;
                            endIndex = startIndex + problemCount;
                        } else {
                            break;
                        }
                    } while (true);
                } else {
                    // A null detail list is passed through; loadAttachmentsFromServer then does
                    // nothing.
                    loadAttachmentsFromServer(detailIds, userId, problemCategory);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return false;
            } catch (ServerException e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }

	/**
	 * 上报用户操作
	 */
	public void uploadOperate(final String operateModule, final String operateContent) {
		// Reports a user action to the analytics tracker when the device is online, the user
		// logged in online and a user id is known; six fixed action texts map to content types '1'
		// to '6', and any other text to '0'.
		if (!PublicFunctions.isNetworkAvailable(context)) {
			return;
		}
		// isLoginOffline defaults to true, so no event is sent until a login has stored false.
		if (MySPUtilsName.getSP("isLoginOffline", true).booleanValue()) {
			return;
		}
		if (PublicFunctions.isStringNullOrEmpty(userId)) {
			return;
		}
		try {
			JSONObject object = new JSONObject();
			object.put("hint", operateContent);
			String contentType;
			switch (operateContent) {
				case "退出app":
					contentType = "1";
					break;
				case "启动app":
					contentType = "2";
					break;
				case "登录":
					contentType = "3";
					break;
				case "注销":
					contentType = "4";
					break;
				case "更新基础信息成功":
					contentType = "5";
					break;
				case "点击上传任务":
					contentType = "6";
					break;
				default:
					contentType = "0";
					break;
			}
			object.put("content_type", contentType);
			SensorsUtil.track("yxl_user_action", object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public boolean loadProblemClosedInLocal() {
		return loadProblemClosedInLocal(null);
	}

	/**
	 * 加载本地已关闭问题信息
	 */
	public boolean loadProblemClosedInLocal(String selection) {
		// Refreshes every synced local problem whose status is not '4', optionally narrowed by an
		// extra SQL condition. Ids are split by isProblemUrlNew into old-interface and
		// new-interface lists and requested 50 at a time, the old list first; new-interface
		// requests use the category '2' address. Each group is applied at once, and progress is
		// reported as a percentage.
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3897, "0%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：设置-更新已关闭问题");
		// The extra selection is appended as raw SQL after AND.
		String where = "biProblemUserId='" + userId + "' AND biProblemSync='1' AND biProblemStatus<>'4'";
		if (!PublicFunctions.isStringNullOrEmpty(selection)) {
			where += " AND " + selection;
		}
		int length = 0;
		Cursor c = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, null, null);
		ArrayList<String> problemIdLocalToIntfs = new ArrayList<>();
		ArrayList<String> problemIdLocalToKMF = new ArrayList<>();
		if (c != null) {
			length = c.getCount();
			c.moveToPosition(-1);
			while (c.moveToNext()) {
				BIProblem problem = new BIProblem();
				problem.initWithCursor(c);
				String id = problem.getProblemId();
				if (mProblemTaskUtil.isProblemUrlNew(problem)) {
					problemIdLocalToKMF.add(id);
				}else {
					problemIdLocalToIntfs.add(id);
				}
			}
			c.close();
		}
		// No matching problems reports 100% and returns true without requests.
		if(length == 0){
			if(activity != null) {
				activity.runOnUiThread(new SyncMessageDistribution(3897, "100%", null, listener));
			}
			UserActionLog.out("INSPECT", "Sync", "结束：设置-更新已关闭问题");
			return true;
		}
		int section = 0;
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		// Old-interface problems are fetched first, then the new-interface ones, 50 ids per request
		for(int i =0 ;i<length;){
			// With 70 old and 30 new ids the groups are old 0 to 50, old 50 to 70, then section
			// resets to 0 for new 0 to 30, and i goes 50, 70, 100. The rate uses end within the
			// current list, so the reports are 50%, 70% and finally 30%.
			boolean isKMF = i >= problemIdLocalToIntfs.size();
			int end = section + 50;
			if(!isKMF && end > problemIdLocalToIntfs.size()){
				end = problemIdLocalToIntfs.size();
			}else if(isKMF &&end > problemIdLocalToKMF.size()){
				end = problemIdLocalToKMF.size();
			}
			String taskTypeUrlHead = "https://api.service.example/mkf/rest/houseInfo/getQuestionTaskList?quesTaskId=";
			String url;
			if(!isKMF){
				url = taskTypeUrlHead + PublicFunctions.getFilterString(problemIdLocalToIntfs.subList(section, end));
			}else{
				url = taskTypeUrlHead + PublicFunctions.getFilterString(problemIdLocalToKMF.subList(section, end));
				BIProblem biProblem = new BIProblem();
				biProblem.setProblemCategory("2");
				url = mProblemTaskUtil.getProblemUrl(biProblem, url);
			}
			ArrayList<BIProblem> biDetailInfoList;
			try {
				InputStream problemInputStream = HttpUtil.getUrlData(url);
				biDetailInfoList = JsonUtils.getBIProblems(problemInputStream);
				if (problemInputStream != null) {
					problemInputStream.close();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return false;
			} catch (URISyntaxException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// New-interface problems are inserted with category '2' so their details use the
			// matching address; old ones get no category.
			String category = null;
			if(isKMF){
				category = "2";
			}
			if (!insertProblemList(biDetailInfoList, operations, category)) {
				return false;
			}
			try {
				if (!shouldStop) {
					contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			} catch (OperationApplicationException e) {
				e.printStackTrace();
				return false;
			}
			// Cleared after every group, so each group's batch holds only its own operations.
			operations.clear();
			i += end - section;
			if(i == problemIdLocalToIntfs.size()){
				section = 0;
			}else{
				section = end;
			}
			if (activity != null) {
				int rate = end * 100 / length;
				activity.runOnUiThread(new SyncMessageDistribution(3897, rate + "%", null, listener));
			}
		}
		UserActionLog.out("INSPECT", "Sync", "结束：设置-更新已关闭问题");
		return true;
	}

	/**
	 * 从服务器下载项目配置信息
	 */
	public boolean loadProjectConfig() {
		// Loads the three project configuration types in order and stops at the first failure.
		UserActionLog.out("INSPECT", "Sync", "开始：下载项目配置");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3904, "0%", null, listener));
		}
		if (!loadProjectConfig(QPITableCollumns.PROJECT_CONFIG_DELIVERY_GUID)) {
			return false;
		}
		if (!loadProjectConfig(QPITableCollumns.PROJECT_CONFIG_DELIVERY_RECORD)) {
			return false;
		}
		if (!loadProjectConfig(QPITableCollumns.PROJECT_CONFIG_SETTING)) {
			return false;
		}
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3904, "100%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载项目配置");
		return true;
	}

	/**
	 * 下载项目配置信息
	 */
	public boolean loadProjectConfig(String type) {
		// Replaces the user's rows of one dictionary type in the project-config table; the delete
		// and the inserts run in one batch. A JSON error is only logged, so the delete still runs
		// with whatever rows parsed before it; a request error returns false and changes nothing.
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		ArrayList<ProjectConfig> projectConfigList = new ArrayList<>();
		try {
			Map<String, String> parameterMap = new HashMap<>();
			parameterMap.put("dictCode", type);
			parameterMap.put("userId", userId);
			String urlString = "https://api.service.example/mkf/rest/dictDetailInfo/getProjectDictDetailByDictCodeJson";
			InputStream inputStream = HttpUtil.submitToServer(urlString, parameterMap);
			String jsonStr = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
			if (inputStream != null) {
				inputStream.close();
			}
			if (!PublicFunctions.isStringNullOrEmpty(jsonStr)) {
				JSONObject json = new JSONObject(jsonStr);
				JSONArray dataJsonArr = json.optJSONArray("data");
				if (null != dataJsonArr && dataJsonArr.length() > 0) {
					for (int i = 0; i < dataJsonArr.length(); i++) {
						ProjectConfig projectConfig = new ProjectConfig();
						projectConfig.initWithJson(dataJsonArr.getString(i));
						projectConfigList.add(projectConfig);
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The type and user are written into the delete's SQL text.
		String where = "userId='" + userId + "' AND " + QPITableCollumns.CN_DICT_DETAIL_TYPE + "='" + type + "'";
		ContentProviderOperation operation = ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withSelection(where, null).build();
		operations.add(operation);
		for (ProjectConfig config : projectConfigList) {
			if (shouldStop) {
				operations.removeAll(operations);
				break;
			}
			// Entries without a detail id are skipped.
			String id = config.getDetailId();
			if (PublicFunctions.isStringNullOrEmpty(id)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(QPITableCollumns.CN_DICT_DETAIL_ID, id);
			values.put(QPITableCollumns.CN_DICT_DETAIL_NAME, config.getDetailName());
			values.put(QPITableCollumns.CN_DICT_DETAIL_CODE, config.getDetailCode());
			values.put("projectId", config.getProjectId());
			values.put("projectName", config.getProjectName());
			values.put(QPITableCollumns.CN_DICT_DETAIL_TYPE, type);
			values.put("userId", userId);
			operation = ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withValues(values).build();
			operations.add(operation);
		}
		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 下载请求来源
	 */
	public boolean loadTaskSource() {
		// Loads the task-source dictionary through loadSetting, reporting 0% and 100% around it.
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载请求来源");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3905, "0%", null, listener));
		}
		result = loadSetting(QPITableCollumns.SETTING_TASK_SOURCE);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3905, "100%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载请求来源");
		return result;
	}

	/**
	 * 下载关闭原因
	 */
	public boolean loadCloseReason() {
		// Loads the close-reason dictionary through loadSetting with progress messages.
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载关闭原因");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3906, "0%", null, listener));
		}
		result = loadSetting(QPITableCollumns.SETTING_CLOSE_REASON);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3906, "100%", null,listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载关闭原因");
		return result;
	}

	/**
	 * 下载拒绝原因
	 */
	public boolean loadRefuseReason() {
		// Loads the refusal-reason dictionary through loadSetting without progress messages.
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载拒绝原因");
		result = loadSetting(QPITableCollumns.SETTING_REFUSE_REASON);
		UserActionLog.out("INSPECT", "Sync", "结束：下载拒绝原因");
		return result;
	}

	/**
	 * 下载投诉级别
	 */
	public boolean loadComplaintLevel() {
		// Loads the complaint-level dictionary through loadSetting with progress messages.
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载投诉级别");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3909, "0%", null, listener));
		}
		result = loadSetting(QPITableCollumns.SETTING_COMPLAINT_LEVEL);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3909, "100%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载投诉级别");
		return result;
	}

	/**
	 * 下载责任部门
	 */
	public boolean loadResponsibilityDepart() {
		// Loads the responsibility-department dictionary through loadSetting with progress
		// messages.
		boolean result;
		UserActionLog.out("INSPECT", "Sync", "开始：下载责任部门");
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3907, "0%", null, listener));
		}
		result = loadSetting(QPITableCollumns.SETTING_RESPONSIBILITY_DEPART);
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3907, "100%", null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载责任部门");
		return result;
	}

	/**
	 * 从服务端下载设置信息
	 */
	public boolean loadSetting(String type) {
		// Replaces the user's rows of one dictionary type, read from the XML dictionary service,
		// in the same table as the project configs. An empty or missing list still deletes the old
		// rows; any exception during the request returns false before anything changes.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ArrayList<Dictionary> dictionaryList = new ArrayList<>();
		try {
			Map<String, String> parameterMap = new HashMap<>();
			parameterMap.put("dictCode", type);
			parameterMap.put("userId", userId);
			// The type is passed in the query string of the request.
			String url = "https://api.service.example/mkf/sync_SyncCommonData_getDictDetailInfoTI.do?dictCode=" + type;
			XMLParseTool parseTool = new XMLParseTool();
			ArrayList<Dictionary> parsedList = parseTool.getDictionaryList(XmlParseTool.getUrlData(url, false));
			if (parsedList != null && parsedList.size() > 0) {
				dictionaryList = parsedList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String where = "userId='" + userId + "' AND " + QPITableCollumns.CN_DICT_DETAIL_TYPE + "='" + type + "'";
		ContentProviderOperation operation = ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withSelection(where, null).build();
		operations.add(operation);
		for (Dictionary dictionary : dictionaryList) {
			if (shouldStop) {
				operations.removeAll(operations);
				break;
			}
			String id = dictionary.getId();
			if (PublicFunctions.isStringNullOrEmpty(id)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(QPITableCollumns.CN_DICT_DETAIL_ID, id);
			values.put(QPITableCollumns.CN_DICT_DETAIL_NAME, dictionary.getName());
			values.put(QPITableCollumns.CN_DICT_DETAIL_CODE, dictionary.getCode());
			values.put(QPITableCollumns.CN_DICT_DETAIL_TYPE, type);
			values.put("userId", userId);
			operation = ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withValues(values).build();
			operations.add(operation);
		}
		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 加载回复超时时间设置
	 */
	public boolean loadReplyTimeSetting() {
		// Stores the reply time limit as one dictionary row whose code is the response's data
		// field; id and name are left unset and pass through getDefaultIfEmpty. The old row is
		// deleted in the same batch.
		String type = QPITableCollumns.SETTING_REPLY_TIME;
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(3908, null, null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载答复客户时限配置");
		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		ArrayList<Dictionary> dictionaryList = new ArrayList<>();
		try {
			String urlStr = "https://api.service.example/mkf/rest/baseDataInfo/getReplyTimeSetting";
			InputStream inputStream = HttpUtil.getUrlData(urlStr);
			if (inputStream != null) {
				String jsonStr = new String(JsonUtils.readInputStream(inputStream));
				if (!PublicFunctions.isStringNullOrEmpty(jsonStr)) {
					JSONObject obj = new JSONObject(jsonStr);
					Dictionary dictionary = new Dictionary();
					// A missing data field gives an empty code, and the row is still written.
					dictionary.setCode(obj.optString("data"));
					dictionaryList.add(dictionary);
				}
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String where = "userId='" + userId + "' AND " + QPITableCollumns.CN_DICT_DETAIL_TYPE + "='" + type + "'";
		ContentProviderOperation operation = ContentProviderOperation.newDelete(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withSelection(where, null).build();
		operations.add(operation);
		for (Dictionary dictionary : dictionaryList) {
			if (shouldStop) {
				operations.removeAll(operations);
				break;
			}
			ContentValues values = new ContentValues();
			values.put(QPITableCollumns.CN_DICT_DETAIL_ID, PublicFunctions.getDefaultIfEmpty(dictionary.getId()));
			values.put(QPITableCollumns.CN_DICT_DETAIL_NAME, PublicFunctions.getDefaultIfEmpty(dictionary.getName()));
			values.put(QPITableCollumns.CN_DICT_DETAIL_CODE, PublicFunctions.getDefaultIfEmpty(dictionary.getCode()));
			values.put(QPITableCollumns.CN_DICT_DETAIL_TYPE, type);
			values.put("userId", userId);
			operation = ContentProviderOperation.newInsert(QPIPhoneProvider.BI_PROJECT_CONFIG_URI).withValues(values).build();
			operations.add(operation);
		}
		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载答复客户时限配置");
		return true;
	}

	/**
	 * Fetches the whole check list, 1,000 items per page from page 1, until the collected count
	 * reaches the server's totalCount, then replaces the user's rows in one batch. A totalCount of
	 * 2,300 takes three pages.
	 */
	public boolean loadCheckList() {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3910, null, null,
					listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载查验清单");
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int total = 0, pageTotal = 1;

		ArrayList<BICheckItem> checkListArray = new ArrayList<BICheckItem>();
		try {
			// Fetch page after page until the server's totalCount is reached
			do {
				// total starts each pass at the current count, so a failed or non-200 page leaves
				// count equal to total and ends the loop.
				total = checkListArray.size();
				Map<String, String> params = new HashMap<String, String>();
				params.put("startIndex", "" + pageTotal);
				params.put("pageSize", "1000");
				InputStream is = HttpUtil
						.submitToServer(
								"https://crm.example/mkf/rest/acceptStandardInfo/getAcceptStandardInfos",
								params);
				String jsonstr = null;
				if (is != null) {
					jsonstr = new String(JsonUtils.readInputStream(is));
					is.close();
				}
				if (!(PublicFunctions.isStringNullOrEmpty(jsonstr))) {
					BaseHttpResult checkListResult = new BaseHttpResult();
					checkListResult.initWithJson(jsonstr);
					// Only a result code of '200' adds items and updates total.
					if ("200".equals(checkListResult.getResultCode())) {
						JSONObject jobject = new JSONObject(jsonstr);
						total = jobject.optInt("totalCount");
						JSONArray infoArray = jobject.optJSONArray("data");
						if (infoArray != null) {
							for (int i = 0; i < infoArray.length(); i++) {
								JSONObject info = infoArray.getJSONObject(i);
								BICheckItem checkItem = new BICheckItem()
										.initWithJson(info.toString());
								checkListArray.add(checkItem);
							}
						}
					}
				}
				pageTotal++;
			} while (checkListArray.size() < total);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// The delete and inserts share one batch, so a failed apply leaves the old list.
		String whereClauseCheckList = "userId"
				+ "=?";
		ops.add(ContentProviderOperation
				.newDelete(QPIPhoneProvider.BI_CHECK_LIST_URI)
				.withSelection(whereClauseCheckList,
						new String[] { String.valueOf(userId) }).build());

		for (BICheckItem checkItem : checkListArray) {
			if (shouldStop) {
				ops.removeAll(ops);
				break;
			}
			ContentValues values = checkItem.getInsertDBValues();
			values.put("userId", userId);
			ops.add(ContentProviderOperation
					.newInsert(QPIPhoneProvider.BI_CHECK_LIST_URI)
					.withValues(values).build());
		}

		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载查验清单");
		return true;
	}

	/**
	 * Pages check results for a task, building and category the same way, then updates or inserts
	 * one row per task and room, marked synced, in one batch.
	 */
	public boolean loadCheckResult(String problemCategory, String taskId,
			String buildingId) {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3911, null, null,
					listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载查验清单结果");
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int total = 0, pageTotal = 1;
		ArrayList<BICheckResult> checkListArray = new ArrayList<BICheckResult>();
		try {
			do {
				total = checkListArray.size();

				Map<String, String> params = new HashMap<String, String>();
				params.put("checkTaskId", taskId);
				params.put("buildingId", buildingId);
				params.put("checkCategory", problemCategory);
				params.put("startIndex", "" + pageTotal);
				params.put("pageSize", "1000");
				InputStream is = HttpUtil
						.submitToServer(
								"https://crm.example/mkf/rest/buildCheckRecordInfo/getCheckStandard",
								params);
				if (is != null) {
					String jsonstr = new String(JsonUtils.readInputStream(is));
					if (!(PublicFunctions.isStringNullOrEmpty(jsonstr))) {
						BaseHttpResult checkListResult = new BaseHttpResult();
						checkListResult.initWithJson(jsonstr);
						if ("200".equals(checkListResult.getResultCode())) {

							JSONObject jobject = new JSONObject(jsonstr);
							total = jobject.optInt("totalCount");
							JSONArray infoArray = jobject.optJSONArray("data");

							if (infoArray != null) {
								for (int i = 0; i < infoArray.length(); i++) {
									JSONObject info = infoArray.getJSONObject(i);
									BICheckResult checkResultItem = new BICheckResult()
											.initWithJson(info.toString());
									checkListArray.add(checkResultItem);
								}
							}
						}
					}
					is.close();
				}
				pageTotal++;
			} while (checkListArray.size() < total);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		for (BICheckResult checkResultItem : checkListArray) {
			if (shouldStop) {
				ops.removeAll(ops);
				break;
			}
			String whereClause = "taskId"
					+ "=?"
					+ " AND "
					+ "biApartmentId"
					+ "=?"
					+ " AND "
					+ "userId"
					+ "=?";
			String[] whereArgs = new String[] {
					String.valueOf(checkResultItem.getCheckTaskId()),
					String.valueOf(checkResultItem.getRoomId()),
					String.valueOf(userId) };
			ContentValues values = checkResultItem.getInsertDBValues();
			values.put("sync", "1");
			values.put("userId", userId);

			// Existence is checked through the application-wide context's resolver.
			boolean exist = false;

			// Update the local row if it already exists, otherwise insert it
			Cursor cursor = QPIApplication.context.getContentResolver().query(
					QPIPhoneProvider.BI_CHECK_RESULT_URI, null, whereClause,
					whereArgs, null);
			if (cursor != null) {
				exist = cursor.getCount() > 0;
				cursor.close();
			}

			if (exist) {
				ops.add(ContentProviderOperation
						.newUpdate(QPIPhoneProvider.BI_CHECK_RESULT_URI)
						.withValues(values).withSelection(whereClause, whereArgs)
						.build());
			} else {
				ops.add(ContentProviderOperation
						.newInsert(QPIPhoneProvider.BI_CHECK_RESULT_URI)
						.withValues(values).build());
			}

		}

		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载查验清单结果");
		return true;
	}

	/**
	 * Repeats submitCheckResult until nothing is pending or a stop is requested. A non-empty error
	 * code returns that code at once; success returns an empty EbeiErrorCode.
	 */
	public EbeiErrorCode submitCheckResultToServer() {
		UserActionLog.out("INSPECT", "Sync", "开始：上传查验清单结果");
		EbeiErrorCode code;
		do {
			code = submitCheckResult();
			// A null code means nothing was pending; an empty error code means the batch
			// succeeded.
			if (null != code
					&& !PublicFunctions.isStringNullOrEmpty(code.getErrorCode())) {
				return code;
			}
		} while (!isCheckResultSubmitionFinished && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "结束：上传查验清单结果");
		return new EbeiErrorCode();
	}

	private EbeiErrorCode submitCheckResult() {
		return submitCheckResult(null, null, null);
	}

	/**
	 * Selects unsynced results in ID order with optional task, room and category filters and
	 * uploads them as one batch. Returns null when nothing is pending, which also marks the upload
	 * finished.
	 */
	public EbeiErrorCode submitCheckResult(String taskId, String roomId,
			String problemCategory) {
		String where = "userId" + "=?"
				+ " and " + "sync" + "='0'";
		List<String> whereArgs = new ArrayList<String>();
		whereArgs.add(String.valueOf(userId));

		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			where += " AND " + "taskId" + "=? ";
			whereArgs.add(taskId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(roomId)) {
			where += " AND " + "biApartmentId"
					+ "=? ";
			whereArgs.add(roomId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
			where += " AND "
					+ "biProblemCategory"
					+ "=? ";
			whereArgs.add(problemCategory);
		}
		List<BICheckResult> itemList = new ArrayList<BICheckResult>();
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.BI_CHECK_RESULT_URI, null, where,
				whereArgs.toArray(new String[whereArgs.size()]),
				"ID" + " ASC");
		if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && !shouldStop) {
				BICheckResult item = new BICheckResult();
				item.initWithCursor(cursor);
				itemList.add(item);
				cursor.moveToNext();
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		if (itemList.size() < 1) {
			isCheckResultSubmitionFinished = true;
			return null;
		}
		return submitCheckResult(itemList);
	}

	/**
	 * Sends one result through the batch path, so it resets SYNC_FLAG and replaces the latch.
	 */
	public EbeiErrorCode submitCheckResult(BICheckResult item) {
		List<BICheckResult> itemList = new ArrayList<BICheckResult>();
		itemList.add(item);
		return submitCheckResult(itemList);
	}

	public EbeiErrorCode submitCheckResult(List<BICheckResult> itemList) {
		// Sends every result on SYNC_THREAD_POOL and waits. A '200' reply marks that task and room
		// synced; any other reply stores its description in the shared code object, where the last
		// writer wins. After the batch, failure sets error code '-1', with a default message when
		// none came back, and success sets an empty code.
		final EbeiErrorCode code = new EbeiErrorCode();
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3912, null, null,
					listener));
		}
		SYNC_FLAG.set(true);
		downLatch = new CountDownLatch(itemList.size());
		for (final BICheckResult item : itemList) {
			final Map<String, String> valuePair = new HashMap<String, String>();
			valuePair.put("checkTaskId", item.getCheckTaskId());
			valuePair.put("roomId", item.getRoomId());
			valuePair.put("checkCategory", item.getCheckCategory());
			valuePair.put("jsonData", item.getJsonData());
			valuePair.put("checkUserId", item.getCheckUserId());
			valuePair.put("checkUserName", item.getCheckUserName());
			valuePair.put("uploadDate", item.getUploadDate());
			QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
				@Override
				public void run() {
					boolean tag = false;
					try {
						BIProblem bi = new BIProblem();
						bi.setProblemCategory(item.getCheckCategory());
						InputStream is = HttpUtil
								.submitToServer(
										mProblemTaskUtil
												.getProblemUrl(
														bi,
														"https://crm.example/mkf/rest/buildCheckRecordInfo/uploadCheckStandard"),
										valuePair);
						String jsonstr = null;
						if (is != null) {
							jsonstr = new String(JsonUtils.readInputStream(is));
							is.close();
						}
						if (!PublicFunctions.isStringNullOrEmpty(jsonstr)) {
							BaseHttpResult baseHttpResult = new BaseHttpResult();
							baseHttpResult.initWithJson(jsonstr);
							// Only '200' counts as success; an empty reply or an exception leaves
							// tag false.
							if ("200".equals(baseHttpResult.getResultCode())) {
								tag = true;
								String whereClause = "taskId"
										+ "=?"
										+ " and "
										+ "biApartmentId"
										+ "=?"
										+ " and "
										+ "userId"
										+ "=?";
								String[] whereArgs = new String[] {
										String.valueOf(item.getCheckTaskId()),
										String.valueOf(item.getRoomId()),
										String.valueOf(userId) };
								ContentValues values = new ContentValues();
								values.put("sync",
										"1");
								contentResolver.update(
										QPIPhoneProvider.BI_CHECK_RESULT_URI,
										values, whereClause, whereArgs);
							} else {
								code.setErrorMsg(baseHttpResult.getResultDesc());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (SYNC_FLAG.get()) {
						SYNC_FLAG.set(tag);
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
		// A failed batch raises the counter, which is then positive, so the upload stays
		// unfinished.
		if (!SYNC_FLAG.get()) {
			submitCheckResultRetryTimes++;
			if (submitCheckResultRetryTimes > 0) {
				isCheckResultSubmitionFinished = false;
			} else {
				isCheckResultSubmitionFinished = true;
			}
			if (PublicFunctions.isStringNullOrEmpty(code.getErrorMsg())) {
				code.setErrorMsg(context.getString(
						R.string.sync_upload_x_failure,
						context.getString(R.string.check_list_result)));
			}
			code.setErrorCode("-1");
		} else {
			code.setErrorCode("");
			isCheckResultSubmitionFinished = true;
		}
		return code;
	}

	/**
	 * Same loop as submitCheckResultToServer for acceptance results.
	 */
	public EbeiErrorCode submitAcceptanceResultToServer() {
		UserActionLog.out("INSPECT", "Sync", "开始：上传验收标准结果");
		EbeiErrorCode code;
		do {
			code = submitAcceptanceResult();
			if (null != code
					&& !PublicFunctions.isStringNullOrEmpty(code.getErrorCode())) {
				return code;
			}
		} while (!isAcceptanceResultSubmitionFinished && !shouldStop);
		UserActionLog.out("INSPECT", "Sync", "结束：上传验收标准结果");
		return new EbeiErrorCode();
	}

	private EbeiErrorCode submitAcceptanceResult() {
		return submitAcceptanceResult(null, null, null);
	}

	/**
	 * Selects unsynced acceptance results in ID order with the optional filters; returns null when
	 * none are pending.
	 */
	public EbeiErrorCode submitAcceptanceResult(String taskId, String roomId,
			String problemCategory) {
		String where = "userId" + "=?"
				+ " and " + "sync" + "='0'";
		List<String> whereArgs = new ArrayList<String>();
		whereArgs.add(String.valueOf(userId));

		if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
			where += " AND " + "taskId" + "=? ";
			whereArgs.add(taskId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(roomId)) {
			where += " AND " + "biApartmentId"
					+ "=? ";
			whereArgs.add(roomId);
		}
		if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
			where += " AND "
					+ "biProblemCategory"
					+ "=? ";
			whereArgs.add(problemCategory);
		}
		List<BIAcceptanceResult> itemList = new ArrayList<BIAcceptanceResult>();
		Cursor cursor = contentResolver.query(
				QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, null, where,
				whereArgs.toArray(new String[whereArgs.size()]),
				"ID" + " ASC");
		if (null != cursor && !cursor.isClosed() && cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast() && !shouldStop) {
				BIAcceptanceResult item = new BIAcceptanceResult();
				item.initWithCursor(cursor);
				itemList.add(item);
				cursor.moveToNext();
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		if (itemList.size() < 1) {
			isAcceptanceResultSubmitionFinished = true;
			return null;
		}
		return submitAcceptanceResult(itemList);
	}

	public EbeiErrorCode submitAcceptanceResult(BIAcceptanceResult item) {
		List<BIAcceptanceResult> itemList = new ArrayList<BIAcceptanceResult>();
		itemList.add(item);
		return submitAcceptanceResult(itemList);
	}

	/**
	 * Same flow as the check-result batch, posting acceptance results to their own address and
	 * marking the acceptance table.
	 */
	public EbeiErrorCode submitAcceptanceResult(List<BIAcceptanceResult> itemList) {
		final EbeiErrorCode code = new EbeiErrorCode();
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3913, null,
					null, listener));
		}
		SYNC_FLAG.set(true);
		downLatch = new CountDownLatch(itemList.size());
		for (final BIAcceptanceResult item : itemList) {
			final Map<String, String> valuePair = new HashMap<String, String>();
			valuePair.put("checkTaskId", item.getCheckTaskId());
			valuePair.put("roomId", item.getRoomId());
			valuePair.put("checkCategory", item.getCheckCategory());
			valuePair.put("jsonData", item.getJsonData());
			valuePair.put("checkUserId", item.getCheckUserId());
			valuePair.put("checkUserName", item.getCheckUserName());
			valuePair.put("uploadDate", item.getUploadDate());
			QPIThreadPool.SYNC_THREAD_POOL.execute(new Runnable() {
				@Override
				public void run() {
					boolean tag = false;
					try {
						BIProblem bi = new BIProblem();
						bi.setProblemCategory(item.getCheckCategory());
						InputStream is = HttpUtil
								.submitToServer(
										mProblemTaskUtil
												.getProblemUrl(
														bi,
														"https://crm.example/mkf/rest/buildCheckRecordInfo/uploadAcceptStandard"),
										valuePair);
						String jsonstr = null;
						if (is != null) {
							jsonstr = new String(JsonUtils.readInputStream(is));
							is.close();
						}
						if (!PublicFunctions.isStringNullOrEmpty(jsonstr)) {
							BaseHttpResult baseHttpResult = new BaseHttpResult();
							baseHttpResult.initWithJson(jsonstr);
							if ("200".equals(baseHttpResult.getResultCode())) {
								tag = true;
								String whereClause = "taskId"
										+ "=?"
										+ " and "
										+ "biApartmentId"
										+ "=?"
										+ " and "
										+ "userId"
										+ "=?";
								String[] whereArgs = new String[] {
										String.valueOf(item.getCheckTaskId()),
										String.valueOf(item.getRoomId()),
										String.valueOf(userId) };
								ContentValues values = new ContentValues();
								values.put("sync",
										"1");
								contentResolver.update(
										QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI,
										values, whereClause, whereArgs);
							} else {
								code.setErrorMsg(baseHttpResult.getResultDesc());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (SYNC_FLAG.get()) {
						SYNC_FLAG.set(tag);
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
			submitAcceptanceResultRetryTimes++;
			if (submitAcceptanceResultRetryTimes > 0) {
				isAcceptanceResultSubmitionFinished = false;
			} else {
				isAcceptanceResultSubmitionFinished = true;
			}
			if (PublicFunctions.isStringNullOrEmpty(code.getErrorMsg())) {
				code.setErrorMsg(context.getString(
						R.string.sync_upload_x_failure,
						context.getString(R.string.acceptance_list_result)));
			}
			code.setErrorCode("-1");
		} else {
			code.setErrorCode("");
			isAcceptanceResultSubmitionFinished = true;
		}
		return code;
	}

	/**
	 * Fetches the questionnaire with id '155', keeps only subjects of type '2' or '3', and
	 * replaces the user's rows in one batch.
	 */
	public boolean loadSatisfactionDegree() {
		if (activity != null) {
			activity.runOnUiThread(new SyncMessageDistribution(
					3920, null,
					null, listener));
		}
		UserActionLog.out("INSPECT", "Sync", "开始：下载复查评价");
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ArrayList<SatisfyInfo> itemArray = new ArrayList<SatisfyInfo>();

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", "155");
			InputStream is = HttpUtil.getUrlData(
					QPIConstants.GET_SATISFY_INFO, params);
			String jsonstr = null;
			if (is != null) {
				jsonstr = new String(JsonUtils.readInputStream(is));
				is.close();
			}
			if (!PublicFunctions.isStringNullOrEmpty(jsonstr)) {
				BaseHttpResult tmpResult = new BaseHttpResult();
				tmpResult.initWithJson(jsonstr);
				// Without a data object or subject list, nothing is kept, and the delete below
				// still clears the old rows.
				if ("200".equals(tmpResult
						.getResultCode())) {
					JSONArray infoArray = null;
					JSONObject jobject = new JSONObject(jsonstr);
					JSONObject item = jobject.optJSONObject("data");
					if (item == null) {
						infoArray = null;
					} else {
						infoArray = item.optJSONArray("subjectsList");
					}
					if (infoArray != null) {
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject info = infoArray.getJSONObject(i);
							SatisfyInfo satis = new SatisfyInfo();
							satis.initWithJson(info.toString());
							if ("2".equals(satis.getType())
									|| "3".equals(satis.getType())) {
								itemArray.add(satis);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		String whereClause = "userId" + "=?";
		ops.add(ContentProviderOperation
				.newDelete(
						QPIPhoneProvider.BI_SATISFACTION_DEGEE_URI)
				.withSelection(whereClause,
						new String[] { String.valueOf(userId) }).build());

		for (SatisfyInfo satisfyInfo : itemArray) {
			if (shouldStop) {
				ops.removeAll(ops);
				break;
			}
			ContentValues values = satisfyInfo.getInsertDBValues();
			values.put("userId", userId);
			ops.add(ContentProviderOperation
					.newInsert(
							QPIPhoneProvider.BI_SATISFACTION_DEGEE_URI)
					.withValues(values).build());
		}
		try {
			if (!shouldStop) {
				contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			return false;
		}
		UserActionLog.out("INSPECT", "Sync", "结束：下载复查评价");
		return true;
	}

    /**
     * Repeats submitEvaluateRecord until no unsynced evaluation remains or a stop is requested,
     * returning the first failure code.
     */
    public EbeiErrorCode submitEvaluateRecordToServer() {
        UserActionLog.out("INSPECT", "Sync", "开始：上传评价问题");
        do {
            EbeiErrorCode evaluateErrorCode = submitEvaluateRecord();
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

    /**
     * Selects the user's unsynced evaluations in ID order; null when none are pending, which marks
     * the upload finished.
     */
    public EbeiErrorCode submitEvaluateRecord() {
        String whereClause = QPITableCollumns.CN_DB_USER_ID + "='" + userId + "' and sync='0'";
        List<BIEvaluateRecord> biEvaluateRecordList = new ArrayList<BIEvaluateRecord>();
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_EVALUATE_RECORD_URI, null, whereClause, null,
                "ID ASC");
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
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
        if (biEvaluateRecordList.size() < 1) {
            isEvaluateRecordSubmitionFinished = true;
            return null;
        }
        return submitEvaluateRecord(biEvaluateRecordList);
    }


    /**
     * Sends one record through the batch path.
     */
    public EbeiErrorCode submitEvaluateRecord(final BIEvaluateRecord item) {
        List<BIEvaluateRecord> list = new ArrayList<>();
        list.add(item);
        return submitEvaluateRecord(list);
    }

    /**
     * Sends each evaluation on SYNC_THREAD_POOL and waits; a '200' reply writes sync '1' through
     * the record's insertOrUpdate, any other reply stores its description. The failure handling
     * matches the other record uploads: code '-1' with a default message, or an empty code on
     * success.
     */
    public EbeiErrorCode submitEvaluateRecord(final List<BIEvaluateRecord> items) {
        final EbeiErrorCode errorCode = new EbeiErrorCode();
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3921, null, null, listener));
        }

        SYNC_FLAG.set(true);
        int taskSize = items.size();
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
                        // The record's category picks the address through getProblemUrl.
                        problem.setProblemCategory(item.getBiProblemCategory());
                        String url = mProblemTaskUtil.getProblemUrl(problem,
                                "https://api.backend.example/mkf/rest/syncTaskInfo/saveQuestionnaireBuilderAndhandle");
                        InputStream is = HttpUtil.submitToServer(url, valuePair);
                        if (is != null) {
                            result = new String(JsonUtils.readInputStream(is));
                            is.close();
                        }
                        if (!PublicFunctions.isStringNullOrEmpty(result)) {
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
            submitEvaluateRecordRetryTimes++;
            if (submitEvaluateRecordRetryTimes > 0) {
                isEvaluateRecordSubmitionFinished = false;
            } else {
                isEvaluateRecordSubmitionFinished = true;
            }
            if (PublicFunctions.isStringNullOrEmpty(errorCode.getErrorMsg())) {
                errorCode.setErrorMsg(context.getString(R.string.sync_upload_x_failure, context.getString(R.string.problem_evaluate)));
            }
            errorCode.setErrorCode("-1");// failure
        } else {
            errorCode.setErrorCode("");// successful
            isEvaluateRecordSubmitionFinished = true;
        }
        return errorCode;
    }

    /**
     * Repeats submitPatrolRecord until none are pending or a stop is requested, returning the
     * first failure code.
     */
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

    /**
     * Selects the user's unsynced patrol records in ID order; null when none are pending.
     */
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

    /**
     * Sends each patrol record as JSON on SYNC_THREAD_POOL; a '200' reply marks it synced, and the
     * failure handling matches the evaluation upload.
     */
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
            // taskFiles is sent only when the record has files.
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

    /**
     * Repeats submitMeterRecord until none are pending or a stop is requested, returning the first
     * failure code.
     */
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

    /**
     * Selects the user's unsynced meter records in ID order; null when none are pending.
     */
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

    /**
     * Sends each meter record through MeterReadeNet and waits for every callback; success marks
     * the record synced, failure stores a fixed message, and the batch result is reported like the
     * other record uploads.
     */
    public EbeiErrorCode submitMeterRecordNew(final List<BIMeterRecord> items) {
        final EbeiErrorCode errorCode = new EbeiErrorCode();
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3923, null, null, listener));
        }

        SYNC_FLAG.set(true);
        int taskSize = items.size();
        downLatch = new CountDownLatch(taskSize);
        for (BIMeterRecord item : items) {
            MeterReadeNet.putMeterReade(item, new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean aBoolean) {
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
     * Delegates to submitMeterRecordNew.
     */
    public EbeiErrorCode submitMeterRecord(final List<BIMeterRecord> items) {
        return submitMeterRecordNew(items);
    }

    /**
     * Returns the stored version for a key: the plain key without buildings, key_id_building for
     * one building, and for several the smallest stored version by string order, so the next
     * request covers every building. For 'b1,b2' with stored versions 'v5' and 'v3' it returns
     * 'v3'.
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
     * Writes newVersion under the plain key without buildings, or under key_id_building for each
     * comma-separated building.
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

    /**
     * Sets the problem paging flag that several loaders share.
     */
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

    /**
     * Lets a caller reset the finished flag before another run; the retry counters have their own
     * setters.
     */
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

    /**
     * Requests a stop; running loops notice shouldStop at their next check. The flag is never
     * cleared, so this instance stays stopped.
     */
    @Override
    public void syncStop() {
        shouldStop = true;
        super.syncStop();
    }

    /**
     * Clears syncAttach on the shared uploader only; shouldStop is left as it is.
     */
    @Override
    public void syncStopAttach() {
        uploadFileByUUID.syncAttach = false;
    }
}
