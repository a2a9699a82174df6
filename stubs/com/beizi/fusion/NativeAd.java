// Stand-in for the Beizi ad SDK (com.beizi.fusion), not served by any registry: a native ad. There
// is no ad to load: loadAd answers onAdFailed(BeiZis.NO_AD).
package com.beizi.fusion;

import android.content.Context;

public class NativeAd {
    private NativeAdListener listener;

    public NativeAd(Context context, String adUnitId, NativeAdListener listener, long timeout, int modelType) {
        this.listener = listener;
    }

    public void loadAd(float widthDp, float heightDp) {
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
