/*
 * Lets the user pick modules from a checklist and starts a sync for the picked ones. The entries
 * are string resource ids chosen by substring checks on a stored permission string, and each id
 * both labels a row and identifies it. Tapping a row toggles its id in mModuleIds and refreshes
 * the adapter, which shows a check mark for each id in that set. The right text button maps the
 * selected ids to QPISyncFactory task constants and passes the list to
 * QPISyncFactory.syncModuleData.
 */
package com.selnedor.ui.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class SynchroManagementActivity extends BaseFlingActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener, SyncMessageDistribution.OnSyncMessageReceivedListener {
	private TextView mTvTitle;
	private TextView mTvSearch;
	private EditText mEtSearch;
	private Button mBtnTextRight;
	private LinearLayout mSearchLayout;
	private ListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * The adapter holds this same list, so initModules fills it in place rather than replacing it.
	 */
	private ArrayList<Integer> mModules;
	/**
	 * Read from the usernames extra; replaced by an empty list when that extra is absent.
	 */
	private ArrayList<String> mUserNames;
	/**
	 * mField and mArea start as the all-field and all-area labels and are replaced from the result
	 * extras in onActivityResult.
	 */
	private String mField;
	private String mArea;
	/**
	 * Selected module ids; it starts empty, so nothing is checked when the screen opens.
	 */
	private ArrayList<Integer> mModuleIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		init();
	}

	private void init() {
		mTvTitle = findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.choose_module));
		}
		Intent intent = getIntent();
		mField = getString(R.string.all_field);
		mArea = getString(R.string.all_area);

		mSearchLayout = findViewById(R.id.searchLayout);
		mTvSearch = findViewById(R.id.tvSearch);
		mTvSearch.setOnClickListener(this);
		mEtSearch = findViewById(R.id.etSearch);

		mModules = new ArrayList<Integer>();

		mUserNames = intent.getStringArrayListExtra("usernames");

		// The field has no initializer and init runs from onCreate, so the empty selection is
		// created here.
		if (null == mModuleIds) {
			mModuleIds = new ArrayList<Integer>();
		}
		if (null == mUserNames) {
			mUserNames = new ArrayList<String>();
		}
		findViewById(R.id.btnRight).setVisibility(View.GONE);
		mBtnTextRight = findViewById(R.id.btnTextRight);
		mBtnTextRight.setVisibility(View.VISIBLE);
		mBtnTextRight.setText(R.string.synchronization);
		mBtnTextRight.setOnClickListener(this);

		mListView = findViewById(R.id.listView);
		// The adapter is attached before initModules fills mModules; the ListView reads counts and
		// rows at layout time, so the filled entries still appear.
		mListView.setAdapter(mAdapter = new UserAdapter(this, mModules));
		mListView.setOnItemClickListener(this);
		initModules();
	}

	// lists the modules enabled by the stored permission string
	private void initModules() {
		String permissionStr = MySPUtilsName.getSP("permission", "");
		// Removing the list from itself empties it in place, so repeated calls do not append
		// duplicates.
		mModules.removeAll(mModules);
		if (permissionStr != null) {
			// Each check is an independent substring match, so several keys can add entries, and
			// the order of these checks sets the row order.
			if (permissionStr.contains("xiangmu")) {
				mModules.add(R.string.project_inspect);
			}
			if (permissionStr.contains("gongsi")) {
				mModules.add(R.string.company_inspect);
			}
			if (permissionStr.contains("renwu")) {
				mModules.add(R.string.distribution_task);
			}
			if (permissionStr.contains("weixiu")) {
				mModules.add(R.string.maintain);
			}
			if (permissionStr.contains("xunjian")) {
				mModules.add(R.string.patrol_task);
			}
			if (permissionStr.contains("shebeiweibao")) {
				mModules.add(R.string.equip_inspect_text);
			}
			if (permissionStr.contains("shebeiluru")) {
				mModules.add(R.string.device_recording);
			}
			if (permissionStr.contains("qiandao")) {
				mModules.add(R.string.my_attendance_title);
			}
			if (permissionStr.contains("cangku")) {
				mModules.add(R.string.storehouse_goods_title);
			}
			if (permissionStr.contains("qingliao")) {
				mModules.add(R.string.repair_matter_title);
			}
			if (permissionStr.contains("xiujia")) {
				mModules.add(R.string.leave_request);
			}
		}
	}

	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ViewHolder {
		private TextView userName;
		private ImageView isSelected;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int moduleId = mModules.get(position);
		// The Integer cast makes remove drop the value; without it the resource id would be taken
		// as a list position.
		if (mModuleIds.contains(moduleId)) {
			mModuleIds.remove((Integer) moduleId);
		} else {
			mModuleIds.add(moduleId);
		}
		mAdapter.notifyDataSetChanged();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}

	@Override
	public void onClick(View view) {
		if (view == mTvSearch) {
		} else if (view == mBtnTextRight) {
			synchronize();
		} else {
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	// Attendance and repair matters have no sync code in QPISyncFactory, so they add none.
	private void synchronize() {
		// Several modules map to the same task constant. Picking both project and company
		// inspection adds QPI_VERIFY_SYNC_TASK twice, and duplicates are passed on unchanged.
		ArrayList<Integer> syncModuleList = new ArrayList<Integer>();
		if (mModuleIds != null) {
			if (mModuleIds.contains(R.string.project_inspect)) {
				syncModuleList.add(QPISyncFactory.QPI_VERIFY_SYNC_TASK);
			}
			if (mModuleIds.contains(R.string.company_inspect)) {
				syncModuleList.add(QPISyncFactory.QPI_VERIFY_SYNC_TASK);
			}
			if (mModuleIds.contains(R.string.distribution_task)) {
				syncModuleList.add(QPISyncFactory.QPI_VERIFY_SYNC_TASK);
			}
			if (mModuleIds.contains(R.string.maintain)) {
				syncModuleList.add(QPISyncFactory.QPI_MAINTAIN_SYNC_TASK);
			}
			if (mModuleIds.contains(R.string.patrol_task)) {
				syncModuleList.add(QPISyncFactory.QPI_EQUIPMENT_SYNC_TASK);
			}
			if (mModuleIds.contains(R.string.equip_inspect_text)) {
				syncModuleList.add(QPISyncFactory.QPI_EQUIPMENT_SYNC_TASK);
			}
			if (mModuleIds.contains(R.string.device_recording)) {
				syncModuleList.add(QPISyncFactory.QPI_EQUIPMENT_RECORD_SYNC_TASK);
			}
			if (mModuleIds.contains(R.string.my_attendance_title)) {
			}
			if (mModuleIds.contains(R.string.storehouse_goods_title)) {
				syncModuleList.add(QPISyncFactory.QPI_STORE_HOUSE_SYNC_TASK);
			}
			if (mModuleIds.contains(R.string.repair_matter_title)) {
			}
			if (mModuleIds.contains(R.string.leave_request)) {
				syncModuleList.add(QPISyncFactory.QPI_LEAVE_SYNC_TASK);
			}
		}
		// Runs even when nothing is selected, passing an empty list.
		QPISyncFactory.syncModuleData(this, syncModuleList);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result that carries data updates the field and area.
		if (RESULT_OK != resultCode) {
			return;
		}

		if (null == data) {
			return;
		}
		// Extras are keyed by the text of the all-field and all-area string resources; a missing
		// extra sets the value to null.
		mField = data.getStringExtra(getString(R.string.all_field));
		mArea = data.getStringExtra(getString(R.string.all_area));
	}

	/**
	 * Renders one checkable row per module id, using the id both as the label resource and as the
	 * selection key in mModuleIds.
	 */
	private class UserAdapter extends BaseAdapter {
		private Context mContext;
		private List<Integer> mUsers;

		public UserAdapter(Context context, List<Integer> users) {
			mContext = context;
			mUsers = users;
		}

		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the module id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.follow_item, null);
				holder.userName = convertView.findViewById(R.id.tvContent);
				holder.isSelected = convertView.findViewById(R.id.ivSelected);
				convertView.setTag(holder);
			} else {
				holder = ((ViewHolder) convertView.getTag());
			}
			int moduleId = mUsers.get(position);
			// The check mark's visibility is set on every bind, so a recycled row does not keep
			// another row's state.
			if (mModuleIds.contains(moduleId)) {
				holder.isSelected.setVisibility(View.VISIBLE);
			} else {
				holder.isSelected.setVisibility(View.GONE);
			}
			holder.userName.setText(getString(moduleId));
			return convertView;
		}

	}

	@Override
	public void handleMessage(int id, String leftId, Object content) {
	}
}
