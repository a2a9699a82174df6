// Stand-in for the Huawei RTC SDK's logger (com.huawei.allplatform.utils.logger), not served by
// any registry: hands on to android.util.Log.
package com.huawei.allplatform.utils.logger;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
