// Stand-in for Umeng push (com.umeng.message), not served by any registry: the handler of arriving
// messages. Nothing delivers messages to it in this build; when called, a notification message is
// posted as a plain notification and a custom message is left to the subclass.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null && nm != null) {
            nm.notify((int) System.currentTimeMillis(), notification);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true);
        return builder.build();
    }

    /** No dismissal tracking without the push service: there is no dismissal intent. */
    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        return null;
    }
}
