package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.HouseTypeCoordinate;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.PublicFunction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin for building-inspection queries against the local content provider. Each handler
 * replies through the given CallbackContext with a PluginResult.
 */
public class EBBusinessHandler extends CordovaPlugin {

    private Activity activity;

    /**
     * 查询任务池Tab页问题列表
     */
    private void getProblemListOfTaskPool(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    String str = data.getString(0);
                    JSONObject jsData = new JSONObject(str);
                    // Doubling single quotes lets these values sit inside the SQL string literals
                    // built below.
                    String category = jsData.optString("biProblemCategory").replace("'", "''");
                    JSONObject queryOption = jsData.optJSONObject("queryOption");
                    String buildingName = jsData.optString("buildingName").replace("'", "''");
                    String roomName = jsData.optString("roomName").replace("'", "''");
                    JSONObject page = jsData.optJSONObject("page");
                    String pageIndex = page.optString("pageIndex");
                    String pageSize = page.optString("pageSize");

                    ContentResolver contentResolver = activity.getContentResolver();
                    String userId = (String) MySPUtilsName.getSP("userId", "");

                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    // Base clause. Every condition below is appended with a leading AND.
                    String query = problemTaskUtil.getProblemQuery(null);

                    //buildingName
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {
                        // With both names set, the building text must come before the room text
                        // within locationName.
                        query += " AND locationName like '%" + buildingName + "%" + roomName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        query += " AND locationName like '%" + buildingName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        query += " AND locationName like '%" + roomName + "%'";
                    }
                    //queryOption
                    if (queryOption != null) {
                        query += problemTaskUtil.getQueryOptionSQL(queryOption);
                    }
                    //userId
                    query += " AND (biOriUserId = '" + userId + "'";
                    query += " OR followUserId = '" + userId + "')";
                    //biProblemCategory
                    if ("0".equals(category)) {
                        query += " AND biProblemCategory IN ('5','6','9')";
                        query += " AND biProblemStatus IN ('-1','0')";
                    } else {
                        query += " AND biProblemCategory='" + category + "'";
                        query += " AND biProblemStatus NOT IN ('-1','0')";
                    }
                    //sortOrder
                    String sortOrder = "emergencyDegreeId DESC,endTime,biProblemSubmitTime asc";
                    //分页
                    sortOrder += " limit " + StringUtils.parseLong(pageSize) + " offset " + (StringUtils.parseLong(pageIndex) - 1) * StringUtils.parseLong(pageSize);

                    JSONArray array = new JSONArray();
                    //query problems
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, query, null, sortOrder);
                    if (cursor != null) {
                        // On an empty cursor, isAfterLast is already true after moveToFirst, so
                        // the loop adds nothing.
                        cursor.moveToFirst();
                        BIProblem item = null;
                        while (!cursor.isAfterLast()) {
                            item = new BIProblem();
                            item.initWithCursor(cursor);
                            item.initAllInfoWithId();
                            array.put(item.toJson());
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }

                    return new PluginResult(PluginResult.Status.OK, array);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any exception above, including malformed input, ends here as ERROR with the
                // data_error text.
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);

    }


    /**
     * 查询项目所属一级项目列表
     */
    private void queryAreaList(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                        @Override
                        public void loadProject(ArrayList<Project> projectList) {

                            try {
                                JSONArray array = new JSONArray();
                                List<String> areaIdList = new ArrayList<>();
                                for (Project project : projectList) {
                                    String projectId = project.getAreaId();
                                    // Projects are de-duplicated by areaId. The first project of
                                    // each area supplies its name, and areas keep the order they
                                    // first appear in.
                                    if (!areaIdList.contains(projectId)) {
                                        JSONObject jsItem = new JSONObject();
                                        jsItem.put("areaId", projectId);
                                        jsItem.put("areaName", project.getProjectArea());

                                        areaIdList.add(projectId);
                                        array.put(jsItem);
                                    }
                                }

                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, array));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callbackContext != null) {
                                    callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error)));
                                }
                            }

                        }
                    }).loadProject();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The reply is sent from the loadProject callback, not through this return value.
                return null;
            }
        }.start(callbackContext);

    }

    /**
     * 获取当前手机device token
     */
    private void getDeviceToken(CallbackContext callbackContext) {

        try {
            // The token is read from the "channel_id" preference and is empty if that is not set.
            String deviceToken = PublicFunction.getPrefString(QPIApplication.context, "channel_id", "");
            JSONObject jsobj = new JSONObject();
            jsobj.put("deviceToken", deviceToken);
            if (callbackContext != null) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, jsobj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 查询二级项目列表
     */
    private void queryProjectList(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaCall<PluginResult>() {
            private PluginResult pluginResultBase;

            @Override
            public PluginResult runTask() {

                new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                    @Override
                    public void loadProject(ArrayList<Project> projectList) {

                        try {
                            String areaId = null;

                            JSONArray array = new JSONArray();
                            for (Project project : projectList) {
                                String projectId = project.getAreaId();
                                boolean isRight = PublicFunctions.isStringNullOrEmpty(areaId) || areaId.equals(projectId);
                                if (isRight) {
                                    array.put(project.toJson());
                                }
                            }
                            NetWorkLogUtil.logE("queryProjectList", AppSetUtils.getGsonStr(array));
                            pluginResultBase = new PluginResult(PluginResult.Status.OK, array);

                        } catch (Exception e) {
                            e.printStackTrace();
                            pluginResultBase = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
                        }
                    }
                }).loadProject();

                // This holds whatever the callback stored. It is still null if loadProject has not
                // called back by this point.
                return pluginResultBase;
            }

            @Override
            public void finishTask(PluginResult pluginResult) {
                // The result, which may be null, is handed to resultTask to answer the JavaScript
                // side.
                resultTask(pluginResult, callbackContext);
            }

        }.start();

    }

    /**
     * 根据坐标查询户型部位
     */
    private void getRoomTypeByPoint(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    String str = data.getString(0);
                    JSONObject jsobj = new JSONObject(str);

                    String layoutCoordinate = jsobj.optString("point");
                    String houseStatus = jsobj.optString("renovation").replace("'", "''");
                    String floorId = jsobj.optString("houseTypeImageId");

                    boolean isRight;
                    double xleft = 0, yleft = 0;
                    isRight = PublicFunctions.isStringNullOrEmpty(layoutCoordinate);
                    // The point is expected as "x,y". If it is empty or has no comma, (0,0) is
                    // tested.
                    if (!isRight && layoutCoordinate.contains(",")) {
                        double x = StringUtils.parseDouble(layoutCoordinate.split(",")[0]);
                        double y = StringUtils.parseDouble(layoutCoordinate.split(",")[1]);
                        xleft = x;
                        yleft = y;
                    }

                    List<String> houseTypeList = new ArrayList<>();
                    List<OptionItem> roomTypeList = new ArrayList<>();

                    HouseTypeCoordinate condition = new HouseTypeCoordinate();
                    condition.setHtFileId(floorId);
                    List<HouseTypeCoordinate> coorList = condition.getListByFieldId();
                    double upX;
                    double upY;
                    double lowX;
                    double lowY;
                    OptionItem roomTypeItem;
                    for (HouseTypeCoordinate tempItem : coorList) {
                        // Each rectangle is parsed on its own, so one bad coordinate only skips
                        // that rectangle.
                        try {
                            upX = HouseTypeCoordinate.getCoordinat(tempItem.getUpperLeftCorrdinateX());
                            upY = HouseTypeCoordinate.getCoordinat(tempItem.getUpperLeftCorrdinateY());
                            lowX = HouseTypeCoordinate.getCoordinat(tempItem.getLowerRightCorrdinateX());
                            lowY = HouseTypeCoordinate.getCoordinat(tempItem.getLowerRightCorrdinateY());
                            // Strict comparisons, so a point exactly on an edge does not match.
                            // For the rectangle (10,10)-(50,40), point "30,20" matches and "10,20"
                            // does not.
                            isRight = xleft > upX && xleft < lowX && yleft > upY && yleft < lowY;
                            if (isRight){
                                roomTypeItem = new OptionItem();
                                roomTypeItem.setId(tempItem.getRoomTypeId());
                                roomTypeItem.setName(tempItem.getRoomTypeName());
                                roomTypeList.add(roomTypeItem);
                                houseTypeList.add(roomTypeItem.getId());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //检测户型部位列表
                    String roomTypeId = null;
                    String roomTypeName = null;
                    if (houseTypeList.size() > 0) {
                        ContentResolver contentResolver = activity.getContentResolver();
                        String userId = (String) MySPUtilsName.getSP("userId", "");
                        String query = "userId='" + userId + "'";
                        // "IS NOT '0'" also keeps rows whose state is NULL. With "!=" those rows
                        // would be dropped, because in SQLite NULL != '0' is not true.
                        query += " AND apartmentRenovation='" + houseStatus + "' AND state IS NOT '0'";
                        query += " AND roomTypeId IN (" + PublicFunctions.getDBFilterString(houseTypeList) + ")";
                        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, query, null, null);
                        if (cursor != null) {

                            // If several house-check rows match, the last row of the cursor is
                            // taken.
                            boolean existFlag = cursor.moveToLast();
                            if (existFlag) {
                                roomTypeId = cursor.getString(cursor.getColumnIndex("roomTypeId"));
                                roomTypeName = cursor.getString(cursor.getColumnIndex("roomTypeName"));

                                roomTypeItem = new OptionItem();
                                roomTypeItem.setId(roomTypeId);
                                // The probe item has only its id set, so the lookup relies on
                                // OptionItem.equals matching by id. A non-empty name from the
                                // coordinate table wins over the house-check name.
                                int index = roomTypeList.indexOf(roomTypeItem);
                                if (index > -1 && !PublicFunctions.isStringNullOrEmpty(roomTypeList.get(index).getName())) {
                                    roomTypeName = roomTypeList.get(index).getName();
                                }
                            }

                            cursor.close();
                        }

                    }

                    JSONObject item = new JSONObject();
                    // If no room type is found, the result is still OK, with an empty object.
                    if (!PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
                        item.put("roomTypeId", roomTypeId);
                        item.put("roomTypeName", roomTypeName);
                    }
                    return new PluginResult(PluginResult.Status.OK, item);


                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);

    }

    /**
     * 根据验收标准ID集合，查询户型部位列表
     */
    private void queryRoomTypeListByAcceptStandard(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    String str = data.getString(0);
                    JSONObject jsobj = new JSONObject(str);

                    String asId = jsobj.optString("asId").replace("'", "''");
                    String renovation = jsobj.optString("renovation").replace("'", "''");
                    String floorId = jsobj.optString("houseTypeId").replace("'", "''");

                    ContentResolver contentResolver = activity.getContentResolver();
                    //roomTypeList
                    List<OptionItem> roomTypeList = new ArrayList<>();
                    Map<String, OptionItem> roomTypeMap = new HashMap<>();
                    if (!PublicFunctions.isStringNullOrEmpty(asId)) {
                        // A comma list such as "a,b" becomes "'a','b'" for IN. Quotes were doubled
                        // before the split, so each id stays a single literal.
                        String asIdStr = "'" + asId.replace(",", "','") + "'";
                        String query = "select roomPartId from bi_problemType where " + QPITableCollumns.CN_AS_ID + " IN (" + asIdStr + ")";
                        String byEntrust = "roomPartId IN (" + query + ") AND apartmentRenovation='" + renovation + "' AND state IS NOT '0'";
                        // The selection is left unbalanced on purpose. It closes the parenthesis
                        // that wraps the WHERE clause and leaves one open for the wrapper's own
                        // closing parenthesis, giving "WHERE (...) GROUP BY (roomTypeId)". This
                        // only works while the provider wraps the selection in parentheses.
                        byEntrust += ") GROUP BY (roomTypeId";
                        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, byEntrust, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            OptionItem item;
                            while (!cursor.isAfterLast()) {
                                item = new OptionItem();
                                item.setId(cursor.getString(cursor.getColumnIndex("roomTypeId")));
                                item.setName(cursor.getString(cursor.getColumnIndex("roomTypeName")));
                                roomTypeList.add(item);
                                roomTypeMap.put(item.getId(), item);
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }

                    //群组
                    JSONArray array = new JSONArray();
                    //用于标记已出现的roomTypeId
                    Map<String, String> existMap = new HashMap<>();

                    // Names are only replaced when a house type is given. Otherwise the names from
                    // the house-check table are returned as they are.
                    if (roomTypeList.size() > 0 && !PublicFunctions.isStringNullOrEmpty(floorId)) {
                        //获取户型表中的户型、部位对应信息
                        List<String> uidList = new ArrayList<>();
                        uidList.addAll(roomTypeMap.keySet());
                        String floorIdQuery = "select distinct houseTypeImageId from bi_houseTypeImage where houseTypeId='" + floorId + "'";
                        String byName = "roomTypeId IN (" + PublicFunctions.getDBFilterString(uidList) + ")";
                        byName += " AND htFileId IN (" + floorIdQuery + ")";
                        // Rows without a name are left out, so an item is never renamed to blank.
                        byName += " AND roomTypeName<>'' AND roomTypeName IS NOT NULL";
                        // Same parenthesis trick as above, giving "GROUP BY
                        // (roomTypeId),(roomTypeName)". Each id/name pair therefore comes back
                        // once, ordered by roomTypeName.
                        byName += ") GROUP BY (roomTypeId),(roomTypeName";
                        Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_COORFINATE_URI, null, byName, null, "roomTypeName");

                        //获取户型部位链表
                        if (cursor != null) {
                            int index;
                            OptionItem item;
                            // Starting before the first row lets the moveToNext loop visit every
                            // row, including the first.
                            cursor.moveToPosition(-1);
                            while (cursor.moveToNext()) {
                                String typeId = cursor.getString(cursor.getColumnIndex("roomTypeId"));
                                String typeName = cursor.getString(cursor.getColumnIndex("roomTypeName"));
                                typeName = PublicFunctions.getDefaultIfEmpty(typeName);
                                item = roomTypeMap.get(typeId);
                                // Lookup goes through OptionItem.equals. Whether a copy inserted
                                // earlier is found depends on how that method compares items.
                                index = roomTypeList.lastIndexOf(item);
                                if (index > -1) {
                                    // The first row for a roomTypeId renames the item in place.
                                    // Later rows with the same id but another name insert a copy
                                    // right after it, so one id can appear several times with
                                    // different names.
                                    if (existMap.containsKey(item.getId())) {
                                        //此为调整部位名称的情况
                                        OptionItem tempItem = item.clone();
                                        tempItem.setName(typeName);
                                        roomTypeList.add(index + 1, tempItem);
                                    } else {
                                        item.setName(typeName);
                                    }
                                }
                                existMap.put(item.getId(), item.getId());
                            }

                            cursor.close();
                        }
                    }

                    //返回结果
                    for (OptionItem item : roomTypeList) {
                        JSONObject group = new JSONObject();
                        group.put("roomTypeId", item.getId());
                        group.put("roomTypeName", item.getName());
                        array.put(group);
                    }

                    return new PluginResult(PluginResult.Status.OK, array);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);

    }

    /**
     * 根据验收标准ID集合，查询检查项列表
     */
    private void queryProblemTypeListByAcceptStandard(final JSONArray data, final CallbackContext callbackContext) {

        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {

                try {
                    String str = data.getString(0);
                    JSONObject jsobj = new JSONObject(str);

                    String asId = jsobj.optString("asId").replace("'", "''");
                    String renovation = jsobj.optString("renovation").replace("'", "''");
                    String roomTypeId = jsobj.optString("roomTypeId").replace("'", "''");

                    JSONArray array = new JSONArray();
                    ContentResolver contentResolver = activity.getContentResolver();
                    // Without asId the result is an empty array with OK status.
                    if (!PublicFunctions.isStringNullOrEmpty(asId)) {
                        String asIdStr = "'" + asId.replace(",", "','") + "'";
                        // Problem types are limited to room parts checked for this room type and
                        // renovation, with the same state rule as elsewhere.
                        String houseCheckQuery = "select roomPartId from bi_houseCheck where roomTypeId='" + roomTypeId + "' AND apartmentRenovation='" + renovation + "' AND state IS NOT '0'";
                        String byEntrust = QPITableCollumns.CN_AS_ID + " IN (" + asIdStr + ") AND roomPartId IN (" + houseCheckQuery + ")";
                        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, byEntrust, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            BIProblemType item;
                            while (!cursor.isAfterLast()) {
                                item = new BIProblemType();
                                item.initWithCursor(cursor);
                                array.put(item.toJson());
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }

                    return new PluginResult(PluginResult.Status.OK, array);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);

    }

}
