/*
 * Activity that receives notification clicks arriving through vendor push channels. onMessage
 * reads the body extra, starts LaunchActivity, then parses the body as a UMessage, publishes it
 * through the static notifyDate LiveData and broadcasts its extras to NotificationClickReceiver,
 * mirroring the click handler in PushHelper.
 */
package com.melvirex.umeng.mfr;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.talvifen.application.app.AppSetUtils;
import com.talvifen.receiver.NotificationClickReceiver;
import com.talvifen.ui.LaunchActivity;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import torbetro.yongsheng.com.R;

/**
 * 厂商通道通知的点击入口
 */
public class MfrMessageActivity extends UmengNotifyClickActivity {
    private static final String TAG = "MfrMessageActivity";
    private TextView miPushTextView;

    /**
     * Static, so it is shared across instances; postValue hands the latest clicked message to
     * observers on the main thread.
     */
    public static MutableLiveData<UMessage> notifyDate = new MutableLiveData<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_umeng_mipush);

        miPushTextView = findViewById(R.id.mipushTextView);

    }

    @Override
    public void onMessage(Intent intent) {
        // Analytics tracking runs before the base handler.
        PushAutoTrackHelper.onUMengActivityMessage(intent);
        super.onMessage(intent);

        NetWorkLogUtil.logE(TAG, "----------------厂商通道到达  离线情况App进程退出后，可通过辅助弹窗 MfrMessageActivity: -----------------");

        //获取消息主体
        String body = intent.getStringExtra("body");

        NetWorkLogUtil.logE(TAG, "厂商通道到达  body: " + body);
        // LaunchActivity is started before parsing, so the app opens even when the body is missing
        // or cannot be parsed.
        startActivity(new Intent(this, LaunchActivity.class));

        try {

            // A null parse result skips both the LiveData post and the broadcast; any exception
            // from parsing or sending is logged and the activity finishes.
            UMessage uMessage = AppSetUtils.transGson(body, UMessage.class);
            if (null != uMessage) {
                notifyDate.postValue(uMessage);

                Bundle bundle = StringUtils.convertMapToBundle(uMessage.extra);
                /**
                 * 直接启动通知点击广播类 NotificationClickReceiver
                 */

                Intent intentReceiver= new Intent("torbetro.yongsheng.com.ACTION_NOTIFI_CLICK");
                intentReceiver.putExtra("CLASS_NAME", NotificationClickReceiver.class.getName());
                intentReceiver.putExtra("pushMsg", bundle);
                PublicFunctions.sendBroadcast(this,intentReceiver);

            }
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("通道 点击通知报错", e.getMessage());
            finish();
        }


    }

    public void doPush() {

    }

}
