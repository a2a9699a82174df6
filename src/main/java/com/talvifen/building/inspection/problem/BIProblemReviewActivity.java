/*
 * Shows a paged list of problem tasks awaiting approval or already approved, fetched from a remote
 * endpoint, and opens detail screens from each row. Pull-down, a tab switch, applying the filter
 * popup and a RESULT_OK return from a detail screen all reload from page one. Pull-up fetches the
 * next page until the page equal to the server's totalPage is reached. The filter popup writes the
 * approval type, applicant ids and date window into fields that loadProblem reads when it builds
 * each request. Each background task parses into its own list and merges into the shared mReviews
 * only in onPostExecute, and isRefreshing stops a second pull from starting a load while one is
 * running.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.ReviewItem;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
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
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 问题审批
 */
public class BIProblemReviewActivity extends BaseActivity implements ProblemBaseFilterPopup.QPITaskInterface {

    private Context mContext;
    private ListView mListView;
    private ProblemTaskUtil mProblemTaskUtil;
    private ReviewAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. onPostExecute clears it on page one and appends to it on
     * later pages, and the row click handler bounds-checks positions against it.
     */
    private List<ReviewItem> mReviews;

    /**
     * Sent as quesRecordFlag. It is "3" while the approve-doing tab is checked and "4" for
     * approve-already, and it defaults to "3" when the launching intent gives none.
     */
    private String mQuesRecordFlag;
    private String mAreaId;
    private String mProjectId;
    private String mUserId;
    /**
     * Date window sent with each request and recomputed by updateTimeValue from the submit-time
     * filter. Each holds the first ten characters of a formatted timestamp.
     */
    private String startDate,endDate;
    private String mOverdue = "";
    private String mFollowUpProcessorIds = "";
    private String mOriginalUserIds = "";
    private String mBuilderIds = "";
    /**
     * Selected approval-type label text, not an id. loadProblem compares it with my_post to choose
     * which user parameters to send, and it is null until the filter first reports back.
     */
    private String reviewType;
    /**
     * Comma-joined ids picked under the submit-person filter. They are sent only when reviewType
     * is not my_post.
     */
    private String applicantId;

    private RadioGroup rgProblemType;
    private RadioButton btnWaitDispose;
    private RadioButton btnWaitClosed;

    /**
     * Request code for the detail screen opened by a row click. The approve and refuse screens use
     * request code 1, and onActivityResult reloads after either one.
     */
    private static final int REQUEST_DETAIL_ACTIVITY = 2449;
    private static final int PAGE_SIZE = 20;
    /**
     * mCurrentPage is the page being requested. mLastPage is set to it once it equals totalPage,
     * and pull-down resets it to -1 so paging can start again. Example: with totalPage 3, pages 1,
     * 2 and 3 load, mLastPage becomes 3, and the next pull-up only shows the end toast.
     */
    private int mCurrentPage = 1;
    private int mLastPage;
    /**
     * Set when a load starts and cleared in onPostExecute. While it is set, a pull-up starts
     * nothing and a pull-down only closes its header.
     */
    private boolean isRefreshing;
    private PullToRefreshListView mPullToRefreshListView;
    private ProblemListFilterPopup problemListFilterPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_service_supervise);

        Intent intent = getIntent();
        if (intent != null) {
            mQuesRecordFlag = intent.getStringExtra("quesRecordFlag");
            mAreaId = intent.getStringExtra("areaId");
            mProjectId = intent.getStringExtra("projectId");
        }
        // An absent or empty flag falls back to the pending tab so that initView can check a tab,
        // and checking a tab is what triggers the first load.
        if (PublicFunctions.isStringNullOrEmpty(mQuesRecordFlag)) {
            mQuesRecordFlag = "3";
        }
        mProblemTaskUtil = new ProblemTaskUtil(this);
        initView();
    }

    @Override
    public void onBtnBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private void initView() {
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.approve);
        ((Button) findViewById(R.id.btnRight)).setText(R.string.filter);

        // The popup runs in single-choice mode and reports back to this activity, so applying it
        // lands in refreshData(Map).
        problemListFilterPopup = new ProblemListFilterPopup(this, 7);
        problemListFilterPopup.setMultipleOption(false);
        problemListFilterPopup.setQPITaskInterface(this);
        // Preselects "my receive" for approval type and "current one quarter" for submit time
        // under key 0. updateTimeValue(null) then computes the matching quarter window, so the
        // first request agrees with what the popup shows.
        Map<String, ArrayList<String>> filtData = new HashMap<>();
        ArrayList<String> oraData=new ArrayList<>();
        oraData.add(getString(R.string.my_receive));
        filtData.put(getString(R.string.approve_type),oraData);
        ArrayList<String> timeData = new ArrayList<>();
        timeData.add(getString(R.string.current_one_quarter));
        filtData.put(getString(R.string.submit_time), timeData);
        HashMap<Integer,Map<String,ArrayList<String>>> map = new HashMap<>();
        map.put(0,filtData);
        problemListFilterPopup.setDefaultValue(map);
        updateTimeValue(null);

        rgProblemType = findViewById(R.id.rgTaskType);
        btnWaitDispose = findViewById(R.id.btnWaitDispose);


        // Only two task-type tabs are used here. The other two are hidden, and the remaining two
        // are relabelled as the doing and already-done approval tabs.
        findViewById(R.id.btnSolving).setVisibility(View.GONE);
        findViewById(R.id.btnWaitRepair).setVisibility(View.GONE);
        btnWaitClosed = findViewById(R.id.btnWaitClosed);

        btnWaitDispose.setText(R.string.approve_doing);
        btnWaitClosed.setText(R.string.approve_already);

        mPullToRefreshListView = findViewById(R.id.listView);
        mListView = mPullToRefreshListView.getRefreshableView();
        mReviews = new ArrayList<ReviewItem>();
        mAdapter = new ReviewAdapter(mContext, mReviews, ReviewAdapter.Type.REVIEW);
        // Row buttons report an operation flag. Each of the two known flags opens the new detail
        // screen with the matching operate type, the record id and the whole ReviewItem, using
        // request code 1, and any other flag is ignored.
        mAdapter.setOnOperateListener(new ReviewAdapter.OnOperateListener() {
            @Override
            public void operate(int position, String operateFalg) {
                if("operateApproveOk".equals(operateFalg)){
                    ReviewItem reviewItem = mAdapter.getItem(position);
                    Intent intent = new Intent(mContext, BINewProblemDetailActivity.class);
                    intent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.APPROVE_OK);
                    intent.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
                    intent.putExtra("PROBLEM ID", reviewItem.getRecordId());
                    intent.putExtra("review",reviewItem);
                    startActivityForResult(intent, 1);
                }else if("operateApproveRefuse".equals(operateFalg)){
                    ReviewItem reviewItem = mAdapter.getItem(position);
                    Intent intent = new Intent(mContext, BINewProblemDetailActivity.class);
                    intent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.APPROVE_REFUSE);
                    intent.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
                    intent.putExtra("PROBLEM ID", reviewItem.getRecordId());
                    intent.putExtra("review",reviewItem);
                    startActivityForResult(intent, 1);
                }
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundResource(R.color.project_list_view_bg_color);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A click whose position falls outside mReviews is only tracked and opens nothing.
                if (position < 0 || position > mReviews.size() - 1) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }

                ReviewItem item = mAdapter.getItem(position);
                // Opens the detail screen with the record id, category and the whole item. A
                // RESULT_OK return reloads the list through onActivityResult.
                Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
                intent.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
                intent.putExtra("PROBLEM ID", item.getRecordId());
                intent.putExtra("PROBLEM_CATEGORY", item.getCategory());
                intent.putExtra("review",item);
                startActivityForResult(intent, REQUEST_DETAIL_ACTIVITY);

                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
        mListView.setSelector(getResources().getDrawable(client.R.color.transparent));

        mPullToRefreshListView.setPullLoadEnabled(true);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts paging from page one and clears the last-page marker. If a
                // load is already running, it only closes the refresh header and clears the flag
                // instead of loading again.
                if (!isRefreshing) {
                    isRefreshing = true;
                    mCurrentPage = 1;
                    mLastPage = -1;
                    loadProblem();
                } else {
                    mPullToRefreshListView.onPullDownRefreshComplete();
                    isRefreshing = false;
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up moves to the next page only while the last page has not been reached.
                // Once mCurrentPage equals mLastPage, it closes the footer and shows the
                // end-of-list toast.
                if (mCurrentPage != mLastPage) {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        mCurrentPage++;
                        loadProblem();
                    }
                } else {
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    ToastUtils.showToast(R.string.pull_to_refresh_to_end);
                    isRefreshing = false;
                }
            }
        });

        rgProblemType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking a tab switches quesRecordFlag and starts a pull-down refresh, which
                // reloads the new tab from page one.
                if (R.id.btnWaitDispose == checkedId) {
                    mQuesRecordFlag = "3";
                }
                if (R.id.btnWaitClosed == checkedId) {
                    mQuesRecordFlag = "4";
                }
                mPullToRefreshListView.doPullRefreshing(true, 300);
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        // Checking the tab after the listener is attached fires onCheckedChanged, which gives the
        // initial load. A flag other than "3" or "4" leaves no tab checked and nothing loaded.
        if ("3".equals(mQuesRecordFlag)) {
            btnWaitDispose.setChecked(true);
        } else if ("4".equals(mQuesRecordFlag)) {
            btnWaitClosed.setChecked(true);
        }
    }

    @Override
    public void onBtnRightClicked(View view) {
        // Toggles the filter popup, which is anchored at the bottom centre of the window's decor
        // view.
        if (problemListFilterPopup != null) {
            if (problemListFilterPopup.isShowing()) {
                problemListFilterPopup.dismiss();
            } else {
                problemListFilterPopup.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }
    /**
     * Fetches page mCurrentPage for the current tab and filters in the background, then merges the
     * result into mReviews on the UI thread. Parsed items go into the task's own reviews list
     * first, so mReviews is only touched in onPostExecute.
     */
    private void loadProblem() {
        new QPIAsyncTask<Void, Void>() {
            private ProgressDialog mProgressDialog;
            private ArrayList<ReviewItem> reviews = new ArrayList<ReviewItem>();
            private int totalPage = 1;
            private boolean loaded;

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }

            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> paramMap = new HashMap<>();
                // With my_post selected, the current user goes in as applicantId and no userId is
                // sent. Otherwise the current user is sent as userId and applicantId comes from
                // the filter, which can be null or empty.
                if(getString(R.string.my_post).equals(reviewType)){
                    paramMap.put("applicantId",mUserId);
                }else {
                    paramMap.put("userId", mUserId);
                    paramMap.put("applicantId", applicantId);
                }
                paramMap.put("areaId", mAreaId);
                paramMap.put("projectId", mProjectId);
                paramMap.put("quesRecordFlag", mQuesRecordFlag);
                paramMap.put("startDate",startDate);
                paramMap.put("endDate",endDate);
                paramMap.put("pageNum", "" + mCurrentPage);
                // Page size is sent as the literal "20", the same value as PAGE_SIZE.
                paramMap.put("pageSize", "20");
                String url = "https://crm-api.service-host.example/mkf/rest/syncTaskInfo/getQuestionTaskApproval";
                try {
                    InputStream is = HttpUtil.getUrlData(url, paramMap);
                    if (is != null) {
                        try {
                            String result = new String(JsonUtils.readInputStream(is), "UTF-8");
                            JSONObject jObject = new JSONObject(result);
                            totalPage = jObject.optInt("totalPage", 1);
                            JSONArray jArray = jObject.optJSONArray("items");
                            // Each item is mapped field by field onto a ReviewItem. optString
                            // returns an empty string for a missing key, so an absent field never
                            // becomes null.
                            if (jArray != null) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jo = jArray.getJSONObject(i);
                                    ReviewItem problem = new ReviewItem();
                                    problem.setRecordId(jo.optString("recordId"));
                                    problem.setCategory(jo.optString("category"));
                                    problem.setCategoryName(jo.optString("categoryName"));
                                    problem.setTypeName(jo.optString("typeName"));
                                    problem.setNsdDate(jo.optString("nsdDate"));
                                    problem.setStatus(jo.optString("status"));
                                    problem.setProjectId(jo.optString("projectId"));
                                    problem.setProjectName(jo.optString("projectName"));
                                    problem.setLocation(jo.optString("location"));
                                    problem.setManagerFlag(jo.optString("managerFlag"));
                                    problem.setUserName(jo.optString("userName"));
                                    problem.setStatusId(jo.optString("statusId"));
                                    problem.setFollowUpProcessorName(jo.optString("followUpProcessorName"));
                                    problem.setEndDate(jo.optString("endDate"));
                                    jo.optString("approvalType");
                                    reviews.add(problem);
                                }
                            }
                            // loaded is set only after the whole body has parsed. If parsing stops
                            // part-way, reviews may hold some items while loaded stays false.
                            loaded = true;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The inner catches take every parse failure, so the stream is closed here
                    // whether parsing succeeded or not.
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
            protected void onPostExecute(Void param) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                // warn when there is no network
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(R.string.no_network);
                }
                // Page one replaces the list rather than extending it, which covers the pull-down,
                // tab-switch, filter and return-from-detail paths.
                if (mCurrentPage == 1) {
                    mReviews.clear();
                }
                // Items are appended when parsing finished. On page one they are also appended
                // when parsing stopped part-way, so a partial first page is still shown.
                if (reviews != null && reviews.size() > 0 && (loaded || mCurrentPage == 1)) {
                    mReviews.addAll(reviews);
                }
                // totalPage stays 1 when the request fails or the field is missing. A failed first
                // page is therefore treated as the last page. A failed later page steps the page
                // number back so the next pull-up requests it again.
                if (!loaded && mCurrentPage > 1) {
                    mCurrentPage--;
                } else if(mCurrentPage==totalPage){
                    mLastPage=mCurrentPage;
                }
                // Both refresh indicators are closed and the flag is cleared, whichever pull
                // started the load.
                mAdapter.notifyDataSetChanged();
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                isRefreshing = false;
            }

        }.execute();
    }

    /**
     * Sends an agree-or-reject decision for the row's task with the given Flag. When the server
     * answers with result code "200" the list reloads; any other code shows the server's
     * description as a toast and leaves the list as it is.
     */
    private void operateApprove(int position,final String operateFlag){
        final ReviewItem reviewItem = mAdapter.getItem(position);
        new QPIAsyncTask<Void, Void>() {
            private ProgressDialog mProgressDialog;
            private BaseHttpResult httpResult = new BaseHttpResult();

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1, R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }

            @Override
            protected Void doInBackground(Void... params) {
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("userId", mUserId);
                paramMap.put("quesTaskId",reviewItem.getRecordId());
                paramMap.put("Flag",operateFlag);
                try {
                    // A BIProblem carrying only the item's category is passed with the base
                    // endpoint to getProblemUrl, which supplies the address the decision is posted
                    // to.
                    BIProblem problem = new BIProblem();
                    problem.setProblemCategory(reviewItem.getCategory());
                    InputStream is = HttpUtil.submitToServer(
                            mProblemTaskUtil.getProblemUrl(problem, "https://crm-api.service-host.example/mkf/rest/syncTaskInfo/agreeOrReject"), paramMap);
                    if (is != null) {
                        try {
                            String result = new String(JsonUtils.readInputStream(is), "UTF-8");
                            httpResult.initWithJson(result);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                // If the request threw or returned no stream, httpResult is still the freshly
                // constructed object, so its default result code decides this branch.
                if (!"200".equals(httpResult.getResultCode())) {
                    ToastUtils.showToast(httpResult.getResultDesc());
                    return;
                }
                refreshData();
            }

        }.execute();
    }

    /**
     * Every programmatic reload goes through a pull-down refresh on the list view, the same path a
     * user pull takes, so paging restarts at page one.
     */
    private void refreshData() {
        mPullToRefreshListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent datas) {
        super.onActivityResult(requestCode, resultCode, datas);
        // Only a RESULT_OK return from one of the two detail request codes reloads. Back-outs and
        // other request codes leave the list unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DETAIL_ACTIVITY || requestCode == 1) {
                refreshData();
            }
        }
    }


    @Override
    public void refreshData(Map<String, List<String>> filterMap) {

        String originator = "";
        String follower = "";
        String builder = "";
        String overdue = "";
        String managerType = "";
        String dateType = "";
        String applicantType = "";

        List<String> originators = filterMap.get(getString(R.string.all_acceptor));
        List<String> selectOriginatorIds = problemListFilterPopup.getFilterIds(getString(R.string.all_acceptor));
        List<String> followUps = filterMap.get(getString(R.string.follow_user));
        List<String> selectFollowUpUserIds = problemListFilterPopup.getFilterIds(getString(R.string.follow_user));
        List<String> builders = filterMap.get(getString(R.string.all_maintenance_unit));
        List<String> selectBuilderIds = problemListFilterPopup.getFilterIds(getString(R.string.all_maintenance_unit));
        List<String> overdues = filterMap.get(getString(R.string.process_limited));
        List<String> selectOverdueIds = problemListFilterPopup.getFilterIds(getString(R.string.process_limited));
        List<String> approveTypes = filterMap.get(getString(R.string.approve_type));
        List<String> dateTypes = filterMap.get(getString(R.string.submit_time));
        List<String> applicantIds = problemListFilterPopup.getFilterIds(getString(R.string.inspect_submit_person));

        // Each id filter is joined only when both the label list and the popup's id list exist.
        // List.toString gives "[a, b]", removing spaces gives "[a,b]", and dropping the brackets
        // leaves "a,b". An empty list yields "", and any space inside an id is removed as well.
        if (originators != null && selectOriginatorIds != null) {
            originator = selectOriginatorIds.toString().replaceAll(" ", "");
            mOriginalUserIds = originator;
            mOriginalUserIds = mOriginalUserIds.substring(1, originator.length() - 1);
        } else {
            mOriginalUserIds = "";
        }

        if (followUps != null && selectFollowUpUserIds != null) {
            follower = selectFollowUpUserIds.toString().replaceAll(" ", "");
            mFollowUpProcessorIds = follower;
            mFollowUpProcessorIds = mFollowUpProcessorIds.substring(1, follower.length() - 1);
        } else {
            mFollowUpProcessorIds = "";
        }

        if (builders != null && selectBuilderIds != null) {
            builder = selectBuilderIds.toString().replaceAll(" ", "");
            mBuilderIds = builder;
            mBuilderIds = mBuilderIds.substring(1, builder.length() - 1);
        } else {
            mBuilderIds = "";
        }

        if (overdues != null && selectOverdueIds != null) {
            overdue = selectOverdueIds.toString().replaceAll(" ", "");
            mOverdue = overdue;
            mOverdue = mOverdue.substring(1, overdue.length() - 1);
        } else {
            mOverdue = "";
        }
        // Approval type keeps the selected label text. With nothing selected, reviewType becomes
        // "" and loadProblem takes the userId branch.
        if (approveTypes != null && approveTypes != null) {
            managerType = approveTypes.toString().replaceAll(" ", "");
            managerType = managerType.substring(1, managerType.length() - 1);
        }
        this.reviewType= managerType;
        // The submit-time label is passed to updateTimeValue. An empty label there falls back to
        // the one-quarter window.
        if (dateTypes != null && dateTypes != null) {
            dateType = dateTypes.toString().replaceAll(" ", "");
            dateType = dateType.substring(1, dateType.length() - 1);
        }
        updateTimeValue(dateType);
        // Submit-person ids are read only from the popup, with no label list checked first, and
        // become "" when absent.
        if (applicantIds != null && applicantIds != null) {
            applicantType = applicantIds.toString().replaceAll(" ", "");
            applicantType = applicantType.substring(1, applicantType.length() - 1);
        }
        this.applicantId = applicantType;
        refreshData();
    }

    /**
     * endDate is always the current time formatted and cut to ten characters. startDate is the
     * same cut of now minus three months, six months or one year, matching the three known labels.
     * Calendar.add clamps the day of month, so three months back from a month's last day lands on
     * the last valid day of the target month. A label that matches none of the three leaves
     * startDate at its previous value.
     */
    private void updateTimeValue(String dateType){
        if(PublicFunctions.isStringNullOrEmpty(dateType)){
            dateType = getString(R.string.current_one_quarter);
        }
        Calendar calendar = Calendar.getInstance();
        long currentTime =calendar.getTimeInMillis();
        String currentTimeStr = PublicFunctions.getTime(currentTime,null);
        endDate=currentTimeStr;
        endDate=endDate.substring(0,10);
        if(getString(R.string.current_one_quarter).equals(dateType)){
            calendar.add(Calendar.MONTH,-3);
            currentTime=calendar.getTimeInMillis();
            currentTimeStr = PublicFunctions.getTime(currentTime,null);
            startDate=currentTimeStr;
            startDate = startDate.substring(0,10);
        }else if(getString(R.string.current_half_year).equals(dateType)){
            calendar.add(Calendar.MONTH,-6);
            currentTime=calendar.getTimeInMillis();
            currentTimeStr = PublicFunctions.getTime(currentTime,null);
            startDate=currentTimeStr;
            startDate = startDate.substring(0,10);
        }else if(getString(R.string.current_one_year).equals(dateType)){
            calendar.add(Calendar.YEAR,-1);
            currentTime=calendar.getTimeInMillis();
            currentTimeStr = PublicFunctions.getTime(currentTime,null);
            startDate=currentTimeStr;
            startDate = startDate.substring(0,10);
        }
    }
}
