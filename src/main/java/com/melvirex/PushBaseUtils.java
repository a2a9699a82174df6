/*
 * Manages notification channels for push sounds and builds the notifications
 * MyCustomMessageService posts. A static table maps each sound key, which is a raw resource name,
 * to a channel title. A channel ID is that key plus a suffix held in defaultNoticeStr, which is
 * "_yxl" when "Message_and_sound_separated" is on and "" when it is off. createPushChannel deletes
 * the channels under the other suffix, then registers a high-importance channel for each key,
 * giving it the bundled sound only when the preference is off. getNotification picks a channel
 * from the sound URI's last segment, creating it on demand, and fills in common builder fields;
 * isRTC and getMap serve the receive and click paths.
 */
package com.melvirex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppSetUtils;
import com.talvifen.base.CommonUtil;
import com.talvifen.rtc.RtcPushBean;
import com.talvifen.rtc.RtcUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.qq.e.R;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBaseUtils {
    private static final String TAG = "PushBaseUtils";
    /**
     * Key is a raw sound name and the base of a channel ID; value is the channel title shown to
     * users. The table is empty until initPushRing runs, and until then getRingName always returns
     * its fallback.
     */
    private static HashMap<String, String> pushRing = new HashMap<>();


    /**
     * 初始化通知
     */
    public static void initPushRing() {
        pushRing.clear();
        pushRing.put("dai_pd", "待接单提醒");
        pushRing.put("dczp_task", "转派工单提醒");
        pushRing.put("emergency_notice", "社区紧急通告提醒");
        pushRing.put("foreign_remind", "待审批提醒");
        pushRing.put("gd_timeout", "工单超时提醒");
        pushRing.put("go_off_work", "下班打卡提醒");
        pushRing.put("go_to_work", "上班打卡提醒");
        pushRing.put("gridsgd_timeout", "网格工单超时提醒");
        pushRing.put("khyy_remind", "预约时间提醒");
        pushRing.put("new_task", "新工单分派提醒");
        pushRing.put("owner_audit", "住户申请审批提醒");
        pushRing.put("owner_audit_timeout", "审批超时提醒");
        pushRing.put("pd_jd", "接单成功提醒");
        pushRing.put("pd_timeout", "转派工单待接单提醒");
        pushRing.put("pending_receive_msg", "工单到期提醒");
        pushRing.put("qiangdan", "抢单提醒");
        pushRing.put("supervision_remind", "督办工单提醒");
        pushRing.put("task_reboot", "重启工单提醒");
        pushRing.put("task_timeout", "任务超时提醒");
        pushRing.put("yxl_new_task", "新工单提醒");
        pushRing.put("task_pay_refund", "收款提醒");
        pushRing.put("task_pay_success", "退款提醒");
        pushRing.put("saas_new_task", "SAAS工单提醒");
        // This key is built from defaultNoticeStr as it stands when initPushRing runs; with "_yxl"
        // the key reads "torbetro.yongsheng.com_yxl" and its channel ID becomes
        // "torbetro.yongsheng.com_yxl_yxl".
        pushRing.put("torbetro.yongsheng.com" + defaultNoticeStr, "永小乐");
    }

    /**
     * The suffix appended to each key to form the channel ID in deleteNotificationChannel and
     * initPushChannel; only createPushChannel changes it.
     */
    private static String defaultNoticeStr = "";

    /**
     * 获取指定的通知名称
     *
     * @param context
     * @return
     */
    public static String getRingName(Context context, String ring) {
        // A scan over the table that returns the title for an exact key match; any key not in the
        // table gets the app name plus the default-channel label.
        for (Map.Entry<String, String> entry : pushRing.entrySet()) {
            if (ring.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return context.getString(R.string.app_name) + "默认通道";
    }

    /**
     * 多通知分别播放，通知栏通道初始化
     *
     * @param context
     */
    public static void createPushChannel(Context context) {
        try {
            // Channels exist only from Android O, so on older versions this method does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // Deletion targets the suffix the preference is not using: with it off, the "_yxl"
                // channels are removed; with it on, the unsuffixed ones. The matching suffix is
                // set afterwards, before the channels are created.
                if (!MySPUtilsName.getSP("Message_and_sound_separated", false)) {
                    //删除所有的通道
                    initPushRing();
                    defaultNoticeStr = "_yxl";
                    for (Map.Entry<String, String> entry : pushRing.entrySet()) {
                        NetWorkLogUtil.logE("删除通知", "ring:" + entry.getKey() + "  name:" + entry.getValue());
                        deleteNotificationChannel(context, notificationManager, entry.getKey(), entry.getValue());
                    }

                } else {
                    //删除所有的通道
                    initPushRing();
                    defaultNoticeStr = "";
                    for (Map.Entry<String, String> entry : pushRing.entrySet()) {
                        NetWorkLogUtil.logE("删除通知", "ring:" + entry.getKey() + "  name:" + entry.getValue());
                        deleteNotificationChannel(context, notificationManager, entry.getKey(), entry.getValue());
                    }
                }

                if (MySPUtilsName.getSP("Message_and_sound_separated", false)) {
                    defaultNoticeStr = "_yxl";
                } else {
                    defaultNoticeStr = "";
                }
                // initPushRing is called again after the suffix changes so that the package-string
                // entry's key takes the new suffix.
                initPushRing();
                //多通知单独设置
                for (Map.Entry<String, String> entry : pushRing.entrySet()) {
                    NetWorkLogUtil.logE("创建通知", "ring:" + entry.getKey() + "  name:" + entry.getValue());
                    initPushChannel(context, notificationManager, entry.getKey(), entry.getValue());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("通知栏通道初始化出错");
        }

    }

    /**
     * 删除通知通道
     *
     * @param context
     * @param notificationManager
     * @param ring
     * @param ringName
     */
    private static void deleteNotificationChannel(Context context, NotificationManager notificationManager, String ring, String ringName) {
        String channelID = ring + defaultNoticeStr;
        NetWorkLogUtil.logE(TAG, "删除的通知通道ID:" + channelID + "   通道名字:" + ringName);
        notificationManager.deleteNotificationChannel(channelID);
    }

    /**
     * 注册通知通道
     *
     * @param context             上下文
     * @param notificationManager 通知管理器
     * @param ring                绑定的通道的ID
     * @param ringName            通道名字
     */
    private static void initPushChannel(Context context, NotificationManager notificationManager, String ring, String ringName) {
        try {
            Notification.Builder builder = new Notification.Builder(context);
            // For example, key "qiangdan" with suffix "_yxl" gives channel ID "qiangdan_yxl".
            String channelID = ring + defaultNoticeStr;
            NetWorkLogUtil.logE(TAG, "注册的通知通道ID:" + channelID + "   通道名字:" + ringName);
            builder.setChannelId(channelID);
            // 设置手机屏幕可视
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            //支持分别设置铃声的通知通道
            NotificationChannel mChannel = new NotificationChannel(channelID, ringName, android.app.NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableVibration(true);
            mChannel.enableLights(true);
            mChannel.setImportance(android.app.NotificationManager.IMPORTANCE_HIGH);
            // The bundled sound is the raw resource named after the key, e.g. ".../raw/qiangdan".
            Uri soundUri = Uri.parse("android.resource://" + "torbetro.yongsheng.com" + "/raw/" + ring);
            // Only when the preference is off does the channel get the bundled sound; when it is
            // on, setSound is skipped and MyCustomMessageService plays the sound itself.
            if (!MySPUtilsName.getSP("Message_and_sound_separated", false)) {
                if (soundUri != null) {
                    NetWorkLogUtil.logE("PushBaseUtils", "sound:" + soundUri + "  Uri:" + soundUri.getPath());
                    mChannel.setSound(soundUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                } else {
                    Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    mChannel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
            }
            // Android keeps an existing channel's sound once it has been created; re-creating the
            // same ID updates only its name and description, not its sound.
            notificationManager.createNotificationChannel(mChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否是RTC消息
     *
     * @param context
     * @param msg
     * @return
     */
    public static boolean isRTC(Context context, UMessage msg) {
        String title = msg.title;
        String content = msg.text;
        //友盟推送RTC视频推送
        if (msg.extra != null) {
            Map<String, String> remoteMap = msg.extra;
            // A push counts as RTC only when extra "type" is "rtc_message" and the text is
            // non-empty; the text itself must be the RTC payload as JSON.
            if (remoteMap.containsKey("type") && remoteMap.get("type").equals("rtc_message") && !TextUtils.isEmpty(content)) {
                RtcPushBean rtcPushBean = AppSetUtils.transGson(content, RtcPushBean.class);
                // If the text gives no usable bean, false is returned and the push goes on as an
                // ordinary notification.
                if (CommonUtil.objIsEmpty(rtcPushBean)) {
                    return false;
                }
                // Returning true after opening the RTC screen tells MyCustomMessageService to post
                // no notification.
                RtcUtils.pushRtcActivity(context, rtcPushBean);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取通知
     *
     * @param mContext
     * @param title
     * @param content
     * @param soundUri
     * @return
     */
    public static Notification.Builder getNotification(Context mContext, String title, String content, Uri soundUri, PendingIntent... contentIntent) {
        // With no sound the channel ID is the bare package string.
        String noticeID = "torbetro.yongsheng.com";
        if (soundUri != null) {
            //取路径最后一个"/"之后的部分作为通道ID
            int index = soundUri.getPath().lastIndexOf("/");
            if (index > -1) {
                noticeID = soundUri.getPath().substring(index + 1);
            }
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later getDefaultModeChannel returns a non-null channel, either the existing
            // one or a newly created one.
            NotificationChannel defaultChannel = getDefaultModeChannel(mContext, noticeID, soundUri);
            builder = new Notification.Builder(mContext, defaultChannel.getId());
        } else {
            builder = new Notification.Builder(mContext);
        }
        return setNotification(builder, title, content, contentIntent);
    }


    /**
     * 获取默认通知通道
     *
     * @param mContext
     * @return
     */

    private static NotificationChannel getDefaultModeChannel(Context mContext, String channelID, Uri uri) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = getRingName(mContext, channelID);

            // An existing channel is returned unchanged, so it keeps the sound and importance it
            // was first created with.
            NotificationChannel defaultChannel = notificationManager.getNotificationChannel(channelID);
            if (defaultChannel == null) {
                // Channels made here use IMPORTANCE_DEFAULT, not the IMPORTANCE_HIGH used by
                // initPushChannel.
                defaultChannel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                if (!MySPUtilsName.getSP("Message_and_sound_separated", false)) {
                    // These attributes are used only for the default ringtone fallback; a bundled
                    // URI is set with AUDIO_ATTRIBUTES_DEFAULT.
                    AudioAttributes audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    if (uri != null) {
                        defaultChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    } else {
                        defaultChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);
                    }
                }
                notificationManager.createNotificationChannel(defaultChannel);
            }
            return defaultChannel;
        } else {
            return null;
        }
    }

    /**
     * 普通的通知形式
     *
     * @param title
     * @param content
     * @return
     */
    private static Notification.Builder setNotification(Notification.Builder builder, String title, String content, PendingIntent... contentIntent) {
        NotificationManager notifyMgr = (NotificationManager) QPIApplication.getQPIApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        builder
                .setContentTitle(title) //设置通知栏标题
                .setContentText(content) //设置通知栏显示内容
                .setSmallIcon(com.beizi.ad.R.drawable.ic_launcher) //设置通知小ICON
                .setTicker(title) //在状态栏显示通知
                .setWhen(when)
                .setContentIntent(contentIntent != null && contentIntent.length != 0 ? contentIntent[0] : null)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_REMINDER);
        // Below O there are no channels, so the default sound flag goes on the notification
        // itself, and soundUri is not applied on those versions.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        return builder;
    }

    /**
     * 循环遍历JSONObject获取map
     *
     * @param json
     * @return
     */
    public static Map<String, Object> getMap(JSONObject json) {
        // Nested JSONObjects are converted recursively; arrays and all other values are stored as
        // they are. A key whose get throws is skipped after a stack trace.
        Iterator<String> keys = json.keys();
        Map<String, Object> map = new HashMap<>();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof JSONObject) {
                    map.put(key, getMap((JSONObject) value));
                } else {
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return map;

    }
}
