package com.garsadex.vpn;

/**
 * Thrown by the VPN auth calls when they are misused (wrong thread, missing delegate).
 */
public class SFException extends Exception {

    public SFException(String message) {
        super(message);
    }
}
