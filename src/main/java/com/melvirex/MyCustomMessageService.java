/*
 * Receives push payloads from the push SDK, parses the JSON "body" into a UMessage, and turns
 * notification-type messages into a system notification built here; custom-type messages are only
 * logged. For a notification, RTC messages are handed off and stop here. Otherwise an optional
 * bundled raw sound is resolved, and a broadcast PendingIntent is made for
 * UmPushNotificationReceiver, carrying the raw JSON flattened to maps. PushBaseUtils then builds
 * the notification on a channel chosen from the sound name. After posting, the show is reported to
 * the SDK, and with "Message_and_sound_separated" on, NoticeMusicClient plays the sound instead of
 * the channel.
 */
package com.melvirex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.ui.main.HomeMainActivity;
import com.talvifen.util.count.BadgeUtil;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.io.Serializable;

import org.json.JSONObject;

public class MyCustomMessageService extends UmengMessageService {

    private static final String TAG = "MyCustomMessageService 友盟自定义推送处理";

    @Override
    public void onMessage(final Context context, Intent intent) {
        NetWorkLogUtil.logE(TAG, "onMessage");
        try {
            // The "body" extra holds the whole message as a JSON string; a missing or malformed
            // body throws into the outer catch and the push is dropped after a stack trace.
            String message = intent.getStringExtra("body");
            UMessage msg = new UMessage(new JSONObject(message));
            // Logging failures are caught on their own so that they cannot stop delivery of the
            // message.
            try {
                NetWorkLogUtil.logE(TAG, "onMessage:" + AppSetUtils.getGsonStr(msg));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Display types other than notification and custom fall through and nothing is done
            // for them.
            if (UMessage.DISPLAY_TYPE_NOTIFICATION.equals(msg.display_type)) {
                handleNotificationMessage(context, msg);
            } else if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
                handleCustomMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleCustomMessage(UMessage msg) {
        NetWorkLogUtil.logE(TAG, "handleCustomMessage: " + msg.getRaw().toString());

    }

    /**
     * 处理通知栏消息
     *
     * @param context
     * @param msg
     */
    private void handleNotificationMessage(Context context, UMessage msg) {
        try {

            //判断是否是RTC消息
            if (PushBaseUtils.isRTC(context, msg)) {
                // isRTC has already opened the RTC screen when it returns true, so no notification
                // is shown for that push.
                return;
            }

            Uri soundUri = null;
            String sound = msg.sound;
            int id = -1;
            if (sound.length() > 0) {
                // Raw resource names carry no extension, so "happy_new_year.wav" is cut to
                // "happy_new_year" before the lookup.
                if (sound.contains(".")) {//"happy_new_year.wav"
                    sound = sound.substring(0, sound.indexOf("."));
                }
                // The name is looked up among the raw resources of package
                // "torbetro.yongsheng.com". The same package string builds the sound URI here
                // and the channel IDs in PushBaseUtils.
                id = context.getResources().getIdentifier(sound, "raw", "torbetro.yongsheng.com");
            }
            // getIdentifier answers 0 for a sound the app lacks, which then takes the default
            // channel like a push without sound.
            if (id > 0) {
                soundUri = Uri.parse("android.resource://" + "torbetro.yongsheng.com" + "/raw/" + sound);
            }


            //点击通知后由UmPushNotificationReceiver处理
            Intent intent = new Intent(context, UmPushNotificationReceiver.class);
            // The raw JSON is turned into nested HashMaps so it can travel as a Serializable
            // extra; the receiver rebuilds a UMessage from this map.
            intent.putExtra("DATA", (Serializable) PushBaseUtils.getMap(msg.getRaw()));
            PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // The hook calls on either side of getBroadcast pass the same request code, intent and
            // flags to the tracking helper, so keep all three in step if any changes.
            PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(mPendingIntent, context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // getNotification derives the channel ID from the last path segment of soundUri, or
            // uses the package string when soundUri is null.
            Notification.Builder builder = PushBaseUtils.getNotification(QPIApplication.getQPIApplication(), msg.title, msg.text, soundUri, mPendingIntent);
            Notification n = builder.getNotification();
            // The dismiss intent comes from the SDK's own handler, so swiping the notification
            // away is reported to the SDK.
            n.deleteIntent = getDismissPendingIntent(this, msg);
            builder.setDeleteIntent(n.deleteIntent);
            // The badge number is the stored home message count plus one, e.g. a stored 4 shows 5,
            // and no stored value shows 1.
            builder.setNumber(MySPUtilsName.getSP("home_msg_count", 0).intValue() + 1);

            BadgeUtil.setMsgCount(QPIApplication.getQPIApplication());


            NotificationManager mNotifyManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Milliseconds since boot, cast to int, serve as the notification ID, so each push
            // gets its own ID and does not replace an earlier notification.
            int getSystemSeconds = (int) SystemClock.elapsedRealtime();
            Notification notification = builder.build();
            mNotifyManager.notify(getSystemSeconds, notification);
            PushAutoTrackHelper.onNotify(mNotifyManager, getSystemSeconds, notification);
            UTrack.getInstance().trackMsgShow(msg, builder.getNotification());
            // In separated mode the channels are created without the bundled sound, so the sound
            // is played here instead; nothing plays when no bundled sound was found.
            if (MySPUtilsName.getSP("Message_and_sound_separated", false) && soundUri != null) {
                final Uri finalSound = soundUri;
                new RxJavaRunMainCall() {
                    @Override
                    public void finishTask() {
                        NoticeMusicClient.getService().play(finalSound);
                    }
                }.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击通知栏时打开首页
     *
     * @param context
     * @param msg
     * @return
     */
    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        // Builds an activity PendingIntent that opens HomeMainActivity in a new task; on M and
        // later FLAG_IMMUTABLE is added to FLAG_CANCEL_CURRENT.
        Intent intent = new Intent(context, HomeMainActivity.class);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = PendingIntent.FLAG_CANCEL_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            id = id | PendingIntent.FLAG_IMMUTABLE;
        }
        // The millisecond clock truncated to int gives each call its own request code, so
        // FLAG_CANCEL_CURRENT does not cancel an intent made by an earlier call.
        int intId = (int) System.currentTimeMillis();
        PushAutoTrackHelper.hookIntentGetActivity(context, intId, intent, id);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, intId, intent, id);
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, intId, intent, id);
        return pendingIntent;
    }

    /**
     * 通知栏的删除事件
     *
     * @param context
     * @param msg
     * @return
     */
    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        // A new SDK handler is created only to build the SDK's dismiss intent for this message.
        return new UmengMessageHandler().getDismissPendingIntent(context, msg);
    }

}
