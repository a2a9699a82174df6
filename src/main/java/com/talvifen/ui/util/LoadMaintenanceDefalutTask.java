/*
 * Runs six content-provider queries off the UI thread and gathers the defaults for a new
 * maintenance order into one Bundle. Each query keeps only its first row: a service, the
 * alphabetically first top-level category, the current user, the project name, and a matching user
 * row. The user's project comes from an active sign-in row when there is one, and from the user
 * row otherwise. That user and project then choose which user row is read last. onPostExecute
 * hands the Bundle to the callback on the UI thread.
 */
package com.talvifen.ui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.talvifen.model.Cate;
import com.talvifen.model.QpiUser;
import com.talvifen.model.Service;
import com.talvifen.model.User;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;

public class LoadMaintenanceDefalutTask extends AsyncTask<Void, Void, Bundle> {

	private OnMaintenanceDefalutCallBack mCallBack;
	private ContentResolver contentResolver;
	/**
	 * Read once in the constructor, so later preference changes don't reach a task that is already
	 * built; a missing preference becomes "", which then matches rows whose column is empty.
	 */
	private String mProjectId, mUserId, mUserAccount;

	public LoadMaintenanceDefalutTask(Context context, String projectId,
	                                  OnMaintenanceDefalutCallBack callBack) {
		super();
		contentResolver = context.getContentResolver();
		mProjectId = projectId;
		mCallBack = callBack;
		mUserId = MySPUtilsName.getSP("userId", "");
		mUserAccount = MySPUtilsName.getSP("userAccount", "");
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		Bundle bundle = new Bundle();
		//服务
		Cursor cursor = contentResolver.query(QPIPhoneProvider.SERVICE_URI, null, null, null, null);
		// The query has no sort order, so which service row comes first depends on the provider.
		if (cursor != null && cursor.moveToFirst()) {
			Service s = new Service();
			s.setServiceId(cursor.getString(cursor.getColumnIndex("serviceId")));
			s.setServiceName(cursor.getString(cursor.getColumnIndex("serviceName")));
			s.setServiceCode(cursor.getString(cursor.getColumnIndex("serviceCode")));
			bundle.putSerializable("service", s);
		}
		// Each cursor is closed before the variable is reused for the next query, so none is left
		// open.
		if (cursor != null && !cursor.isClosed()) cursor.close();

		//大类
		String selection = "qpi_cate.cateParentId"
				+ " = '" + "" + "'";
		// A parent id equal to the empty string selects top-level categories; sorting by cateName
		// ascending makes the chosen one the alphabetically first.
		cursor = contentResolver.query(QPIPhoneProvider.CATE_URI, null,
				selection, null, "cateName" + " asc ");
		if (cursor != null && cursor.moveToFirst()) {
			Cate cate = new Cate();
			cate.setCateId(cursor.getString(cursor.getColumnIndex("cateId")));
			cate.setCateName(cursor.getString(cursor.getColumnIndex("cateName")));
			cate.setCateParentId(cursor.getString(cursor.getColumnIndex("cateParentId")));
			bundle.putParcelable("cate", cate);
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();

		String usersSelection = "userId" + " = '" + mUserId + "'";
		Cursor usersCursor = contentResolver.query(QPIPhoneProvider.USERS_URI, null, usersSelection, null, null);
		//签到
		String qd_xzry = "userAccount = '" + mUserAccount.replace("'", "''") + "' and signIn = '1'";
		// Only the first row with signIn = '1' is used, and the sign-in cursor stays open until
		// the user row has been read below.
		Cursor qd_Cursor = contentResolver.query(QPIPhoneProvider.SIGN_URI, null, qd_xzry, null, null);
		String qd_projectId = null, qd_projectName = null;
		if (qd_Cursor != null && qd_Cursor.moveToFirst()) {
			qd_projectId = qd_Cursor.getString(qd_Cursor.getColumnIndex("signProjectId"));
			qd_projectName = qd_Cursor.getString(qd_Cursor.getColumnIndex("signProjectName"));
		}

		//用户
		QpiUser qpiUser = null;
		if (usersCursor != null && usersCursor.moveToFirst()) {
			qpiUser = new QpiUser();
			// The sign-in project wins when it is non-empty: sign-in P1 with user row P2 gives P1,
			// and a null or empty sign-in value falls back to P2.
			if (!PublicFunctions.isStringNullOrEmpty(qd_projectId)) {
				qpiUser.setProjectId(qd_projectId);
			} else {
				qpiUser.setProjectId(usersCursor.getString(usersCursor.getColumnIndex("projectId")));
			}
			if (!PublicFunctions.isStringNullOrEmpty(qd_projectName)) {
				qpiUser.setProjectName(qd_projectName);
			} else {
				qpiUser.setProjectName(usersCursor.getString(usersCursor.getColumnIndex("projectName")));
			}
			qpiUser.setDepartId(usersCursor.getString(usersCursor.getColumnIndex("departId")));
			qpiUser.setDepartName(usersCursor.getString(usersCursor.getColumnIndex("departName")));
			qpiUser.setConPhone(usersCursor.getString(usersCursor.getColumnIndex("conPhone")));
			qpiUser.setUserName(usersCursor.getString(usersCursor.getColumnIndex("userName")));
			qpiUser.setUserid(usersCursor.getString(usersCursor.getColumnIndex("userId")));
			// qpiUser stays null when no user row exists, so the "qpiUser" key is then absent and
			// the branches below see null.
			bundle.putSerializable("qpiUser", qpiUser);
		}

		if (usersCursor != null && !usersCursor.isClosed()) usersCursor.close();
		if (qd_Cursor != null && !qd_Cursor.isClosed()) qd_Cursor.close();

		String userSelection = null;
		// With an explicit project id its name is looked up and the user row is matched against
		// it; otherwise the user's own project is used.
		if (!PublicFunctions.isStringNullOrEmpty(mProjectId)) {
			//创建工单默认所属项目及项目负责人
			selection = "project_table.projectId"
					+ " = '" + mProjectId + "'";
			cursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null,
					selection, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				bundle.putString("projectName", cursor.getString(cursor.getColumnIndex(
						"projectName")));
			}
			if (cursor != null && !cursor.isClosed()) cursor.close();
			// When no user row was found, userId = '' is matched.
			userSelection = "projectId" + " = '" + mProjectId + "'" + "  AND "
					+ "userId" + " = '" + (qpiUser != null ?
					qpiUser.getUserid() :
					"") + "' ";
		} else {
			//创建工单默认所属项目负责人
			if (qpiUser != null && !PublicFunctions.isStringNullOrEmpty(qpiUser.getProjectId())) {
				// Reached only when the user has a project; otherwise userSelection stays null.
				userSelection = "projectId" + " = '" + qpiUser.getProjectId() + "'" + "  AND "
						+ "userId" + " = '" + qpiUser.getUserid() + "' ";
			}
		}

		//客户名称
		Cursor userCursor = contentResolver.query(QPIPhoneProvider.USER_URI, null, userSelection, null, null);
		// A null userSelection passes no filter to the provider, so the first row of the whole
		// user table is taken.
		if (userCursor != null && userCursor.moveToFirst()) {
			User user = new User();
			user.setUserid(userCursor.getString(userCursor.getColumnIndex("userId")));
			user.setUserName(userCursor.getString(userCursor.getColumnIndex("userName")));
			user.setUserType(userCursor.getString(userCursor.getColumnIndex("userType")));
			bundle.putSerializable("user", user);
		}
		if (userCursor != null && !userCursor.isClosed()) userCursor.close();

		return bundle;
	}

	@Override
	protected void onPostExecute(Bundle bundle) {
		super.onPostExecute(bundle);
		// doInBackground always returns a Bundle, so only a null callback skips delivery.
		if (bundle != null && mCallBack != null) {
			mCallBack.OnMaintenanceDefalutLoaded(bundle);
		}
	}

	public interface OnMaintenanceDefalutCallBack {
		void OnMaintenanceDefalutLoaded(Bundle bundle);
	}
}
