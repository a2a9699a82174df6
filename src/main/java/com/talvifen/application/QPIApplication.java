/*
 * Acts as the process-wide Application singleton. It stores itself and its context in static
 * fields and runs AppInit setup in onCreate. The remaining setup, including registering itself for
 * activity lifecycle callbacks, runs in delayInit, which onCreate calls only when the saved
 * "User_Fx" flag is true. Once registered, the callbacks keep a static list of live activities and
 * a count of started ones; a count of 0 becoming 1 is handled as entering the foreground, and 1
 * becoming 0 as going to the background. Static helpers query or finish tracked activities by
 * class name, and lazily build task-button permissions from the saved "permission_crm" string.
 */
package com.talvifen.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.ViewGroup;

import com.talvifen.admanage.adscope.AdScopeManager;
import com.talvifen.application.app.AppInit;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.application.app.AppReceiverControl;
import com.talvifen.baidu.BaiduClient;
import com.talvifen.building.inspection.model.TaskButton;
import com.talvifen.building.inspection.util.bisync.BISync;
import com.talvifen.model.QpiUser;
import com.talvifen.mqtt.MessageHelper;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.util.IPubBack;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.Utils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.PublicFunction;
import com.melvirex.xiaomi.PushUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QPIApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static final String sharedPreferencesName = "user_info";

    /**
     * Ordered by creation, oldest first; the last element is treated as the top activity. Entries
     * are added on create and removed only on destroy.
     */
    private static List<Activity> mActivitys = new ArrayList<Activity>(); // Activity管理集合
    private static QPIApplication application;// 单例对象。
    private static QpiUser user;// 用户信息。
    public static boolean isFirstLogin;
    private static Handler mHandler;
    private static int mainTid;

    public static Context context;

    /**
     * Created on the first add and null until then, so any reader must check for null.
     */
    public ArrayList<OnLocationClientLocatedListener> listeners = null;
    public static AppLiveEvent<Boolean> isOffLineForm = new AppLiveEvent<>();

    private final String TAG = QPIApplication.class.getSimpleName();

    public void removeOnLocationClientLocatedListener(OnLocationClientLocatedListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface OnLocationClientLocatedListener {
        public void onLocationClientLocated(String longitude, String latitude, String addressStr, String city, String snippet);
    }

    /**
     * Duplicate registrations are ignored because contains compares with equals, so a listener is
     * notified once however often it is added.
     */
    public void addOnLocationClientLocatedListener(OnLocationClientLocatedListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnLocationClientLocatedListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Number of currently started activities, excluding launch activities. Start increments it,
     * and stop decrements it without going below zero. Zero means the app has no visible tracked
     * activity.
     */
    private int activityAount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities whose local class name contains "LaunchActivity" are neither tracked nor
        // counted, so they never trigger foreground or background handling.
        if (activity.getLocalClassName().contains("LaunchActivity")) {
            return;
        }
        NetWorkLogUtil.logE("QPIApplication" + "onActivityCreated ", "activityAount" + activityAount + "ActivityName:" + activity.getLocalClassName());
        onActivityCreatedNormal(activity);
    }

    /**
     * 处理生命周期创建事件
     *
     * @param activity
     */
    public void onActivityCreatedNormal(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activity.getLocalClassName().contains("LaunchActivity")) {
            return;
        }
        onActivityStartedNormal(activity);
    }

    /**
     * 处理生命周期启动事件
     *
     * @param activity
     */
    public void onActivityStartedNormal(Activity activity) {
        NetWorkLogUtil.logE("QPIApplication" + "onActivityStarted ", "activityAount" + activityAount + "ActivityName:" + activity.getLocalClassName());
        // The count is still the value from before this start, so this block runs only for the
        // first start after the app had no started activity.
        if (activityAount == 0) {
            //启动app
            NetWorkLogUtil.logE("QPIApplication", "APP重新进入前台:" + activity.getLocalClassName());

            // The ad is placed over the activity's decor view, and its result callback ignores the
            // value.
            AdScopeManager.showAd(activity, (ViewGroup) activity.getWindow().getDecorView(), new IPubBack.backParams<Boolean>() {
                @Override
                public void back(Boolean o) {

                }
            });
            //获取应用公告
            GetAppNoticeUtils.getAppNotice(activity);
            //上传启动数据
            BISync mBiSync = new BISync(activity, null);
            mBiSync.uploadOperate("基础信息", "启动app");

            Intent intent = new Intent("torbetro.yongsheng.com.APP_FOREGROUND_ACTION");
            activity.sendBroadcast(intent);

            // Defaults to true, so the push block is skipped unless a false value has been saved.
            boolean isLoginOffline = MySPUtilsName.getSP("isLoginOffline", true);
            if (!isLoginOffline) {
                NetWorkLogUtil.logE("QPIApplication启动第三方推送");
                // 开启第三方推送
                PushUtils.startPushService(activity);
                boolean isLoginBindPush = MySPUtilsName.getSP("isLoginBindPush", false);
                // When the push binding flag is not set, "isBinding" is reset to false before
                // binding again with the application context.
                if (!isLoginOffline && !isLoginBindPush) {
                    // 未绑定推送时重新绑定
                    MySPUtilsName.saveSP("isBinding", false);
                    PushUtils.bindPush(context);
                }
                // 显示通知
                boolean isFirstLaunch = MySPUtilsName.getSP("isFirstLaunch", true);
                // The notification check is skipped on first launch and when the activity starting
                // is the login screen.
                if (!isLoginOffline && !isFirstLaunch && !LoginMainActivity.class.getName().equals(activity.getClass().getName())) {
                    PublicFunctions.showNotificationIfNeed(activity);
                }
            }
            // Pending call parameters are stored per user. For example, a saved user id of "42"
            // reads the key "callParams_42". A non-empty value schedules the call check 2000 ms
            // later on the current thread's looper.
            String sharePreferenceName = "callParams_" + MySPUtilsName.getSP("userId", "");
            String callParams = MySPUtilsName.getSP(sharePreferenceName, "");
            if (!PublicFunctions.isStringNullOrEmpty(callParams)) {
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        MessageHelper.checkIfNeedCall(activity);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 2000);
            }

        }
        // Unlike the block above, these lines run on every counted start and re-register base
        // broadcasts whenever the receiver control exists.
        MySPUtilsName.saveSP("isForeground", true);
        MySPUtilsName.saveSP("isAPPForeground", true);
        if (appReceiverControl != null) {
            appReceiverControl.registerBaseBroadcast();
        }
        // Incremented last, so the zero test above sees the count as it was before this start.
        activityAount++;


    }


    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity.getLocalClassName().contains("LaunchActivity")) {
            return;
        }
        onActivityStoppedNormal(activity);
    }

    /**
     * 处理生命周期停止事件
     *
     * @param activity
     */
    public void onActivityStoppedNormal(Activity activity) {
        NetWorkLogUtil.logE("QPIApplication" + "onActivityStopped ", "activityAount" + activityAount + "ActivityName:" + activity.getLocalClassName());
        // The guard keeps the count at zero when a stop arrives for a start that was never
        // counted, for example one made before callbacks were registered.
        if (activityAount > 0) {
            activityAount--;
        }

        // This also runs when the count was already zero before this stop, not only on a 1 to 0
        // transition.
        if (activityAount == 0) {
            //APP退出到后台
            NetWorkLogUtil.logE("QPIApplication", "APP进入后台");
            // Stored as epoch milliseconds, so later code can measure how long the app stayed in
            // the background.
            MySPUtilsName.saveSP("app_bg_time", System.currentTimeMillis());
            NetWorkLogUtil.logE("QPIApplication", "APP进入后台" + MySPUtilsName.getSP("app_bg_time", 0L));
            //上传退出数据
            BISync mBiSync = new BISync(activity, null);
            mBiSync.uploadOperate("基础信息", "退出app");

            MySPUtilsName.saveSP("isForeground", false);
            MySPUtilsName.saveSP("isAPPForeground", false);
            boolean isLoginOffline = MySPUtilsName.getSP("isLoginOffline", true);

            if (appReceiverControl != null) {
                appReceiverControl.destroyBaseBroadcast();
            }

            Intent intent = new Intent("torbetro.yongsheng.com.APP_BACKGROUND_ACTION");
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.getLocalClassName().contains("LaunchActivity")) {
            return;
        }
        onActivityDestroyedNormal(activity);
    }

    /**
     * 处理生命周期销毁事件
     *
     * @param activity
     */
    public void onActivityDestroyedNormal(Activity activity) {
        NetWorkLogUtil.logE("QPIApplication" + "onActivityDestroyed ", "activityAount" + activityAount + "ActivityName:" + activity.getLocalClassName());
        // Removal happens only on destroy, so an activity that is finishing stays in the list
        // until then. getTopNoFinishActivity skips such activities.
        removeActivity(activity);
    }

    public static QPIApplication getApplication() {
        return application;
    }

    private List mObjList;
    private AppReceiverControl appReceiverControl;
    private AppInit appInit;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before AppInit so that the static application and context are already set when
        // AppInit uses them.
        init();
        appInit = new AppInit(this);
        appInit.initParma();
        appInit.preInit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //设置空的VmPolicy，不再检测文件Uri暴露
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        boolean isLDAPAvailable = false;
        // A missing key leaves the flag false, which skips delayed init.
        if (MySPUtilsName.isContain("User_Fx")) {
            isLDAPAvailable = MySPUtilsName.getSP("User_Fx", false);
        }
        // Without this flag, lifecycle callbacks, receivers, mHandler and mainTid stay unset until
        // something else calls the public delayInit.
        if (isLDAPAvailable) {
            delayInit();
        }
    }

    // 初始化app
    private void init() {
        application = this;
        // getApplication returns the static just assigned, so context is this same instance.
        context = getApplication();
        MySPUtilsName.saveSP("isAppFirstGetNotice", false);
    }

    /**
     * Utils is initialised first, then initParams resets preferences and registers the lifecycle
     * callbacks. AppInit's full init and the base receivers follow.
     */
    public void delayInit() {
        NetWorkLogUtil.logE("QPIApplication" + "-----------延迟初始化开始-----------");
        Utils.init(application);
        initParams();
        appInit.init();
        initBaseReceiver();
        NetWorkLogUtil.logE("QPIApplication" + "-----------延迟初始化结束-----------");
    }

    /**
     * Resets per-launch state: the three tip preferences are set to 1, push binding state is
     * cleared, and the home-count and notification flags are set to false. mainTid and mHandler
     * are bound to the calling thread, which is the main thread when this runs from onCreate.
     */
    private void initParams() {
        PublicFunction.setPrefInt(context, "isNewMsgTips", 1);
        PublicFunction.setPrefInt(context, "isVoiceTips", 1);
        PublicFunction.setPrefInt(context, "isVibratorTips", 1);
        MySPUtilsName.saveSP("syncCrmProblemLoading", false);
        mainTid = android.os.Process.myTid();
        mHandler = new Handler();
        MySPUtilsName.saveSP("channel_id", "");
        MySPUtilsName.saveSP("isLoginBindPush", false);
        MySPUtilsName.reMove("isBinding");
        MySPUtilsName.saveSP("homepageCountIsLoad", false);
        MySPUtilsName.saveSP("isShowNotificationNow", false);
        getApplication().registerActivityLifecycleCallbacks(this);
    }


    /**
     * An existing receiver control is reused, so only the first call creates one.
     */
    private void initBaseReceiver() {
        if (appReceiverControl == null) {
            appReceiverControl = new AppReceiverControl(this);
        }
        appReceiverControl.registerBaseBroadcast();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NetWorkLogUtil.logE(TAG + "onTerminate  +++++++++++++++++++++++++++++++++++++++++++++++++++++++++=");
        // Android calls onTerminate only in emulated processes, so this cleanup does not run on
        // real devices.
        BaiduClient.getClient().stopLocate();
        getApplication().unregisterActivityLifecycleCallbacks(this);
    }

    public static QPIApplication getQPIApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }


    public static Handler getmHandler() {
        return mHandler;
    }

    public static int getMainTid() {
        return mainTid;
    }

    public static void setUser(QpiUser user) {
        QPIApplication.user = user;

    }

    /**
     * 获取qpi_user
     *
     * @return user
     */
    public static QpiUser getQpiUser() {
        // Never returns null. If no user was set, an empty QpiUser is created and kept, so later
        // calls return that same object.
        if (user == null) user = new QpiUser();
        return user;
    }

    /**
     * 新增Activity实例到管理集合
     *
     * @param activity 新增的Activity实例
     */
    public static void addActivity(Activity activity) {
        mActivitys.add(activity);
    }

    /**
     * 从管理集合移除Activity实例
     *
     * @param activity 移除的Activity实例
     */
    public static void removeActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    /**
     * app是否还有存活的页面
     *
     * @return 存活状态
     */
    public static boolean isAppAlive() {
        // True when at least one tracked, not yet destroyed activity remains.
        boolean flag = false;
        if (mActivitys.size() > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取Activity存活个数
     *
     * @return activity存活个数
     */
    public static int getActivityCount() {
        return mActivitys.size();
    }

    /**
     * 关闭所有已管理的Activity
     */
    public static void exit() {
        try {
            // Walks from newest to oldest. finish does not remove entries at once because removal
            // waits for onActivityDestroyed, so the indices stay valid during the loop.
            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                Activity activity = mActivitys.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the most recently created tracked activity even if it is already finishing.
     */
    public static Activity getTopActivity() {
        if (mActivitys.size() == 0) {
            return null;
        } else {
            return mActivitys.get(mActivitys.size() - 1);
        }
    }

    /**
     * Returns the newest tracked activity that is not finishing. It returns null when the list is
     * empty or every tracked activity is finishing.
     */
    public static Activity getTopNoFinishActivity() {
        if (mActivitys.size() == 0) {
            return null;
        } else {
            NetWorkLogUtil.logE("getTopNoFinishActivity" + "0", "size：" + mActivitys.size());

            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                NetWorkLogUtil.logE("getTopNoFinishActivity" + "1", "Name：" + mActivitys.get(i).getClass().getName() + "   isDestroyed：" + mActivitys.get(i).isDestroyed());
                NetWorkLogUtil.logE("getTopNoFinishActivity" + "2", "Name：" + mActivitys.get(i).getClass().getName() + "   isFinishing：" + mActivitys.get(i).isFinishing());
                if (!mActivitys.get(i).isFinishing()) {
                    NetWorkLogUtil.logE("getTopNoFinishActivity" + "3", "Name：" + mActivitys.get(i).getClass().getName());
                    return mActivitys.get(i);
                }
            }
            return null;
        }
    }

    /**
     * Compares the fully qualified class name from getClass().getName(), not the local class name
     * used by the launch-activity filter.
     */
    public static boolean isActivityTop(String topActivity) {
        if (mActivitys.size() == 0) {
            return false;
        }
        try {
            Activity activity = getTopActivity();
            String activityName = activity.getClass().getName();

            if (activity != null && activityName.equals(topActivity)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finishes every tracked activity whose fully qualified class name matches, not only the top
     * one.
     */
    public static void removeActivityIfNeed(String topActivity) {
        try {
            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                Activity activity = mActivitys.get(i);
                String activityName = activity.getClass().getName();
                if (activity != null && activityName.equals(topActivity)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True if any tracked activity has exactly this fully qualified class name.
     */
    public static boolean containsActivity(String topActivity) {
        try {
            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                Activity activity = mActivitys.get(i);
                String activityName = activity.getClass().getName();
                if (activity != null && activityName.equals(topActivity)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when every tracked activity has the given class name, which includes an empty list. Any
     * exception yields false.
     */
    public static boolean isActivityOnly(String only) {
        try {
            for (int i = mActivitys.size() - 1; i >= 0; i--) {
                Activity activity = mActivitys.get(i);
                String activityName = activity.getClass().getName();
                if (activity != null && !activityName.equals(only)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * operateList holds the buttons parsed from the permission text. operateMap indexes each
     * button's child items by router.
     */
    private static volatile List<TaskButton> operateList = new ArrayList<>();
    private static Map<String, TaskButton> operateMap = new HashMap<>();

    /**
     * Contents are replaced in place rather than assigning a new list, so lists returned earlier
     * by getTaskButtonPermission show the new buttons.
     */
    public static void initTaskButtonPermission(String text) {
        TaskButton taskButton = new TaskButton();
        List<TaskButton> list = taskButton.initTaskButtonPermission(text);
        operateList.clear();
        operateList.addAll(list);
    }

    /**
     * Parses the saved "permission_crm" value when the list is empty. If parsing yields nothing,
     * it is parsed again on every call.
     */
    public static List<TaskButton> getTaskButtonPermission() {
        if (operateList == null || operateList.size() == 0) {
            String permission = MySPUtilsName.getSP("permission_crm", "");
            initTaskButtonPermission(permission);
        }
        return operateList;
    }

    /**
     * Only the child items of each top-level button become keys; the top-level buttons themselves
     * do not. When two items share a router, the later one overwrites the earlier.
     */
    public synchronized static void initTaskButtonPermissionMap() {
        operateMap.clear();
        List<TaskButton> taskButtonList = getTaskButtonPermission();
        if (taskButtonList == null) {
            return;
        }
        for (TaskButton taskButton : taskButtonList) {
            List<TaskButton> items = taskButton.getItems();
            for (TaskButton item : items) {
                operateMap.put(item.getRouter(), item);
            }
        }
    }

    /**
     * An empty map is rebuilt on every call, so permission text with no child items is parsed
     * again each time.
     */
    public static Map<String, TaskButton> getTaskButtonPermissionMap() {
        if (operateMap == null || operateMap.isEmpty()) {
            initTaskButtonPermissionMap();
        }
        return operateMap;
    }

    /**
     * Keeps the caller's list reference itself, so later changes the caller makes to that list
     * show in getObjList.
     */
    public <T> void setObjList(List<T> list) {
        mObjList = null;
        mObjList = list;
    }

    public <T> List<T> getObjList(Class<T> mClass) {
        return mObjList;
    }


}
