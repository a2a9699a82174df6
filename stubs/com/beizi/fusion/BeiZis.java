// Stand-in for the Beizi ad SDK (com.beizi.fusion), not served by any registry: start-up and the
// personalised-ads switch. There is no ad service behind it: every ad answers "no ad"
// (NO_AD) through its listener.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BeiZis {
    /** The error code with which every ad request fails: no ad to show. */
    public static final int NO_AD = 3;

    private static boolean supportPersonalized = true;
    private static Handler handler;

    public static void init(Context context, String appId) {
    }

    public static void setSupportPersonalized(boolean support) {
        supportPersonalized = support;
    }

    /** Runs a listener answer later on the main thread, as a network answer would come. */
    static synchronized void post(Runnable r) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(r);
    }
}
