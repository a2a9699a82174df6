/*
 * Shows a pickable list of accountability units read from the local content provider, filtered by
 * the signed-in user, the search text, the project and, until the footer button is tapped, the
 * passed apartment's building, and returns the tapped unit to the caller as the activity result.
 * Each load runs in a LoadAccountabilityUnit task that builds a selection string and reads the
 * cursor into its own list, then on the UI thread copies it into the shared datasource that the
 * adapter reads. A load starts on creation, on each change of search text, on the footer tap and
 * after every server sync started from the update item or the btnTextMid click.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class BIAccountabilityUnitActivity extends BaseFlingActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView = null;
	private AccountabilityUnitAdapter adapter = null;
	private ProgressDialog progressDialog = null;
	private ArrayList<BIAccountabilityUnit> datasource = null;
	private SearchView searchView = null;
	/**
	 * Keeps the text from before each edit so a load starts only when the text really changed; an
	 * edit that swaps a character for the same one starts no load.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		String textBeforeChanged = null;
		@Override
		public void afterTextChanged(Editable arg0) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			textBeforeChanged = s.toString();
		}
		@Override 
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			String text = s.toString();
			if(text != null && !text.equals(textBeforeChanged)) {
				// Uses execute(), the serial executor, while the other loads use the thread pool
				// executor.
				new LoadAccountabilityUnit().execute();
			}
		}
	};
	private String projectId;
	private String mAction;
	/**
	 * True while a server sync is running; the update item and onClick both check it so a second
	 * sync cannot start until finishTask sets it back to false.
	 */
	public boolean isLoad=false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_accountability_unit);
		setupViews();
		new LoadAccountabilityUnit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void setupViews() {
        Intent intent =getIntent();
        // With no intent, projectId and apartment stay null, so the load adds neither the project
        // filter nor the building filter.
        if (intent!=null){
			mAction=intent.getAction(); 
			projectId=intent.getStringExtra("projectId");
			apartment= (BIApartment) intent.getSerializableExtra("APARTMENT");
		}
        
		datasource = new ArrayList<BIAccountabilityUnit>();
		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.accountability_unit_title);
		LayoutInflater inflater = getLayoutInflater();
		listView = findViewById(R.id.listView);
		searchView = new SearchView(this);
		// The header is added as not selectable and takes list position 0, so positions are one
		// ahead of datasource indexes; onItemClick therefore reads the unit from the row's tag
		// instead of using the position.
		listView.addHeaderView(searchView, null, false);
		listView.setDivider(getResources().getDrawable(com.network.monitor.R.color.dark_gray));
		listView.setDividerHeight(1);
		listView.setSelector(getResources().getDrawable(client.R.color.transparent));
		listView.setOnItemClickListener(this);
		// The adapter is attached only when the first load completes, in onPostExecute.
		adapter = new AccountabilityUnitAdapter();
		searchView.getSearchEdit().addTextChangedListener(textWatcher );

		List<TitleItem> rightItems = new ArrayList<TitleItem>();
		// The clear item appears only for the search action and returns a null unit through
		// onBtnRightClicked.
		if("search".equals(mAction)){
			TitleItem clearItem = new TitleItem(); 
			clearItem.setTitleType(TitleItem.TitleType.TEXT);
			clearItem.setName(getString(R.string.clear));
			clearItem.setClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBtnRightClicked(v);
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			rightItems.add(clearItem);
		} 
		TitleItem loadItem = new TitleItem();
		loadItem.setTitleType(TitleItem.TitleType.TEXT);
		loadItem.setName(getString(R.string.update));
		loadItem.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isLoad) {
					isLoad = true;
					loadConstructScope();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
		rightItems.add(loadItem);
		CommonTitleBar lvTitleBar = findViewById(R.id.view_title);
		lvTitleBar.initRightView(rightItems);

		//元公司所属楼栋信息
		mFooterView = findViewById(R.id.view_submit);
		TextView tv_contack_save = findViewById(R.id.tv_submit);
		// Starts false so loads are limited to the apartment's building; after the footer tap it
		// stays true and the building filter is dropped for every later load.
		isSelectAllBuilding=false;
		tv_contack_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isSelectAllBuilding=true;
				mFooterView.setVisibility(View.GONE);
				new LoadAccountabilityUnit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
	}
	private LinearLayout mFooterView;
	private boolean isSelectAllBuilding;
	private BIApartment apartment;
	@Override
	public void onBtnRightClicked(View view) {
		Intent intent = new Intent();
		BIAccountabilityUnit accountabilityUnit=null;
		// Sends RESULT_OK with a null unit so the caller receives an empty choice.
		intent.putExtra("ACCOUNTABILITY RESULT", accountabilityUnit);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onBtnBackClicked(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		BIAccountabilityUnit accountabilityUnit = (BIAccountabilityUnit)view.getTag();	
		// Rows get their unit as a tag in getView; a view without a tag leaves the activity open.
		if(accountabilityUnit != null) {
			//将所选参与单位信息返回表单添加界面
			Intent intent = new Intent();
			intent.putExtra("ACCOUNTABILITY RESULT", accountabilityUnit);
			setResult(RESULT_OK, intent);
			finish();
		}
		SensorsDataAutoTrackHelper.trackListView(adapterView,view, position);
	}
	private class AccountabilityUnitAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		@Override
		public int getCount() {
			if(datasource != null) {
				return datasource.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the unit; the unit is taken from the view tag.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The arrow is hidden once at inflation; recycled views keep that state, so only the
			// text and tag are set again.
			if(convertView == null) {
				if(inflater == null) {
					inflater = getLayoutInflater();
				}
				convertView = inflater.inflate(R.layout.text_and_image_inspect, null);
				View ivArrow = convertView.findViewById(R.id.ivArrow);
				ivArrow.setVisibility(View.GONE);
			}
			TextView tvContent = convertView.findViewById(R.id.tvContent);
			BIAccountabilityUnit accountabilityUnit = datasource.get(position); 
			tvContent.setText(accountabilityUnit.getBuilderName());
			convertView.setTag(accountabilityUnit);
			return convertView;
		}
	}
	private class LoadAccountabilityUnit  extends AsyncTask<Void, Void, Cursor> {
		private List<BIAccountabilityUnit> units;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Cursor doInBackground(Void... arg0) {
			// A new list per task, so the result of one task never mixes with another's.
			units = new ArrayList<BIAccountabilityUnit>();
			ContentResolver contentResolver = getContentResolver();
			List<String> args = new ArrayList<String>();
			String selection = "userId=?";
			// The stored userId is always the first argument; if none is stored the empty default
			// is used.
			args.add(MySPUtilsName.getSP("userId", ""));
			String filter = searchView.getSearchText();
			if(!PublicFunctions.isStringNullOrEmpty(filter)) {
				selection += " AND biAccountabilityUnitName like ?";
				// Example: search text "abc" adds the name clause with the argument "%abc%".
				args.add("%"+filter+"%");
			}
			if(!PublicFunctions.isStringNullOrEmpty(projectId)) {
				//分权按projectId分权
				selection += " AND projectId=?";
				args.add(projectId);
			}
			if (!isSelectAllBuilding && null != apartment && !PublicFunctions.isStringNullOrEmpty(apartment.getBuildingId())){
				//按公司权限选择建筑位置范围
				selection += " AND biApartmentBuildingGuid LIKE ?";
				args.add("%"+apartment.getBuildingId()+"%");
			}

			// closes the provider's wrapping parenthesis to append a grouping clause
			selection += ") GROUP BY (biAccountabilityUnitId";
			String[] selectionArgs = args.toArray(new String[0]);
			Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, selection,
					selectionArgs, "biAccountabilityUnitName asc ");
			if(cursor != null) {
				// On an empty cursor moveToFirst fails and isAfterLast is true, so no unit is
				// added.
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					BIAccountabilityUnit accountabilityUnit = new BIAccountabilityUnit();
					accountabilityUnit.initWithCursor(cursor);
					units.add(accountabilityUnit);
				}
				cursor.close();
			}
			// The units travel through the field, not the result, because the cursor is closed
			// above.
			return null;
		}
		@Override
		protected void onPostExecute(Cursor result) {
			super.onPostExecute(result);
			PublicFunctions.dismissDialog(progressDialog);
			// The list is refilled in place because the adapter reads datasource directly;
			// notifyDataSetChanged then redraws it.
			datasource.clear();
			datasource.addAll(units);
			// Only the first completed load attaches the adapter; later ones just notify it.
			if(listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onClick(View arg0) {
		// Only btnTextMid starts a sync, and only when none is running.
		if (arg0.getId() == R.id.btnTextMid && !isLoad) {
			isLoad = true;
			loadConstructScope();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
	}

	private ProgressDialog mProgressDialog=null;
	/**
	 * preTask shows a dialog, runTask syncs the construct scope for projectId off the UI thread,
	 * and finishTask dismisses the dialog, shows the success message without reading its argument,
	 * clears isLoad and reloads the list from the provider.
	 */
	public void loadConstructScope(){
		new RxJavaPreCall<Object>() {
			@Override
			public void preTask() {
				mProgressDialog= PublicFunctions.showProgressDialog(BIAccountabilityUnitActivity.this, R.string.please_wait_for_a_sec, R.string.sync_load_construct_scope_from_server, false, false, mProgressDialog);
			}

			@Override
			public Object runTask() {
				BISync biSync=new BISync(BIAccountabilityUnitActivity.this,null);
				biSync.loadConstructScopeForServer(projectId);
				return null;
			}

			@Override
			public void finishTask(Object o) {
				PublicFunctions.dismissDialog(mProgressDialog);
				showToast(getString(R.string.update_succeeded));
				isLoad=false;
				new LoadAccountabilityUnit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}.start();
	}
}
