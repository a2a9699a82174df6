// Replacement for XXPermissions (com.hjq.permissions), not served by any registry. Checks hand on
// to androidx.core ContextCompat/ActivityCompat; a request asks the runtime permissions through
// the system dialog and the special ones (overlay, all-files, install, write-settings) on their
// settings pages, then reports the outcome through the interceptor and callback.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... names) {
        if (names != null) {
            for (String name : names) {
                if (name != null && !permissions.contains(name)) {
                    permissions.add(name);
                }
            }
        }
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * Asks for the permissions. Already granted: granted and finish are reported at once. The
     * context must be an activity.
     */
    public void request(OnPermissionCallback callback) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("XXPermissions.with needs an Activity to request permissions");
        }
        Activity activity = (Activity) context;
        IPermissionInterceptor ic = interceptor != null ? interceptor : new IPermissionInterceptor() {
        };
        List<String> all = new ArrayList<>(permissions);
        if (isGranted(activity, all)) {
            ic.grantedPermissionRequest(activity, all, new ArrayList<>(all), true, callback);
            ic.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        ic.launchPermissionRequest(activity, all, callback);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                return false;
            }
        }
        return true;
    }

    static boolean isGranted(Context context, String permission) {
        switch (permission) {
            case Permission.SYSTEM_ALERT_WINDOW:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
            case Permission.WRITE_SETTINGS:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(context);
            case Permission.REQUEST_INSTALL_PACKAGES:
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
            case Permission.MANAGE_EXTERNAL_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // The path form: the no-argument form needs a mounted volume to exist.
                    return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
                }
                return isGranted(context, "android.permission.READ_EXTERNAL_STORAGE")
                        && isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            default:
                return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static List<String> getDenied(Context context, String... permissions) {
        return getDenied(context, Arrays.asList(permissions));
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(context, p)) {
                denied.add(p);
            }
        }
        return denied;
    }

    /** Whether the permission is granted on a settings page rather than by the dialog. */
    public static boolean isSpecial(String permission) {
        return Permission.SYSTEM_ALERT_WINDOW.equals(permission)
                || Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)
                || Permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                || Permission.WRITE_SETTINGS.equals(permission);
    }

    /**
     * Whether some of these permissions are denied and the system will no longer show its dialog
     * for them (the user ticked "don't ask again").
     */
    public static boolean isDoNotAskAgainPermissions(Activity activity, String... permissions) {
        return isDoNotAskAgainPermissions(activity, Arrays.asList(permissions));
    }

    static boolean isDoNotAskAgainPermissions(Activity activity, List<String> permissions) {
        for (String p : permissions) {
            if (isSpecial(p) || isGranted(activity, p)) {
                continue;
            }
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the settings page where these permissions are granted. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(settingsIntent(activity, permissions));
    }

    /** Opens the settings page and tells the callback on return whether all are granted now. */
    public static void startPermissionActivity(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment.launchSettings(activity, new ArrayList<>(permissions), callback);
    }

    /** The settings page of one special permission, or else the app's details page. */
    static Intent settingsIntent(Context context, List<String> permissions) {
        Uri pkg = Uri.parse("package:" + context.getPackageName());
        Intent intent = null;
        if (permissions != null && permissions.size() == 1) {
            String p = permissions.get(0);
            if (Permission.SYSTEM_ALERT_WINDOW.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, pkg);
            } else if (Permission.WRITE_SETTINGS.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, pkg);
            } else if (Permission.REQUEST_INSTALL_PACKAGES.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, pkg);
            } else if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, pkg);
            }
        }
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg);
        }
        return intent;
    }
}
