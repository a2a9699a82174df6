package com.talvifen.cordova;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.talvifen.application.QPIApplication;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BICheckItem;
import com.talvifen.building.inspection.model.BICheckResult;
import com.talvifen.building.inspection.model.BIConstructScope;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUIDByPhoto;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.provider.QPITableCollumns;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaEBBusinessCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class EBBusinessHandler extends CordovaPlugin {

    private Activity activity;


    /**
     * Returns the problems of one room and task as a JSON array of id, state and plan coordinates.
     * Category and house-type image narrow the result only when they are non-empty.
     */
    private void queryRoomProblemListWithPoint(final JSONArray data,
                                               final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    final String params = data.getString(0);
                    JSONObject jsonObject = new JSONObject(params);
                    String apartmentId = jsonObject.optString("roomId");
                    String taskId = jsonObject.optString("taskId");
                    String category = jsonObject.optString("biProblemCategory");
                    String houseTypeImageId = jsonObject.optString("houseTypeImageId");
                    String userId = MySPUtilsName.getSP("userId", "");
                    ContentResolver cr = activity.getContentResolver();
                    BIProblem problem = new BIProblem();
                    // Only the exact value "11" is passed into the base query from
                    // getProblemQuery. Any non-empty category, including "11", is also filtered
                    // through the IN clause below.
                    if ("11".equals(category)) {
                        problem.setProblemCategory("11");
                    }
                    problem.setApartmentId(apartmentId);
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    String querySQL = problemTaskUtil.getProblemQuery(problem);
                    List<String> selectionArgs = new ArrayList<>();
                    // Values are added to selectionArgs in the same order their placeholders are
                    // appended: taskId, then each category, then houseTypeImageId. Reordering
                    // either side binds values to the wrong columns.
                    querySQL = querySQL + " AND taskId = ?";
                    // A placeholder is always appended for taskId, so an argument must always be
                    // added, even when taskId is empty.
                    selectionArgs.add(PublicFunctions.getDefaultIfEmpty(taskId));
                    if (!PublicFunctions.isStringNullOrEmpty(category)) {
                        String[] categories = category.split(",");
                        for (int i = 0; i < categories.length; i++) {
                            String value = categories[i].trim();
                            // Callers may send categories already wrapped in single quotes, such
                            // as "'11','12'". The quotes are stripped because bound arguments are
                            // compared literally and would otherwise match nothing.
                            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                                value = value.substring(1, value.length() - 1);
                            }
                            selectionArgs.add(value);
                        }
                        // One placeholder per split element, matching the values added above one
                        // for one.
                        querySQL += " AND biProblemCategory IN (" + placeholders(categories.length) + ")";
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(houseTypeImageId)) {
                        querySQL += " AND houseTypeImageId = ?";
                        selectionArgs.add(houseTypeImageId);
                    }
                    JSONArray jsonArray = new JSONArray();
                    Cursor cursor = cr.query(QPIPhoneProvider.BI_PROBLEM_URI, null, querySQL,
                            selectionArgs.toArray(new String[0]), null);
                    if (cursor != null) {
                        // Rewinding to -1 lets the moveToNext loop visit the first row.
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            // quesTaskId
                            // biProblemLocationX
                            // biProblemLocationY
                            // quesTaskState
                            BIProblem problem1 = new BIProblem();
                            problem1.initWithCursor(cursor);
                            JSONObject jsonObject1 = new JSONObject();
                            jsonObject1.put("quesTaskId", problem1.getProblemId());
                            jsonObject1.put("quesTaskState", problem1.getStatus());
                            // A problem with status "1" that has also been given out is reported
                            // to the page as state "5". The raw status is overwritten.
                            if ("1".equals(problem1.getStatus()) && "1".equals(problem1.isGiveOut())) {
                                jsonObject1.put("quesTaskState", "5");
                            }
                            jsonObject1.put("biProblemLocationX", problem1.getLocationX());
                            jsonObject1.put("biProblemLocationY", problem1.getLocationY());
                            jsonArray.put(jsonObject1);
                        }
                        cursor.close();
                    }

                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonArray);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or query failure is reported as ERROR with the generic data_error
                    // text. No partial array is returned.
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Reports to the page whether the current user holds the named job in the given project, as a
     * boolean result.
     */
    private void userIsJobOfProject(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    final String params = data.getString(0);
                    JSONObject jsonObject = new JSONObject(params);
                    String jobName = jsonObject.optString("jobName");
                    String projectId = jsonObject.optString("projectId");
                    ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(activity);
                    boolean isJobOfProject = problemTaskUtil.getIsProjectRole(projectId, jobName);
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, isJobOfProject);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Lists the current user's accountability units in the given projects, one per unit id, sorted
     * by unit name.
     */
    private void queryBuilderListInProject(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    final String params = data.getString(0);
                    final List<String> projectList = new ArrayList<>();
                    String selectedProjectIds;
                    String[] selectionArgs = null;
                    // An empty argument means every project loaded by LoadProjectTask. Their ids
                    // are written into the SQL text, so selectionArgs stays null. This relies on
                    // loadProject calling the callback before it returns; otherwise projectList is
                    // still empty when the filter string is built.
                    if (PublicFunctions.isStringNullOrEmpty(params)) {
                        LoadProjectTask task = new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                            @Override
                            public void loadProject(ArrayList<Project> projects) {
                                for (Project project : projects) {
                                    projectList.add(project.getProjectId());
                                }
                            }
                        });
                        task.loadProject();
                        selectedProjectIds = PublicFunctions.getDBFilterString(projectList);
                    } else {
                        // The -1 limit keeps trailing empty fields, so the number of placeholders
                        // always equals the number of bound values. For example, "a,b," gives
                        // three values: "a", "b" and "".
                        selectionArgs = params.split(",", -1);
                        selectedProjectIds = placeholders(selectionArgs.length);
                    }
                    JSONArray jsonArray = new JSONArray();
                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String querySQL = "userId='" + userId + "'";
                    querySQL = querySQL + " AND projectId"
                            + " IN (" + selectedProjectIds + ")";
                    // The selection closes a parenthesis it never opened and leaves one open, so
                    // the GROUP BY text balances only when the provider places the selection
                    // inside parentheses. Removing either bracket breaks the SQL.
                    querySQL += ") GROUP BY ("
                            + "biAccountabilityUnitId";
                    Cursor cursor = cr.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null,
                            querySQL, selectionArgs, "biAccountabilityUnitName asc ");
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            BIConstructScope constructScope = new BIConstructScope();
                            constructScope.initWithCursor(cursor);
                            jsonArray.put(constructScope.toJson());
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonArray);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    private void queryUserListInProject(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {
            @Override
            public PluginResult runTask() {
                try {
                    final String params = data.getString(0);
                    final List<String> projectList = new ArrayList<>();
                    String selectedProjectIds;
                    String[] selectionArgs = null;
                    // Empty argument means all loaded projects, written inline. Otherwise the
                    // comma list is bound through placeholders, as in queryBuilderListInProject.
                    if (PublicFunctions.isStringNullOrEmpty(params)) {
                        LoadProjectTask task = new LoadProjectTask(activity, new LoadProjectTask.OnLoadProject() {
                            @Override
                            public void loadProject(ArrayList<Project> projects) {
                                for (Project project : projects) {
                                    projectList.add(project.getProjectId());
                                }
                            }
                        });
                        task.loadProject();
                        selectedProjectIds = PublicFunctions.getDBFilterString(projectList);
                    } else {
                        selectionArgs = params.split(",", -1);
                        selectedProjectIds = placeholders(selectionArgs.length);
                    }
                    JSONArray jsonArray = new JSONArray();
                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    String querySQL = "userId='" + userId + "'";
                    querySQL = querySQL + " AND projectId"
                            + " IN (" + selectedProjectIds + ")";
                    // Only colleague relationships "0" and "6" are listed.
                    querySQL += " AND relationship  IN ('0','6') ";
                    // Same bracket trick as in queryBuilderListInProject. The GROUP BY gives one
                    // row per colleagueUserId even if the colleague appears in several selected
                    // projects.
                    querySQL += ") GROUP BY ("
                            + "colleagueUserId";
                    Cursor cursor = cr.query(QPIPhoneProvider.COLLEAGUE_URI, null,
                            querySQL, selectionArgs, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userid", cursor.getString(cursor
                                    .getColumnIndex("colleagueUserId")));
                            jsonObject.put("userName", cursor.getString(cursor
                                    .getColumnIndex("userName")));
                            jsonObject.put("userAccount", cursor.getString(cursor
                                    .getColumnIndex("userAccount")));
                            jsonArray.put(jsonObject);
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonArray);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Copies one problem into every room in the second argument. Each copy is a new record with
     * its plan position, house-type image and sudoku cleared. Each copy also gets copies of the
     * attachments from the problem's latest detail.
     */
    private void copyProblem(final JSONArray data, final CallbackContext callbackContext) {
        new RxJavaEBBusinessCall() {

            // Filled once in runTask and reused for every room copy. The same bean objects are
            // saved again each time.
            private List<QPIAttachmentBean> attachmentBeans = new ArrayList<>();

            private BIProblem mProblem = new BIProblem();

            private void copyNewProblem(BIApartment apartment) {
                // Clearing the id makes saveProblemWithBean create a new record on each call
                // instead of overwriting the source problem or the previous copy.
                mProblem.setProblemId(null);
                mProblem.setStatus("1");
                mProblem.setGiveOut("");
                mProblem.setApartmentId(apartment.getApartmentId());
                mProblem.setApartmentName(apartment.getApartmentName());
                mProblem.setBuildingId(apartment.getBuildingId());
                mProblem.setBuildingName(apartment.getBuildingName());
                mProblem.setContactAddress("");
                mProblem.setHouseLocation(PublicFunctions.getAddress(
                        apartment));
                String submitTime = PublicFunctions.getCurrentTime();
                mProblem.setSubmitTime(submitTime);
                mProblem.setHouseTypeImageId("");
                mProblem.setLocationX("");
                mProblem.setLocationY("");
                mProblem.setSudoku("");
                mProblem.setIsSync("0");
                for (QPIAttachmentBean bean : attachmentBeans) {
                    // Fresh file ids on every copy, so the attachment rows saved for different
                    // rooms never share an id. The beans are mutated in place, so ids from the
                    // previous room are replaced.
                    bean.setFileId(PublicFunctions.getUUID());
                }
                mProblem.saveProblemWithBean(attachmentBeans);
            }

            @Override
            public PluginResult runTask() {
                try {
                    final String problemId = data.getString(0);
                    JSONArray roomArr = data.getJSONArray(1);
                    // With no target rooms, nothing is loaded or written and the call still
                    // succeeds.
                    if (roomArr == null || roomArr.length() <= 0) {
                        return new PluginResult(PluginResult.Status.OK);
                    }
                    ContentResolver cr = activity.getContentResolver();
                    String userId = MySPUtilsName.getSP("userId", "");
                    mProblem.setProblemId(problemId);
                    mProblem.initAllInfoById();
                    if (mProblem != null) {
                        String biDetailId = "";
                        String querySQL = "biProblemId=?";
                        Cursor cursor = cr.query(QPIPhoneProvider.BI_DETAIL_URI,
                                null, querySQL, new String[]{mProblem.getProblemId()}, "biDetailSubmitTime DESC");
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                biDetailId = cursor.getString(cursor.getColumnIndex("biDetailId"));
                            }
                            cursor.close();
                        }
                        if (!PublicFunctions.isStringNullOrEmpty(biDetailId)) {
                            querySQL = "biDetailId='" + biDetailId + "' AND "
                                    + "attachmentUserId='" + userId + "'";
                            cursor = cr.query(QPIPhoneProvider.BI_ATTACHMENT_URI, null,
                                    querySQL, null, null);
                            if (cursor != null) {
                                cursor.moveToPosition(-1);
                                while (cursor.moveToNext()) {
                                    QPIAttachmentBean bean = new QPIAttachmentBean();
                                    bean.initWithCursor(cursor);
                                    String localPath = bean.getLocalPath();
                                    // An attachment whose local file is missing is downloaded
                                    // before copying. doInBackground and onPostExecute are called
                                    // directly, so the download runs synchronously on this worker
                                    // thread and the path is ready before the bean is saved.
                                    if (PublicFunctions.isStringNullOrEmpty(localPath)
                                            || !new File(localPath).exists()) {
                                        DataHolder holder = new DataHolder();
                                        // holder.type starts as the row _id and is replaced only
                                        // for attachment types 1 to 4.
                                        holder.type = bean.get_id();
                                        holder.fileId = bean.getFileId();
                                        holder.pathType = 277;
                                        final int type = StringUtils.parseInt(bean.getType());
                                        if (type == 1) {
                                            holder.type = 272;
                                        } else if (type == 2) {
                                            holder.type = 273;
                                        } else if (type == 3 || type == 4) {
                                            holder.type = 274;
                                        }
                                        DowloadListener listener = new DowloadListener() {

                                            @Override
                                            public void onDownloadComplete() {
                                            }
                                        };
                                        DownloadFileByUUIDByPhoto df = new DownloadFileByUUIDByPhoto(
                                                activity);
                                        df.setListener(listener);
                                        df.setMediaFileHolder(holder);
                                        df.setIsLoadingInBackgound(true);
                                        localPath = df.doInBackground(holder.fileId);
                                        df.onPostExecute(localPath);
                                        bean.setLocalPath(localPath);
                                    }
                                    attachmentBeans.add(bean);
                                }
                                cursor.close();
                            }
                        }
                        for (int i = 0; i < roomArr.length(); i++) {
                            String roomId = roomArr.getString(i);
                            BIApartment apartment = new BIApartment();
                            apartment.setApartmentId(roomId);
                            apartment.initWithId();
                            copyNewProblem(apartment);
                        }
                    }
                    PluginResult pr = new PluginResult(PluginResult.Status.OK);
                    return pr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return new PluginResult(PluginResult.Status.ERROR, QPIApplication.context.getString(R.string.data_error));
                }
            }
        }.start(callbackContext);
    }

    /**
     * Builds a comma-separated list of count question marks; for example, 3 gives "?,?,?". A count
     * of 0 gives an empty string, which makes "IN ()".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * A status missing from the map counts as 0 instead of throwing on unboxing.
     */
    private int getCount(Map<String, Integer> statusList, String status) {
        Integer count = statusList.get(status);
        return count == null ? 0 : count;
    }

    /**
     * Returns the check result for a room and task. If a stored result exists and the problem
     * belongs to the same task and room, the level-two item with the problem's asId is marked "2"
     * and saved unsynced. If no result is stored, a new tree of parent, levelOne and levelTwo
     * items is built but not written to the database.
     */
    private BICheckResult checkStandardResultOfRoom(String roomId, String taskId, BIProblem problem) {
        String userId = MySPUtilsName.getSP("userId", "");
        String userName = MySPUtilsName.getSP("userName", "");
        ContentResolver cr = activity.getContentResolver();
        String querySQL;
        BICheckResult checkResult = new BICheckResult();
        checkResult.setCheckTaskId(taskId);
        checkResult.setRoomId(roomId);
        checkResult.initWithId();
        try {
            if (!PublicFunctions.isStringNullOrEmpty(checkResult.get_id())) {
                // A stored result is returned unchanged when it has no JSON, there is no problem,
                // or the problem belongs to another task or room.
                if (PublicFunctions.isStringNullOrEmpty(checkResult.getJsonData()) || problem == null
                        || !problem.getTaskId().equals(checkResult.getCheckTaskId())
                        || !problem.getApartmentId().equals(checkResult.getRoomId())) {

                } else {
                    JSONArray parentArr = new JSONArray(checkResult.getJsonData());
                    for (int i = 0; i < parentArr.length(); i++) {
                        JSONObject parentJson = parentArr.getJSONObject(i);
                        BICheckItem parentCheckItem = new BICheckItem();
                        parentCheckItem.initWithJson(parentJson.toString());
                        JSONArray oneLevelArr = parentJson.optJSONArray("levelOne");
                        if (oneLevelArr != null) {
                            for (int j = 0; j < oneLevelArr.length(); j++) {
                                JSONObject oneLevelJson = oneLevelArr.getJSONObject(j);
                                BICheckItem checkItem = new BICheckItem();
                                checkItem.initWithJson(oneLevelJson.toString());
                                JSONArray childArr = oneLevelJson.optJSONArray("levelTwo");
                                if (childArr != null) {
                                    for (int k = 0; k < childArr.length(); k++) {
                                        JSONObject twoLevelJson = childArr.getJSONObject(k);
                                        BICheckItem childItem = new BICheckItem().initWithJson(twoLevelJson.toString());
                                        String asId = PublicFunctions.getDefaultIfEmpty(childItem.getAsId());
                                        if (asId.equals(problem.getAsId())) {
                                            twoLevelJson.put("status", "2");
                                            // twoLevelJson is the element already held by
                                            // childArr, so the change is already visible through
                                            // parentArr. Only the first matching item is marked
                                            // before returning.
                                            childArr.put(k, twoLevelJson);
                                            checkResult.setJsonData(parentArr.toString());
                                            checkResult.setSync("0");
                                            ContentValues values = checkResult.getInsertDBValues();
                                            // The sync flag is set on the values as well, so the
                                            // stored row is marked unsynced whatever
                                            // getInsertDBValues produced.
                                            values.put("sync", "0");
                                            checkResult.insertOrUpdate(values);
                                            return checkResult;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                BITask task = new BITask();
                task.setTaskId(taskId);
                task.initWithId();
                BIApartment apartment = new BIApartment();
                apartment.setApartmentId(roomId);
                apartment.initWithId();
                checkResult.setCheckCategory(task.getProblemCategory());
                checkResult.setCheckUserId(userId);
                checkResult.setCheckUserName(userName);
                // A newly built result is marked temporarily unsynced, unlike an updated one,
                // which is set to "0".
                checkResult.setSync(QPIConstants.TEMP_NOT_SYNC);
                List<BICheckItem> levelOneList = new ArrayList<>();
                List<BICheckItem> levelTwoList = new ArrayList<>();
                List<BICheckItem> parentList = new ArrayList<>();
                List<String> parentIdList = new ArrayList<>();
                // All three queries share this order: nature descending, then standard name. The
                // JSON lists keep that order.
                String orderBy = QPITableCollumns.CN_NATURE + " DESC," +
                        QPITableCollumns.CN_ACCEPT_STANDARD_NAME;

                String allIds = PublicFunctions.getDefaultIfEmpty(task.getAcceptStandardIds());
                // Turns the comma list into a quoted SQL list; for example, "a,b" becomes
                // "'a','b'".
                allIds = "'" + allIds.replace(",", "','") + "'";
                querySQL = "userId='" + userId + "'";
                querySQL += " AND " + QPITableCollumns.CN_AS_ID + " IN (" + allIds + ")";
                querySQL += " AND " + QPITableCollumns.CN_DECORATIOND_STANDARD
                        + "='" + apartment.getRenovation() + "'";

                Cursor levelOneCursor = activity.getContentResolver().
                        query(QPIPhoneProvider.BI_CHECK_LIST_URI, null, querySQL, null, orderBy);
                if (levelOneCursor != null) {
                    levelOneCursor.moveToFirst();
                    while (!levelOneCursor.isAfterLast()) {
                        BICheckItem item = new BICheckItem();
                        item.initWithCursor(levelOneCursor);
                        levelOneList.add(item);
                        // The parent ids of the level-one items determine which top-level parents
                        // are loaded in the third query.
                        parentIdList.add(item.getParentId());
                        levelOneCursor.moveToNext();
                    }
                    levelOneCursor.close();
                }

                querySQL = "userId='" + userId + "'";
                // Level-two items are those whose parent is one of the task's standard ids, that
                // is, children of the level-one items.
                querySQL += " AND parentId IN (" + allIds + ")";
                querySQL += " AND " + QPITableCollumns.CN_DECORATIOND_STANDARD
                        + "='" + apartment.getRenovation() + "'";
                Cursor levelTwoCursor = cr.query(QPIPhoneProvider.
                        BI_CHECK_LIST_URI, null, querySQL, null, orderBy);
                if (levelTwoCursor != null) {
                    levelTwoCursor.moveToFirst();
                    while (!levelTwoCursor.isAfterLast()) {
                        BICheckItem item = new BICheckItem();
                        item.initWithCursor(levelTwoCursor);
                        levelTwoList.add(item);
                        levelTwoCursor.moveToNext();
                    }
                    levelTwoCursor.close();
                }
                querySQL = "userId='" + userId + "'";
                querySQL += " AND " + QPITableCollumns.CN_AS_ID + " IN (" + PublicFunctions.getDBFilterString(parentIdList) + ")";
                querySQL += " AND " + QPITableCollumns.CN_DECORATIOND_STANDARD
                        + "='" + apartment.getRenovation() + "'";
                Cursor parentCursor = cr.query(QPIPhoneProvider.
                        BI_CHECK_LIST_URI, null, querySQL, null, orderBy);
                if (parentCursor != null) {
                    parentCursor.moveToFirst();
                    while (!parentCursor.isAfterLast()) {
                        BICheckItem item = new BICheckItem();
                        item.initWithCursor(parentCursor);
                        parentList.add(item);
                        parentCursor.moveToNext();
                    }
                    parentCursor.close();
                }
                JSONArray levelArr = new JSONArray();
                for (BICheckItem parent : parentList) {
                    JSONObject parentJson = parent.toJson();
                    parentJson.put("status", "-1");//父条目的checkStatus由子条目决定
                    JSONArray levelOneArr = new JSONArray();
                    for (BICheckItem level1 : levelOneList) {
                        // A level-one item goes under a parent only when its parentId equals the
                        // parent's asId. A parent with no matching items gets an empty levelOne
                        // array.
                        String parentId = PublicFunctions.getDefaultIfEmpty(parent.getAsId());
                        String level1ParentId = level1.getParentId();
                        if (parentId.equals(level1ParentId)) {
                            JSONObject level1Json = level1.toJson();
                            JSONArray level2Arr = new JSONArray();
                            for (BICheckItem level2 : levelTwoList) {
                                String level1Id = PublicFunctions.getDefaultIfEmpty(level1.getAsId());
                                String level2ParentId = level2.getParentId();
                                if (level1Id.equals(level2ParentId)) {
                                    JSONObject level2Json = level2.toJson();
                                    // Status "2" marks only the level-two item matching the
                                    // problem's asId, and only when the problem belongs to this
                                    // task and room. Every other level-two item starts at "0".
                                    if (problem == null || !problem.getTaskId().equals(checkResult.getCheckTaskId())
                                            || !problem.getApartmentId().equals(checkResult.getRoomId())
                                            || !PublicFunctions.getDefaultIfEmpty(level2.getAsId()).equals(problem.getAsId())) {
                                        level2Json.put("status", "0");
                                    } else {
                                        level2Json.put("status", "2");
                                    }
                                    level2Arr.put(level2Json);
                                }
                            }
                            level1Json.put("levelTwo", level2Arr);
                            level1Json.put("status", "-1");//父条目的checkStatus由子条目决定
                            levelOneArr.put(level1Json);
                        }
                    }
                    parentJson.put("levelOne", levelOneArr);
                    levelArr.put(parentJson);
                }
                checkResult.setJsonData(levelArr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checkResult;

    }
}
