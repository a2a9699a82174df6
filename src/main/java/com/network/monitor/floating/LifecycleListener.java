package com.network.monitor.floating;

/**
 * You can set the listener to listen to the lifecycle of this window.
 */

interface LifecycleListener {
    void onShow();

    void onHide();

    /**
     * Separate from onHide, this fires on going back to the desktop.
     */
    void onBackToDesktop();
}
