/*
 * Reads display metrics and framework dimension resources through the application context from
 * QPIApplication, and reads this package's version data. It uses ActivityManager and the launch
 * intent to check whether the app is in the foreground, bring it forward, restart it, or open its
 * notification settings. The size helpers all share the application's Resources.
 */
package com.talvifen.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.talvifen.application.QPIApplication;
import com.talvifen.beans.PackageInfoBean;

import java.util.List;

/**
 * Screen sizes, bars, the app's package information and moving the app between background and
 * foreground.
 */
public class SystemUtils {

    private static Resources resources() {
        return QPIApplication.getContext().getResources();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * resources().getDisplayMetrics().density + 0.5f);
    }

    public static int getAppScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getAppScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    private static int dimen(String name) {
        Resources res = resources();
        // Looks up the framework's own dimension by name. An id of 0 means this system has no such
        // resource, so 0 is returned instead of throwing.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return dimen("status_bar_height");
    }

    public static int getNavBarHeight() {
        return dimen("navigation_bar_height");
    }

    public static PackageInfoBean getPackageInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is turned into a string to fit the bean.
            return new PackageInfoBean(info.packageName, info.versionName, String.valueOf(info.versionCode));
        } catch (Exception e) {
            // When the lookup fails, the bean still carries the package name, with an empty
            // version name and "0" as the code.
            return new PackageInfoBean(context.getPackageName(), "", "0");
        }
    }

    /** True when none of the app's processes is in the foreground. */
    public static boolean isBackground(Application application) {
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        // No ActivityManager or no process list counts as background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named exactly like the package is checked, so a secondary process
            // with a suffixed name is ignored.
            if (process.processName.equals(application.getPackageName())) {
                // Any importance other than foreground, visible included, counts as background.
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /** Brings the app from the background to the front. */
    public static void pullAppBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Only the first task is moved, and the method returns right away. The launch intent
            // below is used only when there is no task or no ActivityManager.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                task.moveToFront();
                return;
            }
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK allows starting from a non-activity context. RESET_TASK_IF_NEEDED brings
            // forward an existing task instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    /** Starts the app again from its launcher screen, closing what is open. */
    public static void reStartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        // CLEAR_TASK together with NEW_TASK empties the app's task before the launcher activity
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The calling activity is finished only after the new start has been requested.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Opens the system's notification settings of the app. */
    public static void goNoticeSetting(Activity activity) {
        Intent intent = new Intent();
        // From API 26 the app's notification page is opened directly. Older versions open the
        // app's details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
