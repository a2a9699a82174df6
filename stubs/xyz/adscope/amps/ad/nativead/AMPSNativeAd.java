// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.ad.nativead), not served by any registry:
// a native ad request. There is no ad to load: loadAd answers onAmpsAdFailed (no ad).
package xyz.adscope.amps.ad.nativead;

import android.content.Context;

import xyz.adscope.amps.AMPSSDK;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSNativeAd {
    private AMPSNativeLoadEventListener listener;

    public AMPSNativeAd(Context context, AMPSRequestParameters parameters, AMPSNativeLoadEventListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AMPSSDK.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAmpsAdFailed(AMPSSDK.noAd());
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
