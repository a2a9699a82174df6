/*
 * Holds one acceptance-result record and moves it between three forms: JSON text, a Gson-built
 * JSONObject, and a row in the bi_acceptance_result table reached through the content provider.
 * initWithJson and toJson form a round trip in which jsonData travels as a JSON array and sync
 * travels under the key syncStatus. getInsertDBValues builds the row values, insertOrUpdate writes
 * them, and initWithId reads a row back. The write and the read both match rows on checkTaskId,
 * roomId and the userId kept in shared preferences, so those two fields must be set before either
 * call.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class BIAcceptanceResult {
    /**
     * _id mirrors the table's autoincrement ID column and is filled only by initWithCursor, never
     * by getInsertDBValues; checkTaskId is stored in the taskId column.
     */
    private String _id, checkTaskId, checkCategory;
    /**
     * roomId and checkCategory map to the columns biApartmentId and biProblemCategory; jsonData
     * holds JSON text that toJson expects to be an array.
     */
    private String roomId, jsonData, checkUserId, checkUserName, uploadDate, sync;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCheckTaskId() {
        return checkTaskId;
    }

    public void setCheckTaskId(String checkTaskId) {
        this.checkTaskId = checkTaskId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getCheckCategory() {
        return checkCategory;
    }

    public void setCheckCategory(String checkCategory) {
        this.checkCategory = checkCategory;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getCheckUserId() {
        return checkUserId;
    }

    public void setCheckUserId(String checkUserId) {
        this.checkUserId = checkUserId;
    }

    public String getCheckUserName() {
        return checkUserName;
    }

    public void setCheckUserName(String checkUserName) {
        this.checkUserName = checkUserName;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getSync() {
        return sync;
    }

    public void setSync(String sync) {
        this.sync = sync;
    }

    /**
     * Returns a new object built by AppSetUtils.transGson, not this one. If entry is not valid
     * JSON or the conversion throws first, this is returned with its fields unchanged.
     */
    public BIAcceptanceResult initWithJson(String entry) {
        BIAcceptanceResult entity = this;
        String jsonData = "";
        try {
            JSONObject json = new JSONObject(entry);
            // optString gives the value as text, so an array such as [{...}] is kept as its JSON
            // string. Blanking the key afterwards keeps that array out of the Gson mapping into
            // the String field.
            jsonData = json.optString("jsonData");
            json.put("jsonData", "");
            entity = AppSetUtils.transGson(json.toString(), BIAcceptanceResult.class);
            entity.setJsonData(jsonData);
            // The JSON key syncStatus feeds the sync field, matching what toJson writes. Without
            // that key, sync keeps whatever Gson mapped from a sync key, if there was one.
            if (json.has("syncStatus")) {
                entity.setSync(PublicFunctions.getDefaultIfEmpty(json.getString("syncStatus")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Gson writes every non-null field under its field name, and jsonData is then replaced by a
     * parsed array. If jsonData is not a valid array, the inner catch keeps the plain string Gson
     * already wrote, and the object is still returned.
     */
    public JSONObject toJson() {
        JSONObject infoJson = null;
        try {
            infoJson = new JSONObject(new Gson().toJson(this));
            try {
                if (!PublicFunctions.isStringNullOrEmpty(jsonData)) {
                    JSONArray jsonArray = new JSONArray(jsonData);
                    infoJson.put("jsonData", jsonArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // sync ends up written twice: as sync by Gson and as syncStatus here. When sync is
            // null, put removes syncStatus rather than storing a null.
            infoJson.put("syncStatus", sync);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoJson;
    }

    public static String getTableName() {
        return "bi_acceptance_result";
    }

    /**
     * Column names differ from field names; the table also declares sync and userId columns
     * alongside the seven that getInsertDBValues fills.
     */
    public static String getTableCreate() {
        return "create table " + getTableName()
                + " (ID integer primary key autoincrement, taskId TEXT,biApartmentId TEXT," +
                "biProblemCategory TEXT," + QPITableCollumns.CN_JSON_DATA + " TEXT," +
                "checkUserId TEXT,checkUserName TEXT," + QPITableCollumns.CN_UPLOAD_DATE + " TEXT," +
                "sync TEXT," +
                "userId TEXT);";
    }

    /**
     * Covers seven columns, and ID is left to autoincrement. Neither sync nor userId is included
     * in these values.
     */
    public ContentValues getInsertDBValues() {
        ContentValues values = new ContentValues();
        values.put("taskId", checkTaskId);
        values.put("biApartmentId", roomId);
        values.put("biProblemCategory", checkCategory);
        values.put(QPITableCollumns.CN_JSON_DATA, jsonData);
        values.put("checkUserId", checkUserId);
        values.put("checkUserName", checkUserName);
        values.put(QPITableCollumns.CN_UPLOAD_DATE, uploadDate);
        return values;
    }


    /**
     * Reads the current row of a cursor that is already positioned; each column named here has to
     * be in the cursor's projection, as it is when the query passes a null projection.
     */
    public void initWithCursor(Cursor cursor) {
        _id = cursor.getString(cursor.getColumnIndex("ID"));
        checkTaskId = cursor.getString(cursor.getColumnIndex("taskId"));
        roomId = cursor.getString(cursor.getColumnIndex("biApartmentId"));
        checkCategory = cursor.getString(cursor.getColumnIndex("biProblemCategory"));
        jsonData = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_JSON_DATA));
        checkUserId = cursor.getString(cursor.getColumnIndex("checkUserId"));
        checkUserName = cursor.getString(cursor.getColumnIndex("checkUserName"));
        uploadDate = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_UPLOAD_DATE));
        sync = cursor.getString(cursor.getColumnIndex("sync"));

    }

    /**
     * Loads the first row matching checkTaskId, roomId and the stored userId; if no row matches,
     * the fields stay as they were. String.valueOf turns a null field into the text "null", which
     * is then matched literally.
     */
    public void initWithId() {
        String userId = MySPUtilsName.getSP("userId", "");
        StringBuilder selection = new StringBuilder();
        selection.append("taskId=?");
        selection.append(" AND biApartmentId=?");
        selection.append(" AND userId=?");
        String[] selectionArgs = {String.valueOf(checkTaskId), String.valueOf(roomId), String.valueOf(userId)};
        Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, null, selection.toString(), selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }

    /**
     * Counts the rows matching the same task, room and user keys. With at least one row, every
     * matching row gets the values; with none, or a null cursor, the values are inserted as a new
     * row. The check and the write are separate resolver calls, not one transaction.
     */
    public void insertOrUpdate(ContentValues values) {
        boolean insteadOrUpdate;
        String userId = MySPUtilsName.getSP("userId", "");
        StringBuilder selection = new StringBuilder();
        selection.append("taskId=?");
        selection.append(" AND biApartmentId=?");

        selection.append(" AND userId=?");
        String[] selectionArgs = {String.valueOf(checkTaskId), String.valueOf(roomId), String.valueOf(userId)};
        Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, null, selection.toString(), selectionArgs, null);
        if (cursor != null) {
            insteadOrUpdate = cursor.getCount() > 0;
            cursor.close();
        } else {
            insteadOrUpdate = false;
        }
        if (insteadOrUpdate) {
            QPIApplication.context.getContentResolver().update(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, values, selection.toString(), selectionArgs);
        } else {
            QPIApplication.context.getContentResolver().insert(QPIPhoneProvider.BI_ACCEPTANCE_RESULT_URI, values);
        }

    }
}
