/*
 * Checks runtime permissions and requests only the ones not yet granted. A false result means a
 * request is in progress, and the answer arrives in the activity's onRequestPermissionsResult with
 * REQUEST_CODE. With no permissions passed, it returns true without asking.
 */
package com.evrador.easyphotos.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查
 */
public class PermissionUtil {
    public static final int REQUEST_CODE = 0x2021;

    /**
     * 全部已授予时返回 true；否则为未授予的权限发起申请并返回 false
     */
    public static boolean checkAndRequestPermissionsInActivity(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        return false;
    }
}
