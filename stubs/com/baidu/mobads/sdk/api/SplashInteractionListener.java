// Stand-in for Baidu Mobads (com.baidu.mobads.sdk.api), not served by any registry: the splash ad
// callback.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onLpClosed();

    void onAdPresent();

    void onAdDismissed();

    void onAdClick();

    void onAdCacheSuccess();

    void onAdCacheFailed();

    void onADLoaded();

    void onAdSkip();

    void onAdExposed();

    void onAdFailed(String reason);
}
