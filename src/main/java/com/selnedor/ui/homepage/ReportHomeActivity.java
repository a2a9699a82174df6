/*
 * Runs a home screen that lists five fixed report entries and opens a different screen, or a web
 * page, for each one tapped. The title bar carries an upload button with a badge for unsynced
 * tasks and a scan button. A scan result comes back through onActivityResult and is handled by its
 * scan mode. A broadcast receiver, registered in onCreate and unregistered in onDestroy, reacts to
 * app-wide actions, and connection-status broadcasts reach the title bar through a main-looper
 * Handler. On the first run for a user, base data is downloaded before the optional auto-start
 * prompt appears.
 */
package com.selnedor.ui.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.talvifen.activitys.BaseActivity;
import com.talvifen.building.inspection.problem.BIProblemProjectStageActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.task.BIDailyPaperActivity;
import com.talvifen.building.inspection.task.BIPerformanceReportActivity;
import com.talvifen.building.inspection.task.BITaskOverviewActivity;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.building.inspection.util.BILoadRoomQrCodeTask;
import com.talvifen.building.inspection.util.BIUploadTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.client.NetWorkClient;
import com.talvifen.model.Project;
import com.talvifen.mqtt.PushService;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.OnInitializeListener;
import com.talvifen.ui.WebViewAutoActivity;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.main.HomeMainUtils;
import com.talvifen.util.IPubBack;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.view.ioc.AbIocView;
import com.selnedor.utility.ParseTool;
import com.selnedor.utility.PublicFunction;
import com.melvirex.xiaomi.PushUtils;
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

/**
 * 首页
 */
public class ReportHomeActivity extends BaseActivity {

    @AbIocView(id = R.id.view_title)
    private CommonTitleBar mTitleBar;
    @AbIocView(id = R.id.ivTitleProgress)
    private ProgressBar mTitleProgressBar;
    @AbIocView(id = R.id.listView)
    private ListView mListView;
    /**
     * This list instance is handed to the adapter in initView, and initModule only clears and
     * refills it, so the adapter always sees the current entries; assigning a new list here would
     * leave the adapter on the old one.
     */
    private List<ItemObject> mList = new ArrayList<>();
    private BaseAdapter mAdapter;
    private HomePageLandPresenter mPresenter;
    private Context mContext;
    private String mUserId;
    /**
     * Holds the upload item followed by the scan item; the title bar is rebuilt from this list in
     * initView and after every unsynced-count refresh.
     */
    private List<TitleItem> titleItems = new ArrayList<>();
    /**
     * Replaced by a new instance in initView before it is added to titleItems;
     * loadTaskCountNeedSync writes the badge count onto whichever instance is stored here.
     */
    private TitleItem rightTextTitleItem = new TitleItem();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On first launch the state bundle is null; a fresh Bundle is created so the flag can be
        // stored, and super.onCreate then always receives a non-null bundle.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_view_full);
        mContext = this;
        // The presenter must exist before onResume, which calls loadTaskCountNeedSync and reads
        // mPresenter on a background thread.
        mPresenter = new HomePageLandPresenter(this);
        // Read before initData, which builds its per-user download flag key from this value; it is
        // an empty string when no user id is stored.
        mUserId = MySPUtilsName.getSP("userId", "");
        // initView must run before initModule, because initModule calls notifyDataSetChanged on
        // the adapter that initView creates.
        initView();
        initData();
        initModule();
        registerHomepageReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unsynced-task badge every time the screen comes back to the front, not
        // only on first creation.
        loadTaskCountNeedSync();
    }

    @Override
    public void onBackPressed() {
        // The back press reaches the default handling only when HomeMainUtils.onBtnBackPressed
        // returns true; otherwise it is consumed and the activity stays open.
        if (HomeMainUtils.onBtnBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onBtnRightClicked(View view) {
        // Request code 12 is the value onActivityResult checks for scan results, so the two must
        // be changed together.
        startActivityForResult(new Intent(mContext, CaptureActivity.class), 12);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // it is swallowed so onDestroy still completes.
        try {
            unregisterReceiver(homePageReciver);
        } catch (IllegalArgumentException e) {

        }
    }

    private void registerHomepageReceiver() {
        // Kept in a field so that onDestroy unregisters this same instance.
        homePageReciver = new HomePageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Each action added here needs a matching branch in HomePageBroadcastReceiver.onReceive;
        // an action without one is received and then ignored.
        filter.addAction("ttttt");
        filter.addAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");
        filter.addAction("torbetro.yongsheng.com.EXIT_APP_ACTION");
        filter.addAction("torbetro.yongsheng.com.LOGOUT_APP_ACTION");
        filter.addAction("torbetro.yongsheng.com.refresh_permission");
        filter.addAction(PushService.ACTION_CONNECT_STATUS);
        filter.addAction("torbetro.yongsheng.com.UPLOAD_COMPLETE");
        filter.addAction("torbetro.yongsheng.com.com.notice.ui.chatmessage");
        // The permission argument means only senders holding that permission can deliver these
        // broadcasts to the receiver.
        registerReceiver(homePageReciver, filter, "torbetro.yongsheng.com.permission.APP_BROADCAST", null);
    }

    private void initView() {
        mTitleBar.setTitle(getString(R.string.mobile_report));
        mTitleBar.setBtnBackVisible(false);
        rightTextTitleItem = new TitleItem();
        rightTextTitleItem.setTitleType(TitleItem.TitleType.IMAGE);
        rightTextTitleItem.setDrawable(getResources().getDrawable(R.drawable.icon_upload));
        rightTextTitleItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传
                AllSyncMessageReceivedListener allSyncMessageReceivedListener = new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
                    @Override
                    public void finished() {
                        // When the sync finishes, network availability decides the outcome: with a
                        // network, a success toast appears and the badge is reloaded; without one,
                        // only the no-network toast appears.
                        NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {
                            @Override
                            public void back(Boolean result) {
                                if (result){
                                    ToastUtils.showToast(R.string.upload_successfully);
                                    loadTaskCountNeedSync();
                                }else{
                                    ToastUtils.showToast(R.string.no_network);
                                }
                            }
                        });
                    }
                });
                BIUploadTask task = new BIUploadTask(mContext, allSyncMessageReceivedListener);
                allSyncMessageReceivedListener.setSyncInterface(task);
                // The upload runs on the HTTP thread pool, so the click handler returns at once.
                QPIThreadPool.HTTP_THREAD_POOL.execute(task);
                // Reports the upload click through BISync.uploadOperate with a category label and
                // a description label.
                new BISync(mContext, null).uploadOperate("基础数据", "点击上传任务");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //插入右边上传按钮
        titleItems.add(rightTextTitleItem);
        TitleItem scanTitleItem = new TitleItem();
        scanTitleItem.setTitleType(TitleItem.TitleType.IMAGE);
        scanTitleItem.setDrawable(getResources().getDrawable(R.drawable.icon_topbar_scan));
        scanTitleItem.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //扫码
                onBtnRightClicked(view);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        //扫码图标
        titleItems.add(scanTitleItem);
        // The bar is built from both items here; loadTaskCountNeedSync repeats this call later so
        // that a changed badge is drawn.
        mTitleBar.initRightView(titleItems);
        mTitleBar.setTitleCenter();

        // The adapter wraps mList, which stays empty until initModule fills it at the end of
        // onCreate.
        mAdapter = new InspectAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setDivider(null);
        findViewById(R.id.view_root).setBackgroundColor(mContext.getResources().getColor(R.color.bg_color));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The action is chosen by comparing the tapped item's title with localized
                // strings, so initModule must set titles from exactly these same string resources;
                // a title that matches nothing opens nothing but is still tracked below.
                ItemObject item = (ItemObject) mAdapter.getItem(position);
                String title = item.getTitleName();
                if (getString(R.string.performance_report_personal).equals(title)) {// 个人绩效
                    // Reads the user id from preferences again at click time instead of using
                    // mUserId captured in onCreate.
                    String userId = MySPUtilsName.getSP("userId", "");
                    Intent intent = new Intent();
                    intent.setClass(mContext, BIPerformanceReportActivity.class);
                    intent.putExtra("followUpProcessor", userId);
                    startActivity(intent);
                } else if (getString(R.string.service_supervise).equals(title)) {// 品质检查
                    // Loads projects on the HTTP pool; the callback opens the stage screen only
                    // when at least one project exists, and otherwise shows a not-synced toast.
                    new LoadProjectTask(mContext, new LoadProjectTask.OnLoadProject() {
                        @Override
                        public void loadProject(ArrayList<Project> projectList) {
                            if (projectList.size() == 0) {
                                ToastUtils.showToast(R.string.project_not_sync);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(mContext, BIProblemProjectStageActivity.class);
                                intent.putExtra("IS_SERVICE_SUPERVISE", true);
                                startActivity(intent);
                            }
                        }
                    }).executeOnExecutor(QPIThreadPool.HTTP_THREAD_POOL);
                } else if (getString(R.string.task_overview).equals(title)) {// 任务概览
                    Intent intent = new Intent(mContext, BITaskOverviewActivity.class);
                    startActivity(intent);
                } else if (getString(R.string.project_daily_paper).equals(title)) {// 项目日报
                    // Records the statistics operation before the project load starts, so it is
                    // reported even when no projects exist.
                    new BISync(mContext, null).uploadOperate(getString(R.string.inspect_statistics), getString(R.string.inspect_statistics));
                    new LoadProjectTask(mContext, new LoadProjectTask.OnLoadProject() {
                        @Override
                        public void loadProject(ArrayList<Project> projectList) {
                            if (projectList.size() == 0) {
                                ToastUtils.showToast(R.string.project_not_sync);
                            } else {
                                // This local title shadows the tapped item's title and is passed
                                // as the web view title of the daily report screen.
                                String title = getString(R.string.inspect_statistics);
                                Intent intent = new Intent();
                                intent.setClass(mContext, BIDailyPaperActivity.class);
                                intent.setAction("projectDaily");
                                intent.putExtra("WEB_VIEW_TITLE", title);
                                startActivity(intent);
                            }
                        }
                    }).executeOnExecutor(QPIThreadPool.HTTP_THREAD_POOL);
                } else if (getString(R.string.mobile_report).equals(title)) {// 移动报表
                    // The stored user id is appended unencoded as the userId query value; it
                    // becomes an empty value when no id is stored.
                    String url = "https://crm.example/mkf/page/app/mobile/repaire/page/moveReport.html?userId=" + MySPUtilsName.getSP("userId", "");
                    String reportTitle = getString(R.string.mobile_report);
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebViewAutoActivity.class);
                    intent.putExtra("WEB_VIEW_URL", url);
                    intent.putExtra("WEB_VIEW_TITLE", reportTitle);
                    intent.putExtra("IS_REFRESH_ENABLED", true);
                    startActivity(intent);

                    // Records the mobile report operation after the web view screen has been
                    // started.
                    new BISync(mContext, null).uploadOperate(getString(R.string.mobile_report), getString(R.string.project_daily_paper));
                }
                // Every item click is tracked, including clicks whose title matches no branch.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });
    }

    /**
     * Dispatches on the intent action; each branch corresponds to one action registered in
     * registerHomepageReceiver.
     */
    private class HomePageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Log.e("55", "onReceive");
            String action = intent.getAction();
            if (PushService.ACTION_CONNECT_STATUS.equals(action)) {// mqtt服务连接状态
                // A missing extra yields -1, which mConnectHandler shows as no connection; the
                // status is handed to the main-looper handler instead of updating the views here.
                int connectStatus = intent.getIntExtra("connectStatus", -1);
                mConnectHandler.sendEmptyMessage(connectStatus);
            } else if ("torbetro.yongsheng.com.EXIT_APP_ACTION".equals(action) || "ttttt".equals(action)) {
                // For the exit actions, the isLogout extra decides the outcome: false or absent
                // only closes this screen, while true calls logout instead.
                if (!intent.getBooleanExtra("isLogout", false)) {
                    finish();
                } else {
                    logout();
                }

            } else if ("torbetro.yongsheng.com.LOGOUT_APP_ACTION".equals(action) || "torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION".equals(action)) {
                finish();
            } else if ("torbetro.yongsheng.com.refresh_permission".equals(action)) {// 刷新权限
                // Rebuilds the entry list, which produces the same five entries because initModule
                // takes no input.
                initModule();
            } else if ("torbetro.yongsheng.com.UPLOAD_COMPLETE".equals(action)) {// 上传后刷新任务数
                loadTaskCountNeedSync();
            } else if ("torbetro.yongsheng.com.com.notice.ui.chatmessage".equals(action)) {
                // Each preference counts as on only when it equals 1, and vibration and sound
                // depend on isNewMsgTips being 1; for example, new-message tips 1, voice 1 and
                // vibrator 0 play the sound without vibrating.
                int isNewMsgTips = PublicFunction.getPrefInt(context, "isNewMsgTips", 0);
                int isVoiceTips = PublicFunction.getPrefInt(context, "isVoiceTips", 0);
                int isVibratorTips = PublicFunction.getPrefInt(context, "isVibratorTips", 0);
                if (isNewMsgTips == 1) {
                    if (isVibratorTips == 1) {
                        PublicFunctions.playVibrator(mContext);
                    }
                    if (isVoiceTips == 1) {
                        PublicFunctions.playNotification(mContext);
                    }
                }
            }
        }

    }

    private HomePageBroadcastReceiver homePageReciver;
    /**
     * Bound to the main looper, so the title bar is updated on the UI thread whichever thread
     * sends the message. Code 1 shows the reconnecting title with the spinner, 0 the app name, and
     * -1 the no-connection title; 2 only hides the spinner and keeps the current title, and any
     * other code changes nothing.
     */
    private Handler mConnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
                case 2:
                    mTitleProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };


    /**
     * 首次进入时下载基础数据
     */
    private void initData() {
        // The flag key is per user, for example isDownloadBaseData_ plus the user id, and defaults
        // to false, so each user without the flag gets the base data download; with the flag set,
        // the flow goes straight to the auto-start prompt.
        if (!MySPUtilsName.getSP("isDownloadBaseData_" + mUserId, false)) {
            AllSyncMessageReceivedListener allSyncMessageReceivedListener =
                    new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
                        @Override
                        public void finished() {
                            // The auto-start prompt is shown only after the base data sync reports
                            // finished; the empty listener means nothing further runs after it.
                            initAutostart(new OnInitializeListener() {
                                @Override
                                public void onFinished() {
                                }
                            });
                        }
                    }) {
                        // Message code 33 only dismisses the dialog here instead of getting the
                        // default handling; every other code is passed to the superclass handler.
                        @Override
                        public void handleMessage(int msg, String method, Object obj) {
                            if (msg == 33) {// 基础数据下载完成
                                dismissDialog();
                            } else {
                                super.handleMessage(msg, method, obj);
                            }
                        }
                    };
            // The error callback does nothing, so a failed download is not reported from this
            // screen.
            allSyncMessageReceivedListener.setOnSyncErrorListener(new AllSyncMessageReceivedListener.OnSyncErrorListener() {
                @Override
                public void onError() {
                }
            });
            BIDownloadBaseTask task = new BIDownloadBaseTask(mContext, allSyncMessageReceivedListener);
            QPIThreadPool.HTTP_THREAD_POOL.execute(task);
        } else {
            initAutostart(new OnInitializeListener() {
                @Override
                public void onFinished() {
                }
            });
        }
    }

    private void initAutostart(final OnInitializeListener l) {
        // The first-run flag defaults to true when it has never been saved.
        boolean isFirstIn = (boolean) MySPUtilsName.getSP("isFirstIn", true);
        // The prompt appears only when the push type equals this vendor string, ignoring case, and
        // the first-run flag is still true; in every other case the listener is called at once.
        if ("huawei".equalsIgnoreCase(PushUtils.getPushType()) && isFirstIn) {
            final String message = getString(R.string.huawei_auto_run_setting);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.tips).setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean hasStartManager = false;
                            // The flag is cleared only when OK is pressed; Cancel leaves it true,
                            // so the prompt is shown again the next time initAutostart runs.
                            MySPUtilsName.saveSP("isFirstIn", false);
                            List<ComponentName> componentNames = new ArrayList<>();
                            // The candidate screens are tried in list order; the
                            // unflattenFromString forms are package/class strings, where a class
                            // starting with a dot is resolved relative to the package.
                            componentNames.add(ComponentName
                                    .unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity"));
                            componentNames.add(new ComponentName("com.huawei.systemmanager",
                                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
                            componentNames.add(ComponentName
                                    .unflattenFromString("com.huawei.systemmanager/com.huawei.systemmanager.mainscreen.MainScreenActivity"));
                            // 依次尝试打开自启动管理页面，成功一个即停止
                            for (int i = 0; i < componentNames.size(); i++) {
                                try {
                                    Intent intent = new Intent();
                                    // NEW_TASK lets the settings screen of another app start as
                                    // its own task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    ComponentName componentName = componentNames.get(i);
                                    intent.setComponent(componentName);
                                    startActivity(intent);
                                    hasStartManager = true;
                                    break;
                                } catch (Exception e) {
                                    continue;
                                }
                            }
                            // When no candidate could be started, the app details settings page is
                            // tried next, and if that throws, the general system settings screen
                            // opens instead.
                            if (!hasStartManager) {
                                Intent intent = new Intent();
                                try {
                                    PublicFunctions.launchAppDetailsSettings(mContext);
                                } catch (Exception e) {
                                    intent = new Intent(Settings.ACTION_SETTINGS);
                                    startActivity(intent);
                                }
                            }
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }).setNegativeButton(R.string.cancel, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Because the dialog is not cancelable, it closes only through its
                            // buttons, and each close reaches this listener, so l is notified
                            // whichever button is pressed.
                            if (l != null) {
                                l.onFinished();
                            }
                        }
                    });
            dialogBuilder.show();
        } else {
            if (l != null) {
                l.onFinished();
            }
        }
    }

    /**
     * Builds the five entries in a fixed order (performance, supervision, task overview, daily
     * report, mobile report) and swaps them into mList in place; each title must match a string
     * compared in the item click handler.
     */
    private void initModule() {
        List<ItemObject> mainActiviyList = new ArrayList<>();

        ItemObject performanceReportActiviy = new ItemObject();
        performanceReportActiviy.setTitleName(getString(R.string.performance_report_personal));
        performanceReportActiviy.setImageId(R.drawable.icon_performance_report_image_desc);
        performanceReportActiviy.setDesc(getString(R.string.performance_report_personal_desc));
        mainActiviyList.add(performanceReportActiviy);


        ItemObject serviceSuperviseActiviy = new ItemObject();
        serviceSuperviseActiviy.setTitleName(getString(R.string.service_supervise));
        serviceSuperviseActiviy.setImageId(R.drawable.icon_service_supervise_image_desc);
        serviceSuperviseActiviy.setDesc(getString(R.string.service_supervise_desc));
        mainActiviyList.add(serviceSuperviseActiviy);


        ItemObject taskOverviewActiviy = new ItemObject();
        taskOverviewActiviy.setTitleName(getString(R.string.task_overview));
        taskOverviewActiviy.setImageId(R.drawable.icon_task_overview_image_desc);
        taskOverviewActiviy.setDesc(getString(R.string.task_overview_desc));
        mainActiviyList.add(taskOverviewActiviy);


        ItemObject dailyPaperActiviy = new ItemObject();
        dailyPaperActiviy.setTitleName(getString(R.string.project_daily_paper));
        dailyPaperActiviy.setImageId(R.drawable.icon_daily_paper_image_desc);
        dailyPaperActiviy.setDesc(getString(R.string.project_daily_paper_desc));
        mainActiviyList.add(dailyPaperActiviy);

        ItemObject mobileReport = new ItemObject();
        mobileReport.setTitleName(getString(R.string.mobile_report));
        mobileReport.setImageId(R.drawable.icon_mobile_report_image_desc);
        mobileReport.setDesc(getString(R.string.mobile_report_desc));
        mainActiviyList.add(mobileReport);

        // Clearing before adding means a repeat call, such as one from the refresh broadcast,
        // replaces the entries instead of duplicating them.
        mList.clear();
        mList.addAll(mainActiviyList);
        mAdapter.notifyDataSetChanged();
    }

    // 标题栏的“上传”显示未上传数量
    private void loadTaskCountNeedSync() {
        new RxJavaCall<Object>() {

            // These fields carry the values found in runTask over to finishTask; they reset to 0
            // and an empty string for each new call.
            private int total = 0;
            private String toast = "";

            @Override
            public Object runTask() {
                // getInt returns 0 when the bundle has no total key, which the finish step treats
                // as nothing to upload.
                Bundle b = mPresenter.loadUnsyncTaskNumber();
                total = b.getInt("total");
                toast = b.getString("toast");
                return null;
            }

            @Override
            public void finishTask(Object result) {
                // For example, a total of 150 shows 99+, 42 shows 42 and 3 shows 3, while 0 or
                // less clears the badge; the toast is shown only when the total is positive and
                // the text is not empty.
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
                // The bar is rebuilt so the changed badge text is drawn.
                mTitleBar.initRightView(titleItems);
                mTitleBar.setTitleCenter();
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; request code 12 is the scanner started from
        // onBtnRightClicked.
        if (resultCode == Activity.RESULT_OK) {
            if (Activity.RESULT_OK == resultCode && 12 == requestCode) {
                // An OK scan result is expected to carry extras; data and bundle are used without
                // null checks.
                Bundle bundle = data.getExtras();
                final String banCode = bundle.getString(QPIConstants.BAN_CODE_RESULT);
                // A missing scan mode defaults to 1, so the code is then handled as a room code;
                // modes other than 1 and 2 are ignored.
                final int scanMode = bundle.getInt(QPIConstants.SCAN_MODE, 1);
                if (scanMode == 1) {// 扫描房屋码
                    new BILoadRoomQrCodeTask(mContext).execute(banCode);
                } else if (scanMode == 2) {// 扫描业主认证二维码
                    // The progress dialog is shown before the background request starts and is
                    // dismissed in finishTask.
                    final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext,
                            getString(R.string.please_wait_for_a_sec), getString(R.string.doing_authenticate), true, false, null);
                    new RxJavaCall<Object>() {
                        private String flag;
                        private String msg;

                        @Override
                        public Object runTask() {
                            // Sends the scanned code as the code parameter of a GET request.
                            Map<String, String> paramsMap = new HashMap<>();
                            paramsMap.put("code", banCode);
                            ParseTool parseTool = new ParseTool();
                            try {
                                String data = parseTool.getUrlDataOfGet("https://crm.example/mkf/rest/ownerAuthInfo/scanWXOwnerCode", paramsMap, false);
                                // flag and msg stay null when the response is empty or any of the
                                // caught exceptions occurs, which sends finishTask to the failure
                                // branch with the default toast.
                                if (!PublicFunctions.isStringNullOrEmpty(data)) {
                                    JSONObject resultObject = new JSONObject(data);
                                    // getString throws JSONException for a missing key; if result
                                    // is present but msg is missing, flag is still set while msg
                                    // stays null.
                                    flag = resultObject.getString("result");
                                    msg = resultObject.getString("msg");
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
                            // The dialog is dismissed only while the activity is not finishing.
                            if (!ReportHomeActivity.this.isFinishing()) {
                                PublicFunctions.dismissDialog(mProgressDialog);
                            }
                            // Only a result value of exactly "1" counts as success; it opens
                            // project selection with the authenticate flag and the scanned code.
                            if ("1".equals(flag)) {
                                Intent intent = new Intent();
                                intent.putExtra("IS_AUTNENTICATE", true);
                                intent.putExtra(QPIConstants.BAN_CODE_RESULT, banCode);
                                // The cast holds because mContext is assigned this activity in
                                // onCreate.
                                ProblemTaskUtil.selectProject((Activity) mContext, intent);
                            } else {
                                if (!PublicFunctions.isStringNullOrEmpty(msg)) {
                                    // On failure, the server message is shown when present;
                                    // otherwise the generic authentication failure string is
                                    // shown.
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
}
