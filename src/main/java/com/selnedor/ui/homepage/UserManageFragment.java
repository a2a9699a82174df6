/*
 * Builds the user-center screen: a header with the user's name, position, account and avatar, and
 * a list of setting rows that start a sync, upload, cache-clear or navigation action when tapped.
 * initData builds the row list once. loadData then checks in the background whether the
 * face-enrolment row belongs in the list, and with which status, while loadOffLines refreshes the
 * offline rows' hint flags from local task counts; SettingAdapter draws whatever mModulesQPI holds
 * at that moment. onCreateView must create the presenter and ProblemTaskUtil before initView,
 * initData and loadData run, because those methods call into them. A base-data download chains
 * into an upload followed by pulling closed problems, and the avatar is fetched again on every
 * resume and whenever meFragmentIsShow fires.
 */
package com.selnedor.ui.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talvifen.application.AppPermissionChangeListenUtils;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.building.inspection.model.TaskButton;
import com.talvifen.building.inspection.problem.util.ProblemTaskUtil;
import com.talvifen.building.inspection.setting.feedback.QuestionSubmitActivity;
import com.talvifen.building.inspection.task.YSLSyncMessageReceivedListener;
import com.talvifen.building.inspection.ui.BISettingActivity;
import com.talvifen.building.inspection.util.BIDownloadBaseTask;
import com.talvifen.building.inspection.util.BIUploadTask;
import com.talvifen.building.inspection.util.BIUploadTool;
import com.talvifen.building.inspection.util.ClearDataTask;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.client.NetWorkClient;
import com.talvifen.client.OfflineTaskPushClient;
import com.talvifen.data.cache.DeleteCacheTask;
import com.talvifen.model.Module;
import com.talvifen.model.QPIPosition;
import com.talvifen.model.QpiUser;
import com.talvifen.net.http.UserInfoNet;
import com.talvifen.thread.QPIThreadPool;
import com.talvifen.ui.AdTestActivity;
import com.talvifen.ui.customviews.CircleImageView;
import com.talvifen.ui.customviews.CommonTitleBar;
import com.talvifen.ui.customviews.dialog.CommonAlertDialog;
import com.talvifen.util.IPubBack;
import com.talvifen.util.MeUtils;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.SyncMessageDistribution;
import com.talvifen.util.TaskUtils;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.talvifen.util.threadmanage.RxJavaPreCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.ui.mine.PersonalInfoActivity;
import com.zennevo.PopLoading;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.trello.rxlifecycle3.components.support.RxFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import torbetro.yongsheng.com.R;

/**
 * The host must be a FragmentActivity, because mContext is cast to FragmentActivity,
 * LifecycleOwner and Activity in several places. The OnClickListener side handles only the two
 * header views, user info and logout.
 */
public class UserManageFragment extends RxFragment implements View.OnClickListener {
    private TextView tvUserName;//姓名
    private TextView tvPosition;
    private CommonTitleBar titleBar;
    private ListView mListView;
    /**
     * Holds the application-wide user. It is read by setInfo for the default position and
     * reassigned by getUserInfo after the icon has been updated on the shared object.
     */
    private QpiUser mUser;
    /**
     * Backing list for SettingAdapter, which reads it directly. The item-click handler indexes it
     * by list position, and loadData removes detectModule from it and may re-insert it, so
     * positions shift after every loadData.
     */
    private ArrayList<Module> mModulesQPI = new ArrayList<>();
    private BaseAdapter mModuleQPIAdapter;
    private CircleImageView portraitsView;// 头像
    private Context mContext;
    private String userName, userAccount;
    /**
     * Lets onResume skip loadData on the first resume, since onCreateView has already called it
     * just before.
     */
    private boolean isFirstIn = true;
    /**
     * References kept so loadOffLines and loadData can change these rows' flags in place.
     * detectModule is created in initData but enters the list only when loadData decides to show
     * it.
     */
    private Module moduleOffLines, moduleOffLinesList, detectModule;
    private HomePageLandPresenter mPresenter;
    private ProblemTaskUtil mProblemTaskUtil;
    //是否展示标题栏
    private boolean isBackVisible = true;

    /**
     * Static, so every instance of this fragment shares one event, and each initData call
     * registers one more observer bound to the host activity.
     */
    public static AppLiveEvent<Boolean> meFragmentIsShow = new AppLiveEvent<>();//个人信息页面显示事件，触发时重新获取用户信息


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating the fragment. Instead of restoring this
        // screen, control is handed to reStartApp.
        if (savedInstanceState != null) {
            AppPermissionChangeListenUtils.reStartApp(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before initView, because initView hides the title bar when this flag is false. When
        // the extra is absent, the default true keeps the bar visible.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            isBackVisible = intent.getBooleanExtra("IS_TITLE_BACK_VISIBLE", true);
        }
        mContext = getActivity();
        // Both helpers must exist before initData and loadData run: initData reads unsynced totals
        // from the presenter, and loadData's background task queries the remote face status
        // through ProblemTaskUtil.
        mPresenter = new HomePageLandPresenter((FragmentActivity) mContext);
        mProblemTaskUtil = new ProblemTaskUtil(mContext);
        // Inflated with a null root, so layout parameters declared on the XML root element are not
        // applied to the returned view.
        View view = inflater.inflate(R.layout.activity_user_manage, null);
        // Order matters here. initView creates the adapter that initData notifies, and initData
        // creates detectModule, which loadData's background task then writes to.
        initView(view);
        initData();
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        NetWorkLogUtil.logE("UserManageFragment", "onResume");
        // The avatar is fetched again on every resume, so a picture changed on another screen
        // appears when the user returns here.
        getUserInfo();

        // The first resume comes right after onCreateView, which already called loadData, so only
        // later resumes repeat the face-status request.
        if (!isFirstIn) {
            loadData();
        } else {
            isFirstIn = false;
        }
        // The offline hints are recounted on every resume, including the first, because tasks may
        // have been queued or uploaded while the screen was hidden.
        loadOffLines();
    }


    @SuppressLint("WrongViewCast")
    private void initView(View view) {
        // Name and account are read from shared preferences rather than from mUser. setInfo later
        // joins userName with the position name.
        userName = MySPUtilsName.getSP("userName", "");
        userAccount = MySPUtilsName.getSP("userAccount", "");
        titleBar = view.findViewById(R.id.view_title);
        portraitsView = view.findViewById(R.id.view_portraits);
        // 设置标题
        titleBar.setTitle(getString(R.string.user_center));
        // Applies the white title-bar theme with the common blue color, then hides the bar's
        // built-in divider view.
        titleBar.setWhiteTheme(getResources().getColor(R.color.ebei_home_common_blue));
        titleBar.findViewById(R.id.view_divider).setVisibility(View.GONE);
        // When the launching intent asked for no back bar, the whole title bar is hidden.
        if (!isBackVisible) {
            titleBar.setVisibility(View.GONE);
        }

        // mUser must be set before setInfo runs, because setInfo dereferences it to read the
        // default position.
        mUser = QPIApplication.getQpiUser();
        tvUserName = view.findViewById(R.id.tv_username);
        tvUserName.getPaint().setFakeBoldText(true);
        tvPosition = view.findViewById(R.id.tv_position);
        setInfo();
        TextView tvUserAccount = view.findViewById(R.id.tv_userAccount);
        tvUserAccount.setText(
                getString(R.string.account) + "："
                        + PublicFunctions.getDefaultIfEmpty(userAccount));

        // The avatar gets a 2 dp white border. dp2px converts the value for the current screen
        // density.
        portraitsView.setBorderWidth(PublicFunctions.dp2px(mContext, 2));
        portraitsView.setBorderColor(getResources().getColor(com.beizi.ad.R.color.white));
        // 个人信息、退出
        view.findViewById(R.id.view_userinfo).setOnClickListener(this);
        view.findViewById(R.id.view_logout).setOnClickListener(this);

        // The adapter reads mModulesQPI directly, so any change to that list must be followed by
        // notifyDataSetChanged for the rows to redraw.
        mModuleQPIAdapter = new SettingAdapter();
        mListView = view.findViewById(R.id.listView);
        mListView.setAdapter(mModuleQPIAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position,
                                    long id) {
                Intent i;
                // Switches on the string resource id stored in the tapped module, so each action
                // is tied to the row's label id and not to its position. Positions move when
                // loadData inserts or removes the face row.
                switch (mModulesQPI.get(position).getText()) {
                    case R.string.update_info_base:
                        // Downloads base data through onNewBaseSyncData, whose completion also
                        // uploads pending data and pulls closed problems.
                        onNewBaseSyncData();
                        break;
                    case R.string.update_info:
                        TaskButton.isContainsBottomPermission("my_appCenter");
                        // Same steps as onNewBaseSyncData: reset the per-user flag whose key ends
                        // with the user id, then queue the download. The difference is that
                        // completion here shows a toast and calls loadData, without the follow-up
                        // upload.
                        MySPUtilsName.saveSP("isDownloadBaseData_"
                                + MySPUtilsName.getSP("userId", ""), false);
                        YSLSyncMessageReceivedListener syncListener = new YSLSyncMessageReceivedListener(mContext,
                                new YSLSyncMessageReceivedListener.OnSyncListener() {
                            @Override
                            public void finished() {
                                ToastUtils.showToast(R.string.sync_complete);
                                loadData();
                            }
                        });
                        BIDownloadBaseTask bts = new BIDownloadBaseTask(mContext, syncListener);
                        // The task runs on the shared HTTP thread pool, so the click returns at
                        // once and results arrive only through the listener's finished callback.
                        QPIThreadPool.HTTP_THREAD_POOL.execute(bts);
                        // Records the user's action through BISync, separately from the download
                        // itself.
                        new BISync(mContext, null).uploadOperate("基础信息", "更新基础数据");
                        break;
                    case R.string.update_task:
                        onSyncCloseProblemClick();
                        break;
                    case R.string.upload_offline:
                        //上传离线任务
                        YSLSyncMessageReceivedListener listenerSync = new YSLSyncMessageReceivedListener(mContext,
                                new YSLSyncMessageReceivedListener.OnSyncListener() {

                            @Override
                            public void finished() {
                                // After the upload task finishes, success is reported only if the
                                // network check passes; otherwise the no-network toast appears and
                                // nothing is refreshed.
                                NetWorkClient.getNetWorkEnable(new IPubBack.backParams<Boolean>() {
                                    @Override
                                    public void back(Boolean data) {
                                        if (data) {
                                            ToastUtils.showToast(R.string.upload_successfully);
                                            loadData();
                                            loadOffLines();
                                            //发送全局事件
                                            AppLiveEvent<Boolean> isOffLineForm = QPIApplication.isOffLineForm;
                                            // After a successful upload, other screens are told
                                            // through the application-wide isOffLineForm event, in
                                            // addition to this screen reloading its face row and
                                            // offline hints.
                                            isOffLineForm.postValue(true);

                                        } else {
                                            ToastUtils.showToast(R.string.no_network);
                                        }
                                    }
                                });


                            }
                        });
                        BIUploadTask sdu = new BIUploadTask(mContext, listenerSync);
                        // The listener is given the upload task before the task is queued on the
                        // pool.
                        listenerSync.setSyncInterface(sdu);
                        QPIThreadPool.HTTP_THREAD_POOL.execute(sdu);
                        new BISync(mContext, null).uploadOperate("基础数据", "点击上传任务");
                        break;
                    case R.string.clear_cache:
                        PublicFunctions.showAlertDialog(
                                PublicFunctions.getCommonAlertDialog(
                                        mContext, "",
                                        getString(R.string.data_will_be_deleted), new CommonAlertDialog.OnBtnClickListener() {
                                            @Override
                                            public void onClick(View view, final CommonAlertDialog dialog) {
                                                // Three stages run in sequence: preTask shows the
                                                // loading popup, runTask deletes data, and
                                                // finishTask closes the dialogs and notifies the
                                                // rest of the app.
                                                new RxJavaPreCall<Object>() {
                                                    ClearDataTask clearDataTask;
                                                    PopLoading mProgressDialog;

                                                    @Override
                                                    public void preTask() {
                                                        mProgressDialog = PublicFunctions.showLoadingPop(mContext);
                                                    }

                                                    @Override
                                                    public Object runTask() {
                                                        String userId = MySPUtilsName.getSP("userId", "");
                                                        String userAccount = MySPUtilsName.getSP("userAccount", "");
                                                        // A fresh QpiUser carrying only the id and account
                                                        // from preferences is built and passed to both
                                                        // deletion tasks, so the current in-memory user
                                                        // object is not used.
                                                        QpiUser user = new QpiUser();
                                                        user.setUserid(userId);
                                                        user.setUserAccount(userAccount);
                                                        (new DeleteCacheTask(mContext, user)).doInBackground();
                                                        clearDataTask = new ClearDataTask(mContext, user);
                                                        clearDataTask.doInBackground();
                                                        return null;
                                                    }

                                                    @Override
                                                    public void finishTask(Object data) {
                                                        // The confirmation dialog and the loading popup are
                                                        // dismissed only while the host activity is not
                                                        // finishing. clearDataTask.onPostExecute still runs
                                                        // in either case.
                                                        if (!((Activity) mContext).isFinishing()) {
                                                            PublicFunctions.dismissDialog(dialog);
                                                            PublicFunctions.dismissDialog(mProgressDialog);
                                                        }
                                                        clearDataTask.onPostExecute(null);

                                                        // Two broadcasts tell receivers elsewhere in the app
                                                        // that messages and problems were cleared, so they
                                                        // can refresh their own views.
                                                        Intent intent = new Intent("torbetro.yongsheng.com.com.notice.ui.clearmessage");
                                                        mContext.sendBroadcast(intent);


                                                        Intent i = new Intent("torbetro.yongsheng.com.ACTION_PROBLEM_CHANGE");
                                                        mContext.sendBroadcast(i);

                                                        // After the wipe, base data is downloaded again.
                                                        // That download in turn triggers an upload and a
                                                        // pull of closed problems.
                                                        onNewBaseSyncData();

                                                    }
                                                }.start();
                                            }
                                        }, null, null, null
                                )
                        );
                        break;
                    case R.string.setting:
                        // Opens the settings screen as a plain activity with no extras and no
                        // expected result.
                        i = new Intent(mContext, BISettingActivity.class);
                        startActivity(i);
                        break;
                    case R.string.question_feedback: {
                        Intent intent = new Intent(mContext, QuestionSubmitActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.string.txt_hint7: {
                        Intent intent = new Intent(mContext, AdTestActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.string.offline_list: {
                        // Each of these three branches opens a web view page through
                        // ProblemTaskUtil.skipToCordovaView, passing a page key and a bundle that
                        // holds the page title.
                        Bundle bundle = new Bundle();
                        bundle.putString("titleName", "离线工单列表");
                        new ProblemTaskUtil(mContext).skipToCordovaView("10001", "offlineList", bundle);


                        break;
                    }
                    case R.string.settings_face_detect: {    //人脸识别
                        Bundle bundle = new Bundle();
                        bundle.putString("titleName", "人脸录入");
                        new ProblemTaskUtil(mContext).skipToCordovaView(null, "faceRecognition", bundle);
                        break;
                    }
                    case R.string.str_me1: {
                        Bundle bundle = new Bundle();
                        bundle.putString("titleName", "夜间值班设置");
                        new ProblemTaskUtil(mContext).skipToCordovaView("10001", "nightShift", bundle);
                        break;
                    }
                    default:
                        break;
                }
                // Analytics tracking runs after every tap, including taps that match no case.
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // 离线任务变化时刷新列表
        OfflineTaskPushClient.offLineRefresh.observe((LifecycleOwner) mContext, refresh -> {
            // Observer bound to the host activity's lifecycle. Each push on offLineRefresh reloads
            // the face row and recounts the offline hints.
            loadData();
            loadOffLines();
        });

    }

    /**
     * Returns early when initData has not yet assigned the offline modules, so calling this before
     * the list exists does nothing.
     */
    private void loadOffLines() {
        if (moduleOffLines == null) {
            return;
        }
        // Local count of offline tasks. It sets the upload row's tip: for example, 3 tasks give a
        // tip of true, which, for a type-1 row, shows the red dot and the arrow.
        int offLineTaskNum = new TaskUtils(mContext).getOffLineTask();

        moduleOffLines.setTips(offLineTaskNum > 0);
        if (offLineTaskNum > 0) {
            moduleOffLinesList.setModuleType(1);
            moduleOffLinesList.setTips(offLineTaskNum > 0);
        } else {
            moduleOffLinesList.setModuleType(0);
            moduleOffLinesList.setTips(true);
        }

        // The presenter's unsynced-offline total decides the offline-list row's final state. For
        // example, a total of 2 with 3 local tasks gives type 1 with tip true, so dot and arrow
        // show; a total of 0 gives type 0 with tip true, drawn as arrow only.
        int count = mPresenter.loadOffLineUnSyncTaskNumber().getInt("total");
        if (count > 0) {
            moduleOffLinesList.setModuleType(1);
            moduleOffLinesList.setTips(offLineTaskNum > 0 ? true : false);
        } else {
            moduleOffLinesList.setModuleType(0);
            moduleOffLinesList.setTips(true);
        }

        // The flags were changed on modules already in the list, so a data-set change notice is
        // enough to redraw them.
        mModuleQPIAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the header text. For example, userName "A" with post name "B" gives "A | B", and an
     * empty post name leaves just "A". The role label is shown only when the default position has
     * a non-empty role name.
     */
    private void setInfo() {
        String postName = userName;
        QPIPosition position = mUser.getDefaultPosition();
        if (position != null) {
            if (!PublicFunctions.isStringNullOrEmpty(position.getPostName())) {
                postName += " | " + position.getPostName();
            }
            if (!PublicFunctions.isStringNullOrEmpty(position.getTypeRoleName())) {
                tvPosition.setText(position.getTypeRoleName());
                tvPosition.setVisibility(View.VISIBLE);
            } else {
                tvPosition.setVisibility(View.GONE);
            }

        } else {
            tvPosition.setVisibility(View.GONE);
        }
        // getDefaultIfEmpty supplies the displayed text when the joined name is empty.
        tvUserName.setText(PublicFunctions.getDefaultIfEmpty(postName));

    }

    /**
     * Builds the rows in display order: clear cache, update base data, upload offline tasks,
     * feedback, an optional night-shift row, the offline list, then settings. The face row is
     * created here but placed only by loadData.
     */
    private void initData() {
        List<Module> modulesQPI = new ArrayList<>();
        Module moduleSync = new Module();
        moduleSync.setText(R.string.clear_cache);
        moduleSync.setName(getString(moduleSync.getText()));
        moduleSync.setDrawable(R.drawable.settings_clear_data);
        modulesQPI.add(moduleSync);

        Module moduleUpdateBase = new Module();
        moduleUpdateBase.setText(R.string.update_info_base);
        moduleUpdateBase.setName(getString(moduleUpdateBase.getText()));
        moduleUpdateBase.setDrawable(R.drawable.settings_download_problem);
        modulesQPI.add(moduleUpdateBase);

        Module moduleOffLineList = new Module();
        moduleOffLineList.setText(R.string.upload_offline);
        moduleOffLineList.setName(getString(moduleOffLineList.getText()));
        moduleOffLineList.setDrawable(R.drawable.settings_upload_offline);

        // The upload row is type 1, so its dot and arrow appear only when the presenter reports at
        // least one unsynced task. For example, a total of 0 gives tip false and hides both.
        int count = mPresenter.loadUnsyncTaskNumber().getInt("total");
        moduleOffLineList.setModuleType(1);
        moduleOffLineList.setTips(count > 0 ? true : false);
        modulesQPI.add(moduleOffLineList);
        // Saved so loadOffLines can later recompute this row's tip from the local offline task
        // count.
        moduleOffLines = moduleOffLineList;

        //人脸识别
        Module modulefaceRecognition = new Module();
        modulefaceRecognition.setText(R.string.settings_face_detect);
        modulefaceRecognition.setName(getString(modulefaceRecognition.getText()));
        modulefaceRecognition.setDrawable(R.drawable.settings_face_detect);
        // Type 2 makes the adapter draw the status label and enrol button. The row is deliberately
        // left out of modulesQPI here.
        modulefaceRecognition.setModuleType(2);
        this.detectModule = modulefaceRecognition;

        Module moduleFeedBack = new Module();
        moduleFeedBack.setText(R.string.question_feedback);
        moduleFeedBack.setName(getString(moduleFeedBack.getText()));
        moduleFeedBack.setDrawable(R.drawable.setting_feedback);
        moduleFeedBack.setTips(true);
        modulesQPI.add(moduleFeedBack);
        //夜间值班设置
        if (MeUtils.isNightPower()) {
            Module moduleNightWorkSetting = new Module();
            moduleNightWorkSetting.setText(R.string.str_me1);
            moduleNightWorkSetting.setName(getString(moduleNightWorkSetting.getText()));
            moduleNightWorkSetting.setDrawable(R.drawable.setting_setting);
            moduleNightWorkSetting.setTips(true);
            modulesQPI.add(moduleNightWorkSetting);
        }

        Module moduleOffLine = new Module();
        moduleOffLine.setText(R.string.offline_list);
        moduleOffLine.setName(getString(moduleOffLine.getText()));
        moduleOffLine.setDrawable(R.mipmap.icon_offline_list);

        // For example, countOffLine 4 with count 0 gives type 1 with tip false, so neither dot nor
        // arrow shows; countOffLine 0 gives type 0 with tip true, so only the arrow shows.
        int countOffLine = mPresenter.loadOffLineUnSyncTaskNumber().getInt("total");
        if (countOffLine > 0) {
            moduleOffLine.setModuleType(1);
            moduleOffLine.setTips(count > 0 ? true : false);
        } else {
            moduleOffLine.setModuleType(0);
            moduleOffLine.setTips(true);
        }
        moduleOffLinesList = moduleOffLine;
        modulesQPI.add(moduleOffLinesList);

        // 设置
        Module moduleSetting = new Module();
        moduleSetting.setText(R.string.setting);
        moduleSetting.setName(getString(moduleSetting.getText()));
        moduleSetting.setDrawable(R.drawable.setting_setting);
        moduleSetting.setTips(true);
        modulesQPI.add(moduleSetting);
        // Rows are built in a local list and then swapped into mModulesQPI in one clear-and-add
        // step, followed by a single adapter notification.
        mModulesQPI.clear();
        mModulesQPI.addAll(modulesQPI);
        mModuleQPIAdapter.notifyDataSetChanged();

        NetWorkLogUtil.logE("userInfo", AppSetUtils.getGsonStr(mUser));

        // Fetches the avatar as soon as the list is built. onResume fetches it again, so the first
        // display requests it twice.
        getUserInfo();

        // Observer bound to the host activity's lifecycle. Any value posted to meFragmentIsShow,
        // true or false, triggers another user-info fetch.
        meFragmentIsShow.observe((LifecycleOwner) mContext, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                getUserInfo();
            }
        });


    }

    //获取用户信息
    private void getUserInfo() {
        //获取用户信息
        UserInfoNet.getUserInfo(iconUrl -> {
            // A non-empty icon is first written onto the shared application user, because
            // loadUserIcon reads it back from QPIApplication and not from mUser. An empty result
            // shows the default avatar.
            if (!TextUtils.isEmpty(iconUrl)) {
                QPIApplication.getQpiUser().setIcon(iconUrl);
                mUser = QPIApplication.getQpiUser();
                loadUserIcon();
            } else {
                loadDefaultUserIcon();
            }
        });
    }

    //加载默认头像
    private void loadDefaultUserIcon() {
        try {
            // Returns early when no context has been set, which happens before onCreateView.
            if (mContext == null) {
                return;
            }
            // The bundled drawable serves as placeholder, fallback and error image alike.
            // ContextCompat.getDrawable can throw Resources.NotFoundException, which the catch
            // below logs.
            RequestOptions options = new RequestOptions()
                    .placeholder(ContextCompat.getDrawable(mContext, R.mipmap.head_yxl))
                    .fallback(ContextCompat.getDrawable(mContext, R.mipmap.head_yxl))
                    .error(ContextCompat.getDrawable(mContext, R.mipmap.head_yxl));
            // Even the default avatar is loaded from a fixed remote image, with the bundled
            // drawable shown while it loads or if loading fails.
            Glide.with(mContext).load("https://cdn.app-service.example/app/head_yxl.png").apply(options).into(portraitsView);
            NetWorkLogUtil.logE("用户默认头像", "https://cdn.app-service.example/app/head_yxl.png");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    //加载用户头像
    private void loadUserIcon() {
        try {
            if (mContext == null) {
                return;
            }
            // An empty stored icon falls back to the default avatar, so this method is safe to
            // call before any icon has been fetched.
            if (TextUtils.isEmpty(QPIApplication.getQpiUser().getIcon())) {
                loadDefaultUserIcon();
                return;
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(ContextCompat.getDrawable(mContext, R.mipmap.head_yxl))
                    .fallback(ContextCompat.getDrawable(mContext, R.mipmap.head_yxl))
                    .error(ContextCompat.getDrawable(mContext, R.mipmap.head_yxl));
            // The stored icon is treated as a path and appended to a fixed host prefix, so it is
            // expected to carry no scheme or host of its own.
            Glide.with(mContext).load("https://crm.app-service.example/" + QPIApplication.getQpiUser().getIcon()).apply(options).into(portraitsView);
            NetWorkLogUtil.logE("用户头像", "https://crm.app-service.example/" + QPIApplication.getQpiUser().getIcon());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Decides in the background whether the face-enrolment row is shown and which status it
     * carries, then updates the list in finishTask. Each call creates a new task instance, so
     * showDetect starts as false every time.
     */
    private void loadData() {
        new RxJavaCall<Object>() {
            boolean showDetect = false;

            @Override
            public Object runTask() {
                String syncStatus = "";
                try {
                    QPIPosition position = QPIApplication.getQpiUser().getDefaultPosition();
                    // Only a default position whose post hierarchy equals "3" queries the face
                    // feature. For any other position, showDetect stays false and finishTask
                    // removes the row.
                    if ("3".equals(position.getPostHierarchy())) {
                        Map<String, String> params = new HashMap<>();
                        params.put("projectId", position.getProjectIds());
                        // The position's project ids are mapped to another project id through
                        // getArmId. When that id is empty, no further request is made and the row
                        // stays hidden.
                        String armProjectId = mProblemTaskUtil.getArmId(params).get("armProjectId");
                        if (!PublicFunctions.isStringNullOrEmpty(armProjectId)) {
                            params.put("projectId", armProjectId);


                            // The project-exist request counts as enabled only when its JSON
                            // "data" field is the string "true". An empty response leaves json
                            // null, so the row stays hidden.
                            String res = (mProblemTaskUtil.getJSYAll("/api/app/business/project/exist", "GET", params));
                            JSONObject json = null;
                            if (!PublicFunctions.isStringNullOrEmpty(res)) {
                                json = new JSONObject(res);
                            }

                            //判断是否开启人脸识别进入权限
                            if (null != json && "true".equals(json.optString("data"))) {
                                showDetect = true;

                                // The same params map, which still holds the mapped projectId,
                                // gets the user's serial number as personIds for the face-status
                                // request.
                                params.put("personIds", QPIApplication.getQpiUser().getSerialNumber());
                                String res2 = (mProblemTaskUtil.getJSYAll("/api/app/business/yxl/access/person/face/status", "POST", params));
                                JSONObject json2 = null;
                                if (!PublicFunctions.isStringNullOrEmpty(res2)) {
                                    json2 = new JSONObject(res2);
                                }
                                JSONArray dataJsonArray = null == json2 ? null : json2.optJSONArray("data");
                                if (null != dataJsonArray) {
                                    // Only the first entry's status is read. An empty array
                                    // throws, and the catch below leaves syncStatus empty.
                                    JSONObject personObject = dataJsonArray.getJSONObject(0);
                                    syncStatus = personObject.optString("status");
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                }
                // Written on every run, including after an exception. An empty status makes the
                // adapter show the not-enrolled label and the add-face button.
                detectModule.setSyncStatus(syncStatus);
                return null;
            }

            @Override
            public void finishTask(Object data) {
                // The row is removed first so repeated calls never add it twice; removing an
                // object the list does not hold just returns false.
                mModulesQPI.remove(detectModule);
                if (showDetect) {
                    // The row goes before the last two rows. For example, with six rows it is
                    // inserted at index 4, between feedback and the offline list; with the
                    // night-shift row present, seven rows give index 5.
                    mModulesQPI.add(mModulesQPI.size() - 2, detectModule);
                }
                mModuleQPIAdapter.notifyDataSetChanged();
            }
        }.start();
    }


    @Override
    public void onClick(View v) {
        // Only the user-info and logout views are registered with this listener in initView.
        switch (v.getId()) {
            case R.id.view_userinfo:
                Intent i = new Intent(mContext, PersonalInfoActivity.class);
                // Request code 1 is the one onActivityResult checks before refreshing the header.
                startActivityForResult(i, 1);
                break;
            case R.id.view_logout:
                PublicFunctions.showAlertDialog(PublicFunctions.getCommonAlertDialog(mContext,
                        getString(R.string.tips), getString(R.string.dialog_logout_remind), new CommonAlertDialog.OnBtnClickListener() {
                            @Override
                            public void onClick(View view, CommonAlertDialog dialog) {
                                PublicFunctions.dismissDialog(dialog);
                                // Logout runs only after the user confirms in the dialog, and the
                                // dialog is dismissed first.
                                PublicFunctions.doLogout((Activity) mContext);
                            }
                        }, null, null, null));
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the personal-info screen redraws the header. It uses mUser and
        // the userName read when the view was created.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                setInfo();
            }
        }
    }

    /**
     * Resets the per-user flag stored under the key ending with the user id, then queues the
     * base-data download on the HTTP pool. When the download finishes, the face row is reloaded
     * and onSyncCloseProblemClick uploads local data and pulls closed problems.
     */
    private void onNewBaseSyncData() {
        TaskButton.isContainsBottomPermission("my_appCenter");
        MySPUtilsName.saveSP("isDownloadBaseData_"
                + MySPUtilsName.getSP("userId", ""), false);
        YSLSyncMessageReceivedListener syncListener = new YSLSyncMessageReceivedListener(mContext,
                new YSLSyncMessageReceivedListener.OnSyncListener() {
            @Override
            public void finished() {
                loadData();

                //同步基础数据后，上传数据并同步已关闭问题
                onSyncCloseProblemClick();

            }
        });
        BIDownloadBaseTask bts = new BIDownloadBaseTask(mContext, syncListener);
        QPIThreadPool.HTTP_THREAD_POOL.execute(bts);
        new BISync(mContext, null).uploadOperate("基础信息", "更新基础数据");
    }


    private void onSyncCloseProblemClick() {
        // The loading popup is shown before the task starts and is closed in finishTask.
        final PopLoading mProgressDialog = PublicFunctions.showLoadingPop(mContext);
        new RxJavaCall<Object>() {
            private boolean isSuccess = false;

            @Override
            public Object runTask() {
                BISync sync = new BISync(mContext, new SyncMessageDistribution.OnSyncMessageReceivedListener() {
                    @Override
                    public void handleMessage(int progress, String title, Object data) {
                        if (!PublicFunctions.isStringNullOrEmpty(title) && title.contains("%")) {
                            getString(R.string.download_current_progress, title);
                        }
                    }
                });
                // Upload comes first. If it fails, runTask returns at once with isSuccess false,
                // so closed problems are pulled only after a successful upload.
                isSuccess = new BIUploadTool(mContext, null).doUpload();
                if (!isSuccess) {
                    return null;
                }
                // The final result is the outcome of the closed-problem pull, and finishTask turns
                // it into the success or failure toast.
                isSuccess = sync.loadProblemClosedInLocal();
                return null;
            }

            @Override
            public void finishTask(Object data) {
                // The popup is dismissed only while the host activity is not finishing, but a
                // toast is shown either way.
                if (!((Activity) mContext).isFinishing()) {
                    PublicFunctions.dismissDialog(mProgressDialog);
                }
                if (isSuccess) {
                    ToastUtils.showToast(R.string.sync_complete);
                } else {
                    ToastUtils.showToast(R.string.sync_failed);
                }
            }
        }.start();
    }


    /**
     * Draws each Module as a row built in code: icon, label, red dot, face-status panel and arrow,
     * with a divider below. Visibility depends on the module's type, tip flag and sync status.
     */
    class SettingAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mModulesQPI.size();
        }

        @Override
        public Module getItem(int position) {
            return mModulesQPI.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are built only when there is no recycled view, and the holder is kept in the
            // view's tag so recycled rows skip all construction.
            if (null == convertView) {
                holder = new ViewHolder();
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.setPadding(PublicFunctions.dp2px(mContext, 18), 0, PublicFunctions.dp2px(mContext, 18), 0);

                LinearLayout innerLinearLayout = new LinearLayout(mContext);
                // Each row is 56 dp tall. The 18 dp horizontal padding sits on the outer vertical
                // layout, so it also insets the divider.
                innerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PublicFunctions.dp2px(mContext, 56)));
                innerLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

                ImageView imageView = new ImageView(mContext);
                imageView.setPadding(PublicFunctions.dp2px(mContext, 2), 0, 0, 0);
                innerLinearLayout.addView(imageView);
                holder.logoView = imageView;

                LinearLayout innerRight = new LinearLayout(mContext);
                innerRight.setGravity(Gravity.CENTER_VERTICAL);
                // Weight 1 with zero width makes innerRight fill the space between the icon and
                // the arrow.
                innerLinearLayout.addView(innerRight, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

                TextView textView = new TextView(mContext);
                textView.setTextColor(getResources().getColor(R.color.ebei_text_common_dark));
                textView.setTextSize(15);
                textView.setPadding(PublicFunctions.dp2px(mContext, 10), 0, 0, 0);
                innerRight.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.nameView = textView;

                ImageView arrowView = new ImageView(mContext);
                arrowView.setImageResource(R.drawable.btn_arrow_little);
                innerLinearLayout.addView(arrowView);
                holder.arrowView = arrowView;

                ImageView dotImageView = new ImageView(mContext);
                dotImageView.setImageResource(R.drawable.circle_red);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(PublicFunctions.dp2px(mContext, 6), PublicFunctions.dp2px(mContext, 6));
                // The negative left margin pulls the 6 dp dot against the end of the label, and
                // the bottom margin lifts it above the text's center line.
                ll.setMargins(PublicFunctions.dp2px(mContext, -2), 0, 0, PublicFunctions.dp2px(mContext, 8));
                innerRight.addView(dotImageView, ll);
                holder.dotView = dotImageView;

                LinearLayout detectLayout = new LinearLayout(mContext);
                // With weight 1 the face panel takes the rest of innerRight's width, so its inner
                // layout can push the enrol button to the right edge.
                innerRight.addView(detectLayout, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

                TextView detectStatusText = new TextView(mContext);
                detectStatusText.setTextSize(10);
                detectStatusText.setPadding(PublicFunctions.dp2px(mContext, 6), PublicFunctions.dp2px(mContext, 3), PublicFunctions.dp2px(mContext, 6), PublicFunctions.dp2px(mContext, 3));
                LinearLayout.LayoutParams llDetectStatusText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llDetectStatusText.topMargin = PublicFunctions.dp2px(mContext, 11);
                llDetectStatusText.leftMargin = PublicFunctions.dp2px(mContext, 2);
                detectLayout.addView(detectStatusText, llDetectStatusText);

                LinearLayout detectInnerLayout = new LinearLayout(mContext);
                detectInnerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                detectLayout.addView(detectInnerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                TextView detectBtn = new TextView(mContext);
                detectBtn.setTextSize(13);
                detectBtn.setPadding(PublicFunctions.dp2px(mContext, 12), PublicFunctions.dp2px(mContext, 5), PublicFunctions.dp2px(mContext, 12), PublicFunctions.dp2px(mContext, 5));
                detectInnerLayout.addView(detectBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                holder.detectView = detectLayout;
                holder.detectStatusText = detectStatusText;
                holder.detectBtn = detectBtn;

                linearLayout.addView(innerLinearLayout);
                ImageView imageViewDivier = new ImageView(mContext);
                imageViewDivier.setBackgroundResource(R.drawable.divider_common_grey);
                linearLayout.addView(imageViewDivier);
                holder.dividerView = imageViewDivier;
                convertView = linearLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Module p = getItem(position);
            holder.logoView.setImageResource(p.getDrawable());
            holder.nameView.setText(p.getName());
            // Type 1 rows show the dot and the arrow only when tip is true. All other types never
            // show the dot, and show the arrow only when tip is true.
            if (p.getModuleType() == 1) {
                holder.arrowView.setVisibility(View.GONE);
                holder.dotView.setVisibility(p.isTips() ? View.VISIBLE : View.GONE);
                holder.arrowView.setVisibility(p.isTips() ? View.VISIBLE : View.GONE);
            } else {
                holder.dotView.setVisibility(View.GONE);
                if (p.isTips()) {
                    holder.arrowView.setVisibility(View.VISIBLE);
                } else {
                    holder.arrowView.setVisibility(View.GONE);
                }
            }

            // Only type 2, the face row, shows the status panel. Every recycled row therefore
            // resets the panel to gone in the else branch.
            if (p.getModuleType() == 2) {
                holder.detectView.setVisibility(View.VISIBLE);
                String syncStatus = p.getSyncStatus();
                // Status "0", "1" and "2" each get their own label and border color, all with a
                // re-enrol button. Any other value, including the empty string, shows the
                // not-enrolled label with a filled add-face button.
                if ("0".equals(syncStatus)) {
                    holder.detectStatusText.setText("处理中");
                    holder.detectStatusText.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
                    holder.detectStatusText.setBackgroundResource(R.drawable.corner_blue_stroke_bg_9);
                    holder.detectBtn.setText("重新录入");
                    holder.detectBtn.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
                    holder.detectBtn.setBackgroundResource(R.drawable.corner_blue_stroke_bg_13);
                } else if ("1".equals(syncStatus)) {
                    holder.detectStatusText.setText("已录入");
                    holder.detectStatusText.setTextColor(getResources().getColor(R.color.ebei_text_common_light));
                    holder.detectStatusText.setBackgroundResource(R.drawable.corner_grey_stroke_bg_9);
                    holder.detectBtn.setText("重新录入");
                    holder.detectBtn.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
                    holder.detectBtn.setBackgroundResource(R.drawable.corner_blue_stroke_bg_13);
                } else if ("2".equals(syncStatus)) {
                    holder.detectStatusText.setText("录入失败");
                    holder.detectStatusText.setTextColor(Color.parseColor("#F5212D"));
                    holder.detectStatusText.setBackgroundResource(R.drawable.corner_red_stroke_bg_9);
                    holder.detectBtn.setText("重新录入");
                    holder.detectBtn.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
                    holder.detectBtn.setBackgroundResource(R.drawable.corner_blue_stroke_bg_13);
                } else {
                    holder.detectStatusText.setText("未录入");
                    holder.detectStatusText.setTextColor(getResources().getColor(R.color.ebei_home_common_blue));
                    holder.detectStatusText.setBackgroundResource(R.drawable.corner_blue_stroke_bg_9);
                    holder.detectBtn.setText("添加人脸");
                    holder.detectBtn.setTextColor(getResources().getColor(com.beizi.ad.R.color.white));
                    holder.detectBtn.setBackgroundResource(R.drawable.corner_blue_bg_13);
                }
            } else {
                holder.detectView.setVisibility(View.GONE);
            }
            // The divider is hidden only on the last row. For example, with 7 rows the row at
            // position 6 has none.
            if (position != getCount() - 1) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so getView can update a recycled row without searching the
         * view tree.
         */
        class ViewHolder {
            ImageView logoView;
            TextView nameView;
            ImageView arrowView;
            ImageView dotView;
            View dividerView;
            View detectView;
            TextView detectStatusText;
            TextView detectBtn;
        }
    }

}
