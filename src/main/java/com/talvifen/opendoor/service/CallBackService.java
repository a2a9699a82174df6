/*
 * A started service that is its own LifecycleOwner, so it can observe the static pullAPP event and
 * post a full-screen notification whenever that event carries true. Each service callback moves
 * the registry one step: create to ON_CREATE, start command to ON_START, bind to ON_RESUME, unbind
 * to ON_STOP and destroy to ON_DESTROY. The observer is added on the first start command and never
 * on later ones.
 */
package com.talvifen.opendoor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.opendoor.utils.NotificationUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.qq.e.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class CallBackService extends Service implements LifecycleOwner {
    private final String TAG = "CallBackService";
    /**
     * Created in the constructor rather than in onCreate, so getLifecycle returns a registry even
     * before the first lifecycle callback.
     */
    private LifecycleRegistry mLifecycleRegistry;
    private boolean liveDataRegistered;
    /**
     * Static, so code anywhere in the app can post to it and reach whichever instance has
     * registered its observer.
     */
    public static AppLiveEvent<Boolean> pullAPP = new AppLiveEvent<>();//应用拉起数据

    public CallBackService() {
        mLifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetWorkLogUtil.logE(TAG,"onCreate");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        NetWorkLogUtil.logE(TAG,"onStartCommand");
        // The registry is moved to STARTED before initParams, so the observer added there is bound
        // to an owner that has already started.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        initParams();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetWorkLogUtil.logE(TAG,"onDestroy");
        // Ends the lifecycle that the pullAPP observer was registered against, tying that observer
        // to this instance's life.
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        NetWorkLogUtil.logE(TAG,"onBind");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // Returns no binder, so binding yields no interface. A bind still moves the registry to
        // ON_RESUME, and an unbind moves it to ON_STOP.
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
        // onStartCommand runs on every startService call. Without this flag each start would add
        // another observer, and one post would then send several notifications.
        if (liveDataRegistered) {
            return;
        }
        liveDataRegistered = true;
        registerLiveData();
    }

    private void registerLiveData() {
        NetWorkLogUtil.logE(TAG,"registerLiveData");
        pullAPP.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only true sends the notification. A post of false is ignored.
                if (aBoolean){
                    goApp();
                }
            }
        });
    }

    private void goApp(){
        // Any exception while building or posting the notification is printed and swallowed, so
        // the observer callback returns normally.
        try {
            NetWorkLogUtil.logE(TAG,"goApp ");
            NotificationUtils notificationUtils = new NotificationUtils(CallBackService.this);
            notificationUtils.sendNotificationFullScreen(
                    getString(R.string.app_name),
                    "fullscreen intent test"
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
