/*
 * Maps a runtime permission name to the Manifest permission group it belongs to through a switch
 * of fall-through cases; any name outside those cases comes back as given.
 */
package com.talvifen.util.permission;

import android.Manifest;

/**
 * Which permission group a runtime permission belongs to.
 */
public final class PermissionConstants {

    private PermissionConstants() {
    }

    /** The group of the permission; a permission of no known group is returned unchanged. */
    public static String getPermissionGroup(String permission) {
        // A switch on a String throws NullPointerException for a null permission, so callers must
        // pass a name.
        switch (permission) {
            // Stacked case labels fall through to one return, so both calendar permissions give
            // CALENDAR.
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return Manifest.permission_group.CALENDAR;
            case Manifest.permission.CAMERA:
                return Manifest.permission_group.CAMERA;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return Manifest.permission_group.CONTACTS;
            case Manifest.permission.RECORD_AUDIO:
                return Manifest.permission_group.MICROPHONE;
            // Six permissions map to the phone group here, while PermissionUtils.expand turns that
            // group name into only two, so mapping a permission to its group and expanding it
            // again may not give the permission back.
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return Manifest.permission_group.PHONE;
            case Manifest.permission.BODY_SENSORS:
                return Manifest.permission_group.SENSORS;
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return Manifest.permission_group.SMS;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return Manifest.permission_group.STORAGE;
            // Location permissions such as ACCESS_FINE_LOCATION have no case, so they come back
            // unchanged rather than as a group name.
            default:
                return permission;
        }
    }
}
