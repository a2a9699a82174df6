/*
 * Shows a project's vacant rooms in two panes: buildings on the left, and on the right the floors
 * of the chosen building as rows of room cells, filtered by one of three state tabs. Tapping a tab
 * stores its state code, colours its indicator bar and posts projectId, quesRangeId and
 * vacantState to the backend. The JSON becomes a building list plus, for each building, floors
 * sorted by the numbers in their names, each holding rooms sorted by unit and then by room. On
 * success the first building is selected through onItemClick, which copies its floors into
 * mRoomList, the list RoomAdapter draws. Tapping a room loads its stored info, may write a
 * task-apartment row through the content provider, then opens BIModelFigureActivity.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BIProblem;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 空置房管理列表
 */
public class BIVacantRoomManageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView mBuildListView;
    private ListView mRoomListView;
    private BuildAdapter mBuildAdapter;
    private BaseAdapter mRoomAdapter;
    private ViewGroup mRoomStatusView;
    private LinearLayout mRoomStatusIndexView;

    /**
     * mLeftSelectedPosition is the building last tapped or auto-selected.
     * mLeftLastSelectedPosition lets onItemClick skip a repeat tap on the same building; each tab
     * change resets it to -1, so that reselecting index 0 after a reload still refreshes the right
     * pane.
     */
    private int mLeftSelectedPosition = -1;
    private int mLeftLastSelectedPosition = -1;

    /**
     * mBuildList and mBuildingRoomList are parallel lists: index i in the first is a building, and
     * index i in the second holds its floors, each a list of rooms. The parser adds to both lists
     * once per building, so their sizes match.
     */
    private List<BIApartment> mBuildList = new ArrayList<BIApartment>();
    /**
     * RoomAdapter keeps this exact list object, so it is always cleared and refilled, never
     * replaced.
     */
    private List<List<BIApartment>> mRoomList = new ArrayList<List<BIApartment>>();
    private List<List<List<BIApartment>>> mBuildingRoomList = new ArrayList<List<List<BIApartment>>>();

    private String mProjectId;
    private String mQuesRangeId;
    /**
     * One of "3", "2" or "1", matching view_can_delivery, view_cannot_delivery and view_not_sale,
     * or null until a load for the selected tab succeeds, so that tapping the tab reloads it.
     * It is sent as vacantState and also picks the colours used for the room cells.
     */
    private String mCurrentState;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacant_room);
        initView();
    }

    private void initView() {
        mContext = this;

        // The stored user id, or "" if none is saved, is written into and matched against
        // apartment info rows when a room is opened.
        mUserId = MySPUtilsName.getSP("userId", "");
        Intent intent = getIntent();
        // Without an intent the project and range ids stay null and are posted as null request
        // parameters.
        if (intent != null) {
            mProjectId = intent.getStringExtra("projectId");
            mQuesRangeId = intent.getStringExtra("quesRangeId");
        }

        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.vacant_room_manage);
        mRoomStatusView = findViewById(R.id.view_room_status);
        mRoomStatusIndexView = findViewById(R.id.view_room_status_index);
        mBuildListView = findViewById(R.id.firstList);
        mRoomListView = findViewById(R.id.secondList);
        mBuildAdapter = new BuildAdapter(mContext, mBuildList);
        mBuildAdapter.setIsSpliceCell(false);
        mBuildListView.setAdapter(mBuildAdapter);
        mBuildListView.setOnItemClickListener(this);
        mRoomAdapter = new RoomAdapter(mContext, mRoomList);
        mRoomListView.setAdapter(mRoomAdapter);

        findViewById(R.id.view_can_delivery).setOnClickListener(mClickListener);
        findViewById(R.id.view_cannot_delivery).setOnClickListener(mClickListener);
        findViewById(R.id.view_not_sale).setOnClickListener(mClickListener);

        // The indicator bars must exist before the first click, because setSelected only walks the
        // bars already added.
        initRoomStatusIndexView();
        // mCurrentState is still null here, so the "3" tab's test passes and this click starts the
        // first load.
        findViewById(R.id.view_can_delivery).performClick();
    }

    private void initRoomStatusIndexView() {
        TextView statusView;
        // Adds one bar for each child of the status row that is a ViewGroup; other children get
        // none, so the bars line up with those children in order. Each bar is 1dp high, has weight
        // 1 and 5dp side margins, so all bars share the row width equally.
        for (int i = 0; i < mRoomStatusView.getChildCount(); i++) {
            View child = mRoomStatusView.getChildAt(i);
            if (child instanceof ViewGroup) {
                statusView = new TextView(mContext);
                statusView.setBackgroundResource(client.R.color.transparent);
                int height = PublicFunctions.dp2px(mContext, 1F);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        height, 1F);
                int margin = PublicFunctions.dp2px(mContext, 5F);
                lp.setMargins(margin, 0, margin, 0);
                statusView.setLayoutParams(lp);
                mRoomStatusIndexView.addView(statusView);
            }
        }
    }

    /**
     * Bar 0 is coloured only for state "3" and bar 1 only for "2"; every later bar uses state "1".
     * For state "2" with three bars, bars 0 and 2 turn transparent and bar 1 takes the solving
     * colour. A null state clears all of them.
     */
    private void setSelected(String state) {
        View view;
        for (int i = 0; i < mRoomStatusIndexView.getChildCount(); i++) {
            view = mRoomStatusIndexView.getChildAt(i);
            if (i == 0) {
                if ("3".equals(state)) {
                    view.setBackgroundResource(R.color.problem_unsolve_color);
                } else {
                    view.setBackgroundResource(client.R.color.transparent);
                }
            } else if (i == 1) {
                if ("2".equals(state)) {
                    view.setBackgroundResource(R.color.problem_solving_color);
                } else {
                    view.setBackgroundResource(client.R.color.transparent);
                }
            } else {
                if ("1".equals(state)) {
                    view.setBackgroundResource(R.color.problem_uncheck_color);
                } else {
                    view.setBackgroundResource(client.R.color.transparent);
                }
            }
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tab reloads only when its code differs from mCurrentState, so tapping the active
            // tab does no request. Resetting the last building position makes the reload's
            // onItemClick(0) refresh the room pane.
            switch (v.getId()) {
                case R.id.view_can_delivery:
                    if (!"3".equals(mCurrentState)) {
                        mCurrentState = "3";
                        setSelected(mCurrentState);
                        mLeftLastSelectedPosition = -1;
                        loadVacantRoom();
                    }
                    break;
                case R.id.view_cannot_delivery:
                    if (!"2".equals(mCurrentState)) {
                        mCurrentState = "2";
                        setSelected(mCurrentState);
                        mLeftLastSelectedPosition = -1;
                        loadVacantRoom();
                    }
                    break;
                case R.id.view_not_sale:
                    if (!"1".equals(mCurrentState)) {
                        mCurrentState = "1";
                        setSelected(mCurrentState);
                        mLeftLastSelectedPosition = -1;
                        loadVacantRoom();
                    }
                    break;
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the building list is handled. A repeat tap on the selected building changes
        // nothing, which keeps the right pane from being rebuilt.
        if (parent == mBuildListView) {
            mLeftSelectedPosition = position;
            if (position != mLeftLastSelectedPosition) {
                mLeftLastSelectedPosition = position;
                mBuildAdapter.setSelectedPosition(position);
                mBuildAdapter.notifyDataSetChanged();
                // The index is valid for mBuildingRoomList because the two lists are filled in
                // step.
                List<List<BIApartment>> roomList = mBuildingRoomList.get(position);
                mRoomList.clear();
                mRoomList.addAll(roomList);
                mRoomAdapter.notifyDataSetChanged();
            }
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private void loadVacantRoom() {
        // The dialog is dismissed in finishTask. runTask does the request and parsing into local
        // lists, and finishTask alone touches the activity's lists and adapters.
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            private BaseHttpResult httpResult = new BaseHttpResult();
            // Captures the tab that started this call, so that finishTask can tell whether the
            // user has switched tabs since then.
            private final String requestState = mCurrentState;
            private List<BIApartment> buildingList = new ArrayList<BIApartment>();
            private List<List<List<BIApartment>>> buildingRoomList = new ArrayList<List<List<BIApartment>>>();
            // Maps a floor name to its rooms. It is shared by all buildings in one response, but
            // each building's floors are read back right after they are put. If one building lists
            // the same houseFloor twice, the later list replaces the earlier one and floorList
            // gets that later list twice.
            private Map<String, List<BIApartment>> roomMap = new HashMap<String, List<BIApartment>>();
            // Orders names by the digit groups StringUtils.getNumbers extracts, compared pair by
            // pair as integers, so ordering is numeric, not by text. If the groups are ["12"] and
            // ["3"], 12 - 3 = 9 puts the first after the second. If they are ["2"] and ["2","1"],
            // the first pair ties and the shorter list sorts first. Names with no groups compare
            // equal.
            private Comparator<String> comparator = new Comparator<String>() {

                @Override
                public int compare(String lhs, String rhs) {
                    List<String> llhs = StringUtils.getNumbers(lhs);
                    List<String> lrhs = StringUtils.getNumbers(rhs);
                    String ss1, ss2;
                    int len = Math.min(llhs.size(), lrhs.size());
                    int tmp = 0;
                    for (int i = 0; i < len; i++) {
                        ss1 = llhs.get(i);
                        ss2 = lrhs.get(i);
                        try {
                            int value1 = Integer.valueOf(ss1);
                            int value2 = Integer.valueOf(ss2);
                            // Subtracting the parsed values gives the sign of the order directly.
                            // When the loop ends without returning, tmp is 0.
                            tmp = value1 - value2;
                            if (tmp != 0) {
                                return tmp;
                            }
                        } catch (Exception e) {
                            // segments that are not valid integers are skipped
                        }
                    }
                    // All shared groups matched, so the name with fewer number groups comes first.
                    if (llhs.size() - lrhs.size() != 0) {
                        return llhs.size() - lrhs.size();
                    }
                    return tmp;
                }
            };

            @Override
            public Object runTask() {
                try {
                    // The endpoint URL comes from ProblemTaskUtil, which is given a problem with
                    // category "11" and the base path.
                    BIProblem problem = new BIProblem();
                    problem.setProblemCategory("11");
                    String httpUrl = new ProblemTaskUtil(mContext).getProblemUrl(problem,
                            "https://backend.example/mkf/rest/houseInfo/getVacantRoomListByProjectId");
                    Map<String, String> mRequestParams = new HashMap<String, String>();
                    mRequestParams.put("projectId", mProjectId);
                    mRequestParams.put("quesRangeId", mQuesRangeId);
                    mRequestParams.put("vacantState", mCurrentState);
                    String result = new ParseTool().getUrlDataOfPost(httpUrl, mRequestParams);
                    // An empty response skips parsing entirely. httpResult then keeps the values
                    // it was created with, and finishTask decides the outcome from those.
                    if (!PublicFunctions.isStringNullOrEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        // The result code and message come from initWithJson on the same text.
                        // This runs before the data loop, so a JSONException inside the loop can
                        // leave a "200" code with only the buildings parsed so far.
                        httpResult.initWithJson(result);
                        JSONArray data = json.optJSONArray("data");
                        if (data != null) {
                            JSONObject object;
                            BIApartment apartment;
                            for (int i = 0; i < data.length(); i++) {
                                object = data.getJSONObject(i);
                                apartment = new BIApartment();
                                // Each data entry is one building. Its floor list is added even
                                // when "floors" is absent, so that the building still has an empty
                                // entry at the same index.
                                apartment.setBuildingId(object.optString("buildingId"));
                                apartment.setBuildingName(object.optString("houseBuilding"));
                                buildingList.add(apartment);
                                // Floor names are collected in response order and sorted after all
                                // floors of this building are read.
                                List<String> tmpFloorList = new ArrayList<String>();
                                List<List<BIApartment>> floorList = new ArrayList<List<BIApartment>>();
                                buildingRoomList.add(floorList);
                                JSONArray roomData = object.optJSONArray("floors");
                                if (roomData != null) {
                                    JSONArray rooms;
                                    JSONObject roomObj;
                                    BIApartment room;
                                    String key;
                                    List<BIApartment> value;
                                    for (int j = 0; j < roomData.length(); j++) {
                                        roomObj = roomData.getJSONObject(j);
                                        key = roomObj.optString("houseFloor");
                                        tmpFloorList.add(key);
                                        value = new ArrayList<BIApartment>();
                                        // The list is put before the rooms are read, so a floor
                                        // without a "rooms" array still becomes a row with an
                                        // empty list.
                                        roomMap.put(key, value);
                                        rooms = roomObj.optJSONArray("rooms");
                                        if (rooms != null) {
                                            for (int k = 0; k < rooms.length(); k++) {
                                                roomObj = rooms.getJSONObject(k);
                                                room = new BIApartment();
                                                // The floor name is stored in every room because
                                                // RoomAdapter reads the row label from the floor's
                                                // first room.
                                                room.setFloorName(key);
                                                room.setApartmentId(roomObj.optString("houseInfoId"));
                                                room.setApartmentName(roomObj.optString("houseRoom"));
                                                room.setUnitName(roomObj.optString("houseCell"));
                                                value.add(room);
                                            }
                                            // Rooms are ordered by unit first and then by room
                                            // name. With equal units, rooms "902" and "1002"
                                            // compare as 902 - 1002 < 0, so 902 comes first.
                                            Collections.sort(value, new Comparator<BIApartment>() {

                                                @Override
                                                public int compare(BIApartment lhs, BIApartment rhs) {
                                                    int tmp = comparator.compare(lhs.getUnitName(), rhs.getUnitName());
                                                    if (tmp != 0) {
                                                        return tmp;
                                                    }
                                                    return comparator.compare(lhs.getApartmentName(), rhs.getApartmentName());
                                                }
                                            });
                                        }
                                    }
                                    // Floors are ordered numerically. If getNumbers yields ["9"]
                                    // and ["10"], floor 9 precedes floor 10, although plain string
                                    // order would put 10 first.
                                    Collections.sort(tmpFloorList, comparator);
                                    for (String name : tmpFloorList) {
                                        floorList.add(roomMap.get(name));
                                    }
                                }
                            }
                        }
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
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // The dialog is not dismissed if the activity is already finishing.
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // A network or JSON failure is only printed. What shows next depends on the result
                // code httpResult holds. On any code other than "200", the lists on screen are
                // cleared if this call's tab is still active, and that tab can be tapped again.
                if ("200".equals(httpResult.getResultCode())) {
                    // The contents are swapped into the existing lists, because the adapters hold
                    // these list objects.
                    mBuildList.clear();
                    mBuildList.addAll(buildingList);
                    mBuildingRoomList.clear();
                    mBuildingRoomList.addAll(buildingRoomList);
                    mBuildAdapter.notifyDataSetChanged();
                    // Auto-selects the first building through the same path as a tap. The view
                    // argument is null because onItemClick does not read it.
                    if (mBuildList.size() > 0) {
                        mLeftSelectedPosition = 0;
                        onItemClick(mBuildListView, null, mLeftSelectedPosition, 0);
                    } else {
                        mRoomList.clear();
                        mRoomAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (requestState != null && requestState.equals(mCurrentState)) {
                        mBuildList.clear();
                        mBuildingRoomList.clear();
                        mBuildAdapter.notifyDataSetChanged();
                        mRoomList.clear();
                        mRoomAdapter.notifyDataSetChanged();
                        mCurrentState = null;
                    }
                    // The toast shows the description from httpResult, whether the lists were
                    // cleared or not.
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        }.start();
    }

    /**
     * Each item is one floor. A row shows the floor label and a grid of room cells, maxColumn
     * cells per line.
     */
    private class RoomAdapter extends BaseAdapter {

        private List<List<BIApartment>> mApartments;
        private Context mContext;
        private int itemWidth;
        private int maxColumn = 4;
        /**
         * The gap between cells in a row, in dp, which is also used in the width calculation.
         */
        private int marginLeft = 5;

        public RoomAdapter(Context context, List<List<BIApartment>> list) {
            mContext = context;
            mApartments = list;
            // The screen width minus 15dp on each side, plus one 5dp gap, divided by the 5dp gap
            // in pixels. On a 1080px screen where dp2px gives 45 for 15dp and 15 for 5dp, this is
            // (1080 - 90 + 15) / 15 = 67.
            itemWidth = PublicFunctions.getScreenSize(BIVacantRoomManageActivity.this).width
                    - PublicFunctions.dp2px(mContext, 15F) * 2;
            itemWidth += PublicFunctions.dp2px(mContext, marginLeft);
            itemWidth = itemWidth / PublicFunctions.dp2px(mContext, marginLeft);
        }

        @Override
        public int getCount() {
            return mApartments.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position instead of the floor. Callers must index mApartments
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their inflated layout. removeAllViews below drops the old cells
            // before new ones are built.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.view_list_room, null);
            }
            List<BIApartment> floor = mApartments.get(position);
            TextView levelTextView = view.findViewById(R.id.tv_floor_name);
            LinearLayout floorView = view.findViewById(R.id.view_room);
            floorView.removeAllViews();
            // For an empty floor, no label text is set and no cells are drawn.
            if (floor.size() > 0) {
                levelTextView.setText(floor.get(0).getFloorName());
                initRoomView(floorView, position);
            }
            return view;
        }

        /**
         * Builds ceil(size / maxColumn) rows and always fills them to full width. With 6 rooms and
         * 4 columns, count = (6 + 3) / 4 = 2, so the loop makes 8 cells and cells 6 and 7 are
         * placeholders. Every row after the first gets top padding.
         */
        private void initRoomView(LinearLayout floorView, final int section) {
            List<BIApartment> room = mApartments.get(section);
            int size = room.size();
            int count = (size + maxColumn - 1) / maxColumn;
            LinearLayout linearLayout = null;
            for (int i = 0; i < count * maxColumn; i++) {
                if (i % maxColumn == 0) {
                    linearLayout = new LinearLayout(mContext);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    if (i > 0) {
                        linearLayout.setPadding(0, (int) getResources().getDimension(R.dimen.homepage_padding_top), 0, 0);
                    }
                    floorView.addView(linearLayout);
                }
                TextView roomView = getItemView();
                // The placeholder takes the first room's name so it measures like a real cell.
                // room.get(0) exists because getView calls this only for a floor with at least one
                // room.
                if (i > room.size() - 1) {
                    // invisible placeholder that fills up the last row
                    roomView.setText(room.get(0).getApartmentName());
                    roomView.setVisibility(View.INVISIBLE);
                } else {
                    final BIApartment biApartment = room.get(i);
                    roomView.setText(biApartment.getApartmentName());
                    roomView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Each tap starts its own load with a dialog. The apartment, task,
                            // user and info gathered in runTask are then passed to the next screen
                            // in finishTask.
                            final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "",
                                    getString(R.string.please_wait_for_a_sec), true, false, null);
                            new RxJavaCall<Object>() {
                                private BITask task = new BITask();
                                private BITask biTask;
                                private QpiUser directorUser;
                                private BITaskApartmentInfo apartmentInfo;

                                @Override
                                public Object runTask() {
                                    task.setTaskId("-1");
                                    task.setProblemCategory("11");
                                    // The task starts with id "-1" and category "11". When info is
                                    // non-empty, entries 2, 3 and 4 are read as apartment info,
                                    // task and director user.
                                    List<Object> info = new BISync(mContext, null).loadAllRoomInfo(biApartment.getApartmentId(), task);
                                    if (info != null && info.size() > 0) {
                                        biTask = (BITask) info.get(3);
                                        apartmentInfo = (BITaskApartmentInfo) info.get(2);
                                        // The apartment's task is dropped unless it has apartment
                                        // info with an appointed user id.
                                        if (apartmentInfo == null || PublicFunctions.isStringNullOrEmpty(apartmentInfo.getAppointUserId())) {
                                            biTask = null;
                                        }
                                        directorUser = (QpiUser) info.get(4);
                                    }
                                    // Empty objects replace missing ones, so that every extra sent
                                    // to the next screen is non-null.
                                    if (biTask == null){
                                        biTask = new BITask();
                                    }
                                    if (directorUser == null){
                                        directorUser = new QpiUser();
                                    }
                                    biApartment.initWithId();
                                    String currentTime = PublicFunctions.getCurrentTime();
                                    // Applies only on the "3" tab when the task has an end time.
                                    // If calculateDiffTime gives 30 days or fewer between that end
                                    // time and now (12 passes, 45 does not), the request switches
                                    // to task id "" and category "3", and the apartment info row
                                    // is saved under that id.
                                    if ("3".equals(mCurrentState) && biTask != null
                                            && !PublicFunctions.isStringNullOrEmpty(biTask.getEndTime())) {
                                        if (PublicFunctions.calculateDiffTime(biTask.getEndTime(), currentTime, "day") <= 30) {
                                            task.setTaskId("");
                                            task.setProblemCategory("3");
                                            if (apartmentInfo != null) {
                                                apartmentInfo.setTaskId(task.getTaskId());
                                                ContentValues values = apartmentInfo.getUpdateValues();
                                                values.put("userId", mUserId);

                                                // A row is matched by user, apartment and the new
                                                // task id. It is updated if it exists; otherwise it
                                                // is inserted with apartmentSync set to "1". The
                                                // cursor is closed either way.
                                                String selections = "userId=? AND biApartmentId=?";
                                                String selection = selections + " AND taskId=? ";
                                                String[] selectionArgs = new String[] {
                                                        String.valueOf(mUserId),
                                                        String.valueOf(biApartment.getApartmentId()),
                                                        String.valueOf(task.getTaskId())
                                                };
                                                ContentResolver resolver = getContentResolver();
                                                Cursor cursor = resolver.query(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, null, selection, selectionArgs, null);
                                                if (cursor != null && cursor.getCount() > 0) {
                                                    resolver.update(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values, selection, selectionArgs);
                                                } else {
                                                    values.put("apartmentSync", "1");
                                                    resolver.insert(QPIPhoneProvider.BI_TASK_APARTMENT_INFO_URI, values);
                                                }
                                                if (cursor != null) {
                                                    cursor.close();
                                                }
                                            }
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public void finishTask(Object result) {
                                    if (!isFinishing()) {
                                        PublicFunctions.dismissDialog(mProgressDialog);
                                    }
                                    // The task extras carry either "-1" and "11", or "" and "3"
                                    // after the 30-day switch. vacantState is read when the load
                                    // finishes. The screen is started with request code 1.
                                    Intent intent = new Intent(mContext, BIModelFigureActivity.class);
                                    intent.putExtra("taskId", task.getTaskId());
                                    intent.putExtra("PROBLEM_CATEGORY", task.getProblemCategory());
                                    intent.putExtra("APARTMENT ID", biApartment.getApartmentId());
                                    intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(biApartment));
                                    intent.putExtra("APARTMENT_KEY", "biApartmentId");
                                    intent.putExtra("APARTMENT", biApartment);
                                    intent.putExtra("task", task);
                                    intent.putExtra("vacantState", mCurrentState);
                                    intent.putExtra("apartmentTask", biTask);
                                    intent.putExtra("apartmentInfo", apartmentInfo);
                                    intent.putExtra("directorUser", directorUser);
                                    startActivityForResult(intent, 1);
                                }
                            }.start();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    // Room cells on the "3" and "2" tabs use white text on that state's circle.
                    // Any other value, null included, uses the title colour on the uncheck circle.
                    if ("3".equals(mCurrentState)) {
                        roomView.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                        roomView.setBackgroundResource(R.drawable.problem_unsolve_circle_bg);
                    } else if ("2".equals(mCurrentState)) {
                        roomView.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                        roomView.setBackgroundResource(R.drawable.problem_solving_circle_bg);
                    } else {
                        roomView.setTextColor(getResources().getColor(R.color.task_main_title_color));
                        roomView.setBackgroundResource(R.drawable.problem_uncheck_circle_bg);
                    }
                }

                // Every cell but the first in a row gets the 5dp left gap. The cast holds because
                // getItemView sets LinearLayout.LayoutParams.
                if (i % maxColumn != 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) roomView.getLayoutParams();
                    lp.setMargins(PublicFunctions.dp2px(mContext, marginLeft), 0, 0, 0);
                    roomView.setLayoutParams(lp);
                }
                linearLayout.addView(roomView);
            }
        }

        /**
         * Cells start with width itemWidth and weight 1, so the leftover row space is shared
         * equally among the cells of a line, placeholders included.
         */
        private TextView getItemView() {
            TextView textView = new TextView(mContext);
            int padding = PublicFunctions.dp2px(mContext, 5F);
            textView.setBackgroundResource(R.color.golden);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(getResources().getColor(R.color.task_main_title_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_common_textsize));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            textView.setLayoutParams(param);
            return textView;
        }

        @SuppressWarnings("unused")
        private void computeMaxColumn() {
            int width = PublicFunctions.getScreenSize((Activity) mContext).width;
            width = width * 5 / 7;
            TextView dummyTextView = getItemView();
            dummyTextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            dummyTextView.setText("00000");
            dummyTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int itemWidth = dummyTextView.getMeasuredWidth();
            int aa = width - PublicFunctions.dp2px(mContext, 15F) * 2 + PublicFunctions.dp2px(mContext, marginLeft);
            int bb = itemWidth + PublicFunctions.dp2px(mContext, marginLeft);
            maxColumn = aa / bb;
        }
    }
}
