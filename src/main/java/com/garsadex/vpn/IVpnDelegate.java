package com.garsadex.vpn;

/**
 * Receives the results of the VPN auth library on the main thread (see GarsadexAuth).
 */
public interface IVpnDelegate {

    /**
     * @param status  -2 init failed, 1 init done, -1 auth failed, 2 auth step done, 3 logged out
     * @param errorId the error, or for status 2 the next auth type (17 when auth is complete)
     */
    void vpnCallback(int status, int errorId);

    /**
     * @param code the random-code image bytes sent by the gateway
     */
    void vpnRndCodeCallback(byte[] code);
}
