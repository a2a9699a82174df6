/*
 * Downloads an app update package and reports progress in a custom notification instead of a page.
 * onStartCommand reads the AppVersionBean from the intent. initNotification sets up a
 * low-importance channel, a random notification id and two broadcasts to
 * DownAppNotificationReceiver, and downApp's callback redraws that notification as progress
 * arrives. registerLiveData lets taps and dismissals, delivered through the static click and
 * cancel events, install the file or stop the transfer. A non-null notificationManager marks a run
 * in progress; onError and installApp clear it so the next start sets everything up again.
 */
package com.talvifen.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.talvifen.application.QPIApplication;
import com.talvifen.application.app.AppCheckVersionUtils;
import com.talvifen.application.app.AppLiveEvent;
import com.talvifen.net.bean.AppVersionBean;
import com.talvifen.receiver.DownAppNotificationReceiver;
import com.talvifen.sign.FileUtils;
import com.talvifen.util.ToastUtils;
import com.network.retrofit.net.RetrofitFileClient;
import com.network.retrofit.net.callback.DownloadCallBack;
import com.network.retrofit.net.file.FileDownService;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;

import torbetro.yongsheng.com.R;

/**
 * 通知栏下载，与系统通知对接，不关联具体页面
 **/
public class AppUpdateVersionService extends Service implements LifecycleOwner {
    private final String TAG = "通知栏下载 AppCheckVersionService";
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Observed in registerLiveData with the service as owner; tapping installs only after success,
     * dismissing stops the transfer.
     */
    public static AppLiveEvent<Boolean> downNotificationClick = new AppLiveEvent<>();
    public static AppLiveEvent<Boolean> downNotificationCancel = new AppLiveEvent<>();
    public static AppLiveEvent<Integer> downProgress = new AppLiveEvent<>();
    public static AppLiveEvent<String> downComplete = new AppLiveEvent<>();
    public static AppLiveEvent<Boolean> downError = new AppLiveEvent<>();
    private AppLiveEvent<Boolean> appUpdateComplete = new AppLiveEvent<>();
    private AppVersionBean appVersionBean;
    private String downFileUrl = "http://dldir1.qq.com/qqmi/aphone_p2p/TencentVideo_V6.0.0.14297_848.apk";
    private String savePathDir = QPIApplication.getApplication().getExternalFilesDir("") + File.separator + "torbetro" + File.separator;
    private String saveFileName = "xiaole.apk";
    private static final String strAppEnds = ".apk";
    /**
     * Set to -1 by initNotification, 1 on progress, 2 on success or an existing file, 0 on error
     * or pause.
     */
    private int downState = -1;// -1未下载  1:download 0:pause  2:success
    private String notificationChannelID= "downApp";//通道ID
    /**
     * Non-null means a run is set up; set in initNotification and cleared by onError and
     * installApp.
     */
    private NotificationManager notificationManager;//消息管理
    /**
     * Kept so the same custom view can be changed and rebuilt on every progress step.
     */
    private NotificationCompat.Builder notificationBuilder;// 消息通知builder
    private PendingIntent contentIntent;//消息点击
    private PendingIntent cancelIntent;//消息 取消
    /**
     * Random value from 0 to 9999 picked per run.
     */
    private int notificationId;// 消息ID
    private boolean isError = false;

	public AppUpdateVersionService() {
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
        // A run is already set up, so only a hint is shown and, if paused, the transfer is
        // restarted.
        if (notificationManager != null){
            ToastUtils.showToast(getString(R.string.ebei_appversion_hint3));
            if (downState == 0) {
                downApp();
            }
            return super.onStartCommand(intent, flags, startId);
        }
        // Stops only this start id; START_NOT_STICKY avoids a restart with a null intent.
        if (intent == null || !intent.hasExtra("appVersionBean")) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (intent != null && intent.getExtras() != null) {
            if (intent.getExtras().containsKey("appVersionBean")) {
                appVersionBean = (AppVersionBean) intent.getSerializableExtra("appVersionBean");
                downFileUrl = appVersionBean.getDownloadUrl();
                // Same naming as the other downloader: "1.2.0", build "3" and clock 123456 give
                // "torbetro-prod-120-3123456.apk".
                saveFileName = "torbetro-prod" + getUpdateAppInfo(appVersionBean.getAppVersion(), appVersionBean.getAppBuild()) + System.currentTimeMillis() + strAppEnds;
            }
        }
        // Must run before downApp, because the download callbacks use notificationBuilder and
        // notificationManager.
        initNotification();
        // ON_START was already delivered above, so the observers added here are active at once.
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

    private void initNotification() {
        downState = -1;
        // 获取通知栏服务
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE) ;
        // Channels only exist from API 26; on older systems the channel id passed to the builder
        // has no effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mNotificationChannel = new NotificationChannel(notificationChannelID, "torbetro", NotificationManager.IMPORTANCE_LOW);
            //设置描述
            mNotificationChannel.setDescription("no sound");
            //没有声音
            mNotificationChannel.setSound(null, null);
            mNotificationChannel.enableLights(false);
            mNotificationChannel.setLightColor(Color.BLUE);
            //震动
            mNotificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mNotificationChannel);
        }
        // Example: Math.random() of 0.4567 gives id 4567.
        notificationId = (int) (Math.random() * 10000);
        NetWorkLogUtil.logE("notificationId", notificationId);
        Intent downIntent = new Intent(this, DownAppNotificationReceiver.class);
        downIntent.putExtra("TYPE", "Click");
        // Analytics hooks wrap each getBroadcast call with the same arguments.
        PushAutoTrackHelper.hookIntentGetBroadcast(this, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Both intents target the same receiver and differ only in extras, which do not tell
        // PendingIntents apart, so request codes 0 and 1 keep them distinct; FLAG_UPDATE_CURRENT
        // refreshes the extras.
        PendingIntent contentPendingIntent = PendingIntent.getBroadcast(this, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(contentPendingIntent, this, 0, downIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentIntent = contentPendingIntent;
        // 取消
        Intent cancelDownIntent = new Intent(this, DownAppNotificationReceiver.class);
        cancelDownIntent.putExtra("TYPE", "Cancel");
        PushAutoTrackHelper.hookIntentGetBroadcast(this, 1, cancelDownIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(this, 1, cancelDownIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(cancelPendingIntent, this, 1, cancelDownIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This also becomes the delete intent, so swiping the notification away sends the Cancel
        // broadcast.
        cancelIntent = cancelPendingIntent;
        // 设置icon
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, notificationChannelID)
                .setSmallIcon(com.beizi.ad.R.drawable.ic_launcher)
                .setContentIntent(contentIntent)
                .setDeleteIntent(cancelPendingIntent);
        // The custom layout is changed later through getContentView before each rebuild.
        RemoteViews rv = new RemoteViews(QPIApplication.getQPIApplication().getPackageName(), R.layout.layout_notifica_down);
        builder.setCustomContentView(rv);
        notificationBuilder = builder;
        Notification notification = builder.build();
        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
    }

    private void initParams() {
        registerLiveData();
        NetWorkLogUtil.logE("downFileUrl", downFileUrl);
        NetWorkLogUtil.logE("savePathDir", savePathDir);
        NetWorkLogUtil.logE("saveFileName", saveFileName);
    }

    /**
     * Observers are tied to the service lifecycle and removed at ON_DESTROY.
     */
    private void registerLiveData() {
        NetWorkLogUtil.logE(TAG, "registerLiveData");
        downNotificationClick.observe(this, b -> {
            NetWorkLogUtil.logE("通知栏状态改变 observe", String.valueOf(downState));
            // A tap before success does nothing.
            if (downState == 2) {//完成状态下
                installApp();
            }
        });
        // Stops the transfer keyed by the download URL; any exception is only printed.
        downNotificationCancel.observe(this, b -> {
            NetWorkLogUtil.logE("通知栏状态改变 observe", "通知栏被取消  需关闭下载任务");
            try {
                RetrofitFileClient.getService().pauseDown(downFileUrl);
                FileUtils.deleteFile(downFileUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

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
                        // Redraws the notification before posting the value to observers.
                        updateNotification(currentProgress);
                        if (downProgress != null)
                            downProgress.postValue(currentProgress);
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
                        // Clearing the manager makes the next start command run the full setup
                        // again.
                        notificationManager = null;
                        isError = true;
                        try {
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
    }

    /**
     * Example: progress 42 shows a status text with 42% and a bar at 42 of 100; at 100 nothing is
     * drawn here, since onDownloadComplete draws the final state.
     */
    private void updateNotification(int progress) {
        NetWorkLogUtil.logE("updateNotification");
        if (progress < 100) {
            notificationBuilder.getContentView().setTextViewText(R.id.tv_state, "正在下载中   " + progress + "%");
            notificationBuilder.getContentView().setProgressBar(com.beizi.ad.R.id.progress, 100, progress, false);
            // Keeps the completion icon hidden while downloading.
            notificationBuilder.getContentView().setViewVisibility(R.id.image_state, View.INVISIBLE);
            // Intents are set again before each build so taps and dismissals keep working.
            notificationBuilder.setContentIntent(contentIntent).setDeleteIntent(cancelIntent);
            Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
            PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
        }
    }

    /**
     * Also reached through onExisted; both paths need initNotification to have run.
     */
    private void onDownloadComplete() {
        NetWorkLogUtil.logE("onDownloadComplete");
        // 将下载任务栏提示修改
        notificationBuilder.getContentView().setTextViewText(R.id.tv_state, "下载完成");
        notificationBuilder.getContentView().setViewVisibility(R.id.image_state, View.VISIBLE);
        notificationBuilder.getContentView().setImageViewResource(R.id.image_state,R.mipmap.icon_complete);
        notificationBuilder.getContentView().setProgressBar(com.beizi.ad.R.id.progress, 100, 100, false);
        notificationBuilder.setContentIntent(contentIntent).setDeleteIntent(cancelIntent);
        // With auto-cancel, tapping the finished notification dismisses it.
        notificationBuilder.setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
        // The installer opens right away; the click observer can open it again later while
        // downState is 2.
        AppCheckVersionUtils.installApp(QPIApplication.getContext(), savePathDir + saveFileName);
        if (downComplete != null)
            downComplete.postValue(savePathDir + saveFileName);
    }

    /**
     * Stops the transfer by URL, marks it paused and reposts the notification with its intents.
     */
    private void pause() {
        RetrofitFileClient.getService().pauseDown(downFileUrl);
        downState = 0;
        notificationBuilder.setContentIntent(contentIntent).setDeleteIntent(cancelIntent);
        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
        PushAutoTrackHelper.onNotify(notificationManager, notificationId, notification);
    }

    private void installApp() {
        // Removes the notification before opening the installer, then clears the manager so a new
        // start runs full setup.
        notificationManager.cancel(notificationId);
        AppCheckVersionUtils.installApp(QPIApplication.getContext(), savePathDir + saveFileName);
        notificationManager = null;
    }

    /**
     * Strips dots and prefixes each part with a dash, e.g. "1.2.0" and "3" give "-120-3".
     */
    private String getUpdateAppInfo(String appVersion, String appBuild) {
        String strData = "";
        strData += ("-" + appVersion.replace(".", ""));
        strData += ("-" + appBuild.replace(".", ""));
        return strData;
    }

}
