/*
 * Handles the broadcast sent when a posted push notification is tapped. The "DATA" extra is the
 * map that MyCustomMessageService built with PushBaseUtils.getMap; it is turned back into JSON and
 * then a UMessage. The four listed action values all lead to launchApp, and any other action is
 * ignored. launchApp sets a preference flag. It then either rebroadcasts the message's extra
 * fields as a Bundle for NotificationClickReceiver or, when there are none, calls
 * SystemUtils.pullAppBackground.
 */
package com.melvirex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.receiver.NotificationClickReceiver;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.SystemUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

/**
 * 通知栏点击接收器
 */
public class UmPushNotificationReceiver extends BroadcastReceiver {
    public static final String DATA = "DATA";
    private static String TAG = UmPushNotificationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        //推送点击统计
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        if (intent.getExtras().containsKey(DATA)) {
            Map body = (Map) intent.getSerializableExtra(DATA);
            UMessage msg = null;
            NetWorkLogUtil.logE(TAG, "onReceive  body:" + AppSetUtils.getGsonStr(body));
            // A missing or empty map leaves msg null, and the tap then does nothing more.
            if (body != null && body.size() != 0) {
                JSONObject bodyJson = new JSONObject(body);
                msg = new UMessage(bodyJson);

            }
            if (msg != null) {
                NetWorkLogUtil.logE(TAG, "onReceive  msg:" + AppSetUtils.getGsonStr(msg));
                NetWorkLogUtil.logE(TAG, "onReceive  msg:" + msg.getAction());
                NetWorkLogUtil.logE(TAG, "onReceive  msg:" + msg.getTitle());
                NetWorkLogUtil.logE(TAG, "onReceive  msg:" + msg.getContent());
                // Actions are compared exactly; all four listed values take the same path.
                if (msg.getAction().equals("go_app")) {
                    launchApp(context, msg);
                } else if (msg.getAction().equals("go_url")) {
                    launchApp(context, msg);
                } else if (msg.getAction().equals("go_activity")) {
                    launchApp(context, msg);
                } else if (msg.getAction().equals("go_custom")) {
                    launchApp(context, msg);
                }
            }
        }
    }


    /**
     * 处理通知栏点击
     *
     * @param context
     * @param msg
     */
    private void launchApp(Context context, UMessage msg) {
        NetWorkLogUtil.logE(TAG, "通知栏点击 launchApp is called. " + msg.getRaw().toString());
        // The flag is set on every handled tap, before the branch below.
        MySPUtilsName.saveSP("ad_is_notice_show", true);
        try {
            // Non-empty extras go out as a Bundle under "pushMsg", on an action built from the
            // package string, with NotificationClickReceiver's class name in "CLASS_NAME".
            if (msg.extra.size() != 0) {
                Intent intent = new Intent("torbetro.yongsheng.com.ACTION_NOTIFI_CLICK");
                intent.putExtra("CLASS_NAME", NotificationClickReceiver.class.getName());
                intent.putExtra("pushMsg", StringUtils.convertMapToBundle(msg.extra));
                PublicFunctions.sendBroadcast(context, intent);
            } else {
                SystemUtils.pullAppBackground(context);
            }
        } catch (Exception e) {
            // Any exception here, including one from a null extra map, ends the tap handling with
            // nothing logged.
            e.getMessage();
        }
    }
}
