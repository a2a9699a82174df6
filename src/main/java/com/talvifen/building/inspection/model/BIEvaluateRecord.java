/*
 * Holds one evaluation record and moves it between a JSON string or object, ContentValues for the
 * provider, a Cursor row, and the table definition those rows follow. A record is keyed by
 * quesTaskId and houseInfoId together with the CN_DB_USER_ID column, and initWithId and
 * insertOrUpdate build the same three-part where clause from those fields and the user id kept by
 * MySPUtilsName. Callers set the two key fields first, then either load with initWithId or save by
 * passing getInsertDBValues() to insertOrUpdate. In the table, modelType is stored as moduleType
 * and syncStatus as sync.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 类描述：评价记录表
 */
public class BIEvaluateRecord implements Serializable{

    /**
     * Holds the autoincrement ID column as a string. Only initWithCursor sets it, and neither
     * toJson nor getInsertDBValues writes it, so it does not survive a JSON round trip.
     */
    private String _id;
    private String recordId;
    /**
     * Together with houseInfoId, this is part of the lookup key used by initWithId and
     * insertOrUpdate.
     */
    private String quesTaskId;
    private String houseInfoId;
    private String mpqId;
    /**
     * This is the userId column carried by the record itself. It is separate from CN_DB_USER_ID,
     * which insertOrUpdate fills from the stored login id.
     */
    private String userId;
    private String ownerName;
    private String ownerTel;
    private String subjectAnswers;
    private String quesTaskIds;//关联的维修单数据id

    private String repairDetails;//维修详情
    private String modelType; //维修详情的区分
    private String files;// 文件路径
    private String recordQues; // 该区域的所有问题集合
    private String biProblemCategory; // 所有题的大类集合

    /**
     * Stored in the column named sync, not syncStatus.
     */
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
    public String getQuesTaskId() {
        return quesTaskId;
    }
    public void setQuesTaskId(String quesTaskId) {
        this.quesTaskId = quesTaskId;
    }
    public String getHouseInfoId() {
        return houseInfoId;
    }
    public void setHouseInfoId(String houseInfoId) {
        this.houseInfoId = houseInfoId;
    }
    public String getMpqId() {
        return mpqId;
    }
    public void setMpqId(String mpqId) {
        this.mpqId = mpqId;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getOwnerName() {
        return ownerName;
    }
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
    public String getOwnerTel() {
        return ownerTel;
    }
    public void setOwnerTel(String ownerTel) {
        this.ownerTel = ownerTel;
    }
    public String getSubjectAnswers() {
        return subjectAnswers;
    }
    public void setSubjectAnswers(String subjectAnswers) {
        this.subjectAnswers = subjectAnswers;
    }
    public String getQuesTaskIds() {
        return quesTaskIds;
    }
    public void setQuesTaskIds(String quesTaskIds) {
        this.quesTaskIds = quesTaskIds;
    }
    public String getRepairDetails() {
        return repairDetails;
    }
    public void setRepairDetails(String repairDetails) {
        this.repairDetails = repairDetails;
    }
    public String getModelType() {
        return modelType;
    }
    public void setModelType(String modelType) {
        this.modelType = modelType;
    }
    public String getFiles() {
        return files;
    }
    public void setFiles(String files) {
        this.files = files;
    }
    public String getRecordQues() {
        return recordQues;
    }
    public void setRecordQues(String recordQues) {
        this.recordQues = recordQues;
    }
    public String getBiProblemCategory() {
        return biProblemCategory;
    }
    public void setBiProblemCategory(String biProblemCategory) {
        this.biProblemCategory = biProblemCategory;
    }
    
    public String getSyncStatus() {
        return syncStatus;
    }
    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * Parses a JSON string into the fields. optString gives an empty string for a missing key, so
     * an absent key overwrites any earlier value with empty text. If the string does not parse,
     * the exception is printed and no field changes, because parsing fails before the first
     * assignment. _id is never read here.
     */
    public void initWithJson(String jsonString){
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            recordId = jsonObject.optString("recordId");
            quesTaskId = jsonObject.optString("quesTaskId");
            houseInfoId = jsonObject.optString("houseInfoId");
            mpqId = jsonObject.optString("mpqId");
            userId = jsonObject.optString("userId");
            ownerName = jsonObject.optString("ownerName");

            ownerTel = jsonObject.optString("ownerTel");
            subjectAnswers = jsonObject.optString("subjectAnswers");
            quesTaskIds = jsonObject.optString("quesTaskIds");
            repairDetails = jsonObject.optString("repairDetails");
            modelType = jsonObject.optString("modelType");
            files = jsonObject.optString("files");
            //--begin QCM文件公共属性---
            recordQues = jsonObject.optString("recordQues");
            biProblemCategory = jsonObject.optString("biProblemCategory");
            syncStatus = jsonObject.optString("syncStatus");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds a JSON object with the same keys initWithJson reads, so a record round-trips through
     * JSON except for _id. The inner catch swallows a failing put and still returns the object, so
     * a failure can yield a partial object rather than null.
     */
    public JSONObject toJson(){
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("recordId", recordId);
                jsonObject.put("quesTaskId", quesTaskId);
                jsonObject.put("houseInfoId", houseInfoId);
                jsonObject.put("mpqId", mpqId);
                jsonObject.put("userId", userId);
                jsonObject.put("ownerName", ownerName);

                jsonObject.put("ownerTel", ownerTel);
                jsonObject.put("subjectAnswers", subjectAnswers);
                jsonObject.put("quesTaskIds", quesTaskIds);
                jsonObject.put("repairDetails", repairDetails);
                jsonObject.put("modelType", modelType);
                jsonObject.put("files", files);
                //--begin QCM 文件公共属性---
                jsonObject.put("recordQues", recordQues);
                jsonObject.put("biProblemCategory", biProblemCategory);
                jsonObject.put("syncStatus", syncStatus);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the CREATE TABLE statement. The ID column becomes _id through initWithCursor. This
     * column list must match the names used in getInsertDBValues and initWithCursor, including the
     * literal names userId, moduleType, biProblemCategory and sync.
     */
    public static String getTableCreate(){
        return ("create table " + getTableName()
                + " (ID integer primary key autoincrement, "
                + QPITableCollumns.CN_RECORD_ID + " TEXT,"
                + QPITableCollumns.CN_QUES_TASK_ID + " TEXT,"
                + QPITableCollumns.CN_HOUSE_INFO_ID + " TEXT,"
                + QPITableCollumns.CN_MPQ_ID + " TEXT,"
                + "userId TEXT,"
                + QPITableCollumns.CN_OWNER_NAME + " TEXT,"
                + QPITableCollumns.CN_OWNER_TEL + " TEXT,"
                + QPITableCollumns.CN_SUBJECT_ANSWERS + " TEXT,"
                + QPITableCollumns.CN_QUES_TASK_IDS + " TEXT,"
                + QPITableCollumns.CN_REPAIR_DETAILS + " TEXT,"
                + "moduleType TEXT,"
                + QPITableCollumns.CN_FILES + " TEXT,"
                
                + QPITableCollumns.CN_RECORD_QUES + " TEXT,"
                + "biProblemCategory TEXT,"
                + "sync TEXT,"
                + QPITableCollumns.CN_DB_USER_ID + " TEXT);");
    }
    public static String getTableName() {
        return "bi_evaluateRecord";
    }
    /**
     * Maps the fields to column values for insert or update. CN_DB_USER_ID and ID are left out:
     * insertOrUpdate adds the former and the database assigns the latter.
     */
    public ContentValues getInsertDBValues(){
        ContentValues values = new ContentValues();
        values.put(QPITableCollumns.CN_RECORD_ID, recordId);
        values.put(QPITableCollumns.CN_QUES_TASK_ID, quesTaskId);
        values.put(QPITableCollumns.CN_HOUSE_INFO_ID, houseInfoId);
        values.put(QPITableCollumns.CN_MPQ_ID, mpqId);
        values.put("userId", userId);
        values.put(QPITableCollumns.CN_OWNER_NAME, ownerName);
        values.put(QPITableCollumns.CN_OWNER_TEL, ownerTel);
        values.put(QPITableCollumns.CN_SUBJECT_ANSWERS, subjectAnswers);
        values.put(QPITableCollumns.CN_QUES_TASK_IDS, quesTaskIds);
        values.put(QPITableCollumns.CN_REPAIR_DETAILS, repairDetails);
        values.put("moduleType", modelType);
        values.put(QPITableCollumns.CN_FILES, files);
        values.put(QPITableCollumns.CN_RECORD_QUES, recordQues);
        values.put("biProblemCategory", biProblemCategory);
        values.put("sync", syncStatus);
        return values;
    }
    /**
     * Reads the cursor's current row into every field. The cursor must already be positioned on a
     * row, and every column named here must be in the query's projection.
     */
    public void initWithCursor(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex("ID"));
        recordId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_RECORD_ID));
        quesTaskId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_QUES_TASK_ID));
        houseInfoId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_HOUSE_INFO_ID));
        mpqId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_MPQ_ID));
        userId = cursor.getString(cursor.getColumnIndex("userId"));
        ownerName = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_OWNER_NAME));
        ownerTel = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_OWNER_TEL));
        subjectAnswers = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_SUBJECT_ANSWERS));
        quesTaskIds = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_QUES_TASK_IDS));
        repairDetails = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_REPAIR_DETAILS));
        modelType = cursor.getString(cursor.getColumnIndex("moduleType"));
        files = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_FILES));
        recordQues = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_RECORD_QUES));
        biProblemCategory = cursor.getString(cursor.getColumnIndex("biProblemCategory"));
        syncStatus = cursor.getString(cursor.getColumnIndex("sync"));

    }
    /**
     * Fills this record from the first matching row, and quesTaskId and houseInfoId must be set
     * first. When no row matches or the cursor is null, the fields stay as they were.
     * String.valueOf turns a null key into the text null, which then matches only rows that store
     * that text.
     */
    public void initWithId(){
        String userId = MySPUtilsName.getSP("userId", "");
        String where = QPITableCollumns.CN_QUES_TASK_ID + "=? AND " + QPITableCollumns.CN_HOUSE_INFO_ID + "=? AND "
                + QPITableCollumns.CN_DB_USER_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(quesTaskId), String.valueOf(houseInfoId), String.valueOf(userId)};
        ContentResolver cr = QPIApplication.context.getContentResolver();
        Cursor cursor = cr.query(QPIPhoneProvider.BI_EVALUATE_RECORD_URI, null, where, whereArgs, null);
        if (cursor != null) {
            // Only the first row is read, even if several rows share the same three keys.
            if(cursor.moveToFirst()){
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }
    /**
     * Saves the given values under this record's key. It counts rows matching quesTaskId,
     * houseInfoId and the current user id, updates every matching row if at least one exists, and
     * inserts a new row otherwise. For example, with quesTaskId T1 and houseInfoId H1 already
     * stored for the current user, the count is 1 and the call updates that row; with houseInfoId
     * H2 it inserts.
     */
    public void insertOrUpdate(ContentValues values){
        String userId = MySPUtilsName.getSP("userId", "");
        String where = QPITableCollumns.CN_QUES_TASK_ID + "=? AND " + QPITableCollumns.CN_HOUSE_INFO_ID + "=? AND "
                + QPITableCollumns.CN_DB_USER_ID + "=?";
        String[] whereArgs = new String[]{String.valueOf(quesTaskId), String.valueOf(houseInfoId), String.valueOf(userId)};
        ContentResolver cr = QPIApplication.context.getContentResolver();
        boolean isExit = false;
    	Cursor cursor = cr.query(QPIPhoneProvider.BI_EVALUATE_RECORD_URI, null, where, whereArgs, null);
        if (cursor != null) {
            if(cursor.getCount()>0){
            	isExit = true;
            }
            cursor.close();
        }
        // Adds the stored user id to the caller's ContentValues, changing that object, so both
        // update and insert write the column the where clause filters on. A row inserted from
        // getInsertDBValues alone would hold no value in that column and would not match this
        // where clause later.
        values.put(QPITableCollumns.CN_DB_USER_ID,userId);
        if(isExit){
        	cr.update(QPIPhoneProvider.BI_EVALUATE_RECORD_URI, values, where, whereArgs);
        }else{
        	cr.insert(QPIPhoneProvider.BI_EVALUATE_RECORD_URI, values);
        }
    }
}
