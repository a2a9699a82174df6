/*
 * Fills the store's NetworkFeedBean for each exchange, request fields before proceeding and
 * response fields after. The id comes from a static map that NetworkListener fills at call start,
 * so the exchange and its trace share one key.
 */
package com.network.monitor.tool;

import com.network.monitor.bean.NetworkFeedBean;
import com.network.monitor.utils.NetworkTool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A network interceptor that records each exchange (address, method, headers, status, type,
 * size, time) into the monitor's store, under the id that NetworkListener gave the call.
 */
public class NetworkInterceptor implements Interceptor {

    /**
     * Weak keys let an entry disappear once its Request is no longer referenced, so the map does
     * not grow with every call.
     */
    private static final Map<Request, String> IDS = new WeakHashMap<>();

    static synchronized void bind(Request request, String requestId) {
        IDS.put(request, requestId);
    }

    private static synchronized String idOf(Request request) {
        String id = IDS.get(request);
        // Without a bound id, as when the client has no NetworkListener factory, a fresh id is
        // made, so the call gets a record with no matching trace.
        return id == null ? String.valueOf(System.nanoTime()) + "_" + request.url() : id;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Looks up by the call's original request, the object the listener bound, since
        // chain.request() can be a different object rebuilt by earlier interceptors.
        String requestId = idOf(chain.call().request());
        NetworkFeedBean bean = NetworkTool.getInstance().getNetworkFeedModel(requestId);
        bean.setUrl(request.url().toString());
        String url = request.url().toString();
        // The query is cut off, e.g. a path "/x?y=1" becomes "/x".
        bean.setCURL(url.contains("?") ? url.substring(0, url.indexOf('?')) : url);
        bean.setMethod(request.method());
        bean.setRequestHeadersMap(toMap(request.headers()));
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        bean.setCostTime(System.currentTimeMillis() - start);
        bean.setStatus(response.code());
        bean.setResponseHeadersMap(toMap(response.headers()));
        ResponseBody body = response.body();
        if (body != null) {
            MediaType type = body.contentType();
            bean.setContentType(type == null ? "" : type.toString());
            bean.setSize(body.contentLength());
        }
        return response;
    }

    private static Map<String, String> toMap(Headers headers) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            map.put(headers.name(i), headers.value(i));
        }
        return map;
    }
}
