/*
 * Shows a paged, pull-to-refresh list of problem records fetched from a server, with a popup for
 * filtering by follow-up user, maintenance unit and module. onCreate copies query values from the
 * launching Intent into fields, then initView builds the list and requests the first pull refresh,
 * and loadFilerData fetches the popup's option lists in the background. The pull listeners page
 * through loadProblem, which sends every current filter field as a request parameter and merges
 * the result into the adapter's shared list. The popup calls back into refreshData(Map), which
 * rewrites the filter fields and requests another pull. A RESULT_OK from a child screen reloads
 * the list and sets isChange, so finish reports RESULT_OK to the caller.
 */
package com.talvifen.building.inspection.problem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.adapter.ProblemAdapter;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.OptionItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.model.Service;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.ui.customviews.ProblemBaseFilterPopup;
import com.talvifen.ui.customviews.ProblemListFilterPopup;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 问题列表
 */
public class BIProblemServiceSuperviseActivity extends BaseActivity implements ProblemBaseFilterPopup.QPITaskInterface {

	public enum ProblemType {
		WAIT_DISPOSE, UNSOVING, WAIT_REPAIR, WAIT_CLOSED;
	}
	
	/**
	 * Sent as pageSize and also used to detect the end: a response whose size is not exactly 20
	 * marks the current page as the last one.
	 */
	private static final int PAGE_SIZE = 20;
	
	/**
	 * Request code for the detail screen; a RESULT_OK reply with it reloads the list in
	 * onActivityResult.
	 */
	private static final int REQUEST_DETAIL_ACTIVITY = 2449;
	private String mUserId;
	
	/**
	 * Guards against overlapping loads: set when a pull starts loadProblem and cleared in its
	 * onPostExecute.
	 */
	private boolean isRefreshing;
	/**
	 * Remembers a filter-button press made before the option lists arrived, so loadFilerData opens
	 * the popup once they do.
	 */
	private boolean isFilterClick;
	/**
	 * Becomes true in loadFilerData's onPostExecute even when the request failed, in which case
	 * the option lists are empty.
	 */
	private boolean isLoadFilterData;
	/**
	 * Set when a child screen returns RESULT_OK; finish then reports RESULT_OK instead of the
	 * result set earlier.
	 */
	private boolean isChange;

	private LinearLayout llDefaultLayout;
	private TextView tvDefault;
	private Context mContext;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private ProblemListFilterPopup problemListFilterPopup;
	private View mEmptyView;
	private ProblemAdapter mAdapter;
	private ArrayList<BIProblem> mProblems;

	/**
	 * One-based page number, sent to the server as startIndex; pull-down resets it to 1 and
	 * pull-up increments it.
	 */
	private int mCurrentPage = 1;
	/**
	 * Page known to be the last one; -1 after a pull-down reset so pull-up is allowed again, and
	 * pull-up stops once mCurrentPage equals it.
	 */
	private int mLastPage;

	private ProgressDialog mProgressDialog;
	private RadioGroup rgProblemType;
	
	private RadioButton btnWaitDispose;
	private RadioButton btnSolving;
	private RadioButton btnWaitRepair;
	private RadioButton btnWaitClosed;

	private ProblemType mProblemType;

	private String mAreaId;
	private String mProjectId;
	private String mQuesRangeId;
	private String mOriginalUserIds = "";
	private String mFollowupProcessorIds = "";  //跟进人过滤
	private String mBuilderId = "";     		//维修单位过滤
	private String mQuesTaskState;
	private String startTime;
	private String endTime;
	private String queryUser;
	private String queryType;
	private String mProblemCategory = "";
	
	/**
	 * Option lists handed to the filter popup; loadFilerData refills these same instances.
	 */
	private List<OptionItem> users = new ArrayList<OptionItem>();
	private List<OptionItem> builders = new ArrayList<OptionItem>();
	private String mQuestionState;
	private String repairType;
	private String taskId;
	private String buildingId;
	/**
	 * JSON object text whose key/value pairs become extra parameters of the filter-data request.
	 */
	private String filterObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Intent values must be stored before initView, because initView reads queryUser and
		// mProjectId and requests the first refresh, whose load reads the other fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem_service_supervise);
		Intent intent = getIntent();
		queryUser = intent.getStringExtra("queryUser");
		mAreaId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("areaId"));
		mProjectId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("projectId"));
		mQuesRangeId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("quesRangeId"));
		mQuesTaskState = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("stateId"));
		mOriginalUserIds = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("mOriginalUserIds")); //登记人
		mBuilderId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("mBuilderId")); //维修单位
		mProblemCategory = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("PROBLEM_CATEGORY")); //业务模块

		queryType = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("queryType"));
		startTime = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("startTime"));
		endTime = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("endTime"));
		
		repairType = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("repairType"));
		taskId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("taskId"));
		buildingId = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("buildingId"));
		mQuestionState = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("questionState"));
		filterObject = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("filterObject"));
		mFollowupProcessorIds = PublicFunctions.getDefaultIfEmpty(intent.getStringExtra("mFollowUserIds"));
		
		initView();
		loadFilerData();

	}

	@Override
	public void onBtnBackClicked(View view) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The finish override below replaces this RESULT_CANCELED with RESULT_OK when isChange is
		// set.
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mAdapter is created in initView, so this relies on initView having run in onCreate.
		mAdapter.onDestory();
	}

	private void initView() {
		mContext = this;
		// The popup is built with 3 by default; queryUser "1" or "2" replaces it with one built
		// with 5 or 6.
		problemListFilterPopup = new ProblemListFilterPopup(this, 3);
		if ("1".equals(queryUser)) {
			problemListFilterPopup = new ProblemListFilterPopup(this, 5);
		}else if("2".equals(queryUser)){
			problemListFilterPopup = new ProblemListFilterPopup(this, 6);
		}
		problemListFilterPopup.setMultipleOption(true);
		problemListFilterPopup.setQPITaskInterface(this);
		problemListFilterPopup.setProjectId(mProjectId);
		mUserId = MySPUtilsName.getSP("userId", "");

		TextView tvTitle = findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.problem_list);

		findViewById(R.id.btnRight).setVisibility(View.GONE);

		Button btnTextRight = findViewById(R.id.btnTextRight);
		btnTextRight.setText(R.string.filter);
		btnTextRight.setVisibility(View.VISIBLE);
		btnTextRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the option lists are loaded, a press only shows a progress dialog and
				// sets isFilterClick; loadFilerData later dismisses that dialog and opens the
				// popup.
				if(!isLoadFilterData){
					isFilterClick = true;
					mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
				}else{
					problemListFilterPopup.clickFilter();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
		
		rgProblemType = findViewById(R.id.rgTaskType);
		btnWaitDispose = findViewById(R.id.btnWaitDispose);
		btnSolving = findViewById(R.id.btnSolving);
		btnWaitRepair = findViewById(R.id.btnWaitRepair);
		btnWaitClosed = findViewById(R.id.btnWaitClosed);

		// The empty-state view is inflated without a parent; its inner layout is the one resized
		// by the layout listener below.
		llDefaultLayout = (LinearLayout) (mEmptyView = getLayoutInflater().inflate(R.layout.view_problem_empty, null)).findViewById(R.id.llDefaultLayout);
		tvDefault = mEmptyView.findViewById(R.id.tvDefault);

		final View view_content = findViewById(R.id.view_content);
		view_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on the first layout pass, so the empty layout's
				// height is set once, to the content area's measured height.
				view_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llDefaultLayout.getLayoutParams();
                lp.height = view_content.getHeight();
                llDefaultLayout.setLayoutParams(lp);
			}
		});
		
		mPullToRefreshListView = findViewById(R.id.listView);
		mListView = mPullToRefreshListView.getRefreshableView();

		mProblems = new ArrayList<BIProblem>();
		// The adapter holds mProblems itself; loadProblem clears and appends to that same list and
		// then notifies, so the field must not be reassigned.
		mAdapter = new ProblemAdapter(mContext, mProblems, null, "torbetro.yongsheng.com.ACTION_FROM_WEB");
		mAdapter.setOnOperateFinishListener(new ProblemAdapter.OnOperateFinishListener() {
			@Override
			public void onFinished() {
			} 
		});
		mListView.setBackgroundResource(R.color.project_list_view_bg_color);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside mProblems are ignored, so a click that maps to no data row
				// opens nothing.
				if(position >= 0 && position <= mProblems.size()-1){
					BIProblem problem = mProblems.get(position);
					Intent i = new Intent(mContext, BIProblemDetailActivity.class);
					i.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
					i.putExtra("PROBLEM ID", problem.getProblemId());
					i.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
					i.putExtra("PROBLEM", problem);
					// Started for a result so that a RESULT_OK reply from the detail screen
					// reloads the list.
					startActivityForResult(i, REQUEST_DETAIL_ACTIVITY);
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
				// A fresh pull resets paging to page 1 and clears mLastPage before loading; if a
				// load is already running, the pull is just completed and the flag cleared.
				if(!isRefreshing){
					isRefreshing = true;
					mCurrentPage = 1;
					mLastPage = -1;
					loadProblem();
				}else{
					mPullToRefreshListView.onPullDownRefreshComplete();
					isRefreshing = false;
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Loads the next page unless the current page is known to be the last. Example:
				// page 2 returned 7 items, so mLastPage is 2 and the next pull-up only shows the
				// end-of-list toast.
				if(mCurrentPage != mLastPage){
					if(!isRefreshing){
						isRefreshing = true;
						mCurrentPage++;
						loadProblem();
					}
				}else{
					mPullToRefreshListView.onPullUpRefreshComplete();
					ToastUtils.showToast(R.string.pull_to_refresh_to_end);
					isRefreshing = false;
				}
			}
		});
		
		findViewById(R.id.rl_problem_type).setVisibility(View.GONE);
		//刷新数据
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}
	
	@Override
	public void refreshData(Map<String, List<String>> filters) {
		//获取筛选条件
		final List<String> userNames = filters.get(getString(R.string.follow_user));
		final List<String> userIds = problemListFilterPopup.getFilterIds(getString(R.string.follow_user));
		final List<String> builderNames = filters.get(getString(R.string.all_maintenance_unit));
		final List<String> builderIds = problemListFilterPopup.getFilterIds(getString(R.string.all_maintenance_unit));
		final List<String> typeNames = filters.get(getString(R.string.choose_service_module));
		
		if(userNames != null && userIds != null){
			mFollowupProcessorIds = userIds.toString().replaceAll(" ", "");
			mFollowupProcessorIds = mFollowupProcessorIds.substring(1,mFollowupProcessorIds.length()-1);
		}else{
			mFollowupProcessorIds = "";
		}
		if(builderNames != null && builderIds != null){
			mBuilderId = builderIds.toString().replaceAll(" ", "");
			mBuilderId = mBuilderId.substring(1,mBuilderId.length()-1);
		}else{
			mBuilderId = "";
		}
		if(typeNames != null){
			if(typeNames.contains(getString(R.string.my_distribution_task))){
				mProblemCategory = "6";//服务督查
			}else if(typeNames.contains(getString(R.string.my_distribution_repair_task))){
				mProblemCategory = "5";//维修单
			}else{
				mProblemCategory = "";
			}
		}else{
			mProblemCategory = "";
		}

		refreshData();
	}
	
	/**
	 * Fetches page mCurrentPage with every current filter field and merges the result on the UI
	 * thread; paging state is updated only in onPostExecute.
	 */
	private void loadProblem() {
		new QPIAsyncTask<Void, Void>() {

			// Separate from the activity's mProgressDialog; it starts null and is passed to
			// showProgressDialog as its last argument.
			private ProgressDialog mProgressDialog;
			private ArrayList<BIProblem> problems;

			@Override
			protected void onPreExecute() {
				mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
			}

			@Override
			protected Void doInBackground(Void... params) {
				String beginTime = startTime;
				// A ten-character value (a plain date) gets a time appended, so the range covers
				// whole days: the start at 00:00:00 and the end at 23:59:59.
				if(beginTime.length() == 10){
					beginTime = startTime+" 00:00:00";
				}
				String finishTime = endTime;
				if(finishTime.length() == 10){
					finishTime = endTime+" 23:59:59";
				}
				Map<String, String> requestParams = new HashMap<String, String>();
				requestParams.put("areaId", mAreaId);
				requestParams.put("projectId", mProjectId);
				requestParams.put("quesRangeId", mQuesRangeId);
				requestParams.put("originalUserIds", mOriginalUserIds);
				requestParams.put("followupProcessorIds", mFollowupProcessorIds); //跟进人
				requestParams.put("builderId", mBuilderId);
				requestParams.put("quesTaskState",mQuesTaskState);
				
				requestParams.put("queryType", queryType);
				requestParams.put("submitBeginDate", beginTime);
				requestParams.put("submitEndDate", finishTime);
				requestParams.put("biProblemCategory", mProblemCategory);
				
				requestParams.put("isPublic",repairType);
				requestParams.put("checkTaskId",taskId);
				requestParams.put("buildingId",buildingId);				
				
				// Carries the one-based page number, not an item offset.
				requestParams.put("startIndex", mCurrentPage+"");
				requestParams.put("pageSize",String.valueOf(PAGE_SIZE));
				requestParams.put("orderby", "1");
				requestParams.put("noVersion", "20120408000000000");
				try {
					BIProblem problemTemp = new BIProblem();
					problemTemp.setProblemCategory(mProblemCategory);
					// The endpoint is resolved through ProblemTaskUtil from a temporary BIProblem
					// that carries only mProblemCategory.
					InputStream is = HttpUtil.getUrlData(new ProblemTaskUtil(mContext).getProblemUrl(problemTemp, "https://crm.example/mkf/rest/houseInfo/getQuesTaskListForAppeal", "URL_TYPE_SERVICE_SUPERVISE"), requestParams);
					// When the request or parsing throws, problems stays null, which onPostExecute
					// treats as a failed page.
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
			protected void onPostExecute(Void result) {
				if (!isFinishing()) {
					mProgressDialog.dismiss();
				}
				if (!PublicFunctions.isNetworkAvailable(mContext)){
					ToastUtils.showToast(R.string.no_network);
				}
				// Page 1 replaces the list contents; later pages append to them.
				if (mCurrentPage == 1) {
					mProblems.clear();
				}
				// A full page of 20 is appended and more may follow. A shorter non-empty page is
				// appended and marks the last page. An empty page marks the last page. A failed
				// (null) page rolls mCurrentPage back, so if page 3 fails it returns to 2 and the
				// next pull-up requests 3 again.
				if (problems != null) {
					if (problems.size() > 0) {
						mProblems.addAll(problems);
						if(problems.size() != PAGE_SIZE){
							mLastPage = mCurrentPage;
						}
					}else{
						mLastPage = mCurrentPage;
					}
				} else if (mCurrentPage > 1) {
					mCurrentPage--;
				}

				// The adapter is attached after the first completed load; later loads only notify
				// it.
				if(mListView.getAdapter() == null){
					mListView.setAdapter(mAdapter);
				}else{
					mAdapter.notifyDataSetChanged();
				}
				// Both completion calls are made because either pull direction may have started
				// this load.
				mPullToRefreshListView.onPullDownRefreshComplete();
				mPullToRefreshListView.onPullUpRefreshComplete();
				isRefreshing = false;
			}
		}.execute();
	}
	
	private void refreshData(){
		// Goes through the same pull-down path as a manual pull, so paging is reset and
		// loadProblem runs from page 1.
		mPullToRefreshListView.doPullRefreshing(true, 300);
	}
	
	/**
	 * 加载筛选器需要的数据
	 */
	private void loadFilerData() {
		// Fetches the follow-up users and maintenance units offered by the filter popup, scoped by
		// project and question state.
		new QPIAsyncTask<Void, Void>() {
			BaseHttpResult httpResult;
			List<OptionItem> usersT;
			List<OptionItem> buildersT;
			{ 
				this.httpResult = new BaseHttpResult(); 
				usersT = new ArrayList<OptionItem>();
				buildersT = new ArrayList<OptionItem>();
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Void doInBackground(Void... params) {
				Map<String, String> mParams = new HashMap<String, String>();
				try {
					// Each key of filterObject becomes a request parameter; a parse error is
					// ignored, and any pairs read before it stay in the map.
					if(!PublicFunctions.isStringNullOrEmpty(filterObject)){
						JSONObject jsonObject = new JSONObject(filterObject);
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.getString(key);
							mParams.put(key, value);
						}
					}
				} catch (Exception e) {
					// 筛选条件无法解析时忽略
				}
				
				// These are put after the filterObject pairs, so they override same-named keys
				// from it.
				mParams.put("questionState", mQuestionState);
				mParams.put("projectId", mProjectId);
				try {
					InputStream in = HttpUtil.submitToServer("https://crm.example/mkf/rest/questionTaskInfo/getQuestionUserAndBuilderByProjectAndState", mParams);
                    if (in != null) {
                        String json = new String(JsonUtils.readInputStream(in));
                        if (!PublicFunctions.isStringNullOrEmpty(json)) {
                            httpResult.initWithJson(json);
							JSONObject rootJson = new JSONObject(json);
                            JSONObject data = rootJson.optJSONObject("data");
                            if (data != null) {
                            	JSONArray userArray = data.optJSONArray("users");
								if(userArray != null){
									// Each user entry becomes an OptionItem with userId as id and
									// userName as name; org.json's optString yields an empty
									// string for a missing key.
									for (int i = 0; i < userArray.length(); i++) {
										JSONObject jsonObject = userArray.getJSONObject(i);
										OptionItem optionItem = new OptionItem();
										optionItem.setId(jsonObject.optString("userId"));
										optionItem.setName(jsonObject.optString("userName"));
										usersT.add(optionItem);
									}
								}

								JSONArray builderArray = data.optJSONArray("builders");
								if(builderArray != null){
									// Builders are read the same way, with builderId as id and
									// builderName as name; a missing array leaves the list empty.
									for (int i = 0; i < builderArray.length(); i++) {
										JSONObject jsonObject = builderArray.getJSONObject(i);
										OptionItem optionItem = new OptionItem();
										optionItem.setId(jsonObject.optString("builderId"));
										optionItem.setName(jsonObject.optString("builderName"));
										buildersT.add(optionItem);
									}
								}
                            }
                        }
                        in.close();
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs even when the request failed, so the popup is marked ready with whatever
				// lists were parsed, possibly empty ones.
				isLoadFilterData = true;
				PublicFunctions.dismissDialog(mProgressDialog);
				// The lists are cleared and refilled in place instead of being replaced, keeping
				// the same instances that are handed to setFilter.
				users.clear();
				users.addAll(usersT);
				builders.clear();
				builders.addAll(buildersT);

				// A filter press made while loading opens the popup here, before the two setFilter
				// calls below.
				if(isFilterClick){
					problemListFilterPopup.clickFilter();
				}
				problemListFilterPopup.setFilter(getString(R.string.follow_user), users); 
				problemListFilterPopup.setFilter(getString(R.string.all_maintenance_unit), builders); 
			}
			
		}.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_DETAIL_ACTIVITY) {
				isChange = true;
				refreshData();
			} else if (requestCode == 2455) {
				isChange = true;
				refreshData();
			} else if (requestCode == 2451) {
				isChange = true;
				refreshData();
			} else if (requestCode == 2454) {
				Service service = (Service) intent.getSerializableExtra("Service");
				if (service != null) {
					if (!PublicFunctions.isStringNullOrEmpty(service.getServiceId())) {
						isChange = true;
						refreshData();
					}
				}
			}
		}
	}

	@Override
	public void finish() {
		// Overrides any result set earlier, including onBackPressed's RESULT_CANCELED, when a
		// child screen reported a change.
		if(isChange)
			setResult(RESULT_OK);
		super.finish();
	}
}
