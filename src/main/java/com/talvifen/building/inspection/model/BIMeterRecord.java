/*
 * Holds one meter-reading record and converts it between three forms: a JSON string or object, a
 * ContentValues row for the bi_meterRecord table, and a Cursor row read back from that table. Rows
 * are read and written through the application's content resolver at BI_METER_RECORD_URI. Each
 * lookup matches recordId together with the userId stored in shared preferences, so the same
 * recordId can have a separate row for each user. insertOrUpdateWithJson chains the steps: it
 * parses JSON into the fields, builds ContentValues from them, forces sync to "0", then updates
 * the matching row or inserts a new one. recordId must be set before initWithId or insertOrUpdate,
 * because both search by it.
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
 * 抄表记录
 */
public class BIMeterRecord implements Serializable {
    /** 本地主键 ID */
    private String _id;
    /** 对应数据中心的record id */
    private String recordId;

    /** 对应电表的code */
    private String meterCode;

    /** 抄表人id */
    private String readerId;

    /** 抄表人name */
    private String readerName;

    /** 抄表人account */
    private String account;

    /** 抄表时间 */
    private String readerTime;

    /** 抄表读数 */
    private String currentData;

    /** 所属房间 */
    private String ownedPropertyId;

    /** 被哪个房间使用 */
    private String used;

    /** 记录的是真实值还是读数值 */
    private String ct;

    /** 同步状态 */
    private String syncStatus;
    /** 条形码内容*/
    private String qrCode;
    /** 是否离线抄表标识*/
    private boolean isOffline = false;
    /** 创建时间*/
    private String createDate;
    /** 创建人id*/
    private String createUser;
    /** 创建人姓名*/
    private String createUserName;

    /** 项目id */
    private String projectId;
    /** 本次抄表时间 */
    private String thisReadDate;
    /** 本次抄表读数 */
    private String thisReading;
    /** 抄表人  */
    private String readPersonnel;
    /** 抄表图片  */
    private String imagePath;
    /** 是否使用控走阀标识 */
    private String kzyFlag;
    /** 文件id  */
    private String fileId;
    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }


    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getThisReadDate() {
        return thisReadDate;
    }

    public void setThisReadDate(String thisReadDate) {
        this.thisReadDate = thisReadDate;
    }

    public String getThisReading() {
        return thisReading;
    }

    public void setThisReading(String thisReading) {
        this.thisReading = thisReading;
    }

    public String getReadPersonnel() {
        return readPersonnel;
    }

    public void setReadPersonnel(String readPersonnel) {
        this.readPersonnel = readPersonnel;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getKzyFlag() {
        return kzyFlag;
    }

    public void setKzyFlag(String kzyFlag) {
        this.kzyFlag = kzyFlag;
    }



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

    public String getMeterCode() {
        return meterCode;
    }

    public void setMeterCode(String meterCode) {
        this.meterCode = meterCode;
    }

    public String getReaderId() {
        return readerId;
    }

    public void setReaderId(String readerId) {
        this.readerId = readerId;
    }

    public String getReaderName() {
        return readerName;
    }

    public void setReaderName(String readerName) {
        this.readerName = readerName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getReaderTime() {
        return readerTime;
    }

    public void setReaderTime(String readerTime) {
        this.readerTime = readerTime;
    }

    public String getCurrentData() {
        return currentData;
    }

    public void setCurrentData(String currentData) {
        this.currentData = currentData;
    }

    public String getOwnedPropertyId() {
        return ownedPropertyId;
    }

    public void setOwnedPropertyId(String ownedPropertyId) {
        this.ownedPropertyId = ownedPropertyId;
    }

    public String getUsed() {
        return used;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    public String getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Getter for the offline flag, which is the one boolean field; JSON carries it as a boolean
     * and the table as the text "true" or "false".
     */
    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    /**
     * Overwrites the fields from a JSON object string, key by key under each field's own name; _id
     * is never touched here, so a record parsed from JSON has no local row id until it is loaded
     * from the table.
     */
    public void initWithJson(String json) {
        try {
            // If the string is not valid JSON the constructor throws before any assignment, the
            // catch below prints the trace, and every field keeps its previous value.
            JSONObject json0 = new JSONObject(json);
            // optString yields an empty string rather than null for an absent key, so fields
            // filled here test as "" and not null when the server leaves a key out.
            recordId = json0.optString("recordId");
            meterCode = json0.optString("meterCode");
            readerId = json0.optString("readerId");
            readerName = json0.optString("readerName");
            account = json0.optString("account");
            readerTime = json0.optString("readerTime");
            currentData = json0.optString("currentData");
            ownedPropertyId = json0.optString("ownedPropertyId");
            used = json0.optString("used");
            ct = json0.optString("ct");
            syncStatus = json0.optString("syncStatus");
            qrCode = json0.optString("qrCode");
            // An absent isOffline key gives false, the same as the field's initial value.
            isOffline = json0.optBoolean("isOffline");
            createDate = json0.optString("createDate");
            createUser = json0.optString("createUser");
            createUserName = json0.optString("createUserName");
            // Like its neighbours, a missing projectId becomes an empty string.
            projectId = json0.optString("projectId");
            thisReadDate = json0.optString("thisReadDate");
            thisReading = json0.optString("thisReading");
            readPersonnel = json0.optString("readPersonnel");
            imagePath = json0.optString("imagePath");
            kzyFlag = json0.optString("kzyFlag");
            // Unlike the lines above, getString throws when fileId is absent; the earlier fields
            // are already assigned by then, so the catch leaves a partly updated object whose
            // fileId keeps its old value.
            fileId = json0.getString("fileId");

         } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a JSON object with the same keys initWithJson reads, so the output of one can be fed
     * back to the other; _id is not included.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            try {
                // In the Android JSONObject, putting a null value removes the key, so any field
                // still null is simply absent from the result.
                json.put("recordId",recordId);
                json.put("meterCode",meterCode);
                json.put("readerId",readerId);
                json.put("readerName",readerName);
                json.put("account",account);
                json.put("readerTime",readerTime);
                json.put("currentData",currentData);
                json.put("ownedPropertyId",ownedPropertyId);
                json.put("used",used);
                json.put("ct",ct);
                json.put("syncStatus",syncStatus);
                json.put("qrCode",qrCode);
                // Written as a JSON boolean, whereas getInsertDBValues stores the same flag as
                // text.
                json.put("isOffline",isOffline);
                json.put("createDate",createDate);
                json.put("createUser",createUser);
                json.put("createUserName",createUserName);
                json.put("projectId",projectId);
                json.put("thisReadDate",thisReadDate);
                json.put("thisReading",thisReading);
                json.put("readPersonnel",readPersonnel);
                json.put("imagePath",imagePath);
                json.put("kzyFlag",kzyFlag);
                json.put("fileId",fileId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even when a put inside the inner try failed, so the object may hold only
            // the keys added before the failure.
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the outer catch runs; callers should be ready for a null result.
        return null;
    }

    /**
     * SQL that creates the table; every data column is TEXT, and the autoincrement ID column is
     * the value initWithCursor copies into _id. The userId column is filled only by
     * insertOrUpdate, not by getInsertDBValues.
     */
    public static String getTableCreate() {
        return "create table " + getTableName() + " ("
                + "ID integer primary key autoincrement, "
                + QPITableCollumns.CN_RECORD_ID + " TEXT,"
                + QPITableCollumns.CN_METER_CODE + " TEXT,"
                + QPITableCollumns.CN_READER_ID + " TEXT,"
                + QPITableCollumns.CN_READER_NAME + " TEXT,"
                + QPITableCollumns.CN_READER_ACCOUNT + " TEXT,"
                + QPITableCollumns.CN_READER_TIME + " TEXT,"
                + QPITableCollumns.CN_CURRENT_DATA + " TEXT,"
                + QPITableCollumns.CN_OWNED_PROPERTY_ID + " TEXT,"
                + QPITableCollumns.CN_USED + " TEXT,"
                + QPITableCollumns.CN_CT + " TEXT,"
                + "sync TEXT,"
                + "userId TEXT,"
                //条形码
                + "cn_meter_qrcode TEXT,"
                //是否是离线
                + "cn_meter_isoffline TEXT,"
                //创建时间
                + "cn_meter_createdate TEXT,"
                //创建人id
                + "cn_meter_createuser TEXT,"
                //创建人姓名
                + "cn_meter_createusername TEXT,"
                //项目id
                + "projectId TEXT,"
                //本次抄表时间
                + "thisReadDate TEXT,"
                //本次抄表读数
                + "thisReading TEXT,"
                //抄表人
                + "readPersonnel TEXT,"
                + "imagePath TEXT,"
                + "kzyFlag TEXT,"
                + "fileId TEXT"
                + ");";
    }

    /**
     * Maps the fields onto the table's columns for the content resolver; ID and userId are left
     * out, so the database assigns the ID and insertOrUpdate adds the user.
     */
    public ContentValues getInsertDBValues() {
        ContentValues values = new ContentValues();
        values.put(QPITableCollumns.CN_RECORD_ID, recordId);
        values.put(QPITableCollumns.CN_METER_CODE, meterCode);
        values.put(QPITableCollumns.CN_READER_ID, readerId);
        values.put(QPITableCollumns.CN_READER_NAME, readerName);
        values.put(QPITableCollumns.CN_READER_ACCOUNT, account);
        values.put(QPITableCollumns.CN_READER_TIME, readerTime);
        values.put(QPITableCollumns.CN_CURRENT_DATA, currentData);
        values.put(QPITableCollumns.CN_OWNED_PROPERTY_ID, ownedPropertyId);
        values.put(QPITableCollumns.CN_USED, used);
        values.put(QPITableCollumns.CN_CT, ct);

        // The syncStatus field is stored under the column name sync, which is also the name
        // insertOrUpdateWithJson overrides.
        values.put("sync", syncStatus);

        values.put("cn_meter_qrcode", qrCode);
        // The boolean becomes the text "true" or "false", the form Boolean.parseBoolean reads back
        // in initWithCursor.
        values.put("cn_meter_isoffline", String.valueOf(isOffline));
        values.put("cn_meter_createdate", createDate);
        values.put("cn_meter_createuser", createUser);
        values.put("cn_meter_createusername", createUserName);

        // String.valueOf turns a null projectId into the four-letter text "null" instead of SQL
        // NULL; kzyFlag and fileId below behave the same, while the other columns store a real
        // NULL.
        values.put("projectId", String.valueOf(projectId));
        values.put("thisReadDate", thisReadDate);
        values.put("thisReading",  thisReading);
        values.put("readPersonnel", readPersonnel);
        values.put("imagePath", imagePath);
        values.put("kzyFlag", String.valueOf(kzyFlag));
        values.put("fileId", String.valueOf(fileId));


        return values;
    }

    /**
     * Copies the cursor's current row into the fields, so the caller must have moved the cursor
     * onto a row first. The query must return every column named here; getColumnIndex gives -1 for
     * a missing one, and getString with that index throws.
     */
    public void initWithCursor(Cursor cursor) {
        // The table's ID column is the local primary key and is read as text into _id.
        _id = cursor.getString(cursor.getColumnIndex("ID"));
        recordId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_RECORD_ID));
        meterCode = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_METER_CODE));
        readerId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_READER_ID));
        readerName = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_READER_NAME));
        account = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_READER_ACCOUNT));
        readerTime = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_READER_TIME));
        currentData = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_CURRENT_DATA));
        ownedPropertyId = cursor.getString(cursor
                .getColumnIndex(QPITableCollumns.CN_OWNED_PROPERTY_ID));
        used = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_USED));
        ct = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_CT));

        syncStatus = cursor.getString(cursor.getColumnIndex("sync"));

        qrCode = cursor.getString(cursor.getColumnIndex("cn_meter_qrcode"));
        // Boolean.parseBoolean gives true only for "true" in any letter case; NULL or any other
        // text reads as false.
        isOffline = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("cn_meter_isoffline")));


        createDate = cursor.getString(cursor.getColumnIndex("cn_meter_createdate"));
        createUser = cursor.getString(cursor.getColumnIndex("cn_meter_createuser"));
        createUserName = cursor.getString(cursor.getColumnIndex("cn_meter_createusername"));

        projectId = cursor.getString(cursor.getColumnIndex("projectId"));
        thisReadDate = cursor.getString(cursor.getColumnIndex("thisReadDate"));
        thisReading = cursor.getString(cursor.getColumnIndex("thisReading"));
        readPersonnel = cursor.getString(cursor.getColumnIndex("readPersonnel"));
        imagePath = cursor.getString(cursor.getColumnIndex("imagePath"));
        kzyFlag = cursor.getString(cursor.getColumnIndex("kzyFlag"));
        fileId = cursor.getString(cursor.getColumnIndex("fileId"));

    }

    /**
     * Reloads this object from the table by its recordId and the current user's id. Only the first
     * matching row is copied; when nothing matches or the query returns null, the fields stay as
     * they were.
     */
    public void initWithId() {
        String userId = MySPUtilsName.getSP("userId", "");
        String searchTerm = QPITableCollumns.CN_RECORD_ID + "=? AND userId=?";
        // String.valueOf turns an unset recordId into the text "null", so the query then looks for
        // that literal value rather than failing.
        String[] args = new String[] { String.valueOf(recordId), String.valueOf(userId) };
        Cursor cursor = QPIApplication.context.getContentResolver().query(
                QPIPhoneProvider.BI_METER_RECORD_URI, null, searchTerm, args, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }

    /**
     * Stores a record received as JSON. It parses the JSON into this object, converts it to column
     * values, then writes it with the sync column set to "0" whatever syncStatus the JSON held.
     */
    public void insertOrUpdateWithJson(String json) {
        initWithJson(json);
        ContentValues values = getInsertDBValues();
        // This override happens after getInsertDBValues, so it replaces the value taken from
        // syncStatus only in the row that is written; the syncStatus field of this object keeps
        // the parsed value.
        values.put("sync", "0");
        insertOrUpdate(values);
    }

    /**
     * Writes the given values as an update when a row with this recordId and the current userId
     * already exists, otherwise as an insert. The recordId field, not any record id inside values,
     * decides which row is matched.
     */
    public void insertOrUpdate(ContentValues values) {
        String userId = MySPUtilsName.getSP("userId", "");
        String searchTerm = QPITableCollumns.CN_RECORD_ID + "=? AND userId=?";
        String[] args = new String[] { String.valueOf(recordId), String.valueOf(userId) };
        boolean isUpdate = false;
        Cursor cursor = QPIApplication.context.getContentResolver().query(
                QPIPhoneProvider.BI_METER_RECORD_URI, null, searchTerm, args, null);
        if (null != cursor) {
            // A null cursor leaves isUpdate false, so the values are inserted as a new row.
            isUpdate = cursor.getCount() > 0;
            cursor.close();
        }
        // Adds the current userId to the caller's ContentValues object itself, so every stored row
        // carries the user whose id the later lookups compare against.
        values.put("userId", userId);
        if (isUpdate) {
            // The update uses the same selection as the lookup, so every row that matches recordId
            // and userId receives the values.
            QPIApplication.context.getContentResolver().update(
                    QPIPhoneProvider.BI_METER_RECORD_URI, values, searchTerm, args);
        } else {
            QPIApplication.context.getContentResolver().insert(QPIPhoneProvider.BI_METER_RECORD_URI, values);
        }
    }

    /**
     * Table name used by getTableCreate; by the name it is the table behind BI_METER_RECORD_URI.
     */
    public static String getTableName() {
        return "bi_meterRecord";
    }
}
