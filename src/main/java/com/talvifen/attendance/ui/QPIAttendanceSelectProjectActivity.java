/*
 * Lets the user pick a project from a list ordered by distance from the current position, and
 * returns the chosen Project to the caller as the activity result. On start it either runs a
 * project sync on a worker thread and then loads, or loads directly; the static hasSynced flag
 * decides which. Location from the launching intent or from the application's location listener
 * sets mCurLoc. Each later fix triggers another sync or load, which re-sorts the list, pins the
 * stored project first and refreshes the adapter.
 */
package com.talvifen.attendance.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.application.QPIApplication;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.model.Project;
import com.talvifen.ui.LoadQPIProject;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.sundry.QpiSyncSundryTool;
import com.talvifen.util.threadmanage.TPCall;
import com.talvifen.util.threadmanage.ThreadPoolManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import torbetro.yongsheng.com.R;

public class QPIAttendanceSelectProjectActivity extends BaseFlingActivity implements View.OnClickListener, QPIApplication.OnLocationClientLocatedListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private TextView mTvTitle;
	private Button mBtnRight, mBtnTextMid, mBtnTextRight;
	private LatLng mCurLoc = null;
	private ArrayList<Project> mProjects;
	private ListView lstProjectList;
	private ProjectAdapter mAdapter = new ProjectAdapter();
	private QPIApplication mAPP = QPIApplication.getQPIApplication();
	private double mLocLat;
	private double mLocLng;
	Intent mIntent;
	private QpiSyncSundryTool syncTool;
	private ProgressDialog progressDialog;
	/**
	 * This flag is static, so it is shared by every instance of this screen. Once any sync
	 * callback has run it stays true for the rest of the process, and later openings go straight
	 * to loadProjects.
	 */
	public static boolean hasSynced = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_select_project);
		mInflater = getLayoutInflater();
		mContext = this;
		initData();
		if (!hasSynced) {
			syncProjectList();
		} else {
			loadProjects();
		}
	}

	/**
	 * Only the first list from the LoadQPIProject callback is used. After sorting, the project
	 * whose id matches the stored projectId moves to index 0 even if it is farther away. For
	 * example, [P1, P2, P3] with stored id P2 becomes [P2, P1, P3].
	 */
	public void loadProjects() {
		new LoadQPIProject(mContext, new LoadQPIProject.ProjectLoaderListener() {

			@Override
			public void onProjectLoaded(ArrayList<Project> projects, ArrayList<Project> otherProjects) {
				mProjects = filterProjects(mCurLoc, projects);
				String str = MySPUtilsName.getSP("projectId", "");
				Project p = null;
				for (Project project : mProjects) {
					if (project.getProjectId().equals(str)) {
						p = project;
						break;
					}
				}
				if (p != null) {
					mProjects.remove(p);
					mProjects.add(0, p);
				}
				showProjects();

			}
		}, false).execute();
	}

	private void initData() {
		mTvTitle = findViewById(R.id.tvTitle);
		if (null != mTvTitle) {
			mTvTitle.setText(R.string.select_project);
		}

		// get current location
		mAPP.addOnLocationClientLocatedListener(this);

		mBtnRight = findViewById(R.id.btnRight);
		mBtnRight.setVisibility(View.INVISIBLE);
		mBtnTextRight = findViewById(R.id.btnTextRight);
		mBtnTextRight.setText(getString(R.string.synchronization));
		mBtnTextRight.setVisibility(View.VISIBLE);
		mBtnTextRight.setOnClickListener(this);

		mBtnTextMid = findViewById(R.id.btnTextMid);
		mBtnTextMid.setText(getString(R.string.near));
		mBtnTextMid.setVisibility(View.VISIBLE);
		mBtnTextMid.setOnClickListener(this);
		mIntent = getIntent();
		lstProjectList = findViewById(R.id.lst_project_list);
		lstProjectList.setAdapter(mAdapter);
		// Coordinates passed by the caller seed mCurLoc, so distances can show before the first
		// location fix. Without these extras, distances show as unknown until a fix arrives.
		if (mIntent.hasExtra("locLat")) {
			mLocLat = mIntent.getDoubleExtra("locLat", 0.0);
			mLocLng = mIntent.getDoubleExtra("locLng", 0.0);
			mCurLoc = new LatLng(mLocLat, mLocLng);
		}

	}

	public View.OnClickListener OnProjectClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			/* 传入选定的item对象 */
			int position = (Integer) v.getTag(R.id.list_item_position);
			Project p = mProjects.get(position);
			// The launching intent is reused as the result, so the caller gets its own extras back
			// along with the chosen project.
			mIntent.putExtra("project", p);

			setResult(RESULT_OK, mIntent);

			finish();
			SensorsDataAutoTrackHelper.trackViewOnClick(v);
		}

	};

	class ViewHolder {
		public LinearLayout llProjectSelection;
		public TextView txtProjectName, txtProjectDistance;
	}

	public class ProjectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mProjects == null ? 0 : mProjects.size();
		}

		@Override
		public Object getItem(int position) {
			return mProjects == null ? null : mProjects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Project project = mProjects.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				holder.llProjectSelection = (LinearLayout) mInflater.inflate(R.layout.sign_project_selection_list_item, null);
				holder.txtProjectName = holder.llProjectSelection.findViewById(R.id.txt_project_name);
				holder.txtProjectDistance = holder.llProjectSelection.findViewById(R.id.txt_project_distance);
				holder.llProjectSelection.setOnClickListener(OnProjectClickListener);
				convertView = holder.llProjectSelection;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position tag is set on every bind, not only on inflation, because convertView is
			// recycled across positions and the click listener reads the index from this tag.
			holder.llProjectSelection.setTag(R.id.list_item_position, position);
			if (position % 2 == 1) {
				holder.llProjectSelection.setBackgroundColor(getResources().getColor(R.color.sign_divider_bg));
			} else {
				holder.llProjectSelection.setBackgroundColor(getResources().getColor(R.color.white_background));
			}
			holder.txtProjectName.setText(project.getProjectName());
			if (mCurLoc == null) {
				holder.txtProjectDistance.setText("距离未知");
			} else {
				double distance = getDistance(mCurLoc, project);
				if (distance == Double.MAX_VALUE) {
					holder.txtProjectDistance.setText("未设置中心点");
				} else {
					// Kilometres are truncated to one decimal, not rounded. For 2345.6 m, km =
					// 2345 / 1000 = 2 and mi = 345 / 100 = 3, shown as 2.3; 2999 m shows as 2.9.
					// Below 1000 the metres are truncated too, so 999.9 shows as 999.
					if (distance >= 1000) {
						int km = (int) distance / 1000;
						int mi = (int) (distance % 1000) / 100;
						holder.txtProjectDistance.setText(km + "." + mi + "千米");
					} else {
						holder.txtProjectDistance.setText((int) distance + "米");
					}
				}
			}

			return convertView;
		}
	}

	/**
	 * With no location, the input list is returned unchanged and unsorted. Otherwise the projects
	 * are copied into a new list, so sorting does not reorder the caller's list.
	 */
	public static ArrayList<Project> filterProjects(LatLng curLoc, ArrayList<Project> projects) {
		if (curLoc == null) {
			return projects;
		}
		ArrayList<Project> filteredProjects = new ArrayList<Project>();
		for (Project p : projects) {
			filteredProjects.add(p);
		}
		if (filteredProjects.size() == 0) {
			// no project to show
			String str = MySPUtilsName.getSP("projectId", "");
			for (Project project : projects) {
				if (project.getProjectId().equals(str)) {
					filteredProjects.add(project);
				}
			}
		}
		filteredProjects = sortProjectsByDistance(curLoc, filteredProjects);
		return filteredProjects;
	}

	public static ArrayList<Project> sortProjectsByDistance(final LatLng curLoc, ArrayList<Project> projects) {
		// Sorts in place, nearest first. The comparator recomputes both distances on each
		// comparison. Projects whose centre cannot be parsed compare as Double.MAX_VALUE and end
		// up last.
		Collections.sort(projects, new Comparator<Project>() {

			@Override
			public int compare(Project p1, Project p2) {
				Double d1 = getDistance(curLoc, p1);
				Double d2 = getDistance(curLoc, p2);
				return d1.compareTo(d2);
			}
		});
		return projects;
	}

	public static double getDistance(LatLng curLoc, Project p) {
		double distance;
		// The centre point is read as "longitude,latitude": index 0 becomes longitude and index 1
		// becomes latitude. A missing comma or a non-numeric part yields Double.MAX_VALUE, which
		// getView shows as the no-centre text.
		String[] projectPoint = p.getProjectCenterPoint().split(",");
		try {
			double lng = Double.parseDouble(projectPoint[0]);
			double lat = Double.parseDouble(projectPoint[1]);
			distance = DistanceUtil.getDistance(curLoc, new LatLng(lat, lng));
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			distance = Double.MAX_VALUE;
		}

		return distance;
	}

	public void showProjects() {
		mAdapter.notifyDataSetChanged();
	}

	public void syncProjectList() {
		syncTool = new QpiSyncSundryTool(mContext, new SyncMessageDistribution.OnSyncMessageReceivedListener() {

			@Override
			public void handleMessage(int msgId, String msgInfo, Object obj) {
				// Any message, whatever its msgId, is treated as completion. The dialog is
				// dismissed if still shown on a live activity, the static flag is set, and the
				// list is reloaded.
				if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
					progressDialog.dismiss();
				}
				hasSynced = true;
				ToastUtils.showToast("同步成功");
				loadProjects();
			}
		});
		// updateProjects runs on the shared thread pool, away from the UI thread. An exception
		// there is only printed.
		ThreadPoolManager.getInstance().enqueue(new TPCall() {

			@Override
			public void runTask() {
				try {
					syncTool.updateProjects();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The dialog is shown only while the activity is not finishing. It is cancelable, and
		// cancelling it does not stop the queued sync task.
		if (progressDialog != null && progressDialog.isShowing() && isFinishing()) {
			progressDialog.dismiss();
		} else {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setTitle("同步");
			progressDialog.setMessage("项目同步中，请稍候···");
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		}
		if (!isFinishing())
			progressDialog.show();
	}

	@Override
	public void onBtnRightClicked(View btnRight) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTextMid:
			// Starts locating; the list only re-sorts once a fix reaches onLocationClientLocated.
			BaiduClient.getClient().startLocate();
			break;
		case R.id.btnTextRight:
			syncProjectList();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public void onLocationClientLocated(String lon, String lat, String gpsTime, String cityCode, String cityName) {
		// A fix with an empty coordinate is ignored, leaving the previous location and list as
		// they are. Every other fix triggers a sync or a reload.
		if (PublicFunctions.isStringNullOrEmpty(lon) || PublicFunctions.isStringNullOrEmpty(lat)) {
			return;
		}
		mLocLat = Double.parseDouble(lat);
		mLocLng = Double.parseDouble(lon);
		mCurLoc = new LatLng(mLocLat, mLocLng);
		if (!hasSynced) {
			syncProjectList();
		} else {
			loadProjects();
		}
	}

	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener registered in initData, so the application stops calling back into
		// this destroyed activity.
		mAPP.removeOnLocationClientLocatedListener(this);
	}
}
