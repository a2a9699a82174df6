/*
 * Shows one progress row per syncable module and drives a sync run across them. onCreate registers
 * a broadcast receiver, lets QPISyncFactory fill the module list and a list of module ids, then
 * builds the rows. The right button opens the sync manager screen when no ids came back, and
 * otherwise starts the sync and shows the title spinner. Progress broadcasts reach rows through
 * the index their module id has in syncModuleList, so the code relies on mModules and
 * syncModuleList being filled in matching order. The spinner's visibility doubles as the running
 * flag that blocks leaving the screen.
 */
package com.selnedor.ui.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.data.net.QPISyncFactory;
import com.talvifen.model.Module;
import com.talvifen.ui.QPISyncManagerActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

public class SyncAllDataActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * btnRight is a TextView; its label and click action depend on whether syncModuleList is
	 * empty.
	 */
	private TextView mTvTitle,btnRight = null;
	private Button btnBack = null;
	private ArrayList<Module> mModules;
	private LinearLayout llContentLayout;
	private int mTotalWidth;
	/**
	 * Row views in the same order as mModules; each addView call rebuilds the list.
	 */
	private List<View> listContent;
	private ProgressBar mTitleProgressBar;
	/**
	 * Module ids filled by QPISyncFactory.getSyncModule; index i is taken to describe the row at
	 * index i in listContent.
	 */
	private ArrayList<Integer> syncModuleList = null;
	private SyncStatusProgressReceiver syncStatusProgressReceiver;
	/**
	 * Number of progress broadcasts reporting 100 or -1 in the current run. It is reset when a
	 * sync starts and compared with syncModuleList's size to detect the end of the run.
	 */
	private int finishCount = 0;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syncalldata);
		// Registered here and unregistered in onDestroy, so it only listens while this activity
		// exists.
		syncStatusProgressReceiver = new SyncStatusProgressReceiver();
		registerSyncReceiver();
		mContext = this;
		mTotalWidth = PublicFunctions.getScreenSize(this).width;
		mModules = new ArrayList<Module>();
		syncModuleList = new ArrayList<Integer>();
		// Fills both lists in place. initView reads syncModuleList, so this call must come first.
		QPISyncFactory.getSyncModule(mContext, mModules,syncModuleList);

		initView();
		// addView writes into llContentLayout, which initView looks up, so initView must run
		// first.
		addView();
	}

	
	private void initView() {
		mTvTitle = findViewById(R.id.tvTitle);
		if (mTvTitle != null) {
			mTvTitle.setText(getString(R.string.update_data));
		}
		mTitleProgressBar = findViewById(R.id.ivTitleProgress);
		btnRight = findViewById(R.id.tvRight);
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		// An empty id list turns the button into a settings action; onBtnRightClicked checks the
		// same condition.
		if(syncModuleList == null || syncModuleList.size() == 0){
			btnRight.setText(R.string.setting);
		}else{
			btnRight.setText(R.string.synchronization);
		}
		btnRight.setClickable(true);
		btnRight.setOnClickListener(this);
		btnBack = findViewById(R.id.btnLeft);
		btnBack.setOnClickListener(this);

		btnRight.setVisibility(View.VISIBLE);

		llContentLayout = findViewById(R.id.llContentLayout);
		
	}
	private void addView(){
		listContent = new ArrayList<View>();
		// Clears old rows so that rebuilding after the manager screen or after a network error
		// does not duplicate them.
		llContentLayout.removeAllViews();
		for(Module module : mModules){
			View item = LayoutInflater.from(mContext).inflate(R.layout.list_item_syncdata, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tvModuleName = item.findViewById(R.id.sync_module_name);
			viewHolder.tvSyncStatus = item.findViewById(R.id.sync_status);
			viewHolder.tvSyncSpeed = item.findViewById(R.id.sync_speed);
			viewHolder.llDetailProgress = item.findViewById(R.id.llDetailProgress);
			viewHolder.tvDetailProgress = item.findViewById(R.id.tvDetailProgress);
			viewHolder.ivDetailProgress = item.findViewById(R.id.ivProgress);
			item.setTag(viewHolder);
			viewHolder.tvModuleName.setText(module.getName());
			// A module that already has a status text is shown as fully synced, with the bar
			// stretched to the full screen width; otherwise the row shows the waiting text.
			if(!PublicFunctions.isStringNullOrEmpty(module.getSyncStatus())){
				viewHolder.tvSyncStatus.setText(module.getSyncStatus());
				int percentage = 100;
				viewHolder.tvDetailProgress.setText(getResources().getString(R.string.syc_successfully) + String.valueOf(percentage) +"%");
				RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams)viewHolder.ivDetailProgress.getLayoutParams();
				parames.width = mTotalWidth;
				viewHolder.ivDetailProgress.setLayoutParams(parames);
			}else{
				viewHolder.tvSyncStatus.setText(R.string.sync_waited);
			}
			llContentLayout.addView(item);
			listContent.add(item);
		}
	}
	
	
	// progress of -1 marks a failed sync; other values are clamped to 0..100
	private void updateView(int index,String subModuleName,int progress){
		
		View item = listContent.get(index);
		ViewHolder viewHolder = (ViewHolder)item.getTag();
		// On failure the status is set, the speed line is cleared through the two-argument
		// overload, and the bar keeps its previous width.
		if(progress == -1){
			viewHolder.tvSyncStatus.setText(R.string.sync_failure);
			updateView(index, "");
			return;
		}else if(progress < 0){
			progress = 0;
		}else if(progress > 100){
			progress = 100;
		}
		// Bar width is proportional to progress: on a 1080-pixel screen, progress 40 gives
		// 1080*40/100 = 432 pixels. Multiplying before dividing keeps small progress values from
		// truncating to zero.
		int percentage = mTotalWidth * progress/100;
		viewHolder.tvDetailProgress.setText(subModuleName+ String.valueOf(progress) +"%");
		RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams)viewHolder.ivDetailProgress.getLayoutParams();
		parames.width = percentage;
		viewHolder.ivDetailProgress.setLayoutParams(parames);
		// The status is set before calling updateView(index, ""), because that overload compares
		// the status text against the finished string.
		if(progress >= 100){
			viewHolder.tvSyncStatus.setText(R.string.sync_finished);
			updateView(index, "");
		}else{
			viewHolder.tvSyncStatus.setText(R.string.sync_doing);
		}
		
	}
	
	private class ViewHolder{
		public TextView tvModuleName;
		public TextView tvSyncStatus;
		public TextView tvSyncSpeed;
		public LinearLayout llDetailProgress;
		public TextView tvDetailProgress;
		public ImageView ivDetailProgress;
	}

	/**
	 * Writes the speed line, but blanks it once the row's status equals the finished string; every
	 * call in this class passes an empty string.
	 */
	private void updateView(int index, String speed) {
		View item = listContent.get(index);
		ViewHolder viewHolder = (ViewHolder)item.getTag();
		if (!getResources().getString(R.string.sync_finished)
				.equals(viewHolder.tvSyncStatus.getText())) {
			viewHolder.tvSyncSpeed.setText(speed);
		} else {
			viewHolder.tvSyncSpeed.setText("");
		}
	}

	
	@Override
	public void onBtnBackClicked(View v) {
		// A visible title spinner means a sync is running, so leaving is refused with a toast;
		// onBackPressed applies the same rule.
		if(mTitleProgressBar.getVisibility() == View.VISIBLE){
			ToastUtils.showToast(R.string.sync_back_unable);
		}else{
			finish();
		}
	}


	@Override
	public void onBtnRightClicked(View v) {
		if(syncModuleList == null || syncModuleList.size() == 0){
			// Request code 16 is matched in onActivityResult to reload the module lists.
			startActivityForResult(new Intent(SyncAllDataActivity.this,QPISyncManagerActivity.class), 16);
		}else{			
			// Resets the completion counter before starting, so counts from an earlier run cannot
			// end this one early.
			finishCount = 0;
			QPISyncFactory.syncModuleData(mContext, syncModuleList);
			mTitleProgressBar.setVisibility(View.VISIBLE);
			// Hiding the button blocks a second start during this run; in this class it is shown
			// again only by the network-unavailable broadcast.
			btnRight.setVisibility(View.GONE);
		}
	}
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode){
				case 16:
					// Reloads into the same list instances; rows are rebuilt and the label
					// switched only if ids came back.
					QPISyncFactory.getSyncModule(mContext, mModules,syncModuleList);
					if(syncModuleList.size() != 0){
						btnRight.setText(R.string.synchronization);
						addView();
					}
					break;
			}
		}
	}
	
	private void registerSyncReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Both actions are handled in SyncStatusProgressReceiver.onReceive.
		myIntentFilter.addAction("torbetro.yongsheng.com.ACTION_SYNC_DATA_PROGRESS");
		myIntentFilter.addAction("SYNC_DATA_NETWORK_UNAVAILABLE_ACTION");
		registerReceiver(syncStatusProgressReceiver, myIntentFilter);
	}
	
	@Override
	protected void onResume() {

		super.onResume();
	}
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onDestroy() {
		// Unregistering here stops broadcasts from reaching this activity's views after it is
		// destroyed.
		unregisterReceiver(syncStatusProgressReceiver);
		super.onDestroy();
	}

	public class SyncStatusProgressReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			if (intent.getAction().equals("torbetro.yongsheng.com.ACTION_SYNC_DATA_PROGRESS")) {
				// A missing moduleId gives -1, and a missing progress gives 100, which counts
				// toward finishCount.
				int moduleId = (Integer.valueOf(intent.getIntExtra("moduleId", -1)));
				String name = intent.getStringExtra("subModuleName");
				int progress = intent.getIntExtra("progress", 100);
				// a module counts as done when it completed or failed
				if(progress == 100 || progress == -1){
					finishCount++;				
				}
				// A linear search maps the module id to its row index; only the first matching
				// entry is updated.
				for (int index = 0; index < syncModuleList.size(); index++) {
					if (moduleId == syncModuleList
							.get(index)) {
						updateView(index, name, progress);
						break;

					}
				}
				// With three ids, the third broadcast reporting 100 or -1 ends the run, hiding the
				// spinner and showing a toast. Broadcasts for ids not in the list still add to
				// finishCount.
				if(finishCount >= syncModuleList.size()){
					mTitleProgressBar.setVisibility(View.GONE);
					ToastUtils.showToast(R.string.sync_end);
				}
			} else if(intent.getAction().equals("SYNC_DATA_NETWORK_UNAVAILABLE_ACTION")){
				ToastUtils.showToast(R.string.no_network);
				// Rebuilds each row from mModules and shows the button again so the user can
				// retry.
				addView();
				mTitleProgressBar.setVisibility(View.GONE);
				btnRight.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View arg0) {

		if (btnRight == arg0) {
			onBtnRightClicked(arg0);
		} else if (btnBack == arg0) {
			onBtnBackClicked(arg0);
		}
		// Tracking runs for every click, after the matching handler.
		SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
	}

	@Override
	public void onBackPressed() {
		if(mTitleProgressBar.getVisibility() == View.VISIBLE){
			ToastUtils.showToast(R.string.sync_back_unable);
		}else{
			super.onBackPressed();
		}
	}
}
