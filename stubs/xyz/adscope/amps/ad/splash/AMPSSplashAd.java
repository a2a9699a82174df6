// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.ad.splash), not served by any registry:
// a splash ad. There is no ad to load: loadAd answers onAmpsAdFailed (no ad), show() shows nothing.
package xyz.adscope.amps.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import xyz.adscope.amps.AMPSSDK;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSSplashAd {
    private AMPSSplashLoadEventListener listener;

    public AMPSSplashAd(Activity activity, AMPSRequestParameters parameters, AMPSSplashLoadEventListener listener) {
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

    public void show(ViewGroup container) {
    }

    public void destroy() {
        listener = null;
    }
}
