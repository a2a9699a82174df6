/*
 * Two-pane multi-select screen: areas are listed on the left, the projects of the highlighted area
 * on the right, and the ticked project ids are returned to the caller on submit. A background task
 * loads all projects, groups them by area id into mProjectMap, and restores an earlier selection
 * from the intent extras. The selection is held three ways at once: mProjectIds, mSelectProjects,
 * and mSelectProjectMap keyed by area id. Click handlers in both adapters update all three
 * together and then refresh both lists, so each list's checkbox icons follow the same state.
 */
package com.talvifen.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.model.Project;
import com.talvifen.model.QPIArea;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import torbetro.yongsheng.com.R;

public class QPIProjectSelectionMultiActivity extends BaseFlingActivity {

	private ListView areaListView = null;
	private ListView projectListView = null;
	private BaseAdapter adapter = null;
	private BaseAdapter areaListAdapter = null;
	private List<QPIArea> mAreas = new ArrayList<>();
	private List<Project> mProjects = new ArrayList<>();
	/**
	 * Index of the highlighted area row; -1 until loading sets it to 0 or to the index of the area
	 * being restored.
	 */
	private int areaSelectionPosition = -1;

	/**
	 * Ids of the ticked projects; the project rows read their checkbox state from this list and
	 * submit returns it.
	 */
	private ArrayList<String> mProjectIds = new ArrayList<>();
	private ArrayList<Project> mSelectProjects = new ArrayList<>();
	private String mAreaId;
	/**
	 * All loaded projects grouped by area id; filled only in onPostExecute.
	 */
	private Map<String, List<Project>> mProjectMap = new HashMap<String, List<Project>>();
	/**
	 * Ticked projects grouped by area id; an area may keep an empty list after its projects are
	 * unticked.
	 */
	private Map<String, List<Project>> mSelectProjectMap = new HashMap<String, List<Project>>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_selection);
		Intent intent = getIntent();
		if(intent != null) {
			// The extra can be absent, so null is replaced by an empty list to keep the later
			// contains and add calls valid.
			mProjectIds = intent.getStringArrayListExtra("selectProjectIds");
			if(mProjectIds == null) {
				mProjectIds = new ArrayList<>();
			}
			// When set, it marks a whole area as selected, and the load task ticks every project
			// of that area.
			mAreaId = intent.getStringExtra("selectAllAreaId");
		}
		setupViews();
		// Runs after setupViews so that both adapters exist when onPostExecute notifies them.
		new getProjectIdTask().execute();

	}

	private void setupViews() {
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.select_a_project);
		((Button) findViewById(R.id.btnRight)).setText(R.string.submit);
		areaListView = findViewById(R.id.areaListView);
		areaListAdapter = new AreaAdapter(this, mAreas);
		areaListView.setAdapter(areaListAdapter);
		areaListView.setOnItemClickListener(onAreaItemClickListener);
		LinearLayout.LayoutParams areaLayoutParams = (LinearLayout.LayoutParams) areaListView
				.getLayoutParams();
		// Weights 3 for areas and 5 for projects split the row width between the two lists.
		areaLayoutParams.weight = 3;
		areaListView.setLayoutParams(areaLayoutParams);

		projectListView = findViewById(R.id.listView);
		adapter = new ProjectAdapter(this, mProjects);
		projectListView.setAdapter(adapter);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) projectListView
				.getLayoutParams();
		layoutParams.weight = 5;
		projectListView.setLayoutParams(layoutParams);


	}

	@Override
	public void onBtnBackClicked(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onBtnRightClicked(View view) {
		// At least one project must be ticked before the result is returned.
		if (mProjectIds.size() < 1) {
			ToastUtils.showToast(getString(R.string.options_with_item,
					getString(R.string.project)));
			return;
		}
		Intent intent = new Intent();
		// The area id is returned only when every project of the shown area is ticked, both by id
		// count and by that area's list in the map; for example, 4 of 4 ticked adds it, while 3 of
		// 4 does not.
		if(mProjectIds.size() == mProjects.size()
				&& PublicFunctions.getMapList(mSelectProjectMap, mAreaId, true).size() == mProjects.size()) {
			intent.putExtra("selectAllAreaId", mAreaId);
		}
		intent.putExtra("selectProjectIds", mProjectIds);
		intent.putExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME", mSelectProjects);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Caches the row views through the view tag; both adapters use it because they inflate the
	 * same row layout.
	 */
	class ViewHolder {
		private TextView name;
		private ImageView selectView;
	}

	private class ProjectAdapter extends BaseAdapter {
		private Context mContext;
		private List<Project> mProjects;
		private int margin;

		public ProjectAdapter(Context context, List<Project> contents) {
			mContext = context;
			mProjects = contents;
			margin = PublicFunctions.dp2px(context, 10);
		}

		@Override
		public int getCount() {
			return mProjects.size();
		}

		/**
		 * Returns the position, not the model object; rows read from the list directly.
		 */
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.view_list_select_multi_item, null);
				holder.name = convertView.findViewById(R.id.tv_name);
				holder.selectView = convertView.findViewById(R.id.iv_select);
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Project project = mProjects.get(position);
			holder.name.setText(project.getProjectName());
			holder.name.setTextColor(getResources().getColor(
					R.color.black));
			convertView.setBackgroundResource(R.color.white);
			// A row's tick comes from the shared id list, so a recycled row is redrawn correctly.
			if(mProjectIds.contains(project.getProjectId())) {
				holder.selectView.setImageResource(R.drawable.icon_checkbox_select);
			} else {
				holder.selectView.setImageResource(R.drawable.icon_checkbox_normal);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String projectId = project.getProjectId();
					String areaId = mAreaId;
					Set<String> keys = mSelectProjectMap.keySet();
					// Unticks every project belonging to an area other than the clicked project's
					// area; the key stays in the map with an empty list.
					for(String key : keys) {
						if(!PublicFunctions.getDefaultIfEmpty(project.getAreaId()).equals(key)) {
							List<Project> projects = PublicFunctions.getMapList(mSelectProjectMap, key, true);
							if(projects.size()>0) {
								for(int i=projects.size()-1;i>-1;i--) {
									Project p = projects.get(i);
									mSelectProjects.remove(p);
									mProjectIds.remove(p.getProjectId());
								}
								projects.clear();
							}
						}
					}
					// The ticked project is filed under the highlighted area, falling back to
					// mAreaId when no row is highlighted.
					if(mAreas.size()>0 && areaSelectionPosition > -1) {
						areaId = mAreas.get(areaSelectionPosition).getAreaId();
					}

					// Toggles the project: if it is already ticked it leaves all three selection
					// structures, otherwise it joins all three.
					if (mProjectIds.contains(projectId)) {
						mProjectIds.remove(projectId);
						mSelectProjects.remove(project);
						List<Project> selectProjects = PublicFunctions.getMapList(mSelectProjectMap, areaId, true);
						selectProjects.remove(project);
					} else {
						mProjectIds.add(projectId);
						mSelectProjects.add(project);
						List<Project> pl = PublicFunctions.getMapList(mSelectProjectMap, areaId, true);
						pl.add(project);
					}
					// The area list is also refreshed so that its checkbox moves between the
					// empty, partial and full icons.
					notifyDataSetChanged();
					areaListAdapter.notifyDataSetChanged();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

	}

	private class AreaAdapter extends BaseAdapter {
		private Context mContext;
		private List<QPIArea> mAreas;
		private int margin;

		public AreaAdapter(Context context, List<QPIArea> contents) {
			mContext = context;
			this.mAreas = contents;
			margin = PublicFunctions.dp2px(context, 10);
		}

		@Override
		public int getCount() {
			return mAreas.size();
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_select_multi_item, null);
				holder.name = convertView.findViewById(R.id.tv_name);
				holder.selectView = convertView.findViewById(R.id.iv_select);
				holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_small_textsize));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final QPIArea area = mAreas.get(position);
			holder.name.setText(area.getAreaName());
			holder.name.setTextColor(getResources().getColor(
					R.color.black));
			if (areaSelectionPosition == position) {
				convertView.setBackgroundResource(R.color.white);
			} else {
				convertView.setBackgroundResource(R.color.one);
			}
			// Three-state icon: no projects ticked gives the empty icon, all ticked gives the full
			// icon, and any other count gives the partial icon; for example, 2 of 5 ticked shows
			// as partial.
			List<Project> selectProjects = PublicFunctions.getMapList(mSelectProjectMap, area.getAreaId(), true);
			final List<Project> areaProjects = mProjectMap.get(area.getAreaId());
			if(selectProjects.size() == 0) {
				holder.selectView.setImageResource(R.drawable.icon_checkbox_normal);
			} else if(selectProjects.size() == areaProjects.size()) {
				holder.selectView.setImageResource(R.drawable.icon_checkbox_select);
			} else {
				holder.selectView.setImageResource(R.drawable.icon_checkbox_select_part);
			}
			holder.selectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Project> selectProjects = PublicFunctions.getMapList(mSelectProjectMap, area.getAreaId(), true);
					final List<Project> areaProjects = mProjectMap.get(area.getAreaId());
					// When the whole area is already ticked, the tap clears it; otherwise the tap
					// ticks every project in the area.
					boolean selected = selectProjects.size() == areaProjects.size();
					Set<String> keys = mSelectProjectMap.keySet();
					// Every area's selection is cleared first, so after the tap the selection
					// holds at most this one area.
					for(String k : keys) {
						List<Project> pj = PublicFunctions.getMapList(mSelectProjectMap, k, true);
						pj.clear();
					}
					mSelectProjects.clear();
					mProjectIds.clear();
					if(selected) {
						mAreaId = "";
						selectProjects.clear();
						if(areaProjects != null && areaProjects.size()>0) {
							for (int i=areaProjects.size()-1;i>-1;i--) {
								Project p = areaProjects.get(i);
								mSelectProjects.remove(p);
								mProjectIds.remove(p.getProjectId());
							}
						}
					} else {
						// mAreaId records this area as fully selected, which onBtnRightClicked
						// checks before returning it.
						mAreaId = area.getAreaId();
						selectProjects.clear();
						if(areaProjects != null && areaProjects.size()>0) {
							List<Project> pl = new ArrayList<Project>();
							for(Project p : areaProjects) {
								pl.add(p);
								if(!mSelectProjects.contains(p)) {
									mSelectProjects.add(p);
								}
								if(!mProjectIds.contains(p.getProjectId())) {
									mProjectIds.add(p.getProjectId());
								}
							}
							selectProjects.addAll(areaProjects);
							// Replaces the area's list in the map with a fresh copy holding the
							// same projects.
							mSelectProjectMap.put(mAreaId, pl);
						}
					}
					notifyDataSetChanged();
					adapter.notifyDataSetChanged();
					// Simulates a click on this area row, so it becomes highlighted and the right
					// pane shows its projects.
					areaListView.performItemClick(null, position, position);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}

	}

	/**
	 * Highlights the tapped area and refills the project pane from mProjectMap, keeping the same
	 * list object that the project adapter holds.
	 */
	private AdapterView.OnItemClickListener onAreaItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			areaSelectionPosition = position;
			mAreaId = mAreas.get(areaSelectionPosition).getAreaId();
			mProjects.clear();
			mProjects.addAll(mProjectMap.get(mAreaId));
			areaListAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}
	};

	/**
	 * Loads all projects, groups them by area and restores the earlier selection. Results reach
	 * onPostExecute through the areas and projectMap fields.
	 */
	private class getProjectIdTask extends AsyncTask<Void, Void, Void> {
		private List<QPIArea> areas = new ArrayList<QPIArea>();
		private Map<String, List<Project>> projectMap = new HashMap<String, List<Project>>();

		@Override
		protected Void doInBackground(Void... params) {
			LoadProjectTask loadProjectTask = new LoadProjectTask(QPIProjectSelectionMultiActivity.this, new LoadProjectTask.OnLoadProject() {
				@Override
				public void loadProject(ArrayList<Project> projectList) {
					for(int i=0;i<projectList.size();i++) {
						Project project = projectList.get(i);
						String area = project.getAreaId();
						List<Project> projects = projectMap.get(area);
						// The first project seen for an area creates its group and an area entry
						// named from that project, so areas appear in the order their first
						// project arrives.
						if (projects == null) {
							projects = new ArrayList<Project>();
							projectMap.put(area, projects);
							QPIArea qpiArea = new QPIArea();
							qpiArea.setAreaId(area);
							qpiArea.setAreaName(project.getProjectArea());
							areas.add(qpiArea);
						}
						// When a whole area was passed in, every project of that area is ticked,
						// and its ids are added because the incoming id list may not hold them.
						if(!PublicFunctions.isStringNullOrEmpty(mAreaId)) {
							if(mAreaId.equals(project.getAreaId())) {
								mSelectProjects.add(project);
								mProjectIds.add(project.getProjectId());
								List<Project> pl = PublicFunctions.getMapList(mSelectProjectMap, project.getAreaId(), true);
								pl.add(project);
							}
						} else {
							// Otherwise only the passed-in ids are restored; they are already in
							// mProjectIds, so only the object list and the map are updated.
							if(mProjectIds.contains(project.getProjectId())) {
								mSelectProjects.add(project);
								List<Project> pl = PublicFunctions.getMapList(mSelectProjectMap, project.getAreaId(), true);
								pl.add(project);
							}
						}
						projects.add(project);
					}
					// Position 0 is the default when no earlier area can be matched.
					areaSelectionPosition = 0;
					String areaId = null;
					if(!PublicFunctions.isStringNullOrEmpty(mAreaId)) {
						areaId = mAreaId;
					} else if(!mSelectProjectMap.isEmpty()){
						// Keeps the last key in the HashMap's iteration order, which is
						// unspecified, so with several keys any one of them may be chosen.
						for(String k : mSelectProjectMap.keySet()) {
							areaId = k;
						}
					}
					if(!PublicFunctions.isStringNullOrEmpty(areaId)) {
						for(int i=0;i<areas.size();i++) {
							if(areaId.equals(areas.get(i).getAreaId())) {
								areaSelectionPosition = i;
								break;
							}
						}
					}
				}
			});
			loadProjectTask.loadProject();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mAreas.clear();
			mAreas.addAll(areas);
			mProjectMap.clear();
			mProjectMap.putAll(projectMap);
			mProjects.clear();
			if(mAreas.size()>0) {
				// mAreaId is reset to the highlighted area, and its projects fill the right pane.
				mAreaId = mAreas.get(areaSelectionPosition).getAreaId();
				mProjects.addAll(mProjectMap.get(mAreaId));
			}
			areaListAdapter.notifyDataSetChanged();
			adapter.notifyDataSetChanged();
		}
	}
}
