/*
 * Application-facing wrapper around PushHelper: preInitSdk sets SDK logging from the debug flag
 * and pre-initializes, initSDK runs full push setup and share configuration as a background task,
 * and startPush and stopPush toggle push. startPush also binds the push token through the xiaomi
 * PushUtils when the user is logged in and a channel_id is stored.
 */
package com.melvirex.umeng;

import android.app.Application;
import android.content.Context;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppInit;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.sp.MySPUtilsName;
import com.talvifen.util.threadmanage.RxJavaCall;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.selnedor.utility.PublicFunction;
import com.melvirex.xiaomi.PushUtils;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class UmengUtil {
    private static final String DingDingKey = "YOUR_DINGTALK_APP_ID";

    /**
     * 预初始化UMCommonLibSDK，不采集数据
     *
     * @param applicationContext
     */
    public static void preInitSdk(Application applicationContext) {
        //初始化component层日志开关
        UMConfigure.setLogEnabled(AppInit.isDebug());
        PushHelper.preInit(applicationContext);
    }

    public static void initSDK(Context context) {
        new RxJavaCall<Object>() {
            @Override
            public Object runTask() {
                // Runs inside the RxJavaCall task rather than on the caller's thread; finishTask
                // ignores the null result.
                PushHelper.init(context);
                initShare();
                return null;
            }

            @Override
            public void finishTask(Object object) {

            }

        }.start();

    }

    public static void startPush(Context context) {
        NetWorkLogUtil.logE("唤醒推送  startPush");
        try {
            PushHelper.enable(context);
            // isLoginBindPush is reset to false on every start, before the binding check.
            MySPUtilsName.saveSP("isLoginBindPush", false);
            boolean isLoginOffline = MySPUtilsName.getSP("isLoginOffline", true);
            String token = PublicFunction.getPrefString(QPIApplication.context, "channel_id", "");
            // Binding needs isLoginOffline explicitly false, since it defaults to true, plus a
            // non-empty channel_id, which PushHelper stores on successful registration.
            if (!isLoginOffline && !PublicFunctions.isStringNullOrEmpty(token)) {
                PushUtils.bindPush(context);
            }
        } catch (Exception e) {
            // Exceptions from enabling or binding are printed and swallowed, so callers never see
            // them.
            e.printStackTrace();
        }
    }

    public static void stopPush(Context context) {
        PushHelper.disable(context);
    }

    public static void initShare() {
        // Configures the Ding share platform with its app id and the file provider authority used
        // for sharing files.
        PlatformConfig.setDing(DingDingKey);
        PlatformConfig.setDingFileProvider("torbetro.yongsheng.com.fileprovider");
    }
}
