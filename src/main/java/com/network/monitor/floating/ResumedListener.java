package com.network.monitor.floating;

/**
 * Back to desktop listener.
 */

interface ResumedListener {
    /**
     * Single callback with no arguments and no result.
     */
    void onResumed();
}
