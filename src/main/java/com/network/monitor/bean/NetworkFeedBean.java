/*
 * Mutable record of one HTTP exchange, filled in by the network interceptor in two steps: request
 * fields before the call proceeds, then status, response headers, type and size after the response
 * arrives.
 */
package com.network.monitor.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP exchange as the monitor saw it: its id, address, method, headers, status, size, type
 * and time.
 */
public class NetworkFeedBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Key in the monitor's store; the trace of the same call is stored under the same id.
     */
    private String requestId;
    private String url;
    /** The address without its query, as the event reports group it. */
    private String cURL;
    private String method;
    /**
     * Stays 0 until a response is recorded.
     */
    private int status;
    /**
     * Copied from the body's content length, which OkHttp reports as -1 when it is unknown.
     */
    private long size;
    private String contentType;
    /**
     * Milliseconds since the epoch when the store first created this record.
     */
    private long createTime;
    /**
     * Milliseconds between handing the request on and getting the response back; reading the body
     * afterwards is not included.
     */
    private long costTime;
    private Map<String, String> requestHeadersMap = new HashMap<>();
    private Map<String, String> responseHeadersMap = new HashMap<>();

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCURL() {
        return cURL;
    }

    public void setCURL(String cURL) {
        this.cURL = cURL;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public Map<String, String> getRequestHeadersMap() {
        return requestHeadersMap;
    }

    /**
     * Replaces the map with the one given rather than copying into it.
     */
    public void setRequestHeadersMap(Map<String, String> requestHeadersMap) {
        this.requestHeadersMap = requestHeadersMap;
    }

    public void setResponseHeadersMap(Map<String, String> responseHeadersMap) {
        this.responseHeadersMap = responseHeadersMap;
    }
}
