package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.model.SatisfyInfo;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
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

import torbetro.yongsheng.com.R;

/**
 * Each handler queries the local provider and answers through the callback with a JSON array. Any
 * exception, including a missing data[0], becomes an ERROR result carrying the data_error text.
 */
public class EBBusinessHandler extends CordovaPlugin {

    private Activity activity;

    /**
     * Lists this user's satisfaction degree entries, ordered by numeric sort value.
     */
    private void queryFixJudgementItems(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    JSONArray dataArray = new JSONArray();
                    Cursor cursor;
                    ContentResolver resolver = activity.getContentResolver();
                    String userId = (String)MySPUtilsName.getSP("userId", "");
                    String selection = "userId='" + userId + "'";
                    // Casting to int sorts "10" after "9". Plain text order would put it right
                    // after "1".
                    String sortOrder = "cast("+QPITableCollumns.CN_SORT + " as int) ASC";
                    if (null != (cursor = resolver.query(QPIPhoneProvider.BI_SATISFACTION_DEGEE_URI, null, selection, null, sortOrder))) {
                        // moveToFirst on an empty cursor leaves it after the last row, so the loop
                        // never runs and an empty array is returned.
                        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                            SatisfyInfo info = new SatisfyInfo();
                            info.initWithCursor(cursor);
                            dataArray.put(info.toJson());
                        }
                        cursor.close();
                    }
                    return new PluginResult(PluginResult.Status.OK, dataArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Builds filter definitions: task type options from fixed ids and problem category options
     * from bi_problemType descriptions. data[0] is the problem library id; if it is missing, the
     * call throws and returns the data_error result.
     */
    private void getTaskQueryOption(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String problemLibraryId = data.getString(0);
                    Cursor cursor;
                    ContentResolver resolver = activity.getContentResolver();
                    String userId = (String)MySPUtilsName.getSP("userId", "");
                    List<OptionItem> taskStateItems = new ArrayList<>();
                    List<OptionItem> questionsCategoryItems = new ArrayList<>();
                    BIProblem problem = new BIProblem();
                    problem.setProblemCategory(problemLibraryId);
                    String typeFlag = problem.getProblemTypeFlag();
                    String selectionInit = "userId='" + userId + "' AND parentId %s";
                    String selection = selectionInit + " AND biProblemQuestionType='"+typeFlag+"'";
                    // An empty, "null" or "0" library id drops the question type condition, so
                    // descriptions of every type are listed.
                    if(PublicFunctions.isStringNullOrEmpty(problemLibraryId) || "null".equals(problemLibraryId) || "0".equals(problemLibraryId)){
                        selection = selectionInit;
                    }
                    // Fills the parentId placeholder with a two-level subquery. The inner select
                    // takes ids whose parentId is '', the middle one takes their children, and the
                    // outer query keeps their children, so only types three levels deep are
                    // listed. The type flag applies to the middle and outer levels; with flag 'A',
                    // a third-level 'A' type is kept only under a second-level 'A' type.
                    String highSelect = " IN ("+String.format("select %s from bi_problemType where " + selection,"problemLibraryId"," IN ("+String.format("select %s from bi_problemType where " + selectionInit,"problemLibraryId","=''")+")")+")";
                    // The leading ")" closes the parenthesis the provider's query is expected to
                    // wrap the selection in. The trailing "(" is closed by it, so the SQL reads
                    // "(...) GROUP BY (description)" and returns one row per distinct description.
                    selection = String.format(selection,highSelect) + ") GROUP BY (description";
                    if (null != (cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection, null, "description"))) {
                        // Starting at position -1 lets moveToNext visit every row and stop once it
                        // returns false.
                        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
                            BIProblemType type = new BIProblemType();
                            type.initWithCursor(cursor);
                            OptionItem item = new OptionItem();
                            item.setId(type.getDescription());
                            item.setName(type.getDescription());
                            questionsCategoryItems.add(item);
                        }
                        cursor.close();
                    }
                    //待派单
                    OptionItem selectItem = new OptionItem();
                    selectItem.setId("0");
                    selectItem.setName(QPIApplication.context.getString(R.string.wait_dispatch));
                    taskStateItems.add(selectItem);
                    //待接单
                    selectItem = new OptionItem();
                    selectItem.setId("1");
                    selectItem.setName(QPIApplication.context.getString(R.string.wait_dispose));
                    taskStateItems.add(selectItem);
                    //待处理
                    selectItem = new OptionItem();
                    selectItem.setId("6");
                    selectItem.setName(QPIApplication.context.getString(R.string.wait_deal));
                    taskStateItems.add(selectItem);
                    //处理中
                    selectItem = new OptionItem();
                    selectItem.setId("5");
                    selectItem.setName(QPIApplication.context.getString(R.string.treating));
                    taskStateItems.add(selectItem);
                    //已完结-待评价
                    selectItem = new OptionItem();
                    selectItem.setId("3");
                    selectItem.setName(QPIApplication.context.getString(R.string.finished_text)+"-"+QPIApplication.context.getString(R.string.wait_evaluate));
                    taskStateItems.add(selectItem);
                    //已完结-已评价
                    selectItem = new OptionItem();
                    selectItem.setId("4");
                    selectItem.setName(QPIApplication.context.getString(R.string.finished_text)+"-"+QPIApplication.context.getString(R.string.has_evaluate));
                    taskStateItems.add(selectItem);

                    JSONArray jsonArray = new JSONArray();
                    JSONObject filterObject_1 = new JSONObject();
                    filterObject_1.put("key", "quesLibName");
                    filterObject_1.put("title", QPIApplication.context.getString(R.string.problem_category));
                    filterObject_1.put("multi", 0);
                    filterObject_1.put("radio", 0);
                    JSONArray problemCategoryJson = new JSONArray();
                    for (OptionItem item : questionsCategoryItems) {
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("name", item.getName());
                        itemObject.put("value", item.getId());
                        problemCategoryJson.put(itemObject);
                    }
                    filterObject_1.put("options", problemCategoryJson);
                    JSONObject filterObject_2 = new JSONObject();
                    filterObject_2.put("key", "quesTaskState");
                    filterObject_2.put("title", QPIApplication.context.getString(R.string.question_state));
                    filterObject_2.put("multi", 0);
                    filterObject_2.put("radio", 0);
                    JSONArray taskStateJsonArray = new JSONArray();
                    for (OptionItem item : taskStateItems) {
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("name", item.getName());
                        itemObject.put("value", item.getId());
                        taskStateJsonArray.put(itemObject);
                    }
                    filterObject_2.put("options", taskStateJsonArray);
                    // Fixed task type ids. The option list follows this order.
                    List<String> categoryIds = Arrays.asList("5", "11", "6", "13", "9", "10");
                    JSONObject filterObject_0 = new JSONObject();
                    filterObject_0.put("key", "biProblemCategory");
                    filterObject_0.put("title", QPIApplication.context.getString(R.string.task_type));
                    filterObject_0.put("multi", 0);
                    filterObject_0.put("radio", 0);
                    JSONArray categoryArray = new JSONArray();
                    for (String categoryId : categoryIds) {
                        JSONObject categoryObject = new JSONObject();
                        BIProblem categoryProblem = new BIProblem();
                        categoryProblem.setProblemCategory(categoryId);
                        categoryObject.put("name", categoryProblem.getProblemCategoryName());
                        categoryObject.put("value", categoryId);
                        categoryArray.put(categoryObject);
                    }
                    filterObject_0.put("options", categoryArray);

                    jsonArray.put(filterObject_0);
                    jsonArray.put(filterObject_1);

                    return new PluginResult(PluginResult.Status.OK, jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Counts tasks per task type for the list chosen by data[0], plus leading 全部 and 未分类 entries.
     */
    private void getTaskCount(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String requestCode = data.getString(0);
                    String userId = (String)MySPUtilsName.getSP("userId", "");
                    ContentResolver resolver = activity.getContentResolver();
                    List<OptionItem> items= new ArrayList<>();
                    Map<String,Integer> cntMap = new HashMap<>();
                    String selection = "bi_problem.biProblemUserId='"+userId+"' ";
                    // Request "0" takes tasks the user follows that are not status "4". "1" takes
                    // others' tasks or the user's own status "4" ones, and "2" takes processed
                    // ones, both within 30 days of local now. Any other code adds no condition.
                    if("0".equals(requestCode)){
                        selection += " AND followUserId='"+userId+"' AND biProblemStatus<>'4'";
                    }else if("1".equals(requestCode)){
                        selection += " AND (followUserId<>'"+userId+"' OR (followUserId='"+userId+"' AND biProblemStatus='4'))";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }else if("2".equals(requestCode)){
                        selection += " AND isProcessed='1'";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }
                    selection += " AND problemLibraryId IS NOT NULL";
                    selection += " AND problemLibraryId<>''";
                    // Same parenthesis pairing as in getTaskQueryOption, giving one count row per
                    // biProblemCategory.
                    selection += ") GROUP BY (biProblemCategory";
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI,new String[]{"biProblemCategory","count(biProblemCategory)"},selection,null,null);
                    int allCount = 0;
                    if(null != cursor){
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()){
                            String biProblemCategory = PublicFunctions.getDefaultIfEmpty(cursor.getString(0));
                            int cnt = cursor.getInt(1);
                            cntMap.put(biProblemCategory,cnt);
                            allCount += cnt;
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    // Same ids and order as the task type filter in getTaskQueryOption. Every
                    // category gets an item even when the query returned no row for it.
                    List<String> categoryIds = Arrays.asList("5", "11", "6", "13", "9", "10");
                    for(int i=0,size=categoryIds.size();i<size;i++){
                        String categoryId = categoryIds.get(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setId(categoryId);
                        BIProblem subProblem = new BIProblem();
                        subProblem.setProblemCategory(categoryId);
                        optionItem.setName(subProblem.getProblemCategoryName());
                        optionItem.setCount(cntMap.get(categoryId)+"");
                        items.add(optionItem);
                    }
                    // Same per-request filter as the first query, but for rows without a library.
                    // The two branches must stay in step, or the 未分类 count and the 全部 total stop
                    // matching the grouped counts.
                    selection = "bi_problem.biProblemUserId='"+userId+"' ";
                    if("0".equals(requestCode)){
                        selection += " AND followUserId='"+userId+"' AND biProblemStatus<>'4'";
                    }else if("1".equals(requestCode)){
                        selection += " AND (followUserId<>'"+userId+"' OR (followUserId='"+userId+"' AND biProblemStatus='4'))";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }else if("2".equals(requestCode)){
                        selection += " AND isProcessed='1'";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }
                    selection += " AND (problemLibraryId IS NULL";
                    selection += " OR problemLibraryId='')";
                    cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI,new String[]{"count(*)"},selection,null,null);
                    int cnt = 0;
                    if (null != cursor) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            cnt = cursor.getInt(0);
                            allCount += cnt;
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    // Rows that came back under the "" category key are added to 未分类. They are
                    // already in allCount, so only cnt grows. For example, 3 rows without a
                    // library plus 2 under the "" key give 未分类 = 5.
                    if(cntMap.containsKey(""))
                        cnt += cntMap.get("");
                    OptionItem optionItem = new OptionItem();
                    optionItem.setId("0");
                    optionItem.setName("未分类");
                    optionItem.setCount(cnt+"");
                    // Inserting at 0 twice leaves the order 全部, 未分类, then the categories. "sort"
                    // below is that index.
                    items.add(0,optionItem);
                    //全部
                    OptionItem selectItem = new OptionItem();
                    selectItem.setId("");
                    selectItem.setName(QPIApplication.context.getString(R.string.all));
                    selectItem.setCount(allCount+"");
                    items.add(0,selectItem);
                    JSONArray jsonArray = new JSONArray();
                    for(int i=0,size=items.size();i<size;i++){
                        OptionItem item = items.get(i);
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("biProblemCategory",item.getId());
                        itemObject.put("biProblemCategoryName",item.getName());
                        itemObject.put("count", StringUtils.parseInt(item.getCount()));
                        itemObject.put("sort",i);
                        jsonArray.put(itemObject);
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
     * Counts tasks per status for the list chosen by data[0], with a leading 全部 entry.
     */
    private void getTaskStateCount(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    String requestCode = data.getString(0);
                    String userId = (String)MySPUtilsName.getSP("userId", "");
                    String userAccount = (String)MySPUtilsName.getSP("userAccount", "");
                    ContentResolver resolver = activity.getContentResolver();
                    List<OptionItem> items= new ArrayList<>();
                    Map<String,Integer> cntMap = new HashMap<>();
                    String selection = "bi_problem.biProblemUserId='"+userId+"' ";
                    if("0".equals(requestCode)){
                        // IS NOT also passes NULL, unlike <>, so tasks with no close status are
                        // kept. The other IS NOT tests here treat NULL the same way.
                        selection += " AND biCloseStatus IS NOT 2";
                        selection += " AND unnormalCloseStatus IS NOT 2";
                        selection += " AND (followUserId='"+userId+"'";
                        // Wrapping helpUserId in commas makes LIKE match whole ids only. With
                        // helpUserId "12,345", the text ",12,345," matches "%,345,%" but not
                        // "%,34,%".
                        selection += " OR (',' || helpUserId || ',') LIKE '%,"+userId+",%')";
                        selection += " AND biProblemStatus<>'4'";
                    }else if("1".equals(requestCode)){
                        // Request "1" takes tasks followed by someone else, or by this user once
                        // status "4", or status "3" with a taskSource other than the literal
                        // shown. All are limited to the last 30 days of local time.
                        selection += " AND (followUserId<>'"+userId+"' OR (followUserId='"+userId+"' AND (biProblemStatus='4' OR (biProblemStatus='3' AND taskSource<>'自查录单'))))";
                        // A user listed as helper still sees the task here only while it is status
                        // "1" and not given out, or in a status other than "6" and "1".
                        selection += " AND ((',' || helpUserId || ',') NOT LIKE '%,"+userId+",%' OR ((',' || helpUserId || ',') LIKE '%,"+userId+",%' AND ((biProblemStatus='1' AND biIsGiveOut IS NOT '1') OR biProblemStatus NOT IN ('6','1'))))";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                        final StringBuilder projectSb = new StringBuilder();
                        // projectSb is read right after loadProject() returns, so the listener
                        // must have filled it by then. Ids are quoted and comma separated, e.g.
                        // 'p1','p2'.
                        new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                            @Override
                            public void loadProject(ArrayList<Project> projectList) {
                                for (int i=0;i<projectList.size();i++) {
                                    Project project = projectList.get(i);
                                    if (i > 0) {
                                        projectSb.append(",");
                                    }
                                    projectSb.append("'").append(project.getProjectId()).append("'");
                                }
                            }
                        }).loadProject();
                        selection += " AND biProblemProjectId IN ("+projectSb+")";
                    }else if("2".equals(requestCode)){
                        selection += " AND isProcessed='1'";
                        selection += " AND biProblemSubmitTime >= datetime('now', 'localtime', '-30 day')";
                    }
                    String[] columns = {"biProblemStatus","biIsGiveOut","count(*)"};
                    if("0".equals(requestCode)){
                        // For request "0", rows are also grouped by followUserId and helpUserId so
                        // the loop below can tell whether the user follows or only helps on each
                        // group. The ")" and "(" pair with the provider's wrapping parentheses, as
                        // in the other queries.
                        selection += ") GROUP BY biProblemStatus,biIsGiveOut";
                        selection += ",followUserId,(helpUserId";
                        columns = new String[]{"biProblemStatus","biIsGiveOut","count(*)","followUserId","helpUserId"};
                    }else{
                        selection += ") GROUP BY biProblemStatus,(biIsGiveOut";
                    }
                    Cursor cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI,columns,selection,null,null);
                    int allCount = 0;
                    if(null != cursor){
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()){
                            String statusCode = PublicFunctions.getDefaultIfEmpty(cursor.getString(0));
                            String isGiveOut = PublicFunctions.getDefaultIfEmpty(cursor.getString(1));
                            int cnt = cursor.getInt(2);
                            String followId = "",helpId = "";
                            if("0".equals(requestCode)){
                                followId = PublicFunctions.getDefaultIfEmpty(cursor.getString(3));
                                helpId = PublicFunctions.getDefaultIfEmpty(cursor.getString(4));
                            }
                            if("0".equals(requestCode)){
                                // For request "0", status "3" groups are always skipped because
                                // that slot is filled by the evaluation count below. Groups the
                                // user does not follow count only with status "6", or status "1"
                                // already given out. Skipped groups are left out of allCount too.
                                if("3".equals(statusCode)
                                    ||(!("6".equals(statusCode) || ("1".equals(statusCode) && "1".equals(isGiveOut)))
                                    && !userId.equals(followId))
                                ){
                                    cursor.moveToNext();
                                    continue;
                                }
                                // A status "1" task that is already given out is counted under
                                // "5", not "1".
                                if("1".equals(statusCode) && "1".equals(isGiveOut)){
                                    statusCode = "5";
                                }
                                cntMap.put(statusCode,getCount(cntMap,statusCode)+cnt);
                            }else{
                                cntMap.put(statusCode,getCount(cntMap,statusCode)+cnt);
                            }
                            allCount += cnt;
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    // For request "0", slot "3" holds tasks in status "3" or "4" that are not
                    // closed, need evaluation, are not yet evaluated and are assigned to this
                    // account for evaluation.
                    if("0".equals(requestCode)) {
                        //待点评
                        selection = "bi_problem.biProblemUserId='" + userId + "' ";
                        selection += " AND biCloseStatus IS NOT 2";
                        selection += " AND biProblemStatus IN ('3','4')";
                        selection += " AND shouldEvaluation='1'";
                        selection += " AND hasEvaluation IS NOT '1'";
                        selection += " AND evaluationAccount='"+userAccount+"'";
                        cursor = resolver.query(QPIPhoneProvider.BI_PROBLEM_URI, new String[]{"count(*)"}, selection, null, null);
                        if (null != cursor) {
                            if(cursor.moveToFirst()){
                                int waitEvlCnt = cursor.getInt(0);
                                allCount += waitEvlCnt;
                                // put replaces the status "3" entry. None was gathered for request
                                // "0" because such groups are skipped above, so these tasks enter
                                // allCount only once.
                                cntMap.put("3", waitEvlCnt);
                            }
                            cursor.close();
                        }
                    }
                    List<String> requestStateCodes = new ArrayList<>();
                    // Request "0" lists no "4" entry. The other requests also list "4".
                    if("0".equals(requestCode)){
                        requestStateCodes.addAll(Arrays.asList("0","1","-1","6","5","3"));
                    }else{
                        requestStateCodes.addAll(Arrays.asList("0","1","-1","6","5","3","4"));
                    }
                    for(int i=0,len=requestStateCodes.size();i<len;i++){
                        String statusCode = requestStateCodes.get(i);
                        OptionItem optionItem = new OptionItem();
                        optionItem.setId(statusCode);
                        String itemName;
                        if ("-1".equals(statusCode))
                            itemName = "待联系";
                        else if ("0".equals(statusCode))
                            itemName = "待派单";
                        else if ("1".equals(statusCode))
                            itemName = "待接单";
                        else if ("6".equals(statusCode))
                            itemName = "待处理";
                        else if ("5".equals(statusCode))
                            itemName = "处理中";
                        else if ("3".equals(statusCode))
                            itemName = "待管家评价";
                        else if ("4".equals(statusCode))
                            itemName = "已完结";
                        else
                            itemName = "";
                        optionItem.setName(itemName);
                        optionItem.setCount(cntMap.get(statusCode)+"");
                        items.add(optionItem);
                    }

                    //全部
                    OptionItem selectItem = new OptionItem();
                    selectItem.setId("");
                    selectItem.setName(QPIApplication.context.getString(R.string.all));
                    selectItem.setCount(allCount+"");
                    items.add(0,selectItem);
                    JSONArray jsonArray = new JSONArray();
                    for(int i=0,size=items.size();i<size;i++){
                        OptionItem item = items.get(i);
                        JSONObject itemObject = new JSONObject();
                        itemObject.put("quesTaskState",item.getId());
                        itemObject.put("quesTaskStateName",item.getName());
                        itemObject.put("count", StringUtils.parseInt(item.getCount()));
                        itemObject.put("sort",i);
                        jsonArray.put(itemObject);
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
