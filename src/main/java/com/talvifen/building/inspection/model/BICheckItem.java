/*
 * Holds one check-list item and converts it between JSON text, a Gson-built JSONObject, and a row
 * in the bi_check_list table accessed through the content provider. initWithJson builds the object
 * from JSON, and getInsertDBValues produces the row values. initWithId reloads an item by asId and
 * the userId kept in shared preferences, so asId must be set first. status travels only through
 * JSON: it is neither stored in the table nor read from a cursor.
 */
package com.talvifen.building.inspection.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.sp.MySPUtilsName;
import com.google.gson.Gson;

import org.json.JSONObject;

public class BICheckItem {
    /**
     * Most fields map to column names from QPITableCollumns; parentId uses a literal column name,
     * and status has no column at all.
     */
    private String asId, level, nature, state, decorationdStandard, acceptStandardName, parentId, serverIds,
            status;

    public String getAsId() {
        return asId;
    }

    public void setAsId(String asId) {
        this.asId = asId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDecorationdStandard() {
        return decorationdStandard;
    }

    public void setDecorationdStandard(String decorationdStandard) {
        this.decorationdStandard = decorationdStandard;
    }

    public String getAcceptStandardName() {
        return acceptStandardName;
    }

    public void setAcceptStandardName(String acceptStandardName) {
        this.acceptStandardName = acceptStandardName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getServerIds() {
        return serverIds;
    }

    public void setServerIds(String serverIds) {
        this.serverIds = serverIds;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Tries Gson first and falls back to this object when that throws. Either way, it then sets
     * status from the raw JSON.
     */
    public BICheckItem initWithJson(String entry) {
        BICheckItem entity;
        try {
            entity = AppSetUtils.transGson(entry, BICheckItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            entity = this;
        }
        try {
            JSONObject json = new JSONObject(entry);
            // optString returns an empty string when status is missing, so this overwrites any
            // status Gson mapped. If entry is not valid JSON, the catch leaves status as it was.
            entity.setStatus(json.optString("status"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Plain Gson serialization of all non-null fields under their field names; returns null if
     * parsing that text back into a JSONObject throws.
     */
    public JSONObject toJson() {
        JSONObject infoJson = null;
        try {
            infoJson = new JSONObject(new Gson().toJson(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoJson;
    }

    public static String getTableName() {
        return "bi_check_list";
    }

    /**
     * The ID and userId columns are declared here, but getInsertDBValues fills neither of them.
     */
    public static String getTableCreate() {
        return "create table " + getTableName()
                + " (ID integer primary key autoincrement, " + QPITableCollumns.CN_AS_ID + " TEXT,"
                + QPITableCollumns.CN_LEVEL + " TEXT," + QPITableCollumns.CN_NATURE + " TEXT,"
                + QPITableCollumns.CN_STATE + " TEXT," + QPITableCollumns.CN_DECORATIOND_STANDARD
                + " TEXT," + QPITableCollumns.CN_ACCEPT_STANDARD_NAME + " TEXT,"
                + "parentId TEXT," + QPITableCollumns.CN_SERVER_IDS
                + " TEXT,"
                + "userId TEXT);";
    }

    public ContentValues getInsertDBValues() {
        ContentValues values = new ContentValues();
        values.put(QPITableCollumns.CN_AS_ID, asId);
        values.put(QPITableCollumns.CN_LEVEL, level);
        values.put(QPITableCollumns.CN_NATURE, nature);
        values.put(QPITableCollumns.CN_STATE, state);
        values.put(QPITableCollumns.CN_DECORATIOND_STANDARD, decorationdStandard);
        values.put(QPITableCollumns.CN_ACCEPT_STANDARD_NAME, acceptStandardName);
        values.put("parentId", parentId);
        values.put(QPITableCollumns.CN_SERVER_IDS, serverIds);
        return values;
    }


    /**
     * Reads eight columns into fields; neither status nor the row ID is read.
     */
    public void initWithCursor(Cursor cursor) {
        asId = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_AS_ID));
        level = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_LEVEL));
        nature = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_NATURE));
        state = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_STATE));
        decorationdStandard = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_DECORATIOND_STANDARD));
        acceptStandardName = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_ACCEPT_STANDARD_NAME));
        parentId = cursor.getString(cursor.getColumnIndex("parentId"));
        serverIds = cursor.getString(cursor.getColumnIndex(QPITableCollumns.CN_SERVER_IDS));
    }

    /**
     * Looks up rows by asId and the stored userId, then keeps the last row the cursor returns, so
     * among duplicates the last one in query order wins. A null asId becomes the literal text
     * "null" in the arguments.
     */
    public void initWithId() {
        String userId = MySPUtilsName.getSP("userId", "");
        StringBuilder selection = new StringBuilder();
        selection.append(QPITableCollumns.CN_AS_ID + "=?");
        selection.append(" AND userId=?");
        String[] selectionArgs = {String.valueOf(asId), String.valueOf(userId)};
        Cursor cursor = QPIApplication.context.getContentResolver().query(QPIPhoneProvider.BI_CHECK_LIST_URI, null, selection.toString(), selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToLast()) {
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }
}
