/*
 * Holds one patrol or inspection record and converts it between JSON, a ContentValues row for the
 * bi_patrolRecord table, and a Cursor row read back from it. Storage goes through the
 * application's content resolver at BI_PATROL_RECORD_URI. Rows are matched by recordId plus the
 * userId from shared preferences, and insertOrUpdate adds that userId before it writes. The JSON
 * form accepts the finishing user's post under either finishUserPost or createUserPost and writes
 * it under both. recordId must be set before initWithId or insertOrUpdate, because both search by
 * it.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 巡查记录类
 */
public class BIPatrolRecord implements Serializable {
    /** 本地主键 ID */
    private String _id;
    //    对应数据中心的record id;
    private String recordId;
    //    对应巡检点id;
    private String ptId;
    //    巡检任务id;
    private String quesTaskId;
    //    巡检结果；
    private String normal;
    //    完成时间；
    private String doneTime;
    //    关联的图文件id；
    private String taskFiles;
    //    巡检人员id；
    private String finishUserId;
    //    巡检人员名称；
    private String finishUserName;
    //    巡检人员帐号；
    private String finishUserAccount;
    //    巡检人员职位；
    private String finishUserPost;

    //    流程备注；
    private String taskRemarks;
    /** 同步状态 */
    private String syncStatus;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getPtId() {
        return ptId;
    }

    public void setPtId(String ptId) {
        this.ptId = ptId;
    }

    public String getQuesTaskId() {
        return quesTaskId;
    }

    public void setQuesTaskId(String quesTaskId) {
        this.quesTaskId = quesTaskId;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(String doneTime) {
        this.doneTime = doneTime;
    }

    public String getTaskFiles() {
        return taskFiles;
    }

    public void setTaskFiles(String taskFiles) {
        this.taskFiles = taskFiles;
    }

    public String getFinishUserId() {
        return finishUserId;
    }

    public void setFinishUserId(String finishUserId) {
        this.finishUserId = finishUserId;
    }

    public String getFinishUserName() {
        return finishUserName;
    }

    public void setFinishUserName(String finishUserName) {
        this.finishUserName = finishUserName;
    }

    public String getFinishUserAccount() {
        return finishUserAccount;
    }

    public void setFinishUserAccount(String finishUserAccount) {
        this.finishUserAccount = finishUserAccount;
    }

    public String getFinishUserPost() {
        return finishUserPost;
    }

    public void setFinishUserPost(String finishUserPost) {
        this.finishUserPost = finishUserPost;
    }

    public String getTaskRemarks() {
        return taskRemarks;
    }

    public void setTaskRemarks(String taskRemarks) {
        this.taskRemarks = taskRemarks;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Overwrites the fields from a JSON object string; optString gives "" for an absent key. _id
     * and syncStatus are never read here, so both keep their previous values, and invalid JSON
     * leaves every field unchanged once the catch prints the trace.
     */
    public void initWithJson(String json) {
        try {
            JSONObject json0 = new JSONObject(json);
            recordId = json0.optString("recordId");
            ptId = json0.optString("ptId");
            quesTaskId = json0.optString("quesTaskId");
            normal = json0.optString("normal");
            doneTime = json0.optString("doneTime");
            taskFiles = json0.optString("taskFiles");
            finishUserId = json0.optString("finishUserId");
            finishUserName = json0.optString("finishUserName");
            finishUserAccount = json0.optString("finishUserAccount");
            finishUserPost = json0.optString("finishUserPost");
            // A createUserPost key, when present, replaces the finishUserPost read just above, so
            // with both keys present createUserPost wins.
            if(json0.has("createUserPost")){
                finishUserPost = json0.optString("createUserPost");
            }
            taskRemarks = json0.optString("taskRemarks");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds JSON from the fields. Unlike initWithJson it also writes syncStatus, and a null field
     * is left out because the Android JSONObject removes a key when it is given null.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("recordId",recordId);
                json.put("ptId",ptId);
                json.put("quesTaskId",quesTaskId);
                json.put("normal",normal);
                json.put("doneTime",doneTime);
                json.put("taskFiles",taskFiles);
                json.put("finishUserId",finishUserId);
                json.put("finishUserName",finishUserName);
                json.put("finishUserAccount",finishUserAccount);
                json.put("finishUserPost",finishUserPost);
                // The same post value goes under both names, so a reader that checks either key
                // finds it, and feeding this JSON back to initWithJson gives the same post.
                json.put("createUserPost",finishUserPost);
                json.put("taskRemarks",taskRemarks);
                json.put("syncStatus",syncStatus);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even if a put failed partway; only a failure in the outer block makes the
            // method return null.
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * SQL that creates the table; all data columns are TEXT. ID becomes _id through
     * initWithCursor, and userId is filled only by insertOrUpdate.
     */
    public static String getTableCreate() {
        return "create table " + getTableName() + " ("
                + "ID integer primary key autoincrement, "
                + QPITableCollumns.CN_RECORD_ID + " TEXT,"
                + QPITableCollumns.CN_PT_ID + " TEXT,"
                + QPITableCollumns.CN_QUES_TASK_ID + " TEXT,"
                + QPITableCollumns.CN_NORMAL + " TEXT,"
                + QPITableCollumns.CN_DONE_TIME + " TEXT,"
                + QPITableCollumns.CN_TASK_FILES + " TEXT,"
                + QPITableCollumns.CN_FINISH_USER_ID + " TEXT,"
                + QPITableCollumns.CN_FINISH_USER_NAME + " TEXT,"
                + QPITableCollumns.CN_FINISH_USER_ACCOUNT + " TEXT,"
                + QPITableCollumns.CN_FINISH_USER_POST + " TEXT,"
                + QPITableCollumns.CN_TASK_REMARKS + " TEXT,"
                + "sync TEXT,"
                + "userId TEXT"
                + ");";

    }

    /**
     * Maps the fields onto the table's columns; ID is left to the database and userId to
     * insertOrUpdate.
     */
    public ContentValues getInsertDBValues() {
        ContentValues values = new ContentValues();
        values.put(QPITableCollumns.CN_RECORD_ID, recordId);
        values.put(QPITableCollumns.CN_PT_ID, ptId);
        values.put(QPITableCollumns.CN_QUES_TASK_ID, quesTaskId);
        values.put(QPITableCollumns.CN_NORMAL, normal);
        values.put(QPITableCollumns.CN_DONE_TIME, doneTime);
        values.put(QPITableCollumns.CN_TASK_FILES, taskFiles);
        values.put(QPITableCollumns.CN_FINISH_USER_ID, finishUserId);
        values.put(QPITableCollumns.CN_FINISH_USER_NAME, finishUserName);
        values.put(QPITableCollumns.CN_FINISH_USER_ACCOUNT, finishUserAccount);
        values.put(QPITableCollumns.CN_FINISH_USER_POST, finishUserPost);
        values.put(QPITableCollumns.CN_TASK_REMARKS, taskRemarks);

        // syncStatus is stored in the column named sync; since initWithJson never sets it, a
        // record built only from JSON writes NULL here unless setSyncStatus was called.
        values.put("sync",syncStatus);
        return values;
    }

    /**
     * Copies the cursor's current row into the fields, so the cursor must already be on a row. The
     * query must return every column named here, because getColumnIndex gives -1 for a missing one
     * and getString with that index throws.
     */
    public void initWithCursor(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex("ID"));
        recordId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_RECORD_ID));
        ptId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_PT_ID));
        quesTaskId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_QUES_TASK_ID));
        normal = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_NORMAL));
        doneTime = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DONE_TIME));
        taskFiles = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_TASK_FILES));
        finishUserId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_FINISH_USER_ID));
        finishUserName = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_FINISH_USER_NAME));
        finishUserAccount = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_FINISH_USER_ACCOUNT));
        finishUserPost = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_FINISH_USER_POST));
        taskRemarks = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_TASK_REMARKS));
        syncStatus = cursor.getString(cursor.getColumnIndex("sync"));

    }

    /**
     * Reloads this object by recordId and the current user's id from shared preferences. Only the
     * first match is copied; with no match or a null cursor the fields stay as they were.
     */
    public void initWithId() {
        String userId = MySPUtilsName.getSP("userId", "");
        String searchTerm = QPITableCollumns.CN_RECORD_ID + "=? AND userId=?";
        // String.valueOf turns an unset recordId into the text "null", which the query then
        // searches for literally.
        String[] args = new String[] { String.valueOf(recordId), String.valueOf(userId) };
        Cursor cursor = QPIApplication.context.getContentResolver().query(
                QPIPhoneProvider.BI_PATROL_RECORD_URI, null, searchTerm, args, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }


    /**
     * Updates every row that matches this recordId and the current userId if one exists, or
     * inserts the values as a new row; a null cursor from the lookup also leads to an insert.
     */
    public void insertOrUpdate(ContentValues values) {
        String userId = MySPUtilsName.getSP("userId", "");
        String searchTerm = QPITableCollumns.CN_RECORD_ID + "=? AND userId=?";
        String[] args = new String[] { String.valueOf(recordId), String.valueOf(userId) };
        boolean isUpdate = false;
        Cursor cursor = QPIApplication.context.getContentResolver().query(
                QPIPhoneProvider.BI_PATROL_RECORD_URI, null, searchTerm, args, null);
        if (null != cursor) {
            isUpdate = cursor.getCount() > 0;
            cursor.close();
        }
        // Adds userId to the caller's ContentValues object itself, so each stored row can be found
        // again by the per-user lookups above.
        values.put("userId", userId);
        if (isUpdate) {
            QPIApplication.context.getContentResolver().update(
                    QPIPhoneProvider.BI_PATROL_RECORD_URI, values, searchTerm, args);
        } else {
            QPIApplication.context.getContentResolver().insert(QPIPhoneProvider.BI_PATROL_RECORD_URI, values);
        }
    }

    /**
     * Table name used by getTableCreate; by the name it is the table behind BI_PATROL_RECORD_URI.
     */
    public static String getTableName() {
        return "bi_patrolRecord";
    }
}
