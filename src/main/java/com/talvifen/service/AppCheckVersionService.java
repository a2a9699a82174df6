/*
 * Downloads an app update package described by an AppVersionBean passed in the start intent, then
 * hands the saved file to the installer helper. onStartCommand reads the bean, builds a unique
 * file name and calls downApp, whose FileDownService callback updates downState and the static
 * mProgress. The callback posts progress, completion and error through static AppLiveEvent fields
 * that other code can observe. While mProgress is not -1, a later start command begins no new
 * download and acts only on the stored downState. The service is its own LifecycleOwner, and its
 * callbacks feed events into its LifecycleRegistry.
 */
package com.talvifen.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppCheckVersionUtils;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.client.floatview.appupdate.AppUpdateFloatClient;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.sign.FileUtils;
import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.net.file.FileDownService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;

/**
 * 直接唤起本地安装器——进行安装
 **/
public class AppCheckVersionService extends Service implements LifecycleOwner {
    private final String TAG = "通知栏下载 AppCheckVersionService";
    /**
     * Backs getLifecycle; onCreate, onStartCommand, onBind, onUnbind and onDestroy move it through
     * CREATE, START, RESUME, STOP and DESTROY.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Static, so every instance in the process shares these events; the callbacks use postValue,
     * so they can be fed from any thread.
     */
    public static AppLiveEvent<Integer> downProgress = new AppLiveEvent<>();
    public static AppLiveEvent<String> downComplete = new AppLiveEvent<>();
    public static AppLiveEvent<Boolean> downError = new AppLiveEvent<>();
    private AppLiveEvent<Boolean> appUpdateComplete = new AppLiveEvent<>();
    private AppVersionBean appVersionBean;

    /**
     * Gets the same value as downProgress on each onProgress call.
     */
    public static AppLiveEvent<Integer> downFloatProgress = new AppLiveEvent<>();
    /**
     * Replaced by the bean's download URL in onStartCommand before downApp runs on the normal
     * start path.
     */
    private String downFileUrl = "http://dldir1.qq.com/qqmi/aphone_p2p/TencentVideo_V6.0.0.14297_848.apk";
    /**
     * Evaluated when the service object is constructed, so the application instance must already
     * exist; the trailing separator lets savePathDir + saveFileName form the full file path.
     */
    private String savePathDir = QPIApplication.getApplication().getExternalFilesDir("") + File.separator + "torbetro" + File.separator;
    private String saveFileName = "xiaole.apk";
    private static final String strAppEnds = ".apk";
    /**
     * Static and volatile, so all instances share it: -1 means no progress has been seen since the
     * last error, and onProgress stores the latest percentage.
     */
    public static volatile int mProgress = -1;
    private int downState = -1;// -1未下载  1:download 0:pause  2:success
    private String notificationChannelID= "downApp";//通道ID
    private PendingIntent contentIntent;//消息点击
    private PendingIntent cancelIntent;//消息 取消
    private int notificationId;// 消息ID
    /**
     * Cleared at the start of every downApp and set by onError, so a completion reported after a
     * failure does not trigger an install.
     */
    private boolean isError = false;

	public AppCheckVersionService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NetWorkLogUtil.logE(TAG, "onCreate");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        NetWorkLogUtil.logE(TAG, "onStartCommand");
        // A download has already reported progress, so the intent is ignored; only a paused state
        // restarts the transfer, and a finished one reruns completion, which opens the installer
        // again.
        if (mProgress != -1) {
            if (downState == 0) {
                downApp();
            } else if (downState == 2) {
                onDownloadComplete();
            }
            return super.onStartCommand(intent, flags, startId);
        }
        // Stops only this start id; START_NOT_STICKY keeps the system from restarting the service
        // with a null intent.
        if (intent == null || !intent.hasExtra("appVersionBean")) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("appVersionBean")) {
                appVersionBean = (AppVersionBean) intent.getSerializableExtra("appVersionBean");
                downFileUrl = appVersionBean.getDownloadUrl();
                // Example: version "1.2.0", build "3" and a clock of 123456 give
                // "torbetro-prod-120-3123456.apk"; the timestamp gives each run a new name.
                saveFileName = "torbetro-prod" + getUpdateAppInfo(appVersionBean.getAppVersion(), appVersionBean.getAppBuild()) + System.currentTimeMillis() + strAppEnds;
            }
        }
        initParams();
        downApp();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        NetWorkLogUtil.logE(TAG, "onDestroy");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        NetWorkLogUtil.logE(TAG, "onBind");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        return null;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        NetWorkLogUtil.logE(TAG, "onUnbind");
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        return super.onUnbind(intent);
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    private void initParams() {
        NetWorkLogUtil.logE("downFileUrl", downFileUrl);
        NetWorkLogUtil.logE("savePathDir", savePathDir);
        NetWorkLogUtil.logE("saveFileName", saveFileName);
    }

    /**
     * Issues a new download request and shows the floating progress view right after the request
     * is made.
     */
    private void downApp() {
        isError = false;
        new FileDownService(downFileUrl, savePathDir, saveFileName)
                .setLifecycleTransformer(null)
                .setInterrupt(false)
                .setDownloadCallBack(new DownloadCallBack() {
                    @Override
                    public void onProgress(String url, String filePath, int currentProgress) {
                        NetWorkLogUtil.logE("我收到进度", currentProgress);
                        downState = 1;
                        mProgress = currentProgress;
                        if (downProgress != null)
                            downProgress.postValue(currentProgress);
                        if (downFloatProgress != null)
                            downFloatProgress.postValue(currentProgress);
                    }

                    @Override
                    public void onCompleted(String url, String filePath, long totalLength) {
                        if(isError) return;
                        downState = 2;
                        NetWorkLogUtil.logE("0 file path:" + filePath);
                        onDownloadComplete();
                    }

                    @Override
                    public void onError(String url, String filePath, String errorMsg) {
                        NetWorkLogUtil.logE("-1 file onError:" + filePath);
                        // Resetting to -1 sends the next onStartCommand down the full path, which
                        // needs an intent carrying the bean.
                        mProgress = -1;
                        isError = true;
                        try {
                            // Removes the partial file so a retry does not see it as already
                            // present.
                            FileUtils.deleteFile(savePathDir + saveFileName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        downState = 0;
                        if (downError != null)
                            downError.postValue(true);
                    }

                    @Override
                    public void onExisted(String url, String filePath) {
                        NetWorkLogUtil.logE("安装包已存在路径", filePath);
                        downState = 2;
                        onDownloadComplete();
                    }
                })
                .downFile();
        AppUpdateFloatClient.getService().showFloat();

    }
    /**
     * Opens the installer first, then posts the full file path to downComplete observers.
     */
    private void onDownloadComplete() {
        NetWorkLogUtil.logE("onDownloadComplete");
        installApp();
        if (downComplete != null)
            downComplete.postValue(savePathDir + saveFileName);
    }


    private void installApp() {
        AppCheckVersionUtils.installApp(QPIApplication.getContext(), savePathDir + saveFileName);
    }



    /**
     * Strips dots and prefixes each part with a dash, e.g. "1.2.0" and "3" give "-120-3"; a null
     * argument throws NullPointerException.
     */
    private String getUpdateAppInfo(String appVersion, String appBuild) {
        String strData = "";
        strData += ("-" + appVersion.replace(".", ""));
        strData += ("-" + appBuild.replace(".", ""));
        return strData;
    }
}
