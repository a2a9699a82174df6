/*
 * Holds notification helpers whose bodies are empty, so calling them does nothing.
 */
package com.talvifen.util;

import android.content.Context;

public class NotificationUtils {

    public static void createNotificChanle() {
    }

    public static void notificationCreate(Context context, String title, String content) {
    }

}
