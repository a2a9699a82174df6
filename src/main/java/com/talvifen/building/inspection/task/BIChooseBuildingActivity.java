/*
 * Lists the buildings that hold apartments in a building-inspection task and opens the room
 * chooser for the one tapped. initViews reads the task filters from the intent, sets the title and
 * starts LoadBuildTask. That task queries the content provider off the main thread and fills
 * mBuildList with one entry per building. onItemClick forwards the same filters plus the chosen
 * building to BIChooseRoomActivity, so both screens must agree on the extra keys.
 */
package com.talvifen.building.inspection.task;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * 检查期配置 选择楼栋
 * 
 */
public class BIChooseBuildingActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

	private BaseAdapter mBuildAdapter;
	private List<BIApartment> mBuildList;
	private ListView mBuildListView;

	private Context mContext;
	private String mUserId;
	private String taskId;
	private BITask task;
	private String problemCategory;
	private String houseTypeId;
	private String roomStatus;
	/**
	 * Chooses which message appears when the query finds nothing, and is passed on to the room
	 * chooser.
	 */
	private boolean isSearch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_building);
		initViews();
	}

	private void initViews() {
		mContext = this;
		mBuildList = new ArrayList<>();
		mUserId = MySPUtilsName.getSP("userId", "");
		
		Intent getData = getIntent();
		if (getData != null) {
			taskId = getData.getStringExtra("taskId");
			task = (BITask) getData.getSerializableExtra("task");
			problemCategory = getData.getStringExtra("PROBLEM_CATEGORY");
			houseTypeId = getData.getStringExtra("houseTypeId");
			roomStatus = getData.getStringExtra("roomStatus");
			isSearch = getData.getBooleanExtra("isSearch", false);
		}
		TextView tvTitle = findViewById(R.id.tvTitle);
		
		// With no task id the screen covers rooms across every task the user may see, so it uses a
		// generic title. Otherwise it shows the task name, if a task object was passed.
		if(PublicFunctions.isStringNullOrEmpty(taskId)){
			tvTitle.setText(R.string.room_list);
		} else {
			if(null!=task)
				tvTitle.setText(task.getTaskName());
		}
		
		mBuildListView = findViewById(R.id.firstList);
		mBuildAdapter = new BuildAdapter(mContext, mBuildList);
		mBuildListView.setAdapter(mBuildAdapter);
		mBuildListView.setOnItemClickListener(this);
		loadBuildData();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	public void onBtnRightClicked(View v) {
	}

	private void loadBuildData() {
		new LoadBuildTask().execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, BIChooseRoomActivity.class);
		intent.putExtra("PROBLEM_CATEGORY", problemCategory);
		intent.putExtra("taskId", taskId);
		intent.putExtra("task", task);
		intent.putExtra("houseTypeId", houseTypeId);
		intent.putExtra("roomStatus", roomStatus);
		intent.putExtra("building", mBuildList.get(position));
		intent.putExtra("isSearch", isSearch);
		startActivity(intent);
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	private class BuildAdapter extends BaseAdapter {
		private Context mContext;
		private List<BIApartment> mApartments;

		BuildAdapter(Context context, List<BIApartment> apartments) {
			mContext = context;
			mApartments = apartments;
		}

		@Override
		public int getCount() {
			return mApartments.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the apartment; onItemClick reads mBuildList directly
			// instead of using this value.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_tv, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			}
			BIApartment building = mApartments.get(position);
			TextView textView = convertView.findViewById(R.id.tv);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			// Building and unit names are joined with no separator, so "3" and "2" show as "32".
			textView.setText(building.getBuildingName()+building.getUnitName());
			return convertView;
		}

	}

	// 查询任务中的楼栋单元并填充列表
	private class LoadBuildTask extends AsyncTask<Void, Void, Void> {

		private List<BIApartment> mUnites;
		private String searchName;
		private String where;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			mUnites = new ArrayList<>();
			List<String> mUnitIds = new ArrayList<>();
			ContentResolver resolver = getContentResolver();
			List<String> whereArgs = new ArrayList<>();
			String where1 = "taskId=?";
			whereArgs.add(PublicFunctions.getDefaultIfEmpty(taskId));
			// Without a task id, the category is forced to "3" and task ids are collected from the
			// user's tasks in that category. This also changes the category that onItemClick
			// passes on. If no task is found, the task returns early and onPostExecute shows the
			// no-task or no-delivery message.
			if(PublicFunctions.isStringNullOrEmpty(taskId)) {	//taskId为空时，
				problemCategory = "3";	//获取 享受权限的任务id列表
				List<String> taskIds = new ArrayList<>();
				where = "userId=? AND biProblemCategory=?";
				where += ") GROUP BY (taskId";
				// The appended text closes the selection's parenthesis and opens one around the
				// group column. It yields one row per task only when the selection is placed
				// inside parentheses, as in WHERE (selection).
				Cursor taskCursor = resolver.query(QPIPhoneProvider.BI_TASK_URI, null, where,
						new String[] { mUserId, problemCategory }, null);
				if (taskCursor != null) {
					taskCursor.moveToPosition(-1);
					while (taskCursor.moveToNext()) {
						BITask t = new BITask();
						t.initWithCursor(taskCursor);
						taskIds.add(t.getTaskId());
					}
					taskCursor.close();
				}
				if(taskIds.size()==0){
					return null;
				}
				// where1 no longer holds the taskId=? placeholder, so its bound argument is
				// dropped to keep the arguments aligned with the remaining placeholders.
				where1 = "taskId IN ("+PublicFunctions.getDBFilterString(taskIds)+")";
				whereArgs.clear();
			}
			where = where1;
			// Each optional filter adds one placeholder and one argument in the same order,
			// keeping the two lists aligned.
			if(!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
				where += " AND houseTypeId=?";
				whereArgs.add(houseTypeId);
			}
			if(!PublicFunctions.isStringNullOrEmpty(roomStatus)) {
				where += " AND apartmentStatus=?";
				whereArgs.add(roomStatus);
			}
			if(!PublicFunctions.isStringNullOrEmpty(searchName)){
				// A dashed search matches building, floor and apartment name by position and skips
				// empty parts. "5-3-201" gives building like %5%, floor like %3% and name like
				// %201%, while "5--201" skips the floor. Text without a dash is matched against
				// the contact phone.
				if(searchName.contains("-")){
					String[] s = searchName.split("-");
					String search = "";
					for(int i=0; i<s.length; i++){
						String c = s[i];
						if(!PublicFunctions.isStringNullOrEmpty(c)){
							if(!PublicFunctions.isStringNullOrEmpty(search)){
								search += " AND ";
							}
							if(i==0){
								search += "biApartmentBuildingName like ?";
								whereArgs.add("%"+c+"%");
							} else if(i==1){
								search += "biApartmentFloorName like ?";
								whereArgs.add("%"+c+"%");
							} else if(i==2){
								search += "biApartmentName like ?";
								whereArgs.add("%"+c+"%");
								break;
							}
						}
					}
					if(!PublicFunctions.isStringNullOrEmpty(search)){
						where += " AND (";
						where += search;
						where += ")";
					}
				} else {
					where += " AND bi_apartment.contactPhone like ?";
					whereArgs.add("%"+searchName+"%");
				}
			}
			where += ") GROUP BY (biApartmentBuildingId";
			// Rows are grouped by building and ordered by building name, then unit name, both read
			// as integers, so "2" sorts before "10".
			Cursor cursorBuilding = resolver.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI,
					null, where,
					whereArgs.isEmpty() ? null : whereArgs.toArray(new String[0]),
					"CAST(biApartmentBuildingName as int) asc,CAST(biUnitName as int) asc");
			if (cursorBuilding != null) {
				cursorBuilding.moveToPosition(-1);
				while (cursorBuilding.moveToNext()) {
					BIApartment unit = new BIApartment();
					String buildingId = cursorBuilding.getString(cursorBuilding.getColumnIndex("biApartmentBuildingId"));
					String buildingName = cursorBuilding.getString(cursorBuilding.getColumnIndex("biApartmentBuildingName"));
					String unitId = cursorBuilding.getString(cursorBuilding.getColumnIndex("biUnitId"));
					String unitName = cursorBuilding.getString(cursorBuilding.getColumnIndex("biUnitName"));
					unit.setBuildingId(buildingId);
					unit.setBuildingName(buildingName);
					unit.setUnitId(unitId);
					unit.setUnitName(unitName);
					// Keeps only the first row per building id, so each building appears once even
					// if the grouping returns duplicates. That row's unit id and name are the ones
					// shown.
					if(mUnitIds.contains(buildingId)){
						continue;
					}
					mUnitIds.add(buildingId);
					mUnites.add(unit);
				}
				cursorBuilding.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An empty result leaves the current list untouched and only shows a message.
			if (mUnites != null && mUnites.size() != 0) {

				mBuildList.clear();
				mBuildList.addAll(mUnites);
				mBuildAdapter.notifyDataSetChanged();
			} else {
				if(isSearch)
					BIChooseBuildingActivity.this.showToast(getString(R.string.inspect_no_delivery));
				else
					BIChooseBuildingActivity.this.showToast(getString(R.string.inspect_no_task));
			}
		}
	}
}
