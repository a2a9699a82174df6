/*
 * Lets the user pick a person, either from a left-hand list of filters with a matching person list
 * or through an online search screen, and shows or returns that person. onCreate reads the intent
 * extras, builds the four filter entries, wires the views, then starts a PersonLoader. Each
 * PersonLoader reads positionFilter and the search text. Local filters query the colleague content
 * provider; two filters post to a web service and parse a JSON array instead. onPostExecute
 * refills the shared persons list that PersonAdapter draws, and picking a person records it as
 * recent for local filters and, in return mode, finishes with it as the result.
 */
package com.talvifen.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.model.Project;
import com.talvifen.model.QPICheckPointScanRecord;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QPIProblemType;
import com.talvifen.model.QpiTask;
import com.talvifen.model.QpiTaskDetail;
import com.talvifen.model.QpiUser;
import com.talvifen.model.TaskRecord;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.ui.util.QPIProjectTaskUtil;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class QPIPersonActivity extends BaseFlingActivity {

	private TextView tvQpiPerson = null;
	private ListView positionList = null;
	private ListView personList = null;
	private SearchView searchLayout = null;
	private RelativeLayout rlPersonLayout = null;
	private TextView tvCancel = null;
	
	/**
	 * String resource ids that serve both as the row labels in PositionAdapter and as the filter
	 * values that PersonLoader compares against.
	 */
	private int[] positions = null;
	private BaseAdapter positionAdapter = null;
	/**
	 * Index into positions of the highlighted filter row; positionFilter holds that row's resource
	 * id and stays -1 until setupPositions runs.
	 */
	private int selectedPosition = 0;
	private int positionFilter = -1;
    
	/**
	 * Shared by PersonAdapter and PersonLoader.onPostExecute; both it and the delete click change
	 * it on the main thread only.
	 */
	private ArrayList<QpiUser> persons = null;
	private BaseAdapter personAdapter = null;
	private String mUserAccount = null;
	private String mUserId = null;
	private String mUserName = null;
    /**
     * Person currently chosen; it starts as the logged-in user built in setupView and is replaced
     * on each person click.
     */
    private QpiUser qpiPerson = null;
    
    private String taskDetalId = null;
    private ArrayList<String> attachments = null;
    private TaskRecord taskRecord = null;
    private QpiTaskDetail detail = null;
    private Project selectedProject = null;
    private int type = 0;
    /**
     * Return mode: the submit button is hidden and a person click finishes the activity with that
     * person as its result.
     */
    private boolean isReturn;
	private String qpiId = null;
	private QpiTask task = null;
	private String evalScore = null;
	private QPIPosition position = null;
	private QPIProblemType problemType = null;
	private Project project = null;
	
	private BIApartment mApartment = null;
	/**
	 * May be filled lazily from project inside PersonLoader, and the value then stays for later
	 * loads.
	 */
	private String projectId = null;
	
	private ArrayList<String> locationIdList = new ArrayList<String>();
	private Button btnRight = null;
	
    private QPIProjectTaskUtil qpiProjectTaskUtil;
    
    private double coverageRate = 0.0;
    private QPICheckPointScanRecord mLocationScanRecord = new QPICheckPointScanRecord();
    private boolean shouldAssign;
    /**
     * Controls whether PersonAdapter shows the delete icon; onPostExecute sets it true only while
     * the recent filter is shown.
     */
    private boolean isRecentUse = true;
    /**
     * Lets the fallback from an empty recent list to the next filter happen only once per
     * activity.
     */
    private boolean isFirstComein = true;
    
    private ArrayList<String> mSelectedTaskList = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * When false, every loaded list skips the entry whose id equals the logged-in user's id.
     */
    private boolean isCurrentUserVisible;
    private String titleName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qpi_person);
		
		qpiProjectTaskUtil = new QPIProjectTaskUtil(this);
		persons = new ArrayList<QpiUser>();

		Intent intent = getIntent();
		if (intent != null) {
			// project and selectedProject are both read from this same extra key.
			project = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
			type = intent.getIntExtra("COMPANY QPI PERSON TASK TYPE EXTRA NAME", 0);
			selectedProject = (Project) intent.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
			detail = (QpiTaskDetail) intent.getSerializableExtra("QPI TASK DETAIL EXTRA NAME");
			isReturn = intent.getBooleanExtra("IS_RETURN", false);
			attachments = intent.getStringArrayListExtra("QPI TASK ATTACHMENT EXTRA NAME");
			projectId = intent.getStringExtra("QPI_PROJECT_ID_EXTRA");
			// getSerializableExtra returns null when a key is absent, so these fields become null
			// rather than keeping their initial values.
			locationIdList = (ArrayList<String>) intent.getSerializableExtra("QPI_LOCATION_IDS");
			mLocationScanRecord = (QPICheckPointScanRecord) intent.getSerializableExtra("QPI_LOCATION_SCAN_TIME");
			mSelectedTaskList = intent.getStringArrayListExtra("QPI SELECTED ID EXTRA NAME");
			position = (QPIPosition) intent.getSerializableExtra("QPI_SELECTED_POSITION_EXTRA_NAME");
			problemType = (QPIProblemType) intent.getSerializableExtra("QPI_SELECTED_PROBLEM_TYPE_EXTRA_NAME");
			shouldAssign = intent.getBooleanExtra("QPI_TASK_SHOULD_ASSIGN", false);
			isCurrentUserVisible = intent.getBooleanExtra("isCurrentUserVisible", false);
			mApartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
			titleName = intent.getStringExtra("TITLE_NAME");
		}
		
		// setupPositions must run before setupView because the adapters read positions and
		// selectedPosition; setupView must run before any loader because PersonLoader.onPreExecute
		// reads searchLayout.
		setupPositions();
		setupView();
		// The first load goes to the thread pool executor; later loads use execute(), which queues
		// tasks on the serial executor on current platform versions.
		new PersonLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Starts on the recent filter at index 0; in return mode isRecentUse starts false, and
	 * onPostExecute sets it again from the active filter once a cursor comes back.
	 */
	private void setupPositions() {
		positionFilter = R.string.recent_select;
		selectedPosition = 0;
		positions = new int[4];
		positions[0] = R.string.recent_select;
		positions[1] = R.string.project_member;
		positions[2] = R.string.butt_joint_member;
		positions[3] = R.string.maintain_manage_member;
		if (isReturn) {
			isRecentUse = false;
		}
	}

	private void setupView() {
		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.qpi_person_distribution);
		// The default title is kept unless a non-empty TITLE_NAME extra was passed.
		if(!PublicFunctions.isStringNullOrEmpty(titleName)){
			tvTitle.setText(titleName);
		}
		btnRight = findViewById(R.id.btnRight);
		btnRight.setText(R.string.submit);
		
		if(isReturn){
			btnRight.setVisibility(View.GONE);
		}
		
		tvQpiPerson = findViewById(R.id.tvQpiPerson);
		// Preference values default to empty strings, so the default qpiPerson can carry empty id,
		// account and name.
		mUserAccount = MySPUtilsName.getSP("userAccount", "");
		mUserId = MySPUtilsName.getSP("userId", "");
		mUserName = MySPUtilsName.getSP("userName", "");
		tvQpiPerson.setText(mUserName);
		qpiPerson = new QpiUser();
		qpiPerson.setUserid(mUserId);
        qpiPerson.setUserAccount(mUserAccount);
        qpiPerson.setUserName(mUserName);
		
		rlPersonLayout = findViewById(R.id.rl_project_qpi_person_layout);
		positionList = findViewById(R.id.projectList);
		positionAdapter = new PositionAdapter();
		positionList.setAdapter(positionAdapter);
		// Both lists share one listener, which tells them apart by comparing the parent view
		// against each list.
		positionList.setOnItemClickListener(onItemClickListener);
		
		View v = findViewById(R.id.tvScan);
		v.setVisibility(View.GONE);
		tvCancel = findViewById(R.id.tvCancel);
		tvCancel.setText(getResources().getString(com.chinaums.pppay.R.string.cancel));
		tvCancel.setTextColor(getResources().getColor(R.color.task_list_info_color));
	
		personList = findViewById(R.id.personList);
		personAdapter = new PersonAdapter();
		personList.setAdapter(personAdapter);
		personList.setOnItemClickListener(onItemClickListener);
		searchLayout = findViewById(R.id.view_search);
		searchLayout.setVisibility(View.VISIBLE);
		// Tapping the search view opens the online search screen, while typing in its edit field
		// triggers local reloads through textWatcher.
		searchLayout.setOnViewClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearchSelectIconClicked(null);
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		searchLayout.getSearchEdit().addTextChangedListener(textWatcher);
	}

	public void onSearchSelectIconClicked(View v) {
		// The cloned intent passes every extra this activity received on to the online search
		// screen; request code 1 is the one onActivityResult handles.
		Intent intentFromClone = PublicFunctions.getIntentFromClone(getIntent());
		intentFromClone.setClass(this, QPIPersonOnlineActivity.class);
		startActivityForResult(intentFromClone, 1);
	}
	public void onSearchCancelClicked(View v) {
		// Clears the search text, then reloads the current filter without a search term.
		searchLayout.setText("");
		new PersonLoader().execute();
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	
	@Override
	public void onBtnRightClicked(View v) {
		// The submit button only hides itself; nothing is sent.
		btnRight.setVisibility(View.GONE);
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the online search result is handled: its person is shown, then the same result code
		// and data are passed to this activity's caller before finishing.
		if (requestCode ==1 && resultCode == RESULT_OK) {
			if (data != null) {
				QpiUser serializableExtra = (QpiUser) data.getSerializableExtra("qpiPerson");
				tvQpiPerson.setText(serializableExtra.getUserName());
			}
			setResult(resultCode, data);
			finish();
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (parent == positionList) {
				onPositionListItemClicked(view, position, id);
			} else if (parent == personList) {
				onPersonListItemClicked(view, position, id);
			}

			SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		}

		// Re-tapping the selected row does nothing. Otherwise the row's TextView comes from the
		// view tag, and its own tag gives the resource id set in PositionAdapter.getView; for
		// example tapping row 1 sets positionFilter to R.string.project_member and isRecentUse to
		// false, then reloads.
		private void onPositionListItemClicked(View view, int position, long id) {
			if (position == selectedPosition) {
				return;
			}
			selectedPosition = position;
			positionAdapter.notifyDataSetChanged();
			TextView tv = (TextView) view.getTag();
			positionFilter = (Integer) tv.getTag();
			if (positionFilter !=(R.string.recent_select)) {
				isRecentUse = false;
			}else {
				isRecentUse = true;
			}
			new PersonLoader().execute();
		}

		private void onPersonListItemClicked(View view, final int position, long id) {
			// The holder is the row's tag, and nameText's tag is the QpiUser bound to that row in
			// PersonAdapter.getView.
			PersonAdapter.ViewHolder holder = (PersonAdapter.ViewHolder) view.getTag();
			QpiUser tag = (QpiUser) holder.nameText.getTag();
			tvQpiPerson.setText(tag.getUserName());
			qpiPerson = tag;
			
			//班组 和 对接 选择人员不保存
			if(positionFilter != R.string.butt_joint_member && positionFilter != R.string.maintain_manage_member){
				if (qpiPerson != null
						&& !PublicFunctions.isStringNullOrEmpty(qpiPerson.getUserid())) {
					// Stores the chosen user's id with the current time in milliseconds as text.
					new QPIProjectTaskUtil(QPIPersonActivity.this)
							.SaveReCheckerUser(qpiPerson.getUserid(),
									"" + System.currentTimeMillis());
				}
			}
			
			// In return mode finish() is requested first, but the search reset below still runs,
			// since finish does not stop the current method.
			isRetrun();
			onSearchCancelClicked(tvCancel);
		}
		private void isRetrun() {
			if(isReturn){
				Intent intent = new Intent();
				intent.putExtra("qpiPerson", qpiPerson);
				setResult(RESULT_OK,intent);
				finish();
			}
		}
	};
	
	/**
	 * One row per entry in positions; getItem and getItemId both return the row index.
	 */
	private class PositionAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		
		@Override
		public int getCount() {
			return positions != null ? positions.length : 0;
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
			TextView textView = null;
			if (convertView == null) {
				// The inflater is fetched on the first inflation and reused for later rows.
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView = inflater.inflate(R.layout.qpi_person_project_list_list_item, null);

				textView = convertView.findViewById(R.id.tv);
			} else {
				// Recycled rows keep their TextView as the row tag, so findViewById runs only when
				// a row is inflated.
				textView = (TextView) convertView.getTag();
			}
			int title = positions[position];
			textView.setText(title);
			// The resource id is stored on the TextView so a click can recover which filter the
			// row stands for.
			textView.setTag(title);
			convertView.setTag(textView);
			// Only the row at selectedPosition gets the selected background; every other row is
			// reset, which matters because rows are recycled.
			if (selectedPosition == position) {
				convertView.setBackgroundResource(R.color.project_list_view_selected_bg_color);
			} else {
				convertView.setBackgroundResource(R.drawable.qpi_person_project_text_item_bg);
			}
			return convertView;
		}
		
	}
	/**
	 * Draws persons with a name and a delete icon that shows only while isRecentUse is true.
	 */
	private class PersonAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		
		@Override
		public int getCount() {
			return persons.size();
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
			final QpiUser user = persons.get(position);
			if (convertView == null) {
				convertView = View.inflate(getBaseContext(), R.layout.qpi_person_list_item2, null);

				holder = new ViewHolder();
				holder.nameText = convertView.findViewById(R.id.tv);
				holder.deleteImage = convertView.findViewById(R.id.iv);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (isRecentUse) {
				holder.deleteImage.setVisibility(View.VISIBLE);
			}else {
				holder.deleteImage.setVisibility(View.GONE);
			}
			String name = user.getUserName();
			holder.nameText.setText(name);
			// The QpiUser is kept on the name view so a row click can read it without an index
			// lookup.
			holder.nameText.setTag(user);
			holder.deleteImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the row at the index captured when this view was bound, clears the
					// stored time for that user's account, then redraws.
					persons.remove(position);
					qpiProjectTaskUtil.QPIDeleteTime(user.getUserAccount());
					notifyDataSetChanged();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return convertView;
		}
		
		class ViewHolder {
			TextView nameText;
			ImageView deleteImage;
		}
		
	}
	
	/**
	 * Reloads only when the text really changes: typing "a" into an empty field compares "" with
	 * "a" and starts a load, while a change that leaves the string equal does not.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		String textBeforeChanged = null;

		public void afterTextChanged(Editable et) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			textBeforeChanged = s.toString();
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String text = s.toString();
			if (text != null && !text.equals(textBeforeChanged)) {
				new PersonLoader().execute();
			}
		}
	};
    
	/**
	 * Looks up companyScore for the given qpiId in QPI_LIST_URI and keeps the first row's value in
	 * evalScore.
	 */
	private class LoadQPIInfo extends AsyncTask<String, Void, Void> {

		public LoadQPIInfo() {
			super();
		}

		protected Void doInBackground(String... args) {
			ContentResolver resover = getContentResolver();

			String[] projection = new String[] { "companyScore" };
			if (args != null && args.length > 0) {
				String qpiId = args[0];

				if (!PublicFunctions.isStringNullOrEmpty(qpiId)) {
					String selection = "qpiId=?";
					Cursor cursor = resover.query(QPIPhoneProvider.QPI_LIST_URI, projection, selection, new String[] { qpiId }, null);
					if (cursor != null) {
						// On an empty cursor isAfterLast is true right after moveToFirst, so
						// evalScore keeps its old value; otherwise the break reads at most one
						// row.
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							evalScore = cursor.getString(cursor.getColumnIndex("companyScore"));
							break;
						}
						cursor.close();
					}
				}
			}
			return null;
		}
	}
	
	 /**
	  * Each run snapshots the search text on the main thread, chooses a data source by
	  * positionFilter in the background, and refills persons in onPostExecute.
	  */
	 private class PersonLoader extends AsyncTask<Void, Void, Cursor> {

		 private String searchTerm;
		 private BaseHttpResult httpResult = new BaseHttpResult();
		 private ArrayList<QpiUser> netPersons = null;
		 /**
		  * Read when the loader is created on the main thread; used to drop the logged-in user
		  * from results unless isCurrentUserVisible is set.
		  */
		 private String userId = MySPUtilsName.getSP("userId", "");
		 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchTerm = searchLayout.getSearchText();
		}

		protected Cursor doInBackground(Void... args) {
			// The base selection limits rows to the logged-in user's colleagues, with mUserId as
			// the first argument.
			String selection = "userId=? ";
			ArrayList<String> argList = new ArrayList<String>();
			argList.add(String.valueOf(mUserId));
			String sortOrder = null;		
			String[] selectionArgs = null;
			// Recent filter: rows with a non-null, non-zero historyTime, newest first.
			if (positionFilter == R.string.recent_select) {
				selection += " AND historyTime IS NOT NULL AND historyTime != 0";
				// Falls back to the project extra's id when no project id was passed.
				if(PublicFunctions.isStringNullOrEmpty(projectId) && project != null){
					projectId = project.getProjectId();
				}
				if(!PublicFunctions.isStringNullOrEmpty(projectId)){
					selection += " AND projectId=?";
					argList.add(projectId);
				}
				sortOrder = "historyTime DESC";
			} else if (positionFilter == R.string.under_upper){
				selection += " AND relationship  IN ('0','1','2','3') ";
				if(PublicFunctions.isStringNullOrEmpty(projectId) && project != null){
					projectId = project.getProjectId();
				}
				if(!PublicFunctions.isStringNullOrEmpty(projectId)){
					selection += " AND projectId=?";
					argList.add(projectId);
				}
			}else if (positionFilter == R.string.project_interface){
				selection += " AND relationship  IN ('4') ";
				if(PublicFunctions.isStringNullOrEmpty(projectId) && project != null){
					projectId = project.getProjectId();
				}
				if(!PublicFunctions.isStringNullOrEmpty(projectId)){
					selection += " AND projectId=?";
					argList.add(projectId);
				}
			}else if (positionFilter == R.string.function_interface){
				selection += " AND relationship  IN ('5') ";
			}else if (positionFilter == R.string.project_member){
				selection += " AND relationship  IN ('6') ";
				if(PublicFunctions.isStringNullOrEmpty(projectId) && project != null){
					projectId = project.getProjectId();
				}
				if(!PublicFunctions.isStringNullOrEmpty(projectId)){
					selection += " AND projectId=?";
					argList.add(projectId);
				}
			}else if (positionFilter == R.string.butt_joint_member) {
				// Posts the project id and reads the typeData array. If the reply is empty or
				// fails before netPersons is created, netPersons stays null and onPostExecute
				// keeps the previous list.
				Map<String, String> params = new HashMap<>();
				params.put("projectId",projectId);
				String strRe;
				try {
					strRe = new ParseTool().getUrlDataOfPost("https://crm2api.example/mkf/rest/landProjectInfo/findProjectDetail", params);
					if (!PublicFunctions.isStringNullOrEmpty(strRe)) {
						JSONObject jsonRe = new JSONObject(strRe);
						httpResult.initWithJson(strRe);
						netPersons = new ArrayList<QpiUser>();
						JSONArray userArray = jsonRe.optJSONArray("typeData");
						if (userArray != null) {
							for (int i = 0; i < userArray.length(); i++) {
								JSONObject usr = userArray.getJSONObject(i);
								QpiUser user = new QpiUser();
								user.setUserid(usr.optString("userId"));
								user.setUserName(usr.optString("userName"));
								user.setUserAccount(usr.optString("userAccount"));
								user.setProjectId(projectId);
								if(isCurrentUserVisible){  //可以指派自己，否则过滤掉当前用户
									netPersons.add(user);
								}else{
									if(!userId.equals(user.getUserid()))
										netPersons.add(user);
								}
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returns a null cursor; the network list travels to onPostExecute in netPersons
				// instead.
				return null;
			}else if (positionFilter == R.string.maintain_manage_member) {
				Map<String, String> params = new HashMap<>();
				// This filter needs the APARTMENT extra; with no apartment nothing is loaded.
				if (mApartment == null) {
					return null;
				}
				// Posts the apartment id and reads the data array, filling netPersons in the same
				// way as the branch above.
				params.put("houseInfoId",mApartment.getApartmentId());
				String strRe;
				try {
					strRe = new ParseTool().getUrlDataOfPost("https://crm2api.example/mkf/rest/buildingInfo/getUserByHouseInfo", params);
					if (!PublicFunctions.isStringNullOrEmpty(strRe)) {
						JSONObject jsonRe = new JSONObject(strRe);
						httpResult.initWithJson(strRe);
						netPersons = new ArrayList<QpiUser>();
						JSONArray userArray = jsonRe.optJSONArray("data");
						if (userArray != null) {
							for (int i = 0; i < userArray.length(); i++) {
								JSONObject usr = userArray.getJSONObject(i);
								QpiUser user = new QpiUser();
								user.setUserid(usr.optString("userId"));
								user.setUserName(usr.optString("userName"));
								user.setUserAccount(usr.optString("userAccount"));
								user.setProjectId(projectId);
								if(isCurrentUserVisible){  //可以指派自己，否则过滤掉当前用户
									netPersons.add(user);
								}else{
									if(!userId.equals(user.getUserid()))
										netPersons.add(user);
								}
							}
						}
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}else {
				// Any other filter value loads nothing, and onPostExecute then ignores the null
				// cursor.
				Log.v("error", "error happen!");
				return null;
			}
			// Example: recent filter, projectId "p1", search "li" gives "userId=?  AND historyTime
			// IS NOT NULL AND historyTime != 0 AND projectId=? AND userName LIKE ?" with arguments
			// mUserId, "p1", "%li%".
			if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
				selection += " AND userName LIKE ?";	
				argList.add("%" + searchTerm + "%");
			}
			selectionArgs = argList.toArray(new String[0]);
			// 通过拼接 selection 实现按 colleagueUserId 分组
			return getContentResolver().query(QPIPhoneProvider.COLLEAGUE_URI, null, selection + " ) group by ( colleagueUserId", selectionArgs, sortOrder);
			
		}

		@Override
		protected void onPostExecute(Cursor cursor) {
			// The two network filters build their list in doInBackground and return a null
			// cursor, so this branch only swaps that list in and refreshes.
			if (positionFilter == R.string.butt_joint_member || positionFilter == R.string.maintain_manage_member) {
				if (netPersons != null) {
					persons.clear();
					persons.addAll(netPersons);
				}
				personAdapter.notifyDataSetChanged();
			} else {
				if (cursor != null && !cursor.isClosed()) {
					// A non-recent filter hides the delete icons; the recent filter shows them.
					if(positionFilter !=R.string.recent_select){
						isRecentUse = false;
					}else{
						isRecentUse = true;
						// On the first visit an empty recent list switches to index 1, the project
						// member filter, highlights it and reloads; the returned early exit skips
						// filling persons from this cursor.
						if (cursor.getCount() == 0 && isFirstComein) {
							if (cursor != null) {
								cursor.close();
							}
							isFirstComein = false;
							selectedPosition = 1;
							positionFilter = positions[selectedPosition];
							positionAdapter.notifyDataSetChanged();

							new PersonLoader().execute();
							return;
						}
					}
					// The old list is cleared only once a usable cursor arrives, so a failed query
					// leaves the previous rows on screen.
					persons.clear();
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						QpiUser user = new QpiUser();
						// The person's id comes from colleagueUserId, the column the query groups
						// by, so each colleague appears once.
						user.setUserid(cursor.getString(cursor.getColumnIndex("colleagueUserId")));
						user.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
						user.setUserAccount(cursor.getString(cursor.getColumnIndex("userAccount")));
						user.setHistoryTime(cursor.getString(cursor.getColumnIndex("historyTime")));
						user.setProjectId(cursor.getString(cursor.getColumnIndex("projectId")));
						user.setProjectName(cursor.getString(cursor.getColumnIndex("projectName")));
						if(isCurrentUserVisible){  //可以指派自己，否则过滤掉当前用户
							persons.add(user);
						}else{
							if(!userId.equals(user.getUserid()))
								persons.add(user);
						}
						cursor.moveToNext();
					}
					// The cursor is closed here after reading; the fallback branch above closes it
					// before reloading.
					cursor.close();
					personAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void exit() {
		// Runs the base class exit handling, then finishes this activity directly.
		super.exit();
		super.finish();
	}
	
}
