/*
 * Receives connection state changes reported by XMPPHelper.
 */
package com.selnedor.openfire.util;

public interface IConnectionStatusCallback {
    /**
     * 连接状态改变时该做的事情
     *
     * @param connectedState
     */
    public void connectionStatusChanged(int connectedState);
}
