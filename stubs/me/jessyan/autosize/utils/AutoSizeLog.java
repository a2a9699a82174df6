// Replacement for AndroidAutoSize (me.jessyan.autosize.utils), not served by any registry: its
// debug log.
package me.jessyan.autosize.utils;

import android.util.Log;

public class AutoSizeLog {
    private static final String TAG = "AndroidAutoSize";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
