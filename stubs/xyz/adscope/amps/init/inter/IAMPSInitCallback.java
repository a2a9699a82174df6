// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps.init.inter), not served by any registry:
// the start-up result callback.
package xyz.adscope.amps.init.inter;

import xyz.adscope.amps.common.AMPSError;

public interface IAMPSInitCallback {
    void successCallback();

    void failCallback(AMPSError error);
}
