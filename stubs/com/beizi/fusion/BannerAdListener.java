// Stand-in for the Beizi ad SDK (com.beizi.fusion), not served by any registry: the banner ad
// callback.
package com.beizi.fusion;

public interface BannerAdListener {
    void onAdFailed(int errorCode);

    void onAdLoaded();

    void onAdShown();

    void onAdClosed();

    void onAdClick();
}
