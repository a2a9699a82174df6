/*
 * Writes error and debug messages to the Android log under the single tag "FloatWindow".
 */
package com.network.monitor.floating;

import android.util.Log;

/**
 * logging
 */

class LogUtil {
    private static final String TAG = "FloatWindow";

    static void e(String message) {
        Log.e(TAG, message);
    }

    static void d(String message) {
        Log.d(TAG, message);
    }

}
