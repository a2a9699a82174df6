/*
 * Repairs locally stored task and task-detail rows for the signed-in user, whose id, account and
 * name the constructor reads once from MySPUtilsName. Every method works through the
 * ContentResolver on QPIPhoneProvider URIs and builds its selections as strings. Single quotes in
 * the account are doubled, so a'b is written as 'a''b'. The two reassignment repairs collect
 * matching serverTaskIds, give each task back to the current user, then call vRepairDetailIsFirst
 * to reset that task's details. vTransformProjectDraftToCompanyDraft creates a new task for each
 * matching draft detail through CompanyTempRecordSaveTask and points the detail at it.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 修复执行人id为空
 */
public class QPIRepaireDatabaseUtil {

    private Context mContext;
    private String mUserId = "";
    private String mUserAccount = "";
    private String mUserName = "";
    private ContentResolver contentResolver = null;

    public QPIRepaireDatabaseUtil(Context context) {
        mContext = context;
        contentResolver = context.getContentResolver();
        // Read once here, so a later change of signed-in user needs a new instance.
        mUserId = MySPUtilsName.getSP("userId", "");
        mUserAccount = MySPUtilsName.getSP("userAccount", "");
        mUserName = MySPUtilsName.getSP("userName", "");
    }

    /**
     * 将项目级草稿转为公司级草稿
     */
    public void vTransformProjectDraftToCompanyDraft() {
        Project project = new Project();
        // Looks up the project row whose projectId is the empty string. The Project keeps id ""
        // and takes that row's name if the row exists; otherwise its name stays unset.
        Cursor cursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, "projectId= '" + "" + "'", null, null);
        if (cursor != null) {
            project.setProjectId("");
            if (cursor.moveToFirst()) {
                project.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
            }
            cursor.close();
        }
        // Selects details owned and checked by the current user that have no serverTaskId and sync
        // '2'.
        String taskSelection = "userAccount='" + mUserAccount.replace("'", "''") + "' AND (serverTaskId IS NULL OR serverTaskId='') AND sync='" + 2 + "' AND checkerAccount ='" + mUserAccount.replace("'", "''") + "'";
        Cursor taskCursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null, taskSelection, null, null);
        if (taskCursor != null) {
            taskCursor.moveToFirst();
            while (!taskCursor.isAfterLast()) {
                String detailId = taskCursor.getString(taskCursor.getColumnIndex("serverTaskDetailId"));
                // A fresh task is created for every detail row, so three such details end up in
                // three separate tasks.
                String serverTaskId = CompanyTempRecordSaveTask(project, "");
                if (!PublicFunctions.isStringNullOrEmpty(serverTaskId)) {
                    ContentValues values = new ContentValues();
                    values.put("serverTaskId", serverTaskId);
                    contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values, "serverTaskDetailId='" + detailId + "'", null);
                }
                taskCursor.moveToNext();
            }
        }
    }

    /**
     * Inserts one task row for the current user and returns its new serverTaskId. Start and end
     * dates default to today as yyyy-MM-dd. They are replaced by the dates of the company task
     * whose id is companyId when that row exists. submitTime is now, as yyyy-MM-dd HH:mm:ss, and
     * the row is written with status "5", sync "4", taskFrom "2" and taskCompanyTaskId companyId.
     */
    private String CompanyTempRecordSaveTask(Project project, String companyId) {

        String taskId = PublicFunctions.getRandomUUID();
        ContentValues values = new ContentValues();
        values.put("serverTaskId", taskId);
        values.put("userAccount", mUserAccount);
        values.put("inspector", mUserName);
        values.put("originaluserAccount", mUserAccount);// 任务指派人
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String startDate = sDateFormat.format(curDate);
        String endDate = startDate;
        Cursor cursor = contentResolver.query(QPIPhoneProvider.COMPANY_TASK_URI, new String[]{"companyTaskStartDate", "companyTaskEndDate"},
                "companyTaskId='" + companyId + "'", null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                startDate = cursor.getString(cursor.getColumnIndex("companyTaskStartDate"));
                endDate = cursor.getString(cursor.getColumnIndex("companyTaskEndDate"));
            }
            cursor.close();
        }
        values.put("startTime", startDate);
        values.put("endTime", endDate);
        sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("submitTime", sDateFormat.format(curDate));
        values.put("project", project.getProjectName());
        values.put("projectId", project.getProjectId());
        values.put("status", String.valueOf(5));
        values.put("sync", "4");
        values.put("taskFrom", "2");
        values.put("taskCompanyTaskId", companyId);
        contentResolver.insert(QPIPhoneProvider.TASK_URI, values);
        return taskId;
    }

    /**
     * 修复报修任务被关联受检，但是关联受检执行人与报修任务执行人不是同一人
     */
    public void vRepairPatrolTaskUserAccount() {
        // Matches tasks whose originaluserAccount is the current user but which another user now
        // holds, with status '1' and taskInterval > 0. vRepairTaskUserAccount covers taskInterval
        // '0' with taskFrom '0'.
        ArrayList<String> taskIdList = new ArrayList<String>();
        String tempSelection = "originaluserAccount = '" + mUserAccount.replace("'", "''") + "' AND userAccount != '" + mUserAccount.replace("'", "''")
                + "' AND status = '1' AND taskInterval > 0";
        Cursor tempCursor = contentResolver.query(QPIPhoneProvider.TASK_URI,
                null, tempSelection, null, null);
        if (null != tempCursor) {
            tempCursor.moveToFirst();
            while (!tempCursor.isAfterLast()) {
                String tempTaskId = tempCursor.getString(tempCursor
                        .getColumnIndex("serverTaskId"));
                taskIdList.add(tempTaskId);
                tempCursor.moveToNext();
            }
            // Every id is read and the cursor is closed before any update, so the result set is
            // not walked while its rows are rewritten.
            tempCursor.close();
            
            // Each matched task returns to the current user with status 3 and sync "0".
            ContentValues values = new ContentValues();
            values.put("userAccount", mUserAccount);
            values.put("inspector", mUserName);
            values.put("status", 3);
            values.put("sync", "0");
            
            for (String tempId : taskIdList) {
                contentResolver.update(QPIPhoneProvider.TASK_URI, values,
                        "serverTaskId = '" + tempId + "'", null);
                vRepairDetailIsFirst(tempId);
            }
        }
    }

    /**
     * 修复报修任务被指派给其他执行人后执行人错误的情况
     */
    public void vRepairTaskUserAccount() {
        ArrayList<String> taskIdList = new ArrayList<String>();
        String tempSelection = "originaluserAccount = '" + mUserAccount.replace("'", "''") + "' AND userAccount != '" + mUserAccount.replace("'", "''")
                + "' AND status = '1' AND taskInterval = '0' AND taskFrom= '0'";
        Cursor tempCursor = contentResolver.query(QPIPhoneProvider.TASK_URI,
                null, tempSelection, null, null);
        if (null != tempCursor) {
            tempCursor.moveToFirst();
            while (!tempCursor.isAfterLast()) {
                String tempTaskId = tempCursor.getString(tempCursor
                        .getColumnIndex("serverTaskId"));
                taskIdList.add(tempTaskId);
                tempCursor.moveToNext();
            }
            tempCursor.close();
            
            ContentValues values = new ContentValues();
            values.put("userAccount", mUserAccount);
            values.put("inspector", mUserName);
            // Same values as the patrol repair; only the selection differs.
            values.put("sync", "0");
            values.put("status", 3);

            for (String tempId : taskIdList) {
                contentResolver.update(QPIPhoneProvider.TASK_URI, values,
                        "serverTaskId = '" + tempId + "'", null);
                vRepairDetailIsFirst(tempId);
            }
        }
    }
    
    /**
     * Sets taskDetailIsFirst and sync to "0" on every detail row of taskId. A task with no detail
     * rows changes nothing.
     */
    public void vRepairDetailIsFirst(String taskId) {
        ArrayList<String> detailId = new ArrayList<String>();
        Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DETAIL_URI, null,
                "serverTaskId ='" + taskId + "'", null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String tempTaskId = cursor.getString(cursor
                        .getColumnIndex("serverTaskDetailId"));
                detailId.add(tempTaskId);
                cursor.moveToNext();
            }
            cursor.close();
            
            ContentValues values = new ContentValues();
            values.put("taskDetailIsFirst", "0");
            values.put("sync", "0");

            for (String temp : detailId) {
                contentResolver.update(QPIPhoneProvider.TASK_DETAIL_URI, values,
                        "serverTaskDetailId = '" + temp + "'", null);
            }
        }
    }
    
    /**
     * 修复任务没有关联QPI的状态
     */
    public void vRepairTaskNotLinkQpi() {
        // Writes qpiId "37" on every status '2' task whose qpiId is empty or null. Tasks that
        // already have a qpiId keep it.
        ContentValues values = new ContentValues();
        values.put("qpiId", "37");
        contentResolver.update(QPIPhoneProvider.TASK_URI, values, "status='2' AND (qpiId='' OR qpiId IS NULL)", null);
    }
}
