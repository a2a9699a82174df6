package com.talvifen.util.count;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.talvifen.util.sp.MySPUtilsName;

/**
 * The unread message count on the launcher icon, kept in "home_msg_count".
 */
public class BadgeUtil {

    /** Counts one more unread message. */
    public static void setMsgCount(Context context) {
        int count = MySPUtilsName.getSP("home_msg_count", 0) + 1;
        MySPUtilsName.saveSP("home_msg_count", count);
        setBadgeCount(context, count, false);
    }

    /**
     * Shows the count on the icon; 0 clears it, and clearNotifications also removes the shown
     * notifications, which carry the badge on most launchers.
     */
    public static void setBadgeCount(Context context, int count, boolean clearNotifications) {
        if (count <= 0 && clearNotifications) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancelAll();
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Launchers of this age read the count from a broadcast.
            android.content.Intent intent = new android.content.Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", Math.max(count, 0));
            intent.putExtra("badge_count_package_name", context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
