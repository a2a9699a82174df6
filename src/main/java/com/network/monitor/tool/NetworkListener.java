package com.network.monitor.tool;

import com.network.monitor.bean.NetworkTraceBean;
import com.network.monitor.utils.NetworkTool;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Response;

/**
 * Records when each stage of a call happens into the call's NetworkTraceBean. Each call gets its
 * own listener with a new request id, which NetworkInterceptor reads from the request's tag.
 */
public class NetworkListener extends EventListener {

    /**
     * Shared by all listeners; atomic so concurrent calls never get the same counter.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final String requestId;

    public static EventListener.Factory get() {
        return new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                // The id is the counter plus the URL, e.g. the third call created gets "3_"
                // followed by its full URL.
                return new NetworkListener(String.valueOf(NEXT_ID.getAndIncrement()) + "_" + call.request().url());
            }
        };
    }

    public NetworkListener(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Creates the trace on first use, so the first event of a call also creates its record.
     */
    private void mark(String event) {
        NetworkTool.getInstance().getNetworkTraceModel(requestId).getNetworkEventsMap()
                .put(event, System.currentTimeMillis());
    }

    @Override
    public void callStart(Call call) {
        NetworkTraceBean bean = NetworkTool.getInstance().getNetworkTraceModel(requestId);
        bean.setUrl(call.request().url().toString());
        // Must happen before the interceptor runs, which holds because OkHttp fires callStart
        // before any interceptor.
        NetworkInterceptor.bind(call.request(), requestId);
        mark(NetworkTraceBean.CALL_START);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        mark(NetworkTraceBean.DNS_START);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        mark(NetworkTraceBean.DNS_END);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        mark(NetworkTraceBean.CONNECT_START);
    }

    @Override
    public void secureConnectStart(Call call) {
        mark(NetworkTraceBean.SECURE_CONNECT_START);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        mark(NetworkTraceBean.SECURE_CONNECT_END);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        mark(NetworkTraceBean.CONNECT_END);
    }

    @Override
    public void requestHeadersStart(Call call) {
        mark(NetworkTraceBean.REQUEST_HEADERS_START);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        mark(NetworkTraceBean.REQUEST_BODY_END);
    }

    /**
     * Records REQUEST_BODY_END when the headers finish; when the request has a body,
     * requestBodyEnd later overwrites it with the later time, so the request stage covers the body
     * too.
     */
    @Override
    public void requestHeadersEnd(Call call, okhttp3.Request request) {
        // a request without body ends with its headers
        NetworkTool.getInstance().getNetworkTraceModel(requestId).getNetworkEventsMap()
                .put(NetworkTraceBean.REQUEST_BODY_END, System.currentTimeMillis());
    }

    @Override
    public void responseHeadersStart(Call call) {
        mark(NetworkTraceBean.RESPONSE_HEADERS_START);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        // Same pattern: marks RESPONSE_BODY_END when the headers arrive, and responseBodyEnd
        // overwrites it once the body has been read.
        mark(NetworkTraceBean.RESPONSE_BODY_END);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        mark(NetworkTraceBean.RESPONSE_BODY_END);
    }

    @Override
    public void callEnd(Call call) {
        mark(NetworkTraceBean.CALL_END);
        NetworkTool.getInstance().onCallEnd(requestId);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A failed call is closed and reported the same way, so its trace also gets CALL_END and
        // the store's listeners hear about it.
        mark(NetworkTraceBean.CALL_END);
        NetworkTool.getInstance().onCallEnd(requestId);
    }
}
