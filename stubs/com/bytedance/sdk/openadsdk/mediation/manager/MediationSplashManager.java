// Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk.mediation.manager), not served
// by any registry: the mediation handle of a splash ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationSplashManager {
    void destroy();
}
