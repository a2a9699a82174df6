/*
 * Builds user-facing permission prompts. init fills a shared static map from permission groups,
 * plus the fine-location permission, to localized labels. getPermissionName passes each requested
 * permission through PermissionConstants.getPermissionGroup and that map, then joins the labels
 * found. Both dialog families put that label string into a non-cancelable AlertDialog on the top
 * activity. The rationale dialog reports the user's choice through ShouldRequest, while the
 * settings dialog opens app details settings by default and reports each button press to a dismiss
 * listener. If init has not run, the map is empty and every message gets an empty label.
 */
package com.talvifen.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talvifen.application.QPIApplication;
import com.talvifen.util.ActivityUtils;
import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class DialogHelper {
    /**
     * Public, static and mutable; only init fills it and getPermissionName reads it. A key must
     * equal what getPermissionGroup returns, or that permission is silently left out of the label.
     * Calling init again overwrites the labels under the same keys.
     */
    public static final Map<String, String> mPermissionMap = new HashMap<>();

    public static void init(Context context) {
        // 权限组 -> 显示名称
        mPermissionMap.put(Manifest.permission_group.CALENDAR, context.getString(R.string.calendar));
        mPermissionMap.put(Manifest.permission_group.CAMERA, context.getString(R.string.camera_and_video));
        mPermissionMap.put(Manifest.permission_group.CONTACTS, context.getString(R.string.contacts));
        // Location is keyed by a single permission rather than a group constant, so its label only
        // appears when getPermissionGroup yields that exact permission string.
        mPermissionMap.put(Manifest.permission.ACCESS_FINE_LOCATION, context.getString(R.string.location));
        mPermissionMap.put(Manifest.permission_group.MICROPHONE, context.getString(R.string.microphone));
        mPermissionMap.put(Manifest.permission_group.PHONE, context.getString(R.string.telephone));
        mPermissionMap.put(Manifest.permission_group.SENSORS, context.getString(R.string.sensor));
        mPermissionMap.put(Manifest.permission_group.SMS, context.getString(R.string.sms));
        mPermissionMap.put(Manifest.permission_group.STORAGE, context.getString(R.string.file_write));
    }

    /**
     * Returns "" for a null or empty list. Empty entries and permissions without a mapped label
     * are skipped, and each label is kept once, in first-seen order. Example: labels Camera and
     * Storage give a list whose toString is "[Camera, Storage]"; commas become 、 and spaces and
     * brackets are removed, giving "Camera、Storage".
     */
    public static String getPermissionName(List<String> permissionsRequest) {
        String strPermission = "";
        if (permissionsRequest != null && permissionsRequest.size() > 0) {
            List<String> permissionNames = new ArrayList<>();
            for (int i = 0; i < permissionsRequest.size(); i++) {
                String permission = permissionsRequest.get(i);
                if (!PublicFunctions.isStringNullOrEmpty(permission)) {
                    permission = PermissionConstants.getPermissionGroup(permission);
                    String permission_group = DialogHelper.mPermissionMap.get(permission);
                    if (!PublicFunctions.isStringNullOrEmpty(permission_group)) {
                        // Several permissions can map to the same label, and this check keeps that
                        // label from appearing twice.
                        if (permissionNames.contains(permission_group)) {
                            continue;
                        } else {
                            permissionNames.add(permission_group);
                        }
                    }
                }
            }
            if (permissionNames.size() > 0) {
                strPermission = permissionNames.toString().replace(",", "、").replace(" ", "").replace("[", "").replace("]", "");
            }
        }

        return strPermission;
    }

    /**
     * Passes a null cancelListener, so pressing Cancel answers shouldRequest with again(false).
     */
    public static void showRationaleDialog(PermissionUtils permissionU, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        showRationaleDialog(permissionU, shouldRequest, null);
    }

    public static void showRationaleDialog(PermissionUtils permissionU, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest, final DialogInterface.OnClickListener cancelListener) {
        // With no top activity, no dialog is shown and shouldRequest is never answered.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        Context context = QPIApplication.getContext();
        String strPermission = getPermissionName(permissionU.getPermissionsRequest());
        // The permission suffix is added only when some label was found; otherwise the message is
        // formatted with an empty argument.
        if (!PublicFunctions.isStringNullOrEmpty(strPermission)) {
            strPermission += context.getString(R.string.permission);
        }
        // Because the dialog is not cancelable, back presses and outside taps do not close it, so
        // one of the two button handlers always runs.
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.get_important_permission))
                .setMessage(context.getString(R.string.if_refuse_cannot_use_app, strPermission))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(true);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A supplied cancelListener replaces the again(false) call, so that caller
                        // becomes responsible for answering shouldRequest.
                        if (cancelListener != null) {
                            cancelListener.onClick(dialog, which);
                        } else {
                            shouldRequest.again(false);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Delegates to the four-argument form with null cancel and ok listeners.
     */
    public static void showOpenAppSettingDialog(List<String> mPermissionsRequest, DialogInterface.OnDismissListener dismissListener) {
        showOpenAppSettingDialog(mPermissionsRequest, dismissListener, null);
    }

    public static void showOpenAppSettingDialog(List<String> mPermissionsRequest, final DialogInterface.OnDismissListener dismissListener, final DialogInterface.OnClickListener cancelListener) {
        showOpenAppSettingDialog(mPermissionsRequest, dismissListener, cancelListener, null);
    }

    /**
     * A non-null okListener replaces the default jump to app details settings. dismissListener is
     * never registered on the dialog; instead it is called directly from each button handler,
     * after that button's own action.
     */
    public static void showOpenAppSettingDialog(List<String> mPermissionsRequest, final DialogInterface.OnDismissListener dismissListener, final DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener okListener) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity == null) {
            return;
        }
        Context context = QPIApplication.getContext();
        String strPermission = getPermissionName(mPermissionsRequest);
        if (!PublicFunctions.isStringNullOrEmpty(strPermission)) {
            strPermission += context.getString(R.string.permission);
        }
        new AlertDialog.Builder(activity)
                .setTitle(context.getString(R.string.get_important_permission))
                .setMessage(context.getString(R.string.if_refuse_cannot_use_app, strPermission))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okListener != null) {
                            okListener.onClick(dialog, which);
                        } else {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                        // Runs on every OK press, whether okListener was supplied or the settings
                        // screen was launched.
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a cancelListener, Cancel only closes the dialog, reports the
                        // dismissal and records the analytics event.
                        if (cancelListener != null) {
                            cancelListener.onClick(dialog, which);
                        }
                        if (dismissListener != null) {
                            dismissListener.onDismiss(dialog);
                        }
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }
}
