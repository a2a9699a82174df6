/*
 * Holds one inspection problem record and moves it between three forms: content-provider rows
 * under BI_DETAIL_URI, a JSON object, and this Serializable bean. getUpdateDBValues builds the
 * shared column set and getInsertDBValues adds the biDetailId key. Reads and updates filter rows
 * by the userId read from shared preferences, so the same record id under another user is a
 * separate row. Records are filled through setters, initWithCursor or initWithJson. They are
 * written through saveProblemDetail or insertOrUpdateWithJson, and saveProblemDetail(List) also
 * rewrites the record's attachment rows.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every field is a String, including ids, flags, times and commissions, so no type conversion
 * happens on the way to or from the database or JSON.
 */
public class BIProblemDetail implements Serializable {

    /**
     * A fixed value, so Java serialization of instances does not depend on a hash computed from
     * the class shape.
     */
    private static final long serialVersionUID = -3081254195308305792L;
    /**
     * Record key, stored as column biDetailId and sent as JSON recordId; when null or empty,
     * saveProblemDetail(List) assigns a random UUID and inserts instead of updating.
     */
    private String problemDetailId = null;
    private String problemDetailUserId = null;
    private String problemDetailUserName = null;
    private String problemDetailUserPhone = null;
    private String submitTime = null;
    private String status = null;
    private String record = null;
    /**
     * Parent problem key, stored as column biProblemId and sent as JSON quesTaskId;
     * saveProblemDetailAttachment deletes old attachment rows only when this is non-empty.
     */
    private String problemId = null;
    private String attachmentFlag = null;
    private String problemCategory = null;
    /**
     * Stored as biDetailSync; the one-argument saveProblemDetailAttachment hands it to each
     * attachment as its status, and initWithJson changes it only when the JSON has a syncStatus
     * key.
     */
    private String isSync;

    // 暂停或者赋予状态
    private String pauseStatus;
    // 关闭状态
    private String closeStatus;
    // 不合格原因
    private String reasonId;
    // 暂停截止时间
    private String pauseDeadline;

    // 记录类型
    private String recordType;
    private String planStartTime;
    private String planEndTime;

    // 岗位名称
    private String jobName;
    // 是否匿名标志
    private String isAnonymity;

    // 模块类型
    private String moduleType;

    private String isForeignReply;
    // 管家佣金
    private String housekeeperCommission;
    // 服务商佣金
    private String serverCommission;
    // 问题相关的附件地址
    private String fileUrl;
    /**
     * The column is quesTaskDesc but the JSON key is questaskDesc with a lower-case t; toJson and
     * initWithJson use the same spelling, so a JSON round trip keeps the value.
     */
    private String quesTaskDesc;
    // 子问题id
    private String sonProblemId;
    private String payUrl;//支付地址

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public String getProblemDetailId() {
        return problemDetailId;
    }

    public void setProblemDetailId(String problemDetailId) {
        this.problemDetailId = problemDetailId;
    }

    public String getProblemDetailUserId() {
        return problemDetailUserId;
    }

    public void setProblemDetailUserId(String problemDetailUserId) {
        this.problemDetailUserId = problemDetailUserId;
    }

    public String getProblemDetailUserName() {
        return problemDetailUserName;
    }

    public void setProblemDetailUserName(String problemDetailUserName) {
        this.problemDetailUserName = problemDetailUserName;
    }

    public String getProblemDetailUserPhone() {
        return problemDetailUserPhone;
    }

    public void setProblemDetailUserPhone(String problemDetailUserPhone) {
        this.problemDetailUserPhone = problemDetailUserPhone;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(String submitTime) {
        this.submitTime = submitTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getAttachmentFlag() {
        return attachmentFlag;
    }

    public void setAttachmentFlag(String attachmentFlag) {
        this.attachmentFlag = attachmentFlag;
    }

    public String getProblemCategory() {
        return problemCategory;
    }

    public void setProblemCategory(String problemCategory) {
        this.problemCategory = problemCategory;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }

    public String getPauseStatus() {
        return pauseStatus;
    }

    public void setPauseStatus(String pauseStatus) {
        this.pauseStatus = pauseStatus;
    }

    public String getCloseStatus() {
        return closeStatus;
    }

    public void setCloseStatus(String closeStatus) {
        this.closeStatus = closeStatus;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getPauseDeadline() {
        return pauseDeadline;
    }

    public void setPauseDeadline(String pauseDeadline) {
        this.pauseDeadline = pauseDeadline;
    }

    public String getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
    }

    public String getPlanEndTime() {
        return planEndTime;
    }

    public void setPlanEndTime(String planEndTime) {
        this.planEndTime = planEndTime;
    }

    public String getIsAnonymity() {
        return isAnonymity;
    }

    public void setIsAnonymity(String isAnonymity) {
        this.isAnonymity = isAnonymity;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getIsForeignReply() {
        return isForeignReply;
    }

    public void setIsForeignReply(String isForeignReply) {
        this.isForeignReply = isForeignReply;
    }

    public String getHousekeeperCommission() {
        return housekeeperCommission;
    }

    public void setHousekeeperCommission(String housekeeperCommission) {
        this.housekeeperCommission = housekeeperCommission;
    }

    public String getServerCommission() {
        return serverCommission;
    }

    public void setServerCommission(String serverCommission) {
        this.serverCommission = serverCommission;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getQuesTaskDesc() {
        return quesTaskDesc;
    }

    public void setQuesTaskDesc(String quesTaskDesc) {
        this.quesTaskDesc = quesTaskDesc;
    }

    public String getSonProblemId() {
        return sonProblemId;
    }

    public void setSonProblemId(String sonProblemId) {
        this.sonProblemId = sonProblemId;
    }


    /**
     * Both the column and the JSON key are parentProblemId; it is persisted and read back
     * alongside sonProblemId, and neither is derived from the other.
     */
    private String parentProblemId;

    public String getParentProblemId() {
        return parentProblemId;
    }

    public void setParentProblemId(String parentProblemId) {
        this.parentProblemId = parentProblemId;
    }

    public String getModuleType() {
        return moduleType;
    }

    private String taskDetail;

    public String getTaskDetail() {
        return taskDetail;
    }

    public void setTaskDetail(String taskDetail) {
        this.taskDetail = taskDetail;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * Fields start null until a setter, initWithCursor or initWithJson fills them.
     */
    public BIProblemDetail() {

    }

    /**
     * Insert values are the update values plus the biDetailId key; updates leave biDetailId out
     * because their where clause already selects by it, so an update never changes a row's key.
     */
    public ContentValues getInsertDBValues() {
        ContentValues values = getUpdateDBValues();
        values.put("biDetailId", problemDetailId);
        return values;
    }

    /**
     * Maps each field to its column name; a null field is put as a null value, so an update clears
     * any column whose field is unset on this object.
     */
    public ContentValues getUpdateDBValues() {
        // The shared-preference user id, defaulting to empty, stamps each row so that reads and
        // updates filtered by userId only see this user's records.
        String userId = MySPUtilsName.getSP("userId", "");
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("biProblemId", problemId);
        values.put("biDetailRecord", record);
        values.put("biDetailSubmitUserId", problemDetailUserId);
        values.put("biDetailSubmitUserName", problemDetailUserName);
        values.put("biDetailSubmitUserPhone", problemDetailUserPhone);
        values.put("biDetailSubmitTime", submitTime);
        values.put("biDetailStatus", status);
        values.put("biDetailSync", isSync);
        values.put("biProblemCategory", problemCategory);
        values.put("attachmentFlag", attachmentFlag);

        values.put("biPauseStatus", pauseStatus);
        values.put("biCloseStatus", closeStatus);
        values.put("biReasonId", reasonId);
        values.put("biPauseDeadline", pauseDeadline);

        values.put("recordType", recordType);
        values.put("planStartTime", planStartTime);
        values.put("planEndTime", planEndTime);

        values.put("isAnonymity", isAnonymity);
        values.put("payUrl", payUrl);
        values.put("jobName", jobName);
        values.put("isForeignReply", isForeignReply);
        values.put("housekeeperCommission", housekeeperCommission);
        values.put("serverCommission", serverCommission);
        values.put("fileUrl", fileUrl);
        values.put("quesTaskDesc", quesTaskDesc);
        values.put("sonProblemId", sonProblemId);

        values.put("parentProblemId", parentProblemId);
        values.put("moduleType", moduleType);
        values.put("taskDetail", taskDetail);
        return values;
    }

    /**
     * A known problemDetailId updates the row with that id for the current user; otherwise a new
     * UUID becomes the id and a fresh row is inserted. Attachments are saved last because they
     * take problemDetailId, which in the insert branch exists only after the UUID is assigned.
     */
    public void saveProblemDetail(List<QPIAttachmentBean> gfAttachmentBeans) {
        String userId = MySPUtilsName.getSP("userId", "");
        ContentResolver resolver = QPIApplication.context.getContentResolver();
        // moduleType is overwritten before the values are built, so a value set or parsed earlier
        // is not what gets stored.
        this.moduleType = PublicFunctions.getModuleType();
        if (!PublicFunctions.isStringNullOrEmpty(problemDetailId)) {
            ContentValues values = getUpdateDBValues();
            // Both id and user must match, so a row with the same id under another user is left
            // alone.
            String where = "biDetailId=? AND userId=?";
            String[] whereArgs = new String[]{String.valueOf(problemDetailId), userId};
            resolver.update(QPIPhoneProvider.BI_DETAIL_URI, values, where, whereArgs);
        } else {
            this.problemDetailId = PublicFunctions.getRandomUUID();
            ContentValues values = getInsertDBValues();
            resolver.insert(QPIPhoneProvider.BI_DETAIL_URI, values);
        }
        saveProblemDetailAttachment(gfAttachmentBeans);
    }

    /**
     * Uses the record's own isSync as the status of every saved attachment.
     */
    public void saveProblemDetailAttachment(List<QPIAttachmentBean> gfAttachmentBeans) {
        saveProblemDetailAttachment(gfAttachmentBeans, this.isSync);
    }

    /**
     * Replaces this record's attachment rows for the current user: rows with this biDetailId are
     * deleted first, then each bean with a local path is linked to problemDetailId, given the sync
     * flag and category, and saved through its own saveAttachment. A null or empty list, or one
     * holding only beans without localPath, leaves no attachments whenever the delete ran.
     */
    public void saveProblemDetailAttachment(List<QPIAttachmentBean> gfAttachmentBeans, String attachmentSyncFlag) {
        ContentResolver resolver = QPIApplication.context.getContentResolver();
        String userId = MySPUtilsName.getSP("userId", "");
        String account = MySPUtilsName.getSP("userAccount", "");
        // 先删除该记录下的附件
        if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
            String whereClause = "biDetailId=? AND attachmentUserId=?";
            String[] whereArgs = new String[]{String.valueOf(problemDetailId), userId};
            resolver.delete(QPIPhoneProvider.BI_ATTACHMENT_URI, whereClause, whereArgs);
        }

        if (gfAttachmentBeans != null && gfAttachmentBeans.size() > 0) {
            for (QPIAttachmentBean bean : gfAttachmentBeans) {
                String localPath = bean.getLocalPath();
                // Beans with a null or empty local path are skipped and get none of the fields
                // below.
                if (PublicFunctions.isStringNullOrEmpty(localPath)) {
                    continue;
                }
                bean.setServerTaskDetailId(problemDetailId);
                bean.setLocalPath(localPath);
                bean.setStatus(attachmentSyncFlag);
                bean.setProblemCategory(problemCategory);
                bean.saveAttachment();
            }
        }
    }

    /**
     * Inserts with no existence check and no UUID generation, so biDetailId is whatever
     * problemDetailId holds at the time; unlike saveProblemDetail(List) it neither resets
     * moduleType nor saves attachments.
     */
    public void saveProblemDetail() {
        String userId = MySPUtilsName.getSP("userId", "");
        String account = MySPUtilsName.getSP("userAccount", "");

        ContentResolver resolver = QPIApplication.context.getContentResolver();
        ContentValues values = getInsertDBValues();
        resolver.insert(QPIPhoneProvider.BI_DETAIL_URI, values);
    }

    /**
     * Reloads this object from the current user's stored row whose biDetailId equals
     * problemDetailId; the null projection asks for all columns, which initWithCursor reads by
     * name. If no row matches or the cursor is null, the fields stay as they were.
     */
    public void initWithId() {
        String userId = MySPUtilsName.getSP("userId", "");
        String selection = "userId=? AND biDetailId=?";
        // String.valueOf turns a null id into the text null, so the selection arguments never hold
        // a null element.
        String[] selectionArgs = new String[]{userId, String.valueOf(problemDetailId)};
        ContentResolver resolver = QPIApplication.context.getContentResolver();
        Cursor cursor = resolver.query(QPIPhoneProvider.BI_DETAIL_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }

    /**
     * Reads only the cursor's current row without moving it, so callers position it first, as
     * initWithId does with moveToFirst and the loop below does per row. Columns are looked up by
     * name, so the cursor must include every column read here.
     */
    public void initWithCursor(Cursor curosr) {
        setAttachmentFlag(curosr.getString(curosr.getColumnIndex("attachmentFlag")));
        setProblemDetailId(curosr.getString(curosr.getColumnIndex("biDetailId")));
        setProblemId(curosr.getString(curosr.getColumnIndex("biProblemId")));
        setProblemDetailUserId(curosr.getString(curosr.getColumnIndex("biDetailSubmitUserId")));
        setProblemDetailUserName(curosr.getString(curosr.getColumnIndex("biDetailSubmitUserName")));
        setProblemDetailUserPhone(curosr.getString(curosr.getColumnIndex("biDetailSubmitUserPhone")));
        setSubmitTime(curosr.getString(curosr.getColumnIndex("biDetailSubmitTime")));
        setStatus(curosr.getString(curosr.getColumnIndex("biDetailStatus")));
        setRecord(curosr.getString(curosr.getColumnIndex("biDetailRecord")));

        setPauseStatus(curosr.getString(curosr.getColumnIndex("biPauseStatus")));
        setCloseStatus(curosr.getString(curosr.getColumnIndex("biCloseStatus")));

        setRecordType(curosr.getString(curosr.getColumnIndex("recordType")));

        setProblemCategory(curosr.getString(curosr.getColumnIndex("biProblemCategory")));
        setIsSync(curosr.getString(curosr.getColumnIndex("biDetailSync")));
        setReasonId(curosr.getString(curosr.getColumnIndex("biReasonId")));
        setPauseDeadline(curosr.getString(curosr.getColumnIndex("biPauseDeadline")));


        setPlanStartTime(curosr.getString(curosr.getColumnIndex("planStartTime")));
        setPlanEndTime(curosr.getString(curosr.getColumnIndex("planEndTime")));

        setIsAnonymity(curosr.getString(curosr.getColumnIndex("isAnonymity")));

        setPayUrl(curosr.getString(curosr.getColumnIndex("payUrl")));
        setJobName(curosr.getString(curosr.getColumnIndex("jobName")));
        setIsForeignReply(curosr.getString(curosr.getColumnIndex("isForeignReply")));
        setHousekeeperCommission(curosr.getString(curosr.getColumnIndex("housekeeperCommission")));
        setServerCommission(curosr.getString(curosr.getColumnIndex("serverCommission")));
        setFileUrl(curosr.getString(curosr.getColumnIndex("fileUrl")));
        setQuesTaskDesc(curosr.getString(curosr.getColumnIndex("quesTaskDesc")));
        setSonProblemId(curosr.getString(curosr.getColumnIndex("sonProblemId")));
        setParentProblemId(curosr.getString(curosr.getColumnIndex("parentProblemId")));
        setModuleType(curosr.getString(curosr.getColumnIndex("moduleType")));
        setTaskDetail(curosr.getString(curosr.getColumnIndex("taskDetail")));
    }

    /**
     * Builds the JSON form, passing each field through PublicFunctions.getDefaultIfEmpty. Key
     * names differ from column names: problemDetailId goes out as recordId, problemId as
     * quesTaskId, status as recordState. isSync is not included. Returns null if any put throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("quesTaskId", PublicFunctions.getDefaultIfEmpty(problemId));
            object.put("recordId", PublicFunctions.getDefaultIfEmpty(problemDetailId));
            object.put("recordUserid", PublicFunctions.getDefaultIfEmpty(problemDetailUserId));
            object.put("recordUserName", PublicFunctions.getDefaultIfEmpty(problemDetailUserName));
            object.put("recordUserPhone", PublicFunctions.getDefaultIfEmpty(problemDetailUserPhone));
            object.put("submitDate", PublicFunctions.getDefaultIfEmpty(submitTime));
            object.put("recordState", PublicFunctions.getDefaultIfEmpty(status));
            object.put("recordDesc", PublicFunctions.getDefaultIfEmpty(record));
            object.put("fileflag", PublicFunctions.getDefaultIfEmpty(attachmentFlag));

            object.put("pauseStatus", PublicFunctions.getDefaultIfEmpty(pauseStatus));
            object.put("closeStatus", PublicFunctions.getDefaultIfEmpty(closeStatus));
            object.put("moduleType", PublicFunctions.getDefaultIfEmpty(moduleType));
            object.put("recordType", PublicFunctions.getDefaultIfEmpty(recordType));
            object.put("pauseDeadline", PublicFunctions.getDefaultIfEmpty(pauseDeadline));
            object.put("biProblemCategory", PublicFunctions.getDefaultIfEmpty(problemCategory));
            object.put("reasonId", PublicFunctions.getDefaultIfEmpty(reasonId));
            object.put("planStartTime", PublicFunctions.getDefaultIfEmpty(planStartTime));
            object.put("planEndTime", PublicFunctions.getDefaultIfEmpty(planEndTime));

            object.put("isAnonymity", PublicFunctions.getDefaultIfEmpty(isAnonymity));
            object.put("payUrl", PublicFunctions.getDefaultIfEmpty(payUrl));
            object.put("jobName", PublicFunctions.getDefaultIfEmpty(jobName));
            object.put("isForeignReply", PublicFunctions.getDefaultIfEmpty(isForeignReply));
            object.put("housekeeperCommission", PublicFunctions.getDefaultIfEmpty(housekeeperCommission));
            object.put("serverCommission", PublicFunctions.getDefaultIfEmpty(serverCommission));

            object.put("fileUrl", PublicFunctions.getDefaultIfEmpty(fileUrl));
            object.put("questaskDesc", PublicFunctions.getDefaultIfEmpty(quesTaskDesc));
            object.put("sonProblemId", PublicFunctions.getDefaultIfEmpty(sonProblemId));

            object.put("parentProblemId", PublicFunctions.getDefaultIfEmpty(parentProblemId));
            object.put("taskDetail", PublicFunctions.getDefaultIfEmpty(taskDetail));

            return object;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the keys toJson writes back into fields. optString yields an empty string for a
     * missing key, so every listed field is overwritten even when absent, while isSync keeps its
     * old value unless syncStatus is present. If the text is not valid JSON, the constructor
     * throws, the exception is printed, and no field changes.
     */
    public void initWithJson(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            problemId = object.optString("quesTaskId");
            problemDetailId = object.optString("recordId");
            problemDetailUserId = object.optString("recordUserid");
            problemDetailUserName = object.optString("recordUserName");
            problemDetailUserPhone = object.optString("recordUserPhone");
            submitTime = object.optString("submitDate");
            status = object.optString("recordState");
            record = object.optString("recordDesc");
            attachmentFlag = object.optString("fileflag");

            pauseStatus = object.optString("pauseStatus");
            closeStatus = object.optString("closeStatus");
            moduleType = object.optString("moduleType");
            recordType = object.optString("recordType");
            pauseDeadline = object.optString("pauseDeadline");
            problemCategory = object.optString("biProblemCategory");
            reasonId = object.optString("reasonId");
            planStartTime = object.optString("planStartTime");
            planEndTime = object.optString("planEndTime");

            isAnonymity = object.optString("isAnonymity");
            payUrl = object.optString("payUrl");
            jobName = object.optString("jobName");
            isForeignReply = object.optString("isForeignReply");
            housekeeperCommission = object.optString("housekeeperCommission");
            serverCommission = object.optString("serverCommission");

            fileUrl = object.optString("fileUrl");
            quesTaskDesc = object.optString("questaskDesc");
            sonProblemId = object.optString("sonProblemId");
            parentProblemId = object.optString("parentProblemId");
            taskDetail = object.optString("taskDetail");

            // toJson never writes syncStatus, so this only applies to JSON from elsewhere that
            // carries it.
            if (object.has("syncStatus")) {
                isSync = object.optString("syncStatus");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a JSON record locally: fields are parsed, moduleType is replaced by
     * PublicFunctions.getModuleType(), and the row is inserted or updated by problemDetailId for
     * the current user. Attachment rows are not touched.
     */
    public void insertOrUpdateWithJson(String jsonStr) {
        initWithJson(jsonStr);
        setModuleType(PublicFunctions.getModuleType());
        ContentValues values = getInsertDBValues();
        values.put("biDetailSync", getIsSync());
        insertOrUpdate(values);
    }

    /**
     * Counts matching rows for this user and id, then updates them or inserts a new row with the
     * same values. The values passed in must carry biDetailId for an inserted row to get its key,
     * as those from getInsertDBValues do.
     */
    public void insertOrUpdate(ContentValues values) {
        String userId = MySPUtilsName.getSP("userId", "");
        String selection = "userId=? AND biDetailId=?";
        String[] selectionArgs = new String[]{userId, String.valueOf(problemDetailId)};
        boolean exist = false;
        Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.BI_DETAIL_URI, null, selection, selectionArgs, null);
        if (cursor != null) {
            // A null cursor counts as no existing row, so the values are inserted.
            exist = cursor.getCount() > 0;
            cursor.close();
        }
        if (exist) {
            QPIApplication.context.getContentResolver().update(QPIPhoneProvider.BI_DETAIL_URI, values, selection, selectionArgs);
        } else {
            QPIApplication.context.getContentResolver().insert(QPIPhoneProvider.BI_DETAIL_URI, values);
        }
    }

    /**
     * 读取当前用户下与本记录id相同的记录列表
     */
    private void test() {
        // Looks up rows of the current user with the same biDetailId as this object, one
        // BIProblemDetail per row.
        String userId = MySPUtilsName.getSP("userId", "");
        String where = "userId=? AND biDetailId=?";
        String[] whereArgs = new String[]{userId, String.valueOf(problemDetailId)};
        List<BIProblemDetail> problemDetailList = new ArrayList<>();
        Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.BI_DETAIL_URI, null, where, whereArgs, null);
        BIProblemDetail problemDetail;
        if ((cursor != null) && !cursor.isClosed()) {
            if (cursor.getCount() > 0) {
                // Walks from the first row until isAfterLast, filling a new object from each row
                // through initWithCursor.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    problemDetail = new BIProblemDetail();
                    problemDetail.initWithCursor(cursor);
                    problemDetailList.add(problemDetail);
                }
            }
        }
        // Closed outside the count check, so an empty cursor is released too.
        if (cursor != null) {
            cursor.close();
        }
    }
}
