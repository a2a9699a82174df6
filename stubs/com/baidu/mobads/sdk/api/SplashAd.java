// Stand-in for Baidu Mobads (com.baidu.mobads.sdk.api), not served by any registry: a splash ad.
// There is no ad to load: load() answers onAdFailed (no ad) later on the main thread, and show()
// shows nothing.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    public static final String NO_AD = "no ad: ad SDK not available";

    private SplashInteractionListener listener;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(NO_AD);
                }
            }
        });
    }

    public void show(ViewGroup container) {
    }

    public void destroy() {
        listener = null;
    }
}
