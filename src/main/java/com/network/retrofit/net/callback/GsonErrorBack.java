/*
 * Callback interface that receives a GsonErrorBean when a request fails.
 */
package com.network.retrofit.net.callback;

import com.network.retrofit.utils.gson.GsonErrorBean;

public interface GsonErrorBack {
    /**
     * 请求出错
     */
    void errorBack(GsonErrorBean errorBased);
}
