/*
 * Hands out one OkHttpClient for the whole process through a lazily created singleton. getInstance
 * creates the holder, and the first getOkHttpClient call builds the client; every later call
 * returns that same client and ignores its Application argument. The response interceptor is added
 * at application level, so it sees each call once. The log interceptor is added at network level,
 * so it sees each request actually sent over the wire, and not answers served from the cache.
 */
package com.network.retrofit.net.okhttp;

import android.app.Application;

import com.network.retrofit.net.okhttp.interceptors.CommonResponseInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Builds the shared OkHttp client of RetrofitClient once: 20 s timeouts, the timing and logging
 * interceptors and a 10 MiB cache when the cache folder exists.
 */
public class OkHttpUtil {

    /**
     * Volatile, so a thread that reads a non-null instance outside the lock also sees it fully
     * constructed; the second null check inside the lock stops two threads that both saw null from
     * creating two holders.
     */
    private static volatile OkHttpUtil instance;
    private OkHttpClient okHttpClient;

    private OkHttpUtil() {
    }

    public static OkHttpUtil getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtil.class) {
                if (instance == null) {
                    instance = new OkHttpUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that two first callers cannot each build a client; whatever the first caller
     * passed decides whether the client has a cache.
     */
    public synchronized OkHttpClient getOkHttpClient(Application application) {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new CommonResponseInterceptor())
                    .addNetworkInterceptor(new MyLogInterceptor("OkHttpUtil"))
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);
            // A null Application, or getExternalCacheDir returning null when external storage is
            // unavailable, leaves the client without an HTTP cache instead of failing.
            File cacheDir = application == null ? null : application.getExternalCacheDir();
            if (cacheDir != null) {
                // 10 * 1024 * 1024 = 10,485,760 bytes is the cache's size limit.
                builder.cache(new Cache(cacheDir, 10 * 1024 * 1024));
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }
}
