/*
 * Shows the current user's rooms that have inspection problems as a two-pane picker: buildings on
 * the left and, for the chosen entry, floors of room tiles on the right. LoadBuildTask reads the
 * user's tasks and their problems from the content provider, works out one status per room,
 * applies the status tab and the optional accountability unit filter, then fills the left list and
 * selects its first entry. That selection runs LoadRoomTask, which groups the matching rooms by
 * floor for RoomAdapter. Both tasks read mProblemApartmentIds, so room loading depends on a prior
 * building load having filled it. Returning from a room or from the unit search triggers a reload.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class BIProblemRoomFragment extends RxFragment implements OnItemClickListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * whether to reload buildings, rooms, or nothing.
	 */
	private static final int REQUEST_NEW_PROBLEM = 297;
	private static final int REQUEST_SELECT_UNIT = 809;
	private static final int REQUEST_OPERATE_PROBLEM = 2;

	/**
	 * When null or empty, task and problem queries get no category clause, so problems of every
	 * category are counted.
	 */
	private String mProblemCategory;

	private Context mContext;

	private ListView mBuildListView;
	private ListView mRoomListView;
	private BaseAdapter mBuildAdapter;
	private BaseAdapter mRoomAdapter;
	private PullToRefreshListView mPullToRefreshView;

	private View allView;
	private View unCheckView;
	private View unSolveView;
	private View solvingView;
	private View solvedView;
	private View mSelectedView;
	private View mSelectedIndexView;

	/**
	 * One entry per building, holding its building and unit ids and names; the same list object is
	 * shared with BuildAdapter, so it is refilled in place and never replaced.
	 */
	private List<BIApartment> mBuildList;
	/**
	 * One inner list per floor of the selected building entry, each holding that floor's rooms in
	 * display order; shared by reference with RoomAdapter.
	 */
	private List<List<BIApartment>> mRoomList;

	private String mUserId;
	private LinearLayout mRoomStatusIndexView;

	/**
	 * Index into mBuildList of the highlighted building; -1 until the first building load selects
	 * position 0.
	 */
	private int mLeftSelectedPosition = -1;
	/**
	 * Building index for which the room list was last scrolled to the top; starting at -1 makes
	 * the first room load reset the scroll.
	 */
	private int mLeftLastSelectedPosition = -1;

	/**
	 * Must be set before the view is created for the first load to use it, because onCreateView
	 * starts loadBuildData, which filters by this value.
	 */
	public void setProblemCategory(String problemCategory) {
		this.mProblemCategory = problemCategory;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_choose_room, null);
		initViews(view);

		return view;
	}

	/**
	 * Handles the header buttons and the status tabs. A tab click sets roomStatus to the code to
	 * filter on, moves the coloured underline to that tab's indicator, and reloads buildings.
	 */
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnBack:
					onBtnBackClicked(v);
					break;
				case R.id.btnRight:
					onBtnRightClicked(v);
					break;
				case R.id.view_all:
					// Clicking the tab that is already selected does nothing, which avoids a
					// redundant reload.
					if (mSelectedView != allView) {
						// A null roomStatus skips the status filter in LoadBuildTask, so every
						// room with a problem is listed.
						roomStatus = null;

						// The previous indicator is cleared before the reference moves, so only
						// one underline stays coloured.
						mSelectedIndexView.setBackgroundResource(R.color.transparent);
						mSelectedView = allView;
						mSelectedIndexView = mRoomStatusIndexView.getChildAt(0);
						mSelectedIndexView.setBackgroundResource(R.color.black);

						loadBuildData();
					}
					break;
				case R.id.view_uncheck:
					if (mSelectedView != unCheckView) {

						roomStatus = "0";
						mSelectedIndexView.setBackgroundResource(R.color.transparent);
						mSelectedView = unCheckView;
						mSelectedIndexView = mRoomStatusIndexView.getChildAt(1);
						mSelectedIndexView.setBackgroundResource(R.color.problem_uncheck_color);

						loadBuildData();
					}
					break;
				case R.id.view_unsolve:
					if (mSelectedView != unSolveView) {

						roomStatus = "1";
						mSelectedIndexView.setBackgroundResource(R.color.transparent);
						mSelectedView = unSolveView;
						mSelectedIndexView = mRoomStatusIndexView.getChildAt(1);
						mSelectedIndexView.setBackgroundResource(R.color.problem_unsolve_color);

						loadBuildData();
					}
					break;
				case R.id.view_solving:
					if (mSelectedView != solvingView) {

						roomStatus = "2";
						mSelectedIndexView.setBackgroundResource(R.color.transparent);
						mSelectedView = solvingView;
						mSelectedIndexView = mRoomStatusIndexView.getChildAt(2);
						mSelectedIndexView.setBackgroundResource(R.color.problem_solving_color);

						loadBuildData();
					}
					break;
				case R.id.view_solved:
					if (mSelectedView != solvedView) {

						roomStatus = "3";
						mSelectedIndexView.setBackgroundResource(R.color.transparent);
						mSelectedView = solvedView;
						mSelectedIndexView = mRoomStatusIndexView.getChildAt(3);
						mSelectedIndexView.setBackgroundResource(R.color.problem_solved_color);

						loadBuildData();
					}
					break;
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}
	};

	/**
	 * Builds the lists, adapters and listeners, then starts with the "all" tab selected and runs
	 * the first building load. The shared lists and maps must exist before the adapters and tasks
	 * read them, so they are created first.
	 */
	private void initViews(View view) {
		mContext = getActivity();
		mBuildList = new ArrayList<BIApartment>();
		mRoomList = new ArrayList<List<BIApartment>>();

		mProblemApartmentIds = new ArrayList<String>();
		mRoomStatus = new HashMap<String, String>();
		// Falls back to an empty id when none is stored; every query below is limited to rows of
		// this user id.
		mUserId = MySPUtilsName.getSP("userId", "");

		getActivity().getIntent();

		TextView title = view.findViewById(R.id.tvTitle);
		title.setText(R.string.app_name);

		View backBtn = view.findViewById(R.id.btnBack);
		backBtn.setOnClickListener(mClickListener);

		Button rightBtn = view.findViewById(R.id.btnRight);
		rightBtn.setText(R.string.search);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(mClickListener);

		allView = view.findViewById(R.id.view_all);
		unCheckView = view.findViewById(R.id.view_uncheck);
		unSolveView = view.findViewById(R.id.view_unsolve);
		solvingView = view.findViewById(R.id.view_solving);
		solvedView = view.findViewById(R.id.view_solved);

		mRoomStatusIndexView = view.findViewById(R.id.view_room_status_index);

		mPullToRefreshView = view.findViewById(R.id.secondList);
		// Pull-to-refresh and scroll loading are both off; the wrapper is only used for the
		// ListView it holds.
		mPullToRefreshView.setScrollLoadEnabled(false);
		mPullToRefreshView.setPullRefreshEnabled(false);
		mRoomListView = mPullToRefreshView.getRefreshableView();
		mRoomListView.setDivider(getResources().getDrawable(R.color.transparent));

		mBuildListView = view.findViewById(R.id.firstListView);
		mBuildAdapter = new BuildAdapter(mContext, mBuildList);
		mBuildListView.setAdapter(mBuildAdapter);
		mBuildListView.setOnItemClickListener(this);

		mRoomAdapter = new RoomAdapter(mContext, mRoomList);
		mRoomListView.setAdapter(mRoomAdapter);

		allView.setOnClickListener(mClickListener);
		unCheckView.setOnClickListener(mClickListener);
		unSolveView.setOnClickListener(mClickListener);
		solvingView.setOnClickListener(mClickListener);
		solvedView.setOnClickListener(mClickListener);

		// The tab with id view_uncheck is hidden together with its divider, so users cannot choose
		// status "0".
		unCheckView.setVisibility(View.GONE);
		view.findViewById(R.id.view_uncheck_divider).setVisibility(View.GONE);

		// Initial state matches a click on the "all" tab: no status filter and indicator 0
		// coloured black.
		roomStatus = null;
		mSelectedView = allView;
		initRoomStatusIndexView();
		mSelectedIndexView = mRoomStatusIndexView.getChildAt(0);
		mSelectedIndexView.setBackgroundResource(R.color.black);

		loadBuildData();
	}

	/**
	 * Adds four equal-weight, 1dp-high views with 5dp side margins to the indicator strip; the tab
	 * handlers colour one child by index to underline the chosen tab.
	 */
	private void initRoomStatusIndexView() {
		for (int i = 0; i < 4; i++) {
			TextView imageView = new TextView(mContext);
			imageView.setBackgroundResource(R.color.transparent);
			int height = PublicFunctions.dp2px(mContext, 1);
			LayoutParams params = new LayoutParams(0, height, 1);
			int margin = PublicFunctions.dp2px(mContext, 5);
			params.setMargins(margin, 0, margin, 0);
			imageView.setLayoutParams(params);
			mRoomStatusIndexView.addView(imageView);
		}
	}

	public void onBtnBackClicked(View v) {
		((Activity) mContext).finish();
	}

	/**
	 * Opens the accountability unit screen in "search" mode; its result is handled under
	 * REQUEST_SELECT_UNIT in onActivityResult.
	 */
	public void onBtnRightClicked(View v) {
		Intent intent = new Intent();
		intent.setClass(mContext, BIAccountabilityUnitActivity.class);
		intent.setAction("search");
		startActivityForResult(intent, REQUEST_SELECT_UNIT);
	}

	/**
	 * Each call starts a new AsyncTask; results land in onPostExecute on the main thread and
	 * overwrite the shared lists.
	 */
	private void loadBuildData() {
		LoadBuildTask task = new LoadBuildTask();
		task.execute();
	}

	private void loadRoomData() {
		LoadRoomTask task = new LoadRoomTask();
		task.execute();
	}

	/**
	 * Ranks problem statuses so one status can be kept per room: "1" ranks 3, "2" ranks 2, "3"
	 * ranks 1 and anything else, including null, ranks 0. A higher rank replaces a lower one in
	 * LoadBuildTask.
	 */
	private int getStatusSort(String status) {
		int sort = 0;
		if ("3".equals(status)) {
			sort = 1;
		} else if ("2".equals(status)) {
			sort = 2;
		} else if ("1".equals(status)) {
			sort = 3;
		}

		return sort;
	}

	/**
	 * Ids of rooms that pass every filter; written by LoadBuildTask and used by LoadRoomTask as
	 * its IN filter.
	 */
	private List<String> mProblemApartmentIds;
	/**
	 * Room id to the single ranked status chosen for that room; RoomAdapter reads it to colour the
	 * tiles.
	 */
	private Map<String, String> mRoomStatus;

	/**
	 * Status code chosen by the tab row, or null for all rooms.
	 */
	private String roomStatus;
	/**
	 * Unit chosen on the search screen; when set, only rooms with a problem assigned to this
	 * unit's builder id are listed, and it is passed on to the room screen.
	 */
	private BIAccountabilityUnit mSelectedUnit;

	/**
	 * Runs four provider queries in order: the user's tasks, problems of those tasks, optionally
	 * the problems of the selected unit, and finally the apartments grouped by building. Results
	 * are kept in its own fields until onPostExecute copies them into the shared lists.
	 */
	private class LoadBuildTask extends AsyncTask<Void, Void, Void> {

		private List<BIApartment> mUnites;
		private Map<String, String> mRoomStatusMap;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Created before any early return, so an empty result still reaches onPostExecute as
			// empty collections and clears the screen.
			mUnites = new ArrayList<BIApartment>();
			List<String> buildingIds = new ArrayList<String>();
			mRoomStatusMap = new HashMap<String, String>();

			ContentResolver cr = mContext.getContentResolver();

			List<String> taskIds = new ArrayList<String>();
			// Values are concatenated into the selection text and no selection arguments are
			// passed.
			String taskSql = "userId='" + mUserId + "'";
			if (!PublicFunctions.isStringNullOrEmpty(mProblemCategory)) {
				taskSql = taskSql + " AND biProblemCategory='" + mProblemCategory + "'";
			}
			Cursor taskCursor = cr.query(QPIPhoneProvider.BI_TASK_URI, null, taskSql, null, null);
			if (taskCursor != null) {
				taskCursor.moveToPosition(-1);
				while (taskCursor.moveToNext()) {
					String taskId = taskCursor.getString(taskCursor.getColumnIndex("taskId"));
					taskIds.add(taskId);
				}
				taskCursor.close();
			}

			// Without tasks no problem can match, so the task ends with empty results and the left
			// list is cleared.
			if (taskIds.size() == 0) {
				return null;
			}

			// 获取任务关联的问题信息
			mProblemApartmentIds.clear();
			// Problems in the QPIConstants.TEMP_NOT_SYNC sync state are excluded, as are problems
			// of other users or tasks.
			String problemSql = "bi_problem.biProblemUserId='" + mUserId + "' AND biProblemSync IS NOT '"
					+ QPIConstants.TEMP_NOT_SYNC + "'";
			problemSql = problemSql + " AND taskId IN ("
					+ PublicFunctions.getDBFilterString(taskIds) + ")";

			if (!PublicFunctions.isStringNullOrEmpty(mProblemCategory)) {
				problemSql = problemSql + " AND biProblemCategory='" + mProblemCategory + "'";
			}
			Cursor problemCursor = cr.query(QPIPhoneProvider.BI_PROBLEM_URI, null, problemSql, null, null);
			if (problemCursor != null) {
				problemCursor.moveToPosition(-1);
				while (problemCursor.moveToNext()) {
					String apartmentId = problemCursor.getString(problemCursor.getColumnIndex("biProblemApartmentId"));
					String status = problemCursor.getString(problemCursor.getColumnIndex("biProblemStatus"));
					if (!mProblemApartmentIds.contains(apartmentId)) {
						mProblemApartmentIds.add(apartmentId);
					}
					// Keeps the highest-ranked status per room. Example: a room whose problems
					// come in as "3", then "2", then "1" is stored as "3", replaced by "2" (rank 2
					// > 1), then by "1" (rank 3 > 2).
					if (mRoomStatusMap.containsKey(apartmentId)) {
						String lastStatus = mRoomStatusMap.get(apartmentId);
						// "1" already has the top rank, so nothing later can replace it and the
						// comparison is skipped.
						if ("1".equals(lastStatus)) {
							continue;
						} else {
							int statusSort = getStatusSort(status);
							int lastStatusSort = getStatusSort(lastStatus);
							if (statusSort > lastStatusSort) {
								mRoomStatusMap.put(apartmentId, status);
							}
						}
					} else {
						mRoomStatusMap.put(apartmentId, status);
					}
				}
				problemCursor.close();
			}

			// 筛选房间
			if (!PublicFunctions.isStringNullOrEmpty(roomStatus)) {
				// Drops rooms whose ranked status differs from the tab's code; a room with
				// problems "1" and "3" is ranked "1", so it is hidden under the "3" tab.
				for (String apartmentId : mRoomStatusMap.keySet()) {
					String status = mRoomStatusMap.get(apartmentId);
					if (!roomStatus.equals(status)) {
						mProblemApartmentIds.remove(apartmentId);
					}
				}
			}

			// 获取问题关联的责任单位
			List<String> accountabilityApartments = new ArrayList<String>();
			// The unit query is limited to the rooms still listed, so the rooms it returns are a
			// subset of mProblemApartmentIds.
			if (mSelectedUnit != null) {
				// 获取任务关联的问题信息
				String accountabilityUnitSql = "bi_problem.biProblemUserId='" + mUserId
						+ "' AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
				// 任务
				accountabilityUnitSql = accountabilityUnitSql + " AND taskId IN ("
						+ PublicFunctions.getDBFilterString(taskIds) + ")";
				// 房间
				accountabilityUnitSql = accountabilityUnitSql + " AND biProblemApartmentId IN ("
						+ PublicFunctions.getDBFilterString(mProblemApartmentIds) + ")";
				accountabilityUnitSql = accountabilityUnitSql + " AND biProblemAccountabilityUnitId='"
						+ mSelectedUnit.getBuilderId() + "'";

				if (!PublicFunctions.isStringNullOrEmpty(mProblemCategory)) {
					accountabilityUnitSql = accountabilityUnitSql + " AND biProblemCategory='" + mProblemCategory + "'";
				}
				Cursor unitCursor = cr.query(QPIPhoneProvider.BI_PROBLEM_URI, null, accountabilityUnitSql, null, null);
				if (unitCursor != null) {
					unitCursor.moveToPosition(-1);
					while (unitCursor.moveToNext()) {
						String apartmentId = unitCursor.getString(unitCursor.getColumnIndex("biProblemApartmentId"));
						if (!accountabilityApartments.contains(apartmentId)) {
							accountabilityApartments.add(apartmentId);
						}
					}
					unitCursor.close();
				}

				// Because the returned ids are a distinct subset, equal sizes mean every room has
				// a problem for this unit and nothing needs removing.
				if (accountabilityApartments.size() != mProblemApartmentIds.size()) {
					int size = mProblemApartmentIds.size();
					// Walking backwards keeps the indices not yet visited valid while items are
					// removed from the list.
					for (int i = size - 1; i > -1; i--) {
						String apartmentId = mProblemApartmentIds.get(i);
						if (!accountabilityApartments.contains(apartmentId)) {
							mProblemApartmentIds.remove(apartmentId);
						}
					}
				}
			}

			// When the filters leave no room, the left list ends up empty and the room grid is
			// cleared.
			if (mProblemApartmentIds.size() == 0) {
				return null;
			}

			String sql = "biApartmentUserId='" + mUserId + "'";
			sql = sql + " AND bi_apartment.biApartmentId IN ("
					+ PublicFunctions.getDBFilterString(mProblemApartmentIds) + ")";
			// This text closes the selection's parenthesis and adds GROUP BY
			// (biApartmentBuildingId, so the query only parses if the selection is wrapped in
			// parentheses; it yields one row per building.
			sql = sql + ") GROUP BY (biApartmentBuildingId";

			// Names are cast to integers, so buildings sort numerically, for example "2" before
			// "10".
			Cursor cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_URI, null, sql, null,
					"CAST(biApartmentBuildingName as int) asc,CAST(biUnitName as int) asc");
			if (cursor != null) {
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					BIApartment apt = new BIApartment();
					String buildingId = cursor.getString(cursor.getColumnIndex("biApartmentBuildingId"));
					String buildingName = cursor.getString(cursor.getColumnIndex("biApartmentBuildingName"));
					String unitId = cursor.getString(cursor.getColumnIndex("biUnitId"));
					String unitName = cursor.getString(cursor.getColumnIndex("biUnitName"));
					apt.setBuildingId(buildingId);
					apt.setBuildingName(buildingName);
					apt.setUnitId(unitId);
					apt.setUnitName(unitName);
					// A second check against repeated building ids; only the first row per
					// building is kept, together with the unit id of that row.
					if (buildingIds.contains(buildingId)) {
						continue;
					}
					buildingIds.add(buildingId);
					mUnites.add(apt);
				}
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mUnites == null) {
				return;
			}
			// The shared list is cleared and refilled rather than replaced, because BuildAdapter
			// holds the same list object.
			mBuildList.clear();
			mBuildList.addAll(mUnites);
			mBuildAdapter.notifyDataSetChanged();

			mRoomStatus.clear();
			mRoomStatus.putAll(mRoomStatusMap);

			// Selecting the first building loads its rooms by calling the same handler a user
			// click uses, with a null item view.
			if (mBuildList.size() > 0) {
				mLeftSelectedPosition = 0;
				onItemClick(mBuildListView, null, mLeftSelectedPosition, 0);
			} else {
				// With no buildings no room task runs, so the old grid has to be cleared here.
				mRoomList.clear();
				mRoomAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Loads the rooms of the selected building and unit that are in mProblemApartmentIds and
	 * groups them into one list per floor. It reads mBuildList at mLeftSelectedPosition, so that
	 * index must be valid when the task runs.
	 */
	private class LoadRoomTask extends AsyncTask<Void, Void, Void> {

		private List<List<BIApartment>> mRooms;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mRooms = new ArrayList<List<BIApartment>>();
			List<String> floorIds = new ArrayList<String>();
			List<String> aptIds = new ArrayList<String>();

			ContentResolver cr = mContext.getContentResolver();
			String sql = "biApartmentUserId='" + mUserId + "'";
			sql = sql + " AND biApartmentBuildingId='" + mBuildList.get(mLeftSelectedPosition).getBuildingId() + "'";
			sql = sql + " AND biUnitId='" + mBuildList.get(mLeftSelectedPosition).getUnitId() + "'";

			sql = sql + " AND bi_apartment.biApartmentId IN ("
					+ PublicFunctions.getDBFilterString(mProblemApartmentIds) + ")";

			// Sorting by floor name keeps each floor's rows together, which the grouping below
			// depends on.
			Cursor cursor = cr.query(QPIPhoneProvider.BI_APARTMENT_URI, null, sql, null,
					"CAST(biApartmentFloorName as int) asc,CAST(bi_apartment.biApartmentName as int) asc");
			if (cursor != null) {
				cursor.moveToPosition(-1);
				List<BIApartment> apartments = null;
				while (cursor.moveToNext()) {
					BIApartment floorApt = new BIApartment();
					String floorId = cursor.getString(cursor.getColumnIndex("biApartmentFloorId"));
					String floorName = cursor.getString(cursor.getColumnIndex("biApartmentFloorName"));
					String aptId = cursor.getString(cursor.getColumnIndex("biApartmentId"));
					String aptName = cursor.getString(cursor.getColumnIndex("biApartmentName"));
					floorApt.setFloorId(floorId);
					floorApt.setFloorName(floorName);
					floorApt.setApartmentId(aptId);
					floorApt.setApartmentName(aptName);

					floorApt.setUnitId(cursor.getString(cursor.getColumnIndex("biUnitId")));
					floorApt.setUnitName(cursor.getString(cursor.getColumnIndex("biUnitName")));
					floorApt.setBuildingId(cursor.getString(cursor.getColumnIndex("biApartmentBuildingId")));
					floorApt.setBuildingName(cursor.getString(cursor.getColumnIndex("biApartmentBuildingName")));
					floorApt.setStreetId(cursor.getString(cursor.getColumnIndex("biApartmentStreetId")));
					floorApt.setStreetName(cursor.getString(cursor.getColumnIndex("biApartmentStreetName")));
					floorApt.setDistrictId(cursor.getString(cursor.getColumnIndex("biApartmentDistrictId")));
					floorApt.setDistrictName(cursor.getString(cursor.getColumnIndex("biApartmentDistrictName")));
					floorApt.setProjectId(cursor.getString(cursor.getColumnIndex("biApartmentProjectId")));
					floorApt.setProjectName(cursor.getString(cursor.getColumnIndex("biApartmentProjectName")));
					floorApt.setRegionId(cursor.getString(cursor.getColumnIndex("biApartmentRegionId")));
					floorApt.setRegionName(cursor.getString(cursor.getColumnIndex("biApartmentRegionName")));

					// A new floor list is opened the first time a floor id appears; later rows are
					// added to the most recently opened list, so rows of one floor must arrive
					// together.
					if (!floorIds.contains(floorId)) {
						floorIds.add(floorId);
						apartments = new ArrayList<BIApartment>();
						mRooms.add(apartments);
					}
					apartments.add(floorApt);
					aptIds.add(aptId);
				}
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mRoomList.clear();
			mRoomList.addAll(mRooms);
			mRoomAdapter.notifyDataSetChanged();

			// Scrolls to the top only when a different building was chosen; reloads for the same
			// building, such as after returning from a room, keep the scroll position.
			if (mLeftLastSelectedPosition != mLeftSelectedPosition) {
				mRoomListView.setSelection(0);
				mLeftLastSelectedPosition = mLeftSelectedPosition;
			}
		}

	}

	/**
	 * Left list adapter over the shared building list; each row shows building name plus unit
	 * name, and the row at mLeftSelectedPosition gets the selection background.
	 */
	private class BuildAdapter extends BaseAdapter {

		private List<BIApartment> mApartments;
		private Context mContext;

		public BuildAdapter(Context context, List<BIApartment> apartments) {
			this.mContext = context;
			this.mApartments = apartments;
		}

		@Override
		public int getCount() {
			return mApartments.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_left_item, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			BIApartment apt = mApartments.get(position);

			TextView textView = convertView.findViewById(R.id.tv_name);
			textView.setText(apt.getBuildingName() + apt.getUnitName());

			// Every row sets its background explicitly because recycled row views may still carry
			// the highlight of another position.
			if (mLeftSelectedPosition == position) {
				convertView.setBackgroundResource(R.drawable.task_list_filter_category_select_indicator);
			} else {
				convertView.setBackgroundResource(R.color.transparent);
			}

			return convertView;
		}

	}

	/**
	 * Right list adapter: one row per floor, showing the floor name and a grid of room tiles
	 * coloured by each room's ranked status.
	 */
	private class RoomAdapter extends BaseAdapter {

		/**
		 * Tiles per grid line; marginLeft is the gap in dp between neighbouring tiles.
		 */
		private int maxColumn = 4;
		private int marginLeft = 5;

		private Context mContext;
		private List<List<BIApartment>> mApartments;

		public RoomAdapter(Context context, List<List<BIApartment>> apartments) {
			this.mContext = context;
			this.mApartments = apartments;
		}

		@Override
		public int getCount() {
			return mApartments.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_room, null);
			}

			List<BIApartment> apartments = mApartments.get(position);

			TextView textView = convertView.findViewById(R.id.tv_floor_name);
			LinearLayout roomParent = convertView.findViewById(R.id.view_room);
			// A recycled row still holds the tiles of the floor it showed before, so they are
			// removed first.
			roomParent.removeAllViews();
			// A floor list is never empty when built by LoadRoomTask; the check protects the
			// apartments.get(0) calls in this method and initRoomView.
			if (apartments.size() > 0) {
				textView.setText(apartments.get(0).getFloorName());

				initRoomView(roomParent, position);
			}

			return convertView;
		}

		private void initRoomView(LinearLayout parent, final int rowPosition) {
			List<BIApartment> apartments = mApartments.get(rowPosition);

			// Ceiling division for the number of grid lines. Example: 6 rooms give (6 + 3) / 4 = 2
			// lines, so 8 cells are created.
			int rowCount = (apartments.size() + maxColumn - 1) / maxColumn;

			LinearLayout layout = null;
			for (int i = 0; i < maxColumn * rowCount; i++) {

				// A new horizontal line starts every maxColumn cells; every line after the first
				// gets top padding to separate it from the line above.
				if (i % maxColumn == 0) {
					layout = new LinearLayout(mContext);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					if (i > 0) {
						layout.setPadding(0, (int) getResources().getDimension(R.dimen.homepage_padding_top), 0, 0);
					}
					parent.addView(layout);
				}
				TextView imageView = getItemView();

				// Cells past the last room are invisible placeholders that keep their space, so
				// with equal weights a short last line keeps its tiles aligned with the full
				// lines. Example: 6 rooms leave cells 6 and 7 as placeholders.
				if (i > apartments.size() - 1) {
					imageView.setText(apartments.get(0).getApartmentName());
					imageView.setVisibility(View.INVISIBLE);
				} else {
					final BIApartment room = apartments.get(i);
					imageView.setText(room.getApartmentName());

					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, BIRoomProblemActivity.class);
							intent.putExtra("APARTMENT ID", room.getApartmentId());
							intent.putExtra("PROBLEM_CATEGORY", mProblemCategory);
							intent.putExtra("selectedUnit", mSelectedUnit);
							// The room screen's result reloads the buildings, so tile colours and
							// the room list reflect changes made there.
							startActivityForResult(intent, REQUEST_OPERATE_PROBLEM);
							SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});

					// Rooms without an entry, or with any code other than "1", "2" or "3", fall to
					// the last branch and get the unchecked style.
					String status = mRoomStatus.get(room.getApartmentId());
					if ("1".equals(status)) {
						imageView.setTextColor(getResources().getColor(R.color.white));
						imageView.setBackgroundResource(R.drawable.problem_unsolve_circle_bg);
					} else if ("3".equals(status)) {
						imageView.setTextColor(getResources().getColor(R.color.white));
						imageView.setBackgroundResource(R.drawable.problem_solved_circle_bg);
					} else if ("2".equals(status)) {
						imageView.setTextColor(getResources().getColor(R.color.white));
						imageView.setBackgroundResource(R.drawable.problem_solving_circle_bg);
					} else {
						imageView.setTextColor(getResources().getColor(R.color.task_main_title_color));
						imageView.setBackgroundResource(R.drawable.problem_uncheck_circle_bg);
					}
				}

				// Only tiles after the first in a line get a left margin, so the gap appears
				// between tiles but not at the line start. The cast holds because getItemView sets
				// LinearLayout layout params.
				if (i % maxColumn != 0) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					params.setMargins(PublicFunctions.dp2px(mContext, marginLeft), 0, 0, 0);
					imageView.setLayoutParams(params);
				}

				layout.addView(imageView);
			}
		}

		/**
		 * Creates one tile with 5dp padding, centred text and weight 1 inside a horizontal
		 * LinearLayout, so the tiles share the line width equally.
		 */
		private TextView getItemView() {
			TextView imageView = new TextView(mContext);
			int padding = PublicFunctions.dp2px(mContext, 5);
			imageView.setBackgroundResource(R.color.golden);
			imageView.setGravity(Gravity.CENTER);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setTextColor(getResources().getColor(R.color.task_main_title_color));
			imageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_common_textsize));
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
			return imageView;
		}

		@SuppressWarnings("unused")
		private void computeMaxColumn() {
			int screenWidth = PublicFunctions.getScreenSize((Activity) mContext).width;
			int displayWidth = screenWidth * 5 / 7;
			TextView view = getItemView();
			view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			view.setText("00000");
			view.measure(0, 0);
			int itemWidth = view.getMeasuredWidth();
			displayWidth = displayWidth - PublicFunctions.dp2px(mContext, 15) * 2 + PublicFunctions.dp2px(mContext, marginLeft);
			maxColumn = displayWidth / (itemWidth + PublicFunctions.dp2px(mContext, marginLeft));
		}

	}

	/**
	 * Records the chosen building, redraws the left list so the highlight moves, and loads that
	 * building's rooms. LoadBuildTask also calls this after each load to select position 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mLeftSelectedPosition = position;
		mBuildAdapter.notifyDataSetChanged();
		loadRoomData();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	/**
	 * Only RESULT_OK results are handled; REQUEST_OPERATE_PROBLEM reloads everything, since
	 * statuses may have changed, while REQUEST_NEW_PROBLEM reloads only the current building's
	 * rooms.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_SELECT_UNIT:
					Serializable unitSerializable = data.getSerializableExtra("ACCOUNTABILITY RESULT");
					BIAccountabilityUnit unit = null;
					if (unitSerializable != null) {
						unit = (BIAccountabilityUnit) unitSerializable;
					}
					// Reloads only when the unit changed: set from none, cleared to none, or
					// replaced by a unit with a different builder id. No unit before and after
					// means nothing to do.
					if (unit == null && mSelectedUnit == null) {

					} else if (unit == null || mSelectedUnit == null || !unit.getBuilderId().equals(mSelectedUnit.getBuilderId())) {
						mSelectedUnit = unit;
						loadBuildData();
					}
					break;
				case REQUEST_OPERATE_PROBLEM:
					loadBuildData();
					break;
				case REQUEST_NEW_PROBLEM:
					loadRoomData();
					break;
			}
		}
	}

}
