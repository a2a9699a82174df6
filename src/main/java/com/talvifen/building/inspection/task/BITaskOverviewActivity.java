/*
 * Shows a paged, pull-to-refresh list of inspection tasks, filtered by one of four category tabs
 * and by either an area or a set of projects. At start, LoadProjectTask supplies projects, the
 * first project's area ids become the filter, and a pull refresh is triggered. Pull-down resets to
 * page 1 and pull-up advances the page; both call loadList, whose RxJavaCall builds the JSON query
 * and parses the reply in runTask, then merges the tasks into mTasks in finishTask. TaskAdapter
 * renders mTasks. The isRefreshing, mCurrentPage and mLastPage fields coordinate overlapping
 * gestures and the end of paging. Tapping a row opens BITaskOverviewTypeActivity with that task.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.adapter.ViewIndicatorAdapter;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.model.Project;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.ui.QPIProjectSelectionMultiActivity;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.Log;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class BITaskOverviewActivity extends BaseActivity {

    /**
     * Tab titles in display order; the indicator's selected index is looked up here to choose the
     * category code.
     */
    private List<String> mTitleList;

    private ScrollIndicatorView mScrollIndicatorView;
    private ViewIndicatorAdapter mViewIndicatorAdapter;

    private PullToRefreshListView mPullToRefreshView;
    private ListView mListView;
    private BaseAdapter mAdapter;

    /**
     * Backing list read directly by TaskAdapter: replaced on a successful page-1 load and appended
     * to for later pages.
     */
    private List<BITask> mTasks;
    /**
     * Category code sent as checkTaskCategory: "3" for the first tab, then "1", "2" and "4" for
     * the other tabs in order.
     */
    private String mProblemCategory;

    /**
     * Set when a load starts and cleared in finishTask, so a second pull-up cannot start another
     * request while one is running.
     */
    private boolean isRefreshing;
    /**
     * One-based page number sent as startIndex; it is incremented before a pull-up request and
     * rolled back if that request fails.
     */
    private int mCurrentPage;
    /**
     * -1 means the end is not known yet; otherwise it is the page that came back short or empty.
     * Example: with 45 tasks, pages return 20, 20 and 5, so after page 3 mLastPage is 3 and the
     * next pull-up only shows the end-of-list toast.
     */
    private int mLastPage;
    private static final int PAGE_SIZE = 20;

    private Context mContext;

    private ProgressDialog mProgressDialog;

    private String mUserId;

    private CommonTitleBar commonTitleBar;
    /**
     * areaId is the raw comma-separated selection and areaIds holds its parts; projects are used
     * as the filter only while areaId is empty.
     */
    private ArrayList<String> areaIds;
    private String areaId;
    private ArrayList<String> selectProjectIds;

    public BITaskOverviewActivity() {
        mTitleList = new ArrayList<>();
        mTasks = new ArrayList<>();
        areaIds = new ArrayList<>();
        selectProjectIds = new ArrayList<>();
        mProgressDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refreshlistview);

        mContext = this;

        mUserId = MySPUtilsName.getSP("userId", "");

        initView();

        // Matches the first tab, which is selected on open; the first fetch waits until
        // loadProject's callback sets the area.
        mProblemCategory = "3";
        loadProject();
    }

    private void initView() {

        commonTitleBar = findViewById(R.id.title_bar);
        commonTitleBar.setTitle(getString(R.string.task_plan_list));

        commonTitleBar.initRightView(getString(R.string.filter), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, QPIProjectSelectionMultiActivity.class);
                // An area selection takes precedence, so the picker is given either the current
                // area ids or the current project ids, not both.
                if (!PublicFunctions.isStringNullOrEmpty(areaId)) {
                    intent.putExtra("selectAllAreaId", areaId);
                } else {
                    intent.putExtra("selectProjectIds", selectProjectIds);
                }
                // Request code 1 is the case handled in onActivityResult.
                startActivityForResult(intent, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.right_button_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        mTitleList.add(getString(R.string.inspect_delivery));
        mTitleList.add(getString(R.string.inspect_advance));
        mTitleList.add(getString(R.string.inspect_internal));
        mTitleList.add(getString(R.string.inspect_public));

        findViewById(R.id.view_indicator_p).setVisibility(View.VISIBLE);
        mScrollIndicatorView = findViewById(R.id.view_indicator);
        mViewIndicatorAdapter = new ViewIndicatorAdapter(
                this, mTitleList);
        mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);
        mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                String event = mTitleList.get(select);
                // Each configured title is tested for containment of the tapped title, in this
                // order, so the first string that contains it decides the code.
                if (getString(R.string.inspect_delivery).contains(event)) {
                    mProblemCategory = "3";
                } else if (getString(R.string.inspect_advance).contains(event)) {
                    mProblemCategory = "1";
                } else if (getString(R.string.inspect_internal).contains(event)) {
                    mProblemCategory = "2";
                } else if (getString(R.string.inspect_public).contains(event)) {
                    mProblemCategory = "4";
                }
                // Forces a pull-down refresh so the list reloads from page 1 under the new
                // category.
                mPullToRefreshView.doPullRefreshing(true, 300);
            }
        });

        mPullToRefreshView = findViewById(R.id.listview);
        mPullToRefreshView.setScrollLoadEnabled(true);
        mPullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down during a running load is completed at once and clears the
                        // flag, without starting a new request.
                        if (!isRefreshing) {
                            isRefreshing = true;
                            mCurrentPage = 1;
                            mLastPage = -1;
                            loadList();
                        } else {
                            mPullToRefreshView.onPullDownRefreshComplete();
                            isRefreshing = false;
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // mLastPage stays -1 until a short page arrives, so this can only match
                        // after the end has been seen.
                        if (mCurrentPage == mLastPage) {
                            mPullToRefreshView.onPullUpRefreshComplete();
                            ToastUtils.showToast(R.string.pull_to_refresh_to_end);
                            isRefreshing = false;
                            return;
                        }
                        if (!isRefreshing) {
                            isRefreshing = true;
                            // The page advances before the request so loadList sends the next
                            // index.
                            mCurrentPage++;
                            loadList();
                        }
                    }
                });

        mListView = mPullToRefreshView.getRefreshableView();
        mListView.setDivider(getResources().getDrawable(R.drawable.divider_common_grey));
        mAdapter = new TaskAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                BITask task = mTasks.get(position);
                Intent intent = new Intent(mContext,
                        BITaskOverviewTypeActivity.class);
                // The task is passed whole as an extra; the type screen reads it back with
                // getSerializableExtra under the same key.
                intent.putExtra("task", task);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void loadProject() {
        new LoadProjectTask(mContext, new LoadProjectTask.OnLoadProject() {
            @Override
            public void loadProject(ArrayList<Project> projectList) {
                // With an empty project list nothing is loaded and the list stays empty.
                if (projectList.size() > 0) {
                    String districtId = projectList.get(0).getAreaId();
                    districtId = PublicFunctions.getDefaultIfEmpty(districtId);
                    areaId = districtId;
                    areaIds.clear();
                    if (!PublicFunctions.isStringNullOrEmpty(districtId)) {
                        // A value such as "a1,a2" becomes the two area ids "a1" and "a2"; an empty
                        // value leaves areaIds empty.
                        areaIds.addAll(Arrays.asList(districtId.split(",")));
                    }
                    mPullToRefreshView.doPullRefreshing(true, 300);
                }
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void loadList() {
        // Shown before every request and dismissed in finishTask.
        mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {

            // These fields carry results from runTask to finishTask; if the request or parsing
            // fails, httpResult keeps whatever it held before, and finishTask shows an error
            // unless it reports code "200".
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<BITask> tasks = new ArrayList<>();

            @Override
            public Object runTask() {
                // query window: from 11 months ago to one month ahead
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, -11);
                String checkTaskStartFrom = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
                checkTaskStartFrom = checkTaskStartFrom.substring(0, 10);
                // The calendar is changed in place, so adding a year to the value eleven months
                // back gives one month ahead; substring keeps the first ten characters of each
                // formatted time.
                calendar.add(Calendar.YEAR, 1);
                String checkTaskStartTo = PublicFunctions.getTime(calendar.getTimeInMillis(), null);
                checkTaskStartTo = checkTaskStartTo.substring(0, 10);
                try {

                    JSONArray areaIdArray = new JSONArray();
                    JSONArray projectIdArray = new JSONArray();
                    // Only one filter is filled: area ids when an area is set, otherwise the
                    // selected project ids; both keys are always sent, one of them as an empty
                    // array.
                    if (!PublicFunctions.isStringNullOrEmpty(areaId)) {
                        for (String id : areaIds) {
                            areaIdArray.put(id);
                        }
                    } else {
                        if (selectProjectIds.size() > 0) {
                            for (String id : selectProjectIds) {
                                projectIdArray.put(id);
                            }
                        }
                    }

                    Map<String, String> params = new HashMap<>();

                    JSONObject json = new JSONObject();
                    json.put("findAll", "findAll");
                    json.put("checkTaskStartFrom", checkTaskStartFrom);
                    json.put("checkTaskStartTo", checkTaskStartTo);
                    json.put("checkTaskCategory", mProblemCategory);
                    json.put("userId", mUserId);
                    json.put("orderByStart", "orderByStart");
                    json.put("appFlag", "appFlag");
                    // Page index and size are sent as strings.
                    json.put("startIndex", mCurrentPage + "");
                    json.put("pageSize", PAGE_SIZE + "");
                    json.put("areaId", areaIdArray);
                    json.put("projectId", projectIdArray);
                    params.put("jsonData", json.toString());

                    Log.i("https://api.example/mkf/rest/checkTaskInfo/getCheckTaskListToPage " + json);

                    InputStream is = HttpUtil.submitToServer("https://api.example/mkf/rest/checkTaskInfo/getCheckTaskListToPage", params);
                    String result = null;
                    // A null stream leaves result null, so nothing is parsed and no tasks are
                    // added.
                    if (is != null) {
                        result = new String(JsonUtils.readInputStream(is));
                        is.close();
                    }

                    if (!PublicFunctions.isStringNullOrEmpty(result)) {

                        JSONObject jsonObject = new JSONObject(result);

                        httpResult = new BaseHttpResult();
                        httpResult.initWithJson(result);

                        JSONArray taskArray = jsonObject.optJSONArray("data");

                        for (int i = 0; i < taskArray.length(); i++) {

                            JSONObject taskObj = taskArray.optJSONObject(i);

                            BITask task = new BITask();
                            task.setTaskId(taskObj.optString("checkTaskId"));
                            task.setTaskName(taskObj.optString("checkTaskName"));
                            task.setAreaId(taskObj.optString("areaId"));
                            task.setAreaName(taskObj.optString("areaName"));
                            task.setProjectId(taskObj.optString("projectId"));
                            task.setProjectName(taskObj.optString("projectName"));
                            task.setProblemCategory(taskObj.optString("checkTaskCategory"));
                            task.setStartTime(taskObj.optString("checkTaskStart"));
                            task.setEndTime(taskObj.optString("checkTaskEnd"));
                            task.setDirectorName(taskObj.optString("director"));
                            task.setRoomNum(taskObj.optString("designCount"));
                            task.setRangeName(taskObj.optString("quesRangeName"));
                            task.setProductType(taskObj.optString("productType"));
                            tasks.add(task);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object object) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if ("200".equals(httpResult.getResultCode())) {

                    // Page 1 replaces the old rows; later pages append to them.
                    if (mCurrentPage == 1) {
                        mTasks.clear();
                    }
                    if (tasks != null && tasks.size() > 0) {

                        mTasks.addAll(tasks);

                        // A page shorter than PAGE_SIZE, such as 5 of 20, marks this page as the
                        // last; an exactly full last page is detected one pull later, when the
                        // next page comes back empty.
                        if (tasks.size() < PAGE_SIZE) {
                            mLastPage = mCurrentPage;
                        }
                    } else {
                        mLastPage = mCurrentPage;
                    }

                    mAdapter.notifyDataSetChanged();
                } else {

                    ToastUtils.showToast(httpResult.getResultDesc());
                    // Undoing the increment from onPullUpToRefresh means the next pull-up retries
                    // the same page.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                }
                // Both completions are called because either gesture may have started this load.
                mPullToRefreshView.onPullDownRefreshComplete();
                mPullToRefreshView.onPullUpRefreshComplete();
                isRefreshing = false;
            }
        }.start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The returned area string is split like the one from loadProject; the list is
                    // reloaded only when at least one project id came back.
                    if (null != data) {
                        String districtId = data.getStringExtra("selectAllAreaId");
                        districtId = PublicFunctions.getDefaultIfEmpty(districtId);
                        areaId = districtId;
                        areaIds.clear();
                        if (!PublicFunctions.isStringNullOrEmpty(districtId)) {
                            areaIds.addAll(Arrays.asList(districtId.split(",")));
                        }
                        selectProjectIds = data.getStringArrayListExtra("selectProjectIds");
                        ArrayList<String> selectProjectNames = (ArrayList<String>) data.getSerializableExtra("QPI SELECTED PROJECT LIST ID EXTRA NAME");
                        if (null != selectProjectIds && selectProjectIds.size() > 0) {
                            mPullToRefreshView.doPullRefreshing(true, 300);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads mTasks directly, so notifyDataSetChanged must follow each change to that list; item
     * ids are just positions.
     */
    class TaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return mTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once, and their four text views are cached in the view's tag for
            // reuse when a row is recycled.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_list_task_overview, null);

                holder = new ViewHolder();

                holder.areaText = convertView.findViewById(R.id.tvArea);
                holder.nameText = convertView.findViewById(R.id.tvName);
                holder.timeText = convertView.findViewById(R.id.tvTime);
                holder.typeText = convertView.findViewById(R.id.tvType);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BITask task = mTasks.get(position);

            // Area name and range name are joined with no separator.
            holder.areaText.setText(task.getAreaName()
                    + task.getRangeName());
            holder.nameText.setText(task.getTaskName());

            // The time line is start, a localized "to" string, end, then the director's name after
            // a label.
            String timeStr = task.getStartTime() + getString(R.string.to_named_zhi)
                    + task.getEndTime();
            timeStr += " 负责人：" + task.getDirectorName();
            holder.timeText.setText(timeStr);

            // The type line shows the product type and then the household count from designCount.
            String typeStr = "产品类型：" + task.getProductType();
            typeStr += " 户数：" + task.getRoomNum();

            holder.typeText.setText(typeStr);
            return convertView;
        }

        class ViewHolder {
            TextView areaText;
            TextView nameText;
            TextView timeText;
            TextView typeText;
        }
    }


}
