// Stand-in for Baidu Mobads (com.baidu.mobads.sdk.api), not served by any registry: global ad
// settings. Only kept.
package com.baidu.mobads.sdk.api;

public class AdSettings {
    private static int notificationIcon;

    public static void setNotificationIcon(int resId) {
        notificationIcon = resId;
    }
}
