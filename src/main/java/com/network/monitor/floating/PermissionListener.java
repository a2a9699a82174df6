package com.network.monitor.floating;

/**
 * Listening to whether the permission is granted.
 */

public interface PermissionListener {
    /**
     * onSuccess reports a granted permission and onFail a refused one.
     */
    void onSuccess();

    void onFail();
}
