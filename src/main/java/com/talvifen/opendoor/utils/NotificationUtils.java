/*
 * Builds and posts call-style notifications on Android 8.0 and later. Both posting methods first
 * run createNotificationChannel, which sets channelID to the app's version name and registers a
 * high-importance channel with it. They then build a notification on that channel and post it
 * under the fixed id 1, so each post replaces the one shown before, and report each post to the
 * tracking helper. getChannelNotificationQ builds a full-screen notification that opens
 * HomeMainActivity; getChannelNotificationQService builds one whose tap starts OpenDoorService.
 * The system notification manager is fetched lazily and cached in one field.
 */
package com.talvifen.opendoor.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talvifen.opendoor.service.OpenDoorService;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.PublicFunctions;
import com.evrador.audio.music.R;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class NotificationUtils extends ContextWrapper {

    public static final String TAG = NotificationUtils.class.getSimpleName();

    //通知渠道的id
    private String channelID = "";
    //通知渠道的名字
    private String channelName = "";
    //通知管理器
    private NotificationManager manager;
    private Context mContext;

    public NotificationUtils(Context base) {
        super(base);
        mContext = base;
    }

    /**
     * @Description：创建一个通知渠道
     */
    public void createNotificationChannel() {
        // The channel id comes from the version name. Registering an id that already exists keeps
        // the single existing channel, so repeated calls do not add channels.
        channelID = PublicFunctions.getVersionName(mContext);
        channelName = "永小乐来电";
        //用来自测
        NetWorkLogUtil.logE("channelID",channelID);
        NetWorkLogUtil.logE("channelName",channelName);
        //安卓8.0之上的系统需要加上通知渠道
        NotificationChannel channel = new NotificationChannel(
                channelID,
                channelName,
                NotificationManager.IMPORTANCE_HIGH
        );
        //每次创建完通知渠道都需要将渠道信息传给通知管理器
        getManager().createNotificationChannel(channel);
    }

    /**
     * @Description：获取通知管理器用于发送通知
     */
    private NotificationManager getManager() {
        // Lazy lookup: only the first call asks the system for the service; later calls return the
        // cached one.
        if (manager == null) {
            //获取通知管理器
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * @Description：发送通知
     */
    public void sendNotificationFullScreen(String title,String text) {
        //兼容android8.0之上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知渠道
            createNotificationChannel();
            //获取兼容android8.0之上的通知
            Notification channelNotificationQ;
            // channelID has already been set by the call above, so the builder inside uses the
            // channel that was just registered.
            channelNotificationQ = getChannelNotificationQ(title,text);
            //获取系统通知管理器
            NotificationManager manager = getManager();
            //发送通知
            int i = 1;
            // Notification id 1 is shared with getChannelNotificationQService, so a post from
            // either method replaces whatever the other posted.
            manager.notify(i, channelNotificationQ);
            // Called after notify so the tracking helper sees the same id and notification that
            // were posted.
            PushAutoTrackHelper.onNotify(manager, i, channelNotificationQ);
            NetWorkLogUtil.logE(TAG,"goApp ");
        }
    }
    /**
     * @Description：清除所有通知
     */
    public void clearAllNotifiication() {
        NotificationManager notificationManager= (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only the one with id 1.
        notificationManager.cancelAll();
    }


    /**
     * @Description：发送通知
     */
    public void getChannelNotificationQService() {
        NotificationCompat.Builder builder;
        //兼容android8.0之上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知渠道
            createNotificationChannel();
            //获取兼容android8.0之上的通知
            builder = new NotificationCompat.Builder(mContext, channelID);
            // The current time in milliseconds is cast to int, so only its low 32 bits remain.
            // This still gives a different request code on each call, so FLAG_UPDATE_CURRENT does
            // not reuse an earlier PendingIntent.
            int requestCode = (int) System.currentTimeMillis();
            Intent intent1 = new Intent(mContext, OpenDoorService.class);
            // The tracking helper is told about the request before the PendingIntent is created
            // and about the result afterwards, using the same request code, intent and flag.
            PushAutoTrackHelper.hookIntentGetService(mContext,requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent resultPendingIntent =
                    PendingIntent.getService(mContext, requestCode, intent1,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetService(resultPendingIntent,mContext,requestCode, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            //设置通知左侧的小图标
            builder.setContentIntent(resultPendingIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    //点击后自动取消通知
                    .setAutoCancel(true)
                    .setContentText("");

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses the same id and name as createNotificationChannel above, so the system
                // keeps one channel rather than adding a second.
                NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(channel);
                }
            }
            //获取系统通知管理器
            NotificationManager manager = getManager();
            // The built notification has no title and empty text, only the icon and the tap action
            // that starts OpenDoorService.
            Notification notification=builder.build();
            //发送通知
            int i = 1;
            manager.notify(i, notification);
            PushAutoTrackHelper.onNotify(manager, i, notification);
            NetWorkLogUtil.logE(TAG,"goApp Service");
        }
    }

    /**
     * @Description：android8.0之上发送通知
     */
    public Notification getChannelNotificationQ(String title, String text) {
        Intent intent2 = new Intent(mContext, HomeMainActivity.class);
        PushAutoTrackHelper.hookIntentGetActivity(mContext,0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        // Request code 0 is fixed, so with FLAG_UPDATE_CURRENT every call gets back the same
        // PendingIntent with its extras replaced, rather than a new one.
        PendingIntent fpIntent = PendingIntent.getActivity(mContext,0, intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(fpIntent,mContext,0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        // With a full-screen intent and high priority, the system can launch HomeMainActivity
        // directly, for example while the device is locked, instead of only showing a heads-up. On
        // Android 8.0 and later the channel's importance governs, and setPriority only affects
        // older releases.
        @SuppressLint("WrongConstant") Notification notification = new NotificationCompat.Builder(mContext, channelID)
                //设置通知的小图标
                .setSmallIcon(R.mipmap.ic_launcher)
                //设置通知的标题
                .setContentTitle(title)
                .setTicker(text)
                //设置通知的内容
                .setContentText(text)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                //高优先级，来电类通知
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_CALL)
                .setFullScreenIntent(fpIntent,true)
                .build();
        return notification;
    }
}
