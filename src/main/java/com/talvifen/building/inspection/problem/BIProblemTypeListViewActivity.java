/*
 * Lets the user drill down through a tree of inspection problem types, one level per instance of
 * this activity, and hands the chosen path back to whoever started the first level. A background
 * task loads the children of parentId, or first works out the root from the house-check rows for
 * the room type, room part and renovation standard. Each tap either ends the walk with the picked
 * chain or starts the next level with a copy of the chain. Results from deeper levels are passed
 * straight back, so one RESULT_OK closes every open level.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblemType;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

import torbetro.yongsheng.com.R;

public class BIProblemTypeListViewActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener {

	public static final int REQUEST_STEP_NEXT = 2;

	private String mUserId;

	private ListView listView = null;
	private ProblemTypeAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	private ArrayList<BIProblemType> datasource = null;

	private BIApartment apartment;
	private String roomTypeId = null;
	private String roomPartId = null;

	private String roomPartName = null;
	private String parentId = null;// 父ID

	/**
	 * Depth of this level; each next level gets step + 1. When no parentId arrives, the loader
	 * overwrites it from the root's classLevel.
	 */
	private int step = 1;

	private int publicAreaType = 0;

	/**
	 * Chain of problem types picked on earlier levels, in order. It is never null after onCreate,
	 * since a missing extra is replaced by an empty list.
	 */
	private ArrayList<BIProblemType> problemTypeList = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view_full);
		mUserId = MySPUtilsName.getSP("userId", "");
		Intent intent = this.getIntent();
		if (null != intent) {
			step = intent.getIntExtra("STEP", 1);
			apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
			roomTypeId = intent.getStringExtra("roomTypeId");
			roomPartId = intent.getStringExtra("roomPartId");
			roomPartName = intent.getStringExtra("FILTER6");
			parentId = intent.getStringExtra("parentId");
			problemTypeList = (ArrayList<BIProblemType>) intent.getSerializableExtra("problemTypeList");
			publicAreaType = intent.getIntExtra("PUBLIC_AREA_TYPE", 0);
		}
		datasource = new ArrayList<>();
		if (null == problemTypeList) {
			problemTypeList = new ArrayList<BIProblemType>();
		}
		setupViews();
	}

	private void setupViews() {
		TextView tv = findViewById(R.id.tvTitle);
		tv.setText(R.string.problem_type_title);
		listView = findViewById(R.id.listView);
		listView.setDivider(getResources().getDrawable(R.color.dark_gray));
		listView.setDividerHeight(1);
		listView.setSelector(getResources().getDrawable(R.color.transparent));
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter = new ProblemTypeAdapter());

		// 加载问题类型列表
		new LoadProblemType().execute();

		Button btnRight = findViewById(R.id.btnRight);
		btnRight.setText(R.string.exit);
		// Returning RESULT_OK with no data makes each earlier level's onActivityResult relay it
		// and finish too, so this closes the whole drill-down.
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent());
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		btnRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Finishing without setResult gives the caller RESULT_CANCELED, so only this level closes and
	 * the previous list stays open.
	 */
	public void onBtnBackClicked(View v) {
		finish();
	}

	private class ProblemTypeAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		@Override
		public int getCount() {
			if (null != datasource) {
				return datasource.size();
			}
			return 0;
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
				if (null == inflater) {
					inflater = getLayoutInflater();
				}
				convertView = inflater.inflate(R.layout.text_and_image_inspect, null);
			}
			TextView tvContent = convertView.findViewById(R.id.tvContent);
			ImageView ivArrow = convertView.findViewById(R.id.ivArrow);
			// Each row holds its BIProblemType as the view tag, which onItemClick reads back
			// instead of looking up the position.
			BIProblemType problemType = datasource.get(position);
			tvContent.setText(problemType.getDescription());
			// Leaf rows hide the arrow; this runs one provider query per row shown.
			if (isProblemTypeEnd(problemType.getProblemLibraryId())) {
				ivArrow.setVisibility(View.GONE);
			} else {
				ivArrow.setVisibility(View.VISIBLE);
			}
			convertView.setTag(problemType);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BIProblemType problemType = (BIProblemType) view.getTag();
		// The pick is added before branching, so a leaf returns the full chain and a non-leaf
		// passes the chain including it to the next level.
		problemTypeList.add(problemType);
		if (problemType != null) {
			// Reusing this activity's own intent carries every other extra (apartment, room part
			// name and so on) forward unchanged.
			Intent intent = getIntent();
			intent.setClass(this, BIProblemTypeListViewActivity.class);
			intent.putExtra("STEP", step + 1);
			intent.putExtra("PUBLIC_AREA_TYPE", publicAreaType);
			if (isProblemTypeEnd(problemType.getProblemLibraryId())) {
				// 最后一步
				Intent data = new Intent();
				String problemTypeName = PublicFunctions.getProblemTypeName(problemTypeList);
				data.putExtra("PROBLEM TYPE RESULT", problemTypeList);
				data.putExtra("PROBLEM_TYPE_DISPLAY_TEXT", problemTypeName);
				this.setResult(RESULT_OK, data);
				finish();
			} else {
				intent.putExtra("roomTypeId", roomTypeId);
				intent.putExtra("roomPartId", roomPartId);
				// The next step gets its own copy, so taking this pick back out of this step's
				// chain leaves the next step's chain whole.
				intent.putExtra("problemTypeList", new ArrayList<BIProblemType>(problemTypeList));
				intent.putExtra("parentId", problemType.getProblemLibraryId());
				startActivityForResult(intent, REQUEST_STEP_NEXT);
				// Drops the pick again so that tapping a different row on this level does not
				// leave the earlier choice in the chain.
				problemTypeList.remove(problemTypeList.size() - 1);
			}
		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// Only results from a deeper level are relayed. Each level finishes in turn, so the
			// data reaches the activity that opened the first level.
			if (REQUEST_STEP_NEXT == requestCode) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	private class LoadProblemType extends AsyncTask<Void, Void, Cursor> {

		private ArrayList<BIProblemType> problemTypes;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = PublicFunctions.showProgressDialog(BIProblemTypeListViewActivity.this, R.string.please_wait_for_a_sec,
					R.string.please_wait_for_a_sec, false, false, progressDialog);
		}

		@Override
		protected Cursor doInBackground(Void... params) {
			// Built fresh each run and read by onPostExecute. Every return path returns null, so
			// an early return leaves the list empty.
			problemTypes = new ArrayList<BIProblemType>();
			// Rows with state '0' and rows of other users are excluded. Each optional filter below
			// is added with AND only when its value is non-empty.
			String selection = "userId=? AND state IS NOT '0'";
			ArrayList<String> selectionArgs = new ArrayList<String>();
			selectionArgs.add(String.valueOf(mUserId));
			String problemTypeIdDefault = "";
			String classLevel = "";
			if (PublicFunctions.isStringNullOrEmpty(parentId)) {
				if (!PublicFunctions.isStringNullOrEmpty(roomTypeId)) {
					if (!PublicFunctions.isStringNullOrEmpty(selection)) {
						selection += " AND ";
					}
					selection += "roomTypeId=?";
					selectionArgs.add(roomTypeId);
				}
				if (!PublicFunctions.isStringNullOrEmpty(roomPartId)) {
					if (!PublicFunctions.isStringNullOrEmpty(selection)) {
						selection += " AND ";
					}
					selection += "roomPartId=?";
					selectionArgs.add(roomPartId);
				}
				if(!PublicFunctions.isStringNullOrEmpty(apartment.getRenovation())){
					if (!PublicFunctions.isStringNullOrEmpty(selection)) {
						selection += " AND ";
					}
					selection += "apartmentRenovation=?";
					selectionArgs.add(apartment.getRenovation());
				}//验房装修标准
				// The unbalanced parentheses group by problemTypeId through the selection text.
				// They only balance once the selection is enclosed in a pair.
				selection += ") GROUP BY (problemTypeId";
				Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_HOUSE_CHECK_URI, null, selection,
						selectionArgs.toArray(new String[selectionArgs.size()]), null);
				if (cursor != null) {
					String problemTypeId = "";
					// Only the first grouped row is used to pick the root problem type.
					if (cursor.moveToFirst()) {
						problemTypeId = cursor.getString(cursor.getColumnIndex("problemTypeId"));
						cursor.getString(cursor.getColumnIndex("problemTypeName"));
					}
					cursor.close();
					if (!PublicFunctions.isStringNullOrEmpty(problemTypeId)) {
						BIProblemType problemType = new BIProblemType();
						String where = "problemLibraryId=?";
						Cursor cursor2 = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, where,
								new String[] { problemTypeId }, null);
						if (cursor2 != null) {
							if (cursor2.moveToFirst()) {
								problemType.initWithCursor(cursor2);
							}
							cursor2.close();
						}
						// The chain from earlier levels is replaced by the root's own chain as the
						// problem type reports it.
						problemTypeList.clear();
						problemTypeList.addAll(problemType.getProblemTypeList());
						classLevel = problemType.getClassLevel();
						problemTypeIdDefault = problemTypeId;
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
			// Root case: the default step is 4, and a numeric classLevel becomes step = classLevel
			// + 1, e.g. "2" gives 3. A non-numeric classLevel throws before the assignment, so
			// step stays 4.
			if (PublicFunctions.isStringNullOrEmpty(parentId)) {
				step = 4;
				try {
					if (!PublicFunctions.isStringNullOrEmpty(classLevel)) {
						step = Integer.valueOf(classLevel);
						step++;
					}
				} catch (Exception e) {
				}
				// Stored in the field, so the children query below and later taps use the resolved
				// root.
				parentId = problemTypeIdDefault;
			}
			selection = "parentId=?";
			Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection,
					new String[] { String.valueOf(parentId) }, null);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					BIProblemType problemType = new BIProblemType();
					problemType.initWithCursor(cursor);
					// Children without a description are not listed.
					if (!PublicFunctions.isStringNullOrEmpty(problemType.getDescription())) {
						problemTypes.add(problemType);
					}
					cursor.moveToNext();
				}
				cursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			PublicFunctions.dismissDialog(progressDialog);
			datasource.clear();
			datasource.addAll(problemTypes);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Looks for any row whose parentId equals this id. With no child rows, the type counts as a
	 * leaf (true). Otherwise it is a leaf only when the first child's parentId column is empty.
	 */
	private boolean isProblemTypeEnd(String problemTypeId) {
		boolean problemEnd = true;
		String selection = "parentId=?";
		Cursor cursor = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_TYPE_URI, null, selection,
				new String[] { String.valueOf(problemTypeId) }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				String parentId = cursor.getString(cursor.getColumnIndex("parentId"));
				problemEnd = PublicFunctions.isStringNullOrEmpty(parentId);
			}
			cursor.close();
		}
		return problemEnd;
	}

}
