/*
 * Shows a list of function entries for the system id passed in the "systemId" extra and returns
 * the one the user taps. onCreate builds the views with the loading panel shown, then starts
 * LoadHistoryTask. That task fetches and parses an XML list on a background thread, and its
 * onPostExecute swaps the panels and copies the parsed entries into the list the adapter reads. A
 * tap puts the chosen Dictionary into the "function" result extra with RESULT_OK and closes the
 * screen.
 */
package com.talvifen.building.inspection.setting.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.Dictionary;
import com.talvifen.building.inspection.util.XmlParseTool;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import torbetro.yongsheng.com.R;

public class FunctionActivity extends BaseFlingActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private View mRootLayout;
	private View mLoadingLayout;
	private ProgressBar mProgressBar;
	
	private PullToRefreshListView mPListView;
	private ListView mListView;
	private TextView mTvTitle;
	private TextView mTvTips;
	/**
	 * Backing list shared by reference with mAdapter. It is refilled in place, so the adapter sees
	 * new entries once notifyDataSetChanged is called.
	 */
	protected List<Dictionary> mItems;
	/**
	 * Written by doInBackground and read by onPostExecute, which AsyncTask runs afterwards on the
	 * main thread.
	 */
	protected List<Dictionary> mItemsTemp;
	private String mSystemId;
	private String mUserId;
	private CouponsListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_listview_inspect);
		mSystemId = getIntent().getStringExtra("systemId");
		initView();
		refreshData();
	}

	private void initView() {
		mTvTitle = findViewById(R.id.tvTitle);
		mTvTitle.setText(getString(R.string.choose_function));
		findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		findViewById(R.id.btnRight).setVisibility(View.INVISIBLE);

		mRootLayout = findViewById(R.id.rootLayout);
		mLoadingLayout = findViewById(R.id.loadingLayout);
		// The content stays hidden and the loading panel visible until LoadHistoryTask finishes,
		// whatever its result.
		mRootLayout.setVisibility(View.INVISIBLE);
		mLoadingLayout.setVisibility(View.VISIBLE);
		mProgressBar  = findViewById(R.id.progressBar);
		mTvTips = findViewById(R.id.loadTips);
		mPListView = findViewById(R.id.listview);
		// Pull-to-refresh and load-on-scroll are both off, so the list is filled only by the load
		// started in onCreate.
		mPListView.setScrollLoadEnabled(false);
		mPListView.setPullRefreshEnabled(false);
		mListView = mPListView.getRefreshableView();
		mListView.setSelector(getResources().getDrawable(
				client.R.color.transparent));
		mListView.setDivider(getResources().getDrawable(R.color.bg_color));
		mListView.setOnItemClickListener(this);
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
		// Runs once per activity creation; nothing else on this screen starts another load.
		new LoadHistoryTask().execute();
	}

	public void btnLeftClicked(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	class CouponsListAdapter extends BaseAdapter {
		private List<Dictionary> mItems;
		private LayoutInflater mInflater;

		public CouponsListAdapter(Context context, List<Dictionary> items) {
			this.mItems = items;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows. A new row gets a ViewHolder stored as its tag and a recycled
			// row returns it, so findViewById runs once per inflated row.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.module_item, null);
				holder = new ViewHolder();
				holder.tvName = convertView.findViewById(R.id.tvName);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Dictionary item = mItems.get(position);
			holder.tvName.setText(item.getName());
			return convertView;
		}

		class ViewHolder {
			TextView tvName;
		}
	}

	class LoadHistoryTask extends AsyncTask<Integer, Void, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Returns 1 only when the fetch and parse both complete. An IO, XML or URI exception
			// leaves the -1 default, which onPostExecute reports as a server problem. The request
			// asks for entries whose parent is mSystemId.
			int result = -1;
			String url = null;
			try {
				url = "http://" + QPIConstants.PM_HOST + ":5903/ProjectManager/page/ebei/sync_QuestionFeedbackInfo_downloadProductModuleNameTI.do?parentId="
						+ mSystemId;
				XmlParseTool parseTool = new XmlParseTool();
				Log.i("FunctionActivity", "url:" + url);
				InputStream instream = XmlParseTool.getUrlData(url, false);
				mItemsTemp = parseTool.getFunctionList(instream);
				Log.i("FunctionActivity", "mItemsTemp.size():" + mItemsTemp.size());
				result = 1;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			Log.i("FunctionActivity", "result:" + result);
			mRootLayout.setVisibility(View.VISIBLE);
			mLoadingLayout.setVisibility(View.GONE);
			// On success with a non-null list the old entries are replaced. A null list keeps
			// whatever was shown before, with no message.
			if (result == 1) {
				if (mItemsTemp != null) {
					mItems.clear();
					mItems.addAll(mItemsTemp);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				ToastUtils.showToast(getString(R.string.server_problem));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the adapter, so it is the Dictionary at that row of mItems.
		Dictionary function = (Dictionary)parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("function",function);
		setResult(Activity.RESULT_OK, intent);
		finish();
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
	}
}
