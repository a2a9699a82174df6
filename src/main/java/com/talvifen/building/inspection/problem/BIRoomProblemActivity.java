/*
 * Shows a filterable, searchable list of inspection problems read from the local content provider.
 * The launching intent's action decides the mode: "allTasks", "buildingTask", "crmTasks", or any
 * other value for a single task or room. LoadProblemTask builds SQL where clauses from intent
 * extras, the search boxes and the filter popup, queries problems in the background and refills
 * mProblems, the list the adapter shares; in "allTasks" mode it also splits rows by category into
 * mProblemMap behind scrolling tabs. A long press or title button enters batch mode: checked
 * problems are grouped by room, responsible unit or same-day submission, and one group goes to a
 * detail screen to close, qualify or move to another room. Results from launched screens set
 * isChange and reload, and finish returns RESULT_OK once anything changed.
 */
package com.talvifen.building.inspection.problem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.adapter.ProblemAdapter;
import com.talvifen.building.inspection.adapter.ViewIndicatorAdapter;
import com.talvifen.building.inspection.model.BIAccountabilityUnit;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.util.BIDownloadBaseTool;
import com.talvifen.building.inspection.util.BIUploadTool;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.Service;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshSwipeMenuListView;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.MessageDialog;
import com.talvifen.ui.customviews.ProblemBaseFilterPopup;
import com.talvifen.ui.customviews.ProblemListFilterPopup;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenu;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuCreator;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuItem;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuListView;
import com.talvifen.ui.customviews.viewpager.Indicator;
import com.talvifen.ui.customviews.viewpager.ScrollIndicatorView;
import com.talvifen.ui.main.HomeMainUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.view.ioc.AbIocView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * Implements the filter popup's callback interface so that refreshData receives the user's filter
 * choices, and overrides title-bar hooks inherited from BaseActivity for the back and right
 * buttons.
 */
public class BIRoomProblemActivity extends BaseActivity implements ProblemBaseFilterPopup.QPITaskInterface {

    /**
     * Request code for the problem detail screen opened from an item tap; a RESULT_OK coming back
     * marks the page changed and reloads the list.
     */
    private static final int REQUEST_DETAIL_ACTIVITY = 2449;
    /**
     * Request code for the room chooser used by "edit room info"; its result carries the chosen
     * room in a "room" extra, handled in onActivityResult.
     */
    private static final int REQUEST_HOUSE_TYPE_ACTIVITY = 2;
    /**
     * The swipe-menu list inside the pull-to-refresh wrapper; header views and the adapter are set
     * on this inner view.
     */
    private SwipeMenuListView mListView;
    private PullToRefreshSwipeMenuListView mPullToRefreshListView;
    private ScrollIndicatorView mScrollIndicatorView;
    private ViewIndicatorAdapter mViewIndicatorAdapter;
    private ProblemAdapter mAdapter;
    /**
     * Created once in initView and afterwards only cleared and refilled, never replaced, because
     * the adapter keeps this same list object.
     */
    private ArrayList<BIProblem> mProblems; // 问题
    /**
     * Filled only in "allTasks" mode, one list per tab category; switching tabs copies the chosen
     * list into mProblems without running a new query.
     */
    private Map<ProblemType, ArrayList<BIProblem>> mProblemMap;
    /**
     * Category of the selected tab; set to REPAIR_DAILY in "allTasks" mode. It also picks which
     * server refresh runs on pull-down and whether batch close opens the close or the qualify
     * screen.
     */
    private ProblemType mProblemType;
    /**
     * Inflated without a parent and added as a list header only when statusName is set and the
     * list is empty, so the message scrolls with the list.
     */
    private View mEmptyView;// 手动添加的空布局
    private LinearLayout llDefaultLayout;// 空布局
    private TextView tvDefault;// 空布局提示信息

    private ProblemTaskUtil mProblemTaskUtil;
    private Context mContext;
    /**
     * Intent action; every mode check compares it with a string literal, so a null action simply
     * selects the per-task behaviour.
     */
    private String mAction; // 不同列表的区分标志

    private String apartmentId; // 房间id
    private BITask task;// 任务
    private BIApartment apartment;// 房间
    private String taskId; // 任务id
    private String mUserId; // 当前登录用户id
    private String mUserName; // 当前登录用户名
    /**
     * Starts as the intent's status, but refreshData overwrites it with a quoted comma list such
     * as "'2','3'". After a status filter is applied, checks like "2".equals(problemStatus) no
     * longer match.
     */
    private String problemStatus;// 问题状态
    /**
     * Unchanged copy of the intent status; query building and mode checks read this one so that
     * filters cannot alter it.
     */
    private String problemStatusFromIntent;// 进入页面时传入的问题状态
    private String problemIsGiveOut;// 问题是否已外发
    private RadioButton btnUnSendOrder;// 待派单
    private RadioButton btnProblemUnDraft;// 草稿
    private RadioButton btnRepaire, btnComplaint;
    private View vvProblemDividerOne;
    private View vvProblemDividerTwo;
    private ProblemListFilterPopup problemListFilterPopup;
    /**
     * SQL fragment built by refreshData that already begins with " AND (", so it is appended to
     * where clauses without a joining AND; empty means no status filter.
     */
    private String selectproblemStatus;
    private String statusName;// 主页进入到问题列表时的状态
    /**
     * Body of an SQL IN list of quoted category codes. An intent value of "3" becomes "'3'", a
     * null one becomes "", and refreshData later replaces it with codes for the chosen modules.
     */
    private String problemCategory;// 问题分类
    /**
     * Raw, unquoted intent category, kept for plain equality checks such as "3".equals(...) and
     * passed unchanged to the server refresh.
     */
    private String mproblemCategory;
    /**
     * Quoted, comma-separated acceptor names for a biOriUserName IN (...) condition; empty means
     * no acceptor filter.
     */
    private String acceptorName = ""; // 验收人
    /**
     * Quoted, comma-separated unit ids that refreshData looks up from the chosen unit names.
     */
    private String maintenceUnitId = "";// 责任单位id
    /**
     * A complete condition on refuseCJSFlag, or empty; it is appended after " AND ".
     */
    private String isCJSrefuse;// 产业管家是否拒单
    /**
     * A complete SQLite condition on endTime relative to local now, or empty; it is appended after
     * " AND " only in "allTasks" mode.
     */
    private String mProcessLimited = "";// 处理时限
    /**
     * When present, the per-task query matches exactly this unit's builder id and ignores
     * maintenceUnitId.
     */
    private BIAccountabilityUnit mSelectedUnit;// 跳转页面选中的责任单位对象
    private RelativeLayout rlProblemType;
    private RadioGroup rgProblemType;
    /**
     * Set whenever an operation or sync may have changed data; finish turns it into RESULT_OK for
     * the caller.
     */
    private boolean isChange;// 页面是否有数据改变
    /**
     * Quoted, comma-separated room type ids for a roomTypeId IN (...) condition, taken from the
     * filter popup.
     */
    private String mRoomTypeId = "";// 房间类型id
    /**
     * True while batch selection is on: taps toggle a row's check instead of opening its detail,
     * and the adapter draws checkboxes.
     */
    private boolean isSelectCloseType = false;// 是否选择批量关闭
    /**
     * Tab titles with counts in the form "name(n)". Tab selection recovers the category by
     * substring-matching these titles, so their order must match the indicator.
     */
    private List<String> mTitleList = new ArrayList<>();
    private boolean isBackVisible = true;// 返回按钮是否可见
    /**
     * Milliseconds since the epoch of the last finished sync, shown as the pull label; 0 until a
     * sync completes.
     */
    private long lastSyncTime = 0;
    private Button btnMid;// 批量关闭按钮
    /**
     * The default right title item; leaving batch mode with back puts this single item back.
     */
    private TitleItem filterItem = new TitleItem();// 筛选按钮
    @AbIocView(id = R.id.view_title)
    private CommonTitleBar mTitleBarView;
    @AbIocView(id = R.id.right_button_layout)
    private View mTitleRightButtonView;
    @AbIocView(id = R.id.right_default_layout)
    private View mTitleRightView;
    @AbIocView(id = R.id.etSearch)
    private EditText etSearch; // 搜索框
    @AbIocView(id = R.id.etSearch_two)
    private EditText etSearchTwo; // 搜索框
    /**
     * Problems checked in batch mode, in the order they were checked; showRoomToCloseProblem walks
     * this list rather than mProblems.
     */
    private List<BIProblem> mSelectProblems = new ArrayList<>();
    /**
     * Called by the adapter after an operation made from a row finishes; it marks the page changed
     * and reloads from the database.
     */
    private ProblemAdapter.OnOperateFinishListener onOperateFinishListener = new ProblemAdapter.OnOperateFinishListener() {
        @Override
        public void onFinished() {
            isChange = true;
            loadProblem();
        }
    };

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores positions outside mProblems, for example a tap on the empty-view header when
            // the list has no rows.
            if (!(position < 0 || position > mProblems.size() - 1)) {
                // In batch mode a tap flips the row's check flag and keeps mSelectProblems in
                // step. The same object is added or removed, so the list mirrors the flags.
                if (isSelectCloseType) {
                    if (!mProblems.get(position).isCloseChecked()) {
                        mProblems.get(position).setCloseChecked(true);
                        mSelectProblems.add(mProblems.get(position));
                    } else {
                        mProblems.get(position).setCloseChecked(false);
                        mSelectProblems.remove(mProblems.get(position));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Outside batch mode, opens the detail screen with the problem id and
                    // category; its RESULT_OK triggers a reload.
                    BIProblem problem = mProblems.get(position);
                    Intent problemDetailIntent = new Intent(mContext, BIProblemDetailActivity.class);
                    problemDetailIntent.putExtra("PROBLEM ID", problem.getProblemId());
                    problemDetailIntent.putExtra("PROBLEM_CATEGORY", problem.getProblemCategory());
                    startActivityForResult(problemDetailIntent, REQUEST_DETAIL_ACTIVITY);
                }

            }
            // Tracking call made for every tap, including ignored positions.
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }

    };

    /**
     * A long press switches batch mode off if it is on; otherwise it turns batch mode on with the
     * pressed row as the first checked problem.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!(position < 0 || position > mProblems.size() - 1)) {
                // Leaving batch mode clears every row's check flag and, outside "allTasks", swaps
                // the right title back from buttons to its default view.
                if (isSelectCloseType) {
                    isSelectCloseType = false;
                    mAdapter.setSelectCloseType(isSelectCloseType);
                    for (BIProblem problem : mProblems) {
                        problem.setCloseChecked(false);
                    }
                    if (!"allTasks".equals(mAction)) {
                        mTitleRightView.setVisibility(View.VISIBLE);
                        mTitleRightButtonView.setVisibility(View.GONE);
                    }
                } else {
                    // Outside "allTasks" the title's right side becomes text buttons: close is
                    // always added, and "edit room info" is added only when flag is false.
                    if (!"allTasks".equals(mAction)) {
                        List<TitleItem> list = new ArrayList<>();
                        TitleItem item0 = new TitleItem();
                        item0.setTitleType(TitleItem.TitleType.TEXT);
                        item0.setName(getString(R.string.closed));
                        item0.setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBtnRightClicked(v);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        list.add(item0);
                        // True only in "buildingTask" mode when the intent status is neither "-1"
                        // nor "0", and is not "1" unless the problem was given out. For example,
                        // status "2" gives true and hides edit; status "1" with isGiveOut "0"
                        // gives false and shows edit.
                        boolean flag = "buildingTask".equals(mAction)
                                && (!"-1".equals(problemStatusFromIntent)
                                && !"0".equals(problemStatusFromIntent)
                                && (!"1".equals(problemStatusFromIntent)
                                || "1".equals(problemIsGiveOut)));
                        if (!flag) {
                            TitleItem item1 = new TitleItem();
                            item1.setTitleType(TitleItem.TitleType.TEXT);
                            item1.setName(getString(R.string.edit_room_info));
                            item1.setClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onBtnEditRoomClicked();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            list.add(item1);
                        }
                        mTitleBarView.initRightView(list);
                        mTitleRightView.setVisibility(View.GONE);
                        mTitleRightButtonView.setVisibility(View.VISIBLE);
                    }
                    // The pressed row's checkbox is ticked directly so the tick shows at once, and
                    // the row is recorded as the first selection.
                    isSelectCloseType = true;
                    mAdapter.setSelectCloseType(isSelectCloseType);
                    ((CheckBox) view.findViewById(R.id.chkbox_submit)).setChecked(true);
                    mProblems.get(position).setCloseChecked(true);
                    mSelectProblems.add(mProblems.get(position));
                }
                mAdapter.notifyDataSetChanged();
                // Returning true consumes the long press, so no item click fires for the same
                // gesture.
                return true;
            }
            return false;
        }
    };
    /**
     * Stays true until the first load finishes; the filter popup gets its problem data only from
     * that first result.
     */
    private boolean isFirstLoadData = true;
    // 搜索框文字变化时刷新列表
    private TextWatcher textWatcher = new TextWatcher() {
        String textBeforeChanged = null;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (text != null && !text.equals(textBeforeChanged)) {
                loadProblem();
            }
        }

        @Override
        public void afterTextChanged(Editable et) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // Read before super.onCreate so the back button can be hidden later in initView.
            isBackVisible = intent.getBooleanExtra("IS_TITLE_BACK_VISIBLE", true);
        }
        // An empty bundle is created when none exists so the status-bar option from the intent can
        // be passed into super.onCreate through it.
        if (null == savedInstanceState) {
            savedInstanceState = new Bundle();
        }
        if (intent != null && intent.hasExtra("IS_FIT_STATUS_BAR")) {
            savedInstanceState.putBoolean("IS_FIT_STATUS_BAR",
                    intent.getBooleanExtra("IS_FIT_STATUS_BAR", true));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_paifa_task_list);
        // initView must run first: it reads mAction and the intent extras and creates the adapter
        // and lists that loading relies on.
        initView();
        // 进入派发任务列表时先从服务端拉取一遍数据
        if ("allTasks".equals(mAction)) {
            // In "allTasks" mode the page starts with a pull refresh, delayed by 300, which syncs
            // with the server and then loads locally; other modes only read the local database.
            mPullToRefreshListView.doPullRefreshing(true, 300);
        } else {
            loadProblem();
        }
    }

    @Override
    public void onBtnBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves batch mode, clearing checks and restoring the filter item; only a back
        // press outside batch mode finishes the screen.
        if (isSelectCloseType) {
            isSelectCloseType = false;
            mAdapter.setSelectCloseType(isSelectCloseType);
            for (BIProblem problem : mProblems) {
                problem.setCloseChecked(false);
            }
            mAdapter.notifyDataSetChanged();
            mTitleBarView.initRightView(Arrays.asList(filterItem));
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the adapter release what it holds once the activity is destroyed.
        mAdapter.onDestory();
    }

    @Override
    public void finish() {
        // The result is set before super.finish so that it reaches the caller.
        if (isChange) {
            setResult(RESULT_OK);
        }
        String appStyle = MySPUtilsName.getSP("APP_STYLE", "APP_STYLE_OLD");
        // In the tab app style of "allTasks" mode, the activity finishes only when
        // HomeMainUtils.onBtnBackPressed() returns true; otherwise it stays open.
        if ("allTasks".equals(mAction) && "APP_STYLE_TAB".equals(appStyle) && !HomeMainUtils.onBtnBackPressed()) {

        } else {
            super.finish();
        }
    }

    private void initView() {
        mContext = this;
        // The logged-in user's id and name come from shared preferences and default to empty
        // strings.
        mUserId = MySPUtilsName.getSP("userId", "");
        mUserName = MySPUtilsName.getSP("userName", "");
        mProblemTaskUtil = new ProblemTaskUtil(mContext);

        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            taskId = intent.getStringExtra("taskId");
            apartment = (BIApartment) intent.getSerializableExtra("APARTMENT");
            apartmentId = intent.getStringExtra("APARTMENT ID");
            problemIsGiveOut = intent.getStringExtra("isGiveOut");
            problemCategory = intent.getStringExtra("PROBLEM_CATEGORY");
            mproblemCategory = problemCategory;
            // Quotes the category for an IN list and doubles any single quote. For example, "3"
            // becomes "'3'", "a'b" becomes "'a''b'", and null becomes "".
            problemCategory = problemCategory != null ? "'" + escapeSql(problemCategory) + "'" : "";
            Serializable selectedUnit = intent.getSerializableExtra("selectedUnit");
            mSelectedUnit = selectedUnit == null ? null : (BIAccountabilityUnit) selectedUnit;
            problemStatus = intent.getStringExtra("PROBLEM STATUS");
            problemStatusFromIntent = problemStatus;
            task = (BITask) intent.getSerializableExtra("task");
            statusName = intent.getStringExtra("statusName");
        }

        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.problem_list);
        if (!isBackVisible) {
            findViewById(R.id.btnBack).setVisibility(View.GONE);
        }
        findViewById(R.id.layout_search).setVisibility(View.VISIBLE);
        // The popup is built with a numeric configuration argument. "allTasks" uses 0, or 17 when
        // there is no intent status, or 11 for status "1" not given out; the last two pass false
        // for the refuse-by-unit option, and process-limited is always passed false here.
        if ("allTasks".equals(mAction)) {
            problemListFilterPopup = new ProblemListFilterPopup(BIRoomProblemActivity.this, 0);
            problemListFilterPopup.setMultipleOption(true);
            if (PublicFunctions.isStringNullOrEmpty(problemStatusFromIntent)) {
                problemListFilterPopup = new ProblemListFilterPopup(BIRoomProblemActivity.this, 17);
                problemListFilterPopup.setMultipleOption(true);
                problemListFilterPopup.setMultipleOption(getString(R.string.refuse_order_by_unit), false);
            } else if ("1".equals(problemStatus) && !"1".equals(problemIsGiveOut)) {
                problemListFilterPopup = new ProblemListFilterPopup(BIRoomProblemActivity.this, 11);
                problemListFilterPopup.setMultipleOption(true);
                problemListFilterPopup.setMultipleOption(getString(R.string.refuse_order_by_unit), false);
            }
            problemListFilterPopup.setMultipleOption(getString(R.string.process_limited), false);
        } else {
            // Other modes use configuration 4, or 12 for "buildingTask" with status "0", which
            // also passes false for the refuse-by-unit option.
            problemListFilterPopup = new ProblemListFilterPopup(BIRoomProblemActivity.this, 4);
            problemListFilterPopup.setMultipleOption(true);
            if ("buildingTask".equals(mAction) && "0".equals(problemStatus)) {
                problemListFilterPopup = new ProblemListFilterPopup(BIRoomProblemActivity.this, 12);
                problemListFilterPopup.setMultipleOption(true);
                problemListFilterPopup.setMultipleOption(getString(R.string.refuse_order_by_unit), false);
            }
        }
        // The popup reports chosen filters back through refreshData on this activity.
        problemListFilterPopup.setQPITaskInterface(this);
        // The middle title button starts hidden; tab selection shows it only for tabs where batch
        // close is allowed.
        btnMid = findViewById(R.id.btnTextMid);
        btnMid.setVisibility(View.GONE);
        findViewById(R.id.btnRight).setVisibility(View.GONE);

        filterItem.setTitleType(TitleItem.TitleType.TEXT);
        filterItem.setName(getString(R.string.filter));
        filterItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                clickFilter();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });

        rgProblemType = findViewById(R.id.rgProblemType);
        rlProblemType = findViewById(R.id.rl_problem_type);
        btnUnSendOrder = findViewById(R.id.btnProblemUnSendOrder);
        btnUnSendOrder.setVisibility(View.GONE);
        btnProblemUnDraft = findViewById(R.id.btnProblemUnDraft);
        btnProblemUnDraft.setVisibility(View.GONE);
        vvProblemDividerOne = findViewById(R.id.vv_problem_divider_one);
        vvProblemDividerOne.setVisibility(View.GONE);
        vvProblemDividerTwo = findViewById(R.id.vv_problem_divider_two);
        vvProblemDividerTwo.setVisibility(View.GONE);
        btnRepaire = findViewById(R.id.btnProblemRepaire);
        btnComplaint = findViewById(R.id.btnProblemComplaint);
        // "allTasks" uses the scrolling indicator tabs and hides the radio group of problem types;
        // other modes hide the indicator.
        if ("allTasks".equals(mAction)) {
            mProblemType = ProblemType.REPAIR_DAILY;
            findViewById(R.id.view_indicator_p).setVisibility(View.VISIBLE);
            rlProblemType.setVisibility(View.GONE);
        } else {
            findViewById(R.id.view_indicator_p).setVisibility(View.GONE);
        }
        // The keyboard search action reloads with the current text and hides the soft keyboard;
        // returning false leaves the default editor handling in place.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                loadProblem();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });
        etSearchTwo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                loadProblem();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

        // The search row is shown only in "allTasks" mode.
        if (!"allTasks".equals(mAction)) {
            findViewById(R.id.view_search).setVisibility(View.GONE);
        }
        mEmptyView = getLayoutInflater().inflate(R.layout.view_problem_empty, null);
        llDefaultLayout = mEmptyView.findViewById(R.id.llDefaultLayout);
        tvDefault = mEmptyView.findViewById(R.id.tvDefault);
        final View view_content = findViewById(R.id.view_content);
        // After the first layout, the empty view's inner layout is sized to view_content's height
        // so the empty message fills the visible area.
        view_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the resize happens only once.
                view_content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = view_content.getHeight();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llDefaultLayout.getLayoutParams();
                params.height = height;
                llDefaultLayout.setLayoutParams(params);
            }
        });
        mPullToRefreshListView = findViewById(R.id.listView);
        mScrollIndicatorView = findViewById(R.id.view_indicator);
        mListView = mPullToRefreshListView.getRefreshableView();
        mProblems = new ArrayList<>();
        mProblemMap = new HashMap<>();
        // The adapter shares mProblems and the intent's task; list changes become visible through
        // notifyDataSetChanged.
        mAdapter = new ProblemAdapter(mContext, mProblems, task, null);
        mAdapter.setOnOperateFinishListener(onOperateFinishListener);
        mAdapter.setOnSwipListListener(new ProblemAdapter.OnSwipListListener() {
            @Override
            public boolean getSwipEnableByPosition(int position) {
                // Swipe is allowed per row only outside "allTasks", for raw category "3", when the
                // apartment's deliver state is "1" and the problem's IsSync is "1"; a null
                // apartment disables it.
                return !"allTasks".equals(mAction) &&
                        "3".equals(mproblemCategory) &&
                        (apartment != null && "1".equals(apartment.getDeliverState())) &&
                        "1".equals(mProblems.get(position).getIsSync());
            }
        });
        mListView.setBackgroundResource(R.color.project_list_view_bg_color);
        mListView.setOnItemClickListener(mItemClickListener);
        mListView.setDivider(null);
        mListView.setSelector(getResources().getDrawable(client.R.color.transparent));
        // In "crmTasks" mode both pull directions are turned off, so the list is refreshed only by
        // local reloads.
        if ("crmTasks".equals(mAction)) {
            mPullToRefreshListView.setPullLoadEnabled(false);
            mPullToRefreshListView.setPullRefreshEnabled(false);
        }
        // open pull refresh function.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // The label shows the previous sync time in "MM-dd HH:mm" form before the new sync
                // starts.
                mPullToRefreshListView.setLastUpdatedLabel(PublicFunctions.dateLine2String(lastSyncTime, "MM-dd HH:mm"));
                new QPIAsyncTask<Void, Void>() {
                    // If the base download fails, the upload is skipped and isUploadSuccess stays
                    // false, so onPostExecute shows both failure messages.
                    private boolean isLoadBaseSuccess = true, isUploadSuccess = false;

                    @Override
                    protected void onPreExecute() {

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // The listener's finished callback records when the sync ended; that time
                        // becomes the next label.
                        AllSyncMessageReceivedListener syncMessageReceivedListener = new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
                            @Override
                            public void finished() {
                                lastSyncTime = System.currentTimeMillis();
                            }
                        });
                        // 下载基础数据、上传并更新问题
                        loadProblemsFromWeb(syncMessageReceivedListener);
                        // Posts a sync message object to the UI thread together with the same
                        // listener once the background steps are done.
                        runOnUiThread(new SyncMessageDistribution(3870, null, null, syncMessageReceivedListener));// 刷新UI
                        return null;
                    }

                    // Runs three steps in order: base data download, then upload of local changes,
                    // then a problem refresh. Each step runs only if the one before it succeeded.
                    private void loadProblemsFromWeb(AllSyncMessageReceivedListener syncMessageReceivedListener) {
                        BIDownloadBaseTool biDownloadBaseTool = new BIDownloadBaseTool(mContext, syncMessageReceivedListener);
                        boolean isLoadSuccess = biDownloadBaseTool.doDownloadBase();
                        if (!isLoadSuccess) {
                            isLoadBaseSuccess = false;
                            return;
                        }
                        BIUploadTool biUploadTool = new BIUploadTool(mContext, syncMessageReceivedListener);
                        // The upload tool is registered on the listener before uploading so that
                        // the listener can reach it during the sync.
                        syncMessageReceivedListener.setSyncInterface(biUploadTool);
                        isUploadSuccess = biUploadTool.doUpload();
                        if (!isUploadSuccess) {
                            return;
                        }
                        if ("allTasks".equals(mAction)) {
                            // In "allTasks" mode the internal, advance, delivery and public tabs
                            // refresh through the task-building update using taskId, the raw
                            // category and apartmentId; every other tab loads service problems
                            // through BISync.
                            if (mProblemType == ProblemType.REPAIR_INTERNAL
                                    || mProblemType == ProblemType.REPAIR_ADVANCE
                                    || mProblemType == ProblemType.REPAIR_DELIVERY
                                    || mProblemType == ProblemType.REPAIR_PUBLIC) {
                                ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(mContext);
                                problemTaskUtil.updateProblemAndRoomByTaskBuilding(
                                        taskId, mproblemCategory, apartmentId, syncMessageReceivedListener);
                            } else {
                                new BISync(mContext, syncMessageReceivedListener).loadServiceProblems();
                            }
                        } else {
                            ProblemTaskUtil problemTaskUtil = new ProblemTaskUtil(mContext);
                            problemTaskUtil.updateProblemAndRoomByTaskBuilding(
                                    taskId, mproblemCategory, apartmentId, syncMessageReceivedListener);
                            if (!"allTasks".equals(mAction)) {
                                isChange = true;
                            }
                        }
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // The failure message depends on connectivity: a network failure shows "no
                        // network", otherwise the sync or upload failure message.
                        if (!isLoadBaseSuccess) {
                            if (PublicFunctions.isNetworkAvailable(mContext)) {
                                ToastUtils.showToast(R.string.syn_fail);
                            } else {
                                ToastUtils.showToast(R.string.no_network);
                            }
                        }
                        if (!isUploadSuccess) {
                            if (PublicFunctions.isNetworkAvailable(mContext)) {
                                ToastUtils.showToast(R.string.upload_fail);
                            } else {
                                ToastUtils.showToast(R.string.no_network);
                            }
                        }
                        // The refresh indicator is stopped and the list is reloaded from the local
                        // database whether or not the sync succeeded.
                        mPullToRefreshListView.onPullDownRefreshComplete();
                        loadProblem();
                    }
                }.execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {

            }
        });

        // set SwipeMenu creator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public boolean create(SwipeMenu menu, final int position) {
                // The menu for each position is rebuilt from scratch, so its single item always
                // reflects the problem's current prior flag.
                menu.getMenuItemList(position).clear();
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(mContext);
                // A problem whose isTaskPrior is not "1" gets a red "prior" item; one already
                // marked "1" gets a grey "cancel prior" item.
                if (!"1".equals(mProblems.get(position).getIsTaskPrior())) {
                    openItem.setTitle(getString(R.string.prior));
                    openItem.setBackground(new ColorDrawable(Color.RED));
                } else {
                    openItem.setTitle(getString(R.string.cancel_prior));
                    openItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
                }
                // set item width
                openItem.setWidth(PublicFunctions.dp2px(mContext, 90));
                // set item title
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem, position);
                return true;
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // open
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The confirmation text matches the action the tap will perform; only the dialog's
                // button calls setProblemPrior.
                String s = "";
                if (!"1".equals(mProblems.get(position).getIsTaskPrior())) {
                    s = getString(R.string.dialog_problem_prior_remind);
                } else {
                    s = getString(R.string.dialog_problem_cancel_prior_remind);
                }
                MessageDialog mDialog = new MessageDialog(mContext, s, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setProblemPrior(position);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mDialog.show();

                return false;
            }
        });

        // Initial tab titles with zero counts. The draft tab is added only when the intent status
        // is empty, or is "1" and not given out.
        mTitleList.add(getString(R.string.inspect_fix) + "(0)");
        mTitleList.add(getString(R.string.complaint) + "(0)");
        mTitleList.add(getString(R.string.inspect_consulate) + "(0)");
        if (PublicFunctions.isStringNullOrEmpty(problemStatusFromIntent) || ("1".equals(problemStatus) && !"1".equals(problemIsGiveOut))) {
            mTitleList.add(getString(R.string.my_distribution_draft) + "(0)");
        }
        if ("allTasks".equals(mAction)) {
            mViewIndicatorAdapter = new ViewIndicatorAdapter(mContext, mTitleList, true);
            mScrollIndicatorView.setAdapter(mViewIndicatorAdapter);
            mScrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {

                @Override
                public void onItemSelected(View selectItemView, int select, int preSelect) {
                    // The category is found by checking the title for each label in turn, so a
                    // title containing two labels takes the first one matched.
                    String title = mTitleList.get(select);
                    if (title.contains(getString(R.string.wait_dispatch))) {
                        mProblemType = ProblemType.UNSEND;
                    } else if (title.contains(getString(R.string.inspect_fix))) {
                        mProblemType = ProblemType.REPAIR_DAILY;
                    } else if (title.contains(getString(R.string.complaint))) {
                        mProblemType = ProblemType.COMPLAINT;
                    } else if (title.contains(getString(R.string.inspect_delivery))) {
                        mProblemType = ProblemType.REPAIR_DELIVERY;
                    } else if (title.contains(getString(R.string.inspect_internal))) {
                        mProblemType = ProblemType.REPAIR_INTERNAL;
                    } else if (title.contains(getString(R.string.inspect_advance))) {
                        mProblemType = ProblemType.REPAIR_ADVANCE;
                    } else if (title.contains(getString(R.string.inspect_consulate))) {
                        mProblemType = ProblemType.CONSULATE;
                    } else if (title.contains(getString(R.string.my_distribution_draft))) {
                        mProblemType = ProblemType.DRAFT;
                    } else if (title.contains(getString(R.string.inspect_public))) {
                        mProblemType = ProblemType.REPAIR_PUBLIC;
                    }

                    // Batch close is allowed for status "2" on the internal or advance tabs, or
                    // for status "3" on the delivery tab. For example, status "2" on
                    // REPAIR_INTERNAL shows "closed together" and turns on long press.
                    boolean flag = ("2".equals(problemStatus) &&
                            (mProblemType == ProblemType.REPAIR_INTERNAL
                                    || mProblemType == ProblemType.REPAIR_ADVANCE))
                            || ("3".equals(problemStatus) &&
                            mProblemType == ProblemType.REPAIR_DELIVERY);
                    if (flag) {
                        btnMid.setText(R.string.closed_together);
                        btnMid.setVisibility(View.VISIBLE);
                        btnMid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBtnRightClicked(v);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        mListView.setOnItemLongClickListener(itemLongClickListener);
                    } else {
                        btnMid.setVisibility(View.GONE);
                        mListView.setOnItemLongClickListener(null);
                    }

                    if (mProblemMap == null) {
                        return;
                    }
                    // Switching tabs leaves batch mode, clears every check flag and the selection,
                    // then shows the cached list for the new tab.
                    isSelectCloseType = false;
                    mAdapter.setSelectCloseType(isSelectCloseType);
                    for (BIProblem problem : mSelectProblems) {
                        problem.setCloseChecked(false);
                    }
                    for (BIProblem problem : mProblems) {
                        problem.setCloseChecked(false);
                    }
                    mSelectProblems.clear();
                    ArrayList<BIProblem> problems = mProblemMap.get(mProblemType);
                    mProblems.clear();
                    if (problems != null) {
                        mProblems.addAll(problems);
                    }
                    // The empty header is used only when statusName is set. The adapter is
                    // detached before addHeaderView, the "emptyView" tag stops a second add, and
                    // with rows present the header and tag are removed.
                    if (!PublicFunctions.isStringNullOrEmpty(statusName)) {
                        if (mProblems.size() <= 0) {
                            tvDefault.setText(getString(R.string.has_no_x_task, statusName));
                            llDefaultLayout.setVisibility(View.VISIBLE);
                            if (mListView.getTag() == null || !"emptyView".equals(mListView.getTag().toString())) {
                                mListView.setTag("emptyView");
                                mListView.setAdapter(null);
                                mListView.addHeaderView(mEmptyView);
                            }
                        } else {
                            llDefaultLayout.setVisibility(View.GONE);
                            mListView.setTag(null);
                            mListView.removeHeaderView(mEmptyView);
                        }
                    }
                    // A null adapter means the empty header path detached it, so it is attached
                    // again; otherwise the shared list is just redrawn.
                    if (mListView.getAdapter() == null) {
                        mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // Outside "allTasks", long press always toggles batch mode.
            mListView.setOnItemLongClickListener(itemLongClickListener);
        }

        // 新建问题的FAB菜单
        final View layout_menu = findViewById(R.id.layout_menu);
        List<FloatingActionButton> menuList = new ArrayList<>();
        final FloatingActionsMenu fab_menu = findViewById(R.id.fab_menu);
        // While the FAB menu is open the overlay turns translucent and clickable, so a tap outside
        // the buttons collapses it through toggle.
        fab_menu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {

            @Override
            public void onMenuExpanded() {
                layout_menu.setBackgroundResource(R.color.common_translucent_bg);
                layout_menu.setClickable(true);
            }

            @Override
            public void onMenuCollapsed() {
                layout_menu.setBackgroundResource(client.R.color.transparent);
                layout_menu.setClickable(false);
            }
        });
        layout_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fab_menu.toggle();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layout_menu.setClickable(false);
        FloatingActionButton fabItem_1 = new FloatingActionButton(mContext);
        fabItem_1.setTitle(getString(R.string.create_consult));
        fabItem_1.setImageResource(R.drawable.indicate_consult);
        fabItem_1.setColorNormal(Color.parseColor("#FF8EBD"));
        fabItem_1.setColorPressed(Color.parseColor("#FF8EBD"));
        menuList.add(fabItem_1);
        FloatingActionButton fabItem_2 = new FloatingActionButton(mContext);
        fabItem_2.setTitle(getString(R.string.create_complaint));
        fabItem_2.setImageResource(R.drawable.indicate_complaint);
        fabItem_2.setColorNormal(Color.parseColor("#5BD597"));
        fabItem_2.setColorPressed(Color.parseColor("#5BD597"));
        menuList.add(fabItem_2);
        FloatingActionButton fabItem_3 = new FloatingActionButton(mContext);
        fabItem_3.setTitle(getString(R.string.create_crm));
        fabItem_3.setImageResource(R.drawable.indicate_repair);
        fabItem_3.setColorNormal(Color.parseColor("#FFBD4A"));
        fabItem_3.setColorPressed(Color.parseColor("#FFBD4A"));
        menuList.add(fabItem_3);
        // Each button's click is identified by its title, so the three titles must stay distinct.
        // Every button opens the new-problem screen with its own boolean extra under request code
        // 2450.
        for (int i = 0; i < menuList.size(); i++) {
            FloatingActionButton item = menuList.get(i);
            fab_menu.addButton(item);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    fab_menu.toggle();
                    String title = ((FloatingActionButton) v).getTitle();
                    if (getString(R.string.create_crm).equals(title)) {
                        Intent mIntent = new Intent(mContext, BINewProblemActivity.class);
                        mIntent.putExtra("ISCREATECRM", true);
                        startActivityForResult(mIntent, 2450);
                    } else if (getString(R.string.create_complaint).equals(title)) {
                        Intent mIntent = new Intent(mContext, BINewProblemActivity.class);
                        mIntent.putExtra("ISCREATECOMPLAINT", true);
                        startActivityForResult(mIntent, 2450);
                    } else if (getString(R.string.create_consult).equals(title)) {
                        Intent mIntent = new Intent(mContext, BINewProblemActivity.class);
                        mIntent.putExtra("ISCREATE_CONSULT", true);
                        startActivityForResult(mIntent, 2450);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // The FAB overlay appears only in "allTasks" mode under the tab app style.
        String appStyle = MySPUtilsName.getSP("APP_STYLE", "APP_STYLE_OLD");
        if ("allTasks".equals(mAction) && "APP_STYLE_TAB".equals(appStyle)) {
            layout_menu.setVisibility(View.VISIBLE);
        }

        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearchTwo.setFocusable(true);
        etSearchTwo.setFocusableInTouchMode(true);

        // The right side of the title starts with only the filter item.
        mTitleBarView.initRightView(Arrays.asList(filterItem));
    }

    private void setProblemPrior(final int position) {
        // Offline, the request is never sent and only a toast is shown.
        if (!PublicFunctions.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(R.string.no_network);
            return;
        }
        final BIProblem problem = mProblems.get(position);
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, getString(R.string.please_wait_for_a_sec),
                getString(R.string.please_wait_for_a_sec), true, false, null);
        // The background work posts the toggled flag to the server and writes it locally only on
        // success. flag stays false after an empty reply or any caught exception, so nothing
        // changes then.
        RxJavaCall<Object> rxJavaCall = new RxJavaCall<Object>() {
            private boolean flag;
            private String msg;
            private String isTaskPrior = "";

            @Override
            public Object runTask() {
                // The value sent is the opposite of the current one: "1" becomes "0", and anything
                // else, including null, becomes "1".
                if (!"1".equals(problem.getIsTaskPrior())) {
                    isTaskPrior = "1";
                } else {
                    isTaskPrior = "0";
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("quesId", problem.getProblemId());
                params.put("userId", mUserId);
                params.put("priorTask", isTaskPrior);
                String serverAddress = "https://api.example/mkf/rest/questionTaskReportInfo/operatePriorTask";
                ParseTool pt = new ParseTool();
                try {
                    String urlDataOfPost = pt.getUrlDataOfPost(serverAddress, params, -1);
                    if (!PublicFunctions.isStringNullOrEmpty(urlDataOfPost)) {
                        JSONObject json = new JSONObject(urlDataOfPost);
                        // Success means the JSON "error" field is false; "msg" is kept for the
                        // toast whatever the outcome.
                        flag = !json.getBoolean("error");
                        msg = json.getString("msg");
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The local row takes the new value only once the server has confirmed it.
                if (flag) {
                    ContentValues value = new ContentValues();
                    value.put("isPriorTask", isTaskPrior);
                    // The update matches the problem id and the current user, with both values
                    // quote-escaped for the SQL literal.
                    String where = "biProblemId='" + escapeSql(problem.getProblemId()) + "' and biProblemUserId='" + escapeSql(mUserId) + "'";
                    getContentResolver().update(QPIPhoneProvider.BI_PROBLEM_URI, value, where, null);
                }
                return null;
            }

            @Override
            public void finishTask(Object object) {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
                // On success the in-memory problem takes the new flag on the UI thread, and the
                // row and its swipe item are redrawn.
                if (flag) {
                    problem.setIsTaskPrior(isTaskPrior);
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        rxJavaCall.start();
    }

    /*******************************显示或隐藏筛选框*******************************/
    public void clickFilter() {
        // Toggles the popup, showing it at the bottom centre of the window's decor view.
        if (problemListFilterPopup != null) {
            if (problemListFilterPopup.isShowing()) {
                problemListFilterPopup.dismiss();
            } else {
                problemListFilterPopup.showAtLocation(((Activity) mContext).getWindow()
                        .getDecorView(), android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /************************* 点击批量关闭按钮时触发批量关闭的操作 ********************************/

    @Override
    public void onBtnRightClicked(View view) {
        // The first press only switches batch mode on; a press while batch mode is on validates
        // the checked problems and starts closing.
        if (!isSelectCloseType) {
            isSelectCloseType = true;
            mAdapter.setSelectCloseType(isSelectCloseType);
            mAdapter.notifyDataSetChanged();
        } else {
            boolean isEditRoom = false;
            showRoomToCloseProblem(isEditRoom);
        }
    }

    /************************* 点击编辑房间按钮时 ********************************/
    public void onBtnEditRoomClicked() {
        // Same two-step behaviour as the close button, but the validation is for moving the
        // checked problems to another room.
        if (!isSelectCloseType) {
            isSelectCloseType = true;
            mAdapter.setSelectCloseType(isSelectCloseType);
            mAdapter.notifyDataSetChanged();
        } else {
            boolean isEditRoom = true;
            showRoomToCloseProblem(isEditRoom);
        }
    }

    /**
     * Groups from the last validation, keyed by apartment id, unit id or "quickClose".
     * modifyRoomInfo reads its first group again after the room chooser returns.
     */
    Map<String, ArrayList<BIProblem>> problemByRoomMap;

    /**
     * 批量关闭或编辑房间：校验所选问题，按房间、责任单位或当天提交分组后，取第一组进入下一步操作
     */
    private void showRoomToCloseProblem(boolean isEditRoom) {
        // Checks only that the list has rows; an empty selection is caught later by the empty-map
        // check.
        if (mProblems.size() <= 0) {
            ToastUtils.showToast(R.string.please_select_a_problem);
            return;
        }
        problemByRoomMap = new HashMap<>();
        String roomId = null;
        // sameRoom and hasExecuting start true and hasComplaint false. The loop stops at the first
        // violation, so the map then holds only the problems checked before it.
        boolean sameRoom = true, hasExecuting = true, hasComplaint = false;
        for (BIProblem problem : mSelectProblems) {
            String problemApartmentId = problem.getApartmentId();
            // Problems that are unchecked or have no apartment id are skipped and never grouped.
            if (!problem.isCloseChecked() || PublicFunctions.isStringNullOrEmpty(problemApartmentId)) {
                continue;
            }
            // Editing a room needs every checked problem in one apartment, with status "-1", "0",
            // or "1" not given out.
            if (isEditRoom) {
                if (PublicFunctions.isStringNullOrEmpty(roomId)) {
                    roomId = problem.getApartmentId();
                } else if (!roomId.equals(problem.getApartmentId())) {
                    sameRoom = false;
                    break;
                }
                if (!"-1".equals(problem.getStatus())
                        && !"0".equals(problem.getStatus())
                        && (!"1".equals(problem.getStatus())
                        || "1".equals(problem.isGiveOut()))) {
                    hasExecuting = false;
                    break;
                }
            } else {
                // Any checked problem with the complaint flag "1" blocks batch close.
                if ("1".equals(problem.getComplaintFlag())) {
                    hasComplaint = true;// 含投诉标记
                    break;
                }

                // For raw category "3" a problem must have status "3"; otherwise it needs status
                // "2", or "1" given out. For example, category "5" with status "1" and isGiveOut
                // "0" fails and clears hasExecuting.
                boolean category = "3".equals(mproblemCategory) ? "3".equals(problem.getStatus())
                        : ("1".equals(problem.getStatus()) && "1".equals(problem.isGiveOut()))
                        || "2".equals(problem.getStatus());
                if (category) {
                    // The single-room rule applies to closing only in "allTasks" and
                    // "buildingTask" modes; other modes group by room without checking it.
                    if ("allTasks".equals(mAction) || "buildingTask".equals(mAction)) {
                        if (PublicFunctions.isStringNullOrEmpty(roomId)) {
                            roomId = problem.getApartmentId();
                        } else if (!roomId.equals(problem.getApartmentId())) {
                            sameRoom = false;
                            break;
                        }
                    }
                } else {
                    hasExecuting = false;
                    break;
                }

            }
            // Groups qualifying problems by apartment id.
            if (problemByRoomMap.containsKey(problemApartmentId)) {// 按房间分类
                problemByRoomMap.get(problemApartmentId).add(problem);
            } else {
                ArrayList<BIProblem> roomProblmes = new ArrayList<>();
                roomProblmes.add(problem);
                problemByRoomMap.put(problemApartmentId, roomProblmes);
            }

        }
        boolean sameUnit = true, isQuickClose = true;
        // In "allTasks", a selection spanning rooms is regrouped by responsible unit; if the units
        // differ as well, sameUnit turns false and closing is refused below.
        if ("allTasks".equals(mAction) && !sameRoom && !isEditRoom) {
            problemByRoomMap.clear();
            String unitId = null;
            for (BIProblem problem : mSelectProblems) {
                String problemUnitId = problem.getAccountabilityUnitId();
                if (!problem.isCloseChecked() || PublicFunctions.isStringNullOrEmpty(problemUnitId)) {
                    continue;
                }
                if (PublicFunctions.isStringNullOrEmpty(unitId)) {
                    unitId = problemUnitId;
                } else if (!unitId.equals(problemUnitId)) {
                    sameUnit = false;
                    break;
                }
                if (problemByRoomMap.containsKey(problemUnitId)) {// 按责任单位分类
                    problemByRoomMap.get(problemUnitId).add(problem);
                } else {
                    ArrayList<BIProblem> roomProblmes = new ArrayList<>();
                    roomProblmes.add(problem);
                    problemByRoomMap.put(problemUnitId, roomProblmes);
                }
            }
        } else if (!("allTasks".equals(mAction) || "buildingTask".equals(mAction))
                && !hasExecuting && !isEditRoom) {
            problemByRoomMap.clear();

            for (BIProblem problem : mSelectProblems) {
                // Status "1" not given out qualifies only for category "3"; status "1" given out
                // qualifies for category "3" or CRM mode; any other status never qualifies.
                boolean isVerifiedTask = ("1".equals(problem.getStatus()) && !"1".equals(problem.isGiveOut()))
                        ? "3".equals(problem.getProblemCategory())
                        : "1".equals(problem.getStatus()) && "1".equals(problem.isGiveOut())
                        && ("3".equals(problem.getProblemCategory())
                        || problem.getIsCrmMode());
                if (isVerifiedTask) {
                    // Only the first ten characters of the submit time and the current time are
                    // compared, so two times on the same day match whatever their time part.
                    String submitTime = PublicFunctions.getDefaultIfEmpty(problem.getSubmitTime());
                    if (submitTime.length() > 9) {
                        submitTime = submitTime.substring(0, 10);
                    }
                    String currentTime = PublicFunctions.getCurrentTime();
                    if (currentTime.length() > 9) {
                        currentTime = currentTime.substring(0, 10);
                    }
                    if (currentTime.equals(submitTime)) {
                        if (problemByRoomMap.containsKey("quickClose")) {// 当天提交的问题
                            problemByRoomMap.get("quickClose").add(problem);
                        } else {
                            ArrayList<BIProblem> roomProblmes = new ArrayList<>();
                            roomProblmes.add(problem);
                            problemByRoomMap.put("quickClose", roomProblmes);
                        }
                        continue;
                    }
                }
                // The first problem that does not qualify ends the quick-close check.
                isQuickClose = false;
                break;
            }
        }
        if (isEditRoom) {
            // Rejections are checked in a fixed order: status before same room for editing;
            // complaint, status, then room or unit for closing.
            if (!hasExecuting) {
                ToastUtils.showToast(getString(R.string.operate_x_only_for_problem_unsolve, getString(R.string.edit_room_info)));
                return;
            }
            if (!sameRoom) {
                ToastUtils.showToast(getString(R.string.operate_x_only_for_same_room, getString(R.string.edit_room_info)));
                return;
            }
        } else {
            if (hasComplaint) {
                ToastUtils.showToast(R.string.close_can_not_for_repair_complaint);
                return;
            }
            if (!hasExecuting && !isQuickClose) {
                if ("3".equals(mproblemCategory)) {
                    ToastUtils.showToast(R.string.close_only_for_problem_finished);
                } else {
                    ToastUtils.showToast(R.string.close_only_for_problem_solving);
                }
                return;
            }
            if ("buildingTask".equals(mAction) && !sameRoom) {
                ToastUtils.showToast(getString(R.string.operate_x_only_for_same_room, getString(R.string.closed_together)));
                return;
            }
            if ("allTasks".equals(mAction) && !(sameRoom || sameUnit)) {
                ToastUtils.showToast(getString(R.string.operate_x_only_for_same_room_or_unit, getString(R.string.closed_together)));
                return;
            }
        }

        // An empty map means no checked problem passed the grouping, so the user is asked to
        // select one.
        if (problemByRoomMap.size() <= 0) {
            ToastUtils.showToast(R.string.please_select_a_problem);
            return;
        }
        // Only one group is handed on per action; for editing a room every grouped problem shares
        // one apartment, so there is a single group.
        String roomId1 = problemByRoomMap.keySet().toArray(new String[problemByRoomMap.size()])[0];
        if (isEditRoom) {
            ArrayList<BIProblem> roomProblmes = problemByRoomMap.get(roomId1);
            if (roomProblmes != null && roomProblmes.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("isChooseRoom", true);
                // Opens the room chooser in choose-room mode; the chosen room comes back under
                // REQUEST_HOUSE_TYPE_ACTIVITY.
                ProblemTaskUtil.selectProject((Activity) mContext, intent, REQUEST_HOUSE_TYPE_ACTIVITY);
            }
        } else {
            // Raw category "3" or the delivery tab leads to the close screen; every other case
            // leads to the qualify screen.
            if ("3".equals(mproblemCategory) || mProblemType == ProblemType.REPAIR_DELIVERY) {
                showCloseProblemConfirm(problemByRoomMap.get(roomId1), isQuickClose);
            } else {
                showQualifyProblemConfirm(problemByRoomMap.get(roomId1));
            }
        }
    }

    /*****************
     * 弹出关闭问题界面，全部为当天提交时使用快速关闭
     *******************/
    private void showCloseProblemConfirm(ArrayList<BIProblem> roomProblmes, boolean allowQuickClose) {
        // The screen opens as a quick close when quick close is already allowed, or when every
        // problem in the group was submitted today; otherwise it opens as a normal close.
        BINewProblemDetailActivity.OperateType operateType = BINewProblemDetailActivity.OperateType.CLOSED;
        boolean isCurrentDay = true;
        if (!allowQuickClose) {
            for (int i = 0; i < roomProblmes.size(); i++) {
                String submitTime = PublicFunctions.getDefaultIfEmpty(roomProblmes.get(i).getSubmitTime());
                if (submitTime.length() > 9) {
                    submitTime = submitTime.substring(0, 10);
                }
                String currentTime = PublicFunctions.getCurrentTime();
                if (currentTime.length() > 9) {
                    currentTime = currentTime.substring(0, 10);
                }
                if (!currentTime.equals(submitTime)) {
                    isCurrentDay = false;
                    break;
                }
            }
        }
        if (isCurrentDay) {
            operateType = BINewProblemDetailActivity.OperateType.CLOSED_QUICK;
        }
        if (roomProblmes != null && roomProblmes.size() > 0) {
            // Reuses this activity's own intent with a new target class, so the extras it was
            // launched with are forwarded as well.
            Intent intent = getIntent();
            intent.setClass(this, BINewProblemDetailActivity.class);
            intent.putExtra("closedProblems", roomProblmes);
            intent.putExtra("OPERATE_TYPE", operateType);
            startActivityForResult(intent, 2455);
        }

    }

    /**
     * Sends the group to the detail screen as a QUALIFY operation; an empty or null group opens
     * nothing.
     */
    private void showQualifyProblemConfirm(ArrayList<BIProblem> roomProblmes) {
        if (roomProblmes != null && roomProblmes.size() > 0) {
            Intent intent = getIntent();
            intent.setClass(this, BINewProblemDetailActivity.class);
            intent.putExtra("closedProblems", roomProblmes);
            intent.putExtra("OPERATE_TYPE", BINewProblemDetailActivity.OperateType.QUALIFY);
            startActivityForResult(intent, 2455);
        }
    }


    /**
     * 问题列表分类
     */
    public enum ProblemType {
        DRAFT, // 草稿
        UNSEND, // 待派单
        COMPLAINT, // 投诉
        CONSULATE, // 咨询
        REPAIR_DAILY, // 入户巡检
        REPAIR_DELIVERY, // 交付
        REPAIR_INTERNAL, // 粗验
        REPAIR_ADVANCE, // 预验收
        REPAIR_PUBLIC// 综合管理
    }

    /**
     * Each run queries in the background and publishes on the UI thread. The problems field is
     * replaced before each category query, so after an "allTasks" run onPostExecute takes the
     * selected tab's list from problemMap instead.
     */
    private class LoadProblemTask extends AsyncTask<Void, Void, Void> {

        private ArrayList<BIProblem> problems;
        private Map<ProblemType, ArrayList<BIProblem>> problemMap;
        /**
         * Per-category row counts shown in the tab titles.
         */
        int countRepairDaily = 0, countRepairDelivery = 0, countRepairInternal = 0, countRepairAdvance = 0, countRepairPublic = 0;
        int countComplaints = 0, countConsulate = 0, countUnsend = 0, countDraft = 0;

        @Override
        protected Void doInBackground(Void... arg0) {
            problems = new ArrayList<>();
            problemMap = new HashMap<>();

            if ("allTasks".equals(mAction)) {
                String where = mProblemTaskUtil.getProblemQuery(null);
                // Sort by emergency degree descending, then end time, then submit time; intent
                // status "-1" puts the reply-to-customer deadline first.
                String problemListOrderByRule = "emergencyDegreeId DESC,endTime,biProblemSubmitTime asc";
                if ("-1".equals(problemStatusFromIntent)) {// 先按回复客户截止时间排序
                    problemListOrderByRule = "biReplyCustomerDeadLine," + problemListOrderByRule;
                }
                // Search text has single quotes doubled. With both boxes filled the pattern is
                // '%a%b%', so a must occur before b; for example "A" and "3" match "A-3" but not
                // "3-A".
                String locationName1 = etSearch.getText().toString().replace("'", "''");
                String locationName2 = etSearchTwo.getText().toString().replace("'", "''");
                if (PublicFunctions.isStringNullOrEmpty(locationName1)
                        && PublicFunctions.isStringNullOrEmpty(locationName2)) {
                    // 同时为null，不处理
                } else if (!PublicFunctions.isStringNullOrEmpty(locationName1)
                        && !PublicFunctions.isStringNullOrEmpty(locationName2)) {
                    where += " AND locationName like '%" + locationName1 + "%" + locationName2
                            + "%'";
                } else if (!PublicFunctions.isStringNullOrEmpty(locationName1)) {
                    where += " AND locationName like '%" + locationName1 + "%'";
                } else if (!PublicFunctions.isStringNullOrEmpty(locationName2)) {
                    where += " AND locationName like '%" + locationName2 + "%'";
                }
                if (!PublicFunctions.isStringNullOrEmpty(acceptorName)) {
                    where += " AND biOriUserName IN (" + acceptorName + ")";
                }
                if (!PublicFunctions.isStringNullOrEmpty(maintenceUnitId)) {
                    where += " AND biProblemAccountabilityUnitId IN (" + maintenceUnitId + ")";
                }
                if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
                    where += " AND biProblemCategory IN (" + problemCategory + ")";
                }
                if (!PublicFunctions.isStringNullOrEmpty(mProcessLimited)) {
                    where += " AND " + mProcessLimited;
                }
                if (!PublicFunctions.isStringNullOrEmpty(isCJSrefuse)) {
                    where += " AND " + isCJSrefuse;
                }
                // The status fragment already starts with " AND", so it is appended directly.
                if (!PublicFunctions.isStringNullOrEmpty(selectproblemStatus)) {
                    where += selectproblemStatus;
                }
                // Follow user and intent status are added only to whereSent, so drafts, built from
                // where, are not limited by them.
                String whereSent = where;
                if (!PublicFunctions.isStringNullOrEmpty(problemStatusFromIntent)) {
                    whereSent += " AND followUserId = '" + escapeSql(mUserId) + "'";
                }
                if (!PublicFunctions.isStringNullOrEmpty(problemStatusFromIntent)) {
                    whereSent += " AND biProblemStatus='" + escapeSql(problemStatusFromIntent) + "'";
                }
                // 草稿（未同步的问题）
                if (PublicFunctions.isStringNullOrEmpty(problemStatusFromIntent)
                        || "-1".equals(problemStatusFromIntent)) {
                    String whereNotSend = where + " AND biProblemSync = '"
                            + QPIConstants.TEMP_NOT_SYNC + "'";
                    problems = new ArrayList<>();
                    getProblems(whereNotSend, problemListOrderByRule);
                    countDraft = problems.size();
                    problemMap.put(ProblemType.DRAFT, problems);
                }
                // 其余分类只显示已同步的问题
                whereSent += " AND biProblemSync IS NOT '" + QPIConstants.TEMP_NOT_SYNC + "'";
                // Complaint tab: category '6'. The consulate tab below uses '9', and the repair
                // tabs use '5', '3', '2', '1' and '4'.
                String whereUnSend = whereSent + " AND biProblemCategory='6'";
                problems = new ArrayList<>();
                getProblems(whereUnSend, problemListOrderByRule);
                countComplaints = problems.size();
                problemMap.put(ProblemType.COMPLAINT, problems);

                String whereConsulate = whereSent + " AND biProblemCategory='9'";
                problems = new ArrayList<>();
                getProblems(whereConsulate, problemListOrderByRule);
                countConsulate = problems.size();
                problemMap.put(ProblemType.CONSULATE, problems);

                whereSent += " AND biProblemCategory != '6' AND biProblemCategory != '9'";

                String whereRepairDaily = whereSent + " AND biProblemCategory='5'";
                problems = new ArrayList<>();
                getProblems(whereRepairDaily, problemListOrderByRule);
                countRepairDaily = problems.size();
                problemMap.put(ProblemType.REPAIR_DAILY, problems);

                String whereRepairDelivery = whereSent + " AND biProblemCategory='3'";
                problems = new ArrayList<>();
                getProblems(whereRepairDelivery, problemListOrderByRule);
                countRepairDelivery = problems.size();
                problemMap.put(ProblemType.REPAIR_DELIVERY, problems);

                String whereRepairInternal = whereSent + " AND biProblemCategory='2'";
                problems = new ArrayList<>();
                // The internal and advance tabs are ordered only by submit time, oldest first.
                getProblems(whereRepairInternal, "biProblemSubmitTime asc");
                countRepairInternal = problems.size();
                problemMap.put(ProblemType.REPAIR_INTERNAL, problems);
                String whereRepairAdvance = whereSent + " AND biProblemCategory='1'";
                problems = new ArrayList<>();
                getProblems(whereRepairAdvance, "biProblemSubmitTime asc");
                countRepairAdvance = problems.size();
                problemMap.put(ProblemType.REPAIR_ADVANCE, problems);
                String whereRepairPublic = whereSent + " AND biProblemCategory='4'";
                problems = new ArrayList<>();
                getProblems(whereRepairPublic, problemListOrderByRule);
                countRepairPublic = problems.size();
                problemMap.put(ProblemType.REPAIR_PUBLIC, problems);
            } else {
                // The per-task query passes category "11" and, except in "buildingTask" mode, the
                // apartment id through problemInfo into the shared query builder.
                BIProblem problemInfo = new BIProblem();
                if ("11".equals(mproblemCategory)) {
                    problemInfo.setProblemCategory("11");
                }
                if (!"buildingTask".equals(mAction)) {
                    problemInfo.setApartmentId(apartmentId);
                }
                String where = mProblemTaskUtil.getProblemQuery(problemInfo) + " AND taskId = '"
                        + escapeSql(PublicFunctions.getDefaultIfEmpty(taskId)) + "'";
                if (!PublicFunctions.isStringNullOrEmpty(problemCategory)) {
                    where += " AND biProblemCategory IN (" + problemCategory + ")";
                }
                // A unit passed from the previous screen takes priority over units chosen in the
                // filter popup.
                if (mSelectedUnit != null) {
                    // 指定的责任单位
                    where += " AND biProblemAccountabilityUnitId='"
                            + escapeSql(mSelectedUnit.getBuilderId()) + "'";
                } else if (!PublicFunctions.isStringNullOrEmpty(maintenceUnitId)) {
                    where += " AND biProblemAccountabilityUnitId IN (" + maintenceUnitId + ")";
                }
                if (!PublicFunctions.isStringNullOrEmpty(selectproblemStatus)) {
                    where += selectproblemStatus;
                }
                if (!PublicFunctions.isStringNullOrEmpty(isCJSrefuse)) {
                    where += " AND " + isCJSrefuse;
                }
                if (!PublicFunctions.isStringNullOrEmpty(acceptorName)) {
                    where += " AND biOriUserName IN (" + acceptorName + ")";
                }
                if (!PublicFunctions.isStringNullOrEmpty(mRoomTypeId)) {
                    where += " AND roomTypeId IN (" + mRoomTypeId + ")";
                }
                if ("buildingTask".equals(mAction)) {
                    // The intent status is applied only when the popup has no status filter. For
                    // example, "1" given out becomes "biProblemStatus='1' AND biIsGiveOut ='1'",
                    // and "0" becomes "biProblemStatus IN ('-1','0')".
                    if (!PublicFunctions.isStringNullOrEmpty(selectproblemStatus)
                            || PublicFunctions.isStringNullOrEmpty(problemStatusFromIntent)) {

                    } else {
                        String category = "biProblemStatus='" + escapeSql(problemStatusFromIntent) + "'";
                        if ("1".equals(problemStatusFromIntent)) {
                            if ("1".equals(problemIsGiveOut)) {
                                category += " AND biIsGiveOut ='1'";
                            } else {
                                category += " AND biIsGiveOut IS NOT '1'";
                            }
                        } else if ("0".equals(problemStatusFromIntent)) {
                            category = "biProblemStatus IN ('-1','0')";
                        }
                        where += " AND " + category;
                    }
                    // Limits problems to the current user's apartments in the intent apartment's
                    // building, or in the task when the building id is empty; this needs the
                    // apartment extra, and the task extra when the building id is empty.
                    List<String> apartmentList = new ArrayList<>();
                    String apartmentWhere = "biApartmentUserId='" + escapeSql(mUserId) + "'";
                    if (!PublicFunctions
                            .isStringNullOrEmpty(apartment.getBuildingId())) {
                        apartmentWhere += " AND biApartmentBuildingId='" + escapeSql(apartment.getBuildingId()) + "'";
                    } else {
                        apartmentWhere += " AND taskId='"
                                + escapeSql(task.getTaskId()) + "'";

                    }
                    Cursor c = getContentResolver().query(
                            QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI, null,
                            apartmentWhere, null, null);
                    if (c != null) {
                        c.moveToPosition(-1);
                        while (c.moveToNext()) {
                            String apartmentId = c
                                    .getString(c
                                            .getColumnIndex("biApartmentId"));
                            // Duplicate apartment ids from the cursor are skipped so that the IN
                            // list holds each id once.
                            if (!apartmentList.contains(apartmentId)) {
                                apartmentList.add(apartmentId);
                            }
                        }
                        c.close();
                    }
                    if (apartmentList.size() > 0) {
                        String apartmentIds = PublicFunctions
                                .getDBFilterString(apartmentList);
                        where += " AND biProblemApartmentId IN (" + apartmentIds + ")";
                    } else {
                        // With no apartments the method returns before any problem query, leaving
                        // problems empty, so the list is cleared.
                        return null;
                    }
                } else {
                    String locationName1 = etSearch.getText().toString().replace("'", "''");
                    String locationName2 = etSearchTwo.getText().toString().replace("'", "''");
                    if (PublicFunctions.isStringNullOrEmpty(locationName1)
                            && PublicFunctions.isStringNullOrEmpty(locationName2)) {
                        // 同时为null，不处理
                    } else if (!PublicFunctions.isStringNullOrEmpty(locationName1)
                            && !PublicFunctions.isStringNullOrEmpty(locationName2)) {
                        where += " AND locationName like '%" + locationName1 + "%" + locationName2 + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(locationName1)) {
                        where += " AND locationName like '%" + locationName1 + "%'";
                    } else if (!PublicFunctions.isStringNullOrEmpty(locationName2)) {
                        where += " AND locationName like '%" + locationName2 + "%'";
                    }
                }
                String order = "emergencyDegreeId DESC,endTime,biProblemSubmitTime asc";// 按紧急程度、截止时间、提交时间排序
                if ("2".equals(problemCategory) || "1".equals(problemCategory)) {// 粗验和预验收按照提交时间正序
                    order = "biProblemSubmitTime asc";
                }
                // Outside "allTasks", a single query fills problems; onPostExecute copies it
                // straight into mProblems.
                getProblems(where, order);
            }
            return null;
        }

        private void getProblems(String where, String order) {
            // Appends rows to the current problems field in cursor order; every caller sets a
            // fresh list before calling.
            Cursor c = getContentResolver().query(QPIPhoneProvider.BI_PROBLEM_URI, null, where.toString(), null, order);
            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    BIProblem problem = new BIProblem();
                    problem.initWithCursor(c);
                    problems.add(problem);
                    c.moveToNext();
                }
                c.close();
            }
        }

        private String getNumber(int count) {
            String strCount;
            // Counts above 1000 are shown as "999+", for example 1500 gives "999+", while 42 gives
            // "42".
            if (count > 1000) {
                strCount = "999+";
            } else {
                strCount = String.valueOf(count);
            }
            return strCount;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Checks that the activity's context is still set before touching views.
            if (mContext == null) {
                return;
            }
            if ("allTasks".equals(mAction)) {
                // Tab titles are rebuilt with the new counts, then the selected tab's list and the
                // whole category map replace the cached ones.
                mTitleList.clear();
                // 入户
                mTitleList.add(getString(R.string.inspect_fix) + "(" + getNumber(countRepairDaily) + ")");
                // 投诉
                mTitleList.add(getString(R.string.complaint) + "(" + getNumber(countComplaints) + ")");
                // 咨询
                mTitleList.add(getString(R.string.inspect_consulate) + "(" + getNumber(countConsulate) + ")");
                // 草稿
                if (PublicFunctions.isStringNullOrEmpty(problemStatusFromIntent)
                        || ("-1".equals(problemStatus))) {
                    mTitleList.add(getString(R.string.my_distribution_draft) + "(" + getNumber(countDraft) + ")");
                }
                mViewIndicatorAdapter.notifyDataSetChanged();
                problems = problemMap.get(mProblemType);
                mProblemMap.clear();
                mProblemMap.putAll(problemMap);
            }
            mProblems.clear();
            if (problems != null) {
                mProblems.addAll(problems);
            }
            // On the first load the popup gets every loaded problem: the union of all categories
            // in "allTasks", otherwise the displayed list.
            if (isFirstLoadData) {
                List<BIProblem> list = new ArrayList<>();
                if (mProblemMap.keySet().size() > 0) {
                    for (ProblemType key : mProblemMap.keySet()) {
                        list.addAll(mProblemMap.get(key));
                    }
                } else {
                    list.addAll(mProblems);
                }
                problemListFilterPopup.setProblemData(list);
                isFirstLoadData = false;
            }
            // Same empty-header handling as tab switching: the adapter is detached before the
            // header is added and attached again below.
            if (!PublicFunctions.isStringNullOrEmpty(statusName)) {
                if (mProblems.size() <= 0) {
                    tvDefault.setText(getString(R.string.has_no_x_task, statusName));
                    llDefaultLayout.setVisibility(View.VISIBLE);
                    if (mListView.getTag() == null || !"emptyView".equals(mListView.getTag().toString())) {
                        mListView.setTag("emptyView");
                        mListView.setAdapter(null);
                        mListView.addHeaderView(mEmptyView);
                    }
                } else {
                    llDefaultLayout.setVisibility(View.GONE);
                    mListView.setTag(null);
                    mListView.removeHeaderView(mEmptyView);
                }
            }
            if (mListView.getAdapter() == null) {
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    /*****************
     * 处理拍照相关事件
     *******************/
    private void handlePhotograph(final Intent data) {
        // Reads media paths from the camera result in the background. If any exist, it opens the
        // detail screen for the row and operation the adapter recorded, so mProblems must not have
        // been reordered since.
        new RxJavaCall<Boolean>() {

            private ArrayList<String> attachments = new ArrayList<String>();

            @Override
            public Boolean runTask() {
                attachments = PublicFunctions.getMediaPathsFromIntent(data);
                if (attachments != null && attachments.size() > 0) {
                    return true;
                }
                return false;
            }

            @Override
            public void finishTask(Boolean object) {
                if (object) {
                    Intent intent = getIntent();
                    intent.setClass(mContext, BINewProblemDetailActivity.class);
                    intent.putExtra("PROBLEM ID", mProblems.get(mAdapter.getOperatePosition()).getProblemId());
                    intent.putExtra("OPERATE_TYPE", mAdapter.getOperateType());
                    intent.putExtra("isFromCamera", true);
                    intent.putExtra("TEMP_TASK_ATTACHMENT_EXTRA_NAME", attachments);
                    intent.putExtra("PROBLEM", mProblems.get(mAdapter.getOperatePosition()));
                    startActivityForResult(intent, 2455);
                }
            }

        }.start();

    }

    /*****************
     * 回调函数
     *******************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled screens leave the list as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_DETAIL_ACTIVITY) {
                isChange = true;
                loadProblem();
            } else if (requestCode == 2450
                    || requestCode == 2455) {
                // 问题操作返回
                isChange = true;
                loadProblem();
            } else if (requestCode == 2451) {
                // Request 2451 reloads only when result data is present.
                if (data == null) {
                    return;
                }
                isChange = true;
                loadProblem();
            } else if (requestCode == 2453) {
                handlePhotograph(data);

            } else if (requestCode == 2454) {
                // Request 2454 reloads only when the returned Service has a non-empty id.
                Serializable object = data
                        .getSerializableExtra("Service");
                if (null != object) {
                    Service service = (Service) data
                            .getSerializableExtra("Service");
                    if (service != null
                            && !PublicFunctions.isStringNullOrEmpty(service
                            .getServiceId())) {
                        isChange = true;
                        loadProblem();
                    }
                }
            } else if (requestCode == REQUEST_HOUSE_TYPE_ACTIVITY) {
                BIApartment apartment = (BIApartment) data.getSerializableExtra("room");
                if (apartment == null) {
                    return;
                }

                // A room is applied only when it differs from this screen's own apartment, or when
                // the screen has no apartment.
                if (this.apartmentId == null || !this.apartmentId.equals(apartment.getApartmentId())) {
                    modifyRoomInfo(data);
                }
            }
        }
    }

    /*****************
     * 修改所选问题的房间信息
     *
     * @param data 选中的房间
     *******************/
    private void modifyRoomInfo(final Intent data) {

        // The chosen room is read on the UI thread before the background step. That step moves the
        // first validated group to the room, after which the page reloads and is marked changed.
        new QPIAsyncTask<Void, Boolean>() {

            private ProgressDialog progressDialog;
            ArrayList<BIProblem> roomProblems;
            String apartmentIdT;
            BIApartment apartmentT;

            @Override
            protected void onPreExecute() {
                progressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                        R.string.please_wait_for_a_sec, false, false, null);
                apartmentT = (BIApartment) data.getSerializableExtra("room");
                apartmentIdT = apartmentT.getApartmentId();

            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // Reads the first group stored by the last edit-room validation; for that action
                // the map holds a single room's problems.
                String roomId = problemByRoomMap.keySet().toArray(new String[problemByRoomMap.size()])[0];
                roomProblems = problemByRoomMap.get(roomId);
                if (roomProblems != null && roomProblems.size() > 0) {
                    // A missing task, or one without a name, is filled from taskId through
                    // initWithId before the room change uses it.
                    if (task == null) {
                        task = new BITask();
                    }
                    if (PublicFunctions.isStringNullOrEmpty(task.getTaskName())) {
                        task.setTaskId(taskId);
                        task.initWithId();
                    }
                    mProblemTaskUtil.modifyRoomInfo(roomProblems, apartmentT, task);
                    return true;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                PublicFunctions.dismissDialog(progressDialog);
                ToastUtils.showToast(R.string.operate_success);
                // With auto sync on, the moved problems are broadcast with the receiver's class
                // name so they can be synced.
                if (PublicFunctions.checkIsAutoSync(mContext) && roomProblems != null && roomProblems.size() > 0) {
                    // 广播问题操作
                    Intent intent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                    // 调用Receiver className.
                    intent.putExtra("CLASS_NAME", ProblemReceiver.class.getName());
                    intent.putExtra("problems", roomProblems);
                    PublicFunctions.sendBroadcast(mContext, intent);
                }
                isChange = true;
                loadProblem();
            }

        }.execute(QPIThreadPool.HTTP_THREAD_POOL);

    }

    /*****************
     * 刷新列表
     *******************/
    private void loadProblem() {
        // Each call starts a new load on the shared thread pool, so overlapping loads can run at
        // once and the last to finish sets the list.
        new LoadProblemTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static String escapeSql(String value) {
        // Doubles single quotes for use inside SQL string literals, for example "a'b" becomes
        // "a''b"; null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void refreshData(Map<String, List<String>> filterDate) {
        // Filter choices are looked up by the same title strings the popup uses as keys; acceptors
        // and unitNames are read later without a null check.
        List<String> acceptors = filterDate.get(getString(R.string.all_acceptor));
        List<String> unitNames = filterDate.get(getString(R.string.all_maintenance_unit));
        List<String> problemCategorys = filterDate.get(getString(R.string.choose_module));
        List<String> statusNames = filterDate.get(getString(R.string.question_state));
        List<String> processLimiteds = filterDate.get(getString(R.string.process_limited));
        List<String> refuseByUnits = filterDate.get(getString(R.string.refuse_order_by_unit));
        // 房间类型
        List<String> roomTypes = problemListFilterPopup.getFilterIds(getString(R.string.room_location));
        // A category entry and status filters are handled exclusively: when categories are
        // present, the status filter is left as it was.
        if (problemCategorys != null) {// 按问题模块筛选
            problemCategory = "";
            if (problemCategorys.size() > 0) {
                for (String mProblemCategory : problemCategorys) {
                    // Each known module label adds its quoted code and unknown labels add nothing;
                    // the trailing comma is removed, so advance plus delivery gives "'1','3'".
                    if (PublicFunctions.getResourceString(mContext, R.string.inspect_advance).equals(mProblemCategory)) {
                        problemCategory += "'1',";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.inspect_internal).equals(
                            mProblemCategory)) {
                        problemCategory += "'2',";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.inspect_delivery).equals(
                            mProblemCategory)) {
                        problemCategory += "'3',";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.my_distribution_task).equals(
                            mProblemCategory)) {
                        problemCategory += "'6',";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.inspect_fix).equals(mProblemCategory)) {
                        problemCategory += "'5',";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.inspect_consulate)
                            .equals(mProblemCategory)) {
                        problemCategory += "'9',";
                    }
                }
            }
            if (problemCategory.length() > 0) {
                problemCategory = problemCategory.substring(0, problemCategory.length() - 1);
            }
        } else {// 按问题状态筛选
            problemStatus = "";
            selectproblemStatus = "";
            if (statusNames != null && statusNames.size() > 0) {// 状态
                // Builds an OR list in parentheses. For example, "wait repaired" plus "wait
                // closed" gives " AND (  biProblemStatus='2' OR  biProblemStatus='3' )" once the
                // last "OR " is cut.
                selectproblemStatus = " AND ( ";
                for (String problemStatuses : statusNames) {
                    if (PublicFunctions.getResourceString(mContext, R.string.wait_dispose).equals(problemStatuses)) {
                        problemStatus += "'1',";
                        selectproblemStatus += "(biProblemStatus='1' AND biIsGiveOut IS NOT '1') OR ";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.treating).equals(problemStatuses)) {
                        problemStatus += "'1',";
                        selectproblemStatus += "(biProblemStatus='1' AND biIsGiveOut='1') OR ";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.wait_repaired).equals(
                            problemStatuses)) {
                        problemStatus += "'2',";
                        selectproblemStatus += " biProblemStatus='2' OR ";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.wait_closed).equals(problemStatuses)) {
                        problemStatus += "'3',";
                        selectproblemStatus += " biProblemStatus='3' OR ";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.already_closed).equals(
                            problemStatuses)) {
                        problemStatus += "'4',";
                        selectproblemStatus += " biProblemStatus='4' OR ";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.wait_contact).equals(problemStatuses)) {
                        problemStatus += "'-1',";
                        selectproblemStatus += " biProblemStatus='-1' OR ";
                    } else if (PublicFunctions.getResourceString(mContext, R.string.wait_dispatch).equals(problemStatuses)) {
                        problemStatus += "'0',";
                        selectproblemStatus += " biProblemStatus='0' OR ";
                    }
                }
                selectproblemStatus = selectproblemStatus.substring(0, selectproblemStatus.length() - 3);
                selectproblemStatus = selectproblemStatus + " )";
            }
            if (problemStatus.endsWith(",")) {
                problemStatus = problemStatus.substring(0,
                        problemStatus.length() - 1);
            }
        }
        // Rebuilt on every call, so clearing the choice in the popup removes the acceptor filter.
        acceptorName = ""; // 验收人
        if (acceptors.size() > 0) {
            for (String acceptor : acceptors) {
                acceptorName += "'" + escapeSql(acceptor) + "',";
            }
        }
        if (acceptorName.length() > 0) {
            acceptorName = acceptorName.substring(0, acceptorName.length() - 1);
        }
        maintenceUnitId = ""; // 责任单位编码
        // Each unit name is resolved through the construct scope table; only the first matching
        // row's id is used, and names without a row add nothing.
        if (unitNames.size() > 0) {
            for (String unitName : unitNames) {
                String where = "biAccountabilityUnitName ='" + escapeSql(unitName) + "'";
                Cursor c = mContext.getContentResolver().query(QPIPhoneProvider.BI_CONSTRUCT_SCOPE_URI, null, where,
                        null, null);
                if (c != null) {
                    c.moveToFirst();
                    if (!c.isAfterLast()) {
                        maintenceUnitId += "'"
                                + escapeSql(c.getString(c.getColumnIndex("biAccountabilityUnitId"))) + "',";
                        c.moveToNext();
                    }
                    c.close();
                }
            }
        }
        if (maintenceUnitId.length() > 0) {
            maintenceUnitId = maintenceUnitId.substring(0, maintenceUnitId.length() - 1);
        }
        mProcessLimited = "";// 处理时限
        // Only the first chosen time limit is used, mapped to an endTime range around local now.
        // For example, "due in 1 day" means now <= endTime < now + 1 day.
        if (processLimiteds != null && processLimiteds.size() > 0) {
            String mProcessLimited = processLimiteds.get(0);
            if (getString(R.string.day_x_due, "2-3").equals(mProcessLimited)) {
                this.mProcessLimited = "endTime<datetime('now', 'localtime', '+3 day') AND "
                        + "endTime>datetime('now', 'localtime', '+1 day')";
            } else if (getString(R.string.day_x_due, "1").equals(mProcessLimited)) {
                this.mProcessLimited = "endTime<datetime('now', 'localtime', '+1 day') AND "
                        + "endTime>=datetime('now', 'localtime')";
            } else if (getString(R.string.day_x_cont_overdue, "1").equals(mProcessLimited)) {
                this.mProcessLimited = "endTime<datetime('now', 'localtime') AND "
                        + "endTime>datetime('now', 'localtime', '-1 day')";
            } else if (getString(R.string.day_x_overdue, "2-7").equals(mProcessLimited)) {
                this.mProcessLimited = "endTime<datetime('now', 'localtime', '-1 day') AND "
                        + "endTime>=datetime('now', 'localtime', '-7 day')";
            } else if (getString(R.string.day_x_overdue, "8-15").equals(mProcessLimited)) {
                this.mProcessLimited = "endTime<datetime('now', 'localtime', '-7 day') AND "
                        + "endTime>=datetime('now', 'localtime', '-15 day')";
            } else if (getString(R.string.day_x_overdue, "16-30").equals(mProcessLimited)) {
                this.mProcessLimited = "endTime<datetime('now', 'localtime', '-15 day') AND "
                        + "endTime>=datetime('now', 'localtime', '-30 day')";
            } else if (getString(R.string.day_x_over_overdue, "30").equals(mProcessLimited)) {
                this.mProcessLimited = "endTime<datetime('now', 'localtime', '-30 day')";
            }
        }
        isCJSrefuse = "";// 是否是产业管家拒单
        // Only the first choice counts: "yes" selects rows with refuseCJSFlag '1', any other
        // choice selects the rest.
        if (refuseByUnits != null && refuseByUnits.size() > 0) {
            String refuseByUnit = refuseByUnits.get(0);
            if (getString(R.string.yes).equals(refuseByUnit)) {
                isCJSrefuse = "refuseCJSFlag='1'";
            } else {
                isCJSrefuse = "refuseCJSFlag IS NOT '1'";
            }
        }
        mRoomTypeId = "";// 房间类型id
        // Room type ids come from the popup as ids rather than labels and are quoted and
        // comma-joined.
        if (roomTypes != null && roomTypes.size() > 0) {
            for (String roomTypeId : roomTypes) {
                if (mRoomTypeId.length() > 0) {
                    mRoomTypeId += ",";
                }
                mRoomTypeId += "'" + escapeSql(roomTypeId) + "'";
            }
        }
        // Every filter change reloads from the local database; the server is not contacted.
        loadProblem();
    }
}
