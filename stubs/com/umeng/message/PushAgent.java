// Stand-in for Umeng push (com.umeng.message), not served by any registry. There is no push
// service behind it: register, enable and disable answer "not available" through the callback the
// code passes, so no device token is ever saved. The settings are kept; isNotificationEnabled and
// openNotificationSettings work on the system's own notification settings.
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.umeng.message.api.UPushRegisterCallback;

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

    public void register(UPushRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure(NOT_AVAILABLE_CODE, NOT_AVAILABLE);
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
        return nm == null || Build.VERSION.SDK_INT < 24 || nm.areNotificationsEnabled();
    }

    /** Opens the system's notification settings page of this app. */
    public void openNotificationSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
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
