/*
 * Sets up the app's shared Retrofit client and builds the OkHttp clients that send its requests.
 * init passes the debug flag and base URL to RetrofitClient, starts the file-upload client and
 * NetworkTool, and registers a listener that turns each captured request into an analytics event.
 * Only after that does it hand RetrofitClient a client from getOkHttpClient. That client carries
 * the logging and monitoring interceptors and the event listener factory. getOkHttpClientByFile
 * builds the same client with much longer timeouts.
 */
package com.talvifen.net;

import android.app.Application;
import android.text.TextUtils;

import com.talvifen.application.app.AppInit;
import com.network.monitor.tool.NetworkInterceptor;
import com.network.monitor.tool.NetworkListener;
import com.network.monitor.utils.NetDeviceUtils;
import com.network.monitor.utils.NetworkTool;
import com.network.retrofit.net.RetrofitClient;
import com.network.retrofit.net.RetrofitFileClient;
import com.network.retrofit.net.okhttp.MyLogInterceptor;
import com.network.retrofit.utils.NetWorkLogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class RetrofitNetUtil {

    /**
     * Log tag used when the network listener gets no usable request data.
     */
    private static String TAGResponseHint = "请求结果";
    private static String TAGResponseTimeHint = "请求耗时";
    private static String TAGResponsePush = "请求上传信息";

    /**
     * Must run once with the Application before any request. The OkHttp client is installed last,
     * after the listener is registered.
     */
    public static void init(Application application) {
        RetrofitClient.getService().init(application).setDebug(AppInit.isDebug());

        // The second chain on the same service sets the debug flag, then the base URL, and calls
        // init again after both are set.
        RetrofitClient.getService().setDebug(AppInit.isDebug()).setBaseUrl("https://app-backend.example/mkf/").init(application);

        //文件上传
        RetrofitFileClient.getService().init();

        NetworkTool.getInstance().init(application);
        // The listener receives the captured request info and reports it to Umeng as one event per
        // request.
        NetworkTool.getInstance().addNetInfoListener((engineInfo) -> {
            // An event is sent only when the info, its feed bean and a non-empty URL are all
            // present. Anything else is just logged.
            if (engineInfo != null && engineInfo.getNetworkFeedBean() != null && !TextUtils.isEmpty(engineInfo.getNetworkFeedBean().getCURL())) {
                Map<String, Object> event = new HashMap<>();
                event.put("URL", engineInfo.getNetworkFeedBean().getCURL());
                // Only header names are reported, never their values. See headerNames.
                event.put("header", headerNames(engineInfo.getNetworkFeedBean().getRequestHeadersMap()));
                event.put("type", engineInfo.getNetworkFeedBean().getMethod());
                event.put("time", engineInfo.getTimeInfoMap());
                event.put("phone", NetDeviceUtils.getBrand() + "-" + NetDeviceUtils.getModel());
                event.put("clientType", "Android");
                event.put("network", NetDeviceUtils.getNetWorkType(application));
                event.put("appVersion", 120);
                event.put("fromSystem", "永小活");
                //线上环境
                event.put("env", "prod");
                event.put("status", engineInfo.getNetworkFeedBean().getStatus());
                // The event ID is the URL with its slashes replaced, so each distinct URL gets its
                // own event.
                MobclickAgent.onEventObject(application, transURL(engineInfo.getNetworkFeedBean().getCURL()), event);
            }else{
                NetWorkLogUtil.logE(TAGResponseHint, "未拦截到有效信息");
            }
        });
        // Replaces whatever client RetrofitClient held with the monitored, cached client.
        RetrofitClient.getService().setOkHttpClient(getOkHttpClient(application));
    }


    private static String transURL(String url) {
        return url.replaceAll("/", "_");
    }

    /**
     * Joins the map's keys with commas, in the map's iteration order. A map with Token and
     * Content-Type gives "Token,Content-Type". A null map gives null.
     */
    private static String headerNames(Map<?, ?> headers) {
        return headers == null ? null : TextUtils.join(",", headers.keySet());
    }

    /**
     * Client for normal API calls: 20-second connect, write and read timeouts, with an HTTP cache
     * when external storage is available.
     */
    public static OkHttpClient getOkHttpClient(Application application){
        // Android returns null here when external storage is not available. In that case the
        // client is built without a cache.
        File externalCacheDir = application.getExternalCacheDir();
        NetWorkLogUtil.logE("存储路径", "path:" + externalCacheDir);
        // MyLogInterceptor is added before NetworkInterceptor, so it runs first among the network
        // interceptors.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new MyLogInterceptor("OkHttpBack_TAG"))
                .eventListenerFactory(NetworkListener.get())
                .addNetworkInterceptor(new NetworkInterceptor())
                //设置超时
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        if (externalCacheDir != null) {
            try {
                // 10 * 1024 * 1024 = 10,485,760 bytes, a 10 MiB cache limit.
                builder.cache(new Cache(externalCacheDir, 10 * 1024 * 1024));
            } catch (Exception e) {
                // A failure here only drops the cache. The client is still built and returned.
                e.printStackTrace();
                NetWorkLogUtil.logE("存储路径", "OkHttpClient path 出错");
            }
        }
        return builder.build();
    }

    /**
     * Same as getOkHttpClient, except that the timeouts are 1200 seconds (20 minutes), which suits
     * long file transfers. It uses the same cache directory.
     */
    public static OkHttpClient getOkHttpClientByFile(Application application){
        File externalCacheDir = application.getExternalCacheDir();
        NetWorkLogUtil.logE("存储路径", "path:" + externalCacheDir);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new MyLogInterceptor("OkHttpBack_TAG"))
                .eventListenerFactory(NetworkListener.get())
                .addNetworkInterceptor(new NetworkInterceptor())
                //设置超时
                .connectTimeout(1200, TimeUnit.SECONDS)
                .writeTimeout(1200, TimeUnit.SECONDS)
                .readTimeout(1200, TimeUnit.SECONDS);
        if (externalCacheDir != null) {
            try {
                builder.cache(new Cache(externalCacheDir, 10 * 1024 * 1024));
            } catch (Exception e) {
                e.printStackTrace();
                NetWorkLogUtil.logE("存储路径", "OkHttpClient path 出错");
            }
        }
        return builder.build();
    }
}
