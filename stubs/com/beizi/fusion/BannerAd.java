// Stand-in for the Beizi ad SDK (com.beizi.fusion), not served by any registry: a banner ad. There
// is no ad to load: loadAd answers onAdFailed(BeiZis.NO_AD) and adds nothing to the container.
package com.beizi.fusion;

import android.content.Context;
import android.view.ViewGroup;

public class BannerAd {
    private BannerAdListener listener;

    public BannerAd(Context context, String adUnitId, BannerAdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(float widthDp, float heightDp, ViewGroup container) {
        BeiZis.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailed(BeiZis.NO_AD);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
