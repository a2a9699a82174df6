/*
 * Lists the functions under a system id passed in the launching intent and returns the tapped one
 * to the caller. onCreate builds an empty list and then starts an AsyncTask. The task downloads
 * and parses XML into mItemsTemp on a background thread. onPostExecute copies that into mItems,
 * which the adapter reads, and swaps the loading layout for the list. A row tap puts that
 * Dictionary in a result intent with RESULT_OK and finishes.
 */
package com.talvifen.ui.quetion.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.model.Dictionary;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.QPIConstants;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

public class FunctionActivity extends PNBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView mPListView;
	private ListView mListView;
	/**
	 * Same instance the adapter holds; its contents are replaced and the field is never
	 * reassigned, so notifyDataSetChanged sees the new rows.
	 */
	protected List<Dictionary> mItems;
	private CouponsListAdapter mAdapter;
	private ProgressBar mProgressBar;
	private TextView mTvTitle, mTvTips;
	private String mUserId;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute.
	 */
	protected List<Dictionary> mItemsTemp;
	private View mRootLayout, mLoadingLayout;
	/**
	 * Sent as the parentId query value of the download URL.
	 */
	private String mSystemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_listview);
		// Read before refreshData, because the background task builds its URL from this value.
		mSystemId = getIntent().getStringExtra("systemId");
		initView();
		// Must follow initView: onPostExecute touches the layouts, mItems and mAdapter that
		// initView sets up.
		refreshData();
	}
	
	private void initView() {
		mTvTitle = findViewById(R.id.tvTitle);
		mTvTitle.setText(getString(R.string.choose_function));
		Button btnBack = findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		Button btnRight = findViewById(R.id.btnRight);
		btnRight.setVisibility(View.INVISIBLE);
		mRootLayout = findViewById(R.id.rootLayout);
		mLoadingLayout = findViewById(R.id.loadingLayout);
		// Content stays hidden behind the loading layout until onPostExecute swaps their
		// visibility.
		mRootLayout.setVisibility(View.INVISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mProgressBar = findViewById(R.id.progressBar);
		mTvTips = findViewById(R.id.loadTips);
		mPListView = findViewById(R.id.listview);
		// Both pull-to-refresh and scroll loading are off, so the list is loaded once, from
		// onCreate.
		mPListView.setScrollLoadEnabled(false);
		mPListView.setPullRefreshEnabled(false);
		mListView = mPListView.getRefreshableView();
		mListView.setSelector(getResources().getDrawable(client.R.color.transparent));
		mListView.setDivider(getResources().getDrawable(R.color.bg_color));
		mListView.setOnItemClickListener(this);
		// This list is handed to the adapter on the next lines and later refilled in place.
		mItems = new ArrayList<Dictionary>();
		mAdapter = new CouponsListAdapter(this, mItems);
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	public void onBtnBackClicked(View v) {
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void refreshData() {
		new LoadHistoryTask().execute();
	}
	
	public void btnLeftClicked(View v) {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast relies on the adapter returning Dictionary rows; putExtra needs it to be
		// Serializable or Parcelable to compile.
		Dictionary dic = (Dictionary) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("function", dic);
		// The result is set before finish so it reaches the calling activity.
		setResult(RESULT_OK, intent);
		finish();
		// finish only schedules the close, so this tracking call still runs.
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
	
	class CouponsListAdapter extends BaseAdapter {
		
		private List<Dictionary> mItems;
		private LayoutInflater mInflater;
		
		public CouponsListAdapter(Context context, List<Dictionary> items) {
			this.mItems = items;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Follows the shared list, so the count changes after the refill in onPostExecute.
			return mItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// The row index doubles as the id.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled view is given; a recycled row carries its ViewHolder
			// in its tag, avoiding a findViewById per bind.
			if (convertView == null) {
				// Inflated with a null parent, so layout params on the root of module_item are not
				// applied.
				convertView = mInflater.inflate(R.layout.module_item, null);
				holder = new ViewHolder();
				holder.tvName = convertView.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Dictionary dic = mItems.get(position);
			holder.tvName.setText(dic.getName());
			return convertView;
		}
		
		class ViewHolder {
			TextView tvName;
		}
	}
	
	/**
	 * 
	 * Description:加载数据
	 * 
	 */
	class LoadHistoryTask extends AsyncTask<Integer, Void, Integer> {
		
		public LoadHistoryTask() {
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			// Stays -1 if any caught exception is thrown; set to 1 only after the parse returns.
			int result = -1;
			try {
				// parentId is the system id from the intent, on port 5903 of the configured host.
				String url = "http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/page/ebei/sync_QuestionFeedbackInfo_downloadProductModuleNameTI.do?parentId=" + mSystemId;
				XMLParseTool parseTool = new XMLParseTool();
				Log.i("url:" + url);
				InputStream is = XMLParseTool.getUrlData(url, false);
				// Fills the temp list, not mItems, so the adapter's list is never changed off the
				// UI thread.
				mItemsTemp = parseTool.getFunctionList(is);
				Log.i("mItemsTemp.size():" + mItemsTemp.size());
				result = 1;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			// Delivered to onPostExecute on the UI thread.
			return result;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.i("result:" + result);
			// The layouts switch on success and on failure alike, so a failed load shows an empty
			// list plus a toast.
			mRootLayout.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			if (result == 1) {
				// mItems is cleared and refilled only when a list was produced; otherwise the old
				// rows stay.
				if (mItemsTemp != null) {
					// Cleared and refilled rather than reassigned, because the adapter keeps its
					// own reference to this list.
					mItems.clear();
					mItems.addAll(mItemsTemp);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// Any result other than 1, here only -1, shows the server problem message.
				ToastUtils.showToast(getString(R.string.server_problem));
			}
		}
	}
	
}
