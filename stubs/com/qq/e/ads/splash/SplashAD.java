// Stand-in for Tencent GDT/YLH ads (com.qq.e.ads.splash), not served by any registry: a splash
// ad. There is no ad to fetch: fetchAdOnly answers onNoAD (NO_AD) later on the main thread, and
// showAd shows nothing.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    /** The error code of every answer: no ad to show. */
    public static final int NO_AD = 5004;

    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(new AdError(NO_AD, "no ad: ad SDK not available"));
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
    }
}
