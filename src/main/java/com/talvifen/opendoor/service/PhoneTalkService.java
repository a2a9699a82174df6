/*
 * Shows an incoming-call notification and reacts to the user's choice on it. The first start
 * command does four things in order: it creates a silent, high-importance channel, posts a
 * custom-view notification whose body, delete action and two buttons send broadcasts to
 * PhoneTalkNotificationReceiver, registers observers on the static events that receiver posts, and
 * starts a timer that re-posts the notification through onShow. Any of the three user events stops
 * the timer and cancels the notification, which also clears notificationManager. While that field
 * is non-null, further start commands return early.
 */
package com.talvifen.opendoor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.opendoor.receiver.PhoneTalkNotificationReceiver;
import com.talvifen.util.ToastUtils;
import com.talvifen.util.threadmanage.RxJavaTimerCall;
import com.evrador.audio.music.R;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PhoneTalkService extends Service implements LifecycleOwner {
    private final String TAG = "通话呼入 PhoneTalkService";
    private LifecycleRegistry mLifecycleRegistry;
    private AppLiveEvent<Boolean> appUpdateComplete = new AppLiveEvent<>();
    private boolean downState = false;

    //接受 点击 通知的广播
    public static AppLiveEvent<Boolean> downNotificationClickIn = new AppLiveEvent<>();
    /**
     * Posted by the receiver when the user taps the notification body (TYPE "Click"). The other
     * two events come from the call button and from the cancel button or a dismissal.
     */
    public static AppLiveEvent<Boolean> downNotificationClick = new AppLiveEvent<>();
    //接受 取消 通知的广播
    public static AppLiveEvent<Boolean> downNotificationCancel = new AppLiveEvent<>();
    //下载进度
    public static AppLiveEvent<Integer> downProgress = new AppLiveEvent<>();
    //下载完成
    public static AppLiveEvent<String> downComplete = new AppLiveEvent<>();
    //下载失败
    public static AppLiveEvent<Boolean> downError = new AppLiveEvent<>();
    public static AppLiveEvent<Boolean> showPhone = new AppLiveEvent<>();

    /**
     * The timer whose task calls onShow. It is replaced in startPhone and stopped by any user
     * choice and in onDestroy.
     */
    private RxJavaTimerCall rxJavaTimerCall;

    public PhoneTalkService() {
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

        // A non-null notificationManager marks a call notification as showing: initNotification
        // sets it and cancelNotice clears it. A second start while the notification is up changes
        // nothing, not even the lifecycle state. A start after the user has answered or rejected
        // builds a new notification.
        if (notificationManager!=null){
            NetWorkLogUtil.logE("通知栏已显示  通话提醒");
            return super.onStartCommand(intent, flags, startId);
        }

        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);

        initNotification();

        // Runs after initNotification because the showPhone observer calls onShow, which needs
        // notificationBuilder and notificationManager to be set.
        initParams();

        //开启 通话提醒通知栏
        startPhone();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetWorkLogUtil.logE(TAG,"onDestroy");
        // The timer exists only if some start command got past the early return, so a service
        // destroyed before that has none to stop.
        if (rxJavaTimerCall != null) {
            rxJavaTimerCall.stop();
        }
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

    //通话提醒 通知栏
    private NotificationManager notificationManager;
    private String notificationChannelID = "phonetalk";
    private NotificationCompat.Builder notificationBuilder;
    private boolean isCancel = false;
    private int notificationId;
    private PendingIntent contentIntent;
    private PendingIntent cancelIntent;
    private PendingIntent goInIntent;

    private void initNotification() {
        downState = false;

        // service里面获得一个NotificationManager实例
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from API 26 onward. Older versions ignore the channel id passed to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationChannelID, "永小乐通话", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // An id from 0 to 9999. For example, Math.random() = 0.12345 gives 1234.5, which truncates
        // to 1234. Each rebuild picks a new id, and onShow and cancelNotice both use the stored
        // one.
        notificationId = (int)(Math.random() * 10000D);
        NetWorkLogUtil.logE("notificationId", notificationId);

        //直接接听广播
        Intent goInIntent1 = new Intent(PhoneTalkService.this, PhoneTalkNotificationReceiver.class);
        goInIntent1.putExtra(PhoneTalkNotificationReceiver.TYPE, "ClickGoIn");
        // The request codes 2, 0 and 1 are distinct on purpose. PendingIntents for the same
        // receiver that differ only in extras count as the same intent, so FLAG_UPDATE_CURRENT
        // would overwrite one TYPE with another. Distinct codes keep three separate intents.
        PushAutoTrackHelper.hookIntentGetBroadcast(PhoneTalkService.this, 2,  goInIntent1,  PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent goInBroadcast = PendingIntent.getBroadcast(PhoneTalkService.this, 2, goInIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(goInBroadcast, PhoneTalkService.this, 2, goInIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        goInIntent = goInBroadcast;


        //点击广播
        Intent clickIntent = new Intent(PhoneTalkService.this, PhoneTalkNotificationReceiver.class);
        clickIntent.putExtra(PhoneTalkNotificationReceiver.TYPE, "Click");
        PushAutoTrackHelper.hookIntentGetBroadcast(PhoneTalkService.this, 0,  clickIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent clickBroadcast = PendingIntent.getBroadcast(PhoneTalkService.this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(clickBroadcast, PhoneTalkService.this, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentIntent = clickBroadcast;

        //取消广播
        Intent cancelIntent1 = new Intent(PhoneTalkService.this,PhoneTalkNotificationReceiver.class);
        cancelIntent1.putExtra(PhoneTalkNotificationReceiver.TYPE, "Cancel");
        PushAutoTrackHelper.hookIntentGetBroadcast(PhoneTalkService.this, 1,  cancelIntent1,  PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent cancelBroadcast = PendingIntent.getBroadcast(PhoneTalkService.this, 1, cancelIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(cancelBroadcast, PhoneTalkService.this, 1, cancelIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
        cancelIntent = cancelBroadcast;

        //创建通知消息
        notificationBuilder = new NotificationCompat.Builder(this, notificationChannelID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(contentIntent)
                .setDeleteIntent(cancelIntent);

        RemoteViews remoteViews = new RemoteViews(QPIApplication.getApplication().getPackageName(), torbetro.yongsheng.com.R.layout.layout_notifica_call_push);

        // The custom layout replaces the standard content area. Its call button sends "ClickGoIn"
        // and its cancel button sends the same "Cancel" intent as a dismissal.
        notificationBuilder.setCustomContentView(remoteViews);

        remoteViews.setOnClickPendingIntent(torbetro.yongsheng.com.R.id.line_call, goInIntent);
        remoteViews.setOnClickPendingIntent(torbetro.yongsheng.com.R.id.line_cancel, cancelIntent);


        Notification notification = notificationBuilder.build();
        // Shown at once. Each later onShow posts under the same id, so it updates this entry
        // instead of adding a new one.
        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
    }

    private boolean liveDataRegistered = false;

    private void initParams() {
        if (liveDataRegistered) return;
        liveDataRegistered = true;
        registerLiveData();
    }

    /**
     * Only logs and shows a toast; neither this nor closePhoneCall stops the timer or cancels the
     * notification.
     */
    public void openPhoneCall(){
        NetWorkLogUtil.logE("通知栏状态改变 observe","通知栏被取消  接受通话  拉起通话页面");
        ToastUtils.showToast("点击通话通知 准备拉起通话页面  且直接接通动画");
    }

    public void closePhoneCall(){
        NetWorkLogUtil.logE("通知栏状态改变 observe","通知栏被取消  拒绝通话");
        ToastUtils.showToast("取消通知 默认拒绝通话");
    }

    private void registerLiveData() {
        NetWorkLogUtil.logE(TAG,"registerLiveData");
        // Each of the three user observers ignores the posted value. It stops the timer before
        // cancelNotice, so onShow cannot run after notificationManager has been set to null.
        downNotificationClick.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                NetWorkLogUtil.logE("通知栏状态改变 observe","通知栏被取消  接受通话  拉起通话页面");
                ToastUtils.showToast("点击通话通知 准备拉起通话页面  不做接通动作");
                rxJavaTimerCall.stop();
                cancelNotice();
            }
        });
        downNotificationCancel.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                NetWorkLogUtil.logE("通知栏状态改变 observe","通知栏被取消  拒绝通话");
                rxJavaTimerCall.stop();
                ToastUtils.showToast("取消通知 默认拒绝通话");
                cancelNotice();
            }
        });
        downNotificationClickIn.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                NetWorkLogUtil.logE("通知栏状态改变 observe","通知栏被取消  接受通话  拉起通话页面");
                ToastUtils.showToast("点击通话通知 准备拉起通话页面  且直接接通动画");
                rxJavaTimerCall.stop();
                cancelNotice();
            }
        });

        // Lets other code re-post the notification on demand. Only true does this; false is
        // ignored.
        showPhone.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean)
                    onShow();
            }
        });
    }

    /**
     * Stops any earlier timer before replacing it, so only one timer at a time can call onShow.
     * The timer is started with setmTime(1).
     */
    private void startPhone(){
        if (rxJavaTimerCall!=null) rxJavaTimerCall.stop();
        rxJavaTimerCall=new RxJavaTimerCall() {
            @Override
            public void doTask() {
                onShow();
            }
        };
        rxJavaTimerCall.setmTime(1).start();
    }


    /**
     * Re-applies the same content and delete intents and adds auto-cancel, so tapping the body
     * also removes the notification. It then re-posts under the stored id. It relies on
     * initNotification having run first.
     */
    private void onShow() {
        downState = true;
        NetWorkLogUtil.logE("onDownloadComplete");
        notificationBuilder.setContentIntent(contentIntent)
                .setDeleteIntent(cancelIntent);
        notificationBuilder.setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
    }


    /**
     * Clearing the manager is what allows the next start command to pass the early check in
     * onStartCommand and build a fresh notification.
     */
    private void cancelNotice() {
        notificationManager.cancel(notificationId);
        notificationManager = null;
    }
}
