// Replacement for BGAQRCode's BGAQRCodeUtil (cn.bingoogolapple.qrcode.core), not served by any
// registry: the scanner's debug log switch.
package cn.bingoogolapple.qrcode.core;

import android.util.Log;

public class BGAQRCodeUtil {
    private static final String TAG = "BGAQRCode";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
