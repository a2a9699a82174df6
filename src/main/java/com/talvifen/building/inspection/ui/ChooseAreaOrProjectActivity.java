/*
 * Lists the current user's projects from the project content provider, either grouped by area or
 * limited to a comma-separated set of project ids, depending on the intent action. onCreate reads
 * the user id from shared preferences and the intent's action and its "projectIds" and "mode"
 * extras. It then builds the list and starts a background query. The query fills a private list
 * off the UI thread, and finishTask copies it into mItems, which the adapter shares by reference.
 * Tapping a row either opens a web page with an id appended, in "my2018" mode, or returns the
 * chosen Project to the caller as the activity result.
 */
package com.talvifen.building.inspection.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.model.Project;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.WebViewAutoActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.view.ioc.AbIocView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class ChooseAreaOrProjectActivity extends BaseFlingActivity {

	/**
	 * mAction decides both the query shape and which Project field each row shows. Any other value
	 * leaves the title unchanged and queries with only the userId filter.
	 */
	private String mAction, mMode, mUserId;
	private Context mContext;
	/**
	 * The adapter holds this same list, so it is only changed in place (clear and addAll), never
	 * reassigned.
	 */
	private List<Project> mItems = new ArrayList<Project>();
	private BaseAdapter mAdapter;
	@AbIocView(id = R.id.listView)
	ListView mListView;
	/**
	 * Comma-separated project ids, used only when the action is "project".
	 */
	private String projectIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_full);
		mContext = this;
		// With the empty default, the query matches only rows whose userId is the empty string.
		mUserId = MySPUtilsName.getSP("userId", "");
		Intent intent = getIntent();
		if (intent != null) {
			mAction = intent.getAction();
			projectIds = intent.getStringExtra("projectIds");
			mMode = intent.getStringExtra("mode");
		}
		initView();
		loadData();
	}

	private void initView() {
		TextView tvTitle = findViewById(R.id.tvTitle);
		if ("area".equals(mAction)) {
			tvTitle.setText(R.string.choose_area_title);
		} else if ("project".equals(mAction)) {
			tvTitle.setText(R.string.select_a_project);
		}
		mAdapter = new ItemAdapter(ChooseAreaOrProjectActivity.this, mItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mItems directly, which matches the rows because the adapter
				// shares this list.
				Project project = mItems.get(position);
				if ("my2018".equals(mMode)){
					String url = getIntent().getStringExtra("url");
					// A url containing "category=5" gets the area id, and any other url gets the
					// project id. For example, "...?category=5" becomes
					// "...?category=5&areaId=<areaId>". Appending with "&" relies on the url
					// already having a query string.
					if (url.contains("category=5")){
						url += "&areaId=" + project.getAreaId();
					}else{
						url += "&projectId=" + project.getProjectId();
					}
					Intent i = new Intent();
					i.setClass(mContext, WebViewAutoActivity.class);
					i.putExtra("WEB_VIEW_URL", url);
					i.putExtra("WEB_VIEW_TITLE", "");
					i.putExtra("IS_REFRESH_ENABLED", true);
					i.putExtra("IS_FULL_SCREEN", true);
					startActivity(i);
				}else{
					// Reuses the launching intent, so its original extras go back with the result
					// alongside "project".
					Intent intent = getIntent();
					intent.putExtra("project", project);
					setResult(RESULT_OK, intent);
					finish();
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	private void loadData() {

		// No dialog is shown when the activity is already finishing, and finishTask then skips the
		// dismiss.
		final ProgressDialog mProgressDialog = !this.isFinishing()
				? PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null)
				: null;
		new RxJavaCall<Object>() {
			// Filled on the background thread and only copied into mItems in finishTask, so the
			// adapter never sees a half-built list.
			private List<Project> projectList = new ArrayList<Project>();
			@Override
			public Object runTask() {
				ContentResolver contentResolver = getContentResolver();
				String where = "userId=?";
				List<String> selectionArgs = new ArrayList<String>();
				selectionArgs.add(mUserId);
				if ("area".equals(mAction)) {
					// Closes the provider's selection parenthesis to append a grouping clause
					where += " ) GROUP BY (projectAreaId";
				} else if ("project".equals(mAction)) {
					if (!PublicFunctions.isStringNullOrEmpty(projectIds)) {
						StringBuilder placeholders = new StringBuilder();
						// The -1 limit keeps trailing empty entries. For example, "7,9," yields
						// "7", "9" and "" with placeholders "?,?,?", so each argument stays
						// aligned with its placeholder after the leading userId argument.
						for (String id : projectIds.split(",", -1)) {
							if (placeholders.length() > 0) {
								placeholders.append(",");
							}
							placeholders.append("?");
							selectionArgs.add(id);
						}
						where += " AND projectId IN (" + placeholders + ")";
					}
				}
				Cursor cursor = contentResolver.query(QPIPhoneProvider.PROJECT_TABLE_URI, null, where,
						selectionArgs.toArray(new String[selectionArgs.size()]), null);
				if (cursor != null) {
					// Resets to before the first row, so the first moveToNext lands on row 0.
					cursor.moveToPosition(-1);
					while (cursor.moveToNext()) {
						Project item = new Project();
						item.initWithCursor(cursor);
						projectList.add(item);
					}
					cursor.close();
				}
				return null;
			}

			@Override
			public void finishTask(Object data) {
				if (!ChooseAreaOrProjectActivity.this.isFinishing()) {
					PublicFunctions.dismissDialog(mProgressDialog);
				}
				// Runs even if the activity is finishing, so the list is replaced on every
				// completed query.
				mItems.clear();
				mItems.addAll(projectList);
				mAdapter.notifyDataSetChanged();
			}
		}.start();

	}

	private class ItemAdapter extends BaseAdapter {
		private Context context;
		private List<Project> items;

		public ItemAdapter(Context context, List<Project> items) {
			super();
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions, not project ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unnecessary calls
			// to findViewById() on each row.
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.text_and_image, null);
				// Creates a ViewHolder and store references to the two children
				// views
				// we want to bind data to.
				holder.name = convertView.findViewById(R.id.tvContent);
				holder.image = convertView.findViewById(R.id.ivArrow);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the TextView
				// and the ImageView.
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every call, so recycled rows also keep the arrow hidden.
			holder.image.setVisibility(View.GONE);
			Project project = items.get(position);
			// In area mode the query groups rows by projectAreaId, so each row stands for one area
			// and shows its area name.
			if ("area".equals(mAction)) {
				holder.name.setText(project.getProjectArea());
			} else if ("project".equals(mAction)) {
				holder.name.setText(project.getProjectName());
			}
			return convertView;
		}
	}

	// ViewHolder pattern. Holds row child views to avoid
	// calling findViewById() on each row.
	class ViewHolder {
		TextView name;
		ImageView image;
	}

}
