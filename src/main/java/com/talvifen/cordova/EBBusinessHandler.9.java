package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class EBBusinessHandler extends CordovaPlugin {

    private Activity activity;

    /*
     * 将逗号分隔的取值转换为带引号的SQL IN列表
     */
    private static String quoteInValues(String values) {
        StringBuilder sb = new StringBuilder();
        for (String item : values.split(",")) {
            String value = item.trim();
            if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("'").append(value.replace("'", "''")).append("'");
        }
        return sb.toString();
    }

    /*
     * 获取查询条件的选项（作用于户分布界面相关界面）
     */
    private void getQueryOptionsByRoom(final JSONArray data,
                                       final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String dataStr = data.getString(0);
                    JSONObject jsonObject = new JSONObject(dataStr);

                    String taskId = jsonObject.optString("taskId");
                    String roomId = jsonObject.optString("roomId");
                    String biProblemCategory = jsonObject.optString("biProblemCategory");

                    ContentResolver contentResolver = activity.getContentResolver();
                    List<OptionItem> oriUserOptionItemList = new ArrayList<>();
                    List<OptionItem> builderOptionItemList = new ArrayList<>();
                    List<OptionItem> stateOptionItemList = new ArrayList<>();
                    List<OptionItem> roomOptionItemList = new ArrayList<>();

                    BIProblem problemForQuery = new BIProblem();
                    if ("11".equals(biProblemCategory)) {
                        problemForQuery.setProblemCategory("11");
                    }
                    problemForQuery.setApartmentId(roomId); //户的查询条件
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String query = problemTaskUtil.getProblemQuery(problemForQuery);
                    // 单引号转义，防止拼接SQL被注入
                    query += " AND taskId = '" + PublicFunctions.getDefaultIfEmpty(taskId.replace("'", "''")) + "'";
                    if (!PublicFunctions.isStringNullOrEmpty(biProblemCategory)) {
                        query += " AND biProblemCategory IN (" + quoteInValues(biProblemCategory) + ")";
                    }
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, query, null, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            BIProblem biProblem = new BIProblem();
                            biProblem.initWithCursor(cursor);

                            OptionItem oriUserOptionItem = new OptionItem();
                            oriUserOptionItem.setId(biProblem.getOriUserId());
                            oriUserOptionItem.setName(biProblem.getOriUserName());
                            if (!PublicFunctions.isStringNullOrEmpty(oriUserOptionItem.getId()) && !oriUserOptionItemList.contains(oriUserOptionItem)) {
                                oriUserOptionItemList.add(oriUserOptionItem);
                            }

                            OptionItem builderOptionItem = new OptionItem();
                            builderOptionItem.setId(biProblem.getAccountabilityUnitId());
                            builderOptionItem.setName(biProblem.getAccountabilityUnitName());
                            if (!PublicFunctions.isStringNullOrEmpty(builderOptionItem.getId()) && !builderOptionItemList.contains(builderOptionItem)) {
                                builderOptionItemList.add(builderOptionItem);
                            }

                            OptionItem stateOptionItem = new OptionItem();
                            stateOptionItem.setId(biProblem.getStatus());
                            stateOptionItem.setName(PublicFunctions.getStatusName(activity, biProblem.getStatus(), biProblem.isGiveOut()));
                            if (QPIApplication.context.getString(torbetro.yongsheng.com.R.string.treating).equals(stateOptionItem.getName())) {
                                stateOptionItem.setId("5");
                            }
                            if (!PublicFunctions.isStringNullOrEmpty(stateOptionItem.getId()) && !stateOptionItemList.contains(stateOptionItem)) {
                                stateOptionItemList.add(stateOptionItem);
                            }

                            OptionItem roomOptionItem = new OptionItem();
                            roomOptionItem.setId(biProblem.getRoomTypeId());
                            roomOptionItem.setName(biProblem.getRoomTypeName());
                            if (!PublicFunctions.isStringNullOrEmpty(roomOptionItem.getId()) && !roomOptionItemList.contains(roomOptionItem)) {
                                roomOptionItemList.add(roomOptionItem);
                            }
                        }
                        cursor.close();
                    }

                    JSONArray optionsArray = new JSONArray();
                    JSONObject option;

                    option = new JSONObject();
                    option.put("key", "oriUserName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.all_acceptor));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray = new JSONArray();
                    JSONObject check;
                    for (OptionItem item : oriUserOptionItemList) {
                        check = new JSONObject();
                        check.put("name", item.getName());
                        check.put("value", item.getId());
                        checkArray.put(check);
                    }
                    option.put("options", checkArray);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "builderName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.all_maintenance_unit));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray_builder = new JSONArray();
                    JSONObject check_builder;
                    for (OptionItem item : builderOptionItemList) {
                        check_builder = new JSONObject();
                        check_builder.put("name", item.getName());
                        check_builder.put("value", item.getId());
                        checkArray_builder.put(check_builder);
                    }
                    option.put("options", checkArray_builder);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "quesTaskState");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.question_state));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray_state = new JSONArray();
                    JSONObject check_state;
                    for (OptionItem item : stateOptionItemList) {
                        check_state = new JSONObject();
                        check_state.put("name", item.getName());
                        check_state.put("value", item.getId());
                        checkArray_state.put(check_state);
                    }
                    option.put("options", checkArray_state);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "roomTypeName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.room_location));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray_room = new JSONArray();
                    JSONObject check_room;
                    for (OptionItem item : roomOptionItemList) {
                        check_room = new JSONObject();
                        check_room.put("name", item.getName());
                        check_room.put("value", item.getId());
                        checkArray_room.put(check_room);
                    }
                    option.put("options", checkArray_room);
                    optionsArray.put(option);

                    return new PluginResult(PluginResult.Status.OK, optionsArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);
    }

    /*
     * 获取查询条件的选项（作用于任务池界面）
     */
    private void getQueryOptionsOfTaskPool(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver contentResolver = activity.getContentResolver();
                    List<OptionItem> oriUserOptionItemList = new ArrayList<>();
                    List<OptionItem> builderOptionItemList = new ArrayList<>();
                    List<OptionItem> stateOptionItemList = new ArrayList<>();

                    BIProblem problemForQuery = new BIProblem();
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String query = problemTaskUtil.getProblemQuery(problemForQuery);
                    query += " AND (biOriUserId = '" + userId + "'";
                    query += " OR followUserId = '" + userId + "')";
                    query += " AND biProblemCategory IN ('5','6','9')";
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, query, null, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            BIProblem biProblem = new BIProblem();
                            biProblem.initWithCursor(cursor);

                            OptionItem oriUserOptionItem = new OptionItem();
                            oriUserOptionItem.setId(biProblem.getOriUserId());
                            oriUserOptionItem.setName(biProblem.getOriUserName());
                            if (!PublicFunctions.isStringNullOrEmpty(oriUserOptionItem.getId()) && !oriUserOptionItemList.contains(oriUserOptionItem)) {
                                oriUserOptionItemList.add(oriUserOptionItem);
                            }

                            OptionItem builderOptionItem = new OptionItem();
                            builderOptionItem.setId(biProblem.getAccountabilityUnitId());
                            builderOptionItem.setName(biProblem.getAccountabilityUnitName());
                            if (!PublicFunctions.isStringNullOrEmpty(builderOptionItem.getId()) && !builderOptionItemList.contains(builderOptionItem)) {
                                builderOptionItemList.add(builderOptionItem);
                            }

                            OptionItem stateOptionItem = new OptionItem();
                            stateOptionItem.setId(biProblem.getStatus());
                            stateOptionItem.setName(PublicFunctions.getStatusName(activity, biProblem.getStatus(), biProblem.isGiveOut()));
                            if (!PublicFunctions.isStringNullOrEmpty(stateOptionItem.getId()) && !stateOptionItemList.contains(stateOptionItem)) {
                                stateOptionItemList.add(stateOptionItem);
                            }
                        }
                        cursor.close();
                    }

                    JSONArray optionsArray = new JSONArray();
                    JSONObject option;

                    option = new JSONObject();
                    option.put("key", "oriUserName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.all_acceptor));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray = new JSONArray();
                    JSONObject check;
                    for (OptionItem item : oriUserOptionItemList) {
                        check = new JSONObject();
                        option.put("radio", 0); //这个字段多余
                        check.put("name", item.getName());
                        check.put("value", item.getId());
                        checkArray.put(check);
                    }
                    option.put("options", checkArray);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "builderName");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.all_maintenance_unit));
                    option.put("multi", 1);
                    option.put("radio", 0);
                    JSONArray checkArray_builder = new JSONArray();
                    JSONObject check_builder;
                    for (OptionItem item : builderOptionItemList) {
                        check_builder = new JSONObject();
                        check_builder.put("name", item.getName());
                        check_builder.put("value", item.getId());
                        checkArray_builder.put(check_builder);
                    }
                    option.put("options", checkArray_builder);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "quesTaskState");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.question_state));
                    JSONArray checkArray_state = new JSONArray();
                    JSONObject check_state;
                    for (OptionItem item : stateOptionItemList) {
                        check_state = new JSONObject();
                        check_state.put("name", item.getName());
                        check_state.put("value", item.getId());
                        checkArray_state.put(check_state);
                    }
                    option.put("options", checkArray_state);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "endDate");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.process_limited));
                    option.put("multi", 0);
                    option.put("radio", 0);
                    JSONArray checkArray_time = new JSONArray();
                    JSONObject check_time;
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_due, "2-3"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '+3 day') AND endTime>datetime('now', 'localtime', '+1 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_due, "1"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '+1 day') AND endTime>=datetime('now')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_cont_overdue, "1"));
                    check_time.put("value", "endTime<datetime('now') AND endTime>datetime('now', 'localtime', '-1 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_overdue, "2-7"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '-1 day') AND endTime>=datetime('now', 'localtime', '-7 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_overdue, "8-15"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '-7 day') AND endTime>=datetime('now', 'localtime', '-15 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_overdue, "16-30"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '-15 day') AND endTime>=datetime('now', 'localtime', '-30 day')");
                    checkArray_time.put(check_time);
                    check_time = new JSONObject();
                    check_time.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.day_x_over_overdue, "30"));
                    check_time.put("value", "endTime<datetime('now', 'localtime', '-30 day')");
                    checkArray_time.put(check_time);
                    option.put("options", checkArray_time);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "oriOrFollow");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_deal_and_follow_task));
                    option.put("multi", 0);
                    option.put("radio", 0);
                    JSONArray checkArray_ori_follow = new JSONArray();
                    JSONObject check_ori_follow;
                    check_ori_follow = new JSONObject();
                    check_ori_follow.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_deal_task));
                    check_ori_follow.put("value", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_deal_task));
                    checkArray_ori_follow.put(check_ori_follow);
                    check_ori_follow = new JSONObject();
                    check_ori_follow.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_follow_task));
                    check_ori_follow.put("value", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_follow_task));
                    checkArray_ori_follow.put(check_ori_follow);
                    option.put("options", checkArray_ori_follow);
                    optionsArray.put(option);

                    option = new JSONObject();
                    option.put("key", "refusedFlag");
                    option.put("title", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.refuse_order_by_unit));
                    option.put("multi", 0);
                    option.put("radio", 0);
                    JSONArray checkArray_refused = new JSONArray();
                    JSONObject check_refused;
                    check_refused = new JSONObject();
                    check_refused.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.yes));
                    check_refused.put("value", "1");
                    checkArray_refused.put(check_refused);
                    check_refused = new JSONObject();
                    check_refused.put("name", QPIApplication.context.getString(torbetro.yongsheng.com.R.string.no));
                    check_refused.put("value", "0");
                    checkArray_refused.put(check_refused);
                    option.put("options", checkArray_refused);
                    optionsArray.put(option);

                    return new PluginResult(PluginResult.Status.OK, optionsArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);
    }

    /*
     * 获取任务池界面问题的分类数量
     */
    private void getProblemCountOfTaskPool(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            @Override
            public PluginResult runTask() {
                try {
                    String dataStr = data.getString(0);
                    JSONObject jsonObject = new JSONObject(dataStr);
                    JSONObject queryOption = jsonObject.optJSONObject("queryOption");
                    // 单引号转义，防止拼接SQL被注入
                    String buildingName = jsonObject.optString("buildingName").replace("'", "''");
                    String roomName = jsonObject.optString("roomName").replace("'", "''");

                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver contentResolver = activity.getContentResolver();
                    List<OptionItem> problemCategoryOptionItemList = new ArrayList<>();
                    Map<String, Integer> problemCagegoryCountMap = new HashMap<>();

                    String query = problemTaskUtil.getProblemQuery(null);
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {
                        String locationName = "locationName like '%" + buildingName + "%" + roomName + "%'";
                        query += " AND " + locationName;
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        query += " AND locationName like '%" + buildingName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        query += " AND locationName like '%" + roomName + "%'";
                    }
                    if (queryOption != null) {
                        query += problemTaskUtil.getQueryOptionSQL(queryOption);
                    }
                    query += " AND (biOriUserId = '" + userId + "'";
                    query += " OR followUserId = '" + userId + "')";
                    query += " AND biProblemCategory IN ('5','6','9')";
                    // 未派单数量基于此条件查询
                    String categoryQuery = query;
                    query += " AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
                    query += " AND biProblemStatus NOT IN ('-1','0')";
                    query += ") GROUP BY (biProblemCategory";
                    Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"biProblemCategory", "count(biProblemCategory)"}, query, null, null);
                    if (cursor != null) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            problemCagegoryCountMap.put(cursor.getString(0), cursor.getInt(1));
                        }
                        cursor.close();
                    }

                    List<String> problemCategoryStringList = Arrays.asList("5", "6");
                    for (int i = 0; i < problemCategoryStringList.size(); i++) {
                        String problemCategory = problemCategoryStringList.get(i);
                        OptionItem problemCategoryOptionItem = new OptionItem();
                        problemCategoryOptionItem.setId(problemCategory);
                        if ("5".equals(problemCategory)) {
                            problemCategoryOptionItem.setName(QPIApplication.context.getString(torbetro.yongsheng.com.R.string.inspect_fix));
                            problemCategoryOptionItem.setCount("" + problemCagegoryCountMap.get(problemCategory));
                        } else if ("6".equals(problemCategory)) {
                            problemCategoryOptionItem.setName(QPIApplication.context.getString(torbetro.yongsheng.com.R.string.consult_complaint));
                            int problemCategory6Count = getCount(problemCagegoryCountMap, problemCategory);
                            int problemCategory9Count = getCount(problemCagegoryCountMap, "9");
                            problemCategoryOptionItem.setCount("" + (problemCategory6Count + problemCategory9Count));
                        }
                        problemCategoryOptionItemList.add(problemCategoryOptionItem);
                    }

                    String unsendQuery = categoryQuery + " AND biProblemStatus IN ('-1','0')";
                    int unSendCount = 0;
                    Cursor unSendCursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, unsendQuery, null, null);
                    if (unSendCursor != null) {
                        unSendCount = unSendCursor.getCount();
                        unSendCursor.close();
                    }

                    OptionItem unSendOptionItem = new OptionItem();
                    unSendOptionItem.setId("0");
                    unSendOptionItem.setName(QPIApplication.context.getString(torbetro.yongsheng.com.R.string.my_distribution_unsend_order));
                    unSendOptionItem.setCount("" + unSendCount);

                    problemCategoryOptionItemList.add(0, unSendOptionItem);

                    JSONArray optionsArray = new JSONArray();
                    JSONObject option;
                    for (int i = 0; i < problemCategoryOptionItemList.size(); i++) {
                        OptionItem item = problemCategoryOptionItemList.get(i);
                        option = new JSONObject();
                        option.put("biProblemCategory", item.getId());
                        option.put("biProblemCategoryName", item.getName());
                        option.put("count", StringUtils.parseInt(item.getCount()));
                        option.put("sort", i);
                        optionsArray.put(option);
                    }
                    return new PluginResult(PluginResult.Status.OK, optionsArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(torbetro.yongsheng.com.R.string.data_error));
            }
        }.start(callbackContext);
    }

}
