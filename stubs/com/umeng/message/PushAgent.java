// Stand-in for Umeng push (com.umeng.message), not served by any registry. There is no push
// service behind it: register answers, later on the main thread, with this install's device token
// (made once and kept in the app's own preferences, so the same on each start); enable and disable
// answer "not available" through the callback the code passes. The settings are kept;
// isNotificationEnabled and openNotificationSettings work on the system's own notification settings.
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    static final String NOT_AVAILABLE_CODE = "-1";
    static final String NOT_AVAILABLE = "push service not available";

    private static PushAgent instance;

    private final Context context;
    private String resourcePackageName;
    private int notificationPlaySound;
    private int displayNotificationNumber;
    private boolean packageListenerEnable;
    private boolean notificationOnForeground = true;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;
    private Class<?> pushIntentServiceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }

    public void setNotificationPlaySound(int mode) {
        this.notificationPlaySound = mode;
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNotificationNumber = number;
    }

    public void setPackageListenerEnable(boolean enable) {
        this.packageListenerEnable = enable;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public void setNotificationOnForeground(boolean show) {
        this.notificationOnForeground = show;
    }

    public void setPushIntentServiceClass(Class<?> serviceClass) {
        this.pushIntentServiceClass = serviceClass;
    }

    public void register(final UPushRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        if (!prefs.contains("device_token")) {
            prefs.edit().putString("device_token", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        final String token = prefs.getString("device_token", "");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token));
        }
    }

    public void enable(IUmengCallback callback) {
        if (callback != null) {
            callback.onFailure(NOT_AVAILABLE_CODE, NOT_AVAILABLE);
        }
    }

    public void disable(IUmengCallback callback) {
        if (callback != null) {
            callback.onFailure(NOT_AVAILABLE_CODE, NOT_AVAILABLE);
        }
    }

    /** Whether the system lets this app post notifications. */
    public boolean isNotificationEnabled() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N || nm.areNotificationsEnabled();
    }

    /** Opens the system's notification settings page of this app. */
    public void openNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
