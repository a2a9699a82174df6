package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.BIEvaluateRecord;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemDetail;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;
import com.network.retrofit.utils.NetWorkLogUtil;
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

import torbetro.yongsheng.com.R;

/**
 * Cordova plugin that answers problem queries and saves problem data from the web layer. Each
 * action runs in an RxJava call. Any exception in the task becomes an ERROR result carrying the
 * data_error string.
 */
public class EBBusinessHandler extends CordovaPlugin {

    private Activity activity;

    private void getProblemCountOfCategoryByState(JSONArray argArray, CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String arg = argArray.getString(0);
                    JSONObject bean = new JSONObject(arg);
                    String taskStatus = bean.optString("quesTaskState");
                    JSONObject queryOption = bean.optJSONObject("queryOption");
                    // Single quotes are doubled because these values are concatenated into SQL
                    // string literals. O'Neil becomes O''Neil.
                    String buildingName = bean.optString("buildingName").replace("'", "''");
                    String roomName = bean.optString("roomName").replace("'", "''");

                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String followUserId = MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    String problemCategory;
                    // Status "5" is queried as problem status "1". The category list below still
                    // contains "5" as a category id.
                    if ("5".equals(taskStatus)) {
                        problemCategory = "1";
                    } else {
                        problemCategory = taskStatus;
                    }
                    List<OptionItem> categorylist = new ArrayList<>();
                    Map<String, Integer> statusMap = new HashMap<>();
                    String problemQuery = problemTaskUtil.getProblemQuery(null);
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {//搜索：楼栋 房间
                        problemQuery = problemQuery + " AND locationName like '%" + buildingName + "%" + roomName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        problemQuery = problemQuery + " AND locationName like '%" + buildingName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        problemQuery = problemQuery + " AND locationName like '%" + roomName + "%'";
                    }

                    if (null != queryOption) {
                        String optionSQL = problemTaskUtil.getQueryOptionSQL(queryOption);
                        problemQuery += optionSQL;
                    }
                    // Snapshot of the filter before the follower, sync and status conditions are
                    // added. The draft count reuses it, so drafts are counted for every follower
                    // and every status.
                    String sql = problemQuery;
                    problemQuery += (" AND followUserId = '" + followUserId + "'");
                    problemQuery += (" AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'");
                    if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
                        problemQuery += (" AND biProblemStatus='" + problemCategory.replace("'", "''") + "'");
                    }

                    // The selection only parses if the provider places it inside parentheses. The
                    // leading ')' closes that group so GROUP BY follows the WHERE clause, and the
                    // trailing '(' is closed by the provider's own ')'. Changing how the selection
                    // is wrapped breaks this count query.
                    problemQuery += (") GROUP BY (biProblemCategory");
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"biProblemCategory",
                            "count(biProblemCategory)"}, problemQuery, null, null);// 获取各分类问题数量
                    if (null != cursor) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            statusMap.put(cursor.getString(0), cursor.getInt(1));
                        }
                        cursor.close();
                    }
                    List<String> categorys = new ArrayList<>();
                    // Fixed display order of the categories. Each item's sort value is its index
                    // in this list, so reordering here changes the sort the page receives.
                    categorys.addAll(Arrays.asList(new String[]{"5", "6", "9", "2", "1", "3", "4"}));
                    // For status "-1" only categories 5, 6, 9 and 3 are listed, with sorts 0 to 3.
                    if ("-1".equals(taskStatus)) {
                        categorys.remove("2");
                        categorys.remove("1");
                        categorys.remove("4");
                    }
                    for (int i = 0; i < categorys.size(); i++) {
                        String category = categorys.get(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setId(category);
                        if ("5".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_fix));
                        } else if("6".equals(category)){
                            optionItem.setName(QPIApplication.context.getString(R.string.complaint));
                        } else if ("9".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_consulate));
                        } else if ("2".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_internal));
                        } else if ("1".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_advance));
                        } else if ("3".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_delivery));
                        } else if ("4".equals(category)) {
                            optionItem.setName(QPIApplication.context.getString(R.string.inspect_public));
                        }
                        optionItem.setSort(i + "");
                        // Every listed category gets an entry even when the grouped query returned
                        // no row for it.
                        optionItem.setCount(getCount(statusMap, category) + "");
                        categorylist.add(optionItem);
                    }

                    // Draft count: the snapshot filter plus biProblemSync equal to TEMP_NOT_SYNC.
                    // The follower and status filters are left out.
                    problemQuery = sql + " AND biProblemSync='" + QPIConstants.TEMP_NOT_SYNC + "'";
                    cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, problemQuery, null, null);// 获取草稿问题数量
                    int count = 0;
                    if (null != cursor) {
                        count = cursor.getCount();
                        cursor.close();
                    }
                    OptionItem optionItem = new OptionItem();
                    optionItem.setId("-1");
                    optionItem.setName(QPIApplication.context.getString(R.string.my_distribution_draft));
                    optionItem.setCount(count + "");
                    // The draft entry always sorts last. That is 7 after the seven categories, or
                    // 4 when status is "-1".
                    optionItem.setSort(categorylist.size() + "");
                    categorylist.add(optionItem);
                    JSONArray jsonArray = new JSONArray();
                    for (OptionItem item : categorylist) {
                        JSONObject objet = new JSONObject();
                        objet.put("biProblemCategory", item.getId());
                        objet.put("biProblemCategoryName", item.getName());
                        objet.put("count", StringUtils.parseInt(item.getCount()));
                        objet.put("sort", StringUtils.parseInt(item.getSort()));
                        // The draft entry is marked hidden unless status is "-1". It is recognised
                        // by its localized name, so any item with that same name is hidden too.
                        objet.put("show", (!QPIApplication.context.getString(R.string.my_distribution_draft).equals(item.getName())) || "-1".equals(taskStatus));
                        jsonArray.put(objet);
                    }
                    result = new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    private void getProblemListOfCategoryByState(JSONArray argArray, CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String arg = argArray.getString(0);
                    JSONObject bean = new JSONObject(arg);
                    String taskStatus = bean.optString("quesTaskState");
                    String problemCategory = bean.optString("biProblemCategory");
                    JSONObject queryOption = bean.optJSONObject("queryOption");
                    String buildingName = bean.optString("buildingName").replace("'", "''");
                    String roomName = bean.optString("roomName").replace("'", "''");
                    JSONObject page = bean.optJSONObject("page");
                    // The request must carry a page object.
                    String pageIndex = page.optString("pageIndex");
                    String pageSize = page.optString("pageSize");
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String followUserId = MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    // The same "5" to "1" mapping as in the count query. The "-1" ordering check
                    // below sees the mapped value.
                    if ("5".equals(taskStatus)) {
                        taskStatus = "1";
                    }
                    String problemQuery = problemTaskUtil.getProblemQuery(null);
                    if (!PublicFunctions.isStringNullOrEmpty(buildingName) && !PublicFunctions.isStringNullOrEmpty(roomName)) {//搜索：楼栋 房间
                        problemQuery = problemQuery + " AND locationName like '%" + buildingName + "%" + roomName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(buildingName)) {
                        problemQuery = problemQuery + " AND locationName like '%" + buildingName + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(roomName)) {
                        problemQuery = problemQuery + " AND locationName like '%" + roomName + "%'";
                    }

                    if (null != queryOption) {
                        String optionSQL = problemTaskUtil.getQueryOptionSQL(queryOption);
                        problemQuery += optionSQL;
                    }
                    // Snapshot reused for the draft branch below.
                    String sql = problemQuery;
                    problemQuery += (" AND followUserId = '" + followUserId + "'");
                    problemQuery += (" AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'");
                    if (!PublicFunctions.isStringNullOrEmpty(taskStatus)) {
                        problemQuery += (" AND biProblemStatus='" + taskStatus.replace("'", "''") + "'");
                    }

                    // The draft category replaces the whole built filter. Follower, status and
                    // sync conditions are discarded; only the search and option filters are kept.
                    if("-1".equals(problemCategory)){
                        // 草稿：不按跟进人和状态过滤
                        problemQuery = sql + " AND biProblemSync='" + QPIConstants.TEMP_NOT_SYNC + "'";
                    }else{
                        problemQuery += (" AND biProblemCategory='" + problemCategory.replace("'", "''") + "'");
                    }

                    // Most urgent first, then earliest end time, then earliest submission.
                    String orderSql = "emergencyDegreeId DESC," +
                            "endTime," +
                            "biProblemSubmitTime asc";
                    // For status "-1" the customer reply deadline takes precedence over the rest
                    // of the order.
                    if("-1".equals(taskStatus)){
                        orderSql = "biReplyCustomerDeadLine," + orderSql;
                    }
                    // LIMIT and OFFSET ride on the sort-order string because only it reaches the
                    // end of the statement. pageIndex is 1-based: pageIndex 3 with pageSize 20
                    // gives "limit 20 offset 40".
                    orderSql += (" limit " + StringUtils.parseLong(pageSize) + " offset " + (StringUtils.parseLong(pageIndex) - 1) * StringUtils.parseLong(pageSize));

                    JSONArray jsonArray = new JSONArray();
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null, problemQuery, null, orderSql);
                    if (null != cursor) {
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            BIProblem bItem = new BIProblem();
                            bItem.initWithCursor(cursor);
                            bItem.initAllInfoWithId();
                            jsonArray.put(bItem.toJson());
                        }
                        cursor.close();
                    }
                    result = new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    /**
     * 保存问题
     */
    private void saveProblem(JSONArray argArray, CallbackContext callbackContext) {
        // Saves a single problem row. The sync flag is written from the problem's own state so a
        // draft keeps TEMP_NOT_SYNC.
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String problemJson = argArray.getString(0);
                    BIProblem problem = new BIProblem();
                    problem.initWithJson(problemJson);
                    ContentValues values = problem.getInsertDBValues();
                    values.put("biProblemSync", problem.getIsSync());
                    problem.insertOrUpdate(values);
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    /**
     * 保存问题记录
     */
    private void saveProblemRecord(JSONArray argArray, CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    Object arg = argArray.get(0);
                    // A null detail is skipped and still reported as OK.
                    if (arg != null) {
                        saveProblemDetail(arg);
                    }
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    /**
     * 保存附件数据
     */
    private void saveAttachmentData(JSONArray argArray, CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String arg = argArray.getString(0);
                    // An empty or null attachment string saves nothing and still returns OK.
                    if (!PublicFunctions.isStringNullOrEmpty(arg)) {
                        JSONArray attachmentsArray = new JSONArray(arg);
                        for (int i = 0; i < attachmentsArray.length(); i++) {
                            JSONObject json = attachmentsArray.getJSONObject(i);
                            QPIAttachmentBean attachment = new QPIAttachmentBean();
                            attachment.initWithJson(json.toString());
                            // The local file path is derived from bigimageUrl, not from any path
                            // in the JSON.
                            attachment.setLocalPath(QPIAttachmentBean.getImagePathByUrl(json.optString("bigimageUrl")));
                            attachment.saveAttachment();
                        }
                    }
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }
        }.start(callbackContext);
    }

    /**
     * 保存问题数据
     */
    private void saveProblemData(final JSONArray argArray, final CallbackContext callbackContext) {
        // Uses a plain RxJavaCall so finishTask can send broadcasts after the result is delivered.
        new RxJavaCall<PluginResult>() {
            private BIProblem problem;

            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String problemJson = argArray.getString(0);
                    // Arguments: 0 is the problem JSON, 1 is a detail object or array, 2 is an
                    // attachment array string.
                    Object problemDetail = argArray.get(1);
                    String attachmentArray = argArray.getString(2);
                    // The helper catches its own exceptions, so a failed step inside it still
                    // yields OK here.
                    problem = saveProblemData(problemJson, problemDetail, attachmentArray);
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }

            @Override
            public void finishTask(PluginResult result) {
                try {
                    resultTask(result, callbackContext);
                    // The operate broadcast is sent only for problems that are not drafts and only
                    // when auto-sync is on. The change broadcast below is sent in every case.
                    if (!QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync()) && PublicFunctions.checkIsAutoSync(activity)) {
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        intent.putExtra("PROBLEM", problem);
                        PublicFunctions.sendBroadcast(activity, intent);
                    }
                    activity.sendBroadcast(new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 保存问题数据(含评价数据)
     */
    private void saveProblemDataWithJudgementData(final JSONArray argArray, final CallbackContext callbackContext) {
        new RxJavaCall<PluginResult>() {
            private BIProblem problem;
            private BIEvaluateRecord evaluateRecord;

            @Override
            public PluginResult runTask() {
                PluginResult result;
                try {
                    String problemJson = argArray.getString(0);
                    Object problemDetail = argArray.get(1);
                    String attachmentArray = argArray.getString(2);
                    // Argument 3 is the evaluation JSON. The other arguments match
                    // saveProblemData.
                    String judgement = argArray.getString(3);
                    problem = saveProblemData(problemJson, problemDetail, attachmentArray);
                    // The evaluation is stored only after the problem, details and attachments. It
                    // is passed along with the problem in the operate broadcast.
                    evaluateRecord = new BIEvaluateRecord();
                    evaluateRecord.initWithJson(judgement);
                    ContentValues values = evaluateRecord.getInsertDBValues();
                    values.put("sync", evaluateRecord.getSyncStatus());
                    evaluateRecord.insertOrUpdate(values);
                    result = new PluginResult(PluginResult.Status.OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
                return result;
            }

            @Override
            public void finishTask(PluginResult result) {
                try {
                    resultTask(result, callbackContext);
                    if (!QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync()) && PublicFunctions.checkIsAutoSync(activity)) {
                        Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                        intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                        intent.putExtra("PROBLEM", problem);
                        intent.putExtra("evaluateRecord", evaluateRecord);
                        PublicFunctions.sendBroadcast(activity, intent);
                    }
                    activity.sendBroadcast(new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 保存用户选择的检查问题信息
     *
     * @param problemJson    问题信息
     * @param problemDetail  检查项等信息
     * @param attachmentArray 附件信息
     */
    private BIProblem saveProblemData(final String problemJson, final Object problemDetail, final String attachmentArray) {
        // Logs the raw payloads before anything is parsed.
        NetWorkLogUtil.logE("problemP", problemJson);
        NetWorkLogUtil.logE("detailP", AppSetUtils.getGsonStr(problemDetail));
        NetWorkLogUtil.logE("attachP",attachmentArray);
        BIProblem problem = new BIProblem();
        try {
            // Order matters: the problem row is written first, then its details and attachments,
            // then room status and the standard check, which read what was just saved.
            problem.initWithJson(problemJson);
            ContentValues values = problem.getInsertDBValues();
            values.put("biProblemSync", problem.getIsSync());
            problem.insertOrUpdate(values);
            if (problemDetail != null) {
                saveProblemDetail(problemDetail);
            }
            if(!PublicFunctions.isStringNullOrEmpty(attachmentArray)){
                JSONArray asList = new JSONArray(attachmentArray);
                for (int i = 0; i < asList.length(); i++) {
                    JSONObject json = asList.getJSONObject(i);
                    QPIAttachmentBean attachment = new QPIAttachmentBean();
                    attachment.initWithJson(json.toString());
                    attachment.setLocalPath(QPIAttachmentBean.getImagePathByUrl(json.optString("bigimageUrl")));
                    attachment.saveAttachment();
                }
            }
            // Room pass status is recalculated only for problems that are not drafts.
            if (!QPIConstants.TEMP_NOT_SYNC.equals(problem.getIsSync())) {
                BITaskApartmentInfo apartmentInfo = new BITaskApartmentInfo();
                apartmentInfo.setProblemCategory(problem.getProblemCategory());
                apartmentInfo.setTaskId(problem.getTaskId());
                apartmentInfo.setApartmentId(problem.getApartmentId());
                ProblemTaskUtil taskUtil = new ProblemTaskUtil(activity);
                // Fills apartmentInfo from the task data before the pass check uses it.
                taskUtil.getTaskApartmentInfo(apartmentInfo);
                taskUtil.updateRoomStatusIfCanPass(apartmentInfo);
            }
            // The standard check runs only when asId, taskId and apartmentId are all non-empty.
            if(!PublicFunctions.isStringNullOrEmpty(problem.getAsId()) && !PublicFunctions.isStringNullOrEmpty(problem.getTaskId()) &&
                    !PublicFunctions.isStringNullOrEmpty(problem.getApartmentId())){
                checkStandardResultOfRoom(problem.getApartmentId(), problem.getTaskId(), problem);
            }
        } catch (Exception e) {
            // Errors are swallowed. The caller receives the problem as far as it was initialised,
            // and earlier writes are not undone.
            e.printStackTrace();
        }
        return problem;
    }

    /**
     * 将detail的syncStatus设为"1"；既不是JSONObject也不是JSONArray或出错时返回null
     */
    public Object transProblemDetail(Object problemDetail) {
        // The passed JSON is modified in place. If an array element is not an object, the loop
        // throws and null is returned, but earlier elements already carry syncStatus "1".
        Object result = null;
        try {
            if (problemDetail instanceof JSONObject) {
                ((JSONObject) problemDetail).put("syncStatus", "1");
            } else if (problemDetail instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) problemDetail).length(); i++) {
                    ((JSONArray) problemDetail).getJSONObject(i).put("syncStatus", "1");
                }
            } else {
                problemDetail = null;
            }
            result = problemDetail;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Stores a detail given as a JSONObject or as a JSONArray of objects; any other type stores
     * nothing. On an error the list holds only the details handled before it, and those stay
     * saved.
     */
    private List<BIProblemDetail> saveProblemDetail(Object detail) {
        List<BIProblemDetail> problemDetails = new ArrayList<>();
        try {
            if (detail instanceof JSONObject) {
                BIProblemDetail problemDetail = new BIProblemDetail();
                String detailString = ((JSONObject) detail).toString();
                // Parsing and storing are both done by insertOrUpdateWithJson, so saving a detail
                // again updates it rather than adding a duplicate.
                problemDetail.insertOrUpdateWithJson(detailString);
                problemDetails.add(problemDetail);
            } else if (detail instanceof JSONArray) {
                JSONArray detailsArray = (JSONArray) detail;
                for (int i = 0; i < detailsArray.length(); i++) {
                    JSONObject detailJson = detailsArray.getJSONObject(i);
                    BIProblemDetail problemDetail = new BIProblemDetail();
                    problemDetail.insertOrUpdateWithJson(detailJson.toString());
                    problemDetails.add(problemDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return problemDetails;
    }
}
