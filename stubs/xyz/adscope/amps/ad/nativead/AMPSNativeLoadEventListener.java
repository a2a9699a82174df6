// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.ad.nativead), not served by any registry:
// the native ad load callback.
package xyz.adscope.amps.ad.nativead;

import java.util.List;

import xyz.adscope.amps.ad.nativead.inter.AMPSNativeAdExpressInfo;
import xyz.adscope.amps.common.AMPSError;

public interface AMPSNativeLoadEventListener {
    void onAmpsAdLoad(List<AMPSNativeAdExpressInfo> ads);

    void onAmpsAdFailed(AMPSError error);
}
