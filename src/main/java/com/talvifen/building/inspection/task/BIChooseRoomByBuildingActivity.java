/*
 * Shows the rooms of one building as a grid grouped by unit and floor, and sends the chosen room
 * on to whatever flow started the screen. The launch intent sets the building id and a set of mode
 * flags. loadList fetches every room of the building on a background call, filters them by the
 * search text and groups them into a map from unit name to floor rows; it then swaps that data
 * into the activity's shared lists on the UI thread. The left list picks a unit and loads its
 * floor rows into RoomAdapter. Tapping a room loads its task data, then checks the mode flags in a
 * fixed order to decide whether to return a result, authenticate an owner, open another activity
 * or show an action sheet.
 */
package com.talvifen.building.inspection.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.model.BlOwenInfo;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.pulltorefresh.PullToRefreshListView;
import com.talvifen.thread.QPIAsyncTask;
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
 * 选择房间
 */
public class BIChooseRoomByBuildingActivity extends BaseActivity {

    /**
     * Row picked in the unit list, or -1 before any pick; compared with mLeftLastSelectedPosition
     * so that tapping the unit already shown does not rebuild the room list.
     */
    private int mLeftSelectedPosition = -1;
    private int mLeftLastSelectedPosition = -1;
    /**
     * True while a search-triggered load runs; a search in that time only sets isNeedLoad, and
     * finishTask starts one more load when it is done.
     */
    private boolean isRefreshing;
    private boolean isNeedLoad;

    /**
     * Mode flags copied from the launch intent in initView; the room click handler reads them in a
     * fixed order, and the first matching flag decides what happens.
     */
    private boolean ISCREATE_COMPLAINT = false;
    private boolean ISCREATE_CONSULT = false;
    private boolean IsCreateCrm = false;
    private boolean IsComplaintMode = false;
    private boolean IS_ONEHOUSE_ONERECORD = false;
    private boolean IS_AUTNENTICATE = false;
    private boolean isChooseRoom = false;
    private boolean isSporadic = false;
    /**
     * When set, a room tap needs the "housedelivery" or "housefile" permission and then offers an
     * action sheet instead of opening a screen directly.
     */
    private boolean isDeliveryDeal;

    /**
     * Date from the intent; when not empty, a room's colour comes from comparing this date with
     * the room's actual delivery date and visit date, not only from its delivery state.
     */
    private String visitDate;

    /**
     * Request code for screens opened on a room; onActivityResult does not act on results for this
     * code.
     */
    private static final int REQUEST_OPERATE_ROOM = 297;
    /**
     * Request code for the owner confirmation screen; a RESULT_OK for it closes this screen with
     * RESULT_OK as well.
     */
    private static final int REQUEST_OWNER_CONFIRM = 304;

    private String mBuildingId;
    private String mUserId;

    private SearchView searchView;
    private PullToRefreshListView mPullToRefreshView;
    private ListView mRoomListView;
    private BaseAdapter mRoomAdapter;
    /**
     * Floor rows shown for the selected unit: each inner list holds the rooms of one floor.
     * RoomAdapter holds this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<List<BIApartment>> mRoomList = new ArrayList<List<BIApartment>>();

    private ListView mBuildListView;
    private BuildAdapter mBuildAdapter;
    /**
     * One representative apartment per unit, the first room of that unit's first sorted floor;
     * BuildAdapter shows these in the left list.
     */
    private List<BIApartment> mBuildList = new ArrayList<BIApartment>();

    /**
     * Unit name to that unit's floor rows, in sorted floor order. It is filled only when a load
     * returns result code "200", and read when a unit is tapped.
     */
    private Map<String, List<List<BIApartment>>> mRoomListMap = new HashMap<String, List<List<BIApartment>>>();

    private Context mContext;

    /**
     * Builds the views first, then starts the first load; the load's finish handler needs the
     * adapters and list views that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_room);
        initView();
        loadList();
    }

    /**
     * Reads the user id and mode flags, wires the unit list, the room grid and the search box, and
     * hides the unit list until a load finds more than one unit.
     */
    private void initView() {
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        Intent intent = getIntent();
        if (null != intent) {
            mBuildingId = intent.getStringExtra("buildingId");
            IsCreateCrm = intent.getBooleanExtra("ISCREATECRM", false);
            ISCREATE_COMPLAINT = intent.getBooleanExtra("ISCREATECOMPLAINT", false);
            ISCREATE_CONSULT = intent.getBooleanExtra("ISCREATE_CONSULT", false);
            IS_ONEHOUSE_ONERECORD = intent.getBooleanExtra("IS_HOUSE_RECORD", false);
            IS_AUTNENTICATE = intent.getBooleanExtra("IS_AUTNENTICATE", false);
            isChooseRoom = intent.getBooleanExtra("isChooseRoom", false);
            isSporadic = intent.getBooleanExtra("isSporadic", false);
            isDeliveryDeal = intent.getBooleanExtra("isDeliveryDeal", false);
            visitDate = intent.getStringExtra("visitDate");
        }
        // Complaint mode covers both complaint and consult creation; a room tap in this mode
        // returns the room as the result instead of opening the model figure screen.
        IsComplaintMode = ISCREATE_COMPLAINT || ISCREATE_CONSULT;
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.room_list);
        findViewById(R.id.view_room_status).setVisibility(View.GONE);
        mBuildListView = findViewById(R.id.firstList);
        mPullToRefreshView = findViewById(R.id.secondList);
        // Pull-to-refresh and scroll loading are both turned off; reloads come only from the
        // search box.
        mPullToRefreshView.setScrollLoadEnabled(false);
        mPullToRefreshView.setPullRefreshEnabled(false);
        mRoomListView = mPullToRefreshView.getRefreshableView();
        mRoomListView.setDivider(getResources().getDrawable(R.color.transparent));
        mBuildListView.setVisibility(View.GONE);
        mBuildAdapter = new BuildAdapter(mContext, mBuildList);
        mBuildAdapter.setIsShowBuilding(false);
        mBuildListView.setAdapter(mBuildAdapter);
        // Shows the floor rows of the tapped unit. finishTask also calls this listener through
        // performItemClick to select the first unit after a load.
        mBuildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mLeftSelectedPosition = position;
                if (mLeftSelectedPosition != mLeftLastSelectedPosition) {
                    mLeftLastSelectedPosition = mLeftSelectedPosition;
                    mBuildAdapter.setSelectedPosition(mLeftSelectedPosition);
                    mBuildAdapter.notifyDataSetChanged();
                    // Uses the same default-for-empty rule as runTask, so a unit with no name
                    // finds the map entry that the load stored under the default name.
                    String key = PublicFunctions.getDefaultIfEmpty(mBuildList.get(position).getUnitName());
                    List<List<BIApartment>> roomList = mRoomListMap.get(key);
                    // Clears and refills in place because RoomAdapter keeps a reference to
                    // mRoomList; a unit with no map entry leaves the grid empty.
                    mRoomList.clear();
                    if (roomList != null) {
                        mRoomList.addAll(roomList);
                    }
                    mRoomAdapter.notifyDataSetChanged();
                }
                SensorsDataAutoTrackHelper.trackListView(parent,view,position);
            }
        });
        mRoomAdapter = new RoomAdapter(mContext, mRoomList);
        mRoomListView.setAdapter((RoomAdapter) mRoomAdapter);

        searchView = findViewById(R.id.view_search);
        searchView.setVisibility(View.VISIBLE);
        searchView.setHint(R.string.please_input_room);
        // Each search runs a new server load and filters on the client, using whatever text the
        // search box holds when the load starts.
        searchView.setSearchListener(new SearchView.OnSearchListener() {
            @Override
            public void onSearch(String text) {
                if (isRefreshing) {
                    isNeedLoad = true;
                } else {
                    refreshData();
                }
            }
        });
    }

    /**
     * Starts a load only when none is already marked as running; otherwise onSearch has set
     * isNeedLoad and the running load restarts once it finishes.
     */
    private void refreshData() {
        if (!isRefreshing) {
            isRefreshing = true;
            loadList();
        }
    }

    /**
     * Fetches every room of mBuildingId in one request (page 1, page size 65535), then builds new
     * lists off the UI thread in the task's own fields. finishTask copies them into the activity's
     * lists on the UI thread, so the visible data changes only after a load returns code "200".
     */
    private void loadList() {
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaPreCall<Object>() {

            // Read on the UI thread in preTask, before runTask starts, so the background work does
            // not touch the search view.
            private String searchTerm;
            private BaseHttpResult httpResult = new BaseHttpResult();
            // Key "unit/floor" to the rooms on that floor that match the search; each key becomes
            // one row of the grid.
            private Map<String, List<BIApartment>> roomMap = new HashMap<String, List<BIApartment>>();
            private List<BIApartment> buildingList = new ArrayList<BIApartment>();
            private Map<String, List<List<BIApartment>>> roomListMap = new HashMap<String, List<List<BIApartment>>>();
            // Orders strings by the numbers StringUtils.getNumbers finds in them. The lists are
            // compared pair by pair as integers, and the first pair that differs decides. When all
            // shared pairs are equal, the string with more numbers sorts later. For example, if
            // the lists are ["2","10"] and ["2","9"], the first pair gives 0 and the second gives
            // 10-9=1, so the first string sorts after the second.
            private Comparator<String> comparator = new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    List<String> numbersLhs = StringUtils.getNumbers(lhs);
                    List<String> numbersRhs = StringUtils.getNumbers(rhs);
                    int size = Math.min(numbersLhs.size(), numbersRhs.size());
                    int result = 0;
                    for (int i = 0; i < size; i++) {
                        String l = numbersLhs.get(i);
                        String r = numbersRhs.get(i);
                        // A pair that does not parse as an int is skipped, and the next pair is
                        // compared.
                        try {
                            result = Integer.valueOf(l) - Integer.valueOf(r);
                        } catch (Exception e) {
                            continue;
                        }
                        if (result != 0) {
                            return result;
                        }
                    }
                    // Ties on every shared pair fall to the count of numbers. If the counts are
                    // equal, the last computed difference is returned, which is 0 unless the final
                    // pair failed to parse.
                    if (numbersLhs.size() - numbersRhs.size() != 0) {
                        return numbersLhs.size() - numbersRhs.size();
                    } else {
                        return result;
                    }
                }
            };

            @Override
            public void preTask() {
                searchTerm = searchView.getSearchText();
            }

            @Override
            public Object runTask() {
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("buildingId", mBuildingId);
                    params.put("startIndex", "1");
                    params.put("pageSize", "65535");
                    String resultData = new ParseTool().getUrlDataOfPost("https://api.example/mkf/rest/baseDataInfo/getHouseAddrInfoListToPage", params);
                    if (!PublicFunctions.isStringNullOrEmpty(resultData)) {
                        JSONObject jsonObject = new JSONObject(resultData);
                        // The result code and message are read from the same response text;
                        // finishTask uses them to decide whether to show the data or a toast.
                        httpResult.initWithJson(resultData);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray != null) {
                            List<String> keys = new ArrayList<String>();
                            List<String> buildingNames = new ArrayList<String>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String floor = obj.optString("houseFloor");
                                // A room with an empty unit name gets the default name here, so it
                                // groups with the others under that name and matches the lookup in
                                // onItemClick.
                                String building = PublicFunctions.getDefaultIfEmpty(obj.optString("houseCell"));
                                BIApartment room = new BIApartment();
                                room.setFloorName(floor);
                                room.setApartmentId(obj.optString("houseAddrInfoId"));
                                room.setApartmentName(obj.optString("houseRoom"));
                                room.setDeliverState(obj.optString("deliveryStatus"));
                                room.setUnitName(building);
                                room.setVisitDate(obj.optString("visitDate"));
                                room.setDeliveryDate(obj.optString("deliveryDate"));
                                room.setActualDeliveryDate(obj.optString("actualDeliveryDate"));
                                // With an empty search term every room is kept; otherwise only
                                // rooms whose name contains the term by
                                // PublicFunctions.findKeyInWord are kept. A floor with no matching
                                // rooms gets no key, so it is not shown.
                                if (PublicFunctions.isStringNullOrEmpty(searchTerm) ||
                                        PublicFunctions.findKeyInWord(room.getApartmentName(), searchTerm)) {
                                    // The keys list keeps each "unit/floor" once, in first-seen
                                    // order, so it can be sorted; roomMap alone would not keep an
                                    // order.
                                    if (!keys.contains(building + "/" + floor)) {
                                        keys.add(building + "/" + floor);
                                    }
                                    List<BIApartment> roomList = roomMap.get(building + "/" + floor);
                                    if (roomList == null) {
                                        roomList = new ArrayList<BIApartment>();
                                        roomMap.put(building + "/" + floor, roomList);
                                    }
                                    roomList.add(room);
                                }
                            }
                            // 排序
                            Collections.sort(keys, comparator);
                            // The keys were just sorted with the numeric comparator, which
                            // compares unit and floor numbers together. The floors of each unit
                            // are therefore added to roomListMap in numeric order, and units first
                            // appear in buildingList in that same order.
                            for (String key : keys) {
                                List<BIApartment> roomList = roomMap.get(key);
                                // Sorts the rooms within one floor by unit name and then by room
                                // name, both compared numerically. For example, rooms "1203" and
                                // "1201" on the same floor end up in the order 1201, 1203.
                                Collections.sort(roomList, new Comparator<BIApartment>() {
                                    @Override
                                    public int compare(BIApartment lhs, BIApartment rhs) {
                                        int result = comparator.compare(lhs.getUnitName(), rhs.getUnitName());
                                        if (result != 0) {
                                            return result;
                                        }
                                        return comparator.compare(lhs.getApartmentName(), rhs.getApartmentName());
                                    }
                                });
                                // All rooms under one key share a unit, so the first room gives
                                // the unit name. Keys are only created when a room is added, so
                                // the list is never empty here.
                                String buildingName = "";
                                if (roomList.size() > 0) {
                                    buildingName = roomList.get(0).getUnitName();
                                }
                                List<List<BIApartment>> roomList2 = roomListMap.get(buildingName);
                                if (roomList2 == null) {
                                    roomList2 = new ArrayList<List<BIApartment>>();
                                    roomListMap.put(buildingName, roomList2);
                                }
                                roomList2.add(roomList);
                                // The first floor seen for a unit adds its first room as that
                                // unit's entry in the left list; later floors of the same unit
                                // only add rows.
                                if (!buildingNames.contains(buildingName) && roomList.size() > 0) {
                                    buildingNames.add(buildingName);
                                    buildingList.add(roomList.get(0));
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
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if ("200".equals(httpResult.getResultCode())) {
                    mRoomListMap.clear();
                    mRoomListMap.putAll(roomListMap);
                    mBuildList.clear();
                    mBuildList.addAll(buildingList);
                    mBuildAdapter.notifyDataSetChanged();
                    // With one unit or none there is nothing to choose, so the left list stays
                    // hidden; the first unit is still selected below so its rooms appear.
                    if (mBuildList.size() <= 1) {
                        mBuildListView.setVisibility(View.GONE);
                    } else {
                        mBuildListView.setVisibility(View.VISIBLE);
                    }
                    if (mBuildList.size() == 0) {
                        mRoomList.clear();
                        mRoomAdapter.notifyDataSetChanged();
                    } else {
                        // Resetting the last position makes the click below always rebuild the
                        // grid, even when unit 0 was already selected before this reload.
                        mLeftLastSelectedPosition = -1;
                        mBuildListView.performItemClick(mBuildListView, 0, 0);
                    }
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
                // Cleared whether the load worked or not. A search made during the load then
                // starts exactly one more load, which uses the newest search text.
                isRefreshing = false;
                if (isNeedLoad) {
                    isNeedLoad = false;
                    loadList();
                }
            }

        }.start();
    }

    /**
     * Looks up the owners of the room on the HTTP thread pool. With one owner it goes straight to
     * confirmation; with several it lets the user pick a name; with none it shows a toast. An
     * apartment with no id is ignored.
     */
    private void getOwnerInfo(final BIApartment apartment) {
        if (apartment == null || PublicFunctions.isStringNullOrEmpty(apartment.getApartmentId())) {
            return;
        }
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, R.string.please_wait_for_a_sec,
                R.string.please_wait_for_a_sec, false, false, null);
        new QPIAsyncTask<Void, Boolean>() {
            private ArrayList<BlOwenInfo> owenInfos = new ArrayList<BlOwenInfo>();

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                // false means no network. The UI side checks the network again to choose between
                // the no-network and the failure message.
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    return false;
                }
                BISync bsync = new BISync(mContext, null);
                owenInfos = bsync.getHourseOwenInfo(apartment.getApartmentId());
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if (result) {
                    // Names are listed in the order BISync returned them, so the index the dialog
                    // passes back selects the matching owner.
                    if (owenInfos.size() == 0) {
                        ToastUtils.showToast(R.string.please_select_room_again_for_no_owner);
                    } else if (owenInfos.size() == 1) {
                        doAuthenticate(apartment, owenInfos.get(0));
                    } else {
                        String[] ownerNames = new String[owenInfos.size()];
                        for (int i = 0; i < owenInfos.size(); i++) {
                            ownerNames[i] = owenInfos.get(i).getOwnerName();
                        }
                        DialogUtil.showListDialog(mContext, "", ownerNames, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doAuthenticate(apartment, owenInfos.get(which));
                                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                            }
                        });
                    }
                } else {
                    if (!PublicFunctions.isNetworkAvailable(mContext)) {
                        ToastUtils.showToast(R.string.no_network);
                    } else {
                        ToastUtils.showToast(R.string.authenticate_failure);
                    }
                }
            }

        }.execute(QPIThreadPool.HTTP_THREAD_POOL, new Void[0]);
    }

    /**
     * Reuses this activity's own launch intent, so every mode flag and extra it came with is
     * passed on to the confirmation screen, together with the owner and the apartment.
     */
    private void doAuthenticate(final BIApartment apartment, final BlOwenInfo owenInfo) {
        Intent intent = getIntent();
        intent.setClass(mContext, BIOwnerInfoConfirmActivity.class);
        intent.putExtra("owenInfo", owenInfo);
        intent.putExtra("APARTMENT", apartment);
        startActivityForResult(intent, REQUEST_OWNER_CONFIRM);
    }

    /**
     * Only a successful owner confirmation is passed back up: this screen then finishes with
     * RESULT_OK and no data. Other results and codes change nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_OWNER_CONFIRM) {
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        }
    }

    /**
     * Grid adapter: each list item is one floor row, labelled with the floor name and holding that
     * floor's rooms as coloured cells, maxColumn to a line.
     */
    private class RoomAdapter extends BaseAdapter {

        private Context mContext;
        private List<List<BIApartment>> mApartments;

        public RoomAdapter(Context context, List<List<BIApartment>> apartments) {
            mContext = context;
            mApartments = apartments;
            // Field initializers run before this body, so marginLeft is already 5 here. itemWidth
            // is (screen width - 2*dp(15) + dp(5)) / dp(5); for example, a 1080 px screen where
            // dp(15) is 45 and dp(5) is 15 gives (1080-90+15)/15 = 67. Cells also get layout
            // weight 1 in getItemView.
            itemWidth = (PublicFunctions.getScreenSize(BIChooseRoomByBuildingActivity.this).width -
                    PublicFunctions.dp2px(mContext, 15) * 2 + PublicFunctions.dp2px(mContext, marginLeft))
                    / PublicFunctions.dp2px(mContext, marginLeft);
        }

        @Override
        public int getCount() {
            return mApartments.size();
        }

        /**
         * Returns the position, not the floor list; callers that need the rooms read mApartments
         * directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reused rows already hold the cells of another floor, so the room container is emptied
         * before new cells are added.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_list_room, null);
            }
            List<BIApartment> apartments = mApartments.get(position);
            TextView tv_floor_name = convertView.findViewById(R.id.tv_floor_name);
            LinearLayout view_room = convertView.findViewById(R.id.view_room);
            view_room.removeAllViews();
            if (apartments.size() > 0) {
                tv_floor_name.setText(apartments.get(0).getFloorName());
                initRoomView(view_room, position);
            }
            return convertView;
        }

        private int maxColumn = 4;
        private int marginLeft = 5;
        private int itemWidth;

        private void initRoomView(LinearLayout parentView, final int position) {
            List<BIApartment> apartments = mApartments.get(position);
            // Rounds up to whole lines. For example, 6 rooms with maxColumn 4 give (6+3)/4 = 2
            // lines, so 8 cells are made.
            int row = (apartments.size() + maxColumn - 1) / maxColumn;
            LinearLayout itemLayout = null;
            for (int i = 0; i < (row * maxColumn); i++) {
                // Starts a new horizontal line every maxColumn cells. Every line after the first
                // gets top padding so lines do not touch.
                if (i % maxColumn == 0) {
                    itemLayout = new LinearLayout(mContext);
                    itemLayout.setOrientation(LinearLayout.HORIZONTAL);
                    if (i > 0) {
                        int paddingtop = (int) getResources().getDimension(R.dimen.homepage_padding_top);
                        itemLayout.setPadding(0, paddingtop, 0, 0);
                    }
                    parentView.addView(itemLayout);
                }
                TextView tv = getItemView();
                // Cells past the last room are filler that keeps the last line's columns lined up.
                // They are INVISIBLE, not GONE, so they still take up space, and they carry the
                // first room's text so they have the same size as the other cells.
                if (i > apartments.size() - 1) {
                    tv.setText(apartments.get(0).getApartmentName());
                    tv.setVisibility(View.INVISIBLE);
                } else {
                    final BIApartment room = apartments.get(i);
                    tv.setText(room.getApartmentName());
                    // A tap loads the room's task data in the background, then routes the room by
                    // the mode flags. It checks them in this order: house record, authenticate,
                    // choose room, plain or CRM/complaint, then the sporadic or delivery action
                    // sheet.
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
                            new RxJavaCall<Object>() {
                                BITask biTask;
                                BITaskApartmentInfo apartmentInfo;
                                QpiUser directorUser;
                                BIApartment apartmentT;

                                @Override
                                public Object runTask() {
                                    room.saveDate();
                                    BISync bsync = new BISync(mContext, null);
                                    BITask task = new BITask();
                                    task.setTaskId("");
                                    task.setProblemCategory("3");
                                    // The result is read by position: index 1 is the apartment, 2
                                    // the apartment info, 3 the task and 4 the director user. A
                                    // null or empty result leaves all four null.
                                    List<Object> objects = bsync.loadAllRoomInfo(room.getApartmentId(), task);
                                    if (objects != null && objects.size() > 0) {
                                        biTask = (BITask) objects.get(3);
                                        apartmentInfo = (BITaskApartmentInfo) objects.get(2);
                                        directorUser = (QpiUser) objects.get(4);
                                        apartmentT = (BIApartment) objects.get(1);
                                    }
                                    // The task and director user get empty objects so the intent
                                    // extras below are never null. apartmentT gets no default;
                                    // finishTask uses it as the test for success.
                                    if (biTask == null) {
                                        biTask = new BITask();
                                    }
                                    if (directorUser == null) {
                                        directorUser = new QpiUser();
                                    }
                                    room.initWithId();
                                    return null;
                                }

                                @Override
                                public void finishTask(Object result) {
                                    if (!isFinishing()) {
                                        PublicFunctions.dismissDialog(mProgressDialog);
                                    }
                                    // A missing apartment, or one with no name, counts as a failed
                                    // load; the toast says whether the network is down or the load
                                    // failed.
                                    if (apartmentT == null || PublicFunctions.isStringNullOrEmpty(apartmentT.getApartmentName())) {
                                        if (!PublicFunctions.isNetworkAvailable(mContext)) {
                                            ToastUtils.showToast(R.string.no_network);
                                        } else {
                                            ToastUtils.showToast(R.string.ebei_network_load_failure);
                                        }
                                        return;
                                    }
                                    // This intent is shared: the branches below add extras and a
                                    // target class to it, and so do the action sheet handlers,
                                    // which run later.
                                    final Intent intent = new Intent();
                                    intent.putExtra("apartmentTask", biTask);
                                    intent.putExtra("apartmentInfo", apartmentInfo);
                                    intent.putExtra("directorUser", directorUser);
                                    if (IS_ONEHOUSE_ONERECORD) {
                                        new ProblemTaskUtil(mContext).skipToHouseRecord((Activity) mContext, room);
                                        return;
                                    }
                                    if (IS_AUTNENTICATE) {
                                        getOwnerInfo(room);
                                        return;
                                    }
                                    // In choose-room mode the tapped room is returned in a bundle
                                    // under "room", with taskId " ", and this screen closes.
                                    if (isChooseRoom) {
                                        intent.putExtra("taskId", " ");
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("room", room);
                                        intent.putExtras(mBundle);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                        return;
                                    }
                                    // Neither sporadic nor delivery: CRM and complaint modes
                                    // return the room extras as the result, and any other mode
                                    // opens the model figure screen with the same extras.
                                    if (!isSporadic && !isDeliveryDeal) {
                                        if (!IsCreateCrm && !IsComplaintMode) {
                                            intent.setClass(mContext, BIModelFigureActivity.class);
                                        }
                                        intent.putExtra("PROBLEM_CATEGORY", "3");
                                        intent.putExtra("APARTMENT ID", room.getApartmentId());
                                        intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(room));
                                        intent.putExtra("APARTMENT_KEY", "biApartmentId");
                                        intent.putExtra("APARTMENT", room);
                                        if (IsCreateCrm || IsComplaintMode) {
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            startActivityForResult(intent, REQUEST_OPERATE_ROOM);
                                        }
                                        return;
                                    }
                                    // Delivery mode needs at least one of the two permissions;
                                    // without either, no sheet is shown.
                                    if (isDeliveryDeal) {
                                        if (!(PublicFunctions.isContainsPermission("housedelivery")) && !(PublicFunctions.isContainsPermission("housefile"))) {
                                            ToastUtils.showToast(R.string.has_no_permission_please_contact_manager);
                                            return;
                                        }
                                    }
                                    final ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(mContext)
                                            .builder().setTitle(getString(R.string.please_select_a_operate)).setCancelable(true);
                                    // && binds tighter than ||, so the two task items appear in
                                    // sporadic mode, or in delivery mode when the user has
                                    // "housedelivery".
                                    if (isSporadic || isDeliveryDeal && PublicFunctions.isContainsPermission("housedelivery")) {
                                        mActionSheetDialog.addSheetItem(getString(R.string.deal_procedure),
                                                ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        BITask task = new BITask();
                                                        task.setTaskId("");
                                                        task.setProblemCategory("3");
                                                        // In sporadic mode the loaded task is reused if it
                                                        // has an end time no more than 30 days before now;
                                                        // otherwise a new empty task with category "3" is
                                                        // sent.
                                                        if (isSporadic) {
                                                            String currentDatetime = PublicFunctions.getCurrentTime();
                                                            if (biTask != null && !PublicFunctions.isStringNullOrEmpty(biTask.getEndTime())) {
                                                                if (PublicFunctions.calculateDiffTime(biTask.getEndTime(),
                                                                        currentDatetime, "day") <= 30) {
                                                                    // 30天内
                                                                    task = biTask;
                                                                }
                                                            }
                                                        }
                                                        intent.setClass(mContext, BIDeliveryConfirmActivity.class);
                                                        intent.putExtra("task", task);
                                                        intent.putExtra("PROBLEM_CATEGORY", "3");
                                                        intent.putExtra("APARTMENT ID", room.getApartmentId());
                                                        intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(room));
                                                        intent.putExtra("APARTMENT_KEY", "biApartmentId");
                                                        intent.putExtra("APARTMENT", room);
                                                        startActivityForResult(intent, REQUEST_OPERATE_ROOM);
                                                    }
                                                }).addSheetItem(getString(R.string.escort_inspect), ActionSheetDialog.SheetItemColor.Blue,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        intent.setClass(mContext, BIModelFigureActivity.class);
                                                        intent.putExtra("PROBLEM_CATEGORY", "3");
                                                        intent.putExtra("APARTMENT ID", room.getApartmentId());
                                                        intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(room));
                                                        intent.putExtra("APARTMENT_KEY", "biApartmentId");
                                                        intent.putExtra("APARTMENT", room);
                                                        startActivityForResult(intent, REQUEST_OPERATE_ROOM);
                                                    }
                                                });
                                    }
                                    // The house record item is added only in delivery mode with
                                    // the "housefile" permission. A delivery user with only that
                                    // permission gets a sheet holding just this item.
                                    if (isDeliveryDeal) {
                                        if (PublicFunctions.isContainsPermission("housefile")) {
                                            mActionSheetDialog.addSheetItem(getString(R.string.house_record), ActionSheetDialog.SheetItemColor.Blue,
                                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                                        @Override
                                                        public void onClick(int which) {
                                                            new ProblemTaskUtil(mContext).skipToHouseRecord((Activity) mContext, room);
                                                        }
                                                    });
                                        }
                                    }
                                    mActionSheetDialog.show();
                                }
                            }.start();
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    // Base look is the unchecked style. State "1" uses the unsolved style, "2" or
                    // "3" the solved style, and any other state stays unchecked.
                    tv.setTextColor(getResources().getColor(R.color.task_main_title_color));
                    tv.setBackgroundResource(R.drawable.problem_uncheck_circle_bg);
                    String status = room.getDeliverState();
                    if ("1".equals(status)) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackgroundResource(R.drawable.problem_unsolve_circle_bg);
                    } else if ("2".equals(status) || "3".equals(status)) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackgroundResource(R.drawable.problem_solved_circle_bg);
                    }
                    // When a visit date was passed in, it replaces the state colouring. A room
                    // delivered on that date looks solved; a state "1" room visited on that date
                    // looks unsolved; every other room looks unchecked, even if its state is "2"
                    // or "3".
                    if (!PublicFunctions.isStringNullOrEmpty(visitDate)) {
                        // 当前日期的问题，状为已交付
                        if (visitDate.equals(room.getActualDeliveryDate())) {
                            tv.setTextColor(getResources().getColor(R.color.white));
                            tv.setBackgroundResource(R.drawable.problem_solved_circle_bg);
                        } else if ("1".equals(status)) {
                            if (visitDate.equals(room.getVisitDate())) {
                                tv.setTextColor(getResources().getColor(R.color.white));
                                tv.setBackgroundResource(R.drawable.problem_unsolve_circle_bg);
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.task_main_title_color));
                                tv.setBackgroundResource(R.drawable.problem_uncheck_circle_bg);
                            }
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.task_main_title_color));
                            tv.setBackgroundResource(R.drawable.problem_uncheck_circle_bg);
                        }
                    }
                }
                // Every cell but the first in a line gets a left margin of dp(5), which spaces the
                // cells without a margin at the row edge.
                if (i % maxColumn != 0) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
                    lp.setMargins(PublicFunctions.dp2px(mContext, marginLeft), 0, 0, 0);
                    tv.setLayoutParams(lp);
                }
                itemLayout.addView(tv);
            }
        }

        /**
         * Builds one room cell. Its layout params have weight 1, so the cells of a line share its
         * width.
         */
        private TextView getItemView() {
            TextView tv = new TextView(mContext);
            int padding = PublicFunctions.dp2px(mContext, 5);
            tv.setBackgroundResource(R.color.golden);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(padding, padding, padding, padding);
            tv.setTextColor(getResources().getColor(R.color.task_main_title_color));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.homepage_common_textsize));
            tv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return tv;
        }

        /**
         * Works out how many cells fit: 5/7 of the screen width, less dp(15) on each side, plus
         * one margin, divided by the width of a cell holding "00000" plus one margin. For example,
         * with 5/7 width 771, dp(15)=45, dp(5)=15 and a measured width of 120, this gives
         * (771-90+15)/135 = 5 columns.
         */
        private void computeMaxColumn() {
            int maxWidth = PublicFunctions.getScreenSize((Activity) mContext).width * 5 / 7;
            TextView tv = getItemView();
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setText("00000");
            tv.measure(0, 0);
            int width = tv.getMeasuredWidth();
            maxColumn = (maxWidth - PublicFunctions.dp2px(mContext, 15) * 2 + PublicFunctions.dp2px(mContext, marginLeft))
                    / (width + PublicFunctions.dp2px(mContext, marginLeft));
        }
    }

}
