/*
 * Shows the rooms of one building (optionally one unit) for an inspection task, grouped into units
 * in a left list and into floors of room cells on the right, with status tabs, per-status counts
 * and an optional search box. LoadRoomTask queries the content provider off the main thread, swaps
 * its results into the shared maps in onPostExecute, then simulates a left-list click that copies
 * the chosen unit's floors into mRoomList for RoomAdapter. LoadRoomStatusTask fills the tab counts
 * and the per-room flags the adapter reads in delivery mode. Intent flags decide what a room tap
 * does: toggle a selection, return the room to the caller, or open a follow-on screen whose
 * result, via onActivityResult, triggers a reload. Problem category "3" starts the screen in
 * delivery mode, which swaps filters, labels and colours. The "copyProblem" action lets the submit
 * button copy the passed problem onto every selected room.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.BINewProblemActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.receiver.ProblemReceiver;
import com.talvifen.building.inspection.util.BIDownloadRoomTask;
import com.talvifen.building.inspection.util.attachment.DowloadListener;
import com.talvifen.building.inspection.util.attachment.DownloadFileByUUIDByPhoto;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.camera.QPIMediaActivity;
import com.talvifen.data.model.QPIAttachmentBean;
import com.talvifen.model.DataHolder;
import com.talvifen.model.QpiUser;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.pulltorefresh.PullToRefreshBase;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import torbetro.yongsheng.com.R;

/**
 * Results reach the caller through finish(), which reports RESULT_OK whenever isChange is set, so
 * every path that changes local data raises that flag before closing.
 */
public class BIChooseRoomActivity extends BaseFlingActivity {

    /**
     * Request codes matched in onActivityResult; the search copy of this screen is started with
     * the literal code 1 instead.
     */
    private static final int REQUEST_OPERATE_ROOM = 297;
    private static final int REQUEST_NEW_PROBLEM = 304;
    private static final int REQUEST_MEDIA = 305;
    private static final int REQUEST_DELIVERY_CONFIRM = 306;

    private String taskId;
    private BITask task;

    private String houseTypeId;
    /**
     * Read from the intent: isSearch marks the copy opened by onBtnSearchClicked, isChooseRoom
     * makes a room tap return that room to the caller, and isChooseRoomMulti turns room taps into
     * selection toggles backed by mApartmentSelectMap.
     */
    private boolean isSearch;
    private boolean isChooseRoom;
    private boolean isChooseRoomMulti;
    /**
     * Stops a second pull-down from starting another download while one runs; the sync listener's
     * finished callback clears it.
     */
    private boolean isRefreshing;
    /**
     * When true, finish() calls setResult(RESULT_OK) with no data. Paths that set their own result
     * with extras clear it first, because setResult(int) would replace those extras with null
     * data.
     */
    private boolean isChange;
    private String mUserId;
    private String problemCategory;
    private BIApartment mBuild;
    private BIProblem mProblem;
    /**
     * RoomAdapter keeps a reference to this exact list, so it is refilled in place with clear and
     * addAll and never reassigned; each inner list holds one floor's rooms of the unit shown.
     */
    private BaseAdapter mRoomAdapter;
    private List<List<BIApartment>> mRoomList;
    private BuildAdapter mBuildAdapter;
    private ListView mBuildListView;
    private ListView mRoomListView;
    private Context mContext;
    private Button submitButton;
    private PullToRefreshListView mPullToRefreshView;

    private SearchView searchView;
    private View allView;
    private View unCheckView;
    private View unSolveView;
    private View solvingView;
    private View solvedView;
    private LinearLayout mRoomStatusIndexView;

    /**
     * The status tab currently selected and its coloured bar in mRoomStatusIndexView;
     * mClickListener compares against mSelectedView so a tap on the active tab does nothing.
     */
    private View mSelectedView;
    private View mSelectedIndexView;

    /**
     * Key is the unit name (through getDefaultIfEmpty), a slash, then the floor name; the floor
     * checkbox and getIsAllSelected look up a whole floor here.
     */
    private Map<String, List<BIApartment>> mRoomMap = new HashMap<>();
    /**
     * Apartment id to the taskId of the row it came from; it matters when no taskId extra was
     * given and rooms come from several tasks.
     */
    private Map<String, String> mApartmentTaskMap;
    /**
     * Filled by LoadRoomStatusTask: status keys map to room counts, and in delivery mode apartment
     * ids with a checkFinishedDate map to 1, which RoomAdapter uses to colour undelivered rooms.
     */
    private Map<String, Integer> mApartmentStatusMap;
    /**
     * Apartment id to selected flag, plus "floorName" + floor name to whether that floor's
     * checkbox is ticked; it travels to and from the search copy as an intent extra.
     */
    private Map<String, Boolean> mApartmentSelectMap = new HashMap<>();

    private String mAction;

    /**
     * mBuildList holds one representative apartment per unit for the left list.
     * mLeftSelectedPosition is the row last clicked; mLeftLastSelectedPosition is the row whose
     * floors are loaded, and -1 forces the next click to reload.
     */
    private List<BIApartment> mBuildList = new ArrayList<>();
    private BIApartment mLeftSelectedBuilding;
    private int mLeftSelectedPosition = -1;
    private int mLeftLastSelectedPosition = -1;

    /**
     * Unit name to its floor lists, already in sorted floor order; the inner lists are the same
     * objects stored in mRoomMap.
     */
    private Map<String, List<List<BIApartment>>> mRoomListMap = new HashMap<>();

    /**
     * Room last tapped outside the multi and choose modes; onActivityResult and the launch helpers
     * read it after the follow-on screen returns.
     */
    private BIApartment mSelectedApartment;

    /**
     * roomStatus is a comma-separated value list placed inside "apartmentStatus IN (...)", while
     * roomDeliveryStatus is a complete SQL condition on deliverState, applied only in delivery
     * mode.
     */
    private String roomStatus;
    private String roomDeliveryStatus;
    /**
     * Set at start when problemCategory is "3" and toggled by the middle button; it selects
     * filters, tab labels, count keys and cell colours.
     */
    private boolean isDeliveryMode;
    private ProblemTaskUtil mProblemTaskUtil;

    /**
     * Reloads rooms and counts on each edit, and compares with the text saved before the change so
     * callbacks that leave the content unchanged do not trigger a reload.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        String textBeforeChanged = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String newText = s.toString();
            if (newText != null && !newText.equals(textBeforeChanged)) {
                loadRoomData();
                loadRoomStatus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            textBeforeChanged = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Each tab sets the filter field for the current mode, moves the bar highlight from the old
     * tab to its own child, and reloads only the rooms; counts are not reloaded because
     * LoadRoomStatusTask ignores the tab filters.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_all:
                    if (mSelectedView != allView) {
                        roomStatus = null;
                        roomDeliveryStatus = null;
                        mSelectedIndexView.setBackgroundResource(client.R.color.transparent);
                        mSelectedView = allView;
                        mSelectedIndexView = mRoomStatusIndexView.getChildAt(0);
                        mSelectedIndexView.setBackgroundResource(com.beizi.ad.R.color.black);
                        loadRoomData();
                    }
                    break;
                case R.id.view_uncheck:
                    if (mSelectedView != unCheckView) {
                        // Undelivered covers '0', empty and NULL alike, matching
                        // LoadRoomStatusTask, which counts every deliverState other than 1, 2 and
                        // 3 under "0".
                        if (isDeliveryMode) {
                            roomDeliveryStatus = "(deliverState='0' OR deliverState='' OR deliverState IS NULL)";
                        } else {
                            roomStatus = "0";
                        }
                        mSelectedIndexView.setBackgroundResource(client.R.color.transparent);
                        mSelectedView = unCheckView;
                        mSelectedIndexView = mRoomStatusIndexView.getChildAt(1);
                        mSelectedIndexView.setBackgroundResource(R.color.problem_uncheck_color);
                        loadRoomData();
                    }
                    break;
                case R.id.view_unsolve:
                    if (mSelectedView != unSolveView) {
                        // In delivery mode this tab takes both '2' and '3', matching the counts
                        // where '3' is added to '2'; its bar uses the solved colour, as does the
                        // circle loadRoomStatus draws for this tab.
                        if (isDeliveryMode) {
                            roomDeliveryStatus = "deliverState IN ('2','3')";
                        } else {
                            roomStatus = "1";
                        }
                        mSelectedIndexView.setBackgroundResource(client.R.color.transparent);
                        mSelectedView = unSolveView;
                        mSelectedIndexView = mRoomStatusIndexView.getChildAt(2);
                        if (isDeliveryMode) {
                            mSelectedIndexView.setBackgroundResource(R.color.problem_solved_color);
                        } else {
                            mSelectedIndexView.setBackgroundResource(R.color.problem_unsolve_color);
                        }
                        loadRoomData();
                    }
                    break;
                case R.id.view_solving:
                    if (mSelectedView != solvingView) {
                        if (isDeliveryMode) {
                            roomDeliveryStatus = "deliverState='3'";
                        } else {
                            roomStatus = "2";
                        }
                        mSelectedIndexView.setBackgroundResource(client.R.color.transparent);
                        mSelectedView = solvingView;
                        mSelectedIndexView = mRoomStatusIndexView.getChildAt(3);
                        mSelectedIndexView.setBackgroundResource(R.color.problem_solving_color);
                        loadRoomData();
                    }
                    break;
                case R.id.view_solved:
                    if (mSelectedView != solvedView) {
                        if (isDeliveryMode) {
                            roomDeliveryStatus = "deliverState='1'";
                        } else {
                           // Becomes "apartmentStatus IN (3,4)" in LoadRoomTask, so this tab lists
                           // rooms of both statuses.
                           roomStatus = "3,4";
                        }
                        mSelectedIndexView.setBackgroundResource(client.R.color.transparent);
                        mSelectedView = solvedView;
                        // In delivery mode the solving tab is hidden and initRoomStatusIndexView
                        // builds only four bars, so the last tab's bar is child 3; in normal mode
                        // there are five bars and it is child 4.
                        if (isDeliveryMode) {
                            mSelectedIndexView = mRoomStatusIndexView.getChildAt(3);
                        } else {
                            mSelectedIndexView = mRoomStatusIndexView.getChildAt(4);
                        }
                        if (isDeliveryMode) {
                            mSelectedIndexView.setBackgroundResource(R.color.problem_unsolve_color);
                        } else {
                            mSelectedIndexView.setBackgroundResource(R.color.problem_solved_color);
                        }
                        loadRoomData();
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_room);
        initViews();
    }

    /**
     * Reads the intent, wires views and listeners, and ends with the first load. The adapters and
     * the left-list click listener must exist before loadRoomData, since LoadRoomTask's
     * onPostExecute notifies both adapters and clicks mBuildListView.
     */
    private void initViews() {
        mContext = this;
        mRoomList = new ArrayList<>();
        mUserId = MySPUtilsName.getSP("userId", "");
        mProblemTaskUtil = new ProblemTaskUtil(mContext);

        mApartmentTaskMap = new HashMap<>();
        mApartmentStatusMap = new HashMap<>();

        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
            taskId = intent.getStringExtra("taskId");
            task = (BITask) intent.getSerializableExtra("task");
            problemCategory = intent
                    .getStringExtra("PROBLEM_CATEGORY");
            houseTypeId = intent.getStringExtra("houseTypeId");
            isSearch = intent.getBooleanExtra("isSearch", false);
            isChooseRoom = intent.getBooleanExtra("isChooseRoom", false);
            isChooseRoomMulti = intent.getBooleanExtra("isChooseRoomMulti", false);
            roomStatus = intent.getStringExtra("roomStatus");
            roomDeliveryStatus = intent.getStringExtra("roomDeliveryStatus");
            mBuild = (BIApartment) intent.getSerializableExtra("building");
            mProblem = (BIProblem) intent.getSerializableExtra("PROBLEM");
            // The search copy receives the selection map this way; when the extra is absent the
            // cast yields null and the next check replaces it with an empty map.
            mApartmentSelectMap = (Map<String, Boolean>) intent.getSerializableExtra("apartmentSelectMap");
        }
        if (mApartmentSelectMap == null) {
            mApartmentSelectMap = new HashMap<>();
        }

        TextView btnTitle = findViewById(R.id.tvTitle);
        // If mBuild is null or its name lookup throws, the catch falls back to the generic
        // room-list title.
        try {
            if (!PublicFunctions.isStringNullOrEmpty(mBuild.getBuildingName())) {
                btnTitle.setText(mBuild.getBuildingName());
            } else {
                btnTitle.setText(R.string.room_list);
            }
        } catch (Exception e) {
            e.printStackTrace();
            btnTitle.setText(R.string.room_list);
        }

        Button btnSearch = findViewById(R.id.btnMid);
        btnSearch.setText(R.string.search);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In category "3" the middle button switches between delivery and normal mode
                // instead of opening search; both filters are cleared because each mode uses a
                // different one.
                if ("3".equals(problemCategory)) {
                    isDeliveryMode = !isDeliveryMode;
                    roomStatus = null;
                    roomDeliveryStatus = null;
                    // Resetting the last position makes the reload's simulated click repopulate
                    // mRoomList; pointing mSelectedView at allView lets loadRoomStatus highlight
                    // bar 0 of the rebuilt bars.
                    mLeftLastSelectedPosition = -1;
                    if (mRoomStatusIndexView.getChildCount() > 0) {
                        mSelectedView = allView;
                    }
                    loadRoomData();
                    loadRoomStatus();
                } else {
                    onBtnSearchClicked(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Must happen before the loads at the end of initViews so the first query and labels
        // already use delivery mode.
        if ("3".equals(problemCategory)) {
            isDeliveryMode = true;
            btnSearch.setText(R.string.switch_mode);
        }

        LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) btnSearch.getLayoutParams();
        btnLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        btnSearch.setLayoutParams(btnLayoutParams);

        submitButton = findViewById(R.id.btnRight);
        submitButton.setText(R.string.submit);

        // INVISIBLE keeps the button's space in multi-select mode; updateRightView later switches
        // it between VISIBLE and GONE as selections change.
        if (isChooseRoomMulti) {
            submitButton.setVisibility(View.INVISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }

        allView = findViewById(R.id.view_all);
        unCheckView = findViewById(R.id.view_uncheck);
        unSolveView = findViewById(R.id.view_unsolve);
        solvingView = findViewById(R.id.view_solving);
        solvedView = findViewById(R.id.view_solved);
        mRoomStatusIndexView = findViewById(R.id.view_room_status_index);
        searchView = findViewById(R.id.view_search);

        mBuildListView = findViewById(R.id.firstList);
        mBuildListView.setVisibility(View.GONE);
        mBuildAdapter = new BuildAdapter(mContext, mBuildList);
        mBuildAdapter.setIsShowBuilding(false);
        mBuildListView.setAdapter(mBuildAdapter);
        // The position check keeps a re-tap on the loaded unit from rebuilding the floor list;
        // LoadRoomTask resets the last position to -1 when it needs the rebuild.
        mBuildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLeftSelectedPosition = position;
                BIApartment building = mBuildList.get(position);
                mLeftSelectedBuilding = building;
                if (mLeftSelectedPosition != mLeftLastSelectedPosition) {
                    mLeftLastSelectedPosition = mLeftSelectedPosition;
                    mBuildAdapter.setSelectedPosition(mLeftSelectedPosition);
                    mBuildAdapter.notifyDataSetChanged();
                    // Uses getDefaultIfEmpty exactly as LoadRoomTask does when building
                    // mRoomListMap keys, so rooms with an empty or null unit name still find their
                    // floors.
                    String unitName = PublicFunctions.getDefaultIfEmpty(building.getUnitName());
                    List<List<BIApartment>> roomList = mRoomListMap.get(unitName);
                    mRoomList.clear();
                    if (roomList != null) {
                        mRoomList.addAll(roomList);
                    }
                    mRoomAdapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        mPullToRefreshView = findViewById(R.id.secondList);
        mPullToRefreshView.setScrollLoadEnabled(false);
        mPullToRefreshView.setPullRefreshEnabled(true);
        mPullToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Only the first pull-down starts work; a pull during a running sync just
                        // ends its own refresh animation.
                        if (!isRefreshing) {
                            isChange = true;
                            isRefreshing = true;
                            // BIDownloadRoomTask receives a task id to building id map covering
                            // just this screen's building.
                            Map<String, String> apartmentMap = new HashMap<>();
                            apartmentMap.put(taskId, mBuild.getBuildingId());
                            // When the sync reports finished, rooms and counts are reloaded from
                            // the provider, and only then is the refresh animation stopped and the
                            // guard cleared.
                            AllSyncMessageReceivedListener receivedListener = new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {

                                @Override
                                public void finished() {
                                    ToastUtils.showToast(R.string.sync_complete);
                                    loadRoomData();
                                    loadRoomStatus();
                                    isRefreshing = false;
                                    mPullToRefreshView.onPullDownRefreshComplete();
                                }
                            });
                            BIDownloadRoomTask downloadProblemTask = new BIDownloadRoomTask(
                                    mContext, problemCategory, apartmentMap, receivedListener);
                            downloadProblemTask.setDownloadType(BIDownloadRoomTask.DownloadType.PROBLEM);
                            // The listener is given the task it reports on before the task is
                            // queued on the HTTP thread pool.
                            receivedListener.setSyncInterface(downloadProblemTask);
                            QPIThreadPool.HTTP_THREAD_POOL.execute(downloadProblemTask);

                            // uploadOperate is called with the category name and a fixed label
                            // straight after queuing the download, without waiting for it.
                            BISync biSync = new BISync(mContext, null);
                            biSync.uploadOperate(PublicFunctions.getProblemCategoryName(mContext, problemCategory), "下载房间和问题");
                        } else {
                            mPullToRefreshView.onPullDownRefreshComplete();
                            isRefreshing = false;
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {

                    }
                });
        mRoomListView = mPullToRefreshView.getRefreshableView();
        // A transparent divider leaves spacing to the padding that RoomAdapter puts on each floor
        // row.
        mRoomListView.setDivider(getResources().getDrawable(client.R.color.transparent));
        mRoomAdapter = new RoomAdapter(mContext, mRoomList, task);
        mRoomListView.setAdapter(mRoomAdapter);

        allView.setOnClickListener(mClickListener);
        unCheckView.setOnClickListener(mClickListener);
        unSolveView.setOnClickListener(mClickListener);
        solvingView.setOnClickListener(mClickListener);
        solvedView.setOnClickListener(mClickListener);

        searchView.getSearchEdit().addTextChangedListener(textWatcher);
        searchView.setHint(R.string.please_input_room);

        // The search copy hides the middle button, the status tabs and their bars, and shows the
        // search box; loadRoomStatus also skips counting in this copy.
        if (isSearch) {
            btnSearch.setVisibility(View.INVISIBLE);
            searchView.setVisibility(View.VISIBLE);
            findViewById(R.id.view_room_status).setVisibility(View.GONE);
            mRoomStatusIndexView.setVisibility(View.GONE);
        }
        // Any status filters passed in the intent are cleared here, so the first load lists all
        // rooms under the All tab.
        roomStatus = null;
        roomDeliveryStatus = null;
        mLeftLastSelectedPosition = -1;
        mSelectedView = allView;
        loadRoomData();
        loadRoomStatus();
    }

    /**
     * Builds one 1dp-high, equal-weight bar per visible tab with 5dp side margins: four in
     * delivery mode, five otherwise. The old bars are removed, so mSelectedIndexView must be
     * re-pointed afterwards.
     */
    private void initRoomStatusIndexView() {
        int roomStatusCount = isDeliveryMode ? 4 : 5;
        mRoomStatusIndexView.removeAllViews();
        for (int i = 0; i < roomStatusCount; i++) {
            TextView indexView = new TextView(mContext);
            indexView.setBackgroundResource(client.R.color.transparent);
            int height = PublicFunctions.dp2px(mContext, 1);
            LinearLayout.LayoutParams indexLayoutParams = new LinearLayout.LayoutParams(0, height, 1);
            int margins = PublicFunctions.dp2px(mContext, 5);
            indexLayoutParams.setMargins(margins, 0, margins, 0);
            indexView.setLayoutParams(indexLayoutParams);
            mRoomStatusIndexView.addView(indexView);
        }
    }

    @Override
    public void onBtnBackClicked(View view) {
        // Leaving the search copy in multi-select mode hands the edited selection back; isChange
        // is cleared so finish() keeps this result and its extra.
        if (isChooseRoomMulti && isSearch) {
            Intent intent = getIntent();
            intent.putExtra("apartmentSelectMap", (Serializable) mApartmentSelectMap);
            setResult(RESULT_OK, intent);
            isChange = false;
        }
        finish();
    }

    @Override
    public void onBtnRightClicked(View view) {
        // The submit button has an effect only when multi-select mode was opened with the
        // "copyProblem" action.
        if (isChooseRoomMulti) {
            if ("copyProblem".equals(mAction)) {
                copyProblem();
            }
        }
    }

    /**
     * Relaunches this screen with the same intent plus isSearch and the current selection; the
     * result arrives under request code 1.
     */
    public void onBtnSearchClicked(View v) {
        Intent intent = getIntent();
        intent.putExtra("isSearch", true);
        intent.putExtra("apartmentSelectMap", (Serializable) mApartmentSelectMap);
        startActivityForResult(intent, 1);
    }

    /**
     * containsValue also sees the "floorName" keys, but a ticked floor has all its rooms ticked,
     * so the outcome matches a check over the rooms alone.
     */
    private void updateRightView() {
        boolean isSelectTure = mApartmentSelectMap.containsValue(true);
        if (isSelectTure) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each call starts a new LoadRoomTask; its results replace the shared maps in onPostExecute.
     */
    private void loadRoomData() {
        new LoadRoomTask().execute();
    }

    /**
     * Relabels the tabs for the current mode and rebuilds the bars before counting; in delivery
     * mode the second tab shows delivered-smoothly with the solved circle and the last shows
     * refused with the unsolved circle.
     */
    private void loadRoomStatus() {
        if (isDeliveryMode) {
            TextView statusAllView = findViewById(R.id.tv_uninspect);
            statusAllView.setText(getString(R.string.delivery_status_undelivery));

            TextView statusCheckedView = findViewById(R.id.tv_wait_repair);
            statusCheckedView.setText(getString(R.string.delivery_smoothly));
            findViewById(R.id.view_logo_wait_repair).setBackgroundResource(R.drawable.problem_solved_circle_bg);

            TextView statusUnsolvedView = findViewById(R.id.tv_wait_repaired);

            TextView statusSolvedView = findViewById(R.id.tv_pass);
            statusSolvedView.setText(getString(R.string.delivery_status_refuse));
            findViewById(R.id.view_logo_pass).setBackgroundResource(R.drawable.problem_unsolve_circle_bg);

            findViewById(R.id.view_solving).setVisibility(View.GONE);
        } else {
            TextView statusAllView = findViewById(R.id.tv_uninspect);
            statusAllView.setText(getString(R.string.uninspect));

            TextView statusCheckedView = findViewById(R.id.tv_wait_repair);
            statusCheckedView.setText(getString(R.string.wait_repair));
            findViewById(R.id.view_logo_wait_repair).setBackgroundResource(R.drawable.problem_unsolve_circle_bg);

            TextView statusUnsolvedView = findViewById(R.id.tv_wait_repaired);

            TextView statusSolvedView = findViewById(R.id.tv_pass);
            statusSolvedView.setText(getString(R.string.pass));
            findViewById(R.id.view_logo_pass).setBackgroundResource(R.drawable.problem_solved_circle_bg);

            findViewById(R.id.view_solving).setVisibility(View.VISIBLE);
        }

        initRoomStatusIndexView();

        // Only the All tab gets its bar highlighted again after the rebuild; other selections keep
        // their filter but lose the highlight until tapped.
        if (mSelectedView == allView) {
            mSelectedIndexView = mRoomStatusIndexView.getChildAt(0);
            mSelectedIndexView.setBackgroundResource(com.beizi.ad.R.color.black);
        }
        if (isSearch) {
            return;
        }
        new LoadRoomStatusTask().execute();
    }

    /**
     * Request code 1 is the search copy, which either returns a picked room or an updated
     * selection map.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // In pick mode the room picked in the search copy goes straight to the caller.
                    if (isChooseRoom && data != null && data.hasExtra("room")) {
                        setResult(RESULT_OK, data);
                        isChange = false;
                        finish();
                        break;
                    }
                    // The map edited in the search copy replaces the local one, and the reload
                    // redraws cell colours and floor checkboxes from it.
                    if (data != null) {
                        mApartmentSelectMap = (Map<String, Boolean>) data.getSerializableExtra("apartmentSelectMap");
                    }
                    isChange = true;
                    loadRoomData();
                    loadRoomStatus();
                }
                break;
            case REQUEST_OPERATE_ROOM:
                if (resultCode == RESULT_OK) {
                    isChange = true;
                    loadRoomData();
                    loadRoomStatus();
                }
                break;
            case REQUEST_NEW_PROBLEM:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Marks the room as having an open problem locally and redraws the cells
                        // without querying again.
                        mSelectedApartment.setStatus("1");
                        mRoomAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case REQUEST_MEDIA:
                if (resultCode == RESULT_OK) {
                    handlePhotograph(data);
                }
                break;
            case REQUEST_DELIVERY_CONFIRM:
                if (resultCode == RESULT_OK) {
                    isChange = true;
                    loadRoomData();
                    loadRoomStatus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds RESULT_OK only when data changed here; screens that set a result with extras clear
     * isChange first so it is not overwritten.
     */
    @Override
    public void finish() {
        if (isChange) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Builds, off the main thread, the unit list, the unit/floor groups and the apartment-to-task
     * map, then publishes them to the activity's fields in onPostExecute so the UI thread never
     * sees half-built collections.
     */
    private class LoadRoomTask extends AsyncTask<Void, Void, Void> {

        private Map<String, List<BIApartment>> roomMap = new HashMap<>();
        private Map<String, List<List<BIApartment>>> roomListMap = new HashMap<>();
        private Map<String, String> apartmentTaskMap;
        private List<BIApartment> buildingList = new ArrayList<>();
        private String searchTerm;

        /**
         * Compares the pieces StringUtils.getNumbers returns, pair by pair: numerically when the
         * left piece is a number string, otherwise as strings. For example, pieces "2" and "10"
         * give 2 - 10 = -8, so the left value sorts first; a pair that throws while parsing is
         * skipped.
         */
        private Comparator<String> comparator = new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                List<String> lhsList = StringUtils.getNumbers(lhs);
                List<String> rhsList = StringUtils.getNumbers(rhs);
                int lhsSize = lhsList.size();
                int rhsSize = rhsList.size();
                int minSize = Math.min(lhsSize, rhsSize);
                int result = 0;
                for (int i = 0; i < minSize; i++) {
                    String lhsItemStr = lhsList.get(i);
                    String rhsItemStr = rhsList.get(i);
                    try {
                        if (PublicFunctions.isNumberStr(lhsItemStr)) {
                            int lhsItem = Integer.valueOf(lhsItemStr);
                            int rhsItem = Integer.valueOf(rhsItemStr);
                            result = lhsItem - rhsItem;
                        } else {
                            result = lhsItemStr.compareTo(rhsItemStr);
                        }
                        if (result != 0) {
                            return result;
                        }
                    } catch (Exception e) {
                    }
                }
                // When every compared pair is equal, the value with fewer pieces sorts first; with
                // equal counts the last pair's result is returned.
                if (lhsSize - rhsSize != 0) {
                    return lhsSize - rhsSize;
                } else {
                    return result;
                }
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The search text is read here, on the UI thread, because doInBackground runs on a
            // worker thread.
            searchTerm = searchView.getSearchText();
        }

        @Override
        protected Void doInBackground(Void... params) {
            apartmentTaskMap = new HashMap<>();
            List<String> apartmentIdList = new ArrayList<>();
            ContentResolver contentResolver = getContentResolver();
            // Every filter is appended to one SQL WHERE string on the joined task-apartment view;
            // the building filter is always present and the unit filter only when the passed
            // building carries a unit id.
            String selection = "biApartmentBuildingId='" + mBuild.getBuildingId() + "' ";
            if (!PublicFunctions.isStringNullOrEmpty(mBuild.getUnitId())) {
                selection += " AND biUnitId='" + mBuild.getUnitId() + "' ";
            }
            // Without a task id, rooms from every task of the current user with problem category
            // '3' are listed.
            if (PublicFunctions.isStringNullOrEmpty(taskId)) {
                List<String> taskIdList = new ArrayList<>();
                // the trailing ") GROUP BY (" wraps the provider's WHERE clause into a grouping
                String taskSelection = "userId='" + mUserId + "' AND biProblemCategory='3'"
                        + ") GROUP BY (taskId";
                Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_TASK_URI,
                        null, taskSelection, null, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        BITask task = new BITask();
                        task.initWithCursor(cursor);
                        taskIdList.add(task.getTaskId());
                    }
                    cursor.close();
                }
                // Returning early leaves all collections empty; onPostExecute still runs and then
                // clears the lists on screen.
                if (taskIdList.size() == 0) {
                    return null;
                }
                selection += " AND taskId IN (" + PublicFunctions.getDBFilterString(taskIdList) + ")";
            } else {
                selection += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId) + "'";
            }
            if (!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
                selection += " AND houseTypeId='" + houseTypeId + "'";
            }
            // The tab filters: the status list only in normal use, and the prebuilt deliverState
            // condition only while isDeliveryMode is set.
            if (!PublicFunctions.isStringNullOrEmpty(roomStatus)) {
                selection += " AND apartmentStatus IN (" + roomStatus + ")";
            }
            if (isDeliveryMode && !PublicFunctions.isStringNullOrEmpty(roomDeliveryStatus)) {
                selection += " AND " + roomDeliveryStatus;
            }
            if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                // Single quotes in the search text are doubled so they stay inside the SQL string
                // literal.
                selection += " AND bi_apartment.biApartmentName like '%" + searchTerm.replace("'", "''") + "%'";
            }
            // When copying a problem, the source problem's own room is left out of the list.
            if (isChooseRoomMulti && "copyProblem".equals(mAction)) {
                selection += " AND bi_apartment.biApartmentId<>'" + mProblem.getApartmentId() + "'";
            }
            List<String> roomBuildingList = new ArrayList<>();
            Cursor cursor = contentResolver
                    .query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI,
                            new String[]{"bi_taskApartmentInfo.*", "bi_apartment.*"}, selection, null,
                            "bi_apartment.biUnitName asc,CAST(bi_apartment.biApartmentName as int) asc"
                    );
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    BIApartment bituser = new BIApartment();
                    bituser.initWithCursor(cursor);
                    String roomId = bituser.getApartmentId();
                    String floor = bituser.getFloorName();
                    String building = PublicFunctions.getDefaultIfEmpty(bituser.getUnitName());
                    String taskId = cursor.getString(cursor.getColumnIndex("taskId"));
                    apartmentTaskMap.put(roomId, taskId);
                    List<BIApartment> roomListy = roomMap.get(building + "/" + floor);
                    if (roomListy == null) {
                        roomListy = new ArrayList<>();
                        roomMap.put(building + "/" + floor,
                                roomListy);
                    }
                    // The first row seen for each unit becomes that unit's entry in the left list;
                    // these go into the buildingList field, since the local list of the same name
                    // is declared only after this loop.
                    if (roomBuildingList.indexOf(building) == -1) {
                        roomBuildingList.add(building);
                        buildingList.add(bituser);
                    }
                    roomListy.add(bituser);
                    apartmentIdList.add(roomId);
                }
                cursor.close();
            }
            // From here buildingList is a local list of "unit/floor" keys that shadows the field;
            // sorting it fixes the order in which floors are added to roomListMap.
            Set<String> buildings = roomMap.keySet();
            final List<String> buildingList = new ArrayList<>();
            buildingList.addAll(buildings);
            // Keys are split on "/" and compared by unit, then by floor, using the comparator
            // above; a key with fewer than two parts compares as empty unit and floor.
            Collections.sort(buildingList, new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    String building1 = "";
                    String floor1 = "";
                    String[] temp1 = lhs.split("/");
                    if (temp1 != null && temp1.length > 1) {
                        building1 = temp1[0];
                        floor1 = temp1[1];
                    }
                    String building2 = "";
                    String floor2 = "";
                    String[] temp2 = rhs.split("/");
                    if (temp2 != null && temp2.length > 1) {
                        building2 = temp2[0];
                        floor2 = temp2[1];
                    }
                    int result = comparator.compare(building1, building2);
                    if (result == 0) {
                        result = comparator.compare(floor1, floor2);
                    }

                    return result;
                }
            });
            // Groups the sorted floor lists by unit name, taken from the first room of each list,
            // so each unit's floors end up in sorted order.
            for (String building : buildingList) {
                List<BIApartment> roomList = roomMap.get(building);
                String buildingId = "";
                if (roomList.size() > 0) {
                    buildingId = PublicFunctions.getDefaultIfEmpty(roomList.get(0).getUnitName());
                }
                List<List<BIApartment>> buildRoomList = roomListMap.get(buildingId);
                if (buildRoomList == null) {
                    buildRoomList = new ArrayList<>();
                    roomListMap.put(buildingId, buildRoomList);
                }
                buildRoomList.add(roomList);
            }
            return null;
        }

        /**
         * Copies the worker results into the activity's maps and lists, so RoomAdapter and the
         * click handlers only see complete data.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mApartmentTaskMap.clear();
            mApartmentTaskMap.putAll(apartmentTaskMap);

            mRoomMap.clear();
            mRoomMap.putAll(roomMap);

            mRoomListMap.clear();
            mRoomListMap.putAll(roomListMap);

            mBuildList.clear();
            mBuildList.addAll(buildingList);
            mBuildAdapter.notifyDataSetChanged();

            // The unit list is shown when there are several units, or one unit that has a real
            // name; a single nameless unit hides it.
            boolean isPatternRoom = buildingList.size() > 1;
            if (!isPatternRoom) {
                if (buildingList.size() == 1) {
                    isPatternRoom = !PublicFunctions.isStringNullOrEmpty(buildingList.get(0).getUnitName());
                }
            }
            if (!isPatternRoom) {
                mBuildListView.setVisibility(View.GONE);
            } else {
                mBuildListView.setVisibility(View.VISIBLE);
            }
            if (mBuildList.size() == 0) {
                mRoomList.clear();
                mRoomAdapter.notifyDataSetChanged();
            } else {
                // Resetting to -1 makes the simulated click below always refill mRoomList, even
                // when the same row is clicked again.
                mLeftLastSelectedPosition = -1;
                int position = 0;
                // After a reload, the unit the user picked is kept. Its old position is reused if
                // the unit name still matches there; otherwise the list is searched by unit name,
                // with row 0 as the fallback.
                if (mLeftSelectedPosition != -1) {
                    // The position is only trusted if the row at that index still has the same
                    // unit name; otherwise the list is searched by name.
                    String buildingId = mLeftSelectedPosition < mBuildList.size()
                            ? PublicFunctions.getDefaultIfEmpty(mBuildList.get(mLeftSelectedPosition).getUnitName()) : null;
                    String selectedUnitName = PublicFunctions.getDefaultIfEmpty(mLeftSelectedBuilding.getUnitName());
                    if (buildingId == null || !buildingId.equals(selectedUnitName)) {
                        for (int i = 0; i < mBuildList.size(); i++) {
                            String iBuildId = PublicFunctions.getDefaultIfEmpty(mBuildList.get(i).getUnitName());
                            if (iBuildId.equals(selectedUnitName)) {
                                position = i;
                                break;
                            }
                        }
                    } else {
                        position = mLeftSelectedPosition;
                    }
                }
                // Goes through the left list's click listener, which marks the row and copies the
                // unit's floors into mRoomList.
                mBuildListView.performItemClick(mBuildListView, position, position);
            }
        }
    }

    /**
     * Each row is one floor: a floor label, a checkbox in multi-select mode, and the floor's rooms
     * laid out maxColumn per line.
     */
    private class RoomAdapter extends BaseAdapter {

        private int maxColumn = 4;
        private int marginLeft = 5;
        private int itemWidth;
        private Context mContext;
        private List<List<BIApartment>> mApartments;
        private BITask task;

        public RoomAdapter(Context context, List<List<BIApartment>> apartments, BITask task) {
            this.mContext = context;
            this.mApartments = apartments;
            this.task = task;
            // Width is screen width minus 30dp, plus 5dp, divided by 5dp. If dp2px gives 45 for
            // 15dp and 15 for 5dp on a 1080px screen: (1080 - 90 + 15) / 15 = 67px per cell, with
            // weight 1 sharing any extra width.
            itemWidth = PublicFunctions.getScreenSize(BIChooseRoomActivity.this).width;
            itemWidth -= PublicFunctions.dp2px(mContext, 15) * 2;
            itemWidth += PublicFunctions.dp2px(mContext, marginLeft);
            itemWidth = itemWidth / PublicFunctions.dp2px(mContext, marginLeft);
        }

        @Override
        public int getCount() {
            return mApartments.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reset each time: the checkbox state and listener are set again and
            // the old room lines are removed before new ones are added.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.view_list_room, null);
            }
            final List<BIApartment> apartment = mApartments.get(position);
            TextView buildingView = convertView.findViewById(R.id.tv_floor_name);
            CheckBox floorCheckBox = convertView.findViewById(R.id.btn_checkbox);
            if (isChooseRoomMulti) {
                floorCheckBox.setVisibility(View.VISIBLE);
                floorCheckBox.setChecked(false);
                floorCheckBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A floor that is missing from the map or false becomes selected; a
                        // selected floor becomes unselected.
                        boolean isSelected = !(mApartmentSelectMap.get("floorName" + apartment.get(0).getFloorName()) != null && mApartmentSelectMap.get("floorName" + apartment.get(0).getFloorName()));
                        mApartmentSelectMap.put("floorName" + apartment.get(0).getFloorName(), isSelected);
                        BIApartment bituser = new BIApartment();
                        if (apartment.size() > 0) {
                            bituser = apartment.get(0);
                        }
                        String building = PublicFunctions.getDefaultIfEmpty(bituser.getUnitName());
                        // The floor's rooms come from mRoomMap by "unit/floor" and every room gets
                        // the floor's new flag, so ticking a floor selects each room on it.
                        List<BIApartment> roomList = mRoomMap.get(building + "/" + bituser.getFloorName());
                        for (int i = 0; i < roomList.size(); i++) {
                            BIApartment room = roomList.get(i);
                            mApartmentSelectMap.put(room.getApartmentId(), isSelected);
                        }
                        RoomAdapter.this.notifyDataSetChanged();
                        updateRightView();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            LinearLayout roomView = (LinearLayout) convertView
                    .findViewById(R.id.view_room);
            roomView.removeAllViews();
            if (apartment.size() > 0) {
                buildingView.setText(apartment.get(0).getFloorName());
                // Room lines are built only for floors with at least one room; an empty floor
                // keeps a cleared label area.
                initRoomView(roomView, position);
                if (isChooseRoomMulti) {
                    Boolean isSelected = mApartmentSelectMap.get("floorName" + apartment.get(0).getFloorName());
                    if (isSelected != null && isSelected) {
                        floorCheckBox.setChecked(true);
                    } else {
                        floorCheckBox.setChecked(false);
                    }
                }
            }
            return convertView;
        }

        /**
         * Adds rooms in lines of maxColumn and pads the last line with hidden cells. For example,
         * 6 rooms with maxColumn 4 gives maxPage 2 and 8 cells, where cells 6 and 7 are invisible
         * so the visible ones keep the same width as full lines.
         */
        private void initRoomView(LinearLayout roomView, int position) {
            List<BIApartment> rooms = mApartments.get(position);
            LinearLayout sroomView = null;
            int count = rooms.size();
            int maxPage = (count + maxColumn - 1) / maxColumn;
            for (int i = 0; i < maxPage * maxColumn; i++) {
                if (i % maxColumn == 0) {
                    sroomView = new LinearLayout(mContext);
                    sroomView.setOrientation(LinearLayout.HORIZONTAL);
                    // Lines after the first get a top padding to separate them from the line
                    // above.
                    if (i > 0) {
                        sroomView
                                .setPadding(0, (int) getResources().getDimension(R.dimen.homepage_padding_top), 0, 0);
                    }
                    roomView.addView(sroomView);
                }
                TextView btn = getItemView();

                // Placeholder cells copy the first room's name so they measure like real cells,
                // then stay invisible and have no click handler.
                if (i > rooms.size() - 1) {
                    btn.setText(rooms.get(0).getApartmentName());
                    btn.setVisibility(View.INVISIBLE);
                } else {
                    final BIApartment room = rooms.get(i);
                    btn.setText(room.getApartmentName());
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // In multi-select mode a tap flips the room and then recomputes the
                            // floor flag, so the floor checkbox is ticked only when every room on
                            // that floor is selected.
                            if (isChooseRoomMulti) {
                                Boolean isSelected = mApartmentSelectMap.get(room.getApartmentId());
                                if (isSelected != null && isSelected) {
                                    mApartmentSelectMap.put(room.getApartmentId(), false);
                                } else {
                                    mApartmentSelectMap.put(room.getApartmentId(), true);
                                }
                                boolean isAllSelected = getIsAllSelected(room);
                                mApartmentSelectMap.put("floorName" + room.getFloorName(), isAllSelected);
                                RoomAdapter.this.notifyDataSetChanged();
                                updateRightView();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                return;
                            }
                            // Pick mode returns the room and its task id to the caller; isChange
                            // is cleared so finish() does not replace this result.
                            if (isChooseRoom) {
                                Intent intent = new Intent();
                                intent.putExtra("taskId", mApartmentTaskMap.get(room.getApartmentId()));
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("room", room);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                isChange = false;
                                finish();
                            } else {
                                mSelectedApartment = room;
                                // Categories "3" and "1" offer a choice between the delivery
                                // procedure and accompanied inspection; other categories go
                                // straight to handleRoomClick.
                                if ("3".equals(problemCategory)
                                        || "1".equals(problemCategory)) {
                                    new ActionSheetDialog(mContext).builder().setTitle(getString(R.string.please_select_a_operate))
                                            .setCancelable(true)
                                            .addSheetItem(getString(R.string.deal_procedure), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    // In category "3" the procedure is refused when
                                                    // calculateDiffTime between the task end time and
                                                    // now, in days, is above 30; with no task or no end
                                                    // time it is allowed.
                                                    boolean isTimeOut = false;
                                                    if ("3".equals(problemCategory)) {
                                                        String currentTime = PublicFunctions.getCurrentTime();
                                                        if (task != null && !PublicFunctions.isStringNullOrEmpty(task.getEndTime())) {
                                                            if (PublicFunctions.calculateDiffTime(task.getEndTime(), currentTime, "day") > 30) {
                                                                isTimeOut = true;
                                                            }
                                                        }
                                                    }
                                                    if (isTimeOut) {
                                                        ToastUtils.showToast(R.string.delivery_can_not_deal_procedure);
                                                    } else {
                                                        Intent intent = new Intent(mContext, BIDeliveryConfirmActivity.class);
                                                        intent.putExtra("task", task);
                                                        intent.putExtra("PROBLEM_CATEGORY", "3");
                                                        intent.putExtra("APARTMENT ID", room.getApartmentId());
                                                        intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(room));
                                                        intent.putExtra("APARTMENT_KEY", "biApartmentId");
                                                        intent.putExtra("APARTMENT", room);
                                                        startActivityForResult(intent, REQUEST_DELIVERY_CONFIRM);
                                                    }
                                                }
                                            })
                                            .addSheetItem(getString(R.string.escort_inspect), ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    handleRoomClick(room);
                                                }
                                            })
                                            .show();
                                } else {
                                    handleRoomClick(room);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Cell colour depends on the mode: selection state in multi-select,
                    // deliverState in delivery mode, and apartment status otherwise.
                    String status = room.getStatus();
                    if (isChooseRoomMulti) {
                        Boolean isSelected = mApartmentSelectMap.get(room.getApartmentId());
                        if (isSelected != null && isSelected) {
                            btn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            btn.setBackgroundResource(R.drawable.problem_unsolve_circle_bg);
                        } else {
                            btn.setTextColor(getResources().getColor(
                                    R.color.task_main_title_color));
                            btn.setBackgroundResource(R.drawable.problem_uncheck_circle_bg);
                        }
                    } else if (isDeliveryMode) {
                        String deliverState = room.getDeliverState();
                        if ("1".equals(deliverState)) {
                            btn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            btn.setBackgroundResource(R.drawable.problem_unsolve_circle_bg);
                        } else if ("2".equals(deliverState)) {
                            btn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            btn.setBackgroundResource(R.drawable.problem_solved_circle_bg);
                        } else if ("3".equals(deliverState)) {
                            btn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            btn.setBackgroundResource(R.drawable.problem_solving_circle_bg);
                        } else {
                            // An undelivered room whose id LoadRoomStatusTask flagged with 1,
                            // because it has a checkFinishedDate, gets the checked background
                            // instead of the plain one.
                            if (mApartmentStatusMap.get(room.getApartmentId()) != null && mApartmentStatusMap.get(room.getApartmentId()) == 1) {
                                btn.setTextColor(getResources().getColor(R.color.task_main_title_color));
                                btn.setBackgroundResource(R.drawable.problem_delivery_checked_circle_bg);
                            } else {
                                btn.setTextColor(getResources().getColor(R.color.task_main_title_color));
                                btn.setBackgroundResource(R.drawable.problem_uncheck_circle_bg);
                            }
                        }
                    } else {
                        if ("1".equals(status)) {// 有问题未处理
                            btn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            btn.setBackgroundResource(R.drawable.problem_unsolve_circle_bg);
                        } else if ("3".equals(status)) {// 有问题已处理
                            btn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            btn.setBackgroundResource(R.drawable.problem_solved_circle_bg);
                        } else if ("2".equals(status)) {// 有问题部分处理
                            btn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            btn.setBackgroundResource(R.drawable.problem_solving_circle_bg);
                        } else if ("4".equals(status)) { // 房间关闭
                            btn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                            btn.setBackgroundResource(R.drawable.problem_closed_circle_bg);
                        } else {// 默认状态，无问题
                            btn.setTextColor(getResources().getColor(
                                    R.color.task_main_title_color));
                            btn.setBackgroundResource(R.drawable.problem_uncheck_circle_bg);
                        }
                    }
                }
                // Every cell but the first in a line gets a 5dp left margin, matching the 5dp
                // added back in the itemWidth formula.
                if (i % maxColumn != 0) {
                    LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) btn
                            .getLayoutParams();
                    margins.setMargins(
                            PublicFunctions.dp2px(mContext, marginLeft), 0, 0, 0);
                    btn.setLayoutParams(margins);
                }

                sroomView.addView(btn);
            }
        }

        /**
         * Builds one room cell with wrap-content height and weight 1; the golden background is
         * replaced by a status drawable for real rooms, while placeholders keep it but stay
         * invisible.
         */
        private TextView getItemView() {
            TextView btn = new TextView(mContext);
            int padding = PublicFunctions.dp2px(mContext, 5);
            btn.setBackgroundResource(R.color.golden);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(padding, padding, padding, padding);
            btn.setTextColor(getResources().getColor(
                    R.color.task_main_title_color));
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.homepage_common_textsize));
            btn.setLayoutParams(new LinearLayout.LayoutParams(
                    itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1));
            return btn;
        }

        /**
         * Measures a cell holding "00000" and computes columns as (5/7 of screen - 30dp + 5dp) /
         * (text width + 5dp). With a 1080px screen, 45px per 15dp, 15px per 5dp and a 120px text:
         * 771 - 90 + 15 = 696, and 696 / 135 = 5 columns.
         */
        private void computeMaxColumn() {
            int screenWidth = PublicFunctions.getScreenSize((Activity) mContext).width;
            int childWidth = screenWidth * 5 / 7;
            TextView btn = getItemView();
            btn.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            String text = "00000";
            btn.setText(text);
            btn.measure(0, 0);
            int textWidth = btn.getMeasuredWidth();
            // 得到列数
            maxColumn = childWidth;
            maxColumn -= PublicFunctions.dp2px(mContext, 15) * 2;
            maxColumn += PublicFunctions.dp2px(mContext, marginLeft);
            maxColumn = maxColumn / (textWidth + PublicFunctions.dp2px(mContext, marginLeft));
        }

        /**
         * True only when every room on the room's floor is present in the selection map as true; a
         * single missing or false entry makes it false.
         */
        private boolean getIsAllSelected(BIApartment room) {
            String building = PublicFunctions.getDefaultIfEmpty(room.getUnitName());
            List<BIApartment> rooList = mRoomMap.get(building + "/" + room.getFloorName());
            boolean isAllSelected = true;
            for (int i = 0; i < rooList.size(); i++) {
                BIApartment tempBuild = rooList.get(i);
                Boolean isSelect = mApartmentSelectMap.get(tempBuild.getApartmentId());
                if (isSelect == null || !isSelect) {
                    isAllSelected = false;
                }
            }
            return isAllSelected;
        }

    }

    /**
     * Shows a progress dialog, fetches room details through BISync when a network is available,
     * then opens BIModelFigureActivity; the screen opens even if the fetch is skipped or yields
     * nothing.
     */
    private void handleRoomClick(final BIApartment room) {
        ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private QpiUser directorUser;

            @Override
            public Object runTask() {
                if (PublicFunctions.isNetworkAvailable(mContext)) {
                    List<Object> result = new BISync(mContext, null).loadAllRoomInfo(room.getApartmentId(), task);
                    if (result != null) {
                        // Element 4 of the loadAllRoomInfo result is taken as the director user;
                        // without a network or a result it stays null and is passed on as such.
                        directorUser = (QpiUser) result.get(4);
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // The dialog is only dismissed while the activity is still alive; the next screen
                // is started either way.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }

                Intent intent = new Intent(mContext, BIModelFigureActivity.class);
                intent.putExtra("taskId",
                        mApartmentTaskMap.get(room.getApartmentId()));
                intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                intent.putExtra("APARTMENT ID", room.getApartmentId());
                intent.putExtra("APARTMENT ADDRESS",
                        PublicFunctions.getAddress(room));
                intent.putExtra("APARTMENT_KEY",
                        "biApartmentId");
                // The room extra comes from mSelectedApartment, which the tap handler set to the
                // same room before calling this.
                intent.putExtra("APARTMENT", mSelectedApartment);
                intent.putExtra("task", task);
                intent.putExtra("directorUser", directorUser);
                startActivityForResult(intent, REQUEST_OPERATE_ROOM);
            }
        }.start();
    }

    /**
     * Counts house-type image rows for the room's house type off the main thread; with at least
     * one it opens the model figure screen, otherwise it offers creating a problem or marking the
     * room as having none.
     */
    private void handlePublicRoomClick(final BIApartment room) {
        new RxJavaPreCall<Object>() {
            private boolean isModelFigureExist;
            private ProgressDialog mProgressDialog;

            @Override
            public void preTask() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
            }

            @Override
            public Object runTask() {
                isModelFigureExist = false;
                if (!PublicFunctions.isStringNullOrEmpty(room.getHouseTypeId())) {
                    String selection = "houseTypeId='" + room.getHouseTypeId() + "'";
                    Cursor cursor = getContentResolver().query(
                            QPIPhoneProvider.BI_HOUSE_TYPE_IMAGE_URI, null,
                            selection, null, null);
                    if (cursor != null) {
                        isModelFigureExist = cursor.getCount() > 0;
                        cursor.close();
                    }
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                mProgressDialog.dismiss();
                if (isModelFigureExist) {
                    Intent intent = new Intent(mContext,
                            BIModelFigureActivity.class);
                    intent.putExtra("taskId",
                            mApartmentTaskMap.get(room.getApartmentId()));
                    intent.putExtra("PROBLEM_CATEGORY", problemCategory);
                    intent.putExtra("APARTMENT ID", room.getApartmentId());
                    intent.putExtra("APARTMENT ADDRESS",
                            PublicFunctions.getAddress(room));
                    intent.putExtra("APARTMENT_KEY",
                            "biApartmentId");
                    intent.putExtra("APARTMENT", mSelectedApartment);
                    startActivityForResult(intent, REQUEST_OPERATE_ROOM);
                } else {
                    String modalChecks[] = new String[]{getString(R.string.problem_create), getString(R.string.check_no_problem)};
                    DialogUtil.showListDialog(mContext, getString(R.string.please_select_a_operate), modalChecks, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // Reuses this screen's own intent object with its extras and swaps
                                // its target class; the picked media returns under REQUEST_MEDIA.
                                Intent intent = getIntent();
                                intent.setClass(mContext, QPIMediaActivity.class);
                                startActivityForResult(intent, REQUEST_MEDIA);
                            } else if (which == 1) {
                                // Only a room with status "0" can be marked as passed; status "3"
                                // is already finished, and any other status has open problems.
                                if ("0".equals(room.getStatus())) {
                                    updateRoomStatus(room);
                                } else if ("3".equals(room.getStatus())) {
                                    ToastUtils.showToast(R.string.check_already_finished);
                                } else {
                                    ToastUtils.showToast(R.string.check_failure_for_problem);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
                }
            }

        }.start();
    }

    /**
     * Marks the room as passed for this task through ProblemTaskUtil, reusing the delivery id
     * already stored for this user, task and room when one exists.
     */
    private void updateRoomStatus(final BIApartment room) {
        new RxJavaPreCall<Object>() {

            private String deliveryId;
            private ProgressDialog mProgressDialog;

            @Override
            public void preTask() {
                mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, mProgressDialog);
            }

            @Override
            public Object runTask() {
                BITaskApartmentInfo roomInfo = new BITaskApartmentInfo();
                roomInfo.setTaskId(taskId);
                roomInfo.setApartmentId(room.getApartmentId());

                String selection = "userId='" + mUserId + "'"
                        + " AND taskId="
                        + "'" + PublicFunctions.getDefaultIfEmpty(taskId) + "'" + " AND "
                        + "biApartmentId="
                        + "'" + room.getApartmentId() + "'";
                Cursor roomInfoCursor = getContentResolver()
                        .query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection, null, null);
                if (roomInfoCursor != null) {
                    if (roomInfoCursor.moveToFirst()) {
                        deliveryId = roomInfoCursor.getString(roomInfoCursor
                                .getColumnIndex("deliveryId"));
                    }
                    roomInfoCursor.close();
                }
                // When no delivery id is stored, a new UUID is used so the record still gets an
                // id.
                if (PublicFunctions.isStringNullOrEmpty(deliveryId)) {
                    deliveryId = PublicFunctions.getUUID();
                }
                roomInfo.setDeliveryId(deliveryId);

                mProblemTaskUtil.setRoomStatusWithPass(roomInfo);
                return null;
            }

            @Override
            public void finishTask(Object result) {
                mProgressDialog.dismiss();
                ToastUtils.showToast(R.string.operate_success);
                // The local copy gets status "3" and the cells redraw without reloading from the
                // provider.
                mSelectedApartment.setStatus("3");
                mRoomAdapter.notifyDataSetChanged();
            }

        }.start();
    }

    /**
     * Reads the captured media paths off the main thread and, only when at least one exists, opens
     * the new-problem screen with them for the last tapped room.
     */
    private void handlePhotograph(final Intent data) {
        new RxJavaCall<Boolean>() {

            private ArrayList<String> attachments = new ArrayList<>();

            @Override
            public Boolean runTask() {
                attachments = PublicFunctions.getMediaPathsFromIntent(data);
                if (attachments != null && attachments.size() > 0) {
                    return true;
                }
                return false;
            }

            @Override
            public void finishTask(Boolean result) {
                if (result) {
                    // Reuses this screen's intent so its existing extras go along; the location
                    // and image fields are sent empty because the problem starts from a photo, not
                    // a plan.
                    Intent intent = getIntent();
                    intent.setClass(mContext, BINewProblemActivity.class);
                    intent.putExtra("ISCREATE_PROBLEM", true);
                    intent.putExtra("taskId",
                            mApartmentTaskMap.get(mSelectedApartment
                                    .getApartmentId()));
                    intent.putExtra("APARTMENT ID",
                            mSelectedApartment.getApartmentId());
                    intent.putExtra("APARTMENT ADDRESS",
                            PublicFunctions.getAddress(mSelectedApartment));
                    intent.putExtra("PROBLEM_CATEGORY",
                            problemCategory);
                    intent.putExtra("locationX", "");
                    intent.putExtra("locationY", "");
                    intent.putExtra("houseTypeId",
                            mSelectedApartment.getHouseTypeId());
                    intent.putExtra("houseTypeImageId", "");
                    intent.putExtra("isFromCamera", true);
                    intent.putExtra("TEMP_TASK_ATTACHMENT_EXTRA_NAME", attachments);
                    intent.putExtra("APARTMENT", mSelectedApartment);
                    intent.putExtra("PROBLEM ID", "");
                    startActivityForResult(intent, REQUEST_NEW_PROBLEM);
                }
            }
        }.start();

    }

    /**
     * On a worker thread, gathers the source problem's attachments, then saves a copy of the
     * problem for each selected room in the unit shown; when done it closes the screen and may
     * broadcast the copies for upload.
     */
    private void copyProblem() {
        ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, false, false, null);
        new RxJavaCall<Boolean>() {

            private List<QPIAttachmentBean> attachmentBeans = new ArrayList<>();
            private List<BIProblem> problems = new ArrayList<>();

            @Override
            public Boolean runTask() {
                if (mProblem != null) {
                    String problemId = "";
                    // Rows are sorted by submit time descending, so the first row gives the most
                    // recent detail id of the source problem.
                    String whereClause = "biProblemId='" + mProblem.getProblemId() + "'";
                    Cursor problemCursor = getContentResolver().query(
                            QPIPhoneProvider.BI_DETAIL_URI, null, whereClause,
                            null, "biDetailSubmitTime DESC");
                    if (problemCursor != null) {
                        if (problemCursor.moveToFirst()) {
                            problemId = problemCursor.getString(problemCursor
                                    .getColumnIndex("biDetailId"));
                        }
                        problemCursor.close();
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(problemId)) {
                        // 获取问题附件
                        String attachmentSelection = "biDetailId='" + problemId + "'" + " AND "
                                + "attachmentUserId='"
                                + mUserId + "'";
                        Cursor attachmentCursor = getContentResolver().query(
                                QPIPhoneProvider.BI_ATTACHMENT_URI, null,
                                attachmentSelection, null, null);
                        if (attachmentCursor != null) {
                            attachmentCursor.moveToPosition(-1);
                            while (attachmentCursor.moveToNext()) {
                                QPIAttachmentBean qpiAttachmentBean = new QPIAttachmentBean();
                                qpiAttachmentBean
                                        .initWithCursor(attachmentCursor);
                                String localPath = qpiAttachmentBean
                                        .getLocalPath();
                                // An attachment without a local file is downloaded before copying,
                                // so each copy gets a file on disk; the path returned is stored on
                                // the bean.
                                if (PublicFunctions.isStringNullOrEmpty(localPath) || !new File(localPath).exists()) {
                                    DataHolder mediaFileHolder = new DataHolder();
                                    mediaFileHolder.type = qpiAttachmentBean
                                            .get_id();
                                    mediaFileHolder.fileId = qpiAttachmentBean
                                            .getFileId();
                                    mediaFileHolder.pathType = 277;
                                    int attachmentType = StringUtils
                                            .parseInt(qpiAttachmentBean
                                                    .getType());
                                    if (attachmentType == 1) {
                                        mediaFileHolder.type = 272;
                                    } else if (attachmentType == 2) {
                                        mediaFileHolder.type = 273;
                                    } else if (attachmentType == 3 || attachmentType == 4) {
                                        mediaFileHolder.type = 274;
                                    }
                                    DowloadListener downloadListener = new DowloadListener() {

                                        @Override
                                        public void onDownloadComplete() {
                                        }
                                    };
                                    // doInBackground and onPostExecute are called directly, which
                                    // runs the download synchronously on this worker thread and
                                    // waits for the path.
                                    DownloadFileByUUIDByPhoto task = new DownloadFileByUUIDByPhoto(
                                            mContext);
                                    task.setListener(downloadListener);
                                    task.setMediaFileHolder(mediaFileHolder);
                                    task.setIsLoadingInBackgound(true);
                                    String path = task
                                            .doInBackground(mediaFileHolder.fileId);
                                    task.onPostExecute(path);
                                    qpiAttachmentBean.setLocalPath(path);
                                }
                                attachmentBeans.add(qpiAttachmentBean);
                            }
                            attachmentCursor.close();
                        }
                    }
                    // Floor keys are skipped by their "floorName" prefix, so only apartment ids
                    // that are marked true get a copy.
                    for (String apartmentId : mApartmentSelectMap.keySet()) {
                        if (apartmentId != null && !apartmentId.contains("floorName")) {
                            Boolean isSelected = mApartmentSelectMap.get(apartmentId);
                            if (isSelected != null && isSelected) {
                                BIApartment selectApartment = new BIApartment();
                                selectApartment.setApartmentId(apartmentId);
                                selectApartment.initWithId();
                                // A selected room is copied only if it is in mRoomList, which
                                // holds the floors of the unit shown; matching uses indexOf and so
                                // depends on BIApartment's equals.
                                for (List<BIApartment> apartments : mRoomList) {
                                    if (apartments.indexOf(selectApartment) > -1) {
                                        copyNewProblem(selectApartment);
                                        BIProblem problem = new BIProblem();
                                        problem.setProblemId(mProblem.getProblemId());
                                        problems.add(problem);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // The result is true whenever the work finishes, so the screen closes and the
                // success message shows.
                return true;
            }

            @Override
            public void finishTask(Boolean result) {
                if (!isFinishing()) {
                    mProgressDialog.dismiss();
                }
                if (result) {
                    ToastUtils.showToast(R.string.submit_successfully);
                    finish();
                } else {
                    ToastUtils.showToast(R.string.submit_fail);
                }

                // The sync broadcast is sent only when auto-sync is enabled and the screen was not
                // opened with the web action.
                if (!"torbetro.yongsheng.com.ACTION_FROM_WEB".equals(mAction) &&
                        PublicFunctions.checkIsAutoSync(mContext)) {
                    Intent startServiceIntent = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_OPERATE");
                    startServiceIntent.putExtra("CLASS_NAME",
                            ProblemReceiver.class.getName());
                    startServiceIntent
                            .putExtra("problems", (Serializable) problems);
                    PublicFunctions.sendBroadcast(mContext, startServiceIntent);
                }
            }

            // Rewrites the shared mProblem in place for each target room and saves it; fresh file
            // ids are given to the attachment beans on each save, so every copy stores its
            // attachments under new ids.
            private void copyNewProblem(BIApartment apartment) {
                mProblem.setProblemId(null);
                mProblem.setStatus("1");
                mProblem.setGiveOut("");
                mProblem.setApartmentId(apartment.getApartmentId());
                mProblem.setApartmentName(apartment.getApartmentName());
                mProblem.setBuildingId(apartment.getBuildingId());
                mProblem.setBuildingName(apartment.getBuildingName());
                mProblem.setContactAddress("");
                mProblem.setHouseLocation(PublicFunctions
                        .getAddress(apartment));
                String time = PublicFunctions.getCurrentTime();
                mProblem.setSubmitTime(time);
                mProblem.setIsSync("0");
                for (QPIAttachmentBean attachmentBean : attachmentBeans) {
                    attachmentBean.setFileId(PublicFunctions.getUUID());
                }
                mProblem.saveProblemWithBean(attachmentBeans);
            }
        }.start();

    }

    /**
     * Counts rooms per status for the tab labels over the same base filters as LoadRoomTask but
     * without the tab filters, so counts stay the same whichever tab is selected.
     */
    private class LoadRoomStatusTask extends AsyncTask<Void, Void, Void> {

        private Map<String, Integer> apartmentStatusMap;
        private String searchTerm;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchTerm = searchView.getSearchText();
        }

        @Override
        protected Void doInBackground(Void... params) {
            apartmentStatusMap = new HashMap<>();
            ContentResolver contentResolver = getContentResolver();
            String selection = "biApartmentBuildingId='" + mBuild.getBuildingId() + "' ";
            if (!PublicFunctions.isStringNullOrEmpty(mBuild.getUnitId())) {
                selection += " AND biUnitId='" + mBuild.getUnitId() + "' ";
            }
            // Task scoping matches LoadRoomTask: all of the user's category-'3' tasks when no
            // taskId was given, otherwise the one task.
            if (PublicFunctions.isStringNullOrEmpty(taskId)) {
                List<String> taskIdList = new ArrayList<>();
                // the trailing ") GROUP BY (" wraps the provider's WHERE clause into a grouping
                String taskSelection = "userId='" + mUserId + "' AND biProblemCategory='3'"
                        + ") GROUP BY (taskId";
                Cursor cursor = contentResolver.query(QPIPhoneProvider.BI_TASK_URI,
                        null, taskSelection, null, null);
                if (cursor != null) {
                    cursor.moveToPosition(-1);
                    while (cursor.moveToNext()) {
                        BITask task = new BITask();
                        task.initWithCursor(cursor);
                        taskIdList.add(task.getTaskId());
                    }
                    cursor.close();
                }
                if (taskIdList.size() == 0) {
                    return null;
                }
                selection += " AND taskId IN (" + PublicFunctions.getDBFilterString(taskIdList) + ")";
            } else {
                selection += " AND taskId='" + PublicFunctions.getDefaultIfEmpty(taskId) + "'";
            }
            if (!PublicFunctions.isStringNullOrEmpty(houseTypeId)) {
                selection += " AND houseTypeId='" + houseTypeId + "'";
            }
            if (!PublicFunctions.isStringNullOrEmpty(searchTerm)) {
                selection += " AND bi_apartment.biApartmentName like '%" + searchTerm.replace("'", "''") + "%'";
            }
            // Unlike LoadRoomTask, the source room is excluded whenever the action is
            // "copyProblem", whether or not multi-select is on.
            if ("copyProblem".equals(mAction)) {
                selection += " AND bi_apartment.biApartmentId<>'" + mProblem.getApartmentId() + "'";
            }
            Cursor cursor = contentResolver
                    .query(QPIPhoneProvider.BI_APARTMENT_IN_TASK_INFO_URI,
                            new String[]{"bi_taskApartmentInfo.*", "bi_apartment.*"}, selection, null,
                            "CAST(bi_apartment.biApartmentName as int) asc"
                    );
            // Delivery mode example: rows with deliverState null, "1", "3" and "2" give "0"=1,
            // "1"=1, "2"=2 and "all"=4. In normal mode an empty or "0" status counts under "0",
            // and any other value under its own key.
            if (cursor != null) {
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String apartmentStatus = cursor.getString(cursor.getColumnIndex("apartmentStatus"));
                    String deliverState = cursor.getString(cursor.getColumnIndex("deliverState"));
                    if (isDeliveryMode) {
                        String state = deliverState;
                        if (!"2".equals(deliverState) && !"3".equals(deliverState) && !"1".equals(deliverState)) {
                            state = "0";
                        }
                        // state "3" is counted together with "2"
                        if ("3".equals(state)) {
                            state = "2";
                        }
                        int temp = getCount(state);
                        apartmentStatusMap.put(state, temp + 1);
                        // Apartment ids share this map with the status keys; the value 1 marks a
                        // room with a finished check for RoomAdapter's delivery colouring.
                        String checkFinishedDate = cursor.getString(cursor.getColumnIndex("checkFinishedDate"));
                        if (!PublicFunctions.isStringNullOrEmpty(checkFinishedDate)) {
                            String apartmentId = cursor.getString(cursor.getColumnIndex("biApartmentId"));
                            apartmentStatusMap.put(apartmentId, 1);
                        }
                    } else {
                        if (PublicFunctions.isStringNullOrEmpty(apartmentStatus)
                                || "0".equals(apartmentStatus)) {
                            apartmentStatus = "0";
                        }
                        int temp = getCount(apartmentStatus);
                        apartmentStatusMap.put(apartmentStatus, temp + 1);
                    }
                }
                // The All count is the number of rows in the cursor, taken after the loop and
                // before closing it.
                apartmentStatusMap.put("all", cursor.getCount());
                cursor.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Publishes the counts on the UI thread, then writes each label as its title, a
            // newline and its count, using the keys for the current mode.
            mApartmentStatusMap.clear();
            mApartmentStatusMap.putAll(apartmentStatusMap);
            int count = getCount("all");
            TextView allView = findViewById(R.id.tv_all);
            allView.setText(getString(R.string.all) + "\n" + count);
            setTextStyle(allView);

            TextView statusAllView = findViewById(R.id.tv_uninspect);
            if (isDeliveryMode) {
                count = getCount("0");
                statusAllView.setText(getString(R.string.delivery_status_undelivery) + "\n" + count);
            } else {
                count = getCount("0");
                statusAllView.setText(getString(R.string.uninspect) + "\n" + count);
            }
            setTextStyle(statusAllView);

            TextView statusCheckedView = findViewById(R.id.tv_wait_repair);
            if (isDeliveryMode) {
                count = getCount("2");
                statusCheckedView.setText(getString(R.string.delivery_smoothly) + "\n" + count);
            } else {
                count = getCount("1");
                statusCheckedView.setText(getString(R.string.wait_repair) + "\n" + count);
            }
            setTextStyle(statusCheckedView);

            // The solving label is counted only in normal mode; in delivery mode its tab is hidden
            // by loadRoomStatus.
            TextView statusSolvingView = findViewById(R.id.tv_wait_repaired);
            if (!isDeliveryMode) {
                count = getCount("2");
                statusSolvingView.setText(getString(R.string.wait_repaired) + "\n" + count);
            }
            setTextStyle(statusSolvingView);

            TextView statusSolvedView = findViewById(R.id.tv_pass);
            if (isDeliveryMode) {
                count = getCount("1");
                statusSolvedView.setText(getString(R.string.delivery_status_refuse) + "\n" + count);
            } else {
                count = getCount("3");
                statusSolvedView.setText(getString(R.string.pass) + "\n" + count);
            }
            setTextStyle(statusSolvedView);
        }

        /**
         * Reads this task's own map, not the activity field, and returns 0 for a missing key,
         * which is also what every label shows after an early return.
         */
        private int getCount(String status) {
            int count = 0;
            Integer statusCounte = apartmentStatusMap.get(status);
            if (statusCounte != null) {
                count = statusCounte;
            }
            return count;
        }

        /**
         * Shrinks only the part after the first newline. For "All\n12", indexOf gives 3, so the
         * span covers "12" from index 4; without a newline, start becomes 0 and the whole text is
         * shrunk.
         */
        private void setTextStyle(TextView tv) {
            String text = tv.getText().toString();
            int textSize = (int) getResources().getDimension(R.dimen.homepage_small_textsize);
            Spannable span = new SpannableString(text);
            int start = text.indexOf("\n") + 1;
            span.setSpan(new AbsoluteSizeSpan(textSize), start, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(span);
        }

    }

}
