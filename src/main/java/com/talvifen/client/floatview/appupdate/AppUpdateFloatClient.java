/*
 * Shows and hides the update-progress floating view through the AppUpdateFloatView singleton,
 * using a lazily created single instance.
 */
package com.talvifen.client.floatview.appupdate;

import com.talvifen.util.sp.MySPUtilsName;

/**
 * 升级进度展示
 */
public class AppUpdateFloatClient {
    private static String TAG = "AppUpdateFloatClient";

    private static class AppUpdateFloatClientHolder {
        private static AppUpdateFloatClient instance = new AppUpdateFloatClient();
    }

    private static AppUpdateFloatClient getInstance() {
        return AppUpdateFloatClientHolder.instance;
    }

    public static AppUpdateFloatClient getService() {
        return getInstance();
    }

    public void showFloat() {
        // The view is added only while the stored "app_update_state" flag is false, which is also
        // the default when the flag is missing.
        if (!MySPUtilsName.getSP("app_update_state", false)) {
            AppUpdateFloatView.get().add();
        }
    }

    public void hideFloat() {
        // Hiding removes the view without checking the flag.
        AppUpdateFloatView.get().remove();
    }
}
