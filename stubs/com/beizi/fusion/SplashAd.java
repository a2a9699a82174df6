// Stand-in for the Beizi ad SDK (com.beizi.fusion), not served by any registry: a splash ad. There
// is no ad to load: loadAd answers onAdFailedToLoad(BeiZis.NO_AD), and show() shows nothing.
package com.beizi.fusion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private AdListener listener;

    public SplashAd(Context context, View skipView, String adUnitId, AdListener listener, long totalTime) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        BeiZis.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(BeiZis.NO_AD);
                }
            }
        });
    }

    public void show(ViewGroup container) {
    }

    public void cancel(Context context) {
        listener = null;
    }
}
