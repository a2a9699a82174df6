/*
 * Downloads the signed-in user's base data from the server and mirrors it into the app's content
 * provider; it also checks the app version and downloads update packages. The constructor reads
 * the account and user id from shared preferences once, and each table loader scopes its rows by
 * that user id. Most loaders gather ContentProviderOperations in a list and apply them in one
 * applyBatch call, so deleting the user's old rows and inserting the new ones land together.
 * Progress and error messages reach the listener through runOnUiThread only when the context is an
 * Activity. syncStop raises a flag that the colleague and region loaders check, so they drop their
 * pending batch.
 */
package com.talvifen.data.net;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.talvifen.application.QPIApplication;
import com.talvifen.data.QPIDataUtil;
import com.talvifen.model.DownloadStream;
import com.talvifen.model.EquipRouteAddrInfor;
import com.talvifen.model.Project;
import com.talvifen.model.QPIArea;
import com.talvifen.model.QPIDevice;
import com.talvifen.model.QpiColleague;
import com.talvifen.model.QpiUser;
import com.talvifen.model.SignTrace;
import com.talvifen.net.HttpUtil;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.useraction.UserActionLog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.StringUtils;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BasicDataDownloadTool extends SyncInterface{
    /**
     * Values written to the doAuthorize column. The region and project loaders insert every row
     * with "0", and loadAuthorizedProject later switches single rows between "1" and "0".
     */
    public static final String DO_AUTHORIZED = "1";
    public static final String DO_NOT_AUTHORIZED = "0";
    private Context mContext;
    /**
     * Read once in the constructor, so a later login under another account is not seen by an
     * instance that already exists. Every row this class writes or deletes is keyed by these two
     * values.
     */
    private String mUserAccount = null;
    private String mUserId = null;
    private ContentResolver contentResolver = null;
    /**
     * One parser instance is shared by the loaders that read XML responses: colleagues, areas,
     * authorized projects, route addresses, devices and sign status.
     */
    private XMLParseTool xmlParseTool = null;
    // 在使用UserAction模式下，很可能在同步过程中执行界面相关操作，应该给用户一定提示
    private SyncMessageDistribution.OnSyncMessageReceivedListener listener = null;
    /**
     * Non-null only when the constructor context is an Activity. Every progress or error message
     * is guarded on it, so with a service or application context the listener gets no messages
     * from this class.
     */
    private Activity activity = null;

    /**
     * Set by syncStop and never cleared here, so once raised the instance stays stopped. Only
     * loadColleagueInfo and loadRegionFromServer read it.
     */
    private boolean shouldStop = false;

    public BasicDataDownloadTool(Context c, SyncMessageDistribution.OnSyncMessageReceivedListener l) {
        mContext = c;
        mUserAccount = MySPUtilsName.getSP("userAccount", "");
        mUserId = MySPUtilsName.getSP("userId", "");
        xmlParseTool = new XMLParseTool();
        contentResolver = mContext.getContentResolver();
        // Keeps a typed reference so messages can be posted with runOnUiThread; other contexts
        // cannot run UI work.
        if (c instanceof Activity) {
            activity = (Activity) c;
        } else {
            activity = null;
        }
        listener = l;
    }

    /**
     * Checks the login through PublicFunctions.doLogin and then reloads projects. It returns true
     * only when the login error code is empty, the stored user id is present and loadProjects does
     * not throw. loadProjects reports its own failures by returning false, and that result is not
     * read here.
     */
    public boolean updateUsers() {
        // Default message code. It is also what an error code of -1 leaves in place, so -1 posts
        // the same message as a missing user id.
        int cmd = 53;
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(48, "0%", null, listener));
        }
        UserActionLog.out("XMHC", "Sync", "开始：登陆校验");
        // Stays empty if doLogin throws. An empty code skips the error switch, so in that case
        // flow goes on to the user id check as if the login had passed.
        String strResult = "";
        String pwd = MySPUtilsName.getSP("password", "");
        QpiUser user = new QpiUser();
        String username = mUserAccount;
        try {
            // 判断登陆是否通过不判断可登陆保留时间
            strResult = PublicFunctions.doLogin(mContext, username, null, user).getErrorCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any non-empty code ends the sync with false; the switch only picks which message to
        // post. For example "4" posts 69, "-1" keeps 53, and an unlisted code such as "2" maps to
        // -1, so nothing is posted but false is still returned.
        if (!PublicFunctions.isStringNullOrEmpty(strResult)) {
            int errorCode = StringUtils.parseInt(strResult);
            switch (errorCode) {
                case -1:
                    break;
                case 3:
                    cmd = 404;
                    break;
                case 4:
                    cmd = 69;
                    break;
                case 5:
                    cmd = 68;
                    break;
                case 7:
                    cmd = 129;
                    break;
                case 75:
                    cmd = 75;
                    break;
                default:
                    cmd = -1;
                    break;
            }
            if (activity != null && cmd != -1) {
                activity.runOnUiThread(new SyncMessageDistribution(cmd, null, null, listener));
            }
            return false;
        }
        // The user id must come from preferences; without it no row could be scoped, so the sync
        // stops before any download.
        if (PublicFunctions.isStringNullOrEmpty(mUserId)) {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(53,
                        null, null, listener));
            }
            return false;
        }

        // loadProjects runs only after a clean login check, and only an exception escaping it
        // reaches the catch below.
        try {
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(48, "100%", null, listener));
            }
            loadProjects();
            UserActionLog.out("XMHC", "Sync", "结束：登陆校验");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null) {
                activity.runOnUiThread(new SyncMessageDistribution(53, null, null, listener));
            }
        }
        return false;
    }

    /**
     * Posts the user id with type "1" and keeps the text of the "data" array only when status is
     * "200". On any other status, an empty body or an exception, permission stays empty. Even then
     * it is saved, the application's button permissions are rebuilt from it and the refresh
     * broadcast is sent, so a failed request replaces earlier permissions with an empty string.
     */
    public String getPermission(String userid) {
        String permission = "";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("type", "1");
        try {
            String permissionData = HttpUtil.getUrlDataByJsonResult(QPIConstants.GET_USER_PERMISSION, params);
            NetWorkLogUtil.logE("登录权限获取", permissionData);
            if (!PublicFunctions.isStringNullOrEmpty(permissionData)) {
                JSONObject jsonObject = new JSONObject(permissionData);
                if ("200".equals(jsonObject.optString("status"))) { // 成功
                    permission = jsonObject.optJSONArray("data").toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MySPUtilsName.saveSP("permission_crm", permission);
        QPIApplication.initTaskButtonPermission(permission);
        QPIApplication.initTaskButtonPermissionMap();
        mContext.sendBroadcast(new Intent("torbetro.yongsheng.com.refresh_permission"));
        return permission;
    }

    /**
     * Rebuilds the current user's colleague rows from the server, keeping each colleague's locally
     * saved historyTime. Returns false on network, parse or batch errors, and true when the batch
     * succeeds, when no stream came back, or when stopped.
     */
    public boolean loadColleagueInfo() {
        // 同事关系表
        Map<String, String> downHistoryMap = new HashMap<>();
        UserActionLog.out("XMHC", "Sync", "开始：获取同事关系表");
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(139, null, null, listener));
        }
        // Reads historyTime values before the table is cleared so they can be copied onto the new
        // rows. The IS NOT NULL filter means getString(1) is never null in the loop.
        String whereHistory = " userId = '" + mUserId + "' AND "
                + "historyTime" + " IS NOT NULL";
        String[] historyCarlumns = new String[]{
                "userAccount",
                "historyTime"
        };
        Cursor cursor = contentResolver.query(QPIPhoneProvider.COLLEAGUE_URI, historyCarlumns,
                whereHistory, null, null);
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String downHistroy = cursor.getString(1);
                // A value of "0" is not carried over, so a re-inserted colleague that had "0" gets
                // no historyTime column at all.
                if (!downHistroy.equals("0")) {
                    downHistoryMap.put(cursor.getString(0), cursor.getString(1));
                }
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        String url = "https://server.example/mkf/sync_SyncDailyTask_getRelationUsersTI.do"
                + "?userAccount=" + mUserAccount;
        InputStream is;
        List<QpiColleague> list = null;

        // Any of these failures returns false before an operation is built, so the local table is
        // left as it was.
        try {
            is = HttpUtil.getUrlData(url);
            if (is != null) {
                list = xmlParseTool.getQpiColleagueList(is);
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
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return false;
        }
        // A null list means HttpUtil gave no stream; the method reports success and touches
        // nothing.
        if (list == null) {
            return true;
        }
        // The delete is the first operation of the batch. A parsed but empty list therefore still
        // clears every colleague row of this user.
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newDelete(QPIPhoneProvider.COLLEAGUE_URI)
                .withSelection("userId" + "=?", new String[]{mUserId}).build());
        for (QpiColleague qpiColleague : list) {
            // Returning before applyBatch means nothing is deleted or inserted. True is returned
            // so the stop does not look like an error.
            if (shouldStop) {
                operations.clear();
                return true;
            }
            ContentValues colleagueCv = new ContentValues();
            colleagueCv.put("userAccount",
                    qpiColleague.getUserAccount());
            // Account names are the join key with the saved history, so duplicates in the response
            // all receive the same historyTime.
            if (downHistoryMap.containsKey(qpiColleague.getUserAccount())) {
                colleagueCv.put("historyTime",
                        downHistoryMap.get(qpiColleague.getUserAccount()));
            }
            colleagueCv.put("userName",
                    qpiColleague.getUserName());
            colleagueCv.put("userId", mUserId);
            colleagueCv.put("colleagueUserId", qpiColleague.getUserid());
            colleagueCv.put("relationship", qpiColleague.getRelationship());
            colleagueCv.put("projectName", qpiColleague.getProjectName());
            colleagueCv.put("projectId", qpiColleague.getProjectId());
            operations.add(ContentProviderOperation
                    .newInsert(QPIPhoneProvider.COLLEAGUE_URI).withValues(colleagueCv)
                    .build());
        }
        // The authority string must match the provider's; all loaders here pass the same value. If
        // one operation fails, the batch call throws OperationApplicationException and false is
        // returned.
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone",
                    operations);
            UserActionLog.out("XMHC", "Sync", "结束：获取同事关系表");
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Pages through the server's area list for this user, sending the stored version and a start
     * index. Each non-empty page's first item supplies the next start index, the new version and
     * whether more pages follow. All pages go into one batch, and the version is saved only after
     * that batch succeeds.
     */
    public void loadRegionFromServer() {
        UserActionLog.out("XMHC", "Sync", "开始：下载区域");
        // Start index of the first page. Later pages use the endIndex from the first item of the
        // previous page; for example, a first page whose item reports endIndex 51 and hasNext true
        // leads to a second request with startIndex 51.
        int currentIndex = 1;
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(94, null, null, listener));
        }
        boolean hasNext = true;
        String url = "https://server.example/mkf/sync_SyncDailyTask_getAreaListTI.do"
                + "?userId=" + mUserId;
        InputStream is = null;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // Version key built per user, so two accounts on one device keep separate area versions.
        String areaVersion = QPIDataUtil.loadVersion("areaVersion"
                + mUserId, contentResolver);
        do {
            // Stopping drops the collected operations and returns without saving the version, so
            // the next run starts again from the old version.
            if (shouldStop) {
                operations.removeAll(operations);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("version", areaVersion);
            params.put("startIndex", String.valueOf(currentIndex));
            ArrayList<QPIArea> list = null;
            // Any failure on any page returns at once. Operations from earlier pages are dropped
            // and the version is not saved.
            try {
                is = HttpUtil.submitToServer(url, params);
                list = xmlParseTool.getAreaFromInputStream(is);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                return;
            }

            // Cleared before each page so that a null or empty page ends the loop even if an
            // earlier page said more would follow.
            hasNext = false;
            if (list != null && list.size() > 0) {
                // The user's old areas are deleted only once, ahead of the first page's inserts.
                // If the first page is empty, no delete is queued and the local areas stay.
                if (1 == currentIndex) {
                    operations.add(ContentProviderOperation
                            .newDelete(QPIPhoneProvider.AREA_URI)
                            .withSelection("userId" + "=?", new String[]{mUserId})
                            .build());
                }
                QPIArea qpiArea = list.get(0);
                currentIndex = qpiArea.getEndIndex();
                areaVersion = qpiArea.getVersion();
                hasNext = qpiArea.isHasNext();
                for (QPIArea area : list) {
                    ContentValues areaCv = new ContentValues();
                    areaCv.put("areaId", area.getAreaId());
                    areaCv.put("areaName", area.getAreaName());
                    areaCv.put("areaCode", area.getAreaCode());
                    // New areas start as not authorized; loadAuthorizedProject sets them later
                    // through areaId.
                    areaCv.put("doAuthorize", DO_NOT_AUTHORIZED);
                    areaCv.put("userId", mUserId);
                    operations.add(ContentProviderOperation.newInsert(
                            QPIPhoneProvider.AREA_URI).withValues(areaCv)
                            .build());
                }
            }
        } while (hasNext);
        // The version moves forward only when the batch is applied; if applyBatch throws, the same
        // version is sent again next time.
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
            QPIDataUtil.updateVersion("areaVersion" + mUserId,
                    areaVersion, contentResolver);
            UserActionLog.out("XMHC", "Sync", "结束：下载区域");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the user's projects as JSON and replaces every local project row of this user in
     * one batch. Returns false if the request, JSON parsing or batch fails, with the table
     * unchanged in each case.
     */
    public boolean loadProjects() {
        UserActionLog.out("XMHC", "Sync", "开始：下载项目");
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(140, null, null, listener));
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        List<Project> list = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("staffId", mUserId);

        try {
            // A response without a "data" array makes optJSONArray return null. The length call
            // then throws, and the catch below returns false.
            String projectData = HttpUtil.getUrlDataByJsonResult("https://server.example/base/crmStaff/getProjectListByStaffId", params);
            NetWorkLogUtil.logE("下载项目返回的数据",projectData);
            if (!PublicFunctions.isStringNullOrEmpty(projectData)) {
                JSONObject jsonObject = new JSONObject(projectData);
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dataInfo = jsonArray.getJSONObject(i);
                    Project qpiProject = new Project();
                    qpiProject.setProjectId(dataInfo.optString("projectId"));
                    qpiProject.setProjectName(dataInfo.optString("projectName"));
                    qpiProject.setOrgCode(dataInfo.optString("orgCode"));
                    qpiProject.setOrgdepId(dataInfo.optString("orgdepId"));
                    qpiProject.setArmProjectId(dataInfo.optString("armProjectId"));
                    qpiProject.setOrgnofullpath(dataInfo.optString("orgnofullpath"));
                    qpiProject.setOrgnamefullpath(dataInfo.optString("orgnamefullpath"));
                    qpiProject.setProjectProperty(dataInfo.optString("projectProperty"));
                    list.add(qpiProject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Queued even when the list is empty, so an empty "data" array removes every project of
        // this user.
        operations.add(ContentProviderOperation
                .newDelete(QPIPhoneProvider.PROJECT_TABLE_URI)
                .withSelection("userId" + "=?", new String[]{mUserId})
                .build());
        // Project ids already inserted in this batch. A repeated id becomes an update of the row
        // inserted earlier, so each id keeps a single row holding the values of its last
        // occurrence; for ids A, B, A the batch runs insert A, insert B, update A.
        List<String> projectIdsBack = new ArrayList<>();
        if (list.size() > 0) {
            for (Project proj : list) {
                ContentValues projectCv = new ContentValues();
                projectCv.put("projectName", proj.getProjectName());
                projectCv.put("projectId", proj.getProjectId());
                // Beacon address, area, code, area id, center point, rail points and company id
                // are not set by the JSON parsing above, so these columns get whatever Project
                // returns when those fields were never set.
                projectCv.put("projectBeaconAddress", proj
                        .getBeaconAddress());
                projectCv.put("projectProperty",
                        proj.getProjectProperty());
                projectCv.put("projectArea", proj.getProjectArea());
                projectCv.put("projectCode", proj.getProjectCode());
                projectCv.put("projectAreaId", proj.getAreaId());
                projectCv.put("userId", mUserId);
                // Every project starts as not authorized; loadAuthorizedProject sets it
                // afterwards.
                projectCv.put("doAuthorize", DO_NOT_AUTHORIZED);
                projectCv.put("projectCenterPoint", proj.getProjectCenterPoint());
                projectCv.put("projectRailPoints", proj.getProjectRailPoints());
                projectCv.put("companyId", proj.getCompanyId());
                projectCv.put("orgCode", proj.getOrgCode());
                projectCv.put("orgdepId", proj.getOrgdepId());
                projectCv.put("armProjectId", proj.getArmProjectId());
                projectCv.put("orgnamefullpath", proj.getOrgnamefullpath());
                projectCv.put("orgnofullpath", proj.getOrgnofullpath());

                if (projectIdsBack.contains(proj.getProjectId())) {
                    String where = "userId" + "=?"
                            + " AND " + "projectId" + "=?";
                    operations.add(ContentProviderOperation
                            .newUpdate(QPIPhoneProvider.PROJECT_TABLE_URI)
                            .withValues(projectCv)
                            .withSelection(where, new String[]{mUserId, proj.getProjectId()})
                            .build());
                } else {
                    projectIdsBack.add(proj.getProjectId());
                    operations.add(ContentProviderOperation.newInsert(
                            QPIPhoneProvider.PROJECT_TABLE_URI).withValues(
                            projectCv).build());
                }
            }
        }
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone", operations);
            UserActionLog.out("XMHC", "Sync", "结束：下载项目");
            NetWorkLogUtil.logE("结束：下载项目");
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        } catch (OperationApplicationException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 获取认证项目
    private void loadAuthorizedProject() {
        // Reads authorization changes since the version stored under key "13", page by page. Each
        // change updates both the matching project row and the area row named by its areaId. All
        // updates go into one batch, followed by the version update and a 100% progress message.
        UserActionLog.out("XMHC", "Sync", "开始：更新认证项目");
        String version = QPIDataUtil.loadVersion("13", contentResolver);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        boolean hasNextRecord = true;
        InputStream is = null;
        if (activity != null) {
            activity
                    .runOnUiThread(new SyncMessageDistribution(
                            97, "0%", null, listener));
        }
        do {
            ArrayList<Project> list = null;
            String url = "https://server.example/mkf/sync_SyncBasicData_getAuthProjectTI.do"+"?userId="
                    + mUserId + "&version=" + version;
            // A failed request or parse leaves list null, which ends the loop. Unlike the region
            // loader, updates gathered from earlier pages are still applied, and the version they
            // reached is still saved.
            try {
                is = HttpUtil.getUrlData(url);
                if (is != null) {
                    list = xmlParseTool
                            .getAuthorizedProjects(is);
                    is.close();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == list || list.size() == 0) {
                hasNextRecord = false;
            } else {
                // The first item's version becomes the version for the next request. For example,
                // stored v0 gives a first response whose items carry v1; the next request asks
                // from v1, and the loop ends when the server returns an empty list.
                version = list.get(0).getVersion();
                for (Project project : list) {
                    String pId = project.getProjectId();
                    String op = project.getOperateBehavior();
                    String areaId = project.getAreaId();
                    ContentValues cv = null;
                    // Behaviors "a" and "u" grant, "d" revokes, and any other value adds no
                    // operation.
                    if ("a".equals(op) || "u".equals(op)) {
                        cv = new ContentValues();
                        cv.put("doAuthorize",
                                DO_AUTHORIZED);
                    } else if ("d".equals(op)) {
                        cv = new ContentValues();
                        cv.put("doAuthorize",
                                DO_NOT_AUTHORIZED);
                    }
                    if (cv != null) {
                        operations
                                .add(ContentProviderOperation
                                        .newUpdate(
                                                QPIPhoneProvider.PROJECT_TABLE_URI)
                                        .withValues(cv)
                                        .withSelection(
                                                "userId"
                                                        + "= ?"
                                                        + " AND "
                                                        + "projectId"
                                                        + "= ? ",
                                                new String[]{mUserId, String.valueOf(pId)}).build());
                        // The same values are written to the area, so an area's flag ends up
                        // matching the last change seen for any project in it.
                        operations
                                .add(ContentProviderOperation
                                        .newUpdate(QPIPhoneProvider.AREA_URI)
                                        .withValues(cv)
                                        .withSelection("userId" + "=?"
                                                + " AND "
                                                + "areaId" + "= ?",
                                                new String[]{mUserId, String.valueOf(areaId)}).build());
                    }
                }
            }
        } while (hasNextRecord);

        // Updates whose rows do not exist locally match nothing and do not fail the batch.
        try {
            contentResolver.applyBatch("torbetro.yongsheng.com.provider.qpiprovider.phone",
                    operations);
            QPIDataUtil.updateVersion("13", version,
                    contentResolver);
            UserActionLog.out("XMHC", "Sync", "结束：下载区域");
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
        // Posted even when applyBatch threw, so 100% only means the loop has finished.
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(97, "100%", null,
                    listener));
        }
    }

    /**
     * Compares the installed version with the server's, downloads the new package when allowed,
     * and reports every outcome through sendCheckVersionBroadcast. It returns the saved file path
     * only after a full download; every other path returns null.
     */
    public String checkSystemVersion(boolean NetFlag) {
        String filePath = null;
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    50, null, null, listener));
        }
        UserActionLog.out("XMHC", "Sync", "开始：检测版本");
        int currentVersion = PublicFunction.getCurrentVersion(mContext);
        // Falls back to the installed version when no server version was ever saved, so a first
        // offline check ends in the "equal" branch.
        int storedVersion = PublicFunction.getPrefInt(mContext, "system_version_on_service",
                currentVersion);

        String result = null;
        ParseTool parseTool = new ParseTool();
        try {
            result = parseTool.getUrlDataOfGet(
                    "https://server.example/filemanager/ProductVersionServlet?method=selectVersionInfo",
                    false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result means the version request failed. The else branch then decides from the
        // last server version saved in preferences.
        if (result != null) {
            Bundle appVersionBundle = parseTool
                    .getAndroidVersionAndApkUrl(result);
            int versionOnService = appVersionBundle.getInt("version");
            String androidUrl = appVersionBundle.getString("androidUrl");
            Log.i("", "服务器版本：" + versionOnService);
            Log.i("", "本地版本：" + currentVersion);
            // Saved before the comparison so a later offline check can still see that a newer
            // version exists.
            PublicFunction.setPrefInt(mContext,
                    "system_version_on_service", versionOnService);
            if (versionOnService > currentVersion) {
                PublicFunction.setPrefBoolean(mContext,
                        "has_new_version", true);
                // The checks run in order: no package address, no network, then mobile data
                // refused. Each sends its own broadcast and returns null before any download
                // starts.
                if (PublicFunctions.isStringNullOrEmpty(androidUrl)) {
                    PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
                    return null;
                } else if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    if (activity != null) {
                        activity.runOnUiThread(new SyncMessageDistribution(
                                33, null, null, listener));
                    }
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 1);
                    return null;
                } else if (!PublicFunctions.isWiFiConnected(mContext) && listener == null && !NetFlag) {
                    // 以上判断条件listener == null && !NetFlag为了在自动更新时判断，除来自检查更新的用户操作外，在wifi未连接时不允许下载
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 2);
                    return null;
                } else {
                    PublicFunctions.sendCheckVersionBroadcast(mContext, 3, 0);
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpGet httpGet = new HttpGet(androidUrl);
                    try {
                        HttpResponse httpResponse = httpClient.execute(httpGet);
                        if (httpResponse.getStatusLine().getStatusCode() == 200) {
                            HttpEntity httpEntity = httpResponse.getEntity();
                            FileOutputStream fileout = null;
                            // Content length is reported as a negative number when the server does
                            // not send it. The percent then comes out negative and is clamped to 0
                            // for the UI message; the broadcast value below is not clamped. With a
                            // total of 2048000 and 1024000 bytes read, both show 50.
                            float total = httpEntity.getContentLength();
                            InputStream in = httpEntity.getContent();
                            float count = 0;
                            if (in != null) {
                                File file = new File(QPIConstants.getFileDir());
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                File dir = new File(QPIConstants.FILE_DOWNLOAD_DIR);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                File apkfile = new File(QPIConstants.FILE_DOWNLOAD_DIR,
                                        "qpi_new_version.apk");
                                // An earlier package under the same fixed name is removed so the
                                // stream writes a new file.
                                if (apkfile.exists()) {
                                    apkfile.delete();
                                }
                                filePath = apkfile.getAbsolutePath();
                                Log.i("", "路径：" + apkfile.getAbsolutePath());
                                fileout = new FileOutputStream(apkfile);
                                byte[] buffer = new byte[1024];
                                int len;
                                while ((len = in.read(buffer)) != -1) {
                                    fileout.write(buffer, 0, len);
                                    count += len;
                                    if (activity != null) {
                                        int percent = (int) (count * 100f / total);
                                        if (percent < 0) {
                                            percent = 0;
                                        } else if (percent > 100) {
                                            percent = 100;
                                        }
                                        activity.runOnUiThread(new SyncMessageDistribution(
                                                121,
                                                percent + "%", filePath, listener));
                                    }
                                    PublicFunctions.sendCheckVersionBroadcast(mContext, 1, (int) (count * 100f / total));
                                }
                            }
                            fileout.flush();
                            if (fileout != null) {
                                fileout.close();
                            }
                            // filePath is set only when the stream opened. A finished file is
                            // opened with doOpenFile, and broadcast 2 reports completion before
                            // the path is returned.
                            if (filePath != null && !TextUtils.isEmpty(filePath)) {
                                PublicFunctions.doOpenFile(filePath, mContext);
                                PublicFunctions.sendCheckVersionBroadcast(mContext, 2, 0);
                                return filePath;
                            }
                        } else {
                            PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
                        }
                    } catch (Exception e) {
                        PublicFunctions.sendCheckVersionBroadcast(mContext, -1, 0);
                    }
                }
            } else {
                PublicFunctions.sendCheckVersionBroadcast(mContext, 0, 0);
            }
        } else {
            // Offline case. A saved server version newer than the installed one, with the package
            // already in the download folder, opens that file; for example saved 12, installed 10,
            // file present opens it. Equal versions send 0, and every other case, including a
            // missing file, sends 5.
            Log.i("", "本地记录版本：" + storedVersion);
            Log.i("", "本地版本：" + currentVersion);
            if (storedVersion > currentVersion
                    && PublicFunctions.fileIsExists(QPIConstants.FILE_DOWNLOAD_DIR,
                    "qpi_new_version.apk")) {
                PublicFunctions
                        .doOpenFile(QPIConstants.FILE_DOWNLOAD_DIR
                                + "qpi_new_version.apk", mContext);
                PublicFunctions.sendCheckVersionBroadcast(mContext, 4, 0);
            } else if (storedVersion == currentVersion) {
                PublicFunctions.sendCheckVersionBroadcast(mContext, 0, 0);
            } else {
                PublicFunctions.sendCheckVersionBroadcast(mContext, 5, 0);
            }
        }

        return null;

    }

    /**
     * Asks the server for the latest version by sending the installed one. If the reply does not
     * say "hasNotVersion" and gives a download address, it downloads the package under a
     * timestamped name, allowing one resumed retry. It returns the file path on success, otherwise
     * null.
     */
    public String updateSystemVersion() {
        if (activity != null) {
            activity.runOnUiThread(new SyncMessageDistribution(
                    50, null, null, listener));
        }
        UserActionLog.out("XMHC", "Sync", "开始：检测版本");
        String url = "https://server.example/mkf/sync_SyncDailyTask_getLatestVersionTI.do" + "?version=" + PublicFunction.getCurrentVersion(mContext);
        InputStream is;
        String result = "";
        String downloadUrl = "";
        try {
            is = HttpUtil.getUrlData(url);
            if (is != null) {
                XmlPullParserFactory factory = XmlPullParserFactory
                        .newInstance();
                XmlPullParser xmlPullParser = factory.newPullParser();
                xmlPullParser.setInput(is, "utf-8");
                int eventType = xmlPullParser.getEventType();
                // Walks the whole response; only the text of the "result" and "downloadURL"
                // elements is kept, and a later element of the same name overwrites an earlier
                // one.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if (xmlPullParser.getName().equals("result")) {
                                result = xmlPullParser.nextText();
                            } else if (xmlPullParser.getName().equals(
                                    "downloadURL")) {
                                downloadUrl = xmlPullParser.nextText();
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = xmlPullParser.next();
                }
                is.close();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // result stays empty when the request or parse failed. That is not "hasNotVersion", so
        // flow goes on and ends in null through the network check or the empty download address.
        if (result.equals("hasNotVersion")) {
            return null;
        } else {
            if (!PublicFunctions.isNetworkAvailable(mContext)) {
                if (activity != null) {
                    activity.runOnUiThread(new SyncMessageDistribution(
                            33, null, null, listener));
                }
                return null;
            }
            if (!TextUtils.isEmpty(downloadUrl)) {
                try {
                    String DownloadPath = QPIConstants.FILE_DOWNLOAD_DIR;
                    String filename = "";
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        // The file name is the current time in yyyyMMdd_HHmmss form followed by
                        // the address's suffix from its last '.', such as ".apk". An address
                        // without a '.' makes substring(-1) throw StringIndexOutOfBoundsException,
                        // which none of the catch clauses below handle.
                        SimpleDateFormat spf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String time = spf.format(new Date());
                        String iconName = downloadUrl.substring(downloadUrl
                                .lastIndexOf("."));// 获取下载地址中的文件后缀
                        filename = time + iconName;
                    }
                    // The existing download folder is handed to PublicFunctions.deleteFile and
                    // recreated with mkdirs if it is no longer a directory, so each download
                    // starts in a fresh folder.
                    File filetemp = new File(DownloadPath);
                    if (filetemp.isDirectory()) {// 判断文件夹是否存在
                        PublicFunctions.deleteFile(filetemp);
                    }
                    File file = new File(QPIConstants.FILE_DOWNLOAD_DIR);
                    if (!file.isDirectory()) {
                        file.mkdirs();
                    }
                    String filepath = QPIConstants.FILE_DOWNLOAD_DIR
                            + File.separator + filename;

                    File filess = new File(filepath);
                    // The timestamped name means the file is normally new; if it already exists,
                    // the download is skipped and the existing file is judged only by its length
                    // below.
                    if (!filess.exists()) {
                        // num counts failed attempts, so there are at most two tries. The first
                        // failure goes round again and the second deletes the file and nulls the
                        // path. Each try asks the server to start from the current file length, so
                        // the second try resumes a partial file.
                        int num = 0;
                        boolean flag = true;
                        while (flag) {
                            DownloadStream ds = HttpUtil
                                    .getUrlDataWithPoitn(downloadUrl, filess
                                            .length()
                                            + "");
                            // Empty size and start point mean the server gave no usable reply.
                            // That counts as a failed attempt without writing anything.
                            if (TextUtils.isEmpty(ds.getFilesize())
                                    && TextUtils.isEmpty(ds.getStartPoint())) {
                                if (num > 0) {
                                    filess.delete();
                                    filepath = null;
                                    flag = false;
                                    break;
                                }
                                num++;
                                continue;
                            }
                            InputStream bis = ds.getIs();
                            RandomAccessFile fos = new RandomAccessFile(
                                    filess, "rw");
                            byte[] buffer = new byte[1024];
                            int len = -1;
                            float total = 0;
                            try {
                                // If the size does not parse, total stays 0. count * 100 / 0 is
                                // then infinite, which the int cast turns into Integer.MAX_VALUE,
                                // so the UI shows 100%.
                                total = Float.valueOf(ds.getFilesize());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Writing starts at the offset the server reports, not at the local
                            // length, so the file's content depends on the server honouring the
                            // requested start point.
                            fos.seek(Long.valueOf(ds.getStartPoint()));
                            float count = 0;
                            while ((len = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                count += len;
                                if (activity != null) {
                                    int percent = (int) (count * 100f / total);
                                    if (percent < 0) {
                                        percent = 0;
                                    } else if (percent > 100) {
                                        percent = 100;
                                    }
                                    activity.runOnUiThread(new SyncMessageDistribution(
                                            121,
                                            percent + "%", filepath, listener));
                                }
                            }
                            bis.close();
                            fos.close();

                            long size = filess.length();
                            // The download is complete only when the reported size is non-zero and
                            // equals the file length. For example, 5242880 reported with 4000000
                            // written triggers one more try starting at byte 4000000.
                            if (ds.getFilesize().equals("0")
                                    || Long.valueOf(ds.getFilesize()).longValue() != size) {
                                if (num > 0) {
                                    filess.delete();
                                    filepath = null;
                                    flag = false;
                                    break;
                                }
                                num++;
                            } else {
                                flag = false;
                                break;
                            }
                        }
                    }
                    // A zero-length file left by a failed try is removed and treated as no
                    // download.
                    if (filess.exists()) {
                        if (filess.length() == 0) {
                            filess.delete();
                            filepath = null;
                        }
                    }

                    // The path is reported through message 51 and returned only when a non-empty
                    // file remains.
                    if (filepath != null && !TextUtils.isEmpty(filepath)) {
                        if (activity != null) {
                            activity.runOnUiThread(new SyncMessageDistribution(
                                    51,
                                    null, filepath, listener));
                        }
                        return filepath;
                    } else {
                        return null;
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            } else {
                return null;
            }

        }
    }

    /**
     * Fetches one patrol address record with a 5000 timeout and stores it locally if this user has
     * no row for that devicePartrolId yet. An existing row is left unchanged, and the server's
     * record is returned either way. Returns null when the response has no records or an
     * IOException occurs.
     */
    public EquipRouteAddrInfor loadRouteAddrInfoById(String addrId) {
        String url = "https://server.example/mkf/sync_SyncBasicData_downloadPartrolAddressInfoByIdTI.do";
        Map<String, String> params = new HashMap<>();
        params.put("devicePatrolId", addrId);
        InputStream is;
        try {
            is = HttpUtil.submitToServer(url, params,
                    5000);
            Log.i("url", url + "?devicePatrolId=" + addrId);
            EquipRouteAddrInfor data = null;
            ArrayList<EquipRouteAddrInfor> list = xmlParseTool
                    .getEquipRouteAddrFormServer(is);
            if (list != null && list.size() > 0) {
                data = list.get(0);
                ContentValues contentValues = new ContentValues();
                String devicePartrolId = data.getDevicePartrolId();
                String where = "devicePartrolId"
                        + "=? AND " + "userId"
                        + "=?";
                String[] args = new String[]{devicePartrolId, mUserId};
                Cursor cursor = contentResolver.query(
                        QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI,
                        null, where, args, null);
                // The row check uses the id from the response, not the id that was sent in the
                // request.
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        cursor.close();
                        return data;
                    } else {
                        cursor.close();
                    }
                }
                contentValues.put("userId",
                        mUserId);
                contentValues.put(
                        "devicePartrolId",
                        devicePartrolId);
                contentValues.put("userName",
                        data.getUserName());
                contentValues.put("submitTime",
                        data.getSubmitTime());
                contentValues.put(
                        "devicePartrolName",
                        data.getDevicePartrolName());
                contentValues.put(
                        "devicePatrolLocation",
                        data.getDevicePatrolLocation());
                contentValues.put(
                        "buildingDetailId",
                        data.getBuildingDetailId());
                contentValues.put("projectId",
                        data.getProjectId());
                contentResolver.insert(
                        QPIPhoneProvider.EQUIP_ROUTE_ADDR_INFOR_URI,
                        contentValues);
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches a single device with a 5000 timeout and returns the parsed result without storing
     * anything. An IOException returns null, and the stream is closed only after parsing.
     */
    public QPIDevice loadDeviceInfoById(String deviceId) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        QPIDevice qpiDevice = null;
        try {
            String devUrl = "https://server.example/mkf/sync_SyncDevice_getMaintainDeviceTI.do";
            Log.i("url",devUrl+"?deviceId="+deviceId);
            InputStream is = HttpUtil.submitToServer(devUrl,
                    params, 5000);
            qpiDevice = xmlParseTool.getDeviceInfoById(is);
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return qpiDevice;
    }

    // 获取签到数据
    public SignTrace loadSignInfo() {
        // Fetches the user's sign status and, only when the status is "1", writes the sign details
        // to the local sign table. An existing row keeps its isSuccess value, which is copied onto
        // the returned object. With no row, a new one is inserted with isSuccess 1. Any exception
        // returns the object as far as it was filled.
        String url = "https://server.example/mkf/sync_SyncDailyTask_getLandingSignStatuTI.do" + "?userId=" + mUserId;
        InputStream is;
        SignTrace signStatus = null;
        try {
            is = HttpUtil.getUrlData(url);
            if (is != null) {
                signStatus = xmlParseTool.getSignStatus(is);
                is.close();
            }
            if (signStatus == null) {
                return signStatus;
            }
            ContentValues values = new ContentValues();
            // Other statuses are returned as received, with no local write and isSuccess never set
            // here.
            if ("1".equals(signStatus.getStatu())) {
                values.put("signTime", signStatus.getSignTime());
                values.put("signAddress", signStatus.getSignAddress());
                values.put("signProjectId", signStatus.getProjectId());
                values.put("signProjectName", signStatus.getProjectName());
                values.put("coordinateX", signStatus.getCoordinateX());
                values.put("coordinateY", signStatus.getCoordinateY());
                try {
                    // A sign-in value that is not an integer leaves the column out, so an update
                    // keeps the stored value.
                    values.put("signIn", Integer.parseInt((signStatus.getSignIn())));
                } catch (NumberFormatException e) {
                }
            } else {
                return signStatus;
            }
            // Single quotes are doubled so the account can sit inside a SQL string literal.
            String where = "userAccount" + " = '" + mUserAccount.replace("'", "''") + "'";
            Cursor cursor = contentResolver.query(QPIPhoneProvider.SIGN_URI, null,
                    where, null, null);
            // isSuccess is read from the last matching row, but the update applies to every row of
            // this account.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToLast();
                int isSuccess = cursor.getInt(cursor
                        .getColumnIndex("isSuccess"));
                signStatus.setIsSuccess(isSuccess);
                contentResolver.update(QPIPhoneProvider.SIGN_URI, values, where,
                        null);
            } else {
                values.put("userAccount", mUserAccount);
                values.put("isSuccess", "1");
                signStatus.setIsSuccess(1);
                contentResolver.insert(QPIPhoneProvider.SIGN_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signStatus;
    }

    @Override
    public void syncStop() {
        // The flag is set before the parent's stop runs, so a loader checking it after this call
        // sees the stop.
        shouldStop = true;
        super.syncStop();
    }

    @Override
    public void syncStopAttach() {

    }


}
