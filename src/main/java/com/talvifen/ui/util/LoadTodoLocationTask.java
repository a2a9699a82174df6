/*
 * Builds, off the UI thread, a per-location summary of the current user's open tasks. It queries
 * joined task and duty-location rows for this user with taskFrom '0', status '1', a close status
 * that is not '1' or is null, and sync not '3' or '4', ordered by endTime. Rows are grouped by
 * location name, and the count goes up once per row. A location listed with the "@06" suffix in
 * the row's own address list is left out, as is a row whose address list is null. onPostExecute
 * passes both collections to the listener whatever the Boolean result.
 */
package com.talvifen.ui.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.talvifen.model.DutyLocationBean;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.sp.MySPUtilsName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LoadTodoLocationTask extends AsyncTask<Void, Void, Boolean>{

	/**
	 * Both are keyed by location name, not id, so two ids with the same name share one entry; the
	 * set always mirrors the map's keys.
	 */
	protected Set<String> locationList = null;
	protected Map<String, DutyLocationBean> locationMap = null;

	private String mUserAccount = null, mUserId = null;
	private ContentResolver contentResolver = null;
	private Context mContext;
	private LoadVerificationTodoLocationListener listener;

	public LoadTodoLocationTask(Context context, LoadVerificationTodoLocationListener listener) {
		this.mContext = context;
		this.contentResolver = context.getContentResolver();
		this.mUserAccount = MySPUtilsName.getSP("userAccount", "");
		this.mUserId = MySPUtilsName.getSP("userId", "");
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Created before the query, so on a null or empty cursor the listener still receives empty
		// collections instead of null.
		locationList = new HashSet<>();
		locationMap = new HashMap<>();
		String selection = "qpi_duty_location.userId='"
				+ mUserId + "'" + " AND "
				+ "qpi_task.userAccount = '" + mUserAccount.replace("'", "''") + "' AND "
				+ "qpi_task.taskFrom='0' AND "
				+ "qpi_task.status = '" + String.valueOf(1) + "' AND "
				+ "(qpi_task.taskCloseStatus NOT IN ( '1' )"
				+ " OR qpi_task.taskCloseStatus IS NULL )" + " AND "
				+ "qpi_task.sync NOT IN ( '3',  '4' )";
		// Ascending endTime means the first row seen for a name, whose endTime is stored, is the
		// earliest in the provider's order.
		String sortOrder = "qpi_task.endTime asc";
		Cursor cursor = contentResolver.query(QPIPhoneProvider.TASK_DUTY_LOCATION_URI, null, selection, null, sortOrder);
		if (cursor == null) {
			return false;
		}
		if (cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			String dutyLocationId = cursor.getString(cursor.getColumnIndex("dutyLocationId"));
			String dutyLocationName = cursor.getString(cursor.getColumnIndex("dutyLocationName"));
			String endTime = cursor.getString(cursor.getColumnIndex("endTime"));
			String dutyLocationType = cursor.getString(cursor.getColumnIndex("taskDevicePatrAddrIds"));
			// A trailing comma makes the last entry matchable too: "L1@01,L2@06" becomes
			// "L1@01,L2@06,", and the id L2 then matches ",L2@06," and is skipped.
			if(dutyLocationType != null && !dutyLocationType.endsWith(",")) {
				dutyLocationType = dutyLocationType + ",";
			}
			// 点位-打卡-对应的点位，不显示
			if(dutyLocationType != null && !dutyLocationType.contains("," + dutyLocationId + "@06,")) {
				// The first row for a name creates a bean with count 1; each later row adds 1, so
				// three rows for "Gate A" give 3.
				if(!locationList.contains(dutyLocationName)) {
					DutyLocationBean dutyLocationBean = new DutyLocationBean();
					dutyLocationBean.setDutyLocationId(dutyLocationId);
					dutyLocationBean.setDutyLocationName(dutyLocationName);
					dutyLocationBean.setTaskQuantity(1);
					dutyLocationBean.setEndTime(endTime);
					locationList.add(dutyLocationName);
					locationMap.put(dutyLocationName, dutyLocationBean);
				} else {
					DutyLocationBean dutyLocationBean = locationMap.get(dutyLocationName);
					dutyLocationBean.setTaskQuantity(dutyLocationBean.getTaskQuantity() + 1);
					locationMap.put(dutyLocationName, dutyLocationBean);
				}
			}
			cursor.moveToNext();
		}
		cursor.close();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The listener is not null-checked and is called even when doInBackground returned false.
		listener.loadVerificationTodoLocationCallBack(locationList, locationMap);
	}

	public interface LoadVerificationTodoLocationListener {
		void loadVerificationTodoLocationCallBack(Set<String> locationList, Map<String, DutyLocationBean> locationMap);
	}
}
