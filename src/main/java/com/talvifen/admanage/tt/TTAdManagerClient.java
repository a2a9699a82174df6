/*
 * Sets up the ad SDK once per instance behind a lazily created singleton. init logs the app id and
 * hands off to doInit, which configures TTAdSdk from buildConfig and starts it. The asynchronous
 * start outcome is recorded in bInitSuccess.
 */
package com.talvifen.admanage.tt;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.network.retrofit.utils.NetWorkLogUtil;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdManagerClient {
    private static final String TAG = "TTAdManagerClient";
    /**
     * Holder idiom: the instance is created the first time getInstance or resetInstance touches
     * this class, and the field is not final so resetInstance can replace it.
     */
    private static class InstanceHolder {
        private static TTAdManagerClient instance = new TTAdManagerClient();
    }

    public static TTAdManagerClient getInstance() {
        return TTAdManagerClient.InstanceHolder.instance;
    }

    /**
     * The fresh instance has sInit false, so a following init call runs TTAdSdk.init and start
     * again.
     */
    public static TTAdManagerClient resetInstance() {
        TTAdManagerClient.InstanceHolder.instance = new TTAdManagerClient();
        return TTAdManagerClient.InstanceHolder.instance;
    }

    /**
     * Set as soon as start has been requested, not when the callback reports success, so a failed
     * start is never retried on the same instance.
     */
    private boolean sInit = false;
    private boolean bInitSuccess = false;
    private String appid = "YOUR_APP_ID";
    private String appName = "霖久云";
    public void init(Context context) {
        Log.d(TAG, "TTAdManager init appid:" + appid);
        doInit(context);
    }
    private void doInit(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig());
            // start reports asynchronously, and its callbacks only log and update bInitSuccess.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    NetWorkLogUtil.logE(TAG, "success: ");
                    bInitSuccess = true;
                }
                @Override
                public void fail(int code, String msg) {
                    NetWorkLogUtil.logE(TAG, "fail:  code = " + code + " msg = " + msg);
                    bInitSuccess = false;
                }
            });
            sInit = true;
        }
    }
    private TTAdConfig buildConfig() {
        return new TTAdConfig.Builder()
                .appId(appid)
                .appName(appName)
                .useMediation(true)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .debug(true) //是否打开调试日志
                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .build();
    }
}
