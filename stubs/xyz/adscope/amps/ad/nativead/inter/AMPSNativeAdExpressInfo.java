// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.ad.nativead.inter), not served by any
// registry: one loaded native template ad. The stand-in loader never loads one.
package xyz.adscope.amps.ad.nativead.inter;

import xyz.adscope.amps.ad.nativead.adapter.AMPSNativeAdExpressListener;

public interface AMPSNativeAdExpressInfo {
    void setAMPSNativeAdExpressListener(AMPSNativeAdExpressListener listener);

    void render();
}
