// Replacement for XXPermissions (com.hjq.permissions), not served by any registry: told, on return
// from the settings page, whether the permissions are now granted.
package com.hjq.permissions;

public interface OnPermissionPageCallback {
    void onGranted();

    void onDenied();
}
