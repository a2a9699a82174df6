/*
 * Turns JSON text from server responses into the app's model objects. Most methods follow one
 * pattern: take a string, or read an InputStream fully into a UTF-8 string with readInputStream,
 * parse it with org.json, copy named keys into new model instances through setters or their
 * initWithJson methods, and return the result. Missing keys fall back to optString's empty string
 * and optInt's zero. A JSONException is printed and the method returns whatever it has built so
 * far, often an empty or partial list. The methods keep no shared state. getBIAllRoomInfo is the
 * most involved: it combines five sections of one object into a list whose order is fixed.
 */
package com.talvifen.util;

import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.model.Dictionary;
import com.talvifen.model.ErrorMsg;
import com.talvifen.model.QpiUser;
import com.talvifen.model.User;
import com.talvifen.model.device.InspectTask;
import com.talvifen.util.sp.MySPUtilsName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: JSON工具类.
 */
public class JsonUtils {

    private final static String TAG = "JsonUtils";

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1, then closes
     * both streams. The caller's stream is closed here, so callers must not read from it again. An
     * IOException from read propagates to the caller; every stream-based parser below catches it.
     */
    public static byte[] readInputStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * Returns null for null input. Otherwise it returns a stream over the UTF-8 bytes, which a
     * caller can pass to the stream-based parsers in this class. If UTF-8 were unsupported, the
     * exception would be printed and null returned.
     */
    public static InputStream convertStringToStream(String args) {
        if (args == null) {
            return null;
        }
        InputStream output = null;
        try {
            output = new ByteArrayInputStream(args.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return output;
    }

    /**
     * Expects a JSON array of task objects and builds one InspectTask per element, in array order.
     * If element 3 of 5 is not an object, getJSONObject throws, and the list returned holds only
     * the first three tasks.
     */
    public static List<InspectTask> getTaskToolList(String jsonArrayString) {
        List<InspectTask> taskToolLists = new ArrayList<InspectTask>();
        try {
            JSONObject jsonObject;
            JSONArray jsonArray = new JSONArray(jsonArrayString);
            for (int i = 0; i < jsonArray.length(); i++) {
                InspectTask taskTool = new InspectTask();
                jsonObject = jsonArray.getJSONObject(i);

                taskTool.setTaskId(jsonObject.optString("taskId"));
                // The owner user id comes from the value stored under "userId" through
                // MySPUtilsName.getSP, with "" as the fallback. The task's own "userId" key goes
                // into currId on the next line, so the two ids can differ.
                taskTool.setUserId(MySPUtilsName.getSP("userId", ""));
                taskTool.setCurrId(jsonObject.optString("userId"));
                taskTool.setTaskType(jsonObject.optString("taskType"));
                taskTool.setTaskState(jsonObject.optString("taskState"));
                taskTool.setStartTime(jsonObject.optString("startTime"));
                taskTool.setEndTime(jsonObject.optString("endTime"));
                taskTool.setIntervalType(jsonObject.optString("intervalType"));
                taskTool.setIntervalNum(jsonObject.optString("intervalNum"));
                taskTool.setRuleName(jsonObject.optString("ruleName"));
                // Several JSON keys do not match the setter names: sampleRate feeds
                // standardSampleRate, and handleTime feeds finalTime. Further down, devcieRuleId
                // feeds ruleId and patrolSysId feeds systemId. A missing numeric key becomes 0
                // through optInt.
                taskTool.setStandardSampleRate(jsonObject.optInt("sampleRate"));
                taskTool.setCycle(jsonObject.optString("cycle"));
                taskTool.setFinalTime(jsonObject.optString("handleTime"));
                taskTool.setStandardLeveId(jsonObject.optString("standardLeveId"));

                taskTool.setOwnerId(jsonObject.optString("ownerId"));
                taskTool.setSourId(jsonObject.optString("sourId"));
                taskTool.setDeviceIds(jsonObject.optString("deviceIds"));
                taskTool.setLocationId(jsonObject.optString("locationId"));
                taskTool.setLocationName(jsonObject.optString("locationName"));
                taskTool.setProjectId(jsonObject.optString("projectId"));
                taskTool.setProjectName(jsonObject.optString("projectName"));
                taskTool.setTaskCategory(jsonObject.optInt("taskCategory"));
                taskTool.setHelpUserFlag(jsonObject.optInt("helpUserFlag"));
                taskTool.setRuleId(jsonObject.optString("devcieRuleId"));
                taskTool.setSystemId(jsonObject.optString("patrolSysId"));
                taskTool.setFullStartDate(jsonObject.optString("fullStartDate"));
                taskTool.setFullEndDate(jsonObject.optString("fullEndDate"));
                taskTool.setRank(jsonObject.optString("rank"));
                taskToolLists.add(taskTool);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskToolLists;
    }

    /**
     * Each array element is read with getString and handed to HouseTypeCoordinate.initWithJson as
     * text, so parsing of the fields happens inside the model class, not here. A failure stops the
     * loop and returns the coordinates built so far.
     */
    public static List<HouseTypeCoordinate> getHouseTypeCoordinateList(String result) {
        List<HouseTypeCoordinate> houseTypeCoordinates = new ArrayList<HouseTypeCoordinate>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                HouseTypeCoordinate htCoor = new HouseTypeCoordinate();
                String jsonString = jsonArray.getString(i);
                htCoor.initWithJson(jsonString);
                houseTypeCoordinates.add(htCoor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return houseTypeCoordinates;
    }

    /**
     * Maps each project object to a Dictionary: projectId becomes id, projectName becomes name,
     * and counts becomes counts, with 0 when absent.
     */
    public static List<Dictionary> getProjectsList(String result) {
        List<Dictionary> projectsList = new ArrayList<Dictionary>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Dictionary dictionary = new Dictionary();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                dictionary.setId(jsonObject.optString("projectId"));
                dictionary.setName(jsonObject.optString("projectName"));
                dictionary.setCounts(jsonObject.optInt("counts"));
                projectsList.add(dictionary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return projectsList;
    }

    /**
     * Same shape as getProjectsList, but it reads systemId and systemName, and it also copies the
     * integer "selected" into the flag field.
     */
    public static List<Dictionary> getSystemsList(String result) {
        List<Dictionary> systemsList = new ArrayList<Dictionary>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                Dictionary dictionary = new Dictionary();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                dictionary.setId(jsonObject.optString("systemId"));
                dictionary.setName(jsonObject.optString("systemName"));
                dictionary.setFlag(jsonObject.optInt("selected"));
                dictionary.setCounts(jsonObject.optInt("counts"));
                systemsList.add(dictionary);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return systemsList;
    }

    /**
     * Builds an ErrorMsg status object from a response with "result" and "msg" keys.
     */
    public static ErrorMsg getResult(String result) {
        ErrorMsg errMsg = new ErrorMsg();
        // Starts at -1 so that an unparsable body still reads as a failure. A body that parses but
        // lacks "result" gets 0 from optInt, not -1. For example, {"msg":"x"} yields result 0 and
        // errMsg "x".
        errMsg.result = -1;
        try {
            JSONObject jsonObject = new JSONObject(result);
            errMsg.result = jsonObject.optInt("result");
            errMsg.errMsg = jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errMsg;
    }

    /**
     * Reads the lowercase key "userid" together with camel-case "userName" into each User. A parse
     * failure returns the users collected before it.
     */
    public static List<User> getUsersByProject(String result) {
        List<User> usersList = new ArrayList<User>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                User user = new User();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                user.setUserid(jsonObject.optString("userid"));
                user.setUserName(jsonObject.optString("userName"));
                usersList.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return usersList;
    }

    /**
     * Reads the stream as a JSON array and lets BITask.initWithJson take each object's fields. If
     * the stream is null or reading fails, args stays empty; the array parse then fails and an
     * empty list is returned.
     */
    public static ArrayList<BITask> getBITaskByUserId(InputStream result) {
        ArrayList<BITask> biTasks = new ArrayList<BITask>();
        String args = "";
        if (result != null) {
            try {
                args = new String(readInputStream(result), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONArray jsonArray = new JSONArray(args);
            for (int i = 0; i < jsonArray.length(); i++) {
                BITask biTask = new BITask();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                biTask.initWithJson(jsonObject);
                biTasks.add(biTask);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return biTasks;
    }

    /**
     * Only two fields are taken per element, and the key names differ from the setters:
     * buildingLocation becomes the building name, and buildingId the building id.
     */
    public static ArrayList<BIApartment> getBIApartmentByTaskId(InputStream result) {
        ArrayList<BIApartment> biApartments = new ArrayList<BIApartment>();
        String args = "";
        if (result != null) {
            try {
                args = new String(readInputStream(result), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONArray jsonArray = new JSONArray(args);
            for (int i = 0; i < jsonArray.length(); i++) {
                BIApartment biApartment = new BIApartment();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                biApartment.setBuildingName(jsonObject.optString("buildingLocation"));
                biApartment.setBuildingId(jsonObject.optString("buildingId"));
                biApartments.add(biApartment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return biApartments;
    }

    /**
     * Unlike the other parsers, this returns null when the stream is null or cannot be read.
     * Otherwise the result is always a five-element list in this order: house type, apartment,
     * chosen inspection record, task, director user. Callers pick the items by position.
     */
    public static List<Object> getBIAllRoomInfo(InputStream result) {
        String args = "";
        if (result != null) {
            try {
                args = new String(readInputStream(result), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        // Every slot is pre-filled with a fresh instance, so a section missing from the JSON still
        // yields a default object in its place.
        List<Object> biAllRoomInfos = new ArrayList<Object>();
        BIHouseType biHouseType = new BIHouseType();
        BIApartment biApartment = new BIApartment();
        BITaskApartmentInfo biTaskApartmentInfo = null;
        BITaskApartmentInfo newTaskApartmentInfo = new BITaskApartmentInfo();
        BITask biTask = new BITask();
        QpiUser qpiUser = new QpiUser();

        JSONObject jsonObject = null;
        try {
            // If the body is not a JSON object, an empty one is used instead. Each section below
            // then throws when its key is missing, and its default object stays in the result.
            jsonObject = new JSONObject(args);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        try {
            // Each section has its own try block, so a missing or malformed section does not stop
            // the later ones. getJSONArray throws when the key is absent or not an array. Only the
            // first houseTypeInfo entry is used.
            JSONArray houseTypeInfoJsonArray = jsonObject.getJSONArray("houseTypeInfo");
            if (houseTypeInfoJsonArray != null && houseTypeInfoJsonArray.length() > 0) {
                JSONObject houseTypeInfoJsonObject = houseTypeInfoJsonArray.getJSONObject(0);
                biHouseType.setHouseTypeCode(houseTypeInfoJsonObject.optString("houseTypeCode"));
                biHouseType.setHouseTypeId(houseTypeInfoJsonObject.optString("houseTypeId"));
                biHouseType.setProjectId(houseTypeInfoJsonObject.optString("projectId"));
                biHouseType.setProjectName(houseTypeInfoJsonObject.optString("projectName"));
                biHouseType.setHouseTypeName(houseTypeInfoJsonObject.optString("houseTypeName"));

                // The image list is set only when houseTypeImageInfo has entries. Each image is a
                // separate BIHouseType holding only the image fields.
                JSONArray houseTypeImageInfoJsonArray = houseTypeInfoJsonObject.getJSONArray("houseTypeImageInfo");
                if (houseTypeImageInfoJsonArray != null && houseTypeImageInfoJsonArray.length() > 0) {
                    List<BIHouseType> houseTypeImages = new ArrayList<BIHouseType>();
                    for (int i = 0; i < houseTypeImageInfoJsonArray.length(); i++) {
                        JSONObject htiij = houseTypeImageInfoJsonArray.getJSONObject(i);
                        BIHouseType houseType = new BIHouseType();
                        houseType.setHouseTypeImageId(htiij.optString("houseTypeImageId"));
                        houseType.setHouseTypeImageType(htiij.optString("houseTypeImageType"));
                        houseType.setHouseTypeImageSort(htiij.optString("houseTypeImageSort"));
                        houseType.setHouseTypeImageUrl(htiij.optString("houseTypeImageUrl"));
                        houseTypeImages.add(houseType);
                    }
                    biHouseType.setHouseTypeImages(houseTypeImages);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Only the first roomInfo entry fills the apartment. This must happen before the
            // record loop below, which compares each record's delivery status with the
            // apartment's.
            JSONArray roomInfoJsonArray = jsonObject.getJSONArray("roomInfo");
            if (roomInfoJsonArray != null && roomInfoJsonArray.length() > 0) {
                JSONObject ri = roomInfoJsonArray.getJSONObject(0);
                biApartment.initWithJson(ri.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String deliveryDateThis = "";
        try {
            JSONObject houseStause;
            // If roomStatusInfo is absent, this throws before buildCkRecordInfo is read, so no
            // record is chosen and the blank default is returned. An empty roomStatusInfo array
            // instead gives an empty object, and every record's status becomes the empty string.
            JSONArray roomStatusInfoArray = jsonObject.getJSONArray("roomStatusInfo");
            houseStause = (roomStatusInfoArray != null && roomStatusInfoArray.length() > 0) ? roomStatusInfoArray.getJSONObject(0) : new JSONObject();
            JSONArray buildCkRecordInfoArray = jsonObject.getJSONArray("buildCkRecordInfo");
            if (buildCkRecordInfoArray != null && buildCkRecordInfoArray.length() > 0) {
                // Picks one inspection record. The first record is kept as a fallback. Each record
                // whose delivery status is non-empty and not "0" becomes the candidate, and a
                // later candidate replaces an earlier one. The loop stops at the first candidate
                // whose status equals the apartment's. For example, statuses "0", "1", "2" with
                // the apartment at "1" choose record 1. The same records with the apartment at "3"
                // choose record 2.
                for (int i = 0; i < buildCkRecordInfoArray.length(); i++) {
                    JSONObject bcri = buildCkRecordInfoArray.getJSONObject(i);
                    BITaskApartmentInfo bitaskApartmentInfoThis = new BITaskApartmentInfo();
                    bitaskApartmentInfoThis.initWithJson(bcri.toString());
                    // Every record gets the houseState of the first roomStatusInfo entry, not a
                    // status of its own.
                    bitaskApartmentInfoThis.setStatus(houseStause.optString("houseState"));
                    if (i == 0) {
                        biTaskApartmentInfo = bitaskApartmentInfoThis;
                    }
                    deliveryDateThis = bitaskApartmentInfoThis.getDeliveryStatus();
                    if (!PublicFunctions.isStringNullOrEmpty(deliveryDateThis) && !"0".equals(deliveryDateThis)) {
                        newTaskApartmentInfo = bitaskApartmentInfoThis;
                        // stop at the record whose delivery status matches the apartment's
                        if (deliveryDateThis.equals(biApartment.getDeliveryStatus())) {
                            break;
                        }
                    }

                }
                // When no candidate carries an apartment id, the first record is used, so a list
                // whose statuses are all "0" falls back to record 0.
                if (newTaskApartmentInfo == null || PublicFunctions.isStringNullOrEmpty(newTaskApartmentInfo.getApartmentId())) {
                    newTaskApartmentInfo = biTaskApartmentInfo;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The keys here carry a checkTask prefix, unlike those in getCheckTaskAndHouseAddr.
            // getJSONObject throws when the key is absent, and the default task is kept.
            JSONObject checkTaskInfoJsonObject = jsonObject.getJSONObject("checkTaskInfo");
            if (checkTaskInfoJsonObject != null) {
                biTask.setTaskId(checkTaskInfoJsonObject.optString("checkTaskId"));
                biTask.setTaskName(checkTaskInfoJsonObject.optString("checkTaskName"));
                biTask.setProblemCategory(checkTaskInfoJsonObject.optString("checkTaskCategory"));
                biTask.setStartTime(checkTaskInfoJsonObject.optString("checkTaskStart"));
                biTask.setEndTime(checkTaskInfoJsonObject.optString("checkTaskEnd"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Copies the director's id, name and account into the QpiUser slot. If
            // buildingDirectorInfo is absent, the blank user remains.
            JSONObject buildingDirectorInfoJsonObject = jsonObject.getJSONObject("buildingDirectorInfo");
            if (buildingDirectorInfoJsonObject != null) {
                qpiUser.setUserid(buildingDirectorInfoJsonObject.optString("directorId"));
                qpiUser.setUserName(buildingDirectorInfoJsonObject.optString("directorName"));
                qpiUser.setUserAccount(buildingDirectorInfoJsonObject.optString("directorAccount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This insertion order is the index contract that callers depend on. Changing it breaks
        // them.
        biAllRoomInfos.add(biHouseType);
        biAllRoomInfos.add(biApartment);
        biAllRoomInfos.add(newTaskApartmentInfo);
        biAllRoomInfos.add(biTask);
        biAllRoomInfos.add(qpiUser);

        return biAllRoomInfos;
    }

    /**
     * Expects an object with a "roomInfo" array and builds one apartment per entry through
     * initWithJson. A missing key or an unparsable body gives an empty list.
     */
    public static ArrayList<BIApartment> getBIApartmentsByRoomInfo(InputStream result) {
        ArrayList<BIApartment> biApartments = new ArrayList<BIApartment>();
        String args = "";
        if (result != null) {
            try {
                args = new String(readInputStream(result), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(args);
            JSONArray jsonArray = jsonObject.getJSONArray("roomInfo");
            for (int i = 0; i < jsonArray.length(); i++) {
                BIApartment biApartment = new BIApartment();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                biApartment.initWithJson(jsonObject1.toString());
                biApartments.add(biApartment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return biApartments;
    }


    /**
     * Same as getBIApartmentsByRoomInfo, but it reads the lowercase key "buildinglist".
     */
    public static ArrayList<BIApartment> getBIApartmentsByBuildingId(InputStream result) {
        ArrayList<BIApartment> biApartments = new ArrayList<BIApartment>();
        String args = "";
        if (result != null) {
            try {
                args = new String(readInputStream(result), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(args);
            JSONArray jsonArray = jsonObject.getJSONArray("buildinglist");
            for (int i = 0; i < jsonArray.length(); i++) {
                BIApartment biApartment = new BIApartment();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                biApartment.initWithJson(jsonObject1.toString());
                biApartments.add(biApartment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return biApartments;
    }

    /**
     * Each entry in houseAddrInfos yields a record that carries only an apartment id, taken from
     * houseAddrInfoId, and a status, taken from houseState.
     */
    public static ArrayList<BITaskApartmentInfo> getBIApartmentStatusByBuildingIdAndTaskId(InputStream result) {
        ArrayList<BITaskApartmentInfo> biApartmentStatus = new ArrayList<BITaskApartmentInfo>();
        String args = "";
        if (result != null) {
            try {
                args = new String(readInputStream(result), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject jsonObject = new JSONObject(args);
            JSONArray jsonArray = jsonObject.getJSONArray("houseAddrInfos");
            for (int i = 0; i < jsonArray.length(); i++) {
                BITaskApartmentInfo biTaskApartmentInfo = new BITaskApartmentInfo();
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                biTaskApartmentInfo.setApartmentId(jsonObject1.optString("houseAddrInfoId"));
                biTaskApartmentInfo.setStatus(jsonObject1.optString("houseState"));
                biApartmentStatus.add(biTaskApartmentInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return biApartmentStatus;
    }

    /**
     * Reads the stream and delegates to the String overload. A null stream or a read failure
     * leaves the empty list created here.
     */
    public static ArrayList<BIProblem> getBIProblems(InputStream result) {
        ArrayList<BIProblem> biProblems = new ArrayList<BIProblem>();
        if (result != null) {
            try {
                String args = new String(readInputStream(result), "UTF-8");
                biProblems = getBIProblems(args);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return biProblems;
    }

    /**
     * Expects a JSON array. Each element is converted back to text and passed to
     * BIProblem.initWithJson. Elements after a bad one are skipped.
     */
    public static ArrayList<BIProblem> getBIProblems(String args) {
        ArrayList<BIProblem> biProblems = new ArrayList<BIProblem>();
        try {
            JSONArray jsonArray = new JSONArray(args);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BIProblem biProblem = new BIProblem();
                biProblem.initWithJson(jsonObject.toString());
                biProblems.add(biProblem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return biProblems;
    }

    /**
     * Fills the two objects supplied by the caller and returns nothing, so the caller sees the
     * result only through them. The task section runs first. If houseAddrInfo is missing, the task
     * is filled but the apartment is left as it was. If checkTaskInfo is missing, neither object
     * changes.
     */
    public static void getCheckTaskAndHouseAddr(InputStream result,
                                                BITask biTask, BIApartment biApartment) {
        String args = "";
        if (result != null) {
            try {
                args = new String(readInputStream(result), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject object = new JSONObject(args);
            JSONObject biTaskObj = null;
            JSONObject biApartmentObj = null;

            // The unprefixed keys, such as taskId and startTime, differ from those read in
            // getBIAllRoomInfo, so the two methods expect different response shapes.
            biTaskObj = object.getJSONObject("checkTaskInfo");
            biTask.setTaskId(biTaskObj.optString("taskId"));
            biTask.setTaskName(biTaskObj.optString("taskName"));
            biTask.setProblemCategory(biTaskObj
                    .optString("biProblemCategory"));
            biTask.setStartTime(biTaskObj.optString("startTime"));
            biTask.setEndTime(biTaskObj.optString("endTime"));
            biTask.setAreaId(biTaskObj.optString("areaId"));
            biTask.setAreaName(biTaskObj.optString("areaName"));
            biTask.setProblemCategory(biTaskObj.optString("biProblemCategory"));
            biTask.setProjectId(biTaskObj.optString("projectId"));
            biTask.setProjectName(biTaskObj.optString("projectName"));

            biApartmentObj = object.getJSONObject("houseAddrInfo");
            // The apartment id comes from "infoId" and the building name from "houseBuiding",
            // spelled exactly as the key appears in the response.
            biApartment.setApartmentId(biApartmentObj.optString("infoId"));
            biApartment.setBuildingName(biApartmentObj
                    .optString("houseBuiding"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one owner record per array element, copying project id, info id, name, phone, address
     * and ID card number. A failure partway returns the owners read before it.
     */
    public static ArrayList<BlOwenInfo> getBlOwenInfos(InputStream result) {
        ArrayList<BlOwenInfo> blOwenInfos = new ArrayList<BlOwenInfo>();
        String args = "";
        if (result != null) {
            try {
                args = new String(readInputStream(result), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONArray jsonArray = new JSONArray(args);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                BlOwenInfo blOwenInfo = new BlOwenInfo();
                jsonObject = jsonArray.getJSONObject(i);
                blOwenInfo.setProjectId(jsonObject.optString("projectId"));
                blOwenInfo.setInfoId(jsonObject.optString("infoId"));
                blOwenInfo.setOwnerName(jsonObject.optString("ownerName"));
                blOwenInfo.setOwnerPhone(jsonObject.optString("ownerPhone"));
                blOwenInfo.setOwnerAddress(jsonObject.optString("ownerAddress"));
                blOwenInfo.setOwnerIDCard(jsonObject.optString("ownerIDCard"));
                blOwenInfos.add(blOwenInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return blOwenInfos;
    }

    /**
     * Always returns an object, never null. On any failure it holds whatever setters ran before
     * the exception, possibly none. The fields come from the nested "questionRecord" object.
     */
    public static BIProblemDetail getquestionRecord(String args) {
        BIProblemDetail biProblemDetail = new BIProblemDetail();
        try {
            JSONObject object = new JSONObject(args);
            JSONObject jsonObject = object.getJSONObject("questionRecord");
            // Key names differ from the setters: recordId becomes the detail id, and quesTaskId
            // becomes the problem id. Further down, fileflag becomes the attachment flag, and
            // recordDesc becomes the record text.
            biProblemDetail.setProblemDetailId(jsonObject.optString("recordId"));
            biProblemDetail.setStatus(jsonObject.optString("recordState"));
            biProblemDetail.setPauseStatus(jsonObject.optString("pauseStatus"));
            biProblemDetail.setCloseStatus(jsonObject.optString("closeStatus"));
            biProblemDetail.setSubmitTime(jsonObject.optString("submitDate"));
            biProblemDetail.setProblemDetailUserId(jsonObject.optString("recordUserid"));
            biProblemDetail.setProblemDetailUserName(jsonObject.optString("recordUserName"));
            biProblemDetail.setProblemId(jsonObject.optString("quesTaskId"));
            biProblemDetail.setAttachmentFlag(jsonObject.optString("fileflag"));
            biProblemDetail.setRecord(jsonObject.optString("recordDesc"));
            biProblemDetail.setRecordType(jsonObject.optString("recordType"));
            biProblemDetail.setModuleType(jsonObject.optString("moduleType"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return biProblemDetail;
    }
}
