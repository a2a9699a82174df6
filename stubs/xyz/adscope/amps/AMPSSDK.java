// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), not served by any registry. There is
// no ad service behind it: init answers failCallback, and every ad load answers "no ad" (NO_AD)
// through the listener the code passes, later on the main thread.
package xyz.adscope.amps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.init.AMPSInitConfig;
import xyz.adscope.amps.init.inter.IAMPSInitCallback;

public class AMPSSDK {
    /** The error code of every answer: no ad to show. */
    public static final String NO_AD = "204";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void init(Context context, AMPSInitConfig config, final IAMPSInitCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.failCallback(noAd());
                }
            }
        });
    }

    /** The "no ad" answer. */
    public static AMPSError noAd() {
        return new AMPSError(NO_AD, "no ad: ad SDK not available");
    }

    /** Runs a listener answer later on the main thread, as a network answer would come. */
    public static void post(Runnable r) {
        HANDLER.post(r);
    }
}
