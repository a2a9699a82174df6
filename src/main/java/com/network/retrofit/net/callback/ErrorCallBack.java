/*
 * Callback interface that receives the Exception raised when a request fails.
 */
package com.network.retrofit.net.callback;

public interface ErrorCallBack {
    /**
     * 请求出错
     */
    void errorBack(Exception e);
}
