package com.network.monitor.utils;

import android.content.Context;

import com.network.monitor.bean.NetworkTraceBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the events of a call into the time each stage took, and tells which stages were slow.
 */
public class NetWorkUtils {

    public static final String STAGE_DNS = "DNS";
    public static final String STAGE_CONNECT = "连接";
    public static final String STAGE_SECURE = "TLS";
    public static final String STAGE_REQUEST = "请求";
    public static final String STAGE_WAIT = "等待响应";
    public static final String STAGE_RESPONSE = "响应";
    public static final String STAGE_TOTAL = "总计";

    /** Longest time in ms that a stage may take before it counts as slow. */
    private static final long STAGE_TIMEOUT = 1000;
    private static final long TOTAL_TIMEOUT = 3000;

    /** Stage name to its duration in ms, for the stages whose both events were seen. */
    public static LinkedHashMap<String, Long> transformToTraceDetail(Map<String, Long> events) {
        LinkedHashMap<String, Long> detail = new LinkedHashMap<>();
        if (events == null) {
            return detail;
        }
        put(detail, STAGE_DNS, events, NetworkTraceBean.DNS_START, NetworkTraceBean.DNS_END);
        put(detail, STAGE_CONNECT, events, NetworkTraceBean.CONNECT_START, NetworkTraceBean.CONNECT_END);
        put(detail, STAGE_SECURE, events, NetworkTraceBean.SECURE_CONNECT_START, NetworkTraceBean.SECURE_CONNECT_END);
        put(detail, STAGE_REQUEST, events, NetworkTraceBean.REQUEST_HEADERS_START, NetworkTraceBean.REQUEST_BODY_END);
        put(detail, STAGE_WAIT, events, NetworkTraceBean.REQUEST_BODY_END, NetworkTraceBean.RESPONSE_HEADERS_START);
        put(detail, STAGE_RESPONSE, events, NetworkTraceBean.RESPONSE_HEADERS_START, NetworkTraceBean.RESPONSE_BODY_END);
        put(detail, STAGE_TOTAL, events, NetworkTraceBean.CALL_START, NetworkTraceBean.CALL_END);
        return detail;
    }

    private static void put(LinkedHashMap<String, Long> detail, String stage, Map<String, Long> events,
                            String start, String end) {
        Long s = events.get(start);
        Long e = events.get(end);
        if (s != null && e != null && e >= s) {
            detail.put(stage, e - s);
        }
    }

    /** True when the stage took longer than it should (3 s for the whole call, 1 s for a stage). */
    public static boolean isTimeout(Context context, String stage, long value) {
        return value > (STAGE_TOTAL.equals(stage) ? TOTAL_TIMEOUT : STAGE_TIMEOUT);
    }
}
