package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIConstructScope;
import com.talvifen.building.inspection.model.BIEmergencyDegree;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.ProjectConfig;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 房修业务插件
 */
public class EBBusinessHandler extends CordovaPlugin {
    /**
     * Every handler reads the content resolver through this field, so it must be set before any
     * handler runs.
     */
    private Activity activity;

    /**
     * Walks up the parent chain one level per call and adds each non-empty parentId to
     * selectedProblemTypeMapT. Example: A's parent is B, B's parent is C, C has none; starting
     * from {A}, the calls add B, then C, and stop. It ends only when a level yields no parent ids,
     * so parent links must not form a cycle.
     */
    private void getProblemTypesReturn(Map<String, String> problemTypes,
                                       Map<String, String> selectedProblemTypeMapT) {
        String whereClause = "problemLibraryId IN (" + PublicFunctions.getDBFilterString(problemTypes) + ")";
        Map<String, String> typeMap = new HashMap<>();
        Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                null, whereClause, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BIProblemType problemType = new BIProblemType();
                problemType.initWithCursor(cursor);
                if (!PublicFunctions.isStringNullOrEmpty(problemType.getParentId())) {
                    typeMap.put(problemType.getParentId(), problemType.getParentId());
                    selectedProblemTypeMapT.put(problemType.getParentId(), problemType.getParentId());
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        if (typeMap.size() > 0) {
            getProblemTypesReturn(typeMap, selectedProblemTypeMapT);
        }
    }

    //    query system dictionary
    private void querySystemDictionary(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    // The argument at index 0 is required. If it is missing, getString throws and
                    // the caller gets the data_error message.
                    String targetType = data.getString(0);
                    JSONArray ja = new JSONArray();
                    ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);

                    List<ProjectConfig> list = taskUtil.getDictList(targetType);
                    for (ProjectConfig item : list) {
                        ja.put(item.toJson());
                    }
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    query emergency degree
    private void queryEmergencyDegreeList(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    JSONArray ja = new JSONArray();
                    // The incoming data is not read. The list comes entirely from
                    // BIEmergencyDegree.
                    List<BIEmergencyDegree> degreeList = BIEmergencyDegree.getEmergencyList();
                    for (BIEmergencyDegree degree : degreeList) {
                        ja.put(degree.toJson());
                    }
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    query builder list
    private void queryBuilderList(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String dataString = data.getString(0);
                    // Index 0 holds a JSON object encoded as a string. Absent keys read as "" and
                    // their filters are skipped.
                    JSONObject json = new JSONObject(dataString);
                    String projectId = json.optString("projectId");
                    String buildingId = json.optString("buildingId");
                    String keywords = json.optString("keywords");
                    JSONArray ja = new JSONArray();
                    ContentResolver resolver = activity.getContentResolver();
                    String userId = (String) MySPUtilsName.getSP("userId", "");
                    String where = "userId='" + userId + "'";
                    List<String> args = new ArrayList<>();
                    if (!PublicFunctions.isStringNullOrEmpty(keywords)) {
                        where += " AND biAccountabilityUnitName like ?";
                        // The keyword is wrapped in '%' for a substring match, so any '%' or '_'
                        // it contains also acts as a wildcard.
                        args.add("%" + keywords + "%");
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(projectId)) {
                        where += " AND projectId=?";
                        args.add(projectId);
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
                        where += " AND biApartmentBuildingGuid LIKE ?";
                        // buildingId is a substring match on the GUID column, not an equality
                        // test.
                        args.add("%" + buildingId + "%");
                    }
                    where += ") GROUP BY (biAccountabilityUnitId";
                    // The "?" count always equals args.size(). When no filter was added, null is
                    // passed instead of an empty array.
                    String[] selectionArgs = args.isEmpty() ? null : args.toArray(new String[0]);

                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, where, selectionArgs,
                            "biAccountabilityUnitName asc ");
                    if (null != cursor) {
                        BIConstructScope constructScope;
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            constructScope = new BIConstructScope();
                            constructScope.initWithCursor(cursor);
                            ja.put(constructScope.toJson());
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    refresh builder data
    private void refreshBuilderData(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String dataString = data.getString(0);
                    // The raw string at index 0 is passed on unparsed. Only a missing argument or
                    // an exception from the sync produces an error.
                    new BISync(activity, null).loadConstructScopeForServer(dataString);
                    r = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    query recent problem type list
    private void queryRecentProblemTypeList(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String dataString = data.getString(0);
                    JSONObject json = new JSONObject(dataString);
                    String renovation = json.optString("renovation");
                    String roomTypeId = json.optString("roomTypeId");
                    String userId = (String) MySPUtilsName.getSP("userId", "");
                    Map<String, String> problemTypeMap = new HashMap<>();
                    List<String> args = new ArrayList<>();
                    // "IS NOT '0'" also keeps rows whose state is NULL, which "<> '0'" would drop.
                    String where = "userId='" + userId + "'" + " AND "
                            + "apartmentRenovation=? AND "
                            + "state IS NOT '0'";
                    // renovation is always bound. A missing key becomes "" and then matches only
                    // rows with an empty apartmentRenovation.
                    args.add(renovation);
                    if (!PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
                        where += " AND roomTypeId=?";
                        args.add(roomTypeId);
                    }
                    where += ") GROUP BY (problemTypeId";
                    Cursor cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI,
                            null, where, args.toArray(new String[0]), null);
                    if (cursor != null) {
                        // moveToPosition(-1) with moveToNext() visits every row and does nothing
                        // on an empty cursor.
                        cursor.moveToPosition(-1);
                        String problemTypeId;
                        while (cursor.moveToNext()) {
                            problemTypeId = cursor.getString(cursor.getColumnIndex("problemTypeId"));
                            problemTypeMap.put(problemTypeId, problemTypeId);
                        }
                        cursor.close();
                    }
                    JSONArray ja = new JSONArray();
                    if (!problemTypeMap.isEmpty()) {
                        // problemTypeMap is both arguments here, and line 244 filters against the
                        // map as it stands after this call.
                        getProblemTypes(problemTypeMap, problemTypeMap);
                        where = "biProblemQuestionType= '1'"
                                + " AND historyTime IS NOT NULL AND historyTime<>''";
                        cursor = activity.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI,
                                null, where, null, "historyTime DESC limit 10");
                        if (cursor != null) {
                            BIProblemType problemType;
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                problemType = new BIProblemType();
                                problemType.initWithCursor(cursor);
                                if (problemTypeMap.containsKey(problemType.getProblemLibraryId())) {
                                    ja.put(problemType.toJson());
                                }
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    get related builder by problem type
    private void getRelatedBuilderByProblemType(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String dataString = data.getString(0);
                    JSONObject json = new JSONObject(dataString);
                    String quesId = json.optString("quesId");
                    String roomId = json.optString("roomId");
                    String builderId = "";
                    String builderName = "";
                    BIProblemType problemType = new BIProblemType();
                    problemType.setProblemLibraryId(quesId);
                    problemType.initWithId();
                    List<BIProblemType> problemTypeList = problemType.getProblemTypeList();
                    BIApartment apartment = new BIApartment();
                    apartment.setApartmentId(roomId);
                    apartment.initWithId();

                    List<BIAccountabilityUnit> unitList = new ArrayList<>();
                    BIAccountabilityUnit thirdUnit = null;
                    boolean findResult = false;
                    BIAccountabilityUnit accountabilityUnit;
                    String userId = (String) MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    // biApartmentBuildingGuid is matched by substring, so a scope row listing
                    // several buildings still matches. An empty building id matches every row.
                    String where = "userId='" + userId + "'" + " AND "
                            + "projectId='" + apartment.getProjectId() + "' AND "
                            + "biApartmentBuildingGuid LIKE '%" + apartment.getBuildingId() + "%'";
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, where, null, null);
                    List<String> relatedGuidsList = new ArrayList<>();
                    List<BIAccountabilityUnit> accountabilityUnitList = new ArrayList<>();
                    if (null != cursor) {
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            // relatedGuidsList and accountabilityUnitList are filled in the same
                            // order, so index j in one matches index j in the other.
                            relatedGuidsList.add(cursor.getString(cursor.getColumnIndex("relatedGuids")));
                            String unitId = cursor.getString(cursor.getColumnIndex("biAccountabilityUnitId"));
                            String unitName = cursor.getString(cursor.getColumnIndex("biAccountabilityUnitName"));
                            accountabilityUnit = new BIAccountabilityUnit();
                            accountabilityUnit.setBuilderId(unitId);
                            accountabilityUnit.setBuilderName(unitName);
                            accountabilityUnit.setIsThirdUnit(cursor.getString(cursor.getColumnIndex("isThirdUnit")));
                            accountabilityUnitList.add(accountabilityUnit);
                        }
                        cursor.close();
                    }
                    // Walks problemTypeList from the last entry down to index 1 and stops at the
                    // first level that yields a unit.
                    for (int i = problemTypeList.size() - 1; i > 0; i--) {
                        problemType = problemTypeList.get(i);
                        for (int j = 0; j < relatedGuidsList.size(); j++) {
                            // contains() is a substring test on the stored relatedGuids text, not
                            // an exact id match.
                            if (relatedGuidsList.get(j).contains(problemType.getProblemLibraryId())) {
                                accountabilityUnit = accountabilityUnitList.get(j);
                                // A regular unit wins at once. A third-party unit is only
                                // remembered, and the last one seen at this level overwrites
                                // earlier ones.
                                if ("1".equals(accountabilityUnit.getIsThirdUnit())) {
                                    //                                    是第三方施工单位
                                    thirdUnit = accountabilityUnit;
                                } else {
                                    builderId = accountabilityUnit.getBuilderId();
                                    builderName = accountabilityUnit.getBuilderName();
                                    unitList.add(accountabilityUnit);
                                    findResult = true;
                                    break;
                                }
                            }
                        }
                        // The third-party unit is used only when no regular unit matched.
                        if (PublicFunctions.isStringNullOrEmpty(builderId) && (null != thirdUnit)) {
                            builderId = thirdUnit.getBuilderId();
                            builderName = thirdUnit.getBuilderName();
                            unitList.add(thirdUnit);
                            findResult = true;
                        }
                        // Stops at the first level with any match, so a deeper level never
                        // overrides it.
                        if (findResult) {
                            break;
                        }
                    }
                    JSONObject jo = new JSONObject();
                    // With no match the result is still OK, carrying an empty object.
                    if (!PublicFunctions.isStringNullOrEmpty(builderId)) {
                        jo.put("builderId", builderId);
                        jo.put("builderName", builderName);
                    }

                    r = new PluginResult(PluginResult.Status.OK, jo);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    update problem type
    private void updateProblemType(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String problemTypeId = data.getString(0);
                    BIProblemType problemType = new BIProblemType();
                    problemType.setProblemLibraryId(problemTypeId);
                    problemType.initWithId();
                    // Stamping historyTime is what puts this type into the recent list that
                    // queryRecentProblemTypeList reads.
                    problemType.setHistoryTime(PublicFunctions.getCurrentTime());
                    ContentValues values = new ContentValues();
                    values.put("historyTime", problemType.getHistoryTime());
                    // Fewer than one updated row means no type with this id exists, and that is
                    // reported as an error.
                    if (problemType.updateDB(values) < 1) {
                        r = new PluginResult(PluginResult.Status.ERROR, "数据插入失败");
                    } else {
                        r = new PluginResult(PluginResult.Status.OK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

    //    根据状态获得查询过滤项
    private void getQueryOptionsByState(final JSONArray data, final CallbackContext callbackContext) {
        RxJavaEBBusinessCall task = new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult r;
                try {
                    String state = data.getString(0);
                    ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
                    String userId = (String) MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    // State 5 is folded into 1 before both the status filter and the "-1" check
                    // below.
                    if ("5".equals(state)) {
                        //状态5下过滤项跟状态1一致
                        state = "1";
                    }
                    List<OptionItem> oriUserList = new ArrayList<>();
                    List<OptionItem> builderNameList = new ArrayList<>();
                    String problemQuery = taskUtil.getProblemQuery(null);
                    String where = problemQuery
                            + " AND followUserId = '" + userId + "'";
                    where += " AND biProblemSync"
                            + " IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
                    String[] stateArgs = null;
                    // With an empty state there is no status filter, and stateArgs stays null to
                    // match the missing "?".
                    if (!PublicFunctions.isStringNullOrEmpty(state)) {
                        where += " AND biProblemStatus"
                                + "=?";
                        stateArgs = new String[]{state};
                    }
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                            where, stateArgs, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BIProblem problem = new BIProblem();
                            problem.initWithCursor(cursor);

                            OptionItem oriUserInfo = new OptionItem();
                            oriUserInfo.setId(problem.getOriUserId());
                            oriUserInfo.setName(problem.getOriUserName());
                            if (!PublicFunctions.isStringNullOrEmpty(oriUserInfo.getId())
                                    && !oriUserList.contains(oriUserInfo)) {
                                oriUserList.add(oriUserInfo);
                            }
                            OptionItem builderInfo = new OptionItem();
                            builderInfo.setId(problem.getAccountabilityUnitId());
                            builderInfo.setName(problem.getAccountabilityUnitName());
                            if (!PublicFunctions.isStringNullOrEmpty(builderInfo.getId())
                                    && !builderNameList.contains(builderInfo)) {
                                builderNameList.add(builderInfo);
                            }
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    if ("-1".equals(state)) {
                        //                        查询未提交的问题
                        where = problemQuery
                                + " AND biProblemSync='"
                                + QPIConstants.TEMP_NOT_SYNC + "'";
                        // Unlike the first pass, this query is not limited to followUserId, and
                        // entries with empty ids are kept.
                        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                                where, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) {
                                BIProblem problem = new BIProblem();
                                problem.initWithCursor(cursor);
                                OptionItem oriUserInfo = new OptionItem();
                                oriUserInfo.setId(problem.getOriUserId());
                                oriUserInfo.setName(problem.getOriUserName());
                                if (!oriUserList.contains(oriUserInfo)) {
                                    oriUserList.add(oriUserInfo);
                                }
                                OptionItem builderInfo = new OptionItem();
                                builderInfo.setId(problem.getAccountabilityUnitId());
                                builderInfo.setName(problem.getAccountabilityUnitName());
                                if (!builderNameList.contains(builderInfo)) {
                                    builderNameList.add(builderInfo);
                                }
                                cursor.moveToNext();
                            }
                            cursor.close();
                        }
                    }
                    JSONArray ja = new JSONArray();
                    JSONObject jo;
                    JSONArray optionsArray;
                    JSONObject optionObject;
                    // 1 prepare oriUserName
                    jo = new JSONObject();
                    jo.put("key", "oriUserName");
                    jo.put("title", QPIApplication.context.getString(R.string.all_acceptor));
                    jo.put("multi", 1);//是否多选
                    jo.put("radio", 0);
                    optionsArray = new JSONArray();
                    for (OptionItem item : oriUserList) {
                        optionObject = new JSONObject();
                        optionObject.put("name", item.getName());
                        optionObject.put("value", item.getId());
                        optionsArray.put(optionObject);
                    }

                    jo.put("options", optionsArray);
                    ja.put(jo);

                    // 2 prepare builderName
                    jo = new JSONObject();
                    jo.put("key", "builderName");
                    jo.put("title", QPIApplication.context.getString(R.string.all_maintenance_unit));
                    jo.put("multi", 1);//是否多选
                    jo.put("radio", 0);
                    optionsArray = new JSONArray();
                    for (OptionItem item : builderNameList) {
                        optionObject = new JSONObject();
                        optionObject.put("name", item.getName());
                        optionObject.put("value", item.getId());
                        optionsArray.put(optionObject);
                    }

                    jo.put("options", optionsArray);
                    ja.put(jo);

                    // 3 prepare endDate
                    jo = new JSONObject();
                    jo.put("key", "endDate");
                    jo.put("title", QPIApplication.context.getString(R.string.process_limited));
                    // endDate is single-select, while the two lists above allow several choices.
                    jo.put("multi", 0);//是否多选
                    jo.put("radio", 0);
                    optionsArray = new JSONArray();
                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_due, "2-3"));
                    // Each value is an SQL fragment handed back to the caller as a filter
                    // condition. datetime() yields 'YYYY-MM-DD HH:MM:SS', so endTime must compare
                    // in that format. Example: an endTime 36 hours from now falls in this 2-3 day
                    // bucket.
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '+3 day') AND endTime>datetime('now', 'localtime', '+1 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_due, "1"));
                    // Due within the next day, including an endTime exactly at datetime('now').
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '+1 day') AND endTime>=datetime('now')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_cont_overdue, "1"));
                    // Overdue by less than one day. An endTime exactly one day past falls in the
                    // next bucket.
                    optionObject.put("value", "endTime<datetime('now') AND endTime>datetime('now', 'localtime', '-1 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_overdue, "2-7"));
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '-1 day') AND endTime>=datetime('now', 'localtime', '-7 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_overdue, "8-15"));
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '-7 day') AND endTime>=datetime('now', 'localtime', '-15 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_overdue, "16-30"));
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '-15 day') AND endTime>=datetime('now', 'localtime', '-30 day')");
                    optionsArray.put(optionObject);

                    optionObject = new JSONObject();
                    optionObject.put("name", QPIApplication.context.getString(R.string.day_x_over_overdue, "30"));
                    // Everything more than 30 days past due. It has no lower bound.
                    optionObject.put("value", "endTime<datetime('now', 'localtime', '-30 day')");
                    optionsArray.put(optionObject);

                    jo.put("options", optionsArray);
                    ja.put(jo);
                    r = new PluginResult(PluginResult.Status.OK, ja);
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = QPIApplication.context.getString(R.string.data_error);
                    r = new PluginResult(PluginResult.Status.ERROR, message);
                }
                return r;
            }
        };
        task.start(callbackContext);
    }

}
