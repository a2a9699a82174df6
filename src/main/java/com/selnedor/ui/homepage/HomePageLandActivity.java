/*
 * Drives the home screen: four GridViews of Module tiles, each backed by a ServiceAdapter, a title
 * bar with a scan button and an offline-upload button with an unsynced-task badge, and a search
 * bar that opens project selection. onCreate builds the views, registers a broadcast receiver,
 * creates the presenter and adapters, then fills the module lists. Counts are refreshed in
 * onResume and on broadcasts through background RxJavaCall tasks, whose finishTask callbacks
 * change the shared module lists in place and notify the adapters. Tile clicks are routed by the
 * tile's string resource id. Push connection status goes through a main-looper Handler.
 */
package com.selnedor.ui.homepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvifen.baidu.BaiduClient;
import com.talvifen.building.inspection.model.BIApartment;
import com.talvifen.building.inspection.model.BITask;
import com.talvifen.building.inspection.problem.BIRoomProblemActivity;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.task.AllSyncMessageReceivedListener;
import com.talvifen.building.inspection.task.BIDailyPaperActivity;
import com.talvifen.building.inspection.task.BITaskOverviewActivity;
import com.talvifen.building.inspection.ui.BIChooseCategoryActivity;
import com.talvifen.building.inspection.ui.BISettingActivity;
import com.talvifen.building.inspection.ui.ChooseAreaOrProjectActivity;
import com.talvifen.building.inspection.util.BISyncTool;
import com.talvifen.building.inspection.util.BIUploadTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.camera.CaptureActivity;
import com.talvifen.data.net.BasicDataUploadTool;
import com.talvifen.model.Module;
import com.talvifen.model.Project;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.SignInResult;
import com.talvifen.model.SignTrace;
import com.talvifen.mqtt.PushService;
import com.talvifen.net.HttpUtil;
import com.talvifen.net.URLUtils;
import com.talvifen.provider.QPIPhoneProvider;
import com.talvifen.thread.QPIAsyncTask;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.WebViewAutoActivity;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.SearchView;
import com.talvifen.ui.customviews.TitleItem;
import com.talvifen.ui.customviews.dialog.DialogUtil;
import com.talvifen.util.JsonUtils;
import com.talvifen.util.LoadProjectTask;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.QPIConstants;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.verification.distribution.activity.QPIPaiFaMainActivity;
import com.talvifen.view.ioc.AbIocView;
import com.selnedor.openfire.util.IConnectionStatusCallback;
import com.selnedor.ui.ChatActivity;
import com.selnedor.ui.PNBaseActivity;
import com.selnedor.utility.PublicFunction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import torbetro.yongsheng.com.R;

public class HomePageLandActivity extends PNBaseActivity implements IConnectionStatusCallback, OnClickListener {

    private static final int REQUEST_INSPECT_ACTIVITY = 1;
    /**
     * Request code for the settings screen. onActivityResult acts only on request code 12, the
     * scanner, so a settings result is passed only to the superclass.
     */
    private static final int REQUEST_SETTING_ACTIVITY = 3;
    /**
     * Grid of task-count tiles with five columns. Its list, mModulesInspectTask, is refilled only
     * by the homepageCountUpdate broadcast, never by initModules. Every grid names onItemClick as
     * its item-click handler.
     */
    @AbIocView(id = R.id.gridview_tasks, itemClick = "onItemClick")
    private GridView mModuleInspectTaskGridView;
    @AbIocView(id = R.id.gridview_inspect, itemClick = "onItemClick")
    private GridView mModuleInspectGridView;
    @AbIocView(id = R.id.gridview_daily, itemClick = "onItemClick")
    private GridView mModuleDailyGridView;
    /**
     * The QPI grid also holds the sign-in/sign-off tile and the approve tile. loadSignInfo,
     * doSignInOrOff and loadReviewTaskCount find those tiles in mModulesQPI and change them in
     * place.
     */
    @AbIocView(id = R.id.gridview_qpi, itemClick = "onItemClick")
    private GridView mModuleQPIGridView;
    /**
     * Declared as BaseAdapter but always created as ServiceAdapter in initData, which is why
     * callers cast them back before passing them to initModuleView.
     */
    private BaseAdapter mModuleInspectTaskAdapter, mModuleDailyAdapter, mModuleInspectAdapter, mModuleQPIAdapter;
    @AbIocView(id = R.id.view_title)
    private CommonTitleBar mTitleBar;
    @AbIocView(id = R.id.ivTitleProgress)
    private ProgressBar mTitleProgressBar;
    @AbIocView(id = R.id.tvTitle)
    private TextView mTvTitle;
    @AbIocView(id = R.id.view_search)
    private SearchView searchView;
    /**
     * Read once in onCreate from shared preferences, with an empty default. It is used in the
     * display2018 query strings and in the review-count request.
     */
    private String mUserId;
    private ProblemTaskUtil mProblemTaskUtil;
    Context mContext;
    /**
     * Each tile list is cleared and refilled in place rather than replaced, then its adapter's
     * notifyDataSetChanged is called so the grid redraws.
     */
    private ArrayList<Module> mModulesInspectTask = new ArrayList<>();
    private ArrayList<Module> mModulesInspect = new ArrayList<>();
    private ArrayList<Module> mModulesDaily = new ArrayList<>();
    private ArrayList<Module> mModulesQPI = new ArrayList<>();
    /**
     * Holds only rightTextTitleItem. The title bar's right view is rebuilt from this list each
     * time the upload badge count changes.
     */
    private List<TitleItem> titleItems = new ArrayList<>();
    /**
     * Replaced with a new TitleItem in initView before it is added to titleItems.
     * loadTaskCountNeedSync updates its count to show the badge.
     */
    private TitleItem rightTextTitleItem = new TitleItem();
    private HomePageLandPresenter mPresenter;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private HomePageBroadcastReceiver homePageReciver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A null bundle is replaced with an empty one so the putBoolean below cannot fail on a
        // first launch.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // The IS_FIT_STATUS_BAR extra is copied into the bundle before super.onCreate, which
        // receives that bundle. When the extra is missing, nothing is put.
        if (intent != null && intent.hasExtra("IS_FIT_STATUS_BAR")) {
            savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", intent.getBooleanExtra("IS_FIT_STATUS_BAR", true));
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page_land);
        // mContext must be set before initView, because initView passes it to dp2px and to the
        // click listeners it creates.
        mContext = this;
        mUserId = MySPUtilsName.getSP("userId", "");
        // Order matters: initData creates mPresenter and the adapters, and initModules then uses
        // both, so initModules cannot run first.
        initView();
        registerHomepageReceiver();
        initData();
        initModules();
    }

    /**
     * One receiver handles screen events, push connection status and the app's own actions.
     * onReceive dispatches on the action string, and "ttttt" is handled exactly like
     * EXIT_APP_ACTION.
     */
    private void registerHomepageReceiver() {
        homePageReciver = new HomePageBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("torbetro.yongsheng.com.to_login_without_receipt");
        filter.addAction("torbetro.yongsheng.com.to_login_error_close");
        filter.addAction("ttttt");
        filter.addAction("torbetro.yongsheng.com.FINISH ACTIVITY BROADCAST ACTION");
        filter.addAction("torbetro.yongsheng.com.EXIT_APP_ACTION");
        filter.addAction("torbetro.yongsheng.com.LOGOUT_APP_ACTION");
        filter.addAction("torbetro.yongsheng.com.com.notice.ui.chatmessage");
        filter.addAction("torbetro.yongsheng.com.new_maintain_task_action");
        filter.addAction("torbetro.yongsheng.com.new_problem_task_action");
        filter.addAction("torbetro.yongsheng.com.new_inspect_task_action");
        filter.addAction("torbetro.yongsheng.com.refresh_permission");
        filter.addAction(PushService.ACTION_CONNECT_STATUS);
        filter.addAction("torbetro.yongsheng.com.UPLOAD_COMPLETE");
        filter.addAction("homepageCountUpdate");
        // From Android 13 on, an export flag is passed. RECEIVER_NOT_EXPORTED keeps out other
        // apps' broadcasts, while system broadcasts such as screen on/off still arrive. Below it,
        // only senders holding the app's signature permission (and the system) reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(homePageReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(homePageReciver, filter, "torbetro.yongsheng.com.permission.APP_BROADCAST", null);
        }
    }

    /**
     * Sets the title text, the title bar padding, the scan button on the left, the offline-upload
     * button on the right, bold section headers, and the search bar click.
     */
    private void initView() {
        mTitleBar.setBottomDividerVisible(false);
        String baseUrl = getString(R.string.login_app_name);
        if ("build".toLowerCase().contains("build") || "build".toLowerCase().contains("yun")) {
            baseUrl += "(正式环境)";
            mTvTitle.setText(baseUrl);

            ForegroundColorSpan gspan = new ForegroundColorSpan(getResources().getColor(R.color.red));
            SpannableStringBuilder ssb = new SpannableStringBuilder(baseUrl);
            // The red span runs from the opening parenthesis to the end, so only the appended
            // suffix is coloured. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
            // unstyled.
            ssb.setSpan(gspan, baseUrl.indexOf("("), baseUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvTitle.setText(ssb);
        } else {
            mTvTitle.setText(baseUrl);
        }
        // Padding is set in pixels: 30 minus dp2px(mContext, 5). If dp2px returns 10, each side
        // gets 20 pixels.
        findViewById(R.id.view_left).setPadding(30 - PublicFunctions.dp2px(mContext, 5), 0, 0, 0);
        findViewById(R.id.right_layout).setPadding(0, 0, 30 - PublicFunctions.dp2px(mContext, 5), 0);

        TitleItem leftTitleItem = new TitleItem();
        leftTitleItem.setTitleType(TitleItem.TitleType.IMAGE);
        leftTitleItem.setDrawable(getResources().getDrawable(R.drawable.icon_topbar_scan));
        leftTitleItem.setDesc(getString(R.string.sweep));
        // Starts CaptureActivity with request code 12. onActivityResult handles only that code, so
        // the two numbers must stay in step.
        leftTitleItem.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivityForResult(intent, 12);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mTitleBar.initLeftView(Arrays.asList(leftTitleItem));
        mTitleBar.setBtnBackVisible(false);

        rightTextTitleItem = new TitleItem();
        rightTextTitleItem.setTitleType(TitleItem.TitleType.IMAGE);
        rightTextTitleItem.setDrawable(getResources().getDrawable(R.drawable.icon_upload));
        rightTextTitleItem.setDesc(getString(R.string.upload_offline));
        rightTextTitleItem.setDescOri(2);
        // A tap on the upload button runs a BIUploadTask on the HTTP thread pool. When the sync
        // listener reports finished, it shows a toast that depends on network availability and
        // reloads the unsynced-task badge.
        rightTextTitleItem.setClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AllSyncMessageReceivedListener handle = new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
                    @Override
                    public void finished() {
                        if (PublicFunctions.isNetworkAvailable(mContext)) {
                            ToastUtils.showToast(R.string.upload_successfully);
                        } else {
                            ToastUtils.showToast(R.string.no_network);
                        }
                        loadTaskCountNeedSync();
                    }
                });
                BIUploadTask BIUploadTask = new BIUploadTask(mContext, handle);
                // The listener and the task refer to each other. The task gets the listener in its
                // constructor and the listener gets the task here, before the pool starts running
                // it.
                handle.setSyncInterface(BIUploadTask);
                QPIThreadPool.HTTP_THREAD_POOL.execute(BIUploadTask);
                // Records the upload click as an operation through BISync, with fixed category and
                // description labels.
                new BISync(mContext, null).uploadOperate("基础数据", "点击上传任务");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        titleItems.add(rightTextTitleItem);
        mTitleBar.initRightView(titleItems);
        ((TextView) findViewById(R.id.title_inspect)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.title_daily)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.title_more)).getPaint().setFakeBoldText(true);
        searchView = findViewById(R.id.view_search);
        int color = getResources().getColor(R.color.common_blue);
        searchView.setHint(R.string.please_input_building_or_room_for_delivery);
        searchView.setWhiteTheme(color);
        searchView.setTextCenter();
        searchView.setDividerVisible(false);
        // Opens project selection with the same three extras the house_record tile uses in
        // onItemClick: IS_HOUSE_RECORD, isSporadic and pageUseType "2".
        searchView.setOnViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("IS_HOUSE_RECORD", true);
                intent.putExtra("isSporadic", true);
                intent.putExtra("pageUseType", "2");
                ProblemTaskUtil.selectProject(HomePageLandActivity.this, intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Creates the presenter, the ProblemTaskUtil helper and one ServiceAdapter per tile list. The
     * task grid gets five columns and the other three grids get four.
     */
    private void initData() {
        mPresenter = new HomePageLandPresenter(mContext);
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        mModuleInspectTaskAdapter = new ServiceAdapter(mModulesInspectTask, this);
        mModuleInspectTaskGridView.setAdapter((ServiceAdapter) mModuleInspectTaskAdapter);
        mModuleInspectTaskGridView.setNumColumns(5);
        mModuleInspectAdapter = new ServiceAdapter(mModulesInspect, this);
        mModuleInspectGridView.setAdapter((ServiceAdapter) mModuleInspectAdapter);
        mModuleInspectGridView.setNumColumns(4);
        mModuleDailyAdapter = new ServiceAdapter(mModulesDaily, this);
        mModuleDailyGridView.setAdapter((ServiceAdapter) mModuleDailyAdapter);
        mModuleDailyGridView.setNumColumns(4);
        mModuleQPIAdapter = new ServiceAdapter(mModulesQPI, this);
        mModuleQPIGridView.setAdapter((ServiceAdapter) mModuleQPIAdapter);
        mModuleQPIGridView.setNumColumns(4);
    }

    private void initUpdatedDialog() {
        if (PublicFunctions.isContainsPermission("annual_report")) {
            if (MySPUtilsName.getSP("isMy2018Show" + "_" + mUserId, false)) {
            }
        }
    }

    /**
     * Builds the display2018 page address from the user's position roles. Role groups are tried in
     * order, and the first group with any match fixes the category (5, then 4, 3, 1, 2). Category
     * 5 needs an area id; without one, ChooseAreaOrProjectActivity opens with action "area" and
     * the partial address. Category 4 collects distinct non-empty project ids: more than one opens
     * the chooser with action "project", exactly one adds projectId, and none leaves the address
     * empty. If no group matches, nothing opens.
     */
    final void display2018() {
        String url = "";
        // A local ProblemTaskUtil is created here and hides the field of the same name inside this
        // method.
        ProblemTaskUtil mProblemTaskUtil = new ProblemTaskUtil(mContext);
        List<QPIPosition> list_5 = mProblemTaskUtil.getPositionRole("\u5730\u533a\u516c\u53f8\u7ba1\u7406\u5458,\u5730\u533a\u5ba2\u6237\u670d\u52a1\u90e8\u8d1f\u8d23\u4eba,\u7ef4\u4fdd\u4e2d\u5fc3\u8d1f\u8d23\u4eba,\u5730\u533a\u5ba2\u670d\u5206\u7ba1\u9886\u5bfc,\u603b\u90e8\u7ba1\u7406\u5458,\u603b\u90e8\u5ba2\u670d\u5206\u7ba1\u9886\u5bfc,\u603b\u90e8\u5ba2\u670d\u603b\u7ecf\u7406,\u603b\u90e8\u5ba2\u670d\u54c1\u8d28\u4e13\u5458,\u533a\u57df\u7ba1\u7406\u5458,\u533a\u57df\u5ba2\u670d\u5206\u7ba1\u9886\u5bfc,\u533a\u57df\u5ba2\u6237\u670d\u52a1\u90e8\u8d1f\u8d23\u4eba");
        // The first role list is a comma-separated set of role names passed to getPositionRole.
        // Any returned position puts the user in category 5.
        if (list_5.size() > 0) {
            String areaId = mProblemTaskUtil.getAreaId();
            url = "https://service-portal.example/mkf/page/ebei/mobile/my2018/my2018.html" + "?category=" + "5" + "&userId=" + mUserId;
            if (PublicFunctions.isStringNullOrEmpty(areaId)) {
                Intent intent = new Intent(mContext, ChooseAreaOrProjectActivity.class);
                intent.setAction("area");
                intent.putExtra("mode", "my2018");
                intent.putExtra("url", url);
                startActivity(intent);
                return;
            } else {
                // The stored area id is appended directly. For example, areaId "12" adds
                // "&areaId=12" after the userId parameter.
                url += "&areaId=" + areaId;
            }
        } else {
            List<QPIPosition> list_5_2 = mProblemTaskUtil.getPositionRole(
                    "\u9879\u76ee\u5ba2\u670d\u7ecf\u7406,\u5de5\u7a0b\u7ecf\u7406,\u7ef4\u4fdd\u7ec4\u5de5\u7a0b\u5e08");
            if (list_5_2.size() > 0) {
                List<String> projectIds = new ArrayList<String>();
                for (int i = 0; i < list_5_2.size(); i++) {
                    QPIPosition QPIPosition = list_5_2.get(i);
                    // Removes empty and repeated project ids. For example, positions with ids "A",
                    // "A" and "" give ["A"], which takes the single-project branch and appends
                    // projectId=A.
                    if (!PublicFunctions.isStringNullOrEmpty(QPIPosition.getProjectId()) && !projectIds.contains(QPIPosition.getProjectId())) {
                        projectIds.add(QPIPosition.getProjectId());
                    }
                }
                if (projectIds.size() > 1) {
                    url = "https://service-portal.example/mkf/page/ebei/mobile/my2018/my2018.html" + "?category=" + "4" + "&userId=" + mUserId;
                    Intent intent = new Intent(mContext, ChooseAreaOrProjectActivity.class);
                    intent.setAction("project");
                    intent.putExtra("mode", "my2018");
                    intent.putExtra("url", url);
                    // With several projects, the chooser gets the joined id list from
                    // getFilterString and the address without projectId, so the chooser has to
                    // supply it.
                    intent.putExtra("projectIds", PublicFunctions.getFilterString(projectIds));
                    startActivity(intent);
                    return;
                } else if (projectIds.size() == 1) {
                    url = "https://service-portal.example/mkf/page/ebei/mobile/my2018/my2018.html" + "?category=" + "4" + "&userId=" + mUserId + "&projectId=" + projectIds.get(0);
                }
            } else {
                List<QPIPosition> list_3 = mProblemTaskUtil.getPositionRole("\u5730\u533a\u670d\u52a1\u70ed\u7ebf\u5750\u5e2d");
                if (list_3.size() > 0) {
                    url = "https://service-portal.example/mkf/page/ebei/mobile/my2018/my2018.html" + "?category=" + "3" + "&userId=" + mUserId;
                } else {
                    List<QPIPosition> list_1 = mProblemTaskUtil.getPositionRole("\u7ef4\u4fee\u52a9\u7406");
                    if (list_1.size() > 0) {
                        url = "https://service-portal.example/mkf/page/ebei/mobile/my2018/my2018.html" + "?category=" + "1" + "&userId=" + mUserId;
                    } else {
                        List<QPIPosition> list_2 = mProblemTaskUtil.getPositionRole("\u5ba2\u670d\u52a9\u7406");
                        if (list_2.size() > 0) {
                            url = "https://service-portal.example/mkf/page/ebei/mobile/my2018/my2018.html" + "?category=" + "2" + "&userId=" + mUserId;
                        }
                    }
                }
            }
        }
        // Reached only when a branch above set the address and did not return early for a chooser.
        // The page opens in WebViewAutoActivity full screen, with refresh enabled and an empty
        // title.
        if (!PublicFunctions.isStringNullOrEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(HomePageLandActivity.this, WebViewAutoActivity.class);
            intent.putExtra("WEB_VIEW_URL", url);
            intent.putExtra("WEB_VIEW_TITLE", "");
            intent.putExtra("IS_REFRESH_ENABLED", true);
            intent.putExtra("IS_FULL_SCREEN", true);
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the inspect, daily and QPI tile lists from the presenter, hides any group that
     * comes back empty, and then calls loadSignInfo so the sign tile shows the right label. It
     * also runs again on the refresh_permission broadcast.
     */
    private void initModules() {
        mModulesInspect.clear();
        mPresenter.initInspectModule(mModulesInspect);
        initModuleView(mModulesInspect, (ServiceAdapter) mModuleInspectAdapter, mModuleInspectGridView);
        mModuleInspectAdapter.notifyDataSetChanged();
        mModulesDaily.clear();
        mPresenter.initDailyModule(mModulesDaily);
        initModuleView(mModulesDaily, (ServiceAdapter) mModuleDailyAdapter, mModuleDailyGridView);
        mModuleDailyAdapter.notifyDataSetChanged();
        mModulesQPI.clear();
        mPresenter.initQPIModule(mModulesQPI);
        initModuleView(mModulesQPI, (ServiceAdapter) mModuleQPIAdapter, mModuleQPIGridView);
        mModuleQPIAdapter.notifyDataSetChanged();
        loadSignInfo();
    }

    /**
     * Shows the grid's parent container when the list has tiles and sets it to GONE when empty, so
     * a group without tiles takes no layout space.
     */
    private void initModuleView(List<Module> data, ServiceAdapter adapter, GridView gridView) {
        if (data.size() > 0) {
            ((View) gridView.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) gridView.getParent()).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the last sign record in the background, then relabels the sign tile in mModulesQPI.
     * isSignIn and isSuccess stay at -1, meaning unknown, when there is no record or a field
     * cannot be read.
     */
    private void loadSignInfo() {
        new QPIAsyncTask<Void, Boolean>() {
            int isSignIn = -1;
            int isSuccess = -1;
            String projectId = "";

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                SignTrace trace = mPresenter.LoadSignInfo();
                if (trace != null) {
                    try {
                        // Integer.valueOf throws on a null or non-numeric sign-in value. The catch
                        // leaves isSignIn at -1, and that forces the sign_in label.
                        isSignIn = Integer.valueOf(trace.getSignIn());
                    } catch (Exception e) {
                    }
                    try {
                        isSuccess = trace.getIsSuccess();
                    } catch (Exception e) {
                    }
                    projectId = trace.getProjectId();
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                Module signInModule = new Module();
                signInModule.setText(R.string.sign_in);
                signInModule.setDrawable(R.drawable.btn_sign_in);
                // The tile is found with indexOf on a probe Module that has the sign-in text and
                // drawable, then again with the sign-off text. If neither is found, the labels
                // below are set on the probe, which is not in the list, so the grid does not
                // change.
                int index_sign_in = mModulesQPI.indexOf(signInModule);
                if (index_sign_in > -1) {
                    signInModule = mModulesQPI.get(index_sign_in);
                } else {
                    signInModule.setText(R.string.sign_off);
                    int index_sign_off = mModulesQPI.indexOf(signInModule);
                    if (index_sign_off > -1) {
                        signInModule = mModulesQPI.get(index_sign_off);
                    }
                }
                // Sign-in values follow doSignInOrOff, which sends "1" from the sign-in tile and
                // "2" from the sign-off tile. Examples: signIn 2 with success 1 gives sign_in;
                // signIn 1 with success 1 gives sign_off; signIn 1 with success 0 gives sign_in.
                // Any other success value keeps the current label.
                if (isSignIn != -1 && isSuccess != -1) {
                    if (isSignIn == 2) {
                        if (isSuccess == 1) {
                            signInModule.setText(R.string.sign_in);
                        } else {
                            signInModule.setText(R.string.sign_off);
                        }
                    } else if (isSuccess == 1) {
                        signInModule.setText(R.string.sign_off);
                    } else if (isSuccess == 0) {
                        signInModule.setText(R.string.sign_in);
                    }
                } else {
                    signInModule.setText(R.string.sign_in);
                }
                mModuleQPIAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Finds the clicked grid's list, ignores positions outside it, and uses the tile's string
     * resource id as the action key. If the parent is none of the four grids, textId stays -1 and
     * the switch falls to default. For example, position 2 in the QPI grid reads
     * mModulesQPI.get(2).getText().
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int textId = -1;
        if (parent == mModuleQPIGridView) {
            if (position < 0 || position > mModulesQPI.size() - 1) {
                return;
            }
            textId = mModulesQPI.get(position).getText();
        } else if (parent == mModuleInspectGridView) {
            if (position < 0 || position > mModulesInspect.size() - 1) {
                return;
            }
            textId = mModulesInspect.get(position).getText();
        } else if (parent == mModuleDailyGridView) {
            if (position < 0 || position > mModulesDaily.size() - 1) {
                return;
            }
            textId = mModulesDaily.get(position).getText();
        } else if (parent == mModuleInspectTaskGridView) {
            if (position < 0 || position > mModulesInspectTask.size() - 1) {
                return;
            }
            textId = mModulesInspectTask.get(position).getText();
        }
        switch (textId) {
            case R.string.inspect_list:
                // The inspection list needs the per-user flag isDownloadBaseData_<userId>. Without
                // it, the user only gets a not-synced toast and no query runs.
                String uId = MySPUtilsName.getSP("userId", "");
                if (!MySPUtilsName.getSP("isDownloadBaseData" + "_" + uId, false)) {
                    ToastUtils.showToast(R.string.task_not_sync);
                    return;
                }
                // The progress dialog is shown on the main thread before the background query and
                // dismissed in finishTask.
                final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, "", getString(R.string.please_wait_for_a_sec), true, false, null);
                new RxJavaCall<Object>() {
                    List<BITask> tasks = new ArrayList<BITask>();
                    @Override
                    public Object runTask() {
                        ContentResolver cr = mContext.getContentResolver();
                        // Selects this user's tasks with biProblemCategory 3 or 1, newest start
                        // time first. The userId is placed inside quotes by string concatenation.
                        String selection = "userId" + "='" + uId + "'";
                        String SELECTION_ADVANCE = selection + " AND " + "biProblemCategory"
                                + " IN ('" + "3" + "','" + "1" + "')";
                        Cursor cursor = cr.query(QPIPhoneProvider.BI_TASK_URI, null, SELECTION_ADVANCE, null, "startTime desc");
                        // When the local query finds no rows, tasks are loaded from the server and
                        // the query runs again. A failed server load is swallowed, which leads to
                        // the no_delivery_room toast.
                        if (cursor == null || cursor.getCount() <= 0) {
                            if (cursor != null) {
                                cursor.close();
                            }
                            try {
                                BISync sync = new BISync(mContext, null);
                                sync.loadDataTasksFromServer();
                                cursor = cr.query(QPIPhoneProvider.BI_TASK_URI, null, SELECTION_ADVANCE, null, "startTime desc");
                            } catch (Exception e) {
                            }
                        }
                        if (cursor != null) {
                            // Moves to before the first row so that the moveToNext loop reads row
                            // 0 as well.
                            cursor.moveToPosition(-1);
                            while (cursor.moveToNext()) {
                                BITask task = new BITask();
                                task.initWithCursor(cursor);
                                tasks.add(task);
                            }
                            cursor.close();
                        }
                        return null;
                    }

                    @Override
                    public void finishTask(Object o) {
                        // The dialog is dismissed only while the activity is not finishing.
                        if (!isFinishing()) {
                            PublicFunctions.dismissDialog(mProgressDialog);
                        }
                        // No tasks gives a toast. Exactly one task opens its inspectionList route
                        // with its task id, project id and category, for example
                        // taskId=7&projectId=3&biProblemCategory=1. More than one opens the
                        // inspectionPlanList route.
                        if (tasks.size() == 0) {
                            ToastUtils.showToast(R.string.no_delivery_room);
                        } else if (tasks.size() == 1) {
                            BITask task = tasks.get(0);
                            mProblemTaskUtil.skipToCordovaView(String.format("inspectionList?taskId=%s&projectId=%s&biProblemCategory=%s", task.getTaskId(), task.getProjectId(), task.getProblemCategory()));
                        } else {
                            mProblemTaskUtil.skipToCordovaView("inspectionPlanList");
                        }
                    }
                }.start();
                break;
            case R.string.approve:
                Intent intent2 = new Intent();
                intent2.putExtra("isApprove", true);
                intent2.putExtra("isSporadic", true);
                intent2.putExtra("pageUseType", "6");
                ProblemTaskUtil.selectProject(this, intent2);
                break;
            // Each inspection tile maps to a biProblemCategory code for onInspectSelected:
            // internal "2", contractor "1", delivery "3", daily "5", advance "1", public "4".
            case R.string.inspect_internal:
                onInspectSelected("2");
                break;
            case R.string.inspect_contractor:
                onInspectSelected("1");
                break;
            case R.string.inspect_delivery:
                onInspectSelected("3");
                break;
            case R.string.inspect_delivery_sporadic:
                Intent intent3 = new Intent();
                intent3.putExtra("isSporadic", true);
                intent3.putExtra("pageUseType", "1");
                ProblemTaskUtil.selectProject(this, intent3);
                break;
            case R.string.inspect_daily:
                onInspectSelected("5");
                break;
            case R.string.online_delivery:
                Intent intent5 = new Intent();
                intent5.putExtra("isDeliveryPendingProcess", true);
                ProblemTaskUtil.selectProject((Activity) mContext, intent5);
                break;
            case R.string.inspect_advance:
                onInspectSelected("1");
                break;
            case R.string.inspect_public:
                onInspectSelected("4");
                break;
            case R.string.inspect_tasks:
                // Passing null to onInspectSelected puts the literal text null into the route,
                // because Java string concatenation writes null as "null".
                onInspectSelected(null);
                break;
            case R.string.wait_contact:
                // These status tiles open orderProblemList with a fixed problemStatus value. Each
                // code must match the one the Cordova page expects.
                mProblemTaskUtil.skipToCordovaView("orderProblemList?problemStatus=-1");
                break;
            case R.string.wait_dispatch:
                mProblemTaskUtil.skipToCordovaView("orderProblemList?problemStatus=0");
                break;
            // wait_dispose and wait_repair both open BIRoomProblemActivity with status "1". Only
            // statusName, taken from the tile's own text, differs.
            case R.string.wait_dispose:
                Intent intent4 = new Intent(mContext, BIRoomProblemActivity.class);
                intent4.setAction("allTasks");
                intent4.putExtra("PROBLEM STATUS", "1");
                intent4.putExtra("statusName", getString(textId));
                startActivity(intent4);
                break;
            case R.string.wait_repair:
                Intent intent2m = new Intent(mContext, BIRoomProblemActivity.class);
                intent2m.setAction("allTasks");
                intent2m.putExtra("PROBLEM STATUS", "1");
                intent2m.putExtra("statusName", getString(textId));
                startActivity(intent2m);
                break;
            case R.string.treating:
                mProblemTaskUtil.skipToCordovaView("orderProblemList?problemStatus=5");
                break;
            case R.string.wait_repaired:
                mProblemTaskUtil.skipToCordovaView("orderProblemList?problemStatus=2");
                break;
            case R.string.wait_closed:
                mProblemTaskUtil.skipToCordovaView("orderProblemList?problemStatus=3");
                break;
            case R.string.house_record:
                Intent intent5m = new Intent();
                intent5m.putExtra("IS_HOUSE_RECORD", true);
                intent5m.putExtra("isSporadic", true);
                intent5m.putExtra("pageUseType", "2");
                ProblemTaskUtil.selectProject(this, intent5m);
                break;
            case R.string.inspect_statistics: // 巡查统计
                // 上报巡查统计的点击操作
                BISync sync = new BISync(mContext, null);
                sync.uploadOperate(getString(R.string.inspect_statistics), getString(R.string.inspect_statistics));
				new LoadProjectTask(mContext, new LoadProjectTask.OnLoadProject() {
					@Override
					public void loadProject(ArrayList<Project> projectList) {
						if (projectList.size() == 0) {
							ToastUtils.showToast(R.string.project_not_sync);
						} else {
							String title = getString(R.string.inspect_statistics);
							Intent intent = new Intent();
							intent.setClass(HomePageLandActivity.this, BIDailyPaperActivity.class);
							intent.setAction("projectDaily");
							intent.putExtra("WEB_VIEW_TITLE", title);
							startActivity(intent);
						}
					}
				}).executeOnExecutor(QPIThreadPool.HTTP_THREAD_POOL);
				break;
            case R.string.service_supervise: // 服务监督
                mProblemTaskUtil.skipToCordovaView("dataStatistics");
                break;
            case R.string.my_2018: // 2018
                display2018();
                break;
            case R.string.vacant_room_manage:
                Intent intent5vacantRoom = new Intent();
                intent5vacantRoom.putExtra("IS_VACANT_ROOM", true);
                ProblemTaskUtil.selectProject(this, intent5vacantRoom);
                break;
            case R.string.performance_report: // 业绩报表
                mProblemTaskUtil.skipToCordovaView("performanceReport");
                break;
            case R.string.mobile_report: // 移动报表
                mProblemTaskUtil.skipToMobileReport();
                // sync was declared in the inspect_statistics case. All cases of a switch share
                // one scope, so this case assigns it fresh instead of declaring it again.
                sync = new BISync(mContext, null);
                sync.uploadOperate(getString(R.string.mobile_report), getString(R.string.project_daily_paper));
                break;
            case R.string.staff_manage: // 人员管理
                mProblemTaskUtil.skipToCordovaView("userManage");
                break;
            case R.string.staff_portrait: // 员工画像
                new ProblemTaskUtil(mContext).skipToStaffPortrait();
                break;
            case R.string.message: // 消息
                startActivity(new Intent(this, ChatActivity.class));
                break;
            case R.string.create_complaint: // 客户报怨
                // The three newRepair tiles differ only in type and category: type 1 with category
                // 6, type 2 with category 9, and type 0 with category 5.
                mProblemTaskUtil.skipToCordovaView("newRepair?type=1&isFromReview=0&" + "biProblemCategory" + "=" + "6");
                break;
            case R.string.create_consult: // 客户咨询
                mProblemTaskUtil.skipToCordovaView("newRepair?type=2&isFromReview=0&" + "biProblemCategory" + "=" + "9");
                break;
            case R.string.create_crm: // 客户报修
                mProblemTaskUtil.skipToCordovaView("newRepair?type=0&isFromReview=0&" + "biProblemCategory" + "=" + "5");
                break;
            case R.string.my_distribution_service:
                mProblemTaskUtil.skipToCordovaView("orderList");
                break;
            case R.string.my_distribution_task_lable:
                // intent4 was declared in the wait_dispose case and is reassigned here because the
                // switch cases share one scope.
                intent4 = new Intent(mContext, QPIPaiFaMainActivity.class);
                intent4.putExtra("PF_TASK_TYPE_KEY", 1);
                startActivity(intent4);
                break;
            case R.string.task_overview:
                intent4 = new Intent(mContext, BITaskOverviewActivity.class);
                startActivity(intent4);
                break;
            case R.string.data_manage: // 数据管理
                Intent intent7 = new Intent(this, BIChooseCategoryActivity.class);
                startActivity(intent7);
                break;
            case R.string.setting: // 系统设置
                Intent intent = new Intent(mContext, BISettingActivity.class);
                startActivityForResult(intent, REQUEST_SETTING_ACTIVITY);
                break;
            case R.string.sign_in:
            // Both sign tiles call doSignInOrOff with the tile's current text id, so the request
            // sent depends on the label the tile shows.
            case R.string.sign_off:
                doSignInOrOff(textId);
                break;
            default:
                break;
        }
    }


    /**
     * Runs on resume and after UPLOAD_COMPLETE, asking ProblemTaskUtil to refresh the home page
     * counts.
     */
    public void updateProblemCount() {
        mProblemTaskUtil.updateHomepageCount(true);
    }

    /**
     * Submits a sign record with the current time, and signIn "1" for the sign-in tile or "2"
     * otherwise, then relabels the tile from the result flag. With no network, finishTask only
     * shows a toast and leaves the tile alone. Flags 11 and 16 give sign_off; 12, 13 and 17 give
     * sign_in; 14 gives sign_off. Any other flag keeps the label. For example, tapping sign-in
     * with result 11 shows success and switches the tile to sign_off.
     */
    private void doSignInOrOff(final int textId) {
        final SignTrace mSignTrace = new SignTrace();
        mSignTrace.setSignTime(PublicFunctions.getCurrentTime());
        if (textId == R.string.sign_in) {
            mSignTrace.setSignIn("1");
        } else {
            mSignTrace.setSignIn("2");
        }
        final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, getString(R.string.please_wait_for_a_sec), getString(R.string.please_wait_for_a_sec), true, false, null);
        new RxJavaCall<Object>() {
            SignInResult signInResult;

            @Override
            public Object runTask() {
                BasicDataUploadTool tool = new BasicDataUploadTool(mContext, null);
                signInResult = tool.submitSignIn(mSignTrace);
                return null;
            }

            @Override
            public void finishTask(Object o) {
                if (!isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if (!PublicFunctions.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(R.string.no_network);
                    return;
                }
                // The tile is found the same way as in loadSignInfo: a probe with the sign-in
                // text, then one with the sign-off text.
                Module signInModule = new Module();
                signInModule.setText(R.string.sign_in);
                signInModule.setDrawable(R.drawable.btn_sign_in);
                int index_sign_in = mModulesQPI.indexOf(signInModule);
                if (index_sign_in > -1) {
                    signInModule = mModulesQPI.get(index_sign_in);
                } else {
                    signInModule.setText(R.string.sign_off);
                    int index_sign_off = mModulesQPI.indexOf(signInModule);
                    if (index_sign_off > -1) {
                        signInModule = mModulesQPI.get(index_sign_off);
                    }
                }
                if (11 == signInResult.getFlag()) {
                    ToastUtils.showToast(R.string.sign_in_success);
                    signInModule.setText(R.string.sign_off);
                } else if (16 == signInResult.getFlag()) {
                    ToastUtils.showToast(R.string.sign_in_again);
                    signInModule.setText(R.string.sign_off);
                } else if (12 == signInResult.getFlag()) {
                    ToastUtils.showToast(R.string.sign_in_fail);
                    signInModule.setText(R.string.sign_in);
                } else if (13 == signInResult.getFlag()) {
                    ToastUtils.showToast(R.string.sign_off_success);
                    signInModule.setText(R.string.sign_in);
                } else if (17 == signInResult.getFlag()) {
                    ToastUtils.showToast(R.string.sign_off_again);
                    signInModule.setText(R.string.sign_in);
                } else if (14 == signInResult.getFlag()) {
                    ToastUtils.showToast(R.string.sign_off_fail);
                    signInModule.setText(R.string.sign_off);
                }
                mModuleQPIAdapter.notifyDataSetChanged();
            }
        }.start();
    }


    /**
     * Opens the plan list filtered by category. For example, "2" gives
     * planList?biProblemCategory=2.
     */
    public void onInspectSelected(String biType) {
        mProblemTaskUtil.skipToCordovaView("planList" + "?" + "biProblemCategory" + "=" + biType);
    }

    /**
     * Runs a full BISyncTool sync, and its finish callback asks for the inspect task count to be
     * reloaded.
     */
    public void onBtnMidClicked(View view) {
        AllSyncMessageReceivedListener handle = new AllSyncMessageReceivedListener(mContext, new AllSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                loadInspectTaskCount();
            }
        });
        BISyncTool BISyncTool = new BISyncTool(mContext, handle);
        BISyncTool.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && 12 == requestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String mResult = bundle.getString(QPIConstants.BAN_CODE_RESULT);
                // The scan mode is read with a default of 1, but the routing below does not depend
                // on it.
                int mType = bundle.getInt(QPIConstants.SCAN_MODE, 1);
                boolean isValid = true;
                String taskId = null, roomId = null;
                if (PublicFunctions.isStringNullOrEmpty(mResult)) {
                    isValid = false;
                } else {
                    if (mResult.startsWith("ebeiqr://deliverybooking?")) {
                        Map<String, String> map = URLUtils.urlSplit(mResult);
                        taskId = map.get("taskId");
                        roomId = map.get("roomId");
                        if (PublicFunctions.isStringNullOrEmpty(taskId)
                                || PublicFunctions.isStringNullOrEmpty(roomId)) {
                            isValid = false;
                        }
                    } else {
                        isValid = false;
                    }
                }
                if (isValid) {
                    final ProgressDialog mProgressDialog = PublicFunctions.showProgressDialog(mContext, getString(R.string.please_wait_for_a_sec), getString(R.string.doing_authenticate), true, false, null);
                    // taskId and roomId are assigned after they are declared, so they are not
                    // effectively final and the anonymous class cannot capture them. These final
                    // copies can be captured.
                    final String taskIdCopy = taskId;
                    final String roomIdCopy = roomId;
                    new RxJavaCall<Object>() {
                        BITask task;
                        BIApartment apartment;

                        @Override
                        public Object runTask() {
                            task = new BITask();
                            task.setTaskId(taskIdCopy);
                            task.initWithId();
                            // When online, room info is loaded from the server, and then a new
                            // BITask is read by id again. This way finishTask sees the stored
                            // state after that load, not the earlier read.
                            if (PublicFunctions.isNetworkAvailable(mContext)) {
                                BISync sync = new BISync(mContext, null);
                                sync.loadAllRoomInfo(roomIdCopy, task);
                                task = new BITask();
                                task.setTaskId(taskIdCopy);
                                task.initWithId();
                            }
                            apartment = new BIApartment();
                            apartment.setApartmentId(roomIdCopy);
                            apartment.initWithId();
                            return null;
                        }

                        @Override
                        public void finishTask(Object o) {
                            if (!isFinishing()) {
                                PublicFunctions.dismissDialog(mProgressDialog);
                            }
                            // An empty task name after the read means the task is not in local
                            // storage, so the user is told to sync instead of being routed.
                            if (PublicFunctions.isStringNullOrEmpty(task.getTaskName())) {
                                ToastUtils.showToast(mContext.getString(R.string.task_not_sync2));
                            } else {
                                boolean isUserProcessDealRole = mProblemTaskUtil.getIsProjectRole(task.getProjectId(), getString(R.string.user_process_deal));
                                boolean isEngineerRole = mProblemTaskUtil.getIsProjectRole(task.getProjectId(), getString(R.string.user_inspect_engineer));
                                // The route depends on the user's project roles. The process-deal
                                // role alone opens the formalities page. The engineer role alone
                                // opens room inspection. Both roles or neither shows a two-item
                                // list dialog, where item 0 is formalities and any other item is
                                // inspection.
                                if (isUserProcessDealRole && !isEngineerRole) {
                                    new ProblemTaskUtil(mContext).skipToCordovaView(String.format("formalities?roomId=%s&taskId=%s", roomIdCopy, taskIdCopy));
                                } else if (!isUserProcessDealRole && isEngineerRole) {
                                    // The inspection route takes its project id from the apartment
                                    // record but the category and task id from the task.
                                    String url = String.format("mobileInspectRoom" + "?biProblemCategory=%s&projectId=%s&roomId=%s&taskId=%s&fromWhere=0", task.getProblemCategory(), apartment.getProjectId(), apartment.getApartmentId(), task.getTaskId());
                                    new ProblemTaskUtil(mContext).skipToCordovaView(url);
                                } else {
                                    DialogUtil.showListDialog(mContext, getString(R.string.please_select_a_operate), new String[]{
                                            getString(R.string.deal_procedure),
                                            getString(R.string.escort_inspect)
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            if (which == 0) {
                                                new ProblemTaskUtil(mContext).skipToCordovaView(String.format("formalities?roomId=%s&taskId=%s", roomIdCopy, taskIdCopy));
                                            } else {
                                                String url = String.format("mobileInspectRoom" + "?biProblemCategory=%s&projectId=%s&roomId=%s&taskId=%s&fromWhere=0", task.getProblemCategory(), apartment.getProjectId(), apartment.getApartmentId(), task.getTaskId());
                                                new ProblemTaskUtil(mContext).skipToCordovaView(url);
                                            }
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    });
                                }
                            }
                        }
                    }.start();
                } else {
                    ToastUtils.showToast(R.string.scQRCode_invalid);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateProblemCount();
        loadInspectTaskCount();
        loadTaskCountNeedSync();
        loadInspectCount();
        loadQPICount();
        loadReviewTaskCount();
    }

    private void inspectList() {
    }

    private void loadInspectTaskCount() {
    }

    private void loadInspectCount() {
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                return null;
            }

            @Override
            public void finishTask(Object o) {
                mModuleInspectAdapter.notifyDataSetChanged();
            }

        }.start();
    }

    /**
     * The presenter fills counts into mModulesQPI in the background. finishTask then re-checks the
     * group's visibility on the main thread and redraws.
     */
    private void loadQPICount() {
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                mPresenter.LoadQPICount(mModulesQPI);
                return null;
            }

            @Override
            public void finishTask(Object o) {
                initModuleView(mModulesQPI, (ServiceAdapter) mModuleQPIAdapter, mModuleQPIGridView);
                mModuleQPIAdapter.notifyDataSetChanged();
            }

        }.start();
    }


    /**
     * Fetches only the total of tasks awaiting approval. pageNum 1 with pageSize 1 keeps the
     * response small, since only totalCount is read. optInt gives 0 when the key is missing, and
     * any failure is swallowed, leaving total at 0.
     */
    private void loadReviewTaskCount() {
        new RxJavaCall<Object>() {
            private int total = 0;


            @Override
            public Object runTask() {
                String url = "https://service-portal.example/mkf/rest/syncTaskInfo/getQuestionTaskApproval";
                Map<String, String> postdDatas = new HashMap<String, String>();
                postdDatas.put("userId", mUserId);
                postdDatas.put("quesRecordFlag", "3");
                postdDatas.put("pageNum", "1");
                postdDatas.put("pageSize", "1");
                try {
                    InputStream instream = HttpUtil.getUrlData(url, postdDatas);
                    if (instream != null) {
                        String result = new String(JsonUtils.readInputStream(instream), "UTF-8");
                        JSONObject jsonObj = new JSONObject(result);
                        total = jsonObj.optInt("totalCount");
                    }
                } catch (Exception e) {

                }
                return null;
            }

            @Override
            public void finishTask(Object o) {
                for (int i = 0; i < mModulesQPI.size(); i++) {
                    Module module = mModulesQPI.get(i);
                    // The tile is matched by comparing resolved strings, not resource ids. The
                    // getText() > 0 check avoids calling getString on a tile with no text id. Only
                    // the first match gets the count, for example "4" when totalCount is 4. If no
                    // tile matches, nothing is set.
                    if (module.getText() > 0 && getString(R.string.approve).equals(getString(module.getText()))) {
                        module.setCount("" + total);
                        break;
                    }
                }
                initModuleView(mModulesQPI, (ServiceAdapter) mModuleQPIAdapter, mModuleQPIGridView);
                mModuleQPIAdapter.notifyDataSetChanged();
            }

        }.start();
    }

    /**
     * Reads the number of unsynced tasks and an optional message from the presenter, then redraws
     * the upload badge. For example, 150 shows "99+", 42 shows "42", and 0 or less clears the
     * badge. The message appears only when the total is positive and the message is not empty.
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
            public void finishTask(Object o) {
                if (total > 0) {
                    if (total >= 100) {
                        rightTextTitleItem.setCount("99+");
                    } else if (total >= 10) {
                        rightTextTitleItem.setCount("" + total);
                    } else {
                        rightTextTitleItem.setCount("" + total);
                    }
                    if (!PublicFunctions.isStringNullOrEmpty(toast)) {
                        ToastUtils.showToast(toast);
                    }
                } else {
                    rightTextTitleItem.setCount("");
                }
                // The right view is rebuilt from titleItems so the new count appears, then the
                // title is centred again.
                mTitleBar.initRightView(titleItems);
                mTitleBar.setTitleCenter();

            }
        }.start();
    }

    @Override
    public void connectionStatusChanged(int connectedState) {
        mConnectHandler.sendEmptyMessage(connectedState);
    }

    private Handler mConnectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 restores the app title as initView builds it and hides the spinner; -1
            // shows no_connect; 1 shows do_reconnect with the spinner; 2 only hides the spinner.
            // Other codes do nothing.
            switch (msg.what) {
                case 0:
                    String baseUrl = getString(R.string.login_app_name);
                    if ("build".toLowerCase().contains("build") || "build".toLowerCase().contains("yun")) {
                        baseUrl += "(正式环境)";
                        mTvTitle.setText(baseUrl);
                        ForegroundColorSpan gspan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                        SpannableStringBuilder ssb = new SpannableStringBuilder(baseUrl);
                        ssb.setSpan(gspan, baseUrl.indexOf("("), baseUrl.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mTvTitle.setText(ssb);
                    } else {
                        mTvTitle.setText(baseUrl);
                    }
                    mTitleProgressBar.setVisibility(View.GONE);
                    break;
                case -1:
                    mTvTitle.setText(getString(R.string.no_connect));
                    mTitleProgressBar.setVisibility(View.GONE);
                    break;
                case 1:
                    mTvTitle.setText(getString(R.string.do_reconnect));
                    mTitleProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mTitleProgressBar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates from the shared BaiduClient when this screen is destroyed.
        BaiduClient.getClient().stopLocate();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The catch lets onDestroy finish in that case.
        try {
            unregisterReceiver(homePageReciver);
        } catch (IllegalArgumentException e) {
        }
    }

    private class HomePageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Log.e("55", "onReceive");
            final String action = intent.getAction();
            // Screen off stores isRunningForeground as false.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                com.selnedor.utility.Log.i("监听到 锁屏！");
                MySPUtilsName.saveSP("isRunningForeground", false);
            } else if ("torbetro.yongsheng.com.to_login_without_receipt".equals(action)) {
            } else if ("torbetro.yongsheng.com.to_login_error_close".equals(action)) {
            }
            // This second chain runs on its own, apart from the screen-off check above. A push
            // status broadcast without connectStatus defaults to -1, which shows the no-connect
            // title.
            if (PushService.ACTION_CONNECT_STATUS.equals(action)) {// 推送连接状态
                int connectStatus = intent.getIntExtra("connectStatus", -1);
                mConnectHandler.sendEmptyMessage(connectStatus);
            } else if ("torbetro.yongsheng.com.EXIT_APP_ACTION".equals(action) || "ttttt".equals(action)) {
                // Exit with isLogout true calls logout(). Without the extra, or with it false, the
                // activity just finishes.
                boolean isLogout = intent.getBooleanExtra("isLogout", false);
                if (!isLogout) {
                    finish();
                } else {
                    logout();
                }
            } else if ("torbetro.yongsheng.com.LOGOUT_APP_ACTION".equals(action)) {
                finish();
            } else if ("torbetro.yongsheng.com.refresh_permission".equals(action)) {
                // Permissions may have changed, so the inspect, daily and QPI tiles are rebuilt
                // and the sign tile is relabelled.
                initModules();
            } else if ("torbetro.yongsheng.com.com.notice.ui.chatmessage".equals(action) || "torbetro.yongsheng.com.new_maintain_task_action".equals(action)
                    || "torbetro.yongsheng.com.new_problem_task_action".equals(action) || "torbetro.yongsheng.com.new_inspect_task_action".equals(action)) {
                loadInspectTaskCount();
                loadQPICount();
                int isNewMsgTips = PublicFunction.getPrefInt(context, "isNewMsgTips", 0);
                int isVoiceTips = PublicFunction.getPrefInt(context, "isVoiceTips", 0);
                int isVibratorTips = PublicFunction.getPrefInt(context, "isVibratorTips", 0);
                // Vibration and sound play only when the master message-tips preference is 1 and
                // the preference for each is also 1. All three default to 0, so both stay off
                // until set.
                if (isNewMsgTips == 1) {//当前的是否消息提示开启
                    if (isVibratorTips == 1) {// 消息震动是否开启
                        PublicFunctions.playVibrator(mContext);
                    }
                    if (isVoiceTips == 1) {// 消息声音是否开启
                        PublicFunctions.playNotification(mContext);
                    }
                }
            } else if ("torbetro.yongsheng.com.UPLOAD_COMPLETE".equals(action)) {
                loadTaskCountNeedSync();
                updateProblemCount();
            } else if ("homepageCountUpdate".equals(action)) {
                // Replaces the task tiles with the list from ProblemTaskUtil, then shows or hides
                // their group and redraws.
                ArrayList<Module> mModules = mProblemTaskUtil.getHomepageCount();
                mModulesInspectTask.clear();
                mModulesInspectTask.addAll(mModules);
                initModuleView(mModulesInspectTask, (ServiceAdapter) mModuleInspectTaskAdapter, mModuleInspectTaskGridView);
                mModuleInspectTaskAdapter.notifyDataSetChanged();
            }
        }
    }
}
