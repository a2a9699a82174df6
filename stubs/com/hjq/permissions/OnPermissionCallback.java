// Replacement for XXPermissions (com.hjq.permissions), not served by any registry: the result of a
// request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** Some (all == false) or all of the requested permissions are granted. */
    void onGranted(List<String> permissions, boolean all);

    /** These permissions are denied; never: at least one of them is denied for good. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
