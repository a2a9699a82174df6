/*
 * Posts a silent incoming-call notification with answer and hang-up buttons, and removes it when
 * one of its actions is observed. onStartCommand builds everything only while notificationManager
 * is null: it moves its own lifecycle to started, creates the channel and notification, registers
 * observers on the static AppLiveEvent fields, and starts a timer whose task reposts the notice
 * through onShow. Taps on the notice or its buttons, and dismissing it, send broadcasts to
 * PhoneTalkNotificationReceiver carrying a TYPE extra. The click and cancel observers stop the
 * timer and cancel the notice.
 */
package com.talvifen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.beizi.ad.R;
import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.receiver.PhoneTalkNotificationReceiver;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PhoneTalkService extends Service implements LifecycleOwner {
    private final String TAG = "通话呼入 PhoneTalkService";
    /**
     * The service is its own LifecycleOwner: observers registered with observe(this, ...) are
     * bound to this registry, which onCreate, onStartCommand, onBind, onUnbind and onDestroy drive
     * through ON_CREATE, ON_START, ON_RESUME, ON_STOP and ON_DESTROY.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    /**
     * These are static, so every instance of the service shares them, and other components can
     * post to them without holding a reference to the service.
     */
    public static AppLiveEvent<Boolean> downNotificationClickIn = new AppLiveEvent<>();
    public static AppLiveEvent<Boolean> downNotificationClick = new AppLiveEvent<>();
    public static AppLiveEvent<Boolean> downNotificationCancel = new AppLiveEvent<>();
    public static AppLiveEvent<Integer> downProgress = new AppLiveEvent<>();
    public static AppLiveEvent<String> downComplete = new AppLiveEvent<>();
    public static AppLiveEvent<Boolean> downError = new AppLiveEvent<>();
    public static AppLiveEvent<Boolean> showPhone = new AppLiveEvent<>();

    private AppVersionBean appVersionBean;
    private AppLiveEvent<Boolean> appUpdateComplete = new AppLiveEvent<>();
    private boolean downState = false;
    /**
     * Used both to create the channel and to build the notification; on Android O and later the
     * two must match or the notice has no channel to appear in.
     */
    private String notificationChannelID = "phonetalk";
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    /**
     * Random value from 0 to 9999, e.g. Math.random() returning 0.42187 gives 4218; onShow and
     * cancelNotice reuse it so they replace or remove this exact notice.
     */
    private int notificationId;
    private PendingIntent goInIntent;
    private PendingIntent cancelIntent;
    private PendingIntent contentIntent;
    private boolean isCancel = false;
    private RxJavaTimerCall rxJavaTimerCall;
    private boolean liveDataRegistered = false;


    @Override
    public void onCreate() {
        super.onCreate();
        NetWorkLogUtil.logE(TAG, "onCreate");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        NetWorkLogUtil.logE(TAG, "onStartCommand");

        // A start that arrives while the notice is still shown returns early, so no second
        // notification, observer pass or timer is created.
        if (null != notificationManager) {
            //通知栏已显示
            NetWorkLogUtil.logE("通知栏已显示  通话提醒");
            return super.onStartCommand(intent, flags, startId);
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // Order matters: startPhone's task calls onShow, which needs the builder and manager that
        // initNotification sets.
        initNotification();
        initParams();
        startPhone();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetWorkLogUtil.logE(TAG, "onDestroy");
        // Stopping the timer keeps a pending task from reposting after the service is gone.
        if (null != rxJavaTimerCall) {
            rxJavaTimerCall.stop();
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        NetWorkLogUtil.logE(TAG, "onBind");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        NetWorkLogUtil.logE(TAG, "onUnbind");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        return super.onUnbind(intent);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    private void initNotification() {
        downState = false;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        String id = notificationChannelID;
        String name = "永小乐通话";
        // Channels exist only from API 26. IMPORTANCE_LOW, together with a null sound and disabled
        // lights and vibration, keeps the call notice silent. A channel's settings stay fixed once
        // the channel has been created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("no sound");
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.setLightColor(Color.BLUE);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }


        notificationId = (int) (Math.random() * 10000);
        NetWorkLogUtil.logE("notificationId", notificationId);
        //点击进入intent
        Intent goInIntent = new Intent(PhoneTalkService.this, PhoneTalkNotificationReceiver.class);
        // Each of the three broadcasts uses its own request code (2, 0, 1). Intents to the same
        // receiver that differ only in extras count as equal, so with a shared code
        // FLAG_UPDATE_CURRENT would overwrite TYPE and every action would deliver the last value.
        goInIntent.putExtra("TYPE", "ClickGoIn");
        // The tracking hooks around getBroadcast get the same context, request code, intent and
        // flag, so they describe the same PendingIntent.
        PushAutoTrackHelper.hookIntentGetBroadcast(PhoneTalkService.this, 2, goInIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.goInIntent = PendingIntent.getBroadcast(PhoneTalkService.this, 2, goInIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(this.goInIntent, PhoneTalkService.this, 2, goInIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        //点击 通话通知 通知栏intent
        Intent contentIntent = new Intent(PhoneTalkService.this, PhoneTalkNotificationReceiver.class);
        contentIntent.putExtra("TYPE", "Click");
        PushAutoTrackHelper.hookIntentGetBroadcast(PhoneTalkService.this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.contentIntent = PendingIntent.getBroadcast(PhoneTalkService.this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(this.contentIntent, PhoneTalkService.this, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        //点击取消
        Intent cancelIntent = new Intent(PhoneTalkService.this, PhoneTalkNotificationReceiver.class);
        cancelIntent.putExtra("TYPE", "Cancel");
        PushAutoTrackHelper.hookIntentGetBroadcast(PhoneTalkService.this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.cancelIntent = PendingIntent.getBroadcast(PhoneTalkService.this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(this.cancelIntent, PhoneTalkService.this, 1, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Tapping the body sends the "Click" broadcast; dismissing the notice sends "Cancel", the
        // same broadcast as the hang-up button.
        notificationBuilder = new NotificationCompat.Builder(this, notificationChannelID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(this.contentIntent)
                .setDeleteIntent(this.cancelIntent);

        // The custom view is built for the application's package. image_call sends "ClickGoIn" and
        // image_cancel sends "Cancel", so hang-up and dismissal reach the receiver the same way.
        RemoteViews mRemoteViews = new RemoteViews(QPIApplication.getQPIApplication().getPackageName(),
                torbetro.yongsheng.com.R.layout.layout_notifica_call_push);
        //通知上接听、挂断按钮的点击监听
        mRemoteViews.setOnClickPendingIntent(torbetro.yongsheng.com.R.id.image_call, this.goInIntent);
        mRemoteViews.setOnClickPendingIntent(torbetro.yongsheng.com.R.id.image_cancel, this.cancelIntent);
        notificationBuilder.setCustomContentView(mRemoteViews);
        Notification notification = this.notificationBuilder.build();
        // First post under notificationId; later posts with the same id replace it instead of
        // adding a second notice.
        this.notificationManager.notify(this.notificationId, notification);
        PushAutoTrackHelper.onNotify(this.notificationManager, this.notificationId, notification);
    }


    private void initParams() {
        registerLiveData();
    }

    public void openPhoneCall() {
        NetWorkLogUtil.logE("通知栏状态改变 observe", "通知栏被取消  接受通话  拉起通话页面");
        ToastUtils.showToast("点击通话通知 准备拉起通话页面  且直接接通动画");
    }

    public void closePhoneCall() {
        NetWorkLogUtil.logE("通知栏状态改变 observe", "通知栏被取消  拒绝通话");
        ToastUtils.showToast("取消通知 默认拒绝通话");
    }

    private void registerLiveData() {
        NetWorkLogUtil.logE(TAG, "registerLiveData");
        // After cancelNotice, a new start runs initParams again; this flag keeps each observer
        // from being added twice, which would run its handler twice for each posted value.
        if (liveDataRegistered) {
            return;
        }
        liveDataRegistered = true;
        // Any posted value, true or false, triggers the handler. The timer is stopped before
        // cancelling so that its task cannot call onShow after cancelNotice has cleared the
        // manager.
        downNotificationClick.observe(this, aBoolean -> {
            NetWorkLogUtil.logE("通知栏状态改变 observe", "通知栏被取消  接受通话  拉起通话页面");
            ToastUtils.showToast("点击通话通知 准备拉起通话页面  不做接通动作");
            rxJavaTimerCall.stop();
            cancelNotice();
        });
        downNotificationCancel.observe(this, aBoolean -> {
            NetWorkLogUtil.logE("通知栏状态改变 observe", "通知栏被取消  拒绝通话");
            rxJavaTimerCall.stop();
            ToastUtils.showToast("取消通知 默认拒绝通话");
            cancelNotice();
        });
        downNotificationClickIn.observe(this, aBoolean -> {
            NetWorkLogUtil.logE("通知栏状态改变 observe", "通知栏被取消  接受通话  拉起通话页面");
            ToastUtils.showToast("点击通话通知 准备拉起通话页面  且直接接通动画");
            rxJavaTimerCall.stop();
            cancelNotice();
        });
        showPhone.observe(this, show -> {
            // Only true reposts the notice; false is ignored.
            if (show) {
                onShow();
            }
        });
    }

    private void startPhone() {
        // Any earlier timer is stopped first, so only one pending task can repost the notice.
        if (null != rxJavaTimerCall) {
            rxJavaTimerCall.stop();
        }
        rxJavaTimerCall = new RxJavaTimerCall() {
            @Override
            public void doTask() {
                onShow();
            }
        };
        rxJavaTimerCall.setmTime(1).start();
    }

    private void onShow() {
        downState = true;
        NetWorkLogUtil.logE("onDownloadComplete");
        // Rebuilds from the same builder, so the custom view and intents from initNotification are
        // kept. Auto-cancel makes a tap on the body also remove the notice, and the same id
        // replaces the one already posted.
        notificationBuilder.setContentIntent(this.contentIntent).setDeleteIntent(this.cancelIntent);
        notificationBuilder.setAutoCancel(true);
        Notification notification = this.notificationBuilder.build();
        this.notificationManager.notify(this.notificationId, notification);
        PushAutoTrackHelper.onNotify(this.notificationManager, this.notificationId, notification);
    }

    /**
     * Nulling the manager is what lets the next onStartCommand build a new notice; the
     * observers stay registered once.
     */
    private void cancelNotice() {
        notificationManager.cancel(notificationId);
        notificationManager = null;
    }

}
