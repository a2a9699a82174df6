package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIHouseType;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.ImageUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPISize;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Cordova plugin for building-inspection screens. Each action reads its argument from arr[0],
 * builds a PluginResult inside runTask and passes it to start(callbackContext). Any exception
 * becomes an ERROR result carrying the data_error string.
 */
public class EBBusinessHandler extends CordovaPlugin {

    private Activity activity;

    /**
     * arr[0] is a JSON string with taskId and buildingId. The result has one object per unit name,
     * each with a count for every inspection status (roomStatusList) and every delivery state
     * (deliveryStateList).
     */
    private void queryUnitListByBuildingAndTask(final JSONArray arr, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            @Override
            public PluginResult runTask() {
                try {
                    String dataStr = arr.getString(0);
                    JSONObject data = new JSONObject(dataStr);
                    String taskId = data.optString("taskId");
                    String localBuildingId = data.optString("buildingId");

                    BITask task = new BITask();
                    task.setTaskId(taskId);
                    task.initWithId();

                    Map<String, Integer> roomStatusMap = new HashMap<String, Integer>();
                    Map<String, Integer> deliveryMap = new HashMap<String, Integer>();
                    Map<String, BIApartment> apartmentMap = new HashMap<String, BIApartment>();
                    String userId = MySPUtilsName.getSP("userId", "");

                    ContentResolver cr = activity.getContentResolver();
                    Cursor cursor;
                    BIApartment localApartment;
                    List<String> problemRoomList = new ArrayList<>();
                    // Single quotes are doubled so the IDs can sit inside SQL string literals.
                    String localWhere = "biApartmentBuildingId='" + localBuildingId.replace("'", "''") + "' ";
                    if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                        localWhere += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId.replace("'", "''")) + "'";
                    }
                    // First pass: this collects the apartments in the building and task that have
                    // a problem with status '2' from the current user. The second pass uses them
                    // for the "4" (can be repaired) count.
                    localWhere += " AND bi_apartment.biApartmentId IN (" + "select distinct biProblemApartmentId from bi_problem where biProblemStatus='2' AND biProblemUserId='" + userId + "'" + " AND taskId='" + taskId.replace("'", "''") + "'" + ")";
                    // SQLite casts the leading digits of a name to an integer, so "12A" sorts as
                    // 12 and a name with no leading digits sorts as 0.
                    cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[]{"bi_taskApartmentInfo.*", "bi_apartment.*"}, localWhere, null, "bi_apartment.biUnitName asc,CAST(bi_apartment.biApartmentName as int) asc");
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            localApartment = new BIApartment();
                            localApartment.initWithCursor(cursor);
                            problemRoomList.add(localApartment.getApartmentId());
                        }
                        cursor.close();
                    }
                    localWhere = "biApartmentBuildingId='" + localBuildingId.replace("'", "''") + "' ";
                    if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                        localWhere += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId.replace("'", "''")) + "'";
                    }
                    // Second pass: every apartment in the building, filtered by task when taskId
                    // is given, is tallied under keys of the form unitName + "/" + state.
                    cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[]{"bi_taskApartmentInfo.*", "bi_apartment.*"}, localWhere, null, "CAST(bi_apartment.biApartmentName as int) asc");
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            String unitId = cursor.getString(cursor.getColumnIndex("biUnitId"));
                            String unitName = cursor.getString(cursor.getColumnIndex("biUnitName"));
                            // Units are grouped by name, not by ID, so the unitId from the first
                            // row seen for a name is the one reported.
                            if (!apartmentMap.containsKey(unitName)) {
                                localApartment = new BIApartment();
                                localApartment.setUnitId(unitId);
                                localApartment.setUnitName(unitName);
                                apartmentMap.put(unitName, localApartment);
                            }
                            String houseId = cursor.getString(cursor.getColumnIndex("biApartmentId"));
                            String state = cursor.getString(cursor.getColumnIndex("apartmentStatus"));
                            String deliveryState = cursor.getString(cursor.getColumnIndex("deliverState"));
                            // Delivery states are tallied only when the task's problem category is
                            // "3". Anything other than 1, 2 or 3 (including null) becomes "0", and
                            // "3" is folded into "2". For example, null counts as undelivered and
                            // "3" counts as delivered. The deliveryState filters in
                            // queryRoomListByBuildingUnitAndState use the same mapping for "0" and
                            // "2".
                            if ("3".equals(task.getProblemCategory())) {// 交付任务
                                if (!"2".equals(deliveryState) && !"3".equals(deliveryState) && !"1".equals(deliveryState)) {
                                    deliveryState = "0";
                                }
                                if ("3".equals(deliveryState)) {
                                    deliveryState = "2";
                                }
                                deliveryMap.put(unitName + "/" + deliveryState, getCount(deliveryMap, unitName + "/" + deliveryState) + 1);
                            }
                            // Null, empty and "0" are all counted as uninspected, matching the
                            // houseState "0" filter of the room query.
                            if (PublicFunctions.isStringNullOrEmpty(state) || "0".equals(state)) {
                                state = "0";
                            }
                            int count = getCount(roomStatusMap, unitName + "/" + state) + 1;
                            roomStatusMap.put(unitName + "/" + state, count);
                            // The "4" count is added on top of the room's own status, so a problem
                            // room is counted twice. Because of that, the per-status counts can
                            // add up to more than the total.
                            if (problemRoomList.contains(houseId)) {
                                int repairCount = getCount(roomStatusMap, unitName + "/" + "4") + 1;
                                roomStatusMap.put(unitName + "/" + "4", repairCount);
                            }
                            // The key with an empty state ("A/" for unit "A") holds the unit
                            // total. The "" entry ("all") below reads it back.
                            int countAll = getCount(roomStatusMap, unitName + "/") + 1;
                            roomStatusMap.put(unitName + "/", countAll);

                            // The delivery total is raised for every row, even when delivery
                            // states are not tallied. For tasks outside category "3", only the ""
                            // entry of deliveryStateList is non-zero.
                            int deliveryCountAll = getCount(deliveryMap, unitName + "/") + 1;
                            deliveryMap.put(unitName + "/", deliveryCountAll);
                        }
                        cursor.close();
                    }

                    Set<String> unitNameSet = apartmentMap.keySet();
                    List<String> unitNameList = new ArrayList<String>();
                    unitNameList.addAll(unitNameSet);
                    // Only the part of a unit name before the first "/" is passed to comparator.
                    Collections.sort(unitNameList, new Comparator<String>() {
                        @Override
                        public int compare(String v1, String v2) {
                            String[] r1 = v1.split("/");
                            String u1 = "";
                            if (null != r1 && r1.length > 0) {
                                u1 = r1[0];
                            }
                            String[] r2 = v2.split("/");
                            String u2 = "";
                            if (null != r2 && r2.length > 0) {
                                u2 = r2[0];
                            }
                            int ret = comparator.compare(u1, u2);
                            if (ret != 0) {
                                return ret;
                            }
                            return comparator.compare("", "");
                        }
                    });

                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject;
                    JSONObject itemJson;
                    BIApartment item;
                    // Every unit gets all six status entries in this fixed order, even if a key
                    // was never tallied. The "sort" value is the list index, so "" is 0 and "4" is
                    // 5.
                    List<String> testList = Arrays.asList("", "0", "1", "2", "3", "4");
                    List<String> testStatusList;
                    OptionItem statusItem;
                    List<OptionItem> statusItems;
                    JSONArray statusList;
                    for (String keyUnit : unitNameList) {
                        testStatusList = new ArrayList<String>();
                        testStatusList.addAll(testList);
                        statusItems = new ArrayList<OptionItem>();
                        item = apartmentMap.get(keyUnit);
                        jsonObject = new JSONObject();
                        jsonObject.put("unitid", item.getUnitId());
                        jsonObject.put("unitName", item.getUnitName());
                        for (int i = 0; i < testStatusList.size(); i++) {
                            String key = testStatusList.get(i);
                            statusItem = new OptionItem();
                            statusItem.setSort(i + "");
                            statusItem.setId(key);
                            String name = "";
                            if ("".equals(key)) {
                                name = QPIApplication.context.getString(R.string.all);
                            } else if ("0".equals(key)) {
                                name = QPIApplication.context.getString(R.string.all);
                                name = QPIApplication.context.getString(R.string.uninspect);
                            } else if ("4".equals(key)) {
                                name = QPIApplication.context.getString(R.string.can_repaired);
                            } else if ("1".equals(key)) {
                                name = QPIApplication.context.getString(R.string.wait_repair);
                            } else if ("3".equals(key)) {
                                name = QPIApplication.context.getString(R.string.pass);
                            } else {
                                // Only "2" reaches this branch; its name comes from getStatusName.
                                name = PublicFunctions.getStatusName(activity, key, null);
                            }
                            statusItem.setName(name);
                            int count = getCount(roomStatusMap, keyUnit + "/" + key);
                            statusItem.setCount(count + "");
                            statusItems.add(statusItem);
                        }
                        statusList = new JSONArray();
                        for (OptionItem it : statusItems) {
                            itemJson = new JSONObject();
                            itemJson.put("houseState", it.getId());
                            itemJson.put("stateName", it.getName());
                            itemJson.put("count", it.getCount());
                            itemJson.put("sort", StringUtils.parseInt(it.getSort()));
                            statusList.put(itemJson);
                        }
                        jsonObject.put("roomStatusList", statusList);

                        //处理交付
                        testStatusList = new ArrayList<String>();
                        // There is no "3" entry, because "3" was folded into "2" while tallying.
                        testStatusList.addAll(Arrays.asList("", "0", "2", "1"));
                        statusItems = new ArrayList<OptionItem>();
                        for (int i = 0; i < testStatusList.size(); i++) {
                            String key = testStatusList.get(i);
                            statusItem = new OptionItem();
                            statusItem.setSort(i + "");
                            statusItem.setId(key);
                            String name = "";
                            if ("".equals(key)) {
                                name = QPIApplication.context.getString(R.string.all);
                            } else if ("0".equals(key)) {
                                name = QPIApplication.context.getString(R.string.delivery_status_undelivery2);
                            } else if ("2".equals(key)) {
                                name = QPIApplication.context.getString(R.string.delivery_status_delivery);
                            } else if ("1".equals(key)) {
                                name = QPIApplication.context.getString(R.string.delivery_status_refuse2);
                            }
                            statusItem.setName(name);
                            int count = getCount(deliveryMap, keyUnit + "/" + key);
                            statusItem.setCount(count + "");
                            statusItems.add(statusItem);
                        }
                        statusList = new JSONArray();
                        for (OptionItem it : statusItems) {
                            itemJson = new JSONObject();
                            itemJson.put("deliveryState", it.getId());
                            itemJson.put("stateName", it.getName());
                            itemJson.put("count", it.getCount());
                            itemJson.put("sort", StringUtils.parseInt(it.getSort()));
                            statusList.put(itemJson);
                        }
                        jsonObject.put("deliveryStateList", statusList);

                        jsonArray.put(jsonObject);
                    }
                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }

        }.start(callbackContext);
    }

    /**
     * arr[0] is a JSON string with taskId, buildingId, unitName and the optional filters
     * deliveryState, houseState and roomName. The result is one object per floor of the unit, each
     * holding its rooms.
     */
    private void queryRoomListByBuildingUnitAndState(final JSONArray arr, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            @Override
            public PluginResult runTask() {
                try {
                    String dataStr = arr.getString(0);
                    JSONObject data = new JSONObject(dataStr);
                    String taskId = data.optString("taskId");
                    String localBuildingId = data.optString("buildingId");
                    String localUnitName = data.optString("unitName");
                    String localDeliveryState = data.optString("deliveryState");
                    String localHouseState = data.optString("houseState");
                    String localRoomName = data.optString("roomName");

                    String userId = MySPUtilsName.getSP("userId", "");

                    ContentResolver cr = activity.getContentResolver();
                    Cursor cursor;
                    String localWhere = "biApartmentBuildingId='" + localBuildingId.replace("'", "''") + "' ";
                    if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                        localWhere += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId.replace("'", "''")) + "'";
                    }
                    // The unit filter is always applied, so an empty unitName matches only rows
                    // whose biUnitName is ''.
                    localWhere += " AND biUnitName='" + localUnitName.replace("'", "''") + "'";
                    if (!PublicFunctions.isStringNullOrEmpty(localRoomName)) {
                        // Room names are matched as a substring. Any % or _ in roomName still acts
                        // as a LIKE wildcard, since only quotes are doubled.
                        localWhere += " AND biApartmentName LIKE '%" + localRoomName.replace("'", "''") + "%'";
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(localDeliveryState)) {
                        // "0" selects deliverState values outside 1, 2 and 3, and "2" also takes
                        // "3". Any other value must match exactly.
                        if ("0".equals(localDeliveryState)) {
                            //未交付
                            localWhere += " AND deliverState NOT IN ('1','2','3')";
                        } else if ("2".equals(localDeliveryState)) {
                            //已交付
                            localWhere += " AND deliverState IN ('2','3')";
                        } else {
                            localWhere += " AND deliverState='" + localDeliveryState.replace("'", "''") + "'";
                        }
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(localHouseState)) {
                        // Uninspected covers NULL, '' and '0', the same values counted as "0" in
                        // queryUnitListByBuildingAndTask.
                        if ("0".equals(localHouseState)) {
                            //未巡查
                            localWhere += " AND (apartmentStatus IS NULL OR apartmentStatus='' OR apartmentStatus='0')";
                        } else if ("4".equals(localHouseState)) {
                            //可修复
                            localWhere += " AND bi_apartment.biApartmentId IN (" + "select biProblemApartmentId from bi_problem where biProblemStatus='2' AND biProblemUserId='" + userId + "'" + (PublicFunctions.isStringNullOrEmpty(localUnitName) ? "" : " AND taskId='" + taskId.replace("'", "''") + "'") + ")";
                        } else {
                            localWhere += " AND apartmentStatus='" + localHouseState.replace("'", "''") + "'";
                        }
                    }

                    Map<String, List<BIApartment>> roomMap = new HashMap<String, List<BIApartment>>();
                    Map<String, BIApartment> apartmentMap = new HashMap<String, BIApartment>();
                    Map<String, BITaskApartmentInfo> taskApartmentInfoMap = new HashMap<String, BITaskApartmentInfo>();
                    // Rows arrive ordered by unit and then by numeric apartment name. Rooms are
                    // appended in that order, so each floor's roomList keeps it.
                    cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, new String[]{"bi_taskApartmentInfo.*", "bi_apartment.*"}, localWhere, null, "bi_apartment.biUnitName asc,CAST(bi_apartment.biApartmentName as int) asc");
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            BIApartment apartment = new BIApartment();
                            apartment.initWithCursor(cursor);
                            String floorName = apartment.getFloorName();
                            String unitName = PublicFunctions.getDefaultIfEmpty(apartment.getUnitName());
                            // Rooms are grouped by unit name + "/" + floor name. The first
                            // apartment seen for a floor supplies that floor's floorid and
                            // floorName.
                            List<BIApartment> roomList = roomMap.get(unitName + "/" + floorName);
                            if (null == roomList) {
                                roomList = new ArrayList<BIApartment>();
                                roomMap.put(unitName + "/" + floorName, roomList);
                                apartmentMap.put(unitName + "/" + floorName, apartment);
                            }
                            roomList.add(apartment);
                            BITaskApartmentInfo localTaskApartmentInfo = new BITaskApartmentInfo();
                            localTaskApartmentInfo.setTaskId(taskId);
                            localTaskApartmentInfo.setApartmentId(apartment.getApartmentId());
                            localTaskApartmentInfo.initWithCursor(cursor);
                            // Info is keyed by apartment ID, so a later row with the same ID
                            // replaces the earlier one.
                            taskApartmentInfoMap.put(apartment.getApartmentId(), localTaskApartmentInfo);
                        }
                        cursor.close();
                    }

                    Set<String> mapSet = roomMap.keySet();
                    List<String> keyList = new ArrayList<String>();
                    keyList.addAll(mapSet);
                    // Java's split drops trailing empty strings. For example, "A/" (empty floor
                    // name) splits to ["A"], has fewer than two parts, and compares with both unit
                    // and floor as "". Such floors sort as if their unit were "".
                    Collections.sort(keyList, new Comparator<String>() {
                        @Override
                        public int compare(String key1, String key2) {
                            String[] r1 = key1.split("/");
                            String u1 = "";
                            String f1 = "";
                            if (null != r1 && r1.length > 1) {
                                u1 = r1[0];
                                f1 = r1[1];
                            }
                            String[] r2 = key2.split("/");
                            String u2 = "";
                            String f2 = "";
                            if (null != r2 && r2.length > 1) {
                                u2 = r2[0];
                                f2 = r2[1];
                            }
                            int ret = comparator.compare(u1, u2);
                            if (ret != 0) {
                                return ret;
                            }
                            return comparator.compare(f1, f2);
                        }
                    });
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject;
                    JSONObject roomJson;
                    JSONArray roomArray;
                    List<BIApartment> roomList;
                    for (String key : keyList) {
                        BIApartment apartment = apartmentMap.get(key);
                        roomList = roomMap.get(key);
                        jsonObject = new JSONObject();
                        jsonObject.put("floorid", apartment.getFloorId());
                        jsonObject.put("floorName", apartment.getFloorName());
                        roomArray = new JSONArray();
                        for (BIApartment apartment1 : roomList) {
                            roomJson = apartment1.toJson();
                            BITaskApartmentInfo info = taskApartmentInfoMap.get(apartment1.getApartmentId());
                            // checkTime and checkFinishedDate come from the task-apartment row
                            // that was stored for this room while reading the cursor.
                            roomJson.put("checkTime", PublicFunctions.getDefaultIfEmpty(info.getCheckTime()));
                            roomJson.put("checkFinishedDate", PublicFunctions.getDefaultIfEmpty(info.getCheckFinishedDate()));
                            roomArray.put(roomJson);
                        }
                        jsonObject.put("roomList", roomArray);
                        jsonArray.put(jsonObject);
                    }

                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }

        }.start(callbackContext);
    }

    /**
     * Unlike the other actions, arr[0] here is the plain houseTypeId, not JSON. One object is
     * returned per image, ordered by houseTypeImageSort.
     */
    private void getRoomHoueTypeImageData(final JSONArray arr, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            @Override
            public PluginResult runTask() {
                try {
                    String houseTypeId = arr.getString(0);
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject;
                    String where = "houseTypeId='" + houseTypeId.replace("'", "''") + "'";
                    Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null, where, null, "houseTypeImageSort asc");
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            BIHouseType houseType = new BIHouseType();
                            houseType.initWithCursor(cursor);
                            String houseTypeImagePath = houseType.getHouseTypeImagePath();
                            int index = houseTypeImagePath.lastIndexOf("/");
                            String imageUrl = houseTypeImagePath;
                            if (index > -1 && index < houseTypeImagePath.length() - 1) {
                                imageUrl = "ebeifile://housetypeimage/" + houseTypeImagePath.substring(index + 1);
                            }
                            jsonObject = houseType.toJson();
                            jsonObject.put("houseTypeImagePath", imageUrl);
                            // imageWidth and imageHeight are added only when the local file
                            // exists; otherwise they are left out of the object.
                            if (!PublicFunctions.isStringNullOrEmpty(houseTypeImagePath)) {
                                if (PublicFunctions.fileIsExists(houseTypeImagePath)) {
                                    QPISize imageSize = ImageUtil.getBitmapSize(houseTypeImagePath);
                                    jsonObject.put("imageWidth", imageSize.width);
                                    jsonObject.put("imageHeight", imageSize.height);
                                }
                            }
                            jsonArray.put(jsonObject);
                        }
                        cursor.close();
                    }

                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }

        }.start(callbackContext);
    }
}
