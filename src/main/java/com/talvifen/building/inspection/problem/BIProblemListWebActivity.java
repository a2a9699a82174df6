/*
 * Shows a paged, pull-to-refresh list of inspection problems loaded from a remote service,
 * filtered by values passed in the launching intent. onCreate copies the extras into fields,
 * initView builds the title and list, and refreshData runs a background request for the page in
 * mCurrentPage. That request replaces or appends to the shared mProblems list that the adapter
 * displays. mCurrentPage, mLastPage and isRefreshing are shared by the pull listeners, the task
 * and onActivityResult to stop overlapping loads and detect the last page, and isChange makes
 * finish report RESULT_OK to the caller.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.adapter.ProblemAdapter;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.model.Service;
import com.talvifen.net.HttpUtil;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

import torbetro.yongsheng.com.R;

/**
 * 问题列表
 */
public class BIProblemListWebActivity extends BaseActivity {

	/**
	 * Rows requested per page; a page returning fewer rows than this is treated as the last one.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Request code for the detail screen; an OK result from it reloads the list from page 1.
	 */
	private static final int REQUEST_DETAIL_ACTIVITY = 2449;

	private String mAction;
	/**
	 * One-based page number sent as startIndex; reset to 1 by every pull-down or reload.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page known to be the last; -1 after a reset means unknown, and pull-up stops once
	 * mCurrentPage equals it.
	 */
	private int mLastPage;
	private String mUserId;

	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ProblemAdapter mAdapter;

	private List<BIProblem> mProblems;

	/**
	 * Set when a screen returns RESULT_OK to this one; finish then passes RESULT_OK back to the
	 * caller.
	 */
	private boolean isChange;// 问题是否改变状态
	/**
	 * Blocks a second load while one is running; onPostExecute clears it.
	 */
	private boolean isRefreshing;
	private String titleText;

	private String problemCategory;
	private String queryTime;
	/**
	 * 查询类型，同时决定页面标题
	 */
	private String queryType;
	/**
	 * 区域
	 */
	private String areaId;
	/**
	 * 项目
	 */
	private String projectId;
	/**
	 * 范围
	 */
	private String quesRangeId;
	/**
	 * 状态
	 */
	private String quesTaskState;
	/**
	 * 回访结果
	 */
	private String callBackRate;
	/**
	 * 来源
	 */
	private String taskSource;
	/**
	 * 提交时间Begin
	 */
	private String submitDateBegin;
	/**
	 * 提交时间End
	 */
	private String submitDateEnd;
	/**
	 * 处理完成时间Begin
	 */
	private String endDateBegin;
	/**
	 * 处理完成时间End
	 */
	private String endDateEnd;
	/**
	 * 处理人ID
	 */
	private String followupProcessorIds;
	private String overDayCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refreshlistview);

		Intent intent = getIntent();
		if (intent != null) {
			mAction = intent.getAction();
			titleText = intent.getStringExtra("titleText");
			// Each filter extra goes through getDefaultIfEmpty before being stored, and is later
			// sent unchanged as a request parameter.
			problemCategory = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("PROBLEM_CATEGORY"));

			queryTime = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("queryTime"));
			queryType = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("queryType"));

			areaId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("areaId"));
			projectId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("projectId"));
			quesRangeId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("quesRangeId"));
			quesTaskState = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("quesTaskState"));
			callBackRate = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("callBackRate"));
			taskSource = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("taskSource"));

			submitDateBegin = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("submitDateBegin"));
			submitDateEnd = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("submitDateEnd"));
			endDateBegin = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("endDateBegin"));
			endDateEnd = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("endDateEnd"));
			followupProcessorIds = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("followupProcessorIds"));
			overDayCount = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("overDayCount"));
		}

		// initView must run first, because the task's onPostExecute uses mProblems, mAdapter and
		// mPullToRefreshListView, which are created there.
		initView();
		refreshData();
	}

	@Override
	public void onBtnBackClicked(View v) {
		// The on-screen back button takes the same exit path as the hardware back key.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter that initView created.
		mAdapter.onDestory();
	}

	private void initView() {
		mContext = this;
		mUserId = MySPUtilsName.getSP("userId", "");
		TextView tvTitle = findViewById(R.id.tvTitle);
		String title = getString(R.string.problem_list);
		// The title is picked from queryType codes 1 to 8; any other value keeps the generic
		// problem-list title.
		if ("1".equals(queryType)) {
			title = getString(R.string.reply_timeout);
		} else if ("2".equals(queryType)) {
			title = getString(R.string.deal_timeout);
		} else if ("3".equals(queryType)) {
			title = getString(R.string.non_normal_close);
		} else if ("4".equals(queryType)) {
			title = getString(R.string.solving_for_pausing);
		} else if ("5".equals(queryType)) {
			title = getString(R.string.donot_return_visit);
		} else if ("6".equals(queryType)) {
			title = getString(R.string.undone);
		} else if ("7".equals(queryType)) {
			title = getString(R.string.has_return_visit);
		} else if ("8".equals(queryType)) {
			title = getString(R.string.refuse_return_visit);
		}

		// A non-empty titleText extra overrides the title derived from queryType.
		tvTitle.setText(PublicFunctions.isStringNullOrEmpty(titleText) ? title : titleText);

		Button btnRight = findViewById(R.id.btnRight);
		mPullToRefreshListView = findViewById(R.id.listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mProblems = new ArrayList<>();
		// The adapter holds the same mProblems list, so changes to it followed by
		// notifyDataSetChanged update the view.
		mAdapter = new ProblemAdapter(mContext, mProblems, null, "torbetro.yongsheng.com.ACTION_FROM_WEB");
		mAdapter.setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {

			@Override
			public void onFinished() {
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setBackgroundResource(R.color.project_list_view_bg_color);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside mProblems are ignored, so no detail screen opens for them.
				if (position >= 0 && position <= mProblems.size() - 1) {
					BIProblem problem = mProblems.get(position);
					Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
					intent.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
					intent.putExtra("PROBLEM ID", problem.getProblemId());
					intent.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
					// The detail screen gets the id, the category and the whole problem; its
					// result arrives in onActivityResult under REQUEST_DETAIL_ACTIVITY.
					intent.putExtra("PROBLEM", problem);
					startActivityForResult(intent, REQUEST_DETAIL_ACTIVITY);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		mListView.setDivider(null);
		mListView.setSelector(getResources().getDrawable(client.R.color.transparent));
		mPullToRefreshListView.setPullLoadEnabled(true);
		mPullToRefreshListView.setPullRefreshEnabled(true);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down during a running load only closes the header and clears the flag
				// instead of starting another request.
				if (!isRefreshing) {
					isRefreshing = true;
					// Resetting mLastPage to -1 lets pull-up load again after the end had been
					// reached.
					mCurrentPage = 1;
					mLastPage = -1;
					refreshData();
				} else {
					mPullToRefreshListView.onPullDownRefreshComplete();
					isRefreshing = false;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, if page 3 returned 12 rows, mLastPage is 3, so the next pull-up
				// shows the end toast instead of requesting page 4.
				if (mCurrentPage != mLastPage) {
					if (!isRefreshing) {
						isRefreshing = true;
						// The page is advanced before the request because the task reads
						// mCurrentPage when it builds its parameters.
						mCurrentPage++;
						refreshData();
					}
				} else {
					mPullToRefreshListView.onPullUpRefreshComplete();
					ToastUtils.showToast(R.string.pull_to_refresh_to_end);
					isRefreshing = false;
				}
			}
		});
	}

	/**
	 * 联网获取数据
	 */
	private void refreshData() {

		new QPIAsyncTask<Void, Void>() {
			// Holds this run's rows; it stays empty if the request throws, and otherwise it is
			// replaced by the parser's result.
			private ArrayList<BIProblem> problems = new ArrayList<>();
			private ProgressDialog mProgressDialog;

			@Override
			protected void onPreExecute() {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
			}

			@Override
			protected Void doInBackground(Void... voids) {
				Map<String, String> params = new HashMap<>();
				params.put("biProblemCategory", problemCategory);
				params.put("queryTime", queryTime);
				params.put("queryType", queryType);
				// Every action except performanceReport sends the user id read from preferences in
				// initView.
				if (!"performanceReport".equals(mAction)) {
					// 绩效报表不传递用户
					params.put("userId", mUserId);
				}
				params.put("areaId", areaId);
				params.put("projectId", projectId);
				params.put("quesRangeId", quesRangeId);
				params.put("quesTaskState", quesTaskState);
				params.put("callBackRate", callBackRate);
				params.put("taskSource", taskSource);
				params.put("submitDateBegin", submitDateBegin);
				params.put("submitDateEnd", submitDateEnd);
				params.put("endDateBegin", endDateBegin);
				params.put("endDateEnd", endDateEnd);
				params.put("followupProcessorIds", followupProcessorIds);
				params.put("overDayCount", overDayCount);
				// startIndex carries the page number, not a row offset; page 2 sends "2" with
				// pageSize "20".
				params.put("startIndex", "" + mCurrentPage);
				params.put("pageSize", "" + PAGE_SIZE);
				params.put("orderby", "1");
				// Failures are only logged, leaving problems empty, so onPostExecute treats the
				// current page as the last.
				try {
					InputStream is = HttpUtil.getUrlData("https://crm-api.example/mkf/rest/houseInfo/getQuestionTaskList", params);
					problems = JsonUtils.getBIProblems(is);
					if (is != null) {
						is.close();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (URISyntaxException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				// The progress dialog is dismissed only while the activity is not finishing.
				if (!isFinishing()) {
					mProgressDialog.dismiss();
				}
				if (!PublicFunctions.isNetworkAvailable(mContext)) {
					ToastUtils.showToast(R.string.no_network);
				}
				// Page 1 replaces the list contents; later pages are appended.
				if (mCurrentPage == 1) {
					mProblems.clear();
				}
				if (problems != null && problems.size() > 0) {
					mProblems.addAll(problems);
				}
				// Fewer than PAGE_SIZE rows, for example 7 on page 2, mark this page as last;
				// exactly 20 rows leave it open, so another pull-up requests the next page even if
				// that page is empty.
				if (problems == null || problems.size() < PAGE_SIZE) {
					mLastPage = mCurrentPage;
				}
				mAdapter.notifyDataSetChanged();
				// Both header and footer are completed, because either pull direction or a reload
				// may have started this task.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				isRefreshing = false;
			}
		}.execute();
	}

	/** Reloads the list from page 1, as a pull-down does. */
	private void refreshFirstPage() {
		// Setting the flag makes a pull-down during this reload close without starting a second
		// request.
		isRefreshing = true;
		mCurrentPage = 1;
		mLastPage = -1;
		refreshData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results act: codes REQUEST_DETAIL_ACTIVITY, 2455 and 2451 always reload, while
		// 2454 reloads only when it returns a Service with a non-empty id.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_DETAIL_ACTIVITY) {
				isChange = true;
				refreshFirstPage();
			} else if (requestCode == 2455) {
				isChange = true;
				refreshFirstPage();
			} else if (requestCode == 2451) {
				isChange = true;
				refreshFirstPage();
			} else if (requestCode == 2454) {
				// Reads the Service object returned as a serializable extra.
				Service service = (Service) data.getSerializableExtra("Service");
				if (service != null && !PublicFunctions.isStringNullOrEmpty(service.getServiceId())) {
					// 返回了有效的服务时刷新列表
					isChange = true;
					refreshFirstPage();
				}
			}
		}
	}

	@Override
	public void finish() {
		// The caller gets RESULT_OK only after some returned screen reported a change; otherwise
		// the result is left as already set.
		if (isChange) {
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
