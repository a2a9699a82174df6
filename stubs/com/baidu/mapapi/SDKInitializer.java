// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: start-up. There
// is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
