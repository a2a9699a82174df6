/*
 * Runs the sync-time chores of the phone app against a remote service and a local content
 * provider: refreshing colleagues, projects, areas, authorized projects and patrol addresses,
 * pruning old tasks and files, uploading clock-change records and checking for or downloading a
 * new app version. Most list downloads page through the server with a version string and start
 * index, queue ContentProviderOperations, apply them as one batch and only then store the new
 * version through loadVersion and updateVersion. Progress and status reach the UI as
 * SyncMessageDistribution runnables posted on the Activity, and only when the constructor's
 * Context is an Activity. Version results also go out as broadcasts via
 * PublicFunctions.sendCheckVersionBroadcast.
 */
package com.talvifen.util.sundry;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppFileUtil;
import com.talvifen.data.net.BasicDataDownloadTool;
import com.talvifen.data.net.DownloadFileThread;
import com.talvifen.model.DownloadStream;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.Project;
import com.talvifen.model.QPIArea;
import com.talvifen.model.QpiColleague;
import com.talvifen.model.device.VersionInfo;
import com.talvifen.net.EbeiErrorCode;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.OnFinishListener;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.building.QPIBuildingTool;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.Log;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class QpiSyncSundryTool {

    /**
     * Return codes of checkBanCodeStatus: 0 when the ban code is still bound, 1 when it is missing
     * or was dropped, 2 on an IOException and 3 on any other exception.
     */
    public static int RESULT_FAILED = 1;
    public static int RESULT_OK = 0;
    public static int RESULT_OTHER_ERROR = 3;
    public static int RESULT_SERVER_FAILED = 2;
    /**
     * Set by doLoadApk each time an APK download starts, and exposed through getDownloadFileThread
     * so callers can reach the running download.
     */
    private DownloadFileThread downloadFileThread;
    private Activity activity = null;
    private String mUserAccount = null;
    private String mPassword = null;
    /**
     * Starts true and is set to false by submitTimeChangeRecord; read through
     * doSubmitTimeChangeRecordFinished().
     */
    private boolean doSubmitTimeChangeRecordFinished = true;
    private XMLParseTool xmlParseTool = null;
    private ContentResolver contentResolver = null;
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    private String mUserName = null;
    private String mUserId = null;
    /**
     * Counts submitTimeChangeRecord passes in which not every record was accepted; it lives as
     * long as this instance.
     */
    private int retryTimes = 0;
    /**
     * Values written to the doAuthorize column of the project and area tables; rows are inserted
     * as "0" and loadAuthorizedProject switches them to "1".
     */
    public static String DO_AUTHORIZED = "1";
    public static String DO_NOT_AUTHORIZED = "0";

    private Context mContext = null;

    /**
     * Reads account, password, user name and user id from shared preferences once, so later
     * changes to those preferences are not seen by this instance; activity stays null for a
     * non-Activity context, which turns off every UI progress message below.
     */
    public QpiSyncSundryTool(Context context, final SyncMessageDistribution.OnSyncMessageReceivedListener listener) {
        this.mContext = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        } else {
            this.activity = null;
        }
        this.listener = listener;
        mUserAccount = MySPUtilsName.getSP("userAccount", "");
        mPassword = MySPUtilsName.getSP("password", "");
        xmlParseTool = new XMLParseTool();
        contentResolver = mContext.getContentResolver();
        mUserName = MySPUtilsName.getSP("userName", "");
        mUserId = MySPUtilsName.getSP("userId", "");

    }

    public DownloadFileThread getDownloadFileThread() {
        return downloadFileThread;
    }

    /**
     * Downloads base user data and then queues a colleague refresh into the caller's batch,
     * reporting two progress steps; returns false without touching operations when the base user
     * download fails, and the caller must apply operations itself.
     */
    public boolean updateUsers(ArrayList<ContentProviderOperation> operations)
            throws ClientProtocolException, URISyntaxException, IOException,
            XmlPullParserException {
        // Expected number of sync steps stored earlier; -1 when never stored.
        int total = MySPUtilsName.getSP("syncUserDataCount", -1);
        if (!new BasicDataDownloadTool(mContext, listener)
                .updateUsers()) {
            return false;
        }

        if (activity != null) {
            String first = "50%";
            // With three or more steps the percentage comes from calculatePercentWithEdge for step
            // 1 (and step 2 below); with two or fewer, or the -1 default, the fixed strings 50%
            // and 100% are shown.
            if (total > 2) {
                first = PublicFunctions.calculatePercentWithEdge(total, 1);
            }
            activity.runOnUiThread(new SyncMessageDistribution(
                    48, first, null, listener));
        }

        // Only adds operations; nothing is written until the caller applies the batch.
        getColleagueInfo(operations);
        if (activity != null) {
            String second = "100%";
            if (total > 2) {
                second = PublicFunctions.calculatePercentWithEdge(total, 2);
            }
            activity.runOnUiThread(new SyncMessageDistribution(
                    48, second, null, listener));
        }
        return true;
    }

    /**
     * Rebuilds the current user's colleague rows: it remembers every existing non-"0" historyTime
     * keyed by account, fetches the colleague list from the server, queues a delete of all the
     * user's rows and then one insert per server colleague, carrying the remembered historyTime
     * over to accounts that still appear.
     */
    public void getColleagueInfo(ArrayList<ContentProviderOperation> operations)
            throws ClientProtocolException, URISyntaxException, IOException,
            XmlPullParserException {
        ArrayList<QpiColleague> qpiColleaguesHistory = new ArrayList<>();
        ArrayList<String> tempUserAccountList = new ArrayList<>();
        // mUserId is concatenated into the selection text, and NULL history times are excluded
        // here so the equals call on historyTime below never sees null.
        String strSelection = " userId = " + mUserId + " AND historyTime IS NOT NULL";
        Cursor cursor = contentResolver.query(QPIPhoneProvider.COLLEAGUE_URI, new String[]
                {"userAccount", "historyTime"}, strSelection, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String historyTime = cursor.getString(1);
                // A historyTime of "0" is treated like no history, so such colleagues are
                // reinserted without a historyTime value.
                if (!historyTime.equals("0")) {
                    QpiColleague colleague = new QpiColleague();
                    colleague.setUserAccount(cursor.getString(0));
                    colleague.setHistoryTime(cursor.getString(1));
                    tempUserAccountList.add(cursor.getString(0));
                    qpiColleaguesHistory.add(colleague);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        // The whole server list is parsed before the delete is queued, so a parse exception leaves
        // the operations list unchanged for this step.
        InputStream inputStream = XMLParseTool.getUrlData(
                "https://api.service.example/mkf/sync_SyncDailyTask_getRelationUsersTI.do?userAccount=" + mUserAccount, true);
        List<QpiColleague> qpiColleaguesFromServer = xmlParseTool.getQpiColleagueList(inputStream);
        if (inputStream != null) {
            inputStream.close();
        }
        // The delete is queued ahead of the inserts so that, when the batch runs in order, old
        // rows go away first and the new rows survive.
        ContentProviderOperation deleteOp = ContentProviderOperation
                .newDelete(QPIPhoneProvider.COLLEAGUE_URI)
                .withSelection("userId=?", new String[]{mUserId}).build();
        operations.add(deleteOp);
        for (QpiColleague colleague : qpiColleaguesFromServer) {
            ContentValues values = new ContentValues();
            values.put("userAccount", colleague.getUserAccount());
            // Example: the cursor held account "a1" with historyTime "5"; if the server still
            // lists "a1", the new row gets historyTime "5", while a new account "b2" gets no
            // historyTime column at all.
            if (tempUserAccountList.contains(colleague.getUserAccount())) {
                values.put("historyTime", getHistoryTime(qpiColleaguesHistory,
                        colleague.getUserAccount()));
            }
            values.put("userName", colleague.getUserName());
            values.put("userId", mUserId);
            values.put("colleagueUserId", colleague.getUserid());
            values.put("relationship", colleague.getRelationship());
            values.put("projectName", colleague.getProjectName());
            values.put("projectId", colleague.getProjectId());
            ContentProviderOperation insertOp = ContentProviderOperation
                    .newInsert(QPIPhoneProvider.COLLEAGUE_URI).withValues(values).build();
            operations.add(insertOp);
        }
    }

    /**
     * Linear search returning the first matching history time, or an empty string when the account
     * is absent.
     */
    public String getHistoryTime(ArrayList<QpiColleague> qpiColleagues, String userAccount) {
        for (QpiColleague qpiColleague : qpiColleagues) {
            if (qpiColleague.getUserAccount().equals(userAccount)) {
                return qpiColleague.getHistoryTime();
            }
        }
        return "";
    }

    /**
     * Pages through the project list for this user, replaces the user's project rows in one batch,
     * saves the last version the server returned and then refreshes the authorization flags; the
     * stored version is sent so the server can work from it.
     */
    public void updateProjects() throws Exception {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Creates a version row with the default value when none exists yet, so the updateVersion
        // call at the end has a row to change.
        String version = loadVersion("projectVersion" + mUserId, contentResolver);
        int nextStart = 1;
        boolean haveNext = false;
        do {
            String url = "https://api.service.example/mkf/sync_SyncDailyTask_getProjectListTI.do?version=" + version + "&startIndex=" + nextStart + "&userId=" + mUserId;
            InputStream is = XMLParseTool.getUrlData(url, true);
            List<Project> projectList = xmlParseTool.getProjectList(is);
            is.close();
            if (projectList != null && projectList.size() > 0) {
                //调了接口后才删除，防止没有数据返回
                if (nextStart == 1) {
                    //删除所有数据
                    ContentProviderOperation op = ContentProviderOperation.newDelete(QPIPhoneProvider.PROJECT_TABLE_URI)
                            .withSelection("userId=?", new String[]{mUserId})
                            .build();
                    operations.add(op);
                }
                // Paging data rides on the first element of each page: its endIndex becomes the
                // next startIndex and its version the version for the next request.
                Project tempProject = projectList.get(0);
                nextStart = tempProject.getEndIndex();
                // 结束位置为1时不再继续请求
                haveNext = nextStart != 1 && tempProject.isHaveNext();
                // Example: page one returns endIndex 51 with haveNext true, so the next request
                // uses startIndex=51; a page reporting endIndex 1 stops the loop even when
                // haveNext is true.
                version = tempProject.getVersion();
                for (Project project : projectList) {
                    ContentValues values = new ContentValues();
                    values.put("projectName", project.getProjectName());
                    values.put("projectId", project.getProjectId());
                    values.put("projectBeaconAddress", project.getBeaconAddress());
                    values.put("projectProperty", project.getProjectProperty());
                    values.put("projectArea", project.getProjectArea());
                    values.put("projectCode", project.getProjectCode());
                    values.put("projectAreaId", project.getAreaId());
                    values.put("userId", mUserId);
                    // Every inserted project starts unauthorized; loadAuthorizedProject runs after
                    // the batch and sets the flag on rows it finds.
                    values.put("doAuthorize", DO_NOT_AUTHORIZED);
                    values.put("projectCenterPoint", project.getProjectCenterPoint());
                    values.put("projectRailPoints", project.getProjectRailPoints());
                    ContentProviderOperation op = ContentProviderOperation.newInsert(QPIPhoneProvider.PROJECT_TABLE_URI)
                            .withValues(values).build();
                    operations.add(op);
                }
            } else haveNext = false;
        } while (haveNext);
        // An empty version from the server is replaced by the default so the stored version is
        // never left empty.
        if (PublicFunctions.isStringNullOrEmpty(version)) {
            version = "20120408000000000";
        }
        // The batch is applied before the version is saved, so if applyBatch throws the old
        // version stays and the next sync repeats the download.
        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
        updateVersion("projectVersion" + mUserId, version, contentResolver);
        // Must run after applyBatch, because its updates match the project rows inserted here.
        loadAuthorizedProject();
    }

    /**
     * Queues deletion of old finished tasks with their details and attachments and of old closed
     * company tasks, and directly deletes files in the app file directory last modified more than
     * 30 whole days ago; database changes wait for the caller's batch while file deletion happens
     * at once.
     */
    public void deletOldData(ArrayList<ContentProviderOperation> operations) {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(47, null, null, listener));
        }
        // Candidate tasks have a submitTime other than the literal text 'NULL' and either status 3
        // or 4 or an inspector different from the current user name.
        String strSelection = " submitTime != 'NULL' " +
                " AND (status IN ('3','4') or inspector<> ?)";
        //删除本地巡检任务
        Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_URI,
                new String[]{"serverTaskId", "taskCompanyTaskId", "submitTime", "endTime"}, strSelection,
                new String[]{mUserName}, null);
        if (cursor != null && !cursor.isClosed()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // The endTime column is parsed by getOldDay as a yyyy-MM-dd HH:mm:ss timestamp. If
                // parsing fails, the empty catch keeps the task.
                String taskCompanyTaskId = cursor.getString(1);//如果是检查计划生成的，则任务截止时间不为空
                String endTime = cursor.getString(3);
                String submitTime = cursor.getString(2);//提交时间
                String serverTaskId = cursor.getString(0);
                // Rows missing the company task id, server task id or submit time are kept
                // untouched.
                if (taskCompanyTaskId != null && serverTaskId != null && null != submitTime) {
                    try {
                        // Both ages are whole days with the fraction dropped, so a task submitted
                        // 30 days and 23 hours ago yields 30 and is kept; only 31 days or more
                        // qualify.
                        if (getOldDayEnd(submitTime) > 30 || (endTime != null && getOldDay(endTime) > 30)) {
                            String companyTaskId = cursor.getString(cursor
                                    .getColumnIndex("taskCompanyTaskId"));
                            if (!PublicFunctions.isStringNullOrEmpty(companyTaskId)) {//根据检查计划ID和检查计划状态 去查询检查计划表
                                strSelection = "companyTaskId=? and companyTaskStatus ='1'";
                                Cursor companyTaskCursor = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, null, strSelection,
                                        new String[]{companyTaskId}, null);
                                if (companyTaskCursor != null) {
                                    int companyTaskCount = companyTaskCursor.getCount();
                                    companyTaskCursor.close();
                                    // A matching company task with status '1' keeps this task; the
                                    // loop advances itself before continue because the moveToNext
                                    // at the bottom is skipped.
                                    if (companyTaskCount > 0) {
                                        //标识符号为0的时候需要删除;等于1代表还有任务在执行
                                        cursor.moveToNext();
                                        continue;
                                    }
                                }
                            }
                            //删除任务完成时间超过一个月未提交的任务
                            deletAttachByTaskDetialID(serverTaskId, operations);
                            // Attachments are looked up first because deletAttachByTaskDetialID
                            // queries the detail table right away, while the detail delete below
                            // is only queued, so the detail ids are still found.
                            ContentProviderOperation deleteOpCI = ContentProviderOperation.newDelete(QPIPhoneProvider.TASK_URI)
                                    .withSelection("serverTaskId=?", new String[]{serverTaskId}).build();
                            operations.add(deleteOpCI);

                            ContentProviderOperation deleteOpWT = ContentProviderOperation.newDelete(QPIPhoneProvider.TASK_DETAIL_URI)
                                    .withSelection("serverTaskId=?", new String[]{serverTaskId}).build();
                            operations.add(deleteOpWT);
                        }
                    } catch (Exception ex) {
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        /** 删除公司检查计划一个月前的数据  */
        Cursor companyTaskCursor = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, new String[]{"companyTaskEndDate",
                "companyTaskId"}, "companyTaskStatus='0'", null, null);
        // Second pass over company tasks with status '0': those whose end date is more than 30
        // whole days old get a delete queued; an unparseable date is logged and the row kept.
        if (companyTaskCursor != null && !companyTaskCursor.isClosed()) {
            companyTaskCursor.moveToFirst();
            while (!companyTaskCursor.isAfterLast()) {
                String endDate = companyTaskCursor.getString(companyTaskCursor.getColumnIndex("companyTaskEndDate"));
                String companyTaskId = companyTaskCursor.getString(companyTaskCursor
                        .getColumnIndex("companyTaskId"));
                if (!PublicFunctions.isStringNullOrEmpty(endDate) && !PublicFunctions.isStringNullOrEmpty(companyTaskId)) {
                    try {
                        if (getOldDayEnd(endDate) > 30) {
                            ContentProviderOperation op = ContentProviderOperation.newDelete(QPIPhoneProvider.COMPANY_TASK_URI)
                                    .withSelection("companyTaskId=?", new String[]{companyTaskId}).build();
                            operations.add(op);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                companyTaskCursor.moveToNext();
            }
            companyTaskCursor.close();
        }

        //清除30天前的文件
        File filePathDir = new File(QPIConstants.getFileDir());
        if (filePathDir.isDirectory()) {
            File[] files = filePathDir.listFiles();
            if (files != null && files.length > 0) {
                Date d = new Date();
                long curtime = d.getTime();
                for (File file : files) {
                    long oldtime = file.lastModified();
                    // Age in whole days: a file modified 31 days ago gives 31 and is deleted, one
                    // modified 30.9 days ago gives 30 and stays.
                    if ((curtime - oldtime) / 1000 / 86400 > 30) {
                        if (file.isFile()) {
                            UserActionLog.out("ATTH", "Sync", "删除30天前的文件：" + file.getName());
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Queues one attachment delete for each non-null serverTaskDetailId found for the task; the
     * detail rows are read now, so this must be called before the detail rows are deleted.
     */
    public void deletAttachByTaskDetialID(String taskID,
                                          ArrayList<ContentProviderOperation> operationsAll) {
        String strSelection = " serverTaskId = ? ";
        Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI,
                new String[]{"serverTaskDetailId"}, strSelection, new String[]{String.valueOf(taskID)}, null);

        if (null != cursor && !cursor.isClosed()) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String serverTaskDetailId = cursor.getString(0);
                if (null != serverTaskDetailId) {
                    ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(QPIPhoneProvider.TASK_ATTACHMENTS_URI)
                            .withSelection("serverTaskDetailId=?", new String[]{serverTaskDetailId}).build();
                    operationsAll.add(deleteOp);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Whole days between a "yyyy-MM-dd HH:mm:ss" timestamp and now, truncated; a future time gives
     * a negative count and text that does not parse throws ParseException.
     */
    private Long getOldDay(String taskCompanyTaskId) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date csgsTaskEndTimeDate = simpleDateFormat.parse(taskCompanyTaskId);
        Date d = new Date();
        long curtime = d.getTime();
        long oldtime = csgsTaskEndTimeDate.getTime();
        return (curtime - oldtime) / 1000 / 86400;
    }

    /**
     * Same day count but parsing only "yyyy-MM-dd"; DateFormat.parse reads from the start of the
     * text and ignores what follows, so a value with a time part still parses and the time is
     * dropped, making the result relative to midnight of that day.
     */
    private Long getOldDayEnd(String taskCompanyTaskId) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date csgsTaskEndTimeDate = simpleDateFormat.parse(taskCompanyTaskId);
        Date d = new Date();
        long curtime = d.getTime();
        long oldtime = csgsTaskEndTimeDate.getTime();
        return (curtime - oldtime) / 1000 / 86400;
    }

    /**
     * Builds a VersionInfo from two sources: an APK already downloaded to the download directory
     * and the server's version check. It sets hasNewVersion from the server and hasNewLocalVersion
     * when the downloaded APK is newer than the installed app and matches the server version, or
     * when the server version is unknown. Network and parse errors are logged and leave the
     * affected fields at their defaults.
     */
    public VersionInfo checkVersion() {
        VersionInfo info = new VersionInfo();
        int newLocalVersionCode = 0;
        int newVersionCode = 0;
        int selfVersionCode = PublicFunction
                .getCurrentVersion(mContext);
        String versionName = PublicFunctions.getVersionName(mContext);
        String serviceVersionName = "";
        String localVersionName = "";
        try {
            // Reads the version name and code of a previously downloaded APK; when the file is
            // missing or unreadable both stay empty or zero, which later rules out
            // hasNewLocalVersion.
            String localApkFilePath = QPIConstants.FILE_DOWNLOAD_DIR + File.separator + "qpi_new_version.apk";
            if (PublicFunctions.fileIsExists(localApkFilePath)) {
                PackageInfo info1 = PublicFunctions.getApkInfo(mContext, localApkFilePath);
                if (info1 != null) {
                    newLocalVersionCode = info1.versionCode;
                    localVersionName = info1.versionName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://crm.example/appman/check";
        // Non-empty check URL: versions are compared as dotted names via
        // StringUtils.compareVersion; the other branch compares integer version codes.
        if (!PublicFunctions.isStringNullOrEmpty(url)) {
            try {
                Map<String, String> params = new HashMap<>();
                params.put("platform", "1");
                params.put("version", versionName);
                String appName = "永升活员工端测试";
                if ("build".toLowerCase().contains("build") || "build".toLowerCase().contains("yun")) {
                    appName = "永升活员工端";
                } else if ("build".toLowerCase().contains("uat")) {
                    appName = "永升活员工端UAT";
                }
                params.put("appName", appName);
                // Posts platform "1", the installed version name and the app name, and expects the
                // JSON shape shown below.
                InputStream inputStream = HttpUtil.getUrlData(url, params);
                if (inputStream != null) {
                    String response = new String(JsonUtils.readInputStream(inputStream));
                    NetWorkLogUtil.logE("H5版本更新返回", response);
                    /**
                     {
                     "code": "1",
                     "data": {
                     "hasNewVersion": true,
                     "currentVersion": "1.1.3",
                     "1": {
                     "versionId": "319",
                     "platform": "1",
                     "version": "1.1.3",
                     "updateDesc": "abcdgaskdfhaksdf"
                     }
                     },
                     "message": "OK"
                     }
                     */
                    if (!PublicFunctions.isStringNullOrEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null) {
                            boolean hasNewVersion = dataJson.optBoolean("hasNewVersion");
                            info.setHasNewVersion(hasNewVersion);
                            // App details sit under the key "1" inside data; without it only
                            // hasNewVersion is set and the version name, URL and description stay
                            // unset.
                            JSONObject appJson = dataJson.optJSONObject("1");
                            if (appJson != null) {
                                serviceVersionName = appJson.optString("version");
                                info.setVersionName(serviceVersionName);
                                info.setUrl(appJson.optString("url"));
                                info.setVersionDesc(appJson.optString("updateDesc"));
                            }
                        }
                    }
                    inputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            /**
             * 是否存在待安装的版本
             */
            try {
                // Example: installed 1.1.2, downloaded APK 1.1.3 and server 1.1.3 give
                // hasNewLocalVersion true; a server reply of 1.1.4 makes it false so a newer build
                // is fetched instead, and an empty server version trusts the local file.
                if (!PublicFunctions.isStringNullOrEmpty(localVersionName)
                        && StringUtils.compareVersion(localVersionName, versionName) > 0
                        && PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR, "qpi_new_version.apk")) {
                    if (!PublicFunctions.isStringNullOrEmpty(serviceVersionName)) {
                        if (StringUtils.compareVersion(localVersionName, serviceVersionName) == 0) {
                            info.setHasNewLocalVersion(true);
                        }
                    } else {
                        info.setHasNewLocalVersion(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Integer-code variant: the servlet result is turned by ParseTool into a Bundle
            // holding the version code and APK URL.
            String mUrl = "https://api.service.example/filemanager/ProductVersionServlet?method=selectVersionInfo";
            ParseTool pt = new ParseTool();
            try {
                String result = pt.getUrlDataOfGet(mUrl, false);
                if (!PublicFunctions.isStringNullOrEmpty(result)) {
                    Bundle b = pt.getAndroidVersionAndApkUrl(result);
                    newVersionCode = b.getInt("version");
                    info.setVersion(newVersionCode);
                    info.setUrl(b.getString("androidUrl", ""));
                    // Example: installed code 40 and server code 42 mark a new version; an equal
                    // or lower code leaves hasNewVersion false.
                    if (newVersionCode > selfVersionCode) {
                        info.setHasNewVersion(true);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                // A local APK counts only when its code is above the installed one and, if the
                // server code is known, equal to it.
                if (newLocalVersionCode > 0
                        && newLocalVersionCode > selfVersionCode) {
                    if (PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR, "qpi_new_version.apk")) {
                        if (newVersionCode > 0) {
                            if (newLocalVersionCode == newVersionCode) {
                                info.setHasNewLocalVersion(true);
                            }
                        } else {
                            info.setHasNewLocalVersion(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("checkVersion : " + info);
        return info;
    }

    /**
     * 根据已保存的服务端版本判断是否有新版本
     */
    public boolean hasNewVersion() {
        // Uses only values saved by an earlier checkSystemVersion, so it makes no network call and
        // returns false when nothing was saved yet.
        int selfVersionCode = PublicFunction.getCurrentVersion(mContext);
        String versionName = PublicFunctions.getVersionName(mContext);
        String url = "https://crm.example/appman/check";
        if (!PublicFunctions.isStringNullOrEmpty(url)) {
            String nameWeb = MySPUtilsName.getSP("versionNameWeb", "");
            if (!PublicFunctions.isStringNullOrEmpty(nameWeb)
                    && StringUtils.compareVersion(nameWeb, versionName) > 0) {
                return true;
            }
        } else {
            // The installed code is the default, so a missing preference compares equal and gives
            // false.
            int serverVersionCode;
            serverVersionCode = PublicFunction.getPrefInt(mContext,
                    "system_version_on_service", selfVersionCode);
            if (serverVersionCode > 0 && serverVersionCode > selfVersionCode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs checkVersion, saves the server version for hasNewVersion, then installs a matching
     * downloaded APK, starts a download, or broadcasts why neither happened; it returns null on
     * every path. syncCompare lets a download start even off WiFi and without a listener.
     */
    public String checkSystemVersion(boolean syncCompare) {
        if (activity != null)
            activity.runOnUiThread(new SyncMessageDistribution(
                    50, null, null,
                    listener));
        String name = "qpi_new_version.apk";
        String path = QPIConstants.FILE_DOWNLOAD_DIR + File.separator + name;

        // Makes network calls, so this method must not run on the main thread.
        VersionInfo info = checkVersion();
        int serverVersionCode = info.getVersion();
        String serverVersionName = info.getVersionName();
        String unFixUrl = info.getUrl();
        boolean hasNewVersion = info.isHasNewVersion();
        boolean hasNewLocalVersion = info.isHasNewLocalVersion();
        //获取失败
        if (serverVersionCode <= 0) {
            // Treated as a failed check only when both the version code and the version name are
            // missing; an APK already downloaded is still offered for install in that case.
            if (PublicFunctions.isStringNullOrEmpty(serverVersionName)) {
                //WebService没有最新的，本地又有最新的
                if (hasNewLocalVersion && PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR, name)) {
                    PublicFunctions.doOpenFileR(path, mContext, new OnFinishListener() {
                        @Override
                        public void onSuccess(Object object) {
                            PublicFunctions.sendCheckVersionBroadcast(mContext, 4, 0);
                        }

                        @Override
                        public void onError(EbeiErrorCode errorCode) {
                            PublicFunctions.sendCheckVersionBroadcast(mContext, 6, 0);
                        }
                    });
                } else {
                    //验证发送错误广播
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 0, 0);
                }
                return null;
            }
        }
        /** 保存数据 */
        PublicFunction.setPrefInt(mContext,
                "system_version_on_service", serverVersionCode);
        // Saved even when hasNewVersion is false, so hasNewVersion() reflects the last check.
        MySPUtilsName.saveSP("versionNameWeb", serverVersionName);

        // The has_new_version preference is only ever set to true here, never cleared.
        if (hasNewVersion) {
            PublicFunction.setPrefBoolean(mContext, "has_new_version", true);
            if (hasNewLocalVersion && PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR, name)) {
                PublicFunctions.doOpenFileR(path, mContext, new OnFinishListener() {
                    @Override
                    public void onSuccess(Object object) {
                        PublicFunctions.sendCheckVersionBroadcast(mContext, 4, 0);
                    }

                    @Override
                    public void onError(EbeiErrorCode errorCode) {
                        PublicFunctions.sendCheckVersionBroadcast(mContext, 6, 0);
                    }
                });
            } else {
                // Without a download URL nothing can be fetched, so status -1 is broadcast.
                if (PublicFunctions.isStringNullOrEmpty(unFixUrl)) {
                    PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
                    return null;
                }
                // Offline: message 33 to the UI and status 3 with sub-code 1.
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    if (activity != null)
                        activity.runOnUiThread(new SyncMessageDistribution(
                                33,
                                null, null, listener));
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 1);
                    return null;
                }
                // The download starts on WiFi, when a listener exists or when syncCompare is set;
                // otherwise status 3 with sub-code 2 is broadcast and nothing is fetched.
                if (PublicFunctions.isWiFiConnected(mContext)
                        || listener != null || syncCompare) {
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 0);
                    final String url = unFixUrl;
                    final String filePath = path;

                    // The permission request has to run on the UI thread, hence the post through
                    // activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtils.permission("android.permission-group.STORAGE")
                                    .rationale(new PermissionUtils.OnRationaleListener() {
                                        @Override
                                        public void rationale(PermissionUtils shouldRequest, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest1) {
                                            DialogHelper.showRationaleDialog(shouldRequest, shouldRequest1,new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                }
                                            });
                                        }
                                    })
                                    .callback(new PermissionUtils.FullCallback() {
                                        @Override
                                        public void onGranted(List<String> permissionsGranted) {
                                            doLoadApk(url, filePath);
                                        }

                                        @Override
                                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                            Log.d("onDenied:permissionsDeniedForever = " + permissionsDeniedForever.toString() + ", permissionsDenied = " + permissionsDenied);
                                            // The download starts whether the storage permission
                                            // group is granted or denied.
                                            doLoadApk(url, filePath);
                                        }
                                    })
                                    .request();
                        }
                    });
                } else {
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 2);
                }
            }
        } else {
            //验证最新
            PublicFunctions.sendCheckVersionBroadcast(mContext, 0, 0);
        }
        return null;
    }

    /**
     * Prepares the per-account file directory, then starts a DownloadFileThread whose progress is
     * forwarded to the UI as message 121 with the percentage and target path; the finish callback
     * does nothing here.
     */
    private void doLoadApk(String url, String filePath) {
        AppFileUtil.initFileDir(PublicFunctions.getDefaultIfEmpty(MySPUtilsName.getSP("userAccount", "")));
        downloadFileThread = new DownloadFileThread(activity, url, new DownloadFileThread.LoadListener() {
            @Override
            public void onLoadProgress(float progress) {
                activity.runOnUiThread(new SyncMessageDistribution(
                        121, progress + "%", filePath, listener));
            }

            @Override
            public void onLoad(String filePath) {

            }
        });
        downloadFileThread.start();

    }

    /**
     * 更新系统版本
     *
     * @throws URISyntaxException
     * @throws IOException
     * @throws ClientProtocolException
     * @throws XmlPullParserException
     */
    public String updateSystemVersion() throws ClientProtocolException, URISyntaxException, IOException, XmlPullParserException {
        // Legacy XML update path: asks the server for the newest version after the installed
        // version name, downloads the package into a cleared download directory with one retry,
        // and returns the saved file path, or null when there is no new version, no network, no
        // URL or the download fails.
        if (activity != null)
            activity.runOnUiThread(new SyncMessageDistribution(
                    50, null, null, listener));
        String currentVersionName = SystemUtils.getPackageInfo(
                QPIApplication.getQPIApplication()).getVersionName();
        // Makes network and file I/O calls, so it must run off the main thread.
        String url = "https://api.service.example/mkf/sync_SyncDailyTask_getLatestVersionTI.do?version=" + currentVersionName;
        XMLParseTool tool = new XMLParseTool();
        InputStream inputStream = XMLParseTool.getUrlData(url, false);

        boolean isNeedLoad = false; // true表示需要下载新版本，false表示无需下载新版本
        String filePath = ""; // 保存新安装包的路径
        String mDownloadURL = ""; // 最新版本的下载路径
        XmlPullParserFactory pullParserFactory;
        // 解析XML数据
        pullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser xPullParser = pullParserFactory.newPullParser();
        xPullParser.setInput(inputStream, "utf-8");
        int eventType = xPullParser.getEventType();
        String returnValue = "";
        // Only the text of result and downloadURL tags is read; other tags are skipped and a
        // repeated tag keeps its last value.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xPullParser.getName().equals("result")) {
                        returnValue = xPullParser.nextText();
                    } else if (xPullParser.getName().equals("downloadURL")) {
                        // 获取下载路径
                        mDownloadURL = xPullParser.nextText();
                    }
                    break;
                default:
                    break;
            }

            eventType = xPullParser.next();
        }


        // 返回 hasNotVersion表示没有最新版本
        if (returnValue.equals("hasNotVersion")) {
            // Any result text other than hasNotVersion, including none, counts as an available
            // update.
            return null;
        } else {
            isNeedLoad = true;
        }

        // 判断网络连接是否可用
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            // Checked only after the version query, which needed the network already; here it
            // guards the download.
            if (activity != null)
                activity.runOnUiThread(new SyncMessageDistribution(
                        33, null, null, listener));
            return null;
        }

        if (isNeedLoad) {
            // An update reported without a URL ends the method with null.
            if (TextUtils.isEmpty(mDownloadURL)) {
                return null;
            }

            // 获取文件名称
            String fileName = "";
            if (!TextUtils.isEmpty(mDownloadURL)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "yyyyMMdd_HHmmss");
                // The local name is a timestamp from the pattern above plus everything from the
                // URL's last dot; for a URL ending in ".apk" it is the time stamp followed by
                // ".apk". A URL without a dot makes lastIndexOf return -1 and substring throw.
                int temp = mDownloadURL.lastIndexOf(".");
                String substring = mDownloadURL.substring(temp);
                fileName = simpleDateFormat
                        .format(new java.util.Date()).toString()
                        + substring;
            }

            // The whole download directory is cleared before each download, removing older
            // packages as well, and then created again.
            File delFile = new File(QPIConstants.FILE_DOWNLOAD_DIR);
            if (delFile.isDirectory()) {
                PublicFunctions.deleteFile(delFile);
            }
            File mFieDir = new File(QPIConstants.FILE_DOWNLOAD_DIR);
            if (!mFieDir.isDirectory()) {
                mFieDir.mkdirs();
            }
            // Because the name is time-stamped and the directory was just cleared, the file
            // normally does not exist yet and the download loop runs.
            filePath = QPIConstants.FILE_DOWNLOAD_DIR + File.separator + fileName;
            File file = new File(filePath);

            if (!file.exists()) {
                // 下载安装包，失败时重试一次
                boolean loadFlag = true;
                int j = 0;
                while (loadFlag) {
                    // Requests data from the current file length, which is 0 on the first attempt;
                    // the response gives the total size, the start offset and the stream.
                    DownloadStream is = tool.getUrlDataWithPoitn(mDownloadURL,
                            file.length() + "");
                    // A response with neither size nor start point counts as a failure: the first
                    // one is retried, the second deletes the file, sets filePath to null and ends
                    // the loop.
                    if (TextUtils.isEmpty(is.getFilesize())
                            && TextUtils.isEmpty(is.getStartPoint())) {
                        if (j > 0) {
                            file.delete();
                            filePath = null;
                            loadFlag = false;
                            break;
                        }
                        j++;
                    } else {
                        int len = -1;
                        float filesize = 0;
                        float down = 0;
                        byte[] tmp = new byte[1024];
                        InputStream nis = is.getIs();
                        RandomAccessFile raf = new RandomAccessFile(file, "rw");
                        try {
                            // If the size does not parse, filesize stays 0 and the progress
                            // division below gives Infinity, which the int cast and clamp turn
                            // into 100%.
                            filesize = Float.valueOf(is.getFilesize());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Writing starts at the server's start offset so a retry resumes the
                        // partial file rather than overwriting it.
                        raf.seek(Long.valueOf(is.getStartPoint()));
                        while ((len = nis.read(tmp)) != -1) {
                            raf.write(tmp, 0, len);
                            down += len;
                            int progress = 0;
                            if (activity != null) {
                                // Example: 512 of 1024 bytes written gives 50; values are clamped
                                // to 0..100 before being posted as message 121.
                                progress = (int) (100 * (down / filesize));
                                if (progress < 0) {
                                    progress = 0;
                                } else if (progress > 100) {
                                    progress = 100;
                                }
                                activity.runOnUiThread(new SyncMessageDistribution(
                                        121,
                                        progress + "%", filePath, listener));
                            }
                        }
                        nis.close();
                        raf.close();
                        // Success needs a non-zero reported size equal to the bytes on disk; a
                        // short file gets one more attempt, resumed from its length, and a second
                        // shortfall deletes it.
                        if (!is.getFilesize().equals("0")
                                && Long.valueOf(is.getFilesize()) == file.length()) {
                            loadFlag = false;
                        } else {
                            if (j > 0) {
                                file.delete();
                                filePath = null;
                                loadFlag = false;
                            } else {
                                j++;
                            }
                        }
                    }
                }
            }

            // Drops an empty file so a zero-byte package is never returned.
            if (file.exists() && file.length() == 0) {
                file.delete();
                filePath = null;
            }
        }


        // Message 51 carrying the path is posted only when a file was actually saved.
        if (filePath == null || TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (activity != null)
            activity.runOnUiThread(new SyncMessageDistribution(
                    51, null, filePath,
                    listener));
        return filePath;
    }

    /**
     * Asks the server whether the stored ban code is still bound: "2" returns RESULT_OK and any
     * other answer removes the stored code and returns RESULT_FAILED; with no stored code it
     * returns RESULT_FAILED without a request.
     */
    public int checkBanCodeStatus() {
        String banCode = MySPUtilsName.getSP("banCode", "");
        XMLParseTool tool = new XMLParseTool();
        if (!PublicFunctions.isStringNullOrEmpty(banCode)) {
            try {
                if (activity != null)
                    activity.runOnUiThread(new SyncMessageDistribution(
                            67, null, null, listener));
                InputStream ins = XMLParseTool
                        .getUrlData(
                                "https://api.service.example/mkf/sync_SyncDevice_checkBandingCodeTI.do?banCode=" + banCode, false);
                String result = tool.getBanCodeStatus(ins);
                if ("2".equals(result)) {
                    //返回2说明该bancode绑定了执行人，返回1 未绑定，需要删除本地的banCode，被回收
                    return RESULT_OK;
                } else {
                    // Removing the code means the next call returns RESULT_FAILED at once without
                    // asking the server.
                    MySPUtilsName.reMove("banCode");
                    return RESULT_FAILED;
                }
            } catch (IOException e) {
                // Caught before the general Exception, so I/O failures are reported as server
                // failures and the stored code is kept.
                return RESULT_SERVER_FAILED;
            } catch (Exception e) {
                return RESULT_OTHER_ERROR;
            }
        }
        return RESULT_FAILED;
    }

    /**
     * Uploads each unsynced clock-change record one by one, marks a record synced unless the
     * server answers "-1", and finally deletes all synced rows; a failed record stays at '0' for
     * the next call.
     */
    public void submitTimeChangeRecord() {
        String selection = "timeChangeRecordSync='0'";
        Cursor cursor = contentResolver.query(
                QPIPhoneProvider.TIME_CHANGE_RECORD_URI, null, selection,
                null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // The MAC address is read once and sent with every record.
            String macAddress = PublicFunctions.getLocalMacAddress(mContext);
            int cursorCount = cursor.getCount();
            int successCount = 0;
            while (!cursor.isAfterLast()) {
                String userId = cursor.getString(cursor
                        .getColumnIndex("timeChangeRecordUserId"));
                if (null == userId) {
                    userId = "";
                }
                String beforeTime = cursor.getString(cursor
                        .getColumnIndex("timeChangeRecordBeforeTime"));
                String afterTime = cursor.getString(cursor
                        .getColumnIndex("timeChangeRecordAfterTime"));
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId", userId);
                params.put("macAddr", macAddress);
                params.put("originalTime", beforeTime);
                params.put("changeTime", afterTime);
                try {
                    InputStream result = PublicFunctions
                            .submitToServer(
                                    "https://api.service.example/mkf/sync_SyncDailyTask_uploadTimeChangeRecordsTI.do",
                                    params);
                    String commitResult = xmlParseTool.getTimeChangeRecordSubmitResult(result);
                    // Any reply other than "-1", including an empty one, is treated as accepted.
                    if (!"-1".equals(commitResult)) {
                        ContentValues values = new ContentValues();
                        values.put("timeChangeRecordSync", "1");
                        contentResolver.update(
                                QPIPhoneProvider.TIME_CHANGE_RECORD_URI, values,
                                "_id=" + id, null);
                        successCount++;
                    }
                } catch (IllegalStateException e) {
                    // An I/O or state error skips only the current record; the loop continues with
                    // the next one.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
            cursor.close();
            // successCount below cursorCount means at least one record was not accepted, which
            // increments retryTimes.
            if (successCount < cursorCount) {
                retryTimes++;
                if (retryTimes > 0) {
                    doSubmitTimeChangeRecordFinished = false;
                }
            } else {
                doSubmitTimeChangeRecordFinished = false;
            }

        } else {
            doSubmitTimeChangeRecordFinished = false;
        }
        // Runs on every call, so records marked synced in this or an earlier pass are removed from
        // the table.
        contentResolver
                .delete(QPIPhoneProvider.TIME_CHANGE_RECORD_URI,
                        "timeChangeRecordSync='1'", null);

    }

    /**
     * Pages through the area list for this user, replaces the user's area rows in one batch and
     * then saves the last version returned; paging follows the endIndex, version and hasNext of
     * each page's first element.
     */
    public void loadRegionFromServer() throws IllegalStateException, IOException,
            RemoteException, OperationApplicationException,
            XmlPullParserException {
        String url = "https://api.service.example/mkf/sync_SyncDailyTask_getAreaListTI.do?userId=" + mUserId;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Inserts a default version row on first use so updateVersion at the end has a row to
        // change.
        String version = loadVersion("areaVersion" + mUserId, contentResolver);
        boolean haveNext = false;
        int nextStart = 1;
        do {
            Map<String, String> params = new HashMap<>();
            params.put("version", version);
            params.put("startIndex", String.valueOf(nextStart));
            InputStream is = xmlParseTool.submitToServer(url, params, true);
            ArrayList<QPIArea> areaFromServer = xmlParseTool.getAreaFromInputStream(is);
            if (areaFromServer != null && areaFromServer.size() > 0) {
                // As with projects, the delete is queued only after the first page brings data, so
                // an empty reply keeps the existing areas.
                if (1 == nextStart) {
                    ContentProviderOperation deleteOp = ContentProviderOperation.newDelete(QPIPhoneProvider.AREA_URI)
                            .withSelection("userId=?", new String[]{mUserId}).build();
                    operations.add(deleteOp);
                }
                QPIArea area = areaFromServer.get(0);
                // Unlike updateProjects, there is no endIndex check here; only hasNext from the
                // server ends the paging.
                nextStart = area.getEndIndex();
                version = area.getVersion();
                haveNext = area.isHasNext();
                for (QPIArea qpiArea : areaFromServer) {
                    ContentValues values = new ContentValues();
                    values.put("areaId", qpiArea.getAreaId());
                    values.put("areaName", qpiArea.getAreaName());
                    values.put("areaCode", qpiArea.getAreaCode());
                    values.put("doAuthorize", DO_NOT_AUTHORIZED);
                    values.put("userId", mUserId);
                    ContentProviderOperation insertOp = ContentProviderOperation.newInsert(QPIPhoneProvider.AREA_URI)
                            .withValues(values).build();
                    operations.add(insertOp);
                }
            } else {
                haveNext = false;
            }
        } while (haveNext);
        ContentResolver resolver = mContext.getContentResolver();
        // Applied before the version is stored, so a failed batch keeps the old version and the
        // download repeats next time.
        resolver.applyBatch(
                "torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
        // Note the order: the empty-version fallback is applied after the batch, just before
        // saving.
        if (PublicFunctions.isStringNullOrEmpty(version)) {
            version = "20120408000000000";
        }
        updateVersion("areaVersion" + mUserId, version, resolver);
    }

    /**
     * Reports the flag that submitTimeChangeRecord sets.
     */
    public boolean doSubmitTimeChangeRecordFinished() {
        return doSubmitTimeChangeRecordFinished;
    }

    /**
     * Pages through the projects the user is authorized for and sets doAuthorize on both the
     * project row and its area row: "a" and "u" mark them authorized, "d" unauthorized, and other
     * values are skipped; all updates go into one batch.
     */
    private void loadAuthorizedProject() throws Exception {
        QPIBuildingTool tool = new QPIBuildingTool(mContext, listener);
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    97, "0%", null,
                    listener));
        }
        // Starts from the default version on every call instead of a stored one, and no version is
        // saved afterwards.
        String version = "20120408000000000";
        boolean haveNext = false;
        do {
            // Paging continues while the server returns a non-empty list, each request using the
            // version of the previous page's first project; only an empty or null list ends the
            // loop.
            ArrayList<Project> projects = tool.loadAuthorizedProject(version);
            if (projects != null && projects.size() > 0) {
                version = projects.get(0).getVersion();
                haveNext = true;
                for (Project project : projects) {
                    String pId = project.getProjectId();
                    String operate = project.getOperateBehavior();
                    String areaId = project.getAreaId();
                    ContentValues values = null;
                    // Example: a project with operate "a" and area "7" queues two updates setting
                    // doAuthorize to "1", one for that projectId and one for areaId 7 of this
                    // user.
                    if ("a".equals(operate) || "u".equals(operate)) {
                        values = new ContentValues();
                        values.put("doAuthorize", DO_AUTHORIZED);
                    } else if ("d".equals(operate)) {
                        values = new ContentValues();
                        values.put("doAuthorize", DO_NOT_AUTHORIZED);
                    }
                    if (values != null) {
                        // Updates match only rows that already exist, so projects not inserted by
                        // updateProjects are silently unaffected.
                        ContentProviderOperation op = ContentProviderOperation.newUpdate(QPIPhoneProvider.PROJECT_TABLE_URI)
                                .withValues(values)
                                .withSelection("userId=? AND projectId=?",
                                        new String[]{mUserId, String.valueOf(pId)}).build();
                        operations.add(op);
                        // Several projects in one area queue several updates for that area, and
                        // the last one in the batch decides its flag.
                        ContentProviderOperation op1 = ContentProviderOperation.newUpdate(QPIPhoneProvider.AREA_URI)
                                .withValues(values)
                                .withSelection("userId=? AND areaId=?",
                                        new String[]{mUserId, String.valueOf(areaId)}).build();
                        operations.add(op1);
                    }
                }
            } else {
                haveNext = false;
            }
        } while (haveNext);
        // Progress jumps from 0% to 100% only after the whole batch is applied.
        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    97, "100%", null,
                    listener));
        }
    }

    /**
     * Returns the stored version for a type and the account in preferences; when no row exists it
     * inserts one holding the default version and returns that default, which is what lets
     * updateVersion work afterwards.
     */
    public static String loadVersion(String type, ContentResolver resolver) {
        String[] selectionArgs = new String[]{type, MySPUtilsName.getSP("userAccount", "")};
        Cursor cursor = resolver.query(QPIPhoneProvider.QPI_VERSION_URI, new String[]{"version"},
                "type=? AND userAccount=?",
                selectionArgs, null);
        String version = "20120408000000000";
        // With several matching rows the first one the cursor returns wins.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            version = cursor.getString(cursor.getColumnIndex("version"));
        } else {
            // A null cursor also takes this branch and inserts a default row.
            ContentValues values = new ContentValues();
            values.put("type", selectionArgs[0]);
            values.put("userAccount", selectionArgs[1]);
            values.put("version", "20120408000000000");
            resolver.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return version;
    }

    /**
     * Same lookup and lazy insert as above, additionally keyed by qpiStandardTemplateId;
     * loadRouteAddr passes a project id in that key.
     */
    public static String loadVersion(String type, String id, ContentResolver resolver) {
        String[] selectionArgs = new String[]{type, MySPUtilsName.getSP("userAccount", ""), id};
        Cursor cursor = resolver.query(QPIPhoneProvider.QPI_VERSION_URI, new String[]{"version"},
                "type=? AND userAccount=? AND qpiStandardTemplateId=?",
                selectionArgs, null);
        String version = "20120408000000000";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            version = cursor.getString(cursor.getColumnIndex("version"));
        } else {
            ContentValues values = new ContentValues();
            values.put("type", selectionArgs[0]);
            values.put("userAccount", selectionArgs[1]);
            values.put("version", "20120408000000000");
            values.put("qpiStandardTemplateId", id);
            resolver.insert(QPIPhoneProvider.QPI_VERSION_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return version;
    }

    /**
     * Changes the stored version only; when no row exists for the type and account nothing is
     * written, so loadVersion must have run first.
     */
    public static void updateVersion(String type, String newVersion, ContentResolver resolver) {
        String[] selectionArgs = new String[]{type, MySPUtilsName.getSP("userAccount", "")};
        ContentValues values = new ContentValues();
        values.put("version", newVersion);
        // The account comes from preferences at call time, not from the value read by the
        // constructor.
        resolver.update(QPIPhoneProvider.QPI_VERSION_URI, values, "type=? AND userAccount=?", selectionArgs);
    }

    /**
     * Template-keyed variant of updateVersion; it also needs a row inserted earlier by the
     * matching loadVersion.
     */
    public static void updateVersion(String type, String id, String newVersion, ContentResolver resolver) {
        String[] selectionArgs = new String[]{type, MySPUtilsName.getSP("userAccount", ""), id};
        ContentValues values = new ContentValues();
        values.put("version", newVersion);
        resolver.update(QPIPhoneProvider.QPI_VERSION_URI, values,
                "type=? AND userAccount=? AND qpiStandardTemplateId=?", selectionArgs);
    }

    /**
     * Hands the pending user action log to UserActionLog for immediate insertion.
     */
    public void submitUserActionLog() {
        UserActionLog.insertOptImmediate();
    }

    /**
     * Pages through the patrol address changes of one project, queuing a delete for "d" entries
     * and an insert or update for the others depending on whether a local row already exists, then
     * applies the batch and stores the version under type "18" keyed by the project id.
     */
    public void loadRouteAddr(String projectID) throws Exception {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    130, "0%", null,
                    listener));
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        String syncVersion = "20120408000000000";
        // Type "18" with the project id in the template-id key gives each project its own version
        // row.
        String version = loadVersion("18", projectID, contentResolver);
        String nextStart = "1";
        boolean haveNext = false;
        // Ids already queued for insert or update in this run; later entries with the same id are
        // ignored, so the first occurrence wins.
        List<String> acceptId = new ArrayList<>();
        int totalSize = 0;
        int cont = 0;
        do {
            Map<String, String> param = new HashMap<String, String>();
            param.put("projectId", projectID);
            param.put("version", version);
            param.put("startIndex", nextStart);
            InputStream is = xmlParseTool.submitToServer(
                    "https://api.service.example/mkf/sync_SyncBasicData_downloadPartrolAddressInfoListTI.do", param, true);
            ArrayList<EquipRouteAddrInfor> equipRouteAddrInfors = xmlParseTool
                    .getEquipRouteAddrFormServer(is);
            if (equipRouteAddrInfors != null && equipRouteAddrInfors.size() > 0) {
                EquipRouteAddrInfor equipRouteAddrInfor = equipRouteAddrInfors.get(0);
                totalSize = Integer.valueOf(equipRouteAddrInfor.getSize());
                nextStart = equipRouteAddrInfor.getStartIndex();
                syncVersion = equipRouteAddrInfor.getVersion();
                // An empty start index or "-1" ends the paging; otherwise the returned value is
                // sent as the next startIndex.
                if (PublicFunctions.isStringNullOrEmpty(nextStart) || "-1".equals(nextStart)) {
                    haveNext = false;
                } else {
                    haveNext = true;
                }
                for (EquipRouteAddrInfor infor : equipRouteAddrInfors) {
                    ContentValues nfcInfoValues = new ContentValues();
                    String devicePartrolId = infor.getDevicePartrolId();
                    String operate = infor.getOperateBehavior();
                    if (!acceptId.contains(devicePartrolId)) {
                        // Delete entries are not added to acceptId, so a later add or update for
                        // the same id in this run is still processed.
                        if ("d".equals(operate)) {
                            ContentProviderOperation op = ContentProviderOperation.newDelete(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI)
                                    .withSelection("devicePartrolId=? AND userId=?", new String[]{devicePartrolId, mUserId}).build();
                            operations.add(op);
                        } else {
                            // The server's own operate value is overridden by the local state: an
                            // existing row means update, none means insert.
                            Cursor routeAddrCursor = contentResolver.query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null,
                                    "devicePartrolId=? AND userId=?", new String[]{devicePartrolId, mUserId}, null);
                            if (routeAddrCursor != null) {
                                if (routeAddrCursor.moveToFirst()) {
                                    operate = "u";
                                } else {
                                    operate = "a";
                                }
                                routeAddrCursor.close();
                            } else {
                                operate = "a";
                            }
                            nfcInfoValues.put("userName", infor.getUserName());
                            nfcInfoValues.put("submitTime", infor.getSubmitTime());
                            nfcInfoValues.put("devicePartrolName", infor.getDevicePartrolName());
                            nfcInfoValues.put("devicePatrolLocation", infor.getDevicePatrolLocation());
                            nfcInfoValues.put("buildingDetailId", infor.getBuildingDetailId());
                            nfcInfoValues.put("projectId", infor.getProjectId());
                            // Recorded before the operation is queued so duplicates on later pages
                            // are skipped.
                            acceptId.add(devicePartrolId);
                            if ("a".equals(operate)) {
                                nfcInfoValues.put("userId", mUserId);
                                nfcInfoValues.put("devicePartrolId", devicePartrolId);
                                ContentProviderOperation op = ContentProviderOperation.newInsert(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI)
                                        .withValues(nfcInfoValues).build();
                                operations.add(op);
                            } else if ("u".equals(operate)) {
                                ContentProviderOperation op = ContentProviderOperation.newUpdate(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI)
                                        .withValues(nfcInfoValues)
                                        .withSelection("devicePartrolId=? AND userId=?", new String[]{devicePartrolId, mUserId}).build();
                                operations.add(op);
                            }
                            // Progress adds the whole page size per accepted item; totalSize is
                            // raised to cont when it falls behind, so the percentage passed to
                            // calculatePercent never exceeds cont over itself.
                            cont += equipRouteAddrInfors.size();
                            if (activity != null) {
                                if (totalSize < cont) {
                                    totalSize = cont;
                                }
                                activity.runOnUiThread(new SyncMessageDistribution(
                                        130,
                                        PublicFunctions.calculatePercent(totalSize, cont), null,
                                        listener));
                            }
                        }
                    }
                }
            } else {
                haveNext = false;
            }
        } while (haveNext);
        // Queued deletes, inserts and updates run in the order the server sent them, then the
        // version is stored only after the batch succeeds.
        contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
        updateVersion("18", projectID, syncVersion, contentResolver);
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    130, "100%", null,
                    listener));
        }
    }

    /**
     * Fetches one patrol address by id and inserts it locally when this user has no row for it;
     * returns the parsed entry whether inserted or already present, and null on an I/O error or
     * empty reply.
     */
    public EquipRouteAddrInfor loadRouteAddrInfoById(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("devicePatrolId", id);
        try {
            // Uses the submitToServer overload with the extra argument 5000, unlike the paged
            // download.
            InputStream is = xmlParseTool.submitToServer(
                    "https://api.service.example/mkf/sync_SyncBasicData_downloadPartrolAddressInfoByIdTI.do",
                    params, true, 5000);
            android.util.Log.i("url", "https://api.service.example/mkf/sync_SyncBasicData_downloadPartrolAddressInfoByIdTI.do?devicePatrolId=" + id);
            ArrayList<EquipRouteAddrInfor> equipRouteAddrInfors = xmlParseTool
                    .getEquipRouteAddrFormServer(is);
            if (equipRouteAddrInfors != null && equipRouteAddrInfors.size() > 0) {
                EquipRouteAddrInfor infor = equipRouteAddrInfors.get(0);
                ContentValues nfcInfoValues = new ContentValues();
                String devicePartrolId = infor.getDevicePartrolId();
                Cursor nfcInfoCursor = contentResolver.query(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, null,
                        "devicePartrolId=? AND userId=?", new String[]{devicePartrolId, mUserId}, null);
                if (nfcInfoCursor != null) {
                    // An existing local row is left as it is and not updated with the server data.
                    if (nfcInfoCursor.moveToFirst()) {
                        nfcInfoCursor.close();
                        return infor;
                    }
                    nfcInfoCursor.close();
                }

                // Written directly rather than batched, so the row exists as soon as this method
                // returns.
                nfcInfoValues.put("userId", mUserId);
                nfcInfoValues.put("devicePartrolId", devicePartrolId);
                nfcInfoValues.put("userName", infor.getUserName());
                nfcInfoValues.put("submitTime", infor.getSubmitTime());
                nfcInfoValues.put("devicePartrolName", infor.getDevicePartrolName());
                nfcInfoValues.put("devicePatrolLocation", infor.getDevicePatrolLocation());
                nfcInfoValues.put("buildingDetailId", infor.getBuildingDetailId());
                nfcInfoValues.put("projectId", infor.getProjectId());
                contentResolver.insert(QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI, nfcInfoValues);
                return infor;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached on an IOException or when the server returns no entry.
        return null;
    }
}
