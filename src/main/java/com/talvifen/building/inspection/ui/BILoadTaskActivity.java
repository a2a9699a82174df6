/*
 * Shows the user's building-inspection tasks from the local content provider as pinned task
 * sections with building rows beneath them, lets the user tick buildings, and starts downloads of
 * rooms, or of rooms and problems, for the ticked buildings. LoadTaskData reads the tasks on a
 * background thread into fresh maps and hands them over on the UI thread to mListMap,
 * mSelectBuildingsMap, mTasks and mTaskBuildingsMap, which AdapterListView reads through the same
 * instances. When the right button shows the hide label, loadProblemInfo counts problems per task,
 * building and status with provider queries and merges the counts into mTaskBuildingsMap under
 * slash-joined string keys. mProblemDataVersion lets a reload void a counting pass that is still
 * running. A tag set on mRightButton just before notifyDataSetChanged tells the adapter to redraw
 * its rows without rebuilding its flattened row list.
 */
package com.talvifen.building.inspection.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseFlingActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.OperateItem;
import com.talvifen.building.inspection.problem.BIRoomProblemActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.task.BIChooseRoomActivity;
import com.talvifen.building.inspection.util.BIDownloadRoomTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshPinnedSelectionListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.view.PinnedSectionListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 装载任务
 */
public class BILoadTaskActivity extends BaseFlingActivity implements OnClickListener {
    private Context mContext;
    /**
     * Read from shared preferences in onCreate; the task, apartment and problem selections below
     * concatenate it into their where clauses, so every list and count is limited to this user.
     */
    private String mUserId;

    // 问题分类
    private String mProblemCategory = "0";
    private TextView tvTitle;
    private Button mRightButton;
    /**
     * Request code for BIChooseRoomActivity and for the project selection of the sporadic entry;
     * onActivityResult does not check request codes, so any RESULT_OK is handled the same way.
     */
    private static final int MODIFY_PROBLEM_ROOM = 0x222;

    private ProblemTaskUtil mProblemTaskUtil;
    // 任务数据
    private Map<Bean, ArrayList<Bean>> mListMap = new LinkedHashMap<>();
    /**
     * Tasks that passed the name filter, in the provider's createDate-descending order;
     * onPostExecute refills it in place, and loadProblemInfo copies it before working off the UI
     * thread.
     */
    private List<BITask> mTasks = new ArrayList<>();
    /**
     * Task ID to the building IDs the user has ticked. Each loaded task gets an empty list, so
     * get(taskId) for a loaded task is non-null; each load replaces the whole map, so ticks do not
     * survive a reload.
     */
    private Map<String, ArrayList<String>> mSelectBuildingsMap = new HashMap<>();
    /**
     * Holds mixed keys: a bare task ID maps to that task's building-row count (compared with the
     * ticked list size), "taskId/buildingId/status" and "taskIdT/status" map to problem counts,
     * and "isFirstRefreshProblem" marks that a counting pass has finished since the last load.
     */
    private Map<String, Integer> mTaskBuildingsMap = new HashMap<>();
    /**
     * True means the problem counts may be stale; it is set on reload while counts are shown, on
     * RESULT_OK and on the first show, and only finishTask of a current counting pass clears it.
     */
    private boolean isNeedRefreshProblem; // 是否要刷新问题
    // Incremented each time LoadTaskData replaces the shown data.
    private int mProblemDataVersion;

    // 控件
    private PullToRefreshPinnedSelectionListView mPullToRefreshListView;
    private AdapterListView mAdapter;
    private ListView mTaskListView;
    private SearchView searchView;
    /**
     * Set by every completed load and every RESULT_OK; finish turns it into RESULT_OK for the
     * caller.
     */
    private boolean isChange;
    private ProgressDialog mProgressDialog;

    /**
     * Static, so it is shared by every instance in the process and stays 0 until the first sync in
     * this process; the pull-to-refresh label shows it before the new sync overwrites it.
     */
    private static long lastSyncTime;

    /**
     * In search mode only buildings with rooms in the task are listed, no task sections are built,
     * checkboxes and inspect buttons are hidden, and a tap opens room selection.
     */
    private boolean isSearch;

    /**
     * Not used for the list itself; checkInspect passes both through unchanged to
     * BIChooseRoomActivity.
     */
    private String roomStatus, houseTypeId;

    /**
     * Like isSearch, disables the problem-count button and the count loading, and is forwarded to
     * the activities this one starts.
     */
    private boolean isChooseRoom;
    /** 按钮布局 */
    private LinearLayout btnLayout, pinnedlayout;

    /**
     * Intent extras are read before setupViews because setupViews uses isSearch, isChooseRoom and
     * the category for the title and the right button; LoadTaskData runs last because its
     * onPreExecute reads searchView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinned_listview);
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        // Replaces the "0" default; when the extra is absent this is null, and the code compares
        // it only as "x".equals(mProblemCategory), so null falls into the default branches.
        mProblemCategory = getIntent().getStringExtra("PROBLEM_CATEGORY");
        houseTypeId = getIntent().getStringExtra("houseTypeId");
        roomStatus = getIntent().getStringExtra("roomStatus");
        isSearch = getIntent().getBooleanExtra("isSearch", false);
        isChooseRoom = getIntent().getBooleanExtra("isChooseRoom", false);
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        setupViews();
        LoadTaskData();
    }

    /**
     * 初始化视图
     */
    private void setupViews() {
        // The title is chosen with search mode first, then the category codes "1", "2", "3" and
        // "5", and otherwise the generic task-list title.
        tvTitle = findViewById(R.id.tvTitle);
        if (isSearch) {
            tvTitle.setText(R.string.building_list);
        } else if ("1".equals(mProblemCategory)) {
            tvTitle.setText(R.string.inspect_advance);
        } else if ("2".equals(mProblemCategory)) {
            tvTitle.setText(R.string.inspect_internal);
        } else if ("3".equals(mProblemCategory)) {
            tvTitle.setText(R.string.inspect_delivery);
        } else if ("5".equals(mProblemCategory)) {
            tvTitle.setText(R.string.inspect_daily);
        } else {
            tvTitle.setText(R.string.task_list);
        }
        mRightButton = findViewById(R.id.btnRight);
        // 搜索或选房时不显示
        if (!isSearch && !isChooseRoom){
            ViewGroup.LayoutParams lp = mRightButton.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRightButton.setLayoutParams(lp);
            mRightButton.setText(R.string.show_problem);
            mRightButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button label is the state: every other method checks for the hide label
                    // to decide whether problem counts are shown and loaded.
                    if (getString(R.string.show_problem).equals(mRightButton.getText().toString())) {
                        mRightButton.setText(R.string.hide_problem);
                        // onPostExecute clears mTaskBuildingsMap, so a missing marker means no
                        // counting pass has finished since the last load, and the first show
                        // triggers one; with no tasks listed nothing is counted.
                        if (!mListMap.isEmpty() && !mTaskBuildingsMap.containsKey("isFirstRefreshProblem")) {
                            isNeedRefreshProblem = true;
                        }
                        if (isNeedRefreshProblem) {
                            loadProblemInfo(mTasks, mTaskBuildingsMap);
                        }
                    } else {
                        mRightButton.setText(R.string.show_problem);
                    }
                    // The tag makes the adapter's next notifyDataSetChanged skip refreshData and
                    // clear the tag, so rows are only rebound to show or hide their problem
                    // summaries.
                    mRightButton.setTag("show_problem");
                    mAdapter.notifyDataSetChanged();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        pinnedlayout = findViewById(R.id.pinnedlayout);
        // 隐藏下部布局
        btnLayout = findViewById(R.id.btnLayout);
        btnLayout.setVisibility(View.GONE);
        mPullToRefreshListView = findViewById(R.id.pullPinnedListView);
        mPullToRefreshListView.setPullRefreshEnabled(true);
        mPullToRefreshListView.setPullLoadEnabled(false);
        mTaskListView = mPullToRefreshListView.getRefreshableView();
        mTaskListView.setDivider(null);
        mTaskListView.setSelector(new ColorDrawable(0));
        // The adapter keeps this same mListMap instance, so onPostExecute must refill it with
        // clear and putAll rather than assign a new map.
        mAdapter = new AdapterListView(BILoadTaskActivity.this, mListMap);
        mAdapter.setOnClickItemListener(new OnClickItemListener() {
            @Override
            public void onChecked(String TaskId, boolean isChecked) {
                // Ticks or unticks every building row of the task in every section; the type check
                // leaves out the section bean, which is the first entry of its own list. The list
                // is non-null for any loaded task because LoadTaskData gives each one an empty
                // list.
                ArrayList<String> buildings = mSelectBuildingsMap.get(TaskId);
                for (Bean bean1 : mListMap.keySet()) {
                    ArrayList<Bean> beanList = mListMap.get(bean1);
                    for (Bean bean2 : beanList) {
                        if (TaskId.equals(bean2.getTaskId()) && bean2.type != Bean.SECTION) {
                            if (isChecked) {
                                if (!buildings.contains(bean2.getBuildingId())) {
                                    buildings.add(bean2.getBuildingId());
                                }
                            } else {
                                buildings.remove(bean2.getBuildingId());
                            }
                        }
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        });
        mTaskListView.setAdapter(mAdapter);
        mTaskListView.setOnItemClickListener(onItemClickListener);

        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<PinnedSectionListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {
                        // The label shows the previous sync time, because lastSyncTime is updated
                        // only after the background sync below.
                        mPullToRefreshListView.setLastUpdatedLabel(PublicFunctions.dateLine2String(
                                lastSyncTime, "MM-dd HH:mm"));
                        new QPIAsyncTask<Void, Void>() {
                            @Override
                            protected void onPreExecute() {
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                // The server sync runs in doInBackground, and the reload in
                                // onPostExecute re-reads the provider; it also replaces the
                                // selection maps, so ticks are cleared by a pull.
                                new BISync(mContext, null).loadDataTasksFromServer();
                                lastSyncTime = System.currentTimeMillis();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                LoadTaskData();
                            }

                        }.execute();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<PinnedSectionListView> refreshView) {

                    }
                });
        searchView = findViewById(R.id.view_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setHint(R.string.please_input_task_name);
        // Each search reloads from the provider; LoadTaskData reads the current search text in
        // onPreExecute and filters task names with it.
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String s) {
                // 每次回车都重新查询
                LoadTaskData();
            }
        });
        // Both bottom actions go through onLoadRoomClick, which compares the passed label with the
        // same string resources to pick the download kind.
        List<OperateItem> list = new ArrayList<>();
        list.add(new OperateItem(getString(R.string.load_room_only), new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadRoomClick(getString(R.string.load_room_only));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }));
        list.add(new OperateItem(getString(R.string.load_room_and_problem), new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadRoomClick(getString(R.string.load_room_and_problem));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }));
        // The bottom bar was hidden above; onPostExecute shows it when tasks were found outside
        // search mode.
        new ProblemTaskUtil(mContext).initBottomView(btnLayout, list);
    }

    private void LoadTaskData() {
        // Runs on the shared thread-pool executor, so overlapping reloads can run in parallel and
        // each swaps in its own result when it finishes; the last to finish is what stays shown.
        new LoadTaskData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onBtnBackClicked(View v) {
        finish();
    }

    /**
     * 问题信息
     */
    private void loadProblemInfo(final List<BITask> mTasks, final Map<String, Integer> taskBuildingsMap) {
        // Search and room-choosing screens never count problems, and callers must set
        // isNeedRefreshProblem before calling or nothing happens.
        if (isSearch || isChooseRoom){
            return;
        }
        if (!isNeedRefreshProblem) {
            return;
        }
        if (!((Activity) mContext).isFinishing()) {
            // A progress dialog that is already showing, such as the one from LoadTaskData, is
            // reused rather than stacked.
            if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                        R.string.loading, true, false,
                        null);
            }
        }
        // Counts go into a separate map on the background thread and are merged on the UI thread,
        // unless a reload has replaced the data meanwhile.
        final List<BITask> taskList = new ArrayList<>(mTasks);
        final Map<String, Integer> counts = new HashMap<>();
        // Captured before the background pass starts; finishTask compares it with the current
        // version and drops the counts if a load happened meanwhile.
        final int dataVersion = mProblemDataVersion;
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                for (BITask task : taskList) {
                    String builings = task.getBuildingList();
                    String key;
                    int statusCount;
                    int stateTotalWaitDispatch = 0, stateTotalWaitDispose = 0, stateTotalTreating = 0, stateTotalWaitRepaired = 0, stateTotalWaitClosed = 0;
                    String statusKeyWaitDispatch, statusKeyWaitDisposeTotal, statusKeyTreatingTotal, statusKeyWaitRepairedTotal, statusKeyWaitClosedTotal;
                    try {
                        // The building list is a JSON array of objects with a "buildingId"; a
                        // parse failure or a null entry throws into the catch, which skips the
                        // rest of that task while keeping the counts its earlier buildings already
                        // stored.
                        JSONArray array = new JSONArray(builings);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            String buildingId = jsonObject.optString("buildingId");
                            // The selection is the base problem query from ProblemTaskUtil,
                            // narrowed to this task, the task's own category, and apartments of
                            // this building that are linked to the user's task apartment info.
                            String query = mProblemTaskUtil.getProblemQuery(new BIProblem())
                                    + " AND taskId='"
                                    + PublicFunctions.getDefaultIfEmpty(task.getTaskId()) + "'";
                            query = query
                                    + " AND biProblemCategory='"
                                    + PublicFunctions.getDefaultIfEmpty(task.getProblemCategory())
                                    + "'";
                            query = query + " AND biProblemApartmentId IN ";
                            query = query
                                    + "(select bi_apartment.biApartmentId from bi_taskApartmentInfo inner join bi_apartment on (bi_taskApartmentInfo.biApartmentId=bi_apartment.biApartmentId) where biApartmentBuildingId='"
                                    + buildingId + "'" + " AND "
                                    + "bi_taskApartmentInfo.userId='" + mUserId + "'"
                                    + " AND bi_apartment.biApartmentUserId='" + mUserId + "')";

                            // For task "T9" and building "B1" the keys are "T9/B1/0", "T9/B1/1/0",
                            // "T9/B1/1/1", "T9/B1/2" and, in category "3", "T9/B1/3"; getView
                            // builds the same keys to read them back.
                            key = task.getTaskId() + "/" + buildingId;
                            // 待派遣（code=“0”或-1）
                            statusKeyWaitDispatch = key + "/0";
                            // Statuses -1 and 0 are counted together under the "/0" key.
                            statusCount = getProblemCount(query
                                    + " AND biProblemStatus IN ('-1','0')");
                            counts.put(statusKeyWaitDispatch, statusCount);
                            stateTotalWaitDispatch += statusCount;

                            // 待处理（code=“1”，isGiveOut is not 1）
                            statusKeyWaitDisposeTotal = key + "/1/0";
                            // Status 1 is split by biIsGiveOut: in SQLite "IS NOT '1'" is also
                            // true for NULL, so rows without a value count under "/1/0" and rows
                            // with '1' under "/1/1".
                            statusCount = getProblemCount(query
                                    + " AND biProblemStatus='1' AND biIsGiveOut IS NOT '1'");
                            counts.put(statusKeyWaitDisposeTotal, statusCount);
                            stateTotalWaitDispose += statusCount;

                            // 处理中（code=“1”，isGiveOut=1）
                            statusKeyTreatingTotal = key + "/1/1";
                            statusCount = getProblemCount(query
                                    + " AND biProblemStatus='1' AND biIsGiveOut='1'");
                            counts.put(statusKeyTreatingTotal, statusCount);
                            stateTotalTreating += statusCount;

                            // 待维修（code=“2）
                            statusKeyWaitRepairedTotal = key + "/2";
                            statusCount = getProblemCount(query
                                    + " AND biProblemStatus='2'");
                            counts.put(statusKeyWaitRepairedTotal, statusCount);
                            stateTotalWaitRepaired += statusCount;

                            // The wait-closed count is taken only when the screen's category, not
                            // the task's, is "3", matching the fifth summary label getView adds in
                            // that category.
                            if ("3".equals(mProblemCategory)) {
                                // 待关闭（code=“3）
                                statusKeyWaitClosedTotal = key + "/3";
                                statusCount = getProblemCount(query
                                        + " AND biProblemStatus='3'");
                                counts.put(statusKeyWaitClosedTotal, statusCount);
                                stateTotalWaitClosed += statusCount;
                            }
                        }
                        // 待派遣（code=“0”或-1）
                        statusKeyWaitDispatch = task.getTaskId() + "T/" + "0";
                        counts.put(statusKeyWaitDispatch, stateTotalWaitDispatch);
                        // 待处理（code=“1”，isGiveOut is not 1）
                        statusKeyWaitDisposeTotal = task.getTaskId() + "T/1/0";
                        counts.put(statusKeyWaitDisposeTotal, stateTotalWaitDispose);
                        // 处理中（code=“1”，isGiveOut=1）
                        statusKeyTreatingTotal = task.getTaskId() + "T/1/1";
                        counts.put(statusKeyTreatingTotal, stateTotalTreating);
                        // 待维修（code=“2）
                        statusKeyWaitRepairedTotal = task.getTaskId() + "T/2";
                        counts.put(statusKeyWaitRepairedTotal, stateTotalWaitRepaired);

                        if ("3".equals(mProblemCategory)) {
                            // 待关闭（code=“3）
                            statusKeyWaitClosedTotal = task.getTaskId() + "T/3";
                            counts.put(statusKeyWaitClosedTotal, stateTotalWaitClosed);
                        }
                    } catch (Exception e) {
                        continue;
                    }
                }
                return null;
            }

            // Receives runTask's null result; all output travels through the counts map captured
            // by both methods.
            @Override
            public void finishTask(Object data) {
                // Data reloaded since this pass started; the reload handles its own counts and
                // dialog.
                if (dataVersion != mProblemDataVersion) {
                    return;
                }
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // Clearing the flag and adding the marker make a later show skip counting until a
                // reload clears the map or a RESULT_OK sets the flag again.
                isNeedRefreshProblem = false;
                taskBuildingsMap.putAll(counts);
                taskBuildingsMap.put("isFirstRefreshProblem", 0);
                // Same tag trick as the button click, so the merged counts are drawn without
                // rebuilding the flattened rows.
                mRightButton.setTag("show_problem");
                mAdapter.notifyDataSetChanged();
            }
        }.start();
    }

    /**
     * Asks the problem provider for a count(*) projection with the given selection; a null cursor
     * or no row gives 0, and the cursor is closed in both cases.
     */
    private int getProblemCount(String query) {
        int count = 0;
        Cursor cursor = mContext.getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI,
                new String[]{"count(*)"}, query, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    /**
     * 此楼栋在任务中是否有房间
     */
    private boolean isHaveTask(String taskId, String buildingId) {
        // True when the join of task apartment info and apartments has at least one row for this
        // task and building; all apartment columns are selected only so the rows can be counted.
        // It runs on the calling thread, which is the UI thread from getView and the background
        // thread from LoadTaskData.
        boolean isCanTask = false;
        String where = "bi_taskApartmentInfo.taskId = '"
                + taskId
                + "' and bi_apartment.biApartmentBuildingId = '"
                + buildingId + "'";

        Cursor cursor = getContentResolver()
                .query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI,
                        new String[]{"bi_apartment.*",},
                        where,
                        null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                isCanTask = true;
            }
            cursor.close();
        }
        return isCanTask;
    }

    /**
     * 根据数据源在listview里添加Header,headerView item 添加数据，并不在同一个viewType上
     */
    class AdapterListView extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Flattened rows for the list view. Each section's list starts with its own section bean,
         * so an expanded section adds all its beans and a collapsed one adds only the section.
         */
        private ArrayList<Bean> list = new ArrayList<>();
        /**
         * Assigned in the constructor to the activity's own map instance, so the activity's
         * refills show up here on the next refreshData.
         */
        private Map<Bean, ArrayList<Bean>> mListMap = new LinkedHashMap<>();
        /**
         * Expanded state per section, where a missing entry means expanded. Bean overrides equals
         * but not hashCode, so lookups here match only the same Bean instance, and the new beans
         * of each reload start expanded.
         */
        private Map<Bean, Boolean> mSelectMap = new HashMap<>();
        private Context context;

        private OnClickItemListener onClickItemListener;
        /**
         * 5 dp in pixels, used as padding on every side of the inspect button.
         */
        private int margin;
        /**
         * Set by the expand toggle, which edits list directly; the next notifyDataSetChanged
         * consumes it and keeps that edited list.
         */
        private boolean isExpandChange = false;//是否是展开或闭合变化


        public OnClickItemListener getOnClickItemListener() {
            return onClickItemListener;
        }

        public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
            this.onClickItemListener = onClickItemListener;
        }

        /**
         * The map is empty at this point because LoadTaskData has not finished yet, so the first
         * refreshData yields no rows.
         */
        public AdapterListView(Context context, Map<Bean, ArrayList<Bean>> listMap) {
            this.context = context;
            mListMap = listMap;
            margin = PublicFunctions.dp2px(mContext, 5);
            refreshData();
        }

        /**
         * 刷新数据
         */
        private void refreshData() {
            // Example: section A with beans [A, b1, b2] expanded and section B collapsed give the
            // rows [A, b1, b2, B], in the insertion order of the LinkedHashMap.
            ArrayList<Bean> temp = new ArrayList<>();
            for (Bean key : mListMap.keySet()) {
                Boolean aBoolean = mSelectMap.get(key);
                if (aBoolean == null || aBoolean) {
                    temp.addAll(mListMap.get(key));
                } else {
                    temp.add(key);
                }
            }
            list.clear();
            list.addAll(temp);
        }

        /**
         * Three cases: after an expand toggle the directly edited list is kept, with the button
         * tag set the tag is consumed and the list kept, and otherwise the list is rebuilt from
         * mListMap; the rows are then redrawn in every case.
         */
        public void notifyDataSetChanged() {
            if (isExpandChange){
                isExpandChange = false;
            }else {
                if (mRightButton.getTag() != null) {
                    mRightButton.setTag(null);
                } else {
                    refreshData();
                }
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Bean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Matches Bean.SECTION (0) and Bean.ITEM (1); getItemViewType returns the type as is,
            // so types must stay within 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == Bean.SECTION;
        }

        /**
         * Both row types use one layout, and each bind sets the visibility of every part again
         * because a recycled view keeps the state of the row it last showed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.view_list_load_probem_item, null);
                mViewHolder.ll_view = convertView.findViewById(R.id.ll_view);
                mViewHolder.v_divider = convertView.findViewById(R.id.vDivider);
                mViewHolder.v_dividerLine = convertView.findViewById(R.id.vDividerLine);
                mViewHolder.tv_name = convertView.findViewById(R.id.tv_name);
                mViewHolder.btn_checkbox = convertView.findViewById(R.id.btn_checkbox);
                mViewHolder.btn_check_inspect = (Button) convertView
                        .findViewById(R.id.btn_check_inspect);
                mViewHolder.tv_expand = convertView.findViewById(R.id.tv_expand);
                mViewHolder.viewProblemInfo = convertView.findViewById(R.id.view_desc);
                convertView.setTag(mViewHolder);
                // The inspect button's label, colour and padding are set once at inflation; only
                // category "3" gets its own label.
                if ("3".equals(mProblemCategory)) {
                    mViewHolder.btn_check_inspect.setText(R.string.delivery_handle);
                }
                mViewHolder.btn_check_inspect.setTextColor(mContext.getResources().getColor(
                        R.color.white));
                mViewHolder.btn_check_inspect.setBackgroundResource(R.drawable.corner_blue_bg);
                mViewHolder.btn_check_inspect.setPadding(margin, margin, margin, margin);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final Bean bean = getItem(position);
            // The Bean is stored under the layout ID as key so onItemClick can read the row's
            // Bean, while the plain tag keeps the ViewHolder.
            convertView.setTag(R.layout.view_list_load_probem_item, bean);
            mViewHolder.tv_name.setText(bean.text);
            if (bean.type == Bean.SECTION) {
                // Only the first section hides its top divider.
                if (position == 0) {
                    mViewHolder.v_divider.setVisibility(View.GONE);
                } else {
                    mViewHolder.v_divider.setVisibility(View.VISIBLE);
                }
                mViewHolder.v_dividerLine.setVisibility(View.GONE);
                mViewHolder.btn_checkbox.setVisibility(View.GONE);
                mViewHolder.btn_check_inspect.setVisibility(View.GONE);
                mViewHolder.tv_name.setTextColor(context.getResources().getColor(
                        com.beizi.ad.R.color.black));
                ArrayList<String> taskIds = mSelectBuildingsMap.get(bean.getTaskId());
                // A section is checked when its ticked count equals its building count: 3
                // buildings with 3 ticked is checked, 2 ticked is not. The sporadic section's
                // empty task ID finds no ticked list, so the null check leaves it unchecked
                // without unboxing a missing count.
                boolean isChecked = taskIds != null
                        && mTaskBuildingsMap.get(bean.getTaskId()) == taskIds.size();
                if (isChecked) {
                    mViewHolder.btn_checkbox.setChecked(true);
                } else {
                    mViewHolder.btn_checkbox.setChecked(false);
                }
                // The sporadic section has an empty task ID, so it gets neither an expand toggle
                // nor a problem summary.
                if ("".equals(bean.getTaskId())) {
                    mViewHolder.tv_expand.setVisibility(View.GONE);
                } else {
                    mViewHolder.tv_expand.setVisibility(View.VISIBLE);
                    Boolean visible = mSelectMap.get(bean);
                    if (visible != null && !visible) {
                        mViewHolder.tv_expand.setText(R.string.expand);
                    } else {
                        mViewHolder.tv_expand.setText(R.string.retract);
                    }
                    mViewHolder.tv_expand.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Expanding inserts the section's beans after the section, skipping
                            // index 0 because that is the section itself; collapsing removes them
                            // from list by equals, which compares task ID and text.
                            Boolean visible = mSelectMap.get(bean);
                            ArrayList<Bean> list1 = mListMap.get(bean);
                            if (visible != null && !visible) {
                                mSelectMap.put(bean, true);
                                int index = list.indexOf(bean);
                                if (index > -1) {
                                    list.addAll(index + 1, list1.subList(1, list1.size()));
                                }
                            } else {
                                mSelectMap.put(bean, false);
                                list.removeAll(list1.subList(1, list1.size()));
                            }
                            // Keeps the directly edited list, since refreshData would rebuild it
                            // from mListMap and mSelectMap.
                            isExpandChange = true;
                            notifyDataSetChanged();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                // Section summaries appear only while the button shows the hide label, and read
                // the "taskIdT/status" totals; a total not yet counted shows as 0.
                if (!"".equals(bean.getTaskId())
                        && getString(R.string.hide_problem).equals(
                        mRightButton.getText().toString())) {
                    mViewHolder.viewProblemInfo.setVisibility(View.VISIBLE);
                    mViewHolder.viewProblemInfo.removeAllViews();
                    List<String> taskProblemInfoList = new ArrayList<>();
                    Integer stateTotalWaitDispatch = mTaskBuildingsMap.get(bean.getTaskId() + "T/"
                            + "0");
                    taskProblemInfoList.add(getString(R.string.wait_dispatch)
                            + ":"
                            + (stateTotalWaitDispatch == null ? "0" : stateTotalWaitDispatch));
                    Integer stateTotalWaitDispose = mTaskBuildingsMap.get(bean.getTaskId() + "T/"
                            + "1/0");
                    taskProblemInfoList.add(getString(R.string.wait_dispose)
                            + ":"
                            + (stateTotalWaitDispose == null ? "0" : stateTotalWaitDispose));
                    Integer stateTotalTreating = mTaskBuildingsMap.get(bean.getTaskId() + "T/"
                            + "1/1");
                    taskProblemInfoList.add(getString(R.string.treating)
                            + ":"
                            + (stateTotalTreating == null ? "0" : stateTotalTreating));
                    Integer stateTotalWaitRepaired = mTaskBuildingsMap.get(bean.getTaskId() + "T/"
                            + "2");
                    taskProblemInfoList.add(getString(R.string.wait_repaired)
                            + ":"
                            + (stateTotalWaitRepaired == null ? "0" : stateTotalWaitRepaired));
                    if ("3".equals(mProblemCategory)) {
                        Integer stateTotalWaitClosed = mTaskBuildingsMap.get(bean.getTaskId() + "T/"
                                + "3");
                        taskProblemInfoList.add(getString(R.string.wait_closed)
                                + ":"
                                + (stateTotalWaitClosed == null ? "0" : stateTotalWaitClosed));
                    }
                    // One equal-weight TextView per status, in the same order as the switch below:
                    // four entries, or five in category "3".
                    for (int k = 0; k < taskProblemInfoList.size(); k++) {
                        // --单条问题布局及内容
                        TextView desc = new TextView(mContext);
                        desc.setGravity(Gravity.CENTER_VERTICAL);
                        desc.setText(taskProblemInfoList.get(k));
                        desc.setTextColor(getResources().getColor(R.color.common_blue));
                        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                                R.dimen.homepage_small_textsize));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        desc.setLayoutParams(params);
                        mViewHolder.viewProblemInfo.addView(desc);
                        final int index = k;
                        desc.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String status = null;
                                String isGiveOut = null;
                                // Index to filter: 0 gives status "0", 1 gives "1", 2 gives "1"
                                // with isGiveOut "1", 3 gives "2" and 4 gives "3"; the index comes
                                // from the label order above.
                                switch (index) {
                                    case 0: {
                                        status = "0";
                                        break;
                                    }
                                    case 1: {
                                        status = "1";
                                        break;
                                    }
                                    case 2: {
                                        status = "1";
                                        isGiveOut = "1";
                                        break;
                                    }
                                    case 3: {
                                        status = "2";
                                        break;
                                    }
                                    case 4: {
                                        status = "3";
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                BITask task = null;
                                for (BITask task1 : mTasks) {
                                    if (task1.getTaskId().equals(bean.getTaskId())) {
                                        task = task1;
                                        break;
                                    }
                                }
                                // A section's summary opens problems for the whole task, so the
                                // apartment carries an empty building ID; building rows pass their
                                // own ID instead.
                                BIApartment apartment = new BIApartment();
                                apartment.setBuildingId("");
                                Intent intent = new Intent(mContext, BIRoomProblemActivity.class);
                                intent.setAction("buildingTask");
                                intent.putExtra("taskId", task.getTaskId());
                                intent.putExtra("APARTMENT", apartment);
                                intent.putExtra("PROBLEM STATUS", status);
                                intent.putExtra("isGiveOut", isGiveOut);
                                intent.putExtra("PROBLEM_CATEGORY", task.getProblemCategory());
                                intent.putExtra("task", task);
                                // Request code 1; onActivityResult handles any RESULT_OK the same
                                // way, so returning OK here leads to a recount while counts are
                                // shown.
                                startActivityForResult(intent, 1);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else {
                    mViewHolder.viewProblemInfo.setVisibility(View.GONE);
                }
            } else {
                mViewHolder.v_divider.setVisibility(View.GONE);
                mViewHolder.v_dividerLine.setVisibility(View.VISIBLE);
                mViewHolder.btn_checkbox.setVisibility(View.VISIBLE);
                mViewHolder.btn_check_inspect.setVisibility(View.VISIBLE);
                mViewHolder.tv_expand.setVisibility(View.GONE);
                // Building rows are black in search mode and light grey otherwise.
                if(isSearch){
                    mViewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.black));
                }else {
                    mViewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.lightgrey));
                }
                ArrayList<String> buildings = mSelectBuildingsMap.get(bean.getTaskId());
                if ((buildings != null) && buildings.contains(bean.getBuildingId())) {
                    mViewHolder.btn_checkbox.setChecked(true);
                } else {
                    mViewHolder.btn_checkbox.setChecked(false);
                }
                // The inspect button appears only when the building has rooms in the task, which
                // costs one provider query on each bind.
                if (isHaveTask(bean.getTaskId(), bean.getBuildingId())) {
                    mViewHolder.btn_check_inspect.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.btn_check_inspect.setVisibility(View.GONE);
                }
                mViewHolder.btn_check_inspect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkInspect(bean);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // Search hides both controls; a tap on the row reaches checkInspect through
                // onItemClick instead.
                if (isSearch) {
                    mViewHolder.btn_checkbox.setVisibility(View.GONE);
                    mViewHolder.btn_check_inspect.setVisibility(View.GONE);
                }
                // Building summaries read the per-building "taskId/buildingId/status" keys that
                // loadProblemInfo wrote.
                if (getString(R.string.hide_problem).equals(mRightButton.getText().toString())) {
                    mViewHolder.viewProblemInfo.setVisibility(View.VISIBLE);
                    mViewHolder.viewProblemInfo.removeAllViews();
                    List<String> taskProblemInfoList = new ArrayList<>();
                    Integer buildingTotalWaitDispatch = mTaskBuildingsMap.get(bean.getTaskId() + "/"
                            + bean.getBuildingId() + "/" + "0");
                    taskProblemInfoList.add(getString(R.string.wait_dispatch)
                            + ":"
                            + (buildingTotalWaitDispatch == null ? "0" : buildingTotalWaitDispatch));
                    Integer buildingTotalWaitDispose = mTaskBuildingsMap.get(bean.getTaskId() + "/"
                            + bean.getBuildingId() + "/" + "1/0");
                    taskProblemInfoList.add(getString(R.string.wait_dispose)
                            + ":"
                            + (buildingTotalWaitDispose == null ? "0" : buildingTotalWaitDispose));
                    Integer buildingTotalTreating = mTaskBuildingsMap.get(bean.getTaskId() + "/"
                            + bean.getBuildingId() + "/" + "1/1");
                    taskProblemInfoList.add(getString(R.string.treating)
                            + ":"
                            + (buildingTotalTreating == null ? "0" : buildingTotalTreating));
                    Integer buildingTotalWaitRepaired = mTaskBuildingsMap.get(bean.getTaskId() + "/"
                            + bean.getBuildingId() + "/" + "2");
                    taskProblemInfoList.add(getString(R.string.wait_repaired)
                            + ":"
                            + (buildingTotalWaitRepaired == null ? "0" : buildingTotalWaitRepaired));
                    if ("3".equals(mProblemCategory)) {
                        Integer buildingTotalWaitClosed = mTaskBuildingsMap.get(bean.getTaskId()
                                + "/" + bean.getBuildingId() + "/" + "3");
                        taskProblemInfoList.add(getString(R.string.wait_closed)
                                + ":"
                                + (buildingTotalWaitClosed == null ? "0" : buildingTotalWaitClosed));
                    }
                    for (int k = 0; k < taskProblemInfoList.size(); k++) {
                        // --单条问题布局及内容
                        TextView desc = new TextView(mContext);
                        desc.setGravity(Gravity.CENTER_VERTICAL);
                        desc.setText(taskProblemInfoList.get(k));
                        desc.setTextColor(getResources().getColor(R.color.common_blue));
                        desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                                R.dimen.homepage_small_textsize));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                        desc.setLayoutParams(params);
                        mViewHolder.viewProblemInfo.addView(desc);
                        final int index = k;
                        desc.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String status = null;
                                String isGiveOut = null;
                                switch (index) {
                                    case 0: {
                                        status = "0";
                                        break;
                                    }
                                    case 1: {
                                        status = "1";
                                        break;
                                    }
                                    case 2: {
                                        status = "1";
                                        isGiveOut = "1";
                                        break;
                                    }
                                    case 3: {
                                        status = "2";
                                        break;
                                    }
                                    case 4: {
                                        status = "3";
                                        break;
                                    }
                                    default:
                                        break;
                                }

                                BITask task = null;
                                for (BITask task1 : mTasks) {
                                    if (task1.getTaskId().equals(bean.getTaskId())) {
                                        task = task1;
                                        break;
                                    }
                                }
                                // Unlike the section summary, this opens the problems of this one
                                // building.
                                BIApartment apartment = new BIApartment();
                                apartment.setBuildingId(bean.getBuildingId());
                                Intent intent = new Intent(mContext, BIRoomProblemActivity.class);
                                intent.setAction("buildingTask");
                                intent.putExtra("taskId", task.getTaskId());
                                intent.putExtra("APARTMENT", apartment);
                                intent.putExtra("PROBLEM STATUS", status);
                                intent.putExtra("isGiveOut", isGiveOut);
                                intent.putExtra("PROBLEM_CATEGORY", task.getProblemCategory());
                                intent.putExtra("task", task);
                                startActivityForResult(intent, 1);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                } else {
                    mViewHolder.viewProblemInfo.setVisibility(View.GONE);
                }
            }
            // Restores the checkbox that the section branch hid, for task sections only; the
            // sporadic section, with its empty task ID, stays without one, and rows with a
            // building ID keep what was set above.
            if (bean.getTaskId() != null && !"".equals(bean.getTaskId())
                    && (bean.getBuildingId() == null || "".equals(bean.getBuildingId()))) {
                mViewHolder.btn_checkbox.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * The checks run in order: the sporadic entry by its text, then any tap in search mode, then
     * task sections, then building rows.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            Bean bean = (Bean) view.getTag(R.layout.view_list_load_probem_item);
            // The sporadic section is recognised by its displayed text and opens project selection
            // for sporadic delivery inspection.
            if (PublicFunctions.getResourceString(mContext, R.string.inspect_delivery_sporadic).equals(bean.text)) {
                Intent intent = new Intent();
                intent.putExtra("isChooseRoom", isChooseRoom);
                intent.putExtra("isSporadic", true);
                ProblemTaskUtil.selectProject(BILoadTaskActivity.this, intent,
                        MODIFY_PROBLEM_ROOM);
            } else if (isSearch) {
                checkInspect(bean);
            } else if (bean.type == Bean.SECTION) {
                // Sections without a task ID have no checkbox, so the tap is only tracked.
                if (PublicFunctions.isStringNullOrEmpty(bean.getTaskId())) {
                    SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                    return;
                }
                // A section tap passes the opposite of its checkbox state, so onChecked ticks or
                // unticks all of the task's buildings at once.
                OnClickItemListener listener = mAdapter.getOnClickItemListener();
                if (listener != null) {
                    listener.onChecked(bean.getTaskId(), !viewHolder.btn_checkbox.isChecked());
                }
            } else {
                // A building tap flips its checkbox directly, and the adapter is redrawn only when
                // the section checkbox must change.
                boolean isChecked = !viewHolder.btn_checkbox.isChecked();
                if (isChecked) {
                    viewHolder.btn_checkbox.setChecked(true);
                } else {
                    viewHolder.btn_checkbox.setChecked(false);
                }
                ArrayList<String> buildings = mSelectBuildingsMap.get(bean.getTaskId());
                int beforeBuildingSize = buildings.size();
                if (isChecked) {
                    if (!buildings.contains(bean.getBuildingId())) {
                        buildings.add(bean.getBuildingId());
                    }
                } else {
                    buildings.remove(bean.getBuildingId());
                }
                // The redraw happens when the ticks reach or leave "all selected": with 3
                // buildings, ticking the third gives 3 == 3, and unticking from 3 gives a
                // before-size of 3 == 3; 1 to 2 causes no redraw.
                boolean isRefresh = (isChecked && mTaskBuildingsMap.get(bean.getTaskId()) == buildings
                        .size()) || (!isChecked && mTaskBuildingsMap.get(bean.getTaskId()) == beforeBuildingSize);
                if (isRefresh) {
                    mAdapter.notifyDataSetChanged();
                }
            }
            SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        }
    };

    /**
     * 列表项数据
     */
    class Bean {
        /**
         * Also used as list view types, so the values must stay 0 and 1 to match getViewTypeCount.
         */
        public static final int SECTION = 0;

        public static final int ITEM = 1;

        public final int type;

        public final String taskId;

        public final String buildingId;

        /**
         * 主内容
         */
        public String text;

        public Bean(int type, String text, String taskId, String buildingId) {
            this.type = type;
            this.text = text;
            this.taskId = taskId;
            this.buildingId = buildingId;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getBuildingId() {
            return buildingId;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }

        /**
         * Two beans are equal when the task ID and text match after
         * PublicFunctions.getDefaultIfEmpty on this bean's values; list.indexOf and removeAll in
         * the adapter rely on this, while HashMap lookups still use the inherited hashCode.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Bean)) {
                return false;
            } else {
                Bean temp = (Bean) o;
                return PublicFunctions.getDefaultIfEmpty(this.taskId).equals(temp.getTaskId())
                        && PublicFunctions.getDefaultIfEmpty(this.text).equals(temp.text);
            }
        }
    }

    /**
     * ViewHolder持有者
     *
     */
    class ViewHolder {
        /**
         * 选择复选框
         */
        CheckBox btn_checkbox;
        /**
         * 检查按钮
         */
        Button btn_check_inspect;
        /**
         * 展开
         */
        TextView tv_expand;
        /**
         * 内容
         */
        TextView tv_name;
        /**
         * 上分隔线
         */
        View v_divider;
        /**
         * 下分隔线
         */
        View v_dividerLine;

        /**
         * Found at inflation but not read anywhere in the code shown.
         */
        View ll_view;

        /**
         * Container that getView clears and refills with one TextView per problem status on each
         * bind while counts are shown.
         */
        ViewGroup viewProblemInfo;
    }

    /**
     * 按钮点击接口
     *
     */
    public interface OnClickItemListener {

        /**
         * isChecked is the state the whole task should take; the activity's listener applies it to
         * every building row of the task.
         */
        void onChecked(String taskId, boolean isChecked);
    }

    /**
     * 加载任务数据
     *
     */
    private class LoadTaskData extends AsyncTask<Void, Void, List<BITask>> {
        /**
         * Search text captured on the UI thread in onPreExecute, so doInBackground does not touch
         * the view.
         */
        private String filter;

        /**
         * All three maps are filled on the background thread and handed to the activity's fields
         * only in onPostExecute.
         */
        private Map<Bean, ArrayList<Bean>> listMap = new LinkedHashMap<>();
        private Map<String, ArrayList<String>> selectBuildingsMap = new HashMap<>();
        private Map<String, Integer> taskBuildingsMap = new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The existing dialog is passed in so the helper can reuse it instead of opening a
            // second one.
            mProgressDialog = PublicFunctions.showProgressDialog(mContext, -1,
                    R.string.loading, true, false,
                    mProgressDialog);
            filter = searchView.getSearchText();
        }

        @Override
        protected List<BITask> doInBackground(Void... params) {
            Bean sectionItem = null;
            ArrayList<Bean> subItemList = new ArrayList<>();
            if ("3".equals(mProblemCategory)) {
                // The sporadic entry is keyed by the resource ID turned into a string, while its
                // section bean has an empty task ID, so lookups by the section's task ID find no
                // ticked list.
                selectBuildingsMap.put(String.valueOf(R.string.inspect_delivery_sporadic),
                        new ArrayList<String>());
                sectionItem = new Bean(Bean.SECTION, PublicFunctions.getResourceString(mContext,
                        R.string.inspect_delivery_sporadic), "", "");
                subItemList.add(sectionItem);
            }
            List<BITask> tasks = new ArrayList<>();
            ContentResolver resolver = mContext.getContentResolver();
            String selection = "userId='" + mUserId + "'";
            // With a category only that category's tasks are read; without one, only tasks that
            // have rows in bi_taskApartmentInfo are read.
            if (!PublicFunctions.isStringNullOrEmpty(mProblemCategory)) {
                selection = selection + " AND biProblemCategory='"
                        + mProblemCategory + "'";
            } else {
                selection = selection
                        + " AND taskId in (select taskId from bi_taskApartmentInfo)";
            }
            Cursor cursor = resolver.query(QPIPhoneProvider.BI_TASK_URI, null, selection, null,
                    "createDate desc");
            // When online and no local task matches, tasks are synced from the server once and the
            // query is repeated; offline, an empty result stays empty.
            if (PublicFunctions.isNetworkAvailable(mContext)) {
                if (cursor == null || cursor.getCount() <= 0) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    new BISync(mContext, null).loadDataTasksFromServer();
                    lastSyncTime = System.currentTimeMillis();
                    cursor = resolver.query(QPIPhoneProvider.BI_TASK_URI, null, selection, null,
                            "createDate desc");
                }
            }
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    BITask task = new BITask();
                    task.initWithCursor(cursor);
                    // An empty filter keeps every task; otherwise the task name must match the
                    // filter through PublicFunctions.findKeyInWord.
                    boolean isEnabled = PublicFunctions.isStringNullOrEmpty(filter)
                            || PublicFunctions.findKeyInWord(task.getTaskName(), filter);
                    if (isEnabled) {
                        String project = PublicFunctions.getDefaultIfEmpty(task
                                .getProjectName());
                        String title = PublicFunctions.getDefaultIfEmpty(task.getTaskName());
                        String roomCount = PublicFunctions.getDefaultIfEmpty(task.getRoomNum(), "0") + getString(R.string.unit_tao);
                        String where = "taskId='" + task.getTaskId() + "'"
                                + " AND apartmentStatus <> '0'";
                        String roomCountReady = "";
                        Cursor count = resolver.query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, null, where, null, null);
                        if (count != null) {
                            roomCountReady = String.valueOf(count.getCount());
                            count.close();
                        }
                        String roomInfo = project + "/" + title + "/" + roomCount;
                        // Every listed task gets an empty tick list, which the click handlers rely
                        // on being non-null.
                        selectBuildingsMap.put(task.getTaskId(), new ArrayList<String>());
                        if (!isSearch) {
                            // The previous section's list is stored under its first bean, the
                            // section, before a new section starts.
                            if (subItemList.size() > 0) {
                                listMap.put(subItemList.get(0), subItemList);
                                subItemList = new ArrayList<>();
                            }
                            sectionItem = new Bean(Bean.SECTION, roomInfo, task.getTaskId(), "");
                            subItemList.add(sectionItem);
                        }
                        // Counts building rows added below; the section checkbox and the click
                        // refresh compare ticked lists with this count.
                        taskBuildingsMap.put(task.getTaskId(), 0);
                        if (!PublicFunctions.isStringNullOrEmpty(task.getBuildingList())) {
                            try {
                                JSONArray array = new JSONArray(task.getBuildingList());
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // In search mode only buildings with rooms in the task are
                                    // added, labelled with the building name looked up by ID
                                    // instead of the "location" field.
                                    if (isSearch) {
                                        if (isHaveTask(task.getTaskId(),
                                                jsonObject.optString("buildingId"))) {
                                            Bean item = new Bean(Bean.ITEM, jsonObject.optString("location"),
                                                    task.getTaskId(),
                                                    jsonObject.optString("buildingId"));
                                            if (isSearch) {
                                                BIApartment apartment = new BIApartment();
                                                apartment.setBuildingId(jsonObject.optString("buildingId"));
                                                apartment.initWithBuildingId();
                                                item.setText(apartment.getBuildingName());
                                            }
                                            subItemList.add(item);
                                            int buildingSize = taskBuildingsMap.get(task.getTaskId()) + 1;
                                            taskBuildingsMap.put(task.getTaskId(), buildingSize);
                                        }
                                    } else {
                                        // Outside search every building in the task's list becomes
                                        // a row, whether or not it has rooms.
                                        subItemList.add(new Bean(Bean.ITEM, jsonObject.optString("location"),
                                                task.getTaskId(),
                                                jsonObject.optString("buildingId")));
                                        int buildingSize = taskBuildingsMap.get(task.getTaskId()) + 1;
                                        taskBuildingsMap.put(task.getTaskId(), buildingSize);
                                    }

                                }
                            } catch (JSONException e) {
                                // A malformed building list leaves the task with the rows parsed
                                // before the error; the task itself is still added.
                                e.printStackTrace();
                            }
                        }
                        tasks.add(task);
                    }
                }
                cursor.close();
            }
            // The last open list is flushed here. In search mode no sections are made, so all
            // building rows end up in one list keyed by its first row, which refreshData shows in
            // full because it has no collapsed entry.
            if (subItemList.size() > 0) {
                listMap.put(subItemList.get(0), subItemList);
            }
            return tasks;
        }

        /**
         * Runs on the UI thread and swaps the new data in; until then the previous data stays on
         * screen.
         */
        @Override
        protected void onPostExecute(List<BITask> data) {
            isChange = true;
            mPullToRefreshListView.onPullDownRefreshComplete();
            // An empty result shows the empty background and hides the bottom bar, with a toast in
            // search mode or when no filter was typed.
            if(data!=null && data.size()==0){
                pinnedlayout.setBackgroundResource(R.drawable.bi_room_default);
                btnLayout.setVisibility(View.GONE);
                if(isSearch){
                    showToast(getString(R.string.inspect_no_delivery));
                }else if(PublicFunctions.isStringNullOrEmpty(filter)){
                    showToast(getString(R.string.you_do_not_need_to_download_building));
                }
            }else {
                pinnedlayout.setBackgroundResource(com.beizi.ad.R.color.white);
                if (!isSearch){
                    btnLayout.setVisibility(View.VISIBLE);
                }
            }
            // The old tick map is cleared and replaced, so any ticks made during the load are
            // dropped.
            mSelectBuildingsMap.clear();
            mSelectBuildingsMap = selectBuildingsMap;
            mTasks.clear();
            mTasks.addAll(data);
            mListMap.clear();
            mListMap.putAll(listMap);
            // Bumping the version makes any counting pass begun on the old data discard its
            // results in finishTask.
            mProblemDataVersion++;
            mTaskBuildingsMap.clear();
            mTaskBuildingsMap.putAll(taskBuildingsMap);

            // The tag is normally null here, so the adapter rebuilds its flattened rows from the
            // refilled mListMap.
            mAdapter.notifyDataSetChanged();

            // The counts were cleared with the map, so they are loaded again while shown, and that
            // pass dismisses the dialog; otherwise the dialog is dismissed here.
            if (getString(R.string.hide_problem).equals(mRightButton.getText().toString())) {
                isNeedRefreshProblem = true;
                loadProblemInfo(mTasks, mTaskBuildingsMap);
            } else {
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
            }
        }
    }


    /**
     * 检查item
     */
    private void checkInspect(Bean bean) {
        // Looks up the full task by ID in mTasks and opens room selection for this building,
        // passing the row text as the building name.
        BITask task = null;
        for (BITask task1 : mTasks) {
            if (task1.getTaskId().equals(bean.getTaskId())) {
                task = task1;
                break;
            }
        }
        Intent intent = new Intent(mContext, BIChooseRoomActivity.class);
        intent.putExtra("PROBLEM_CATEGORY", task.getProblemCategory());
        intent.putExtra("taskId", task.getTaskId());
        intent.putExtra("task", task);
        intent.putExtra("houseTypeId", houseTypeId);
        intent.putExtra("roomStatus", roomStatus);
        BIApartment apartment = new BIApartment();
        apartment.setBuildingId(bean.getBuildingId());
        apartment.setBuildingName(bean.toString());
        intent.putExtra("building", apartment);
        intent.putExtra("isSearch", isSearch);
        intent.putExtra("isChooseRoom", isChooseRoom);
        startActivityForResult(intent, MODIFY_PROBLEM_ROOM);
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Joins each ticked list into a comma string: ["12", "15"] prints as "[12, 15]" and becomes
     * "12,15" once brackets and spaces are removed; an empty list gives "" and that task is left
     * out.
     */
    private void onLoadRoomClick(final String name) {
        final Map<String, String> taskAndBuildingIds = new HashMap<>();
        for (Map.Entry<String, ArrayList<String>> entry : mSelectBuildingsMap.entrySet()) {
            String buildingIds = entry.getValue().toString().replace("[", "").replace("]", "").replace(" ", "");
            if (!PublicFunctions.isStringNullOrEmpty(buildingIds)) {
                taskAndBuildingIds.put(entry.getKey(), buildingIds);
            }
        }
        // Nothing ticked anywhere gives only a toast.
        if (taskAndBuildingIds.size() == 0) {
            showToast(getString(R.string.please_choose_buiding));
        } else {
            if (getString(R.string.load_room_only).equals(name)) {
                downLoadRoomTask(taskAndBuildingIds);
            } else if (getString(R.string.load_room_and_problem).equals(name)) {
                // For rooms and problems the user picks between loading the task only or also its
                // records, which sets isLoadDetail.
                new ActionSheetDialog(mContext).builder()
                        .setTitle(getString(R.string.please_select_data_to_load))
                        .setCancelable(true)
                        .addSheetItem(getString(R.string.load_task),
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        downLoadProblemTask(taskAndBuildingIds, false);
                                    }
                                })
                        .addSheetItem(getString(R.string.load_task_and_record),
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        downLoadProblemTask(taskAndBuildingIds, true);
                                    }
                                })
                        .show();
            }
        }
    }

    /**
     * The download runs on the HTTP thread pool; the listener holds the task as its sync interface
     * and, when told the sync is finished, shows a toast and redraws the list.
     */
    private void downLoadRoomTask(Map<String, String> taskAndBuildingIds) {
        AllSyncMessageReceivedListener listener = new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                ToastUtils.showToast(R.string.sync_complete);
                mAdapter.notifyDataSetChanged();
            }
        });
        BIDownloadRoomTask downLoadRoomTask = new BIDownloadRoomTask(mContext, mProblemCategory, taskAndBuildingIds, listener);
        downLoadRoomTask.setDownloadType(BIDownloadRoomTask.DownloadType.ROOM);
        listener.setSyncInterface(downLoadRoomTask);
        QPIThreadPool.HTTP_THREAD_POOL.execute(downLoadRoomTask);
        // Reports the operation with the category's display name and a fixed label for downloading
        // rooms.
        new BISync(BILoadTaskActivity.this, null).uploadOperate(PublicFunctions.getProblemCategoryName(BILoadTaskActivity.this, mProblemCategory), "下载房间");
    }

    /**
     * Same as downLoadRoomTask but with the problem download type and the detail flag from the
     * action sheet.
     */
    private void downLoadProblemTask(Map<String, String> taskAndBuildingIds, boolean isLoadDetail) {
        AllSyncMessageReceivedListener listener = new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                ToastUtils.showToast(R.string.sync_complete);
                mAdapter.notifyDataSetChanged();
                if (!isSearch && !isChooseRoom) {
                    // Calls onActivityResult directly to mark the screen changed and recount
                    // problems if they are shown.
                    onActivityResult(1, Activity.RESULT_OK, null);
                }
            }
        });
        BIDownloadRoomTask downLoadRoomTask = new BIDownloadRoomTask(mContext, mProblemCategory, taskAndBuildingIds, listener);
        downLoadRoomTask.setDownloadType(BIDownloadRoomTask.DownloadType.PROBLEM);
        downLoadRoomTask.setIsLoadProblemDetail(isLoadDetail);
        listener.setSyncInterface(downLoadRoomTask);
        QPIThreadPool.HTTP_THREAD_POOL.execute(downLoadRoomTask);
        new BISync(BILoadTaskActivity.this, null).uploadOperate(PublicFunctions.getProblemCategoryName(BILoadTaskActivity.this, mProblemCategory), "下载房间和问题");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Any OK result marks the screen changed and the counts stale; with counts hidden the recount
     * waits until the button next shows them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            isChange = true;
            isNeedRefreshProblem = true;
            if (getString(R.string.hide_problem).equals(mRightButton.getText().toString())) {
                loadProblemInfo(mTasks, mTaskBuildingsMap);
            }
        }
    }

    /**
     * RESULT_OK is reported whenever a load finished or a child returned OK, which tells the
     * caller that data may have changed.
     */
    @Override
    public void finish() {
        if (isChange) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
