package com.talvifen.building.inspection.util.bisync;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import com.talvifen.building.inspection.exception.ServerException;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.data.net.SyncInterface;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.Log;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class BISync extends SyncInterface {

    private String userId;
    // 同步的结果会通过activity告诉用户界面
    private Activity activity = null;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private ContentResolver contentResolver = null;

    private String problemCategory;

    private boolean doHaveMoreProblems = true;
    private int loadProblemRetryTimes = 0;
    private boolean shouldStop = false;
    private boolean isLoadPending = false;
    private ProblemTaskUtil mProblemTaskUtil;
    /**
     * Downloads problem pages of 1000 into the local provider and posts a running count to the UI.
     * Returns false on a network, URL or batch failure. Returns true otherwise, including when
     * stopped.
     */
    public boolean loadProblemFromServer(String taskId, String buildingId) {
        String loadCountStr = MySPUtilsName.getSP("loadCount", "0");
        String loadCountInJson = "";
        try {
            JSONObject loadCountJson = new JSONObject();
            loadCountJson.put("loadCount", loadCountStr);
            loadCountInJson = loadCountJson.toString();
        } catch (Exception e) {
        }
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountInJson, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载问题");
        boolean isLoadProblemFirst = false;
        if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
            // The -1 limit keeps trailing empty parts, so "b1,b2," gives three ids and three
            // placeholders.
            String[] buildingIdParts = buildingId.split(",", -1);
            StringBuilder placeholders = new StringBuilder();
            // Slot 0 holds the user id and the building ids follow it. For example, "b1,b2" gives
            // "?,?" with args {userId, "b1", "b2"}.
            String[] whereArgs = new String[buildingIdParts.length + 1];
            whereArgs[0] = userId;
            for (int i = 0; i < buildingIdParts.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                whereArgs[i + 1] = buildingIdParts[i];
            }
            String whereClause = "biProblemUserId=? AND biApartmentBuildingId IN (" + placeholders + ")";
            Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI, null,
                    whereClause, whereArgs, null);
            if (cursor != null) {
                isLoadProblemFirst = cursor.getCount() > 0;
                cursor.close();
            }
            // isLoadProblemFirst ends up true only when the user has no local problems in these
            // buildings. Inserts then trust problemInsertMaps alone and skip the per-row database
            // lookup.
            isLoadProblemFirst = !isLoadProblemFirst;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The version stays the same for every page. Paging moves forward only through startIndex.
        String taskBuildingVersion = getBuildingVersion(taskId, buildingId, "problemVersion");
        String myUserId = MySPUtilsName.getSP("userId", "");
        String problemCategory = null;
        int pageIndex = 1;//默认第一页数据
        do {
            ArrayList<BIProblem> problems ;
            String url = "https://api.example/mkf/rest/houseInfo/getBuildingQuesTaskList";
            Map<String, String> params = new HashMap<String, String>();
            // The task is reloaded from its id on every page.
            BITask task = new BITask();
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                task.setTaskId(taskId);
                task.initWithId();
                problemCategory = task.getProblemCategory();
            }
            if (!PublicFunctions.isStringNullOrEmpty(buildingId)) {
                String paramBuildingId = buildingId;
                if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                    String buildingList = task.getBuildingList();
                    try {
                        JSONArray buildingListJsonArray = new JSONArray(buildingList);
                        int buildingListLength = buildingListJsonArray.length();
                        // Without -1, trailing empty parts are dropped, so this count can be lower
                        // than the one from the split above.
                        String[] buildingIdsArray = buildingId.split(",");
                        int buildingIdsLength = buildingIdsArray.length;
                        // 任务的楼栋全部下载时不传楼栋
                        if (buildingListLength == buildingIdsLength) {
                            paramBuildingId = "";
                        }
                    } catch (Exception e) {
                    }
                }
                if (!PublicFunctions.isStringNullOrEmpty(paramBuildingId)) {
                    params.put("buildingId", paramBuildingId);
                    params.put("version", taskBuildingVersion);
                } else {
                    params.put("version", taskBuildingVersion);
                }
            } else {
                params.put("userId", myUserId);
                params.put("version", taskBuildingVersion);
            }
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                params.put("taskId", taskId);
                String areaId = task.getAreaId();
                if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                    params.put("areaId", areaId);
                }
                Calendar submitDate = Calendar.getInstance();
                String currentTime = PublicFunctions.getTime(submitDate.getTimeInMillis(), null);
                String taskStartTime = task.getStartTime();
                if (!PublicFunctions.isStringNullOrEmpty(taskStartTime)) {
                    long time = PublicFunctions.getTimeMillis(taskStartTime);
                    submitDate.setTimeInMillis(time);
                    // The window runs from one month before the task start to eleven months after
                    // it, capped at the end of today. A start in month M gives M-1 through M+11.
                    submitDate.add(Calendar.MONTH, -1);
                    String submitDateStart = PublicFunctions.getTime(submitDate.getTimeInMillis(), null);
                    params.put("submitDateBegin", submitDateStart);
                    submitDate.add(Calendar.YEAR, 1);
                    String submitDateEnd = PublicFunctions.getTime(submitDate.getTimeInMillis(), null);
                    // 结束时间不超过今天
                    String now = currentTime.substring(0, 10) + " 23:59:59";
                    if (submitDateEnd.compareTo(now) > 0) {
                        submitDateEnd = now;
                    }
                    params.put("submitDateEnd", submitDateEnd);
                }
                BIProblem biProblem = new BIProblem();
                biProblem.setProblemCategory(task.getProblemCategory());
                // Only requests with a task take the URL from getProblemUrl. Other requests keep
                // the default endpoint.
                url = mProblemTaskUtil.getProblemUrl(biProblem, "https://api.example/mkf/rest/houseInfo/getBuildingQuesTaskList");
            }
            params.put("startIndex", pageIndex + "");
            params.put("pageSize", 1000 + "");
            try {
                Log.i("load problem : url = " + url + ", params = " + params);
                InputStream is = HttpUtil.getUrlData(url, params);
                problems = JsonUtils.getBIProblems(is);
                if (is != null) {
                    is.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (problems != null && problems.size() > 0) {
                BIProblem biProblem = problems.get(0);
                String version = biProblem.getMaxVersion();
                int size = biProblem.getSize();
                // The first element carries the maxVersion and size for the whole page. A blank
                // version or a count mismatch ends the loop without writing this page or counting
                // it.
                if (!PublicFunctions.isStringNullOrEmpty(version) && size == problems.size()) {
                    // Another page is requested only when exactly pageSize (1000) rows came back.
                    // A short page is the last one.
                    doHaveMoreProblems = size == 1000;
                } else {
                    doHaveMoreProblems = false;
                    // In a do-while, continue jumps to the loop condition, so with
                    // doHaveMoreProblems false the loop exits here.
                    continue;
                }
                // The result is not checked. The batch below is applied even if detail or
                // attachment loading failed.
                insertOrUpdateProblemList(problems, ops, false, isLoadProblemFirst, problemCategory);
                try {
                    if (!shouldStop) {
                        MySPUtilsName.saveSP("problemVersion", version);
                        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
                        updateBuildingVersion(taskId, buildingId, "problemVersion", version);
                        // 每次循环若添加问题数据都要清除
                        ops.clear();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                doHaveMoreProblems = false;
            }
            pageIndex++;
            if(problems != null && problems.size() > 0){
                try {
                    // A non-numeric stored count throws NumberFormatException, which is caught and
                    // leaves the count unchanged. For example, "1500" plus a page of 1000 gives
                    // "2500".
                    int loadProblemCount = Integer.valueOf(loadCountStr);
                    loadProblemCount += problems.size();
                    loadCountStr = String.valueOf(loadProblemCount);
                    JSONObject loadCountJson = new JSONObject();
                    loadCountJson.put("loadCount", loadCountStr);
                    loadCountInJson = loadCountJson.toString();
                } catch (Exception e) {
                }
            }
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountInJson, listener));
            }
        } while (doHaveMoreProblems() && !shouldStop);

        UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
        // The count is persisted so the next run continues from this total.
        MySPUtilsName.saveSP("loadCount", loadCountStr);
        if (activity != null) {
            try {
                JSONObject loadCountJson = new JSONObject();
                loadCountJson.put("loadCount", loadCountStr);
                loadCountInJson = loadCountJson.toString();
            } catch (Exception e) {
            }
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, loadCountInJson, listener));
        }
        return true;
    }

    /**
     * Ids are sent in chunks of 500. For example, 1200 ids go as [0,500), [500,1000) and
     * [1000,1200). Chunk results are not checked, and the method always returns true.
     */
    public boolean loadProblems(List<String> problemIds, final String problemCategory) {
        if (problemIds.size() > 500) {
            int startIndex = 0;
            int endIndex = startIndex + 500;
            do {
                if (endIndex > problemIds.size()) {
                    endIndex = problemIds.size();
                }
                // subList is a view into problemIds, which must not change while chunks are sent.
                List<String> ids = problemIds.subList(startIndex, endIndex);
                String strIds = ids.toString();
                // Stripping brackets and spaces from List.toString yields "a,b,c". This would also
                // strip any spaces inside an id.
                strIds = strIds.replace("[", "").replace("]", "").replace(" ", "");
                loadProblemWithId(strIds, problemCategory);
                if (endIndex < problemIds.size()) {
                    startIndex = endIndex;
                    endIndex = startIndex + 500;
                } else {
                    break;
                }
            } while (true);
        } else {
            String strIds = problemIds.toString();
            strIds = strIds.replace("[", "").replace("]", "").replace(" ", "");
            loadProblemWithId(strIds, problemCategory);
        }
        return true;
    }

    public void loadProblemByRoom(String roomId, final String biProblemCategory) {
        loadProblemByRoom(roomId, biProblemCategory, null);
    }

    /**
     * Network errors are only logged. The end messages are still posted.
     */
    public void loadProblemByRoom(final String roomId, final String biProblemCategory, String taskId) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载问题");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<BIProblem> problems = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("roomId", roomId);
            params.put("biProblemCategory", biProblemCategory);
            if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
                params.put("taskId", taskId);
            }
            BIProblem biProblem = new BIProblem();
            biProblem.setProblemCategory(biProblemCategory);
            String url = mProblemTaskUtil.getProblemUrl(biProblem, "https://api.example/mkf/rest/houseInfo/getRoomQuesTaskList");
            InputStream is = HttpUtil.submitToServer(url, params);
            problems = JsonUtils.getBIProblems(is);
            if (is != null) {
                is.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The category passed on is the field problemCategory. biProblemCategory is used only for
        // the request. If the request failed, problems is null, so nothing is added and an empty
        // batch is applied.
        if (insertProblemList(problems, ops, problemCategory)) {
            try {
                if (!shouldStop) {
                    contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
        UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
    }

    public boolean loadProblemWithId(final String ids, String problemCategory) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载问题");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ArrayList<BIProblem> problems = null;
        try {
            String url = "https://api.example/mkf/rest/houseInfo/getQuestionTaskList" + "?quesTaskId=" + ids;
            BIProblem biProblem = new BIProblem();
            biProblem.setProblemCategory(problemCategory);
            url = mProblemTaskUtil.getProblemUrl(biProblem, url);
            InputStream is = HttpUtil.getUrlData(url);
            problems = JsonUtils.getBIProblems(is);
            if (is != null) {
                is.close();
            }
            // 未指定类别且查不到时按类别2再查一次
            if (PublicFunctions.isStringNullOrEmpty(problemCategory) && (problems == null || problems.size() <= 0)) {
                biProblem.setProblemCategory("2");
                String url1 = mProblemTaskUtil.getProblemUrl(biProblem, url);
                is = HttpUtil.getUrlData(url1);
                problems = JsonUtils.getBIProblems(is);
                if (is != null) {
                    is.close();
                }
                if (problems != null && problems.size() > 0) {
                    // The category found on the first result is used for the insert step.
                    problemCategory = problems.get(0).getProblemCategory();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        boolean insertSucc = insertProblemList(problems, ops, problemCategory);
        try {
            if (!shouldStop) {
                contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
            }
            UserActionLog.out("INSPECT", "Sync", "结束：下载问题");
            // insertSucc is returned only after the batch is applied. A batch exception returns
            // false and skips the end log.
            return insertSucc;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only reads from the server and writes nothing locally. Returns null on any request error or
     * when nothing parses.
     */
    public List<BIProblem> loadProblemWithIdFromWeb(final String ids, final String problemCategory) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        ArrayList<BIProblem> problems = null;
        try {
            String url = "https://api.example/mkf/rest/houseInfo/getQuestionTaskList" + "?quesTaskId=" + ids;
            BIProblem biProblem = new BIProblem();
            biProblem.setProblemCategory(problemCategory);
            url = mProblemTaskUtil.getProblemUrl(biProblem, url);
            InputStream is = HttpUtil.getUrlData(url);
            problems = JsonUtils.getBIProblems(is);
            if (is != null) {
                is.close();
            }
            if (PublicFunctions.isStringNullOrEmpty(problemCategory) && (problems == null || problems.size() <= 0)) {
                biProblem.setProblemCategory("2");
                String url1 = mProblemTaskUtil.getProblemUrl(biProblem, url);
                is = HttpUtil.getUrlData(url1);
                problems = JsonUtils.getBIProblems(is);
                if (is != null) {
                    is.close();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return problems;
    }

    /**
     * Closed problems only update rows that already exist locally and never insert. The version
     * comes from QPIDataUtil and moves to each page's maxVersion.
     */
    public boolean loadProblemInClose() {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        UserActionLog.out("INSPECT", "Sync", "开始：下载关闭问题");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        boolean insertSuccess = true;
        String localVersion = QPIDataUtil.loadVersion("problemCloseVersion", contentResolver);
        String myUserId = MySPUtilsName.getSP("userId", "");
        do {
            ArrayList<BIProblem> problems;
            String url = "https://api.example/mkf/rest/houseInfo/getClosedQuesTaskList" + "?userId=" + myUserId
                    + "&version=" + localVersion;
            try {
                InputStream is = HttpUtil.getUrlData(url);
                problems = JsonUtils.getBIProblems(is);
                if (is != null) {
                    is.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return false;
            } catch (URISyntaxException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            // An empty page ends the loop. A complete page sets doHaveMoreProblems so the next
            // request uses the new version.
            if (problems != null && problems.size() > 0) {
                BIProblem biProblem = problems.get(0);
                String version = biProblem.getMaxVersion();
                int size = biProblem.getSize();
                if (!PublicFunctions.isStringNullOrEmpty(version) && size == problems.size()) {
                    doHaveMoreProblems = true;
                    localVersion = version;
                } else {
                    ++loadProblemRetryTimes;
                    if (loadProblemRetryTimes > 0) {
                        doHaveMoreProblems = false;
                    } else {
                        doHaveMoreProblems = true;
                    }
                    continue;
                }
                insertSuccess = insertOrUpdateProblemList(problems, ops, true, false, null);
                if (insertSuccess) {
                    try {
                        if (!shouldStop) {
                            MySPUtilsName.saveSP("problemCloseVersion", version);
                            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", ops);
                            // The version is stored both in shared preferences and through
                            // QPIDataUtil. The next request reads it from the local variable.
                            QPIDataUtil.updateVersion("problemCloseVersion", version, contentResolver);
                            // 每次循环若有问题数据都要清除
                            ops.clear();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return false;
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    // A failed insert or detail step aborts the whole download with false.
                    return false;
                }
            } else {
                doHaveMoreProblems = false;
            }
        } while (doHaveMoreProblems() && !shouldStop);
        UserActionLog.out("INSPECT", "Sync", "结束：下载关闭问题");
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(3841, null, null, listener));
        }
        return true;
    }

    public boolean insertProblemList(
            ArrayList<BIProblem> problems, ArrayList<ContentProviderOperation> ops,String problemCategory) {
        return insertOrUpdateProblemList(problems, ops, false, false, problemCategory);
    }

    private HashMap<String, String> problemInsertMaps = null;
    private boolean isLoadProblemDetail = true;

    /**
     * Queues an update for problems already known and an insert for new ones, then loads details
     * and attachments for the listed ids. problemInsertMaps must be set before the call, or
     * containsKey throws NullPointerException.
     */
    private boolean insertOrUpdateProblemList(
            ArrayList<BIProblem> problems, ArrayList<ContentProviderOperation> ops, boolean isClosedProblem, boolean loadProblemFirst,String problemCategory) {
        if (problems != null && problems.size() > 0) {
            // A stop before any work counts as success with no operations queued.
            if (shouldStop) {
                return true;
            }
            ArrayList<String> ids = new ArrayList<String>();
            for (BIProblem problem : problems) {
                // On stop, the queued operations are dropped so the caller has nothing to apply.
                if (shouldStop) {
                    ops.clear();
                    break;
                }
                String problemId = problem.getProblemId();
                // With isLoadPending, status "4" problems are still written but get no detail or
                // attachment download.
                if(isLoadPending){
                    if(!"4".equals(problem.getStatus())){
                        ids.add(problemId);
                    }
                }else {
                    ids.add(problemId);
                }
                
                boolean isProblemExist = false;
                // loadProblemFirst skips the query because no local rows exist. The map alone
                // prevents a second insert of an id seen on an earlier page.
                if (loadProblemFirst) {
                    isProblemExist = problemInsertMaps.containsKey(problemId);
                } else {
                    if (problemInsertMaps.containsKey(problemId)) {
                        isProblemExist = true;
                    } else {
                        Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_PROBLEM_URI,
                                new String[] { "biProblemId",
                                        "biProblemSync" },
                                "biProblemId" + "=? and " + "biProblemUserId" + "=?",
                                new String[] { problemId, userId }, null);
                        if (cursor != null) {
                            isProblemExist = cursor.getCount() > 0;
                            cursor.close();
                        }
                    }
                }
                ContentValues values = problem.getInsertDBValues();
                // Every row written here gets biProblemSync "1".
                values.put("biProblemSync", "1");
                if (isProblemExist) {
                    ops.add(ContentProviderOperation
                            .newUpdate(QPIPhoneProvider.BI_PROBLEM_URI)
                            .withValues(values)
                            .withSelection(
                                    "biProblemId" + "=? and " + "biProblemUserId" + "=?",
                                    new String[] { problemId, userId }).build());
                } else if (!isClosedProblem) {
                    // The id is recorded so later pages and calls update this row instead of
                    // inserting it again.
                    problemInsertMaps.put(problemId, problemId);
                    values.put("biProblemId", problemId);
                    values.put("biProblemUserId", userId);
                    ops.add(ContentProviderOperation
                            .newInsert(QPIPhoneProvider.BI_PROBLEM_URI)
                            .withValues(values).build());
                }
            }
            // With isLoadProblemDetail off, only the problem rows are queued.
            if (!isLoadProblemDetail) {
                return true;
            }
            // 若是关闭问题则不需要再下载详情和下载附件
            if (isClosedProblem) {
                return true;
            }
            try {
                ArrayList<String> detailIds = null;
                // Details and attachments are requested in batches of 100 ids. For example, 250
                // ids go as 100, 100 and 50.
                int problemCount = 100;
                if (ids.size() > problemCount) {
                    detailIds = new ArrayList<String>();
                    ArrayList<String> tmpDetailIds = null;
                    int startIndex = 0;
                    int endIndex = startIndex + problemCount;
                    do {
                        if (endIndex > ids.size()) {
                            endIndex = ids.size();
                        }
                        List<String> id = ids.subList(startIndex, endIndex);
                        tmpDetailIds = loadProblemDetailFromServer(id, ops, problemCategory);
                        if (tmpDetailIds != null && tmpDetailIds.size() > 0) {
                            detailIds.addAll(tmpDetailIds);
                        }
                        if (endIndex < ids.size()) {
                            startIndex = endIndex;
                            endIndex = startIndex + problemCount;
                        } else {
                            break;
                        }
                    } while (true);
                } else {
                    detailIds = loadProblemDetailFromServer(ids, ops, problemCategory);
                }
                // Attachments are requested only for the ids returned by the detail step, batched
                // the same way.
                if (detailIds != null && detailIds.size() > problemCount) {
                    int startIndex = 0;
                    int endIndex = startIndex + problemCount;
                    do {
                        if (endIndex > detailIds.size()) {
                            endIndex = detailIds.size();
                        }
                        List<String> id = detailIds.subList(startIndex, endIndex);
                        loadAttachmentsFromServer(id, userId, problemCategory);
                        if (endIndex < detailIds.size()) {
                            startIndex = endIndex;
                            endIndex = startIndex + problemCount;
                        } else {
                            break;
                        }
                    } while (true);
                } else {
                    loadAttachmentsFromServer(detailIds, userId, problemCategory);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return false;
            } catch (ServerException e) {
                e.printStackTrace();
                return false;
            }

        }
        return true;
    }
}
