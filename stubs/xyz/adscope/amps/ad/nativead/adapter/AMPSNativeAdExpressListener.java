// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.ad.nativead.adapter), not served by any
// registry: the callback of one native template ad.
package xyz.adscope.amps.ad.nativead.adapter;

import android.view.View;

public interface AMPSNativeAdExpressListener {
    void onAdShow();

    void onAdClicked();

    void onAdClosed(View closeView);

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
}
