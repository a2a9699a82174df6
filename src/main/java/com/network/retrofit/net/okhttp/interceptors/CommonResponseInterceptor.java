/*
 * Measures how long each request takes to travel down the OkHttp chain and back, logs the elapsed
 * milliseconds at debug level, and returns the response unchanged.
 */
package com.network.retrofit.net.okhttp.interceptors;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CommonResponseInterceptor implements Interceptor {

    private static final String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        long requestTime = System.currentTimeMillis();
        Response response = chain.proceed(chain.request());
        long responseTime = System.currentTimeMillis();
        Log.d(TAG, "requestTime=" + (responseTime - requestTime));
        return response;
    }
}
