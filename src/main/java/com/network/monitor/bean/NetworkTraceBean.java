/*
 * Timeline of one call: NetworkListener stores each stage name with its wall-clock time in ms, and
 * the stage-duration code pairs these names to compute how long each stage took.
 */
package com.network.monitor.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stages of one call (DNS, connect, TLS, request, response...) with the time each event
 * happened, in the order they happened; id is the request id of the matching NetworkFeedBean.
 */
public class NetworkTraceBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These constants are the keys of networkEventsMap; readers look events up by the same
     * strings, so renaming one breaks the pairing.
     */
    public static final String CALL_START = "callStart";
    public static final String DNS_START = "dnsStart";
    public static final String DNS_END = "dnsEnd";
    public static final String CONNECT_START = "connectStart";
    public static final String SECURE_CONNECT_START = "secureConnectStart";
    public static final String SECURE_CONNECT_END = "secureConnectEnd";
    public static final String CONNECT_END = "connectEnd";
    public static final String REQUEST_HEADERS_START = "requestHeadersStart";
    public static final String REQUEST_BODY_END = "requestBodyEnd";
    public static final String RESPONSE_HEADERS_START = "responseHeadersStart";
    public static final String RESPONSE_BODY_END = "responseBodyEnd";
    public static final String CALL_END = "callEnd";

    private String id;
    private String url;
    /**
     * When the store created this trace, in ms since the epoch.
     */
    private long time;
    /**
     * Iteration follows first insertion; putting a key again updates its time but keeps its place.
     */
    private Map<String, Long> networkEventsMap = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public Map<String, Long> getNetworkEventsMap() {
        return networkEventsMap;
    }
}
