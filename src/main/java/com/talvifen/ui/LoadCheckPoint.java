/*
 * Loads the signed-in user's project list from the content provider and passes it to a listener
 * once the task completes. init copies the user id, project id and area from shared preferences.
 * doInBackground first takes the current project id from the user's own colleague row. It then
 * builds a WHERE clause from the user or the area, an optional name filter and an optional area
 * id, queries the project table by name, and fills the projects field with deduplicated entries,
 * putting the current project first. onPostExecute hands that field's list to the listener, so the
 * lists live on the instance and each task object serves one run.
 */
package com.talvifen.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;

public class LoadCheckPoint extends AsyncTask<Void, Void, Cursor> {

    private String mUserId = null;
    private String mProjectId = null;
    private Context mContext = null;
    private ProjectLoaderListener listener = null;
    /**
     * Result list for the listener, holding each project id at most once.
     */
    private ArrayList<Project> projects = null;
    /**
     * Ids already added to projects; a row whose id is listed here is skipped.
     */
    ArrayList<String> projectIds = null;
    /**
     * Has an effect only when the stored area is non-empty; it then replaces the user condition.
     */
    private boolean shouldFilterByArea = false;
    private String mArea = null;
    private String projectNameFilter = null;
    private String mAreaId = null;

    /**
     * Called once from onPostExecute with the loaded list.
     */
    public interface ProjectLoaderListener {
        void onProjectLoaded(ArrayList<Project> projectList);

    }

    /**
     * With this constructor, filtering by stored area is off; the name filter and area id are both
     * joined with AND.
     */
    public LoadCheckPoint(Context c, ProjectLoaderListener l, String projectNameFilter, String areaId) {
        super();
        init(c, l, false, projectNameFilter, areaId);
    }

    public LoadCheckPoint(Context c, ProjectLoaderListener l, boolean shouldFilterByArea) {
        super();
        init(c, l, shouldFilterByArea, null, null);
    }

    public LoadCheckPoint(Context c, ProjectLoaderListener l, boolean shouldFilterByArea, String projectNameFilter) {
        super();
        init(c, l, shouldFilterByArea, projectNameFilter, null);
    }


    /**
     * User id, project id and area are read from preferences when the task is constructed, not
     * when it runs; missing values become empty strings.
     */
    private void init(Context c, ProjectLoaderListener l, boolean shouldFilterByArea, String projectNameFilter, String areaId) {
        mContext = c;
        listener = l;
        mUserId = MySPUtilsName.getSP("userId", "");
        mProjectId = MySPUtilsName.getSP("projectId", "");
        mArea = MySPUtilsName.getSP("area", "");
        projects = new ArrayList();
        projectIds = new ArrayList();
        this.shouldFilterByArea = shouldFilterByArea;
        this.projectNameFilter = projectNameFilter;
        this.mAreaId = areaId;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        ContentResolver contentResolver = mContext.getContentResolver();

        // Only the first row where the user is their own colleague is read; if one exists its
        // project id replaces the preference value, otherwise the preference value stays.
        Cursor cursor = contentResolver.query(QPIPhoneProvider.COLLEAGUE_URI, new String[]{"projectId"}, "colleagueUserId='" + mUserId + "' and userId='" + mUserId + "'", null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                mProjectId = cursor.getString(cursor.getColumnIndex("projectId"));
            }
            cursor.close();
        }

        //区域用户 的 特殊处理
        String selection = "userId= '" + mUserId + "' ";

        // Example: with stored area north and shouldFilterByArea true, the clause becomes
        // projectArea='north' instead of userId= 'u1' , so the projects of the whole area are
        // listed rather than only the user's own.
        if (!PublicFunctions.isStringNullOrEmpty(mArea) && shouldFilterByArea) {
            selection = "projectArea='" + mArea + "'";
        }

        // Example: the name filter a'b appends AND projectName LIKE '%a''b%', which matches names
        // containing a'b anywhere.
        if (!PublicFunctions.isStringNullOrEmpty(projectNameFilter)) {
            if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                selection = selection + " AND ";
            }
            // Single quotes are doubled so the filter stays inside the SQL literal
            selection = selection + "projectName LIKE '%" + projectNameFilter.replace("'", "''") + "%' ";
        }

        // The area id is compared as a quoted string; for example 7 appends AND projectAreaId =
        // '7'.
        if (!PublicFunctions.isStringNullOrEmpty(mAreaId)) {
            if (!PublicFunctions.isStringNullOrEmpty(selection)) {
                selection = selection + " AND ";
            }
            selection = selection + "projectAreaId = '" + mAreaId + "' ";
        }

        // Sorting by name makes the list alphabetical, except for the current project, which is
        // moved to the front below.
        cursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, new String[]{"projectName", "projectId", "projectBeaconAddress", "projectProperty", "projectCenterPoint", "projectRailPoints"}, selection, null, "projectName ASC ");
        // When there are no rows and neither the name filter nor the area id is set, the query is
        // repeated with a null selection, which returns every project; with a filter set, an empty
        // result stays empty.
        if (cursor.getCount() <= 0 && PublicFunctions.isStringNullOrEmpty(projectNameFilter) && PublicFunctions.isStringNullOrEmpty(mAreaId)) {
            selection = null;
            if (!PublicFunctions.isStringNullOrEmpty(projectNameFilter)) {
                selection = "projectName LIKE '%" + projectNameFilter + "%' ";
            }
            cursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, new String[]{"projectName", "projectId", "projectBeaconAddress", "projectProperty", "projectCenterPoint", "projectRailPoints"}, selection, null, "projectName ASC ");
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

                // Rows with an empty name or id are dropped, and a repeated id keeps only its
                // first row.
                if (!PublicFunctions.isStringNullOrEmpty(projectName) && !PublicFunctions.isStringNullOrEmpty(projectId) && !projectIds.contains(projectId)) {
                    Project project = new Project();
                    project.setProjectName(projectName);
                    project.setProjectId(projectId);
                    project.setBeaconAddress(beaconAddress);
                    project.setProjectProperty(projectProperty);
                    project.setProjectCenterPoint(projectCenterPoint);
                    project.setProjectRailPoints(projectRailPoints);
                    projectIds.add(projectId);
                    // Example: rows A, B and C with B current give A, then B inserted at index 0,
                    // then C, so the list is [B, A, C]. If the current project is the first row,
                    // the list is still empty, so a plain append also puts it first.
                    if (mProjectId != null && mProjectId.equals(projectId) && projects.size() > 0) {
                        projects.add(0, project);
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

        selection = "userId='" + mUserId + "'";
        if (projectIds.size() > 0) {
            selection += " or projectId in (" + PublicFunctions.convertToString(projectIds, "\'") + ")";
        }

        // Results reach onPostExecute through the projects field rather than through this return
        // value.
        return null;
    }


    @Override
    protected void onPostExecute(Cursor cursor) {
        super.onPostExecute(cursor);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String projectName = cursor.getString(cursor.getColumnIndex("projectName"));
                String projectId = cursor.getString(cursor.getColumnIndex("projectId"));
                String beaconAddress = cursor.getString(cursor.getColumnIndex("projectBeaconAddress"));
                String projectCenterPoint = cursor.getString(cursor.getColumnIndex("projectCenterPoint"));
                String projectRailPoints = cursor.getString(cursor.getColumnIndex("projectRailPoints"));

                if (!PublicFunctions.isStringNullOrEmpty(projectName) && !PublicFunctions.isStringNullOrEmpty(projectId) && !projectIds.contains(projectId)) {
                    Project project = new Project();
                    project.setProjectName(projectName);
                    project.setProjectId(projectId);
                    project.setBeaconAddress(beaconAddress);
                    project.setProjectCenterPoint(projectCenterPoint);
                    project.setProjectRailPoints(projectRailPoints);
                    project.setProjectCode(cursor.getString(cursor.getColumnIndex("projectCode")));
                    String userId = cursor.getString(cursor.getColumnIndex("userId"));
                    projectIds.add(projectId);
                    if (mUserId.equals(userId)) {
                        projects.add(0, project);
                    } else {
                        projects.add(project);
                    }
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        // The listener receives the same list object built in doInBackground; with no listener the
        // results are dropped.
        if (listener != null) {
            listener.onProjectLoaded(projects);
        }
    }


}
