/*
 * Loads, on a background thread, the stored users other than the one signed in, most recent login
 * first, and hands them to a callback on the main thread. doInBackground fills the usersList field
 * and onPostExecute then passes it to the listener. The listener therefore gets null when the
 * query yields no cursor or no rows.
 */
package com.talvifen.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.ArrayList;

public class LoadLoginUsersTask extends AsyncTask<Void, Void, String> {
	
	private OnLoadLoginUsers listener;
	private Context context;
	private ArrayList<QpiUser> usersList = null;
	
	public LoadLoginUsersTask(Context context, OnLoadLoginUsers listener){
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// With the empty default id, the filter leaves out only rows whose userId is empty.
		String mCurrentUserId = MySPUtilsName.getSP("userId", "");
		String whereClause = "userId !='" + mCurrentUserId + "'";
		Cursor cursor = context.getContentResolver().query(QPIPhoneProvider.USERS_URI, null, whereClause, null, "lastLoginTime DESC");
		if (cursor!= null && cursor.getCount()>0) {
			cursor.moveToFirst();
			usersList = new ArrayList<QpiUser>();
			while(!cursor.isAfterLast()){
				// Each row is copied into a QpiUser with only its id, account and name set.
				QpiUser qpiUser = new QpiUser();
				qpiUser.setUserid(cursor.getString(cursor.getColumnIndex("userId")));
				qpiUser.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
				qpiUser.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				usersList.add(qpiUser);
				cursor.moveToNext();
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		listener.loadLoginUsers(usersList);
	}
	
	public interface OnLoadLoginUsers{
		
		void loadLoginUsers(ArrayList<QpiUser> users);
	}
}
