/*
 * Handles taps on push notifications that carry a "pushMsg" bundle. If the app is alive, it builds
 * a MessageListItem from the bundle's functionId, type and textType, plus the whole bundle as
 * JSON, lets that item handle the click, and brings the app to the front. Otherwise it opens
 * LoginMainActivity with the bundle attached.
 */
package com.talvifen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvifen.application.QPIApplication;
import com.talvifen.ui.LoginMainActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.model.MessageListItem;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class NotificationClickReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTIFI_CLICK= "torbetro.yongsheng.com.ACTION_NOTIFI_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        NetWorkLogUtil.logE("通知栏点击  NotificationClickReceiver intent = " + intent);
        // Nothing happens unless the action matches ACTION_NOTIFI_CLICK and the extras include
        // "pushMsg".
        if (intent != null && ACTION_NOTIFI_CLICK.equals(intent.getAction()) && intent.getExtras().containsKey("pushMsg")) {
            Bundle pushMsg = intent.getBundleExtra("pushMsg");

            NetWorkLogUtil.logE("NotificationClickReceiver pushMsg = " + StringUtils.convertBundleToString(pushMsg));
            pushMsg.getString("action");

            if(QPIApplication.isAppAlive()){

                String taskGuid = pushMsg.getString("functionId");
                // Reading type with get and concatenation turns a non-string value, such as a
                // number, into text; a missing key becomes the string "null".
                String type = pushMsg.get("type") + "";
                String textType = pushMsg.getString("textType");
                MessageListItem messageListItem = new MessageListItem();
                messageListItem.setMsgType(type);
                messageListItem.setTaskId(taskGuid);
                messageListItem.setTextType(textType);
                // The full bundle is passed along as JSON so the click handler can use any field,
                // not just the three set above.
                messageListItem.setUrlParam(StringUtils.convertBundleToJSON(pushMsg).toString());
                messageListItem.onMsgClick(context);
                PublicFunctions.setTopApp(context);
            }else {
                // When the app is not alive, the bundle rides along to the login screen instead of
                // being handled here.
                Intent intent1 = new Intent(context, LoginMainActivity.class);
                intent1.putExtra("pushMsg",pushMsg);
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                // activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            }
        }
    }
}
