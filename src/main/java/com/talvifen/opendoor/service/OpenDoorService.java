/*
 * A started service, acting as its own LifecycleOwner, that opens one of the two door screens when
 * the matching static event is posted. Its lifecycle mapping and its one-time observer
 * registration on the first start command follow the same pattern as the other services here. The
 * call-screen observer starts its activity from RxJavaRunMainCall's finishTask, while the
 * wait-screen observer starts its activity directly inside onChanged. The class also holds a check
 * of whether the app process is in the foreground and a poll that repeats that check once a
 * second.
 */
package com.talvifen.opendoor.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.opendoor.OpenDoorCallActivity;
import com.talvifen.opendoor.OpenDoorWaitActivity;
import com.talvifen.opendoor.utils.NotificationUtils;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.qq.e.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class OpenDoorService extends Service implements LifecycleOwner {
    private final String TAG = "OpenDoorService";
    private LifecycleRegistry mLifecycleRegistry;
    /**
     * Set to this service in onCreate and not read in the code here.
     */
    private Context context;
    /**
     * The subscription of the foreground poll in setTopApp. When it is null, no poll is running
     * and a new one may start.
     */
    private Disposable disposable;
    /**
     * Keeps the two observers from being added again on later start commands.
     */
    private boolean liveDataRegistered;

    //打开CALL界面
    public static AppLiveEvent<Boolean> startOpenDoorCallActivity = new AppLiveEvent<>();
    //打开WAIT界面
    public static AppLiveEvent<Boolean> startOpenDoorWaitActivity = new AppLiveEvent<>();

    public OpenDoorService() {
        mLifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetWorkLogUtil.logE(TAG,"onCreate");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        NetWorkLogUtil.logE(TAG,"onStartCommand");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        initParams();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetWorkLogUtil.logE(TAG,"onDestroy");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        NetWorkLogUtil.logE(TAG,"onBind");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        NetWorkLogUtil.logE(TAG,"onUnbind");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        return super.onUnbind(intent);
    }

    //该方法是 拿取到 生命周期的控制权
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    private void initParams(){
        if (liveDataRegistered) {
            return;
        }
        liveDataRegistered = true;
        registerLiveData();
    }

    private void registerLiveData() {
        NetWorkLogUtil.logE(TAG,"registerLiveData");
        startOpenDoorCallActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // The posted value is not checked, so a post of true or false opens the call
                // screen.
                NetWorkLogUtil.logE(TAG,"OpenDoorCallActivity  1111111111");
                // The launch runs in RxJavaRunMainCall's finishTask callback rather than directly
                // in onChanged.
                new RxJavaRunMainCall(){
                    @Override
                    public void finishTask() {
                        NetWorkLogUtil.logE(TAG,"OpenDoorCallActivity");
                        serviceStartActivity(OpenDoorCallActivity.class);
                    }
                }.start();
            }
        });
        startOpenDoorWaitActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                NetWorkLogUtil.logE(TAG,"OpenDoorWaitActivity");
                // As with the call screen, any posted value opens the wait screen, here started
                // straight from onChanged.
                serviceStartActivity(OpenDoorWaitActivity.class);
            }
        });
    }

    /**
     * Any exception from startActivity, for example an activity that is not declared, is printed
     * and swallowed. The screen then simply does not open.
     */
    private void serviceStartActivity(Class<?> cls){
        try {
            Intent intent=new Intent(OpenDoorService.this,cls);
            // A service has no task of its own to start the screen in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts a full-screen notification titled with the app name and swallows any failure, in the
     * same way as the other service's goApp.
     */
    private void goApp(){
        try {
            NotificationUtils notificationUtils = new NotificationUtils(OpenDoorService.this);
            notificationUtils.sendNotificationFullScreen(
                    getString(R.string.app_name),
                    "fullscreen intent test"
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @return 应用存在后台 true  应用处于前台 false
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The first process whose name equals the package name decides the result: true for any
        // importance other than IMPORTANCE_FOREGROUND, and false for foreground. If no process
        // matches, the loop ends and false is returned, so the app is treated as being in the
        // foreground.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace =" + appProcess.importance + ",context.getClass().getName()=" + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台" + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Scans up to 100 running tasks for the first one whose top activity belongs to this package.
     * If such a task exists and no poll is running, it starts the poll. The loop stops at that
     * first match whether or not a poll was started. If no task matches, nothing happens.
     */
    public void setTopApp(Context context) {
        NetWorkLogUtil.logE("APP在后台  拉起APP");

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        @SuppressWarnings("deprecation") List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo r : runningTaskInfos) {
            String topActivity = r.topActivity.getPackageName();
            if (topActivity.equals(context.getPackageName())) {
                if (disposable == null) {
                    // intervalRange(1, 100, 0, 1, SECONDS) emits the values 1 to 100: the first
                    // immediately and the rest one second apart. That gives at most 100 checks
                    // over about 99 seconds.
                    disposable = Observable.intervalRange(1, 100, 0,1, TimeUnit.SECONDS)
                    .subscribe(aLong -> {
                        // Once the process is in the foreground, the poll is disposed and the
                        // field is cleared, so a later setTopApp call can start a new poll. If all
                        // 100 ticks pass without reaching the foreground, the field keeps the
                        // finished subscription, and later calls then start no poll.
                        if (!isBackground(context)){
                            NetWorkLogUtil.logE(TAG,"moveTaskToFront success");
                            if (disposable != null) {
                                disposable.dispose();
                            }
                            disposable=null;
                        }else {
                            NetWorkLogUtil.logE(TAG,"moveTaskToFront start");
                            // While the app is still in the background, each tick only logs and
                            // runs an RxJavaRunMainCall whose finishTask is empty.
                            new RxJavaRunMainCall() {
                                @Override
                                public void finishTask() {
                                    //主线程回调 暂不做处理
                                }
                            }.start();
                        }
                    });
                }
                break;
            }
        }
    }

}
