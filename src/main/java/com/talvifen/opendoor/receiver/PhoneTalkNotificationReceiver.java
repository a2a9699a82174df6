/*
 * Turns taps on the incoming-call notification into events for PhoneTalkService. Each broadcast
 * carries a TYPE extra that names the part of the notification the user touched, and the matching
 * static event on PhoneTalkService is posted with true, where the running service's observers
 * react to it.
 */
package com.talvifen.opendoor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvifen.opendoor.service.PhoneTalkService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class PhoneTalkNotificationReceiver extends BroadcastReceiver {

    private static String TAG = "PhoneTalkNotificationReceiver";

    public static final String TYPE = "TYPE";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
        //intent 携带数据
        if (intent.getExtras().containsKey(TYPE)) {
            //获取广播数据
            String type = intent.getStringExtra(TYPE);
            NetWorkLogUtil.logE(TAG,"onReceive  type:"+type);
            // The three strings must match the extras PhoneTalkService.initNotification puts into
            // its PendingIntents. Any other TYPE value is only logged.
            if (type.equals("Click")) {
                //用户点击 接受通话 通知信息
                PhoneTalkService.downNotificationClick.postValue(true);
            }
            else if (type.equals("Cancel")) {
                //用户取消 拒绝通话
                PhoneTalkService.downNotificationCancel.postValue(true);
            }
            else if (type.equals("ClickGoIn")) {
                //用户 直接接听通话 并进入该页面
                PhoneTalkService.downNotificationClickIn.postValue(true);
            }
        }
    }
}
