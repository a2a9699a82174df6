/*
 * Shows the inspection home screen: a list of inspection entries, a title bar with an upload
 * button that carries a pending-sync badge, a scan button, and a connection status line. onCreate
 * builds the views and registers a broadcast receiver. Each onResume rebuilds the rows from the
 * presenter's per-category counts and reloads the unsynced-task total. Row taps are routed by the
 * row's title text to task loading, dispatch or project selection. Scan results come back through
 * onActivityResult, where the scan mode picks either a room QR lookup or a network authentication
 * request. The receiver, the upload callback and the scan flow all update the same shared title
 * items and row list.
 */
package com.selnedor.ui.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.task.BIDispachTaskActivity;
import com.talvifen.building.inspection.ui.BILoadTaskActivity;
import com.talvifen.building.inspection.util.BILoadRoomQrCodeTask;
import com.talvifen.building.inspection.util.BIUploadTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.client.NetWorkClient;
import com.talvifen.model.Module;
import com.talvifen.mqtt.PushService;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.main.HomeMainUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.view.ioc.AbIocView;
import com.selnedor.utility.ParseTool;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class InspectHomeActivity extends BaseActivity {

    /**
     * Backing list shared with the adapter built in initView; initModule replaces its contents in
     * place, so the adapter keeps pointing at this same list object.
     */
    private List<ItemObject> mList = new ArrayList<ItemObject>();
    private BaseAdapter mAdapter;
    private Context mContext;
    @AbIocView(id = R.id.listView)
    private ListView mListView;
    @AbIocView(id = R.id.view_title)
    private CommonTitleBar mTitleBar;
    @AbIocView(id = R.id.ivTitleProgress)
    private ProgressBar mTitleProgressBar;
    private HomePageLandPresenter mPresenter;
    private HomePageBroadcastReceiver homePageReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag must be in the bundle before super.onCreate reads it, so an empty bundle is
        // created when there is no saved state.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        mContext = this;
        // Must exist before onResume, because both initModule and loadTaskCountNeedSync query the
        // presenter.
        mPresenter = new HomePageLandPresenter(this);
        initView();
        registerHomepageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume lets the counts and the permission-gated row pick up changes
        // made on other screens.
        initModule();
        loadTaskCountNeedSync();
    }

    @Override
    public void onBackPressed() {
        // The press is consumed unless HomeMainUtils.onBtnBackPressed returns true.
        if (HomeMainUtils.onBtnBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBtnRightClicked(View v) {
        Intent intent = new Intent(mContext, CaptureActivity.class);
        // Request code 12 is the value onActivityResult checks to recognise a scan result.
        startActivityForResult(intent, 12);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is ignored here.
        try {
            this.unregisterReceiver(homePageReciver);
        } catch (IllegalArgumentException e) {
        }
    }

    private void registerHomepageReceiver() {
        IntentFilter homePageIntentFilter;
        homePageReciver = new HomePageBroadcastReceiver();
        homePageIntentFilter = new IntentFilter();
        homePageIntentFilter.addAction("ttttt");// 退出应用广播
        homePageIntentFilter.addAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");// 销毁指定activity广播
        homePageIntentFilter.addAction("torbetro.yongsheng.com.EXIT_APP_ACTION");
        homePageIntentFilter.addAction("torbetro.yongsheng.com.LOGOUT_APP_ACTION");
        homePageIntentFilter.addAction("torbetro.yongsheng.com.refresh_permission");
        homePageIntentFilter.addAction(PushService.ACTION_CONNECT_STATUS);
        homePageIntentFilter.addAction("torbetro.yongsheng.com.UPLOAD_COMPLETE");
        // On API 33 and above the receiver is registered as not exported, so only this app can
        // reach it; on older versions a sender must instead hold the named broadcast permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(homePageReciver, homePageIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(homePageReciver, homePageIntentFilter, "torbetro.yongsheng.com.permission.APP_BROADCAST", null);
        }
    }

    private void initView() {
        mTitleBar.setTitle(getString(R.string.inspection));
        mTitleBar.setBtnBackVisible(false);
        // Replaces the instance made by the field initializer; loadTaskCountNeedSync later sets
        // the badge count on whichever instance this field holds, which is the one added to
        // titleItems just below.
        rightTextTitleItem = new TitleItem();
        rightTextTitleItem.setTitleType(TitleItem.TitleType.IMAGE);
        rightTextTitleItem.setDrawable(getResources().getDrawable(R.drawable.icon_upload));
        rightTextTitleItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is built first, then the upload task, then the two are linked
                // through setSyncInterface, and only after that does the task run on the HTTP
                // pool. When the sync finishes, a network check decides the outcome: with a
                // network the success toast is shown and the badge is reloaded, otherwise the
                // no-network toast is shown.
                AllSyncMessageReceivedListener messageListener = new AllSyncMessageReceivedListener(mContext,
                        new AllSyncMessageReceivedListener.OnSyncListener() {
                            @Override
                            public void finished() {
                                NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {
                                    @Override
                                    public void back(Boolean param) {
                                        if (param) {
                                            ToastUtils.showToast(R.string.upload_successfully);
                                            loadTaskCountNeedSync();
                                        } else {
                                            ToastUtils.showToast(R.string.no_network);
                                        }
                                    }
                                });
                            }
                        });
                BIUploadTask uploadTask = new BIUploadTask(mContext, messageListener);
                messageListener.setSyncInterface(uploadTask);
                QPIThreadPool.HTTP_THREAD_POOL.execute(uploadTask);
                // The second constructor argument is passed as null; uploadOperate is called with
                // a category label and an action label.
                BISync bISync = new BISync(mContext, null);
                bISync.uploadOperate("基础数据", "点击上传任务");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The upload item is added first and the scan item second, so this list order sets the
        // order of the right-hand buttons.
        titleItems.add(rightTextTitleItem);
        TitleItem titleItem = new TitleItem();
        titleItem.setTitleType(TitleItem.TitleType.IMAGE);
        titleItem.setDrawable(getResources().getDrawable(R.drawable.icon_topbar_scan));
        titleItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnRightClicked(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        titleItems.add(titleItem);
        // initRightView is given the whole item list; loadTaskCountNeedSync calls it again after
        // changing the badge so the bar is redrawn.
        mTitleBar.initRightView(titleItems);
        mTitleBar.setTitleCenter();
        mAdapter = new InspectAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        findViewById(R.id.view_root).setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are routed by comparing their title with the same string resources
                // initModule used to set it, so a title change has to be made in both places.
                ItemObject object = (ItemObject) mAdapter.getItem(position);
                String title = object.getTitleName();
                if (getString(R.string.inspect_internal).equals(title)
                        || getString(R.string.inspect_advance).equals(title)
                        || getString(R.string.inspect_delivery).equals(title)
                        || getString(R.string.inspect_public).equals(title)) {
                    onInspectSelected(object.getProblemCategory());
                } else if (getString(R.string.escort_inspect).equals(title)) {
                    // The escort entry needs a per-user flag: for user id "u1" the key is
                    // "isDownloadBaseData_u1". If the flag is false a toast is shown and the
                    // method returns early, so the tracking call is made here because the one at
                    // the end is skipped.
                    String userId = MySPUtilsName.getSP("userId", "");
                    if (!(boolean) MySPUtilsName.getSP("isDownloadBaseData_" + userId, false)) {
                        ToastUtils.showToast(R.string.task_not_sync);
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        return;
                    }
                    Intent intent = new Intent(mContext, BIDispachTaskActivity.class);
                    startActivity(intent);
                } else if (getString(R.string.vacant_room_manage).equals(title)) {
                    // No target class is set; the intent carries IS_VACANT_ROOM and is handed to
                    // ProblemTaskUtil.selectProject.
                    Intent intent = new Intent();
                    intent.putExtra("IS_VACANT_ROOM", true);
                    ProblemTaskUtil.selectProject((Activity) mContext, intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Opens the task-loading screen and passes the row's category code in the PROBLEM_CATEGORY
     * extra.
     */
    public void onInspectSelected(String problemCategory) {
        Intent intent = new Intent(mContext, BILoadTaskActivity.class);
        intent.putExtra("PROBLEM_CATEGORY", problemCategory);
        startActivity(intent);

    }

    /**
     * Builds a fresh row list: four inspection rows, each with a category code and the presenter's
     * counts for that code, then the escort row with a description but no category or counts, then
     * the vacant-room row only when the "vacanthousingunit" permission is held. The result is
     * therefore five or six rows.
     */
    private void initModule() {
        List<ItemObject> list = new ArrayList<>();
        ItemObject object1 = new ItemObject();
        object1.setTitleName(getString(R.string.inspect_internal));
        object1.setProblemCategory("2");
        object1.setImageId(R.drawable.icon_inspect_internal_image_desc);
        ArrayList<Module> problemInfo1 = mPresenter.LoadInspectTaskCount("2");
        object1.setProblemInfo(problemInfo1);
        list.add(object1);
        ItemObject object2 = new ItemObject();
        object2.setTitleName(getString(R.string.inspect_advance));
        object2.setProblemCategory("1");
        object2.setImageId(R.drawable.icon_inspect_advance_image_desc);
        ArrayList<Module> problemInfo2 = mPresenter.LoadInspectTaskCount("1");
        object2.setProblemInfo(problemInfo2);
        list.add(object2);
        ItemObject object3 = new ItemObject();
        object3.setTitleName(getString(R.string.inspect_delivery));
        object3.setProblemCategory("3");
        object3.setImageId(R.drawable.icon_inspect_delivery_image_desc);
        ArrayList<Module> problemInfo3 = mPresenter.LoadInspectTaskCount("3");
        object3.setProblemInfo(problemInfo3);
        list.add(object3);
        ItemObject object4 = new ItemObject();
        object4.setTitleName(getString(R.string.inspect_public));
        object4.setProblemCategory("4");
        object4.setImageId(R.drawable.icon_inspect_public_image_desc);
        ArrayList<Module> problemInfo4 = mPresenter.LoadInspectTaskCount("4");
        object4.setProblemInfo(problemInfo4);
        list.add(object4);
        ItemObject object5 = new ItemObject();
        object5.setTitleName(getString(R.string.escort_inspect));
        object5.setImageId(R.drawable.icon_inspect_escort_image_desc);
        object5.setDesc(getString(R.string.escort_inspect_desc));
        list.add(object5);
        if (PublicFunctions.isContainsPermission("vacanthousingunit")) {
            ItemObject object6 = new ItemObject();
            object6.setTitleName(getString(R.string.vacant_room_manage));
            object6.setProblemCategory("11");
            object6.setImageId(R.drawable.icon_inspect_vacant_image_desc);
            object6.setDesc(getString(R.string.vacant_room_manage_desc));
            list.add(object6);
        }
        // The list is filled fully before the swap, and the adapter is only notified once the new
        // contents are in place.
        mList.clear();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the intent action; every action it handles is one registered in
     * registerHomepageReceiver.
     */
    private class HomePageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Log.e("55", "onReceive");
            String action = intent.getAction();
            if (PushService.ACTION_CONNECT_STATUS.equals(action)) {
                // A missing extra gives -1. The value is sent as the message what to
                // mConnectHandler, which acts only on 2, 1, 0 and -1.
                int status = intent.getIntExtra("connectStatus", -1);
                mConnectHandler.sendEmptyMessage(status);
            } else if ("torbetro.yongsheng.com.EXIT_APP_ACTION".equals(action) || "ttttt".equals(action)) {
                // Both exit actions just finish the screen unless isLogout is true, in which case
                // the inherited logout is called instead.
                boolean isLogout = intent.getBooleanExtra("isLogout", false);
                if (!isLogout) {
                    finish();
                } else {
                    logout();
                }
            } else if ("torbetro.yongsheng.com.LOGOUT_APP_ACTION".equals(action)
                    || "torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
                finish();
            } else if ("torbetro.yongsheng.com.refresh_permission".equals(action)) {
                // Rebuilding the rows shows or hides the permission-gated vacant-room row.
                initModule();
            } else if ("torbetro.yongsheng.com.UPLOAD_COMPLETE".equals(action)) {
                loadTaskCountNeedSync();
            }
        }
    }

    /**
     * These are instance field initializers, so they run at construction, before onCreate; that is
     * why titleItems already exists when initView adds items to it.
     */
    private TitleItem rightTextTitleItem = new TitleItem();
    private List<TitleItem> titleItems = new ArrayList<>();

    /**
     * Reads the unsynced-task total and an optional toast text from the presenter inside runTask
     * and keeps them in fields of this anonymous object. finishTask then uses them to set the
     * upload badge and redraw the title bar.
     */
    private void loadTaskCountNeedSync() {
        new RxJavaCall<Object>() {

            private int total = 0;
            private String toast = "";

            @Override
            public Object runTask() {
                Bundle bundle = mPresenter.loadUnsyncTaskNumber();
                total = bundle.getInt("total");
                toast = bundle.getString("toast");
                return null;
            }

            @Override
            public void finishTask(Object data) {
                // Badge examples: 150 shows "99+", 42 shows "42", and 0 clears the badge to "".
                // The toast appears only when the total is positive and the text is not empty.
                if (total > 0) {
                    if (total >= 100) {
                        rightTextTitleItem.setCount("99+");
                    } else if (total >= 10) {
                        rightTextTitleItem.setCount(total + "");
                    } else {
                        rightTextTitleItem.setCount(total + "");
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(toast)) {
                        ToastUtils.showToast(toast);
                    }
                } else {
                    rightTextTitleItem.setCount("");
                }
                mTitleBar.initRightView(titleItems);
                mTitleBar.setTitleCenter();
            }
        }.start();
    }

    /**
     * Status 2 only hides the spinner and keeps the current title. Status 1 shows the reconnecting
     * title with the spinner, 0 shows the app name, and -1 shows the no-connection title. Any
     * other value is ignored, and false is returned in every case.
     */
    private Handler mConnectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    mTitleProgressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    mTitleBar.setTitle(getString(R.string.do_reconnect));
                    mTitleProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    mTitleBar.setTitle(getString(R.string.login_app_name));
                    mTitleProgressBar.setVisibility(View.GONE);
                    break;
                case -1:
                    mTitleBar.setTitle(getString(R.string.no_connect));
                    mTitleProgressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 12 is handled; data and its extras are read without
        // a null check.
        if (resultCode == RESULT_OK && 12 == requestCode) {
            Bundle bundle = data.getExtras();
            final String banCode = bundle.getString(QPIConstants.BAN_CODE_RESULT);
            // scanMode: 1：扫描二维码 2：扫描应用码
            int scanMode = bundle.getInt(QPIConstants.SCAN_MODE, 1);
            if (scanMode == 1) {
                BILoadRoomQrCodeTask addTaskThread = new BILoadRoomQrCodeTask(mContext);
                addTaskThread.execute(banCode);
            } else if (scanMode == 2) {
                // The dialog stays up during the request and is dismissed in finishTask, but only
                // if the activity is not finishing.
                final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                        getString(R.string.please_wait_for_a_sec), getString(R.string.doing_authenticate), true, false,
                        null);
                new RxJavaCall<Object>() {

                    private String msg;
                    private String flag;

                    @Override
                    public Object runTask() {
                        // The scanned code is sent as the "code" parameter of a GET request.
                        Map<String, String> hashMap = new HashMap<>();
                        hashMap.put("code", banCode);
                        try {
                            ParseTool parse = new ParseTool();
                            String data = parse.getUrlDataOfGet(
                                    "https://api.service.example/mkf/rest/ownerAuthInfo/scanWXOwnerCode", hashMap,
                                    false);
                            // An empty response or any caught exception leaves flag and msg null,
                            // which leads to the failure branch in finishTask.
                            if (!PublicFunctions.isStringNullOrEmpty(data)) {
                                JSONObject jsonObject = new JSONObject(data);
                                flag = jsonObject.getString("result");
                                msg = jsonObject.getString("msg");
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
                    public void finishTask(Object data) {
                        if (!isFinishing()) {
                            PublicFunctions.dismissDialog(mProgressDialog);
                        }
                        // Only a result of "1" goes on to project selection, carrying
                        // IS_AUTNENTICATE and the scanned code. Otherwise the server's msg is
                        // shown, or a generic failure toast if msg is empty.
                        if ("1".equals(flag)) {
                            Intent intent2 = new Intent();
                            intent2.putExtra("IS_AUTNENTICATE", true);
                            intent2.putExtra(QPIConstants.BAN_CODE_RESULT, banCode);
                            ProblemTaskUtil.selectProject((Activity) mContext, intent2);
                        } else {
                            if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                                ToastUtils.showToast(msg);
                            } else {
                                ToastUtils.showToast(R.string.authenticate_failure);
                            }
                        }
                    }
                }.start();
            }
        }
    }

}
