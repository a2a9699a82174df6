/*
 * Shows a paged, pull-to-refresh list of warning tasks loaded from a server, and opens a detail
 * screen for a tapped row. Launch extras set the mode: the "report" action sends area, project and
 * warn-count bounds, while other launches send the overdue value and the stored user id. Pull-down
 * resets paging to page 1 and pull-up asks for the next page. Both run loadProblem, whose task
 * fills a local buffer in the background and then, on the UI thread, merges it into mReviews and
 * updates the page counters. Applying the filter popup, or returning from the detail screen with
 * RESULT_OK, replays the pull-down path.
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
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.ReviewItem;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BIProblemWarningActivity extends BaseActivity implements ProblemBaseFilterPopup.QPITaskInterface {
    private Context mContext;
    private String mUserId;
    private String mProjectId;
    private String mAreaId;
    private String mGenDate;
    private String mWarnType;
    private String mWarnFrom;
    private String mWarnTo;
    private String mReportType;
    private String mAction;
    /**
     * Empty strings are sent as they are until initView or a filter sets a value. initView may
     * preset mOverdue from the report type, and any later filter apply overwrites it.
     */
    private String mOverdue = "";
    private String mFollowUpProcessorIds = "";
    private String mOriginalUserIds = "";
    private String mBuilderIds = "";
    private String mProblemCategory = "";
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private ReviewAdapter mAdapter;
    private List<ReviewItem> mReviews;
    private ProblemListFilterPopup problemListFilterPopup;
    private static final int PAGE_SIZE = 20;
    /**
     * The page known to be the last; pull-up stops when mCurrentPage equals it. Pull-down sets it
     * to -1 so that no page matches until a response reports its total.
     */
    private int mLastPage;
    private int mCurrentPage = 1;
    /**
     * Set while a load is in flight, so pull gestures don't start overlapping tasks that would
     * both change mCurrentPage and mReviews.
     */
    private boolean isRefreshing;
    /**
     * Request code for the detail screen, matched in onActivityResult.
     */
    private static final int REQUEST_DETAIL_ACTIVITY = 2449;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_service_supervise);
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            // A missing extra leaves its field null, and loadProblem puts that null into a
            // HashMap, which accepts null values.
            mReportType = intent.getStringExtra("reportType");
            mProjectId = intent.getStringExtra("projectId");
            mGenDate = intent.getStringExtra("genDate");
            mWarnType = intent.getStringExtra("warnType");
            mAreaId = intent.getStringExtra("areaId");
            mWarnFrom = intent.getStringExtra("warnFrom");
            mWarnTo = intent.getStringExtra("warnTo");
        }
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
        BIProblemWarningActivity.this.finish();
    }

    private void initView() {
        mContext = BIProblemWarningActivity.this;
        // Read once per creation. The non-report request sends it as followUpProcessorIds.
        mUserId = MySPUtilsName.getSP("userId", "");
        ((TextView) findViewById(R.id.tvTitle)).setText("预警任务列表");
        ((Button) findViewById(R.id.btnRight)).setText(R.string.filter);
        findViewById(R.id.rl_problem_type).setVisibility(View.GONE);
        // the second argument selects the filter popup's view type
        if ("report".equals(mAction)) {
            problemListFilterPopup = new ProblemListFilterPopup(this, 8);
        } else if ("1".equals(mReportType)) {
            problemListFilterPopup = new ProblemListFilterPopup(this, 14);
            mOverdue = "-2";
        } else if ("2".equals(mReportType)) {
            problemListFilterPopup = new ProblemListFilterPopup(this, 15);
            mOverdue = "-3";
        } else {
            problemListFilterPopup = new ProblemListFilterPopup(this, 16);
        }
        problemListFilterPopup.setMultipleOption(true);
        problemListFilterPopup.setMultipleOption(getString(R.string.process_limited), false);
        problemListFilterPopup.setQPITaskInterface(this);
        mPullToRefreshListView = findViewById(R.id.listView);
        mListView = mPullToRefreshListView.getRefreshableView();
        mReviews = new ArrayList<>();
        // loadProblem only changes mReviews in place and then notifies this adapter, so the list
        // passed here must stay the same instance.
        mAdapter = new ReviewAdapter(mContext, mReviews, ReviewAdapter.Type.WARNING);
        mListView.setAdapter(mAdapter);
        mListView.setBackgroundResource(R.color.project_list_view_bg_color);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions outside mReviews open nothing. The click is still passed to the
                // analytics helper on both paths.
                if (position < 0 || position > mReviews.size() - 1) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }

                ReviewItem item = mAdapter.getItem(position);
                Intent intent = new Intent(mContext, BIProblemDetailActivity.class);
                intent.setAction("torbetro.yongsheng.com.ACTION_FROM_WEB");
                intent.putExtra("PROBLEM ID", item.getRecordId());
                intent.putExtra("PF_IS_REFRESH_KEY", true);
                // Started for a result so that onActivityResult can reload the list when the
                // detail screen returns RESULT_OK.
                startActivityForResult(intent, REQUEST_DETAIL_ACTIVITY);
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
        mListView.setSelector(getResources().getDrawable(client.R.color.transparent));
        mPullToRefreshListView.setPullLoadEnabled(true);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A second pull-down while a load runs starts nothing; it only closes the header
                // and clears the flag.
                if (!isRefreshing) {
                    isRefreshing = true;
                    // Restarting at page 1 makes onPostExecute clear mReviews. Setting mLastPage
                    // to -1 re-enables pull-up until the new total is known.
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
                // Once the last page is loaded, pull-up only closes the footer and shows the end
                // toast. If a load is already running, the footer stays open until that task's
                // onPostExecute closes both header and footer.
                if (mCurrentPage != mLastPage) {
                    if (!isRefreshing) {
                        isRefreshing = true;
                        // Advanced before the request because doInBackground reads mCurrentPage as
                        // pageNum. A failed load steps it back in onPostExecute.
                        mCurrentPage = mCurrentPage + 1;
                        loadProblem();
                    }
                } else {
                    mPullToRefreshListView.onPullUpRefreshComplete();
                    ToastUtils.showToast(R.string.pull_to_refresh_to_end);
                    isRefreshing = false;
                }
            }
        });
        // The refresh listener is registered above, so this programmatic pull runs
        // onPullDownToRefresh and loads page 1 after the given delay.
        mPullToRefreshListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onBtnRightClicked(View view) {
        // Toggles the popup: a visible popup is dismissed; otherwise it is shown at the bottom
        // centre of the window's decor view.
        ProblemListFilterPopup tempPopWindow = problemListFilterPopup;
        if (tempPopWindow != null) {
            if (tempPopWindow.isShowing()) {
                problemListFilterPopup.dismiss();
            } else {
                problemListFilterPopup.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    private void loadProblem() {
        // Each call runs a new task with its own fields, so one request's buffer and flags never
        // mix with another's.
        new QPIAsyncTask<Void, Void>() {
            private ProgressDialog mProgressDialog;
            private ArrayList<ReviewItem> reviews = new ArrayList<>();
            // Stays 1 unless the response provides totalPage.
            private int totalPage = 1;
            // True only when the whole response parsed without an exception.
            private boolean loaded;

            @Override
            protected void onPreExecute() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                        R.string.please_wait_for_a_sec, true, false, mProgressDialog);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                // Report mode filters by area, project and warn-count range; other modes filter by
                // overdue and the stored user id. The parameters after this block go with every
                // request.
                if ("report".equals(mAction)) {
                    params.put("warnType", mWarnType);
                    params.put("areaId", mAreaId);
                    params.put("projectId", mProjectId);
                    params.put("warnCountFrom", mWarnFrom);
                    params.put("warnCountTo", mWarnTo);
                } else {
                    params.put("overdue", mOverdue);
                    params.put("followUpProcessorIds", mUserId);
                }
                params.put("genDate", mGenDate);
                // Worked case: warnType "3" adds biProblemCategory "6". A warnType other than "0",
                // "1" or "3" sends no category.
                if ("0".equals(mWarnType) || "3".equals(mWarnType)) {
                    params.put("biProblemCategory", "6");
                } else if ("1".equals(mWarnType)) {
                    params.put("biProblemCategory", "5");
                }
                params.put("reportType", mReportType);
                params.put("originalUserIds", mOriginalUserIds);
                params.put("builderIds", mBuilderIds);
                params.put("pageNum", mCurrentPage + "");
                params.put("pageSize", PAGE_SIZE + "");
                InputStream is = null;
                try {
                    is = HttpUtil.getUrlData("https://api.example/mkf/rest/syncTaskInfo/getQuestionTaskWarning", params);
                    if (is != null) {
                        try {
                            String data = new String(JsonUtils.readInputStream(is), "UTF-8");
                            JSONObject jsonObject = new JSONObject(data);
                            // optInt and optString return defaults for missing keys. An absent
                            // field therefore gives an empty string on the item rather than an
                            // exception.
                            totalPage = jsonObject.optInt("totalPage", 1);
                            JSONArray arrayData = jsonObject.optJSONArray("items");
                            if (arrayData != null) {
                                for (int i = 0; i < arrayData.length(); i++) {
                                    // getJSONObject throws for an entry that is not an object. The
                                    // catch below then leaves loaded false, with the earlier items
                                    // already in reviews.
                                    jsonObject = arrayData.getJSONObject(i);
                                    ReviewItem item = new ReviewItem();
                                    item.setRecordId(jsonObject.optString("recordId"));
                                    item.setCategoryName(jsonObject.optString("categoryName"));
                                    item.setTypeName(jsonObject.optString("typeName"));
                                    item.setNsdDate(jsonObject.optString("nsdDate"));
                                    item.setStatus(jsonObject.optString("status"));
                                    item.setProjectId(jsonObject.optString("projectId"));
                                    item.setProjectName(jsonObject.optString("projectName"));
                                    item.setLocation(jsonObject.optString("location"));
                                    item.setManagerFlag(jsonObject.optString("managerFlag"));
                                    item.setUserName(jsonObject.optString("userName"));
                                    item.setStatusId(jsonObject.optString("statusId"));
                                    item.setFollowUpProcessorName(jsonObject.optString("followUpProcessorName"));
                                    item.setEndDate(jsonObject.optString("endDate"));
                                    reviews.add(item);
                                }
                            }
                            loaded = true;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after the inner try, whose catches take any exception, so parse
                    // failures still get here and close the stream.
                    if (is != null) {
                        is.close();
                    }
                } catch (ClientProtocolException exception) {
                    exception.printStackTrace();
                } catch (URISyntaxException exception) {
                    exception.printStackTrace();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The progress dialog is dismissed only while the activity isn't finishing.
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(R.string.no_network);
                }
                // Page 1 always starts from an empty list, so a failed refresh leaves the list
                // empty.
                if (mCurrentPage == 1) {
                    mReviews.clear();
                }
                // Partial results are kept only on page 1. Worked case: an entry fails after two
                // items were parsed, so loaded is false. On page 1 the two items still show; on
                // page 2 the same failure discards them.
                if (reviews != null && reviews.size() > 0 && (loaded || mCurrentPage == 1)) {
                    mReviews.addAll(reviews);
                }
                // totalPage stays 1 when the request or parse fails, so a failed first page also
                // marks the end. With totalPage 3, loading page 3 sets mLastPage to 3 and further
                // pull-ups stop. A failed later page steps the page number back so the next
                // pull-up requests it again.
                if (!loaded && mCurrentPage > 1) {
                    mCurrentPage--;
                } else if (mCurrentPage == totalPage) {
                    mLastPage = mCurrentPage;
                }
                mAdapter.notifyDataSetChanged();
                // Both completions are called because either gesture could have started the task.
                mPullToRefreshListView.onPullDownRefreshComplete();
                mPullToRefreshListView.onPullUpRefreshComplete();
                // Cleared last, so a new gesture can start another load only after the list and
                // counters are updated.
                isRefreshing = false;
            }
        }.execute();
    }

    private void refreshData() {
        // Goes through the same programmatic pull-down as initView, which resets paging to page 1.
        mPullToRefreshListView.doPullRefreshing(true, 300);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DETAIL_ACTIVITY:
                    refreshData();
                    break;
                // Other request codes, and any result code other than RESULT_OK, leave the list as
                // it is.
                default:
                    break;
            }
        }
    }

    @Override
    public void refreshData(Map<String, List<String>> filterMap) {
        List<String> originalIds = filterMap.get(getString(R.string.all_acceptor));
        List<String> originalId = problemListFilterPopup.getFilterIds(getString(R.string.all_acceptor));
        List<String> followUpProcessorId = filterMap.get(getString(R.string.follow_user));
        List<String> followUpProcessorIds = problemListFilterPopup.getFilterIds(getString(R.string.follow_user));
        List<String> builderIds = filterMap.get(getString(R.string.all_maintenance_unit));
        List<String> builderId = problemListFilterPopup.getFilterIds(getString(R.string.all_maintenance_unit));
        List<String> processLimiteds = filterMap.get(getString(R.string.process_limited));
        List<String> processLimiteId = problemListFilterPopup.getFilterIds(getString(R.string.process_limited));
        // List.toString() without spaces and without the surrounding brackets gives a comma-separated id list
        if (originalIds != null && originalId != null) {
            // Worked case: ids [12, 34] become "[12,34]" and then "12,34". An empty list gives
            // "[]" and then "". Spaces inside an id are removed as well.
            mOriginalUserIds = originalId.toString().replaceAll(" ", "");
            mOriginalUserIds = mOriginalUserIds.substring(1, mOriginalUserIds.length() - 1);
        } else {
            mOriginalUserIds = "";
        }
        if (followUpProcessorId != null && followUpProcessorIds != null) {
            mFollowUpProcessorIds = followUpProcessorIds.toString().replaceAll(" ", "");
            mFollowUpProcessorIds = mFollowUpProcessorIds.substring(1, mFollowUpProcessorIds.length() - 1);
        } else {
            mFollowUpProcessorIds = "";
        }
        if (builderIds != null && builderId != null) {
            mBuilderIds = builderId.toString().replaceAll(" ", "");
            mBuilderIds = mBuilderIds.substring(1, mBuilderIds.length() - 1);
        } else {
            mBuilderIds = "";
        }
        if (processLimiteds != null && processLimiteId != null) {
            // Replaces the overdue value that initView chose from the report type. With no
            // process-limit ids it becomes "".
            mOverdue = processLimiteId.toString().replaceAll(" ", "");
            mOverdue = mOverdue.substring(1, mOverdue.length() - 1);
        } else {
            mOverdue = "";
        }
        refreshData();
    }
}
