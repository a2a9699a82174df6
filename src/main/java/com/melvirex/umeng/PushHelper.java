/*
 * Sets up Umeng push in two stages: preInit passes only the app key and channel, while init
 * completes SDK setup, installs message and click handlers and registers the device. On successful
 * registration the device token is stored as the channel_id preference with channel_style umeng,
 * and the stored isLoginOffline flag then decides whether UmengUtil enables or disables push.
 * Notification clicks become a broadcast aimed at NotificationClickReceiver that carries the
 * message extras as a bundle. Vendor channels are registered straight after register is called,
 * without waiting for its callback.
 */
package com.melvirex.umeng;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvifen.receiver.NotificationClickReceiver;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.StringUtils;
import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.melvirex.MyCustomMessageService;
import com.melvirex.PushBaseUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.taobao.accs.utl.ALog;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import org.android.agoo.honor.HonorRegister;
import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushHelper {
    private static final String TAG = "PushHelper";


    /**
     * 预初始化接口
     * 不采集设备信息,等待隐私协议同意后,在初始化接口中采集设备信息
     */
    public static void preInit(Context applicationContext) {
        UMConfigure.preInit(applicationContext, PushConstants.APP_KEY, PushConstants.CHANNEL);
    }

    public static void init(Context context) {
        NetWorkLogUtil.logE("push","---启动友盟推送---");

        // Uses the same APP_KEY and CHANNEL as preInit, and adds the phone device type and
        // MESSAGE_SECRET.
        UMConfigure.init(context,
                PushConstants.APP_KEY,
                PushConstants.CHANNEL,
                UMConfigure.DEVICE_TYPE_PHONE,
                PushConstants.MESSAGE_SECRET);
        PushAgent mPushAgent = PushAgent.getInstance(context);
        //配置友盟推送
        //ResourcePackageName为R文件的包名

        mPushAgent.setResourcePackageName("torbetro.yongsheng.com");
        mPushAgent.setNotificationPlaySound(0);
        //设置推送状态栏显示的个数
        mPushAgent.setDisplayNotificationNumber(10);

        mPushAgent.setPackageListenerEnable(false);
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Logs the raw payload of each notification message, then lets the base handler
                // build the notification unchanged.
                NetWorkLogUtil.logE(TAG, "获取推送内容回调： " + msg.getRaw().toString());

                return super.getNotification(context, msg);
            }

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {

                // Base handling and logging run for every custom message before the isRTC check.
                super.dealWithCustomMessage(context, msg);
                NetWorkLogUtil.logE(TAG, "custom receiver:" + msg.getRaw().toString());

                if (PushBaseUtils.isRTC(context,msg)){
                    return;
                }

            }
        });

        //设置通知的点击处理方式
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage msg) {
                // Reports the click to the analytics auto-track helper before the app's own
                // routing runs.
                PushAutoTrackHelper.onUMengNotificationClick(msg);
                NetWorkLogUtil.logE(TAG, "通知栏点击 launchApp is called. " + msg.getRaw().toString());

                try {
                    // The extra map becomes a Bundle so it can travel as the pushMsg extra; if
                    // conversion or sending throws, the catch falls back to the SDK's default
                    // launchApp behaviour.
                    Bundle bundle = StringUtils.convertMapToBundle(msg.extra);

                    /**
                     * 直接启动通知点击广播类 NotificationClickReceiver
                     */

                    Intent intent = new Intent("torbetro.yongsheng.com.ACTION_NOTIFI_CLICK");
                    // CLASS_NAME names NotificationClickReceiver as the handler of the
                    // ACTION_NOTIFI_CLICK broadcast; MfrMessageActivity builds the same intent
                    // shape for vendor-channel clicks.
                    intent.putExtra("CLASS_NAME", NotificationClickReceiver.class.getName());
                    intent.putExtra("pushMsg", bundle);
                    PublicFunctions.sendBroadcast(context,intent);

                } catch (Exception e) {
                    super.launchApp(context, msg);
                }


            }

        });
        //设置app处于前台时是否展示消息
        PushAgent.getInstance(context).setNotificationOnForeground(false);

        // Pushed messages are also delivered to MyCustomMessageService as the push intent service.
        mPushAgent.setPushIntentServiceClass(MyCustomMessageService.class);

        // Registration reports through this callback; init goes on to registerDeviceChannel
        // without waiting for onSuccess or onFailure.
        mPushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String device_token) {
                NetWorkLogUtil.logE(TAG, "友盟推送注册成功  deviceToken --> " + device_token);
                // UmengUtil.startPush requires a non-empty channel_id preference before binding;
                // channel_style records which push provider supplied the token.
                MySPUtilsName.saveSP("channel_id", device_token);
                MySPUtilsName.saveSP("channel_style", "umeng");
                PushBaseUtils.createPushChannel(context);

                // isLoginOffline defaults to true, so with no stored value the device registers
                // but push is disabled; only an explicit false enables it.
                boolean isLoginOffline = MySPUtilsName.getSP("isLoginOffline", true);
                if (!isLoginOffline) {
                    UmengUtil.startPush(context);
                } else {
                    UmengUtil.stopPush(context);
                }

            }

            @Override
            public void onFailure(String error_code, String error_msg) {
                // On failure nothing is stored and no retry is made here, so channel_id keeps
                // whatever value it had.
                NetWorkLogUtil.logE(TAG, "u-push register failure：--> " + "code:" + error_code + "," + "desc:" + error_msg);
            }
        });

        registerDeviceChannel(context);
        NetWorkLogUtil.logE("push","---友盟推送初始化结束---");

    }


    // 以下为初始化接入各个厂商通道代码
    public static void registerDeviceChannel(Context context) {

        NetWorkLogUtil.logE("推送厂商通道初始化");
        //设备日志输出
        ALog.isPrintLog = true;

        MiPushRegistar.register(context, PushConstants.MI_ID, PushConstants.MI_KEY);
        // Each registrar takes its credentials from PushConstants; HuaWeiRegister needs an
        // Application, so the context is cast from getApplicationContext.
        HuaWeiRegister.register((Application) context.getApplicationContext());

        OppoRegister.register(context, PushConstants.OPPO_KEY, PushConstants.OPPO_SECRET);
        VivoRegister.register(context);
        HonorRegister.register(context);


    }

    /**
     * 开启推送
     *
     * @param context
     */
    public static void enable(Context context) {
        // Enable and disable only log the outcome; the code and message passed to onFailure are
        // dropped.
        PushAgent.getInstance(context).enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                NetWorkLogUtil.logE(TAG, "开启推送成功");
            }

            @Override
            public void onFailure(String s, String s1) {
                NetWorkLogUtil.logE(TAG, "开启推送失败");
            }

        });
    }

    /**
     * 关闭推送
     *
     * @param context
     */
    public static void disable(Context context) {
        PushAgent.getInstance(context).disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                NetWorkLogUtil.logE(TAG, "关闭推送成功");
            }

            @Override
            public void onFailure(String s, String s1) {
                NetWorkLogUtil.logE(TAG, "关闭推送失败");
            }

        });
    }

    public static boolean isMainProcess(Context context) {
        // Returns the SDK's check of whether the current process is the app's main process.
        return UMUtils.isMainProgress(context);
    }
}
