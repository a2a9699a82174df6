/*
 * Queries the signed-in user's projects as one row per projectId, sorted by name, and hands them
 * as Project objects to a callback. It runs either as an AsyncTask or synchronously through
 * loadProject. The user id is read once in the constructor, so a task built before a user switch
 * still queries the earlier user.
 */
package com.talvifen.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;

public class LoadProjectTask extends AsyncTask<Void, Void, String> {

	private OnLoadProject listener;
	private ArrayList<Project> projectList = null;
	private Context context;
	private String mUserId;
	
	public LoadProjectTask(Context context, OnLoadProject listener){
		this.context = context;
		this.listener = listener;
		this.mUserId = MySPUtilsName.getSP("userId", "");
	}
	
	/**
	 * Runs the query on the calling thread and blocks it, then calls the listener before
	 * returning.
	 */
	public void loadProject(){
		doInBackground();
		onPostExecute(null);
	}
	
	
	@Override
	protected String doInBackground(Void... params) {
		projectList = new ArrayList<Project>();
		ContentResolver cr = context.getContentResolver();
		String[] projection = null;
		String whereClause = "userId" + "= '" + mUserId + "' ";
		String mProjectsStrTemp = "";
		if(!PublicFunctions.isStringNullOrEmpty(mProjectsStrTemp)){
			whereClause += " AND " + "projectId" + " IN (" + mProjectsStrTemp + ")";
		}
		// The provider wraps the selection in parentheses, so this closes it before grouping
		whereClause += ") GROUP BY (" + "projectId";
		String sortOrder = "projectName" + " ASC ";
		// For user u1 the provider gets the selection "userId= 'u1' ) GROUP BY (projectId". After
		// the provider's own wrapping this reads (userId= 'u1' ) GROUP BY (projectId), so rows
		// sharing a projectId come back as one.
		Cursor cursor = cr.query(QPIPhoneProvider.PROJECT_TABLE_URI, projection, whereClause, null, sortOrder);
		if (cursor != null) {
			// Starting before the first row lets the moveToNext loop visit every row. An empty
			// cursor skips the loop.
			cursor.moveToPosition(-1);
			while (cursor.moveToNext()) {
				Project project = new Project();
				project.initWithCursor(cursor);
				projectList.add(project);
			}
			cursor.close();
		}
		return null;
	}
	
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// projectList is created at the start of doInBackground, so the listener gets an empty
		// list rather than null when nothing matches.
		listener.loadProject(projectList);
	}
	
	public interface OnLoadProject{
		void loadProject(ArrayList<Project> projectLists);
	}

}
