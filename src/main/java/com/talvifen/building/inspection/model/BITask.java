/*
 * Holds one inspection task and converts it between four forms: the local bi_task table, the
 * server's task JSON, the JSON sent to the H5 pages, and a single record that loadTaskById fetches
 * from the task list service. initWithCursor and initWithJson merge rather than reset, so a caller
 * can set taskId, call initWithId and read the rest. getInsertDBValues, initWithCursor and toJson
 * all cover the same twenty-six fields. productType, the paging versions, size and
 * taskApartmentInfos are never stored in the table. Table lookups are scoped to the user id kept
 * in shared preferences under "userId".
 */
package com.talvifen.building.inspection.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An inspection task of bi_task. Its fields follow the table's columns (the category is stored as
 * biProblemCategory); buildingList, standards and meter hold JSON array text. The versions and
 * size come with each page of the task download, and taskApartmentInfos with the XML download.
 */
public class BITask implements Serializable {

    /**
     * Fixed so Java serialization uses this id instead of one computed from the class's members.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Column and JSON key are both biProblemCategory; loadTaskById fills it from checkTaskCategory
     * instead.
     */
    private String problemCategory;
    private String taskId;
    private String taskName;
    private String startTime;
    private String endTime;
    private String createDate;
    private String areaId;
    private String areaName;
    private String projectId;
    private String projectName;
    private String buildingName;
    /**
     * buildingList, meter and standards are stored and read as text; only toJson parses them into
     * arrays.
     */
    private String buildingList;
    private String roomNum;
    private String directorId;
    private String directorName;
    private String gift;
    private String meter;
    private String standards;
    private String acceptStandardIds;
    private String qrCodePath;
    private String handleNode;
    private String specialItem;
    private String rangeName;
    private String hasCheckHouseCount;
    private String defectNum;
    private String defectHouseNum;
    /**
     * Filled by initWithJson and loadTaskById, but neither stored in the table nor sent by toJson.
     */
    private String productType;
    /**
     * minVersion, maxVersion and size come only from initWithJson or the setters and are not
     * stored or sent. size stays 0 until one of them sets it.
     */
    private String minVersion;
    private String maxVersion;
    private int size;
    /**
     * Changed only through setTaskApartmentInfos. No table or JSON method here reads or writes it,
     * so a task reloaded with initWithId does not have it.
     */
    private ArrayList<BITaskApartmentInfo> taskApartmentInfos;

    /**
     * Loads this user's row of the task with the current taskId. No row leaves the fields
     * unchanged.
     */
    public void initWithId() {
        // Read on every call, so the row found follows whichever user id is in preferences at that
        // moment.
        String userId = MySPUtilsName.getSP("userId", "");
        ContentResolver cr = QPIApplication.context.getContentResolver();
        // Filters on the userId column. String.valueOf sends a null taskId as the text "null"
        // instead of throwing.
        Cursor cursor = cr.query(QPIPhoneProvider.BI_TASK_URI, null, "taskId=? AND userId=?",
                new String[]{String.valueOf(taskId), userId}, null);
        if (cursor != null) {
            // Only the first matching row is read.
            if (cursor.moveToFirst()) {
                initWithCursor(cursor);
            }
            cursor.close();
        }
    }

    /**
     * Reads the bi_task columns of the current row. Columns the cursor lacks leave their fields
     * unchanged, so joined cursors work too.
     */
    public void initWithCursor(Cursor cursor) {
        // A column present with SQL NULL sets its field to null; only a column missing from the
        // cursor keeps the old value.
        problemCategory = read(cursor, "biProblemCategory", problemCategory);
        taskId = read(cursor, "taskId", taskId);
        taskName = read(cursor, "taskName", taskName);
        startTime = read(cursor, "startTime", startTime);
        endTime = read(cursor, "endTime", endTime);
        createDate = read(cursor, "createDate", createDate);
        areaId = read(cursor, "areaId", areaId);
        areaName = read(cursor, "areaName", areaName);
        projectId = read(cursor, "projectId", projectId);
        projectName = read(cursor, "projectName", projectName);
        buildingName = read(cursor, "buildingName", buildingName);
        buildingList = read(cursor, "buildingList", buildingList);
        roomNum = read(cursor, "roomNum", roomNum);
        directorId = read(cursor, "directorId", directorId);
        directorName = read(cursor, "directorName", directorName);
        gift = read(cursor, "gift", gift);
        meter = read(cursor, "meter", meter);
        standards = read(cursor, "standards", standards);
        acceptStandardIds = read(cursor, "acceptStandardIds", acceptStandardIds);
        qrCodePath = read(cursor, "qrCodePath", qrCodePath);
        handleNode = read(cursor, "handleNode", handleNode);
        specialItem = read(cursor, "specialItem", specialItem);
        rangeName = read(cursor, "rangeName", rangeName);
        hasCheckHouseCount = read(cursor, "hasCheckHouseCount", hasCheckHouseCount);
        defectNum = read(cursor, "defectNum", defectNum);
        defectHouseNum = read(cursor, "defectHouseNum", defectHouseNum);
    }

    /**
     * Reads a task as the server sends it in JSON: the keys are the column names, plus the
     * paging versions and size. Array values (buildingList, standards, meter) are kept as their
     * JSON text.
     */
    public void initWithJson(JSONObject json) {
        // A null object returns before any field changes.
        if (json == null) {
            return;
        }
        problemCategory = text(json, "biProblemCategory", problemCategory);
        taskId = text(json, "taskId", taskId);
        taskName = text(json, "taskName", taskName);
        startTime = text(json, "startTime", startTime);
        endTime = text(json, "endTime", endTime);
        createDate = text(json, "createDate", createDate);
        areaId = text(json, "areaId", areaId);
        areaName = text(json, "areaName", areaName);
        projectId = text(json, "projectId", projectId);
        projectName = text(json, "projectName", projectName);
        buildingName = text(json, "buildingName", buildingName);
        // An array value is kept as its JSON text. Example: ["B1","B2"] is stored as that string,
        // which toJson parses back into a two-item array.
        buildingList = text(json, "buildingList", buildingList);
        roomNum = text(json, "roomNum", roomNum);
        directorId = text(json, "directorId", directorId);
        directorName = text(json, "directorName", directorName);
        gift = text(json, "gift", gift);
        meter = text(json, "meter", meter);
        standards = text(json, "standards", standards);
        acceptStandardIds = text(json, "acceptStandardIds", acceptStandardIds);
        qrCodePath = text(json, "qrCodePath", qrCodePath);
        handleNode = text(json, "handleNode", handleNode);
        specialItem = text(json, "specialItem", specialItem);
        rangeName = text(json, "rangeName", rangeName);
        hasCheckHouseCount = text(json, "hasCheckHouseCount", hasCheckHouseCount);
        defectNum = text(json, "defectNum", defectNum);
        defectHouseNum = text(json, "defectHouseNum", defectHouseNum);
        productType = text(json, "productType", productType);
        minVersion = text(json, "minVersion", minVersion);
        maxVersion = text(json, "maxVersion", maxVersion);
        // optInt accepts a number or numeric text such as "20". A missing key, or a value that is
        // not a number, keeps the current size.
        size = json.optInt("size", size);
    }

    /**
     * The values of every bi_task column except userId, which the caller adds.
     */
    public ContentValues getInsertDBValues() {
        // Null fields are put as null entries, so inserting these values writes NULL to those
        // columns; unlike BIApartment.saveDate, no entries are dropped first.
        ContentValues values = new ContentValues();
        values.put("biProblemCategory", problemCategory);
        values.put("taskId", taskId);
        values.put("taskName", taskName);
        values.put("startTime", startTime);
        values.put("endTime", endTime);
        values.put("createDate", createDate);
        values.put("areaId", areaId);
        values.put("areaName", areaName);
        values.put("projectId", projectId);
        values.put("projectName", projectName);
        values.put("buildingName", buildingName);
        values.put("buildingList", buildingList);
        values.put("roomNum", roomNum);
        values.put("directorId", directorId);
        values.put("directorName", directorName);
        values.put("gift", gift);
        values.put("meter", meter);
        values.put("standards", standards);
        values.put("acceptStandardIds", acceptStandardIds);
        values.put("qrCodePath", qrCodePath);
        values.put("handleNode", handleNode);
        values.put("specialItem", specialItem);
        values.put("rangeName", rangeName);
        values.put("hasCheckHouseCount", hasCheckHouseCount);
        values.put("defectNum", defectNum);
        values.put("defectHouseNum", defectHouseNum);
        return values;
    }

    /**
     * The task for the H5 pages, keyed like the table. buildingList, standards and meter are
     * sent as arrays (empty when their text is empty or not an array). Returns null if building
     * the object fails.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Plain fields go through PublicFunctions.getDefaultIfEmpty. The key set is the same
            // as getInsertDBValues, with productType, the versions and size left out.
            json.put("biProblemCategory", PublicFunctions.getDefaultIfEmpty(problemCategory));
            json.put("taskId", PublicFunctions.getDefaultIfEmpty(taskId));
            json.put("taskName", PublicFunctions.getDefaultIfEmpty(taskName));
            json.put("startTime", PublicFunctions.getDefaultIfEmpty(startTime));
            json.put("endTime", PublicFunctions.getDefaultIfEmpty(endTime));
            json.put("createDate", PublicFunctions.getDefaultIfEmpty(createDate));
            json.put("areaId", PublicFunctions.getDefaultIfEmpty(areaId));
            json.put("areaName", PublicFunctions.getDefaultIfEmpty(areaName));
            json.put("projectId", PublicFunctions.getDefaultIfEmpty(projectId));
            json.put("projectName", PublicFunctions.getDefaultIfEmpty(projectName));
            json.put("buildingName", PublicFunctions.getDefaultIfEmpty(buildingName));
            json.put("roomNum", PublicFunctions.getDefaultIfEmpty(roomNum));
            json.put("directorId", PublicFunctions.getDefaultIfEmpty(directorId));
            json.put("directorName", PublicFunctions.getDefaultIfEmpty(directorName));
            json.put("gift", PublicFunctions.getDefaultIfEmpty(gift));
            json.put("acceptStandardIds", PublicFunctions.getDefaultIfEmpty(acceptStandardIds));
            json.put("qrCodePath", PublicFunctions.getDefaultIfEmpty(qrCodePath));
            json.put("handleNode", PublicFunctions.getDefaultIfEmpty(handleNode));
            json.put("specialItem", PublicFunctions.getDefaultIfEmpty(specialItem));
            json.put("rangeName", PublicFunctions.getDefaultIfEmpty(rangeName));
            json.put("hasCheckHouseCount", PublicFunctions.getDefaultIfEmpty(hasCheckHouseCount));
            json.put("defectNum", PublicFunctions.getDefaultIfEmpty(defectNum));
            json.put("defectHouseNum", PublicFunctions.getDefaultIfEmpty(defectHouseNum));
            // array never returns null, so these three keys are always arrays. "["B1","B2"]" gives
            // two items, while null, empty text or "B1" gives an empty array.
            json.put("buildingList", array(buildingList));
            json.put("standards", array(standards));
            json.put("meter", array(meter));
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the server for this task by taskId, for a task this device has not synced, and fills
     * the fields from the answer (the same keys as the task overview list). Runs the network call
     * on the calling thread; on any failure the fields keep their values.
     */
    public void loadTaskById() {
        // The reply is matched by taskId below, so there is nothing to ask for without one.
        if (PublicFunctions.isStringNullOrEmpty(taskId)) {
            return;
        }
        try {
            JSONObject request = new JSONObject();
            // The request is one JSON text sent as the form parameter jsonData, asking for page 1
            // with a page size of 1. The loop below still checks each returned entry's
            // checkTaskId.
            request.put("findAll", "findAll");
            request.put("checkTaskId", taskId);
            request.put("userId", MySPUtilsName.getSP("userId", ""));
            request.put("appFlag", "appFlag");
            request.put("startIndex", "1");
            request.put("pageSize", "1");
            Map<String, String> params = new HashMap<>();
            params.put("jsonData", request.toString());
            InputStream is = HttpUtil.submitToServer("https://api.example/mkf/rest/checkTaskInfo/getCheckTaskListToPage", params);
            // A null stream returns with no field changed.
            if (is == null) {
                return;
            }
            // The whole body is read into memory and decoded as UTF-8 before it is parsed.
            String result = new String(JsonUtils.readInputStream(is), "UTF-8");
            is.close();
            // A missing data entry, or one that is not an array, returns with nothing changed.
            // Malformed JSON throws and is caught below.
            JSONArray data = new JSONObject(result).optJSONArray("data");
            if (data == null) {
                return;
            }
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.optJSONObject(i);
                // Only an entry whose checkTaskId equals this taskId is used, and the loop stops
                // at the first one; if none matches, no field changes.
                if (obj != null && taskId.equals(obj.optString("checkTaskId"))) {
                    // Unlike initWithJson, optString turns a missing key into an empty string, so
                    // each of these twelve fields is replaced even when the server leaves its key
                    // out. director fills directorName, designCount fills roomNum, and directorId,
                    // buildingName and the rest keep their values.
                    taskName = obj.optString("checkTaskName");
                    problemCategory = obj.optString("checkTaskCategory");
                    startTime = obj.optString("checkTaskStart");
                    endTime = obj.optString("checkTaskEnd");
                    areaId = obj.optString("areaId");
                    areaName = obj.optString("areaName");
                    projectId = obj.optString("projectId");
                    projectName = obj.optString("projectName");
                    directorName = obj.optString("director");
                    roomNum = obj.optString("designCount");
                    rangeName = obj.optString("quesRangeName");
                    productType = obj.optString("productType");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, which keeps current. For a column
     * that is present, getString returns its text, or null for a NULL cell.
     */
    private static String read(Cursor cursor, String column, String current) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? current : cursor.getString(index);
    }

    /**
     * Absent keys and JSON null both keep current. Any other value becomes text through
     * String.valueOf, so 3 becomes "3" and an array becomes its JSON text.
     */
    private static String text(JSONObject json, String key, String current) {
        if (!json.has(key) || json.isNull(key)) {
            return current;
        }
        return String.valueOf(json.opt(key));
    }

    /**
     * Returns a new array on every call. Text that parses as something else, such as {"a":1},
     * throws in the constructor and also gives an empty array.
     */
    private static JSONArray array(String text) {
        if (!PublicFunctions.isStringNullOrEmpty(text)) {
            try {
                return new JSONArray(text);
            } catch (Exception e) {
                // not an array: sent as empty
            }
        }
        return new JSONArray();
    }

    /**
     * There is no setter; the value comes only from a cursor or JSON.
     */
    public String getAcceptStandardIds() {
        return acceptStandardIds;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Returns the raw JSON text, not a parsed list.
     */
    public String getBuildingList() {
        return buildingList;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public String getDirectorId() {
        return directorId;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getProblemCategory() {
        return problemCategory;
    }

    public void setProblemCategory(String problemCategory) {
        this.problemCategory = problemCategory;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getSpecialItem() {
        return specialItem;
    }

    public String getStandards() {
        return standards;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the stored list itself, so changes made through it change this task.
     */
    public ArrayList<BITaskApartmentInfo> getTaskApartmentInfos() {
        return taskApartmentInfos;
    }

    public void setTaskApartmentInfos(ArrayList<BITaskApartmentInfo> taskApartmentInfos) {
        this.taskApartmentInfos = taskApartmentInfos;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
