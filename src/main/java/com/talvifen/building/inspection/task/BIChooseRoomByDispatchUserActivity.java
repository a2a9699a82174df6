/*
 * Shows the rooms returned by the server for the task, time range, dispatch user and type passed
 * in by the caller. Tapping a room loads that room's full details on a background RxJavaCall, then
 * opens an action sheet whose two items start the delivery-confirm or model-figure screen with the
 * loaded objects. A RESULT_OK reply from either screen reloads the list. mList backs the adapter
 * and is replaced only in loadData's finishTask. onCreate must read the intent extras before
 * loadData, because the request parameters come from mTask and the string fields.
 */
package com.talvifen.building.inspection.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.model.BITaskApartmentInfo;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.QpiUser;
import com.talvifen.net.BaseHttpResult;
import com.talvifen.net.HttpUtil;
import com.talvifen.util.ActionSheetDialog;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * 按照manager点击拿取到的该manager下的房间号
 * 预约巡检根据时间段按照拿取的责任人得到的房间
 * 选择单户
 */
public class BIChooseRoomByDispatchUserActivity extends BaseActivity {

    private Context mContext;
    private ListView mListView;
    /**
     * Backing list for the adapter. It is cleared and refilled only after a response with code
     * "200", so a failed reload leaves the previous rows on screen.
     */
    private List<BIApartment> mList = new ArrayList<BIApartment>();
    private BaseAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private BITask mTask;
    /**
     * Request filters copied as-is from the launching intent. Any that are missing stay null and
     * are still put into the request map.
     */
    private String startTime,endTime,dispatchUserId,type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            // loadData reads mTask without a null check. Without a "task" extra the resulting
            // exception is caught inside runTask, and no rooms are loaded.
            mTask = (BITask) intent.getSerializableExtra("task");
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
            dispatchUserId = intent.getStringExtra("dispatchUserId");
            type = intent.getStringExtra("type");
        }
        // initView must run first, so that mAdapter exists when loadData's finishTask calls
        // notifyDataSetChanged.
        initView();
        loadData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.room_list);
        mListView = findViewById(R.id.listView);
        mAdapter = new CommonListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Each tap gets its own local dialog, which only this tap's finishTask dismisses.
                // The activity field of the same name is left alone.
                final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                        "", getString(R.string.please_wait_for_a_sec),
                        true, false, null);
                // Captured once, so the background work and both sheet callbacks use the same room
                // even if a reload replaces mList meanwhile.
                final BIApartment room = mList.get(position);
                RxJavaCall<Object> taskQueryApartmentInfo = new RxJavaCall<Object>() {
                    private BITask biTask;
                    private BITaskApartmentInfo apartmentInfo;
                    private QpiUser directorUser;
                    private BIApartment apartmentT;

                    @Override
                    public Object runTask() {
                        room.saveDate();
                        BISync bisync = new BISync(BIChooseRoomByDispatchUserActivity.this.mContext, null);
                        // Placeholder task for the lookup, with an empty id and problem category
                        // "3". The fallback nullTask in the sheet handler has the same shape.
                        BITask selectedTask = new BITask();
                        selectedTask.setTaskId("");
                        selectedTask.setProblemCategory("3");
                        // Result slots: 1 apartment, 2 apartment info, 3 task, 4 director
                        List<Object> oList = bisync.loadAllRoomInfo(room.getApartmentId(), selectedTask);
                        // When the lookup returns null or an empty list, all four fields stay null
                        // and the defaults below apply.
                        if (oList != null && oList.size() > 0) {
                            biTask = (BITask) oList.get(3);
                            apartmentInfo = (BITaskApartmentInfo) oList.get(2);
                            directorUser = (QpiUser) oList.get(4);
                            apartmentT = (BIApartment) oList.get(1);
                        }
                        // Only biTask and directorUser get empty defaults. apartmentInfo and
                        // apartmentT can remain null, and a null apartmentT routes finishTask to
                        // the error toast.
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
                        // The dialog is dismissed only while the activity is not finishing.
                        if (!BIChooseRoomByDispatchUserActivity.this.isFinishing()) {
                            PublicFunctions.dismissDialog(mProgressDialog);
                        }
                        // A loaded apartment with a non-empty name counts as success. Otherwise
                        // the toast separates having no network from a failed load.
                        if (apartmentT != null && !PublicFunctions
                                .isStringNullOrEmpty(apartmentT.getApartmentName())) {
                            // One intent is shared by both sheet items. The three loaded objects
                            // set here reach whichever screen is picked, and each item adds its
                            // own extras with setClass.
                            final Intent intent = new Intent();
                            intent.putExtra("apartmentTask", biTask);
                            intent.putExtra("apartmentInfo", apartmentInfo);
                            intent.putExtra("directorUser", directorUser);
                            new ActionSheetDialog(mContext).builder().setTitle(getString(R.string.please_select_a_operate)).setCancelable(true)
                                    .addSheetItem(getString(R.string.deal_procedure), ActionSheetDialog.SheetItemColor.Blue,
                                            new ActionSheetDialog.OnSheetItemClickListener() {
                                                @Override
                                                public void onClick(int which) {
                                                    BITask nullTask = new BITask();
                                                    nullTask.setTaskId("");
                                                    nullTask.setProblemCategory("3");
                                                    String currentTime = PublicFunctions.getCurrentTime();
                                                    BITask selectedTask;
                                                    // Reuse the loaded task only if it has an end time
                                                    // and the day difference from calculateDiffTime is
                                                    // not over 30. For example, a difference of 31
                                                    // selects nullTask, while 30 keeps biTask. With no
                                                    // end time, nullTask is used.
                                                    if (biTask != null && !PublicFunctions
                                                            .isStringNullOrEmpty(biTask.getEndTime())) {
                                                        selectedTask = PublicFunctions.calculateDiffTime(biTask.getEndTime(), currentTime, "day") > 30 ? nullTask : biTask;
                                                    } else {
                                                        selectedTask = nullTask;
                                                    }
                                                    intent.setClass(mContext, BIDeliveryConfirmActivity.class);
                                                    intent.putExtra("task", selectedTask);
                                                    intent.putExtra("PROBLEM_CATEGORY", "3");
                                                    intent.putExtra("APARTMENT ID", room.getApartmentId());
                                                    intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(room));
                                                    intent.putExtra("APARTMENT_KEY", "biApartmentId");
                                                    intent.putExtra("APARTMENT", room);
                                                    // Request code 1. onActivityResult ignores the code
                                                    // and reloads the room list on any RESULT_OK.
                                                    startActivityForResult(intent, 1);
                                                }
                                            }).addSheetItem(getString(R.string.escort_inspect), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // This branch puts no "task" extra. It passes the same
                                            // apartment extras plus the "apartmentTask" object
                                            // already on the shared intent.
                                            intent.setClass(mContext, BIModelFigureActivity.class);
                                            intent.putExtra("PROBLEM_CATEGORY", "3");
                                            intent.putExtra("APARTMENT ID", room.getApartmentId());
                                            intent.putExtra("APARTMENT ADDRESS", PublicFunctions.getAddress(room));
                                            intent.putExtra("APARTMENT_KEY", "biApartmentId");
                                            intent.putExtra("APARTMENT", room);
                                            startActivityForResult(intent, 1);
                                        }
                                    }).show();
                        } else {
                            if (!PublicFunctions.isNetworkAvailable(mContext)) {
                                ToastUtils.showToast(R.string.no_network);
                            } else {
                                ToastUtils.showToast(R.string.ebei_network_load_failure);
                            }
                        }
                    }
                };
                // The tap only starts the background work. The dialog and the action sheet are
                // handled later in finishTask.
                taskQueryApartmentInfo.start();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Posts the filters to the room endpoint and parses "data" into BIApartment rows. The rows
     * reach mList only if the result code is "200".
     */
    private void loadData() {
        mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                "", getString(R.string.please_wait_for_a_sec),
                true, false, null);
        RxJavaCall rxJavaCall = new RxJavaCall<Object>() {
            // Starts as an empty result, so finishTask can read the code and description even when
            // the request or the parsing fails.
            private BaseHttpResult httpResult = new BaseHttpResult();
            private List<BIApartment> list = new ArrayList<>();

            @Override
            public Object runTask() {
                try {
                    Map<String, String> parameter = new HashMap<>();
                    parameter.put("areaId", mTask.getAreaId());
                    parameter.put("projectId", mTask.getProjectId());
                    parameter.put("category", mTask.getProblemCategory());
                    parameter.put("checkTaskId", mTask.getTaskId());
                    parameter.put("startDate", startTime);
                    parameter.put("endDate", endTime);
                    parameter.put("dispatchUserId", dispatchUserId);
                    parameter.put("type" , type);
                    InputStream inputStream = HttpUtil.submitToServer("https://api.example/mkf/rest/houseInfo/getRoomInfoByDispatchUser", parameter);
                    // Stays null when the server returns no stream. The parse block below is then
                    // skipped, and the list is not updated.
                    String json = null;
                    if (inputStream != null) {
                        json = new String(JsonUtils.readInputStream(inputStream));
                        inputStream.close();
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        // Both the raw JSONObject and BaseHttpResult parse the same text: the
                        // first for the "data" array, the second for the code and description.
                        httpResult = new BaseHttpResult();
                        httpResult.initWithJson(json);
                        JSONArray array = jsonObject.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            BIApartment entity = new BIApartment();
                            entity.setBuildingId(object.optString("buildingId"));
                            entity.setBuildingName(object.optString("buildingName"));
                            // The server's "roomId" is stored as the apartment id, which the tap
                            // handler later uses for its lookup and the extras. "roomInfo" becomes
                            // the display name through getDefaultIfEmpty.
                            entity.setApartmentId(object.optString("roomId"));
                            entity.setDisplayName(PublicFunctions.getDefaultIfEmpty(object.optString("roomInfo")));
                            list.add(entity);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void finishTask(Object result) {
                if (!BIChooseRoomByDispatchUserActivity.this.isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                // The list is replaced only on code "200". Any other code keeps the old rows and
                // shows the server's description as a toast.
                if ("200".equals(httpResult.getResultCode())) {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(httpResult.getResultDesc());
                }
            }
        };
        rxJavaCall.start();
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen returning RESULT_OK triggers a fresh load, so the rows reflect what it
        // changed. Other result codes leave the list alone.
        if(resultCode == RESULT_OK){
            loadData();
        }
    }
}
