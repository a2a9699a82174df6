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

/**
 * 数据同步工具类
 */
public class BISync extends SyncInterface {
    CountDownLatch downLatch;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private Context context = null;
    private ContentResolver contentResolver = null;
    private Activity activity = null;
    private XmlParseTool xmlParseTool = null;
    private ArrayList<String> taskInsertIds = null;
    private HashMap<String, String> problemInsertMaps = null;
    private ArrayList<String> problemUnuploadIds = null;
    private ArrayList<String> problemDetailInsertIds = null;
    private ArrayList<String> problemDetailUnuploadIds = null;
    private ArrayList<String> attachmentInsertIDs = null;
    private ArrayList<String> apartmentInsertIDs = null;
    private ArrayList<String> houseTypeInsertIDs = null;
    private ArrayList<String> houseCoordinateInsertIDs = null;
    private ArrayList<String> houseTypeImageInsertIDs = null;
    private ArrayList<String> constructScopeInsertIds = null;
    private boolean doHaveMoreTasks = true;
    private int loadTaskRetryTimes = 0;
    private boolean doHaveMoreHouseTypes = true;
    private int loadHouseTypeRetryTimes = 0;
    private boolean doHaveMoreHouseCoordinats = true;
    private int loadHouseTypeCoordinateTimes = 0;
    private boolean doHaveMoreProblems = true;
    private int loadProblemRetryTimes = 0;
    private boolean doHaveMoreProblemTypes = true;
    private Map<String, String> problemTypeInsertIdMap = null;
    private int loadProblemTypeRetryTimes = 0;
    private boolean isProblemTypeFirstLoad = false;
    private boolean doHaveMoreAccountabilityUnit = true;
    private int loadAccountabilityRetryTimes = 0;
    private ArrayList<String> accountabilityUnitInsertIds = null;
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
    private boolean shouldStop = false;
    private boolean isLoadPending = false;
    AtomicBoolean SYNC_FLAG = new AtomicBoolean(true);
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
    private int submitProblemDetailRetryTimes = 0;
    private String problemCategory;

    public void setIsLoadProblemDetail(boolean isLoadProblemDetail) {
        this.isLoadProblemDetail = isLoadProblemDetail;
    }

    /**
     * 是否加载问题详情
     */
    private boolean isLoadProblemDetail = true;

    public BISync(Context c, SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.context = c;
        this.contentResolver = this.context.getContentResolver();
        this.listener = listener;
        // activity stays null for non-Activity contexts such as a service or the application.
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
        // The user identity is read from preferences once, at construction. Later preference
        // changes are not seen by this instance.
        userId = MySPUtilsName.getSP("userId", "");
        userAccount = MySPUtilsName.getSP("userAccount", "");
        userName = MySPUtilsName.getSP("userName", "");
        uploadFileByUUID = new UploadFileByUUID(context, listener);
        biAttachmentSyncTool = new BIAttachmentSyncTool(context, listener, uploadFileByUUID);
        mProblemTaskUtil = new ProblemTaskUtil(context);
    }

    public void setProblemCategory(String problemCategory) {
        this.problemCategory = problemCategory;
    }

    public boolean submitProblemRectificationFinish(BIProblemDetail problemDetail) {
        boolean result = false;
        String problemId = problemDetail.getProblemId();
        Map<String, String> params = new HashMap<String, String>();
        String URL = "https://service-api.example/mkf/rest/houseInfo/clearUpQuesTask";
        params.put("quesTaskId", problemId);
        params.put("userId", userId);
        params.put("submitDate", PublicFunctions.getCurrentTime());
        params.put("recordId", problemDetail.getProblemDetailId());
        params.put("recordDesc", problemDetail.getRecord());
        try {
            String responseString;
            InputStream inputStream = HttpUtil.submitToServer(URL, params);
            // A missing response, or a response with "error" set, returns false with no local
            // changes.
            if (inputStream == null) {
                return result;
            }

            responseString = new String(JsonUtils.readInputStream(inputStream), "UTF-8");
            JSONObject jSONObject = new JSONObject(responseString);
            boolean isError = jSONObject.optBoolean("error");
            if (isError) {
                return result;
            } else {
                BIProblemDetail savedDetail = JsonUtils.getquestionRecord(responseString);
                // The record is rebuilt from the server response, so the attachment flag is copied
                // over from the caller's detail before saving.
                savedDetail.setAttachmentFlag(problemDetail.getAttachmentFlag());
                savedDetail.saveProblemDetail();
                result = true;
            }

            // Local status changes only run after the server accepted the record and the detail
            // was saved. The problem row is marked "2" for this user.
            String where = "userId=? AND biProblemId=?";
            String[] whereArgs = new String[]{userId, String.valueOf(problemId)};
            ContentValues values = new ContentValues();
            values.put("biProblemStatus", "2");
            contentResolver.update(QPIPhoneProvider.BI_PROBLEM_URI, values, where, whereArgs);

            // The same row is read back to get its taskId and apartment id. If several rows match,
            // only the first is used.
            Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, whereArgs, null);
            String bi_task_id = null, bi_apatment_id = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bi_task_id = cursor.getString(cursor.getColumnIndex("taskId"));
                    bi_apatment_id = cursor.getString(cursor.getColumnIndex("biProblemApartmentId"));
                }
                cursor.close();
            }
            // The apartment row is set to status "2" only when the problem row has both a task id
            // and an apartment id.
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

    public ArrayList<BlOwenInfo> getHourseOwenInfo(String houseAddrinfoId) {
        Map<String, String> params = new HashMap<String, String>();
        String URL = "https://service-api.example/mkf/rest/ownerAuthInfo/getOwnerInfo";
        params.put("houseAddrInfoId", houseAddrinfoId);
        try {
            InputStream inputStream = HttpUtil.submitToServer(URL, params);
            if (inputStream != null) {
                // The result is null when there is no response stream or the request fails, so
                // callers must handle null as well as a list.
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
     * Uploads in order: apartments, then attachments for the problem, then the problem, then its
     * details. A failure in the apartment or problem step stops the chain early.
     */
    public boolean submitProblemInfo(String problemId) {
        boolean isSuccess = false;
        isSuccess = submitAparmentToServer();
        if (!isSuccess) {
            // Every exit path sends the completion broadcast, whether the upload succeeded or
            // failed.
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
        isSuccess = submitProblemDetailToServer(problemId);
        // The attachment outcome only counts here: the final result needs both the detail upload
        // and the earlier attachment upload to have succeeded.
        isSuccess = isSuccess && isAttachmentSuccess;
        uploadFinish(isSuccess);
        return isSuccess;
    }

    private void uploadFinish(boolean isSuccess) {
        // Receivers learn only that an upload attempt ended. The intent carries no success flag.
        context.sendBroadcast(new Intent("com.example.inspection.UPLOAD_COMPLETE"));
    }

    /**
     * 上传问题表
     */
    private boolean isProblemSubmitionFinished = false;
    private int submitProblemRetryTimes = 0;
    private Map<String, EbeiErrorCode> problemRMap = new HashMap<String, EbeiErrorCode>();

    public boolean submitProblemToServer() {
        // Passing null drops the id filter, so every unsynced problem of the current user is
        // uploaded.
        return submitProblemToServer(null);
    }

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
        String where = "biProblemUserId=? and biProblemSync='0'";
        List<String> whereArgs = new ArrayList<String>();
        whereArgs.add(userId);
        if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
            where += " AND biProblemCategory=? ";
            whereArgs.add(problemCategory);
        }
        // An empty or null id leaves this filter off rather than matching no rows.
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
            where += " AND biProblemId=? ";
            whereArgs.add(problemId);
        }
        List<BIProblem> biProblems = new ArrayList<BIProblem>();
        // The where clause and whereArgs are built in step, so each added "?" gets its argument in
        // the same order. ID ASC uploads rows in the order they were stored.
        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, where, whereArgs.toArray(new String[0]), "ID ASC");
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // A stop request leaves the list partly filled, and only the rows read so far are
            // submitted.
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
        // No matching unsynced rows means the upload is done, so the finished flag is set and the
        // pass counts as a success.
        if (biProblems.size() < 1) {
            isProblemSubmitionFinished = true;
            return true;
        }
        return submitProblem(biProblems);
    }

    public boolean submitProblem(BIProblem biProblem) {
        List<BIProblem> biProblems = new ArrayList<BIProblem>();
        biProblems.add(biProblem);
        return submitProblem(biProblems);
    }

    public EbeiErrorCode getSubmitProblemR(String problemId) {
        // Returns null when no code has been recorded for that problem id.
        return problemRMap.get(problemId);
    }
}
