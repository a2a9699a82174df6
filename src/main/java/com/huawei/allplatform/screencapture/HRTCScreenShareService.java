/*
 * Enters the foreground with a low-importance notification on every start command, then reports a
 * projection or null to HRTCScreenShareManager. A null intent, missing consent data or any
 * exception reports null. The service does not bind, and it is not recreated by the system after
 * being killed.
 */
package com.huawei.allplatform.screencapture;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import com.huawei.allplatform.utils.logger.Logger;

/**
 * Foreground service of type mediaProjection. From Android 10 a projection may only be created
 * while such a service runs, so HRTCScreenShareAssistantActivity passes the consent result here
 * in the "code" and "data" extras, and the projection goes to HRTCScreenShareManager.
 */
public class HRTCScreenShareService extends Service {
    private static final String TAG = "ScreenShareService";
    private static final String CHANNEL_ID = "hrtc_screen_share";
    /**
     * A fixed id means repeated start commands update the same notification.
     */
    private static final int NOTIFICATION_ID = 0x5c5e;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs first, even for a null intent, so the service is already in the foreground when
        // getMediaProjection is called.
        startAsForeground();
        if (intent == null) {
            // A start without an intent carries no consent, so the manager is told there is no
            // projection.
            HRTCScreenShareManager.getInstance().setMediaProjection(null);
            return START_NOT_STICKY;
        }
        int code = intent.getIntExtra("code", 0);
        Intent data = intent.getParcelableExtra("data");
        try {
            MediaProjectionManager manager = (MediaProjectionManager) getApplicationContext()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // Without the consent data no projection can be made, and null is reported instead.
            HRTCScreenShareManager.getInstance().setMediaProjection(
                    data == null ? null : manager.getMediaProjection(code, data));
        } catch (Exception ex) {
            // Any exception from the system service is logged and reported as no projection.
            Logger.e(TAG, "onStartCommand: " + ex.toString());
            HRTCScreenShareManager.getInstance().setMediaProjection(null);
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private void startAsForeground() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from Android 8; creating the same channel again has no
            // further effect.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Screen share",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // The app's own icon serves as the small notification icon.
        Notification notification = builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("Screen share")
                .build();
        // From Android 10 the foreground type passed here must be media projection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        Logger.i(TAG, "onDestroy");
        // Removes the notification along with the foreground state.
        stopForeground(true);
        super.onDestroy();
    }
}
