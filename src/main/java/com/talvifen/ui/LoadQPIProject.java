/*
 * Loads the signed-in user's projects from the content provider and reports two lists: all
 * matching projects, and the subset that has a history time. init copies the user id, project id
 * and area from preferences. doInBackground reads the user's row for the current project id and
 * the comma-separated project ids, then builds a WHERE clause from the user or the area, an
 * optional restriction to those ids, an optional name filter and an optional area id. It then
 * queries the project table by name and fills both list fields. onPostExecute passes the two
 * fields to the listener, so each instance serves one run.
 */
package com.talvifen.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;

/**
 * 加载项目通用类
 */
public class LoadQPIProject extends QPIAsyncTask<Void, Cursor> {

    private String mUserId = null;
    private String mProjectId = null;
    /**
     * Comma-separated project ids from the user's row, read only when the user filter is on.
     */
    private String mProjectIds = null;
    private Context mContext = null;
    private ProjectLoaderListener listener = null;
    private ArrayList<Project> projects = null;
    /**
     * Projects that have a history time, in name order; these are the same Project objects that
     * are in projects.
     */
    private ArrayList<Project> commonPorjects = null;
    /**
     * Ids already added, used to skip duplicate rows.
     */
    ArrayList<String> projectIds = null;
    private boolean shouldFilterByArea = false;
    private boolean shouldFilterByUser = false;
    private String mArea = null;
    private String projectNameFilter = null;
    private String mAreaId = null;
    private boolean mAuthorize = false;

    /**
     * Receives the full list and the history subset together.
     */
    public interface ProjectLoaderListener {
        void onProjectLoaded(ArrayList<Project> projectList, ArrayList<Project> commonProjectList);
    }

    public LoadQPIProject(Context c, ProjectLoaderListener l, String projectNameFilter, String areaId) {
        super();
        init(c, l, false, projectNameFilter, areaId, false);
    }

    public LoadQPIProject(Context c, ProjectLoaderListener l, String projectNameFilter, String areaId, boolean mAuthorize) {
        super();
        init(c, l, false, projectNameFilter, areaId, false);
        this.mAuthorize = mAuthorize;
    }

    public LoadQPIProject(Context c, ProjectLoaderListener l, boolean shouldFilterByArea) {
        super();
        init(c, l, shouldFilterByArea, null, null, false);
    }

    public LoadQPIProject(Context c, ProjectLoaderListener l, boolean shouldFilterByArea, String projectNameFilter) {
        super();
        init(c, l, shouldFilterByArea, projectNameFilter, null, false);
    }

    /**
     * filterCurrentUserProjects restricts results to the ids stored on the user's row, on top of
     * the user or area condition.
     */
    public LoadQPIProject(Context c, ProjectLoaderListener l, boolean shouldFilterByArea, boolean filterCurrentUserProjects) {
        super();
        init(c, l, shouldFilterByArea, null, null, filterCurrentUserProjects);
    }

    /**
     * Preference values are read when the task is constructed; missing ones become empty strings.
     */
    private void init(Context c, ProjectLoaderListener l, boolean shouldFilterByArea, String projectNameFilter, String areaId, boolean filterByUser) {
        mContext = c;
        listener = l;
        mUserId = MySPUtilsName.getSP("userId", "");
        mProjectId = MySPUtilsName.getSP("projectId", "");
        mArea = MySPUtilsName.getSP("area", "");
        projects = new ArrayList();
        projectIds = new ArrayList();
        commonPorjects = new ArrayList<>();
        this.shouldFilterByArea = shouldFilterByArea;
        this.shouldFilterByUser = filterByUser;
        this.projectNameFilter = projectNameFilter;
        this.mAreaId = areaId;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        ContentResolver contentResolver = mContext.getContentResolver();
        // Only the first matching user row is read; if none exists, the preference project id
        // stays and mProjectIds stays null, so the user filter below is skipped.
        Cursor cursor = contentResolver.query(QPIPhoneProvider.USERS_URI, new String[]{"projectId", "projectIds"}, "userId='" + mUserId + "'", null, null);
        //当前登录人ID对应的projectID
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                mProjectId = cursor.getString(cursor.getColumnIndex("projectId"));
                mProjectIds = cursor.getString(cursor.getColumnIndex("projectIds"));
            }
            cursor.close();
        }

        //当前登录人ID对应的projectName，可以有多个项目
        String selection = "userId= '" + mUserId + "' ";
        //区域用户 的 特殊处理
        if (!PublicFunctions.isStringNullOrEmpty(mArea) && shouldFilterByArea) {
            selection = "projectArea='" + mArea + "'";
        }
        // Example: projectIds p1,,p2 skips the empty piece and builds (projectId='p1' OR
        // projectId='p2'), which is joined with AND to the user or area condition.
        if (shouldFilterByUser && !PublicFunctions.isStringNullOrEmpty(mProjectIds)) {
            String[] projectIdsArray = mProjectIds.split(",");
            String extraWhere = "";
            for (String projectID : projectIdsArray) {
                if (PublicFunctions.isStringNullOrEmpty(projectID)) {
                    continue;
                }
                if (PublicFunctions.isStringNullOrEmpty(extraWhere)) {
                    extraWhere = "projectId='" + projectID + "'";
                } else {
                    extraWhere += " OR projectId='" + projectID + "'";
                }
            }
            if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                selection = selection + " AND ";
            }
            selection = selection + "(" + extraWhere + ")";
        }

        // Example: the filter a'b appends AND projectName LIKE '%a''b%'.
        if (!PublicFunctions.isStringNullOrEmpty(projectNameFilter)) {
            if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                selection = selection + " AND ";
            }
            // Single quotes are doubled so the filter stays inside the SQL literal
            selection = selection + "projectName LIKE '%" + projectNameFilter.replace("'", "''") + "%' ";
        }

        // The area id is compared as a quoted string, for example AND projectAreaId = '7'.
        if (!PublicFunctions.isStringNullOrEmpty(mAreaId)) {
            if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                selection = selection + " AND ";
            }
            selection = selection + "projectAreaId = '" + mAreaId + "' ";
        }

        cursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, new String[]{"projectName", "projectId",
                        "projectBeaconAddress", "projectProperty", "projectCenterPoint",
                        "projectRailPoints", "historyTime"}, selection, null,
                "projectName ASC ");
        // When there are no rows and neither the name filter nor the area id is set, the query is
        // repeated with a null selection, returning every project with the same columns and order.
        if (cursor.getCount() <= 0 && PublicFunctions.isStringNullOrEmpty(projectNameFilter) && PublicFunctions.isStringNullOrEmpty(mAreaId)) {
            selection = null;
            if (!PublicFunctions.isStringNullOrEmpty(projectNameFilter)) {
                selection = "projectName LIKE '%" + projectNameFilter + "%' ";
            }
            cursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, new String[]{"projectName", "projectId",
                            "projectBeaconAddress", "projectProperty", "projectCenterPoint",
                            "projectRailPoints", "historyTime"}, selection, null,
                    "projectName ASC ");
        }

        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String projectName = cursor.getString(cursor.getColumnIndex("projectName"));
                String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                String beaconAddress = cursor.getString(cursor.getColumnIndex("projectBeaconAddress"));
                String projectProperty = cursor.getString(cursor.getColumnIndex("projectProperty"));
                String projectCenterPoint = cursor.getString(cursor.getColumnIndex("projectCenterPoint"));
                String projectRailPoints = cursor.getString(cursor.getColumnIndex("projectRailPoints"));
                String historyTime = cursor.getString(cursor.getColumnIndex("historyTime"));

                // Rows with an empty name or id are dropped, and only the first row for each id is
                // kept.
                if (!PublicFunctions.isStringNullOrEmpty(projectName) && !PublicFunctions.isStringNullOrEmpty(projectId) && !projectIds.contains(projectId)) {
                    Project project = new Project();
                    project.setProjectName(projectName);
                    project.setProjectId(projectId);
                    project.setBeaconAddress(beaconAddress);
                    project.setProjectProperty(projectProperty);
                    project.setProjectCenterPoint(projectCenterPoint);
                    project.setProjectRailPoints(projectRailPoints);
                    project.setHistoryTime(historyTime);
                    projectIds.add(projectId);

                    // The history list keeps cursor order and is not reordered for the current
                    // project.
                    if (!PublicFunctions.isStringNullOrEmpty(project.getHistoryTime())) {
                        commonPorjects.add(project);
                    }

                    // Example: rows A, B and C with B current give [B, A, C]; if B is the first
                    // row, appending it already puts it at index 0.
                    if (mProjectId != null && mProjectId.equals(projectId) && projects.size() > 0) {
                        projects.add(0, project);//当前选中的项目添加到第一个
                    } else {
                        projects.add(project);
                    }
                }
                cursor.moveToNext();
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        // Both result lists reach onPostExecute through fields, not through this return value.
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        // Both lists go to the listener together; with no listener the results are dropped.
        if (listener != null) {
            listener.onProjectLoaded(projects, commonPorjects);
        }
    }
}
