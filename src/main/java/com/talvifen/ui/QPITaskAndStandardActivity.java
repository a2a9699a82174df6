/*
 * Shows one list with pending QPI tasks above QPI standards, filtered by field, project,
 * frequency, time category and property values held in fields. onCreate builds the views and
 * starts LoadPendingTask, which builds a SQL selection, leaves out tasks that already have draft
 * details, and fills mQpiTasks on the UI thread. Only after that does it start LoadQpiTask, which
 * queries the standard list, with an optional search term, and fills mQpiInfos. TaskAdapter reads
 * both lists, so the first rows are tasks and the rest are standards. A filter left at its
 * localized "all" string adds no condition.
 */
package com.talvifen.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.model.QpiInfo;
import com.talvifen.model.QpiTask;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class QPITaskAndStandardActivity extends BaseFlingActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView mTvTitle;
	private ListView mTaskListView;
	private BaseAdapter mTaskAdapter;
	private BaseAdapter mStandardAdapter;

	private LinearLayout mSearchLayout;

	private TextView mTvSearch;
	private EditText mEtSearch;

	/**
	 * Rows for the upper part of the list, rebuilt by LoadPendingTask on the UI thread.
	 */
	private ArrayList<QpiTask> mQpiTasks;
	/**
	 * Rows shown after all the tasks, rebuilt by LoadQpiTask.
	 */
	private ArrayList<QpiInfo> mQpiInfos;
	/**
	 * serverTaskId values of tasks that have details with sync '2'; refilled on the background
	 * thread and used to leave those tasks out of the pending query.
	 */
	private ArrayList<String> mDraftTaskIds;
	/**
	 * Filter values. Each one starts at its localized "all" string, and while it still equals that
	 * string its clause is left out of the queries. mProject and mProperty both start at, and are
	 * compared with, the all_qpiproperty string.
	 */
	private String mProject;
	private String mCategory;
	private String mRate;
	private String mProperty;
	private String mMajor;
	private String mUserAccount;
	private String mUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_list);
		init();
	}

	private void init() {
		mTvTitle = findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.filter));
		}
		mQpiTasks = new ArrayList<>();
		mQpiInfos = new ArrayList<>();
		mDraftTaskIds = new ArrayList<>();

		// Single quotes are doubled so the account can sit inside the quoted SQL literals built
		// below, e.g. a'b becomes a''b.
		mUserAccount = MySPUtilsName.getSP("userAccount", "").replace("'", "''");
		mUserId = MySPUtilsName.getSP("userId", "");
		mMajor = getString(R.string.all_field);
		mProject = getString(R.string.all_qpiproperty);
		mCategory =  getString(R.string.all_category);
		mRate = getString(R.string.all_time);
		mProperty = getString(R.string.all_qpiproperty);
		ImageView mTitleImage = findViewById(R.id.titleImage);
		mTitleImage.setBackgroundResource(R.drawable.filter_image_up);
		mTitleImage.setVisibility(View.VISIBLE);
		((Button) findViewById(R.id.btnRight)).setVisibility(View.INVISIBLE);
		mTaskAdapter = new TaskAdapter(this);
		mStandardAdapter = new StandardAdapter(this);
		mTaskListView = findViewById(R.id.firstListView);
		mTaskListView.setAdapter(mTaskAdapter);
		mTaskListView.setOnItemClickListener(this);

		mSearchLayout = findViewById(R.id.searchLayout);
		mSearchLayout.setVisibility(View.VISIBLE);
		mTvSearch = findViewById(R.id.tvSearch);
		mTvSearch.setOnClickListener(this);
		mEtSearch = findViewById(R.id.etSearch);

		// First load. LoadQpiTask runs afterwards from LoadPendingTask.onPostExecute.
		refreshData();

	}

	/**
	 * Creates a new task on each call because an AsyncTask instance can run only once.
	 */
	private void refreshData() {
		(new LoadPendingTask()).execute();
	}

	/**
	 * Loads the current user's pending tasks on a background thread and passes the cursor to
	 * onPostExecute, which copies the rows and closes it.
	 */
	private class LoadPendingTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... arg0) {
			// selection is never empty from here on, so each later clause is joined with AND. For
			// example, with only a field X chosen it reads: status = '1' AND qpi_task.domain = 'X'
			// AND ( userAccount ... ) AND endTime >= ...
			String selection = "status = '" + String.valueOf(1) + "'";
			if (!mMajor.equals(getString(R.string.all_field))) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " qpi_task.domain = '" + mMajor + "'";
			}
			if (!mProject.equals(getString(R.string.all_qpiproperty))) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " project = '" + mProject + "'";
			}
			if (!mCategory.equals(getString(R.string.all_category))) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " frequece = '" + mCategory + "'";
			}

			if (!mRate.equals(getString(R.string.all_time))) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " qpi_task.category = '" + mRate + "'";
			}
			// Keeps tasks where the user is either the current or the original account holder.
			if (mUserAccount != null) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " ( userAccount = '" + mUserAccount
						+ "' OR originaluserAccount = '"
						+ mUserAccount + "' ) ";
			}
			// The time is formatted to match the stored layout so that plain string comparison
			// follows time order. This keeps only tasks whose start-to-end window contains now.
			String currentTime = PublicFunctions.milMillis2String(
					System.currentTimeMillis(),
					"yyyy-MM-dd HH:mm:ss.0");
			if (!PublicFunctions.isStringNullOrEmpty(selection)) {
				selection += " AND ";
			}
			selection += "endTime >= '"
					+ currentTime + "' AND startTime <= '" + currentTime
					+ "' ";

			ContentResolver resolver = getContentResolver();
			// Sort order comes from a saved setting and defaults to ascending qpi_list.qpiCode.
			String orderBy = MySPUtilsName.getSP(
					"PENDING_TASK_SORT_SETTING",
					"qpi_list.qpiCode ASC");
			// Cleared before each load so ids from an earlier run do not carry over.
			mDraftTaskIds.removeAll(mDraftTaskIds);
			// Collects the server task ids of this user's details that have sync '2'. Empty and
			// repeated ids are skipped.
			Cursor taskCursor = resolver.query(
					QPIPhoneProvider.TASK_DETAIL_URI,
					new String[] { "serverTaskId" },
					"userAccount='"
							+ mUserAccount + "' and qpi_detail.sync = '2'", null,
					null);
			if (taskCursor != null) {
				taskCursor.moveToFirst();
				while (!taskCursor.isAfterLast()) {
					String taskId = taskCursor
							.getString(taskCursor
									.getColumnIndex("serverTaskId"));
					if (!PublicFunctions.isStringNullOrEmpty(taskId)) {
						if (!mDraftTaskIds.contains(taskId)) {
							mDraftTaskIds.add(taskId);
						}
					}
					taskCursor.moveToNext();
				}
				taskCursor.close();
			}
			String drafetTaskIdString = PublicFunctions.convertToString(
					mDraftTaskIds, "'");
			// Only a non-empty id string adds the NOT IN clause, so with no drafts every matching
			// task is kept.
			if (!PublicFunctions.isStringNullOrEmpty(drafetTaskIdString)) {
				selection += " and serverTaskId NOT IN (" + drafetTaskIdString + ")";

			}
			// The cursor is returned open; onPostExecute owns it from here.
			return resolver.query(
					QPIPhoneProvider.TASK_INFO_URI, null,
					selection, null, orderBy);
		}

		@Override
		protected void onPostExecute(Cursor data) {
			super.onPostExecute(data);
			// A null or closed cursor leaves mQpiTasks as it was and does not start LoadQpiTask.
			if (data != null && !data.isClosed()) {
				mQpiTasks.removeAll(mQpiTasks);
				data.moveToFirst();
				while (!data.isAfterLast()) {
					QpiTask task = new QpiTask();

					String qpiCode = data
							.getString(data
									.getColumnIndex("qpiCode"));
					task.setQpiCode(qpiCode);
					String categorySubdivesion = data
							.getString(data
									.getColumnIndex("categorySubdivesion"));
					task.setCategorySubdivesion(categorySubdivesion);

					String endTime = data
							.getString(data
									.getColumnIndex("endTime"));
					// Keeps characters 5 to 9; for a value shaped yyyy-MM-dd HH:mm:ss this is the
					// MM-dd part.
					if (endTime != null && endTime.length() > 5) {
						endTime = endTime.substring(5, 10);
					}
					task.setEndTime(endTime);

					String domain = data
							.getString(data
									.getColumnIndex("domain"));
					task.setDomain(domain);

					String inspector = data
							.getString(data
									.getColumnIndex("inspector"));
					task.setInspector(inspector);

					String category = data
							.getString(data
									.getColumnIndex("category"));
					task.setCategory(category);

					String rate = data
							.getString(data
									.getColumnIndex("frequece"));
					task.setFrequece(rate);

					String score = data
							.getString(data
									.getColumnIndex("score"));
					task.setScore(score);
					mQpiTasks.add(task);
					data.moveToNext();
				}
				data.close();
				// The standards load starts only once the tasks are in place, so the two parts
				// fill in order.
				mTaskAdapter.notifyDataSetChanged();
				(new LoadQpiTask()).execute();
			}

		}

	}

	/**
	 * Loads standards that match the field, project, frequency and property filters and the search
	 * text, for the current userId.
	 */
	private class LoadQpiTask extends AsyncTask<Void, Void, Cursor> {

		@Override
		protected Cursor doInBackground(Void... arg0) {
			// Starts empty, so the first added clause gets no leading AND. The delFlag clause is
			// always added, so the clauses after it always need a joiner.
			String selection = "";

			if (!mMajor.equals(getString(R.string.all_field))) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " qpi_task.domain = '" + mMajor + "'";
			}
			if (!mProject.equals(getString(R.string.all_qpiproperty))) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " project = '" + mProject + "'";
			}
			if (!mCategory.equals(getString(R.string.all_category))) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " frequece = '" + mCategory + "'";
			}

			if (!mProperty.equals(getString(R.string.all_qpiproperty))) {
				if (!PublicFunctions.isStringNullOrEmpty(selection)) {
					selection += " AND ";
				}
				selection += " qpiproperty = '" + mProperty + "'";
			}

			if (!PublicFunctions.isStringNullOrEmpty(selection)) {
				selection += " AND ";
			}
			selection += " ( delFlag = '" + 1 + "' OR delFlag IS NULL )  ";
			String[] selectionAgr = null;
			// The search text is read at run time and bound through ? placeholders as a substring
			// match on three columns; "ab" becomes "%ab%" for each.
			String searchString = mEtSearch.getText().toString();
			if (!PublicFunctions.isStringNullOrEmpty(searchString)) {
				selection += " and (qpiCode like ? or contentDesc like ? or categorySubdivesion like ?)";
				selectionAgr = new String[] { "%" + searchString + "%",
						"%" + searchString + "%", "%" + searchString + "%" };
			}
			if (!PublicFunctions.isStringNullOrEmpty(selection)) {
				selection += " and ";
			}
			// Keeps rows whose standardFlag is '0' or null.
			selection += "(standardFlag='" + "0" + "' or standardFlag IS NULL ) AND userId='" + mUserId + "'";
			return getContentResolver().
					query(QPIPhoneProvider.QPI_LIST_URI,QPIConstants.QPI_PROJECTION,
							selection, selectionAgr, "qpiCode asc ");
		}

		@Override
		protected void onPostExecute(Cursor data) {
			super.onPostExecute(data);
			if (data != null && !data.isClosed()) {
				mQpiInfos.removeAll(mQpiInfos);
				data.moveToFirst();
				while (!data.isAfterLast()) {
					QpiInfo info = new QpiInfo();
					// Columns are read by position in QPIConstants.QPI_PROJECTION: 2 code, 5
					// subdivision, 11 property, 3 domain, 4 category and 6 score. Reordering that
					// projection changes what each row shows.
					String qpiCode = data.getString(2);
					info.setQpiCode(qpiCode);
					String categorySubdivesion = data.getString(5);
					info.setCategorySubdivesion(categorySubdivesion);

					String quality = data.getString(11);
					info.setQpiproperty(quality);
					String major = data.getString(3);
					info.setDomain(major);
					String category = data.getString(4);
					info.setCategory(category);
					String qpiScore = data.getString(6);
					info.setScore(qpiScore);
					mQpiInfos.add(info);
					data.moveToNext();
				}
				data.close();
				// Tells the list to redraw again once the standards are filled.
				mTaskAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Serves both lists as one. Positions below mQpiTasks.size() are tasks and the rest are
	 * standards offset by that size; with 3 tasks and 5 standards the count is 8, and position 4
	 * shows standard 1.
	 */
	private class TaskAdapter extends BaseAdapter {
		private Context mContext;

		public TaskAdapter(Context context) {
			super();
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mQpiTasks.size() + mQpiInfos.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not exposed by position; getView reads the two lists directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Task rows are inflated fresh each time and get no tag, so convertView is not reused
			// for them.
			if (position < mQpiTasks.size()) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.pending_task_list_item, null);
				TextView tvNumber = (TextView) view
						.findViewById(R.id.tvNumber);
				TextView tvTitle = view.findViewById(R.id.tvTitle);
				TextView tvDate = view.findViewById(R.id.tvDate);
				TextView tvItem = view.findViewById(R.id.tvItem);
				TextView tvPersonName = (TextView) view
						.findViewById(R.id.tvIQpiPersonName);
				TextView tvCategory = (TextView) view
						.findViewById(R.id.tvIQpiCategory);
				TextView tvRate = view.findViewById(R.id.tvIQpiRate);
				TextView tvScore = (TextView) view
						.findViewById(R.id.tvIQpiScore);

				QpiTask task = mQpiTasks.get(position);

				tvNumber.setText(task.getQpiCode());
				tvTitle.setText(task.getCategorySubdivesion());
				tvDate.setText(task.getEndTime());
				tvItem.setText(task.getDomain());
				tvPersonName.setText(task.getInspector());
				tvCategory.setText(task.getCategory());
				tvRate.setText(task.getFrequece());
				tvScore.setText(task.getScore());
			} else {
				ViewHolder holder;
				// Recycled task rows carry no holder, so they cannot be reused here
				if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
					holder = new ViewHolder();
					view = LayoutInflater.from(mContext).inflate(
							R.layout.qpi_list_item, null);
					holder.tvCode = view.findViewById(R.id.tvNumber);
					holder.tvCategoryDescription = (TextView) view
							.findViewById(R.id.tvTitle);
					holder.tvProperty = (TextView) view
							.findViewById(R.id.tvQpiProprty);
					holder.tvDomain = view.findViewById(R.id.tvMajor);
					holder.tvCategory = (TextView) view
							.findViewById(R.id.tvQpiCategory);
					holder.tvScore = (TextView) view
							.findViewById(R.id.tvQpiScore);
				} else {
					holder = (ViewHolder) convertView.getTag();
					view = convertView;
				}
				// Subtracting the task count turns the list position into an index in mQpiInfos.
				QpiInfo info = mQpiInfos.get(position - mQpiTasks.size());
				holder.tvCode.setText(info.getQpiCode());
				holder.tvCategoryDescription.setText(info
						.getCategorySubdivesion());
				holder.tvProperty.setText(info.getQpiproperty());
				holder.tvDomain.setText(info.getDomain());
				holder.tvCategory.setText(info.getCategory());
				holder.tvScore.setText(info.getScore());
				// The holder tag marks the row as a standard row that a later call can reuse.
				view.setTag(holder);
			}
			return view;
		}

		/**
		 * Caches the text views of a standard row so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			private TextView tvCode;

			private TextView tvCategoryDescription;

			private TextView tvPerson;

			private TextView tvEndDate;

			private TextView tvRate;

			private TextView tvProperty;

			private TextView tvDomain;

			private TextView tvCategory;

			private TextView tvScore;
		}
	}

	/**
	 * Binds standard rows straight from a cursor, using the same column positions as LoadQpiTask.
	 * It starts with no cursor and with auto-requery on.
	 */
	private class StandardAdapter extends CursorAdapter {
		private LayoutInflater inflater = null;

		public StandardAdapter(Context c) {
			super(c, null, true);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView tvNumber = view.findViewById(R.id.tvNumber);
			TextView tvTitle = view.findViewById(R.id.tvTitle);
			TextView tvProperty = (TextView) view
					.findViewById(R.id.tvQpiProprty);
			TextView tvMajor = view.findViewById(R.id.tvMajor);
			TextView tvCategory = (TextView) view
					.findViewById(R.id.tvQpiCategory);
			TextView tvScore = view.findViewById(R.id.tvQpiScore);

			tvNumber.setText(cursor.getString(2));
			tvMajor.setText(cursor.getString(3));
			tvCategory.setText(cursor.getString(4));
			tvScore.setText(cursor.getString(6));
			tvProperty.setText(cursor.getString(11));
			tvTitle.setText(cursor.getString(5));

			long qpiId = cursor.getLong(cursor.getColumnIndex("_id"));
			TextView tvStatus = view.findViewById(R.id.tvStatus);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view;
			// The inflater is fetched on first use and then reused.
			if (inflater == null) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			view = inflater.inflate(R.layout.qpi_list_item, parent, false);
			return view;
		}

	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	/**
	 * Row taps are only reported to the analytics auto-track helper; no other action follows.
	 */
	@Override
	public void onItemClick(AdapterView<?> adaperView, View view, int position,
			long id) {
		SensorsDataAutoTrackHelper.trackListView(adaperView, view, position);

	}

	/**
	 * Clicks on the search label are only tracked here. The search text is read only when
	 * LoadQpiTask runs.
	 */
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

}
