/*
 * Singleton store of recent calls: exchanges and traces sit in two insertion-ordered maps keyed by
 * request id, created on demand by the interceptor and listener. The map methods synchronize on
 * the instance because OkHttp reports from its own threads. When a call ends, its record and trace
 * are handed to registered NetInfoListeners outside the lock.
 */
package com.network.monitor.utils;

import android.app.Application;

import com.network.monitor.bean.IDataPoolHandle;
import com.network.monitor.bean.NetWorkInfoBean;
import com.network.monitor.bean.NetworkFeedBean;
import com.network.monitor.bean.NetworkTraceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The monitor's store: NetworkInterceptor and NetworkListener record each call here under its
 * request id, and when a call ends the listeners get its exchange with its trace. The store keeps
 * the last calls for the monitor screen.
 */
public class NetworkTool implements IDataPoolHandle {

    /** Hears about each finished call. */
    public interface NetInfoListener {
        void onNetInfo(NetWorkInfoBean info);
    }

    /** How many calls the store keeps. */
    private static final int MAX_CALLS = 200;

    private static final NetworkTool INSTANCE = new NetworkTool();

    private Application application;
    /**
     * Declared as HashMap but built as LinkedHashMap so that iteration, trimming and the screen's
     * copy follow insertion order.
     */
    private final HashMap<String, NetworkFeedBean> feedMap = new LinkedHashMap<>();
    private final Map<String, NetworkTraceBean> traceMap = new LinkedHashMap<>();
    private final List<NetInfoListener> listeners = new ArrayList<>();

    public static NetworkTool getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        initDataPool();
    }

    public synchronized void addNetInfoListener(NetInfoListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void initDataPool() {
        feedMap.clear();
        traceMap.clear();
    }

    @Override
    public synchronized void clearDataPool() {
        initDataPool();
    }

    @Override
    public synchronized void addNetworkFeedData(String requestId, NetworkFeedBean networkFeedBean) {
        feedMap.put(requestId, networkFeedBean);
        trim();
    }

    @Override
    public synchronized NetworkFeedBean getNetworkFeedModel(String requestId) {
        // Create-on-miss: whichever side first asks for an id makes the record and stamps its
        // creation time.
        NetworkFeedBean bean = feedMap.get(requestId);
        if (bean == null) {
            bean = new NetworkFeedBean();
            bean.setRequestId(requestId);
            bean.setCreateTime(System.currentTimeMillis());
            feedMap.put(requestId, bean);
            trim();
        }
        return bean;
    }

    @Override
    public synchronized HashMap<String, NetworkFeedBean> getNetworkFeedMap() {
        // Returns a copy, so callers can iterate while calls keep writing to the store.
        return new LinkedHashMap<>(feedMap);
    }

    @Override
    public synchronized void removeNetworkFeedData(String requestId) {
        feedMap.remove(requestId);
        traceMap.remove(requestId);
    }

    @Override
    public synchronized NetworkTraceBean getNetworkTraceModel(String requestId) {
        NetworkTraceBean bean = traceMap.get(requestId);
        if (bean == null) {
            bean = new NetworkTraceBean();
            bean.setId(requestId);
            bean.setTime(System.currentTimeMillis());
            traceMap.put(requestId, bean);
            trim();
        }
        return bean;
    }

    public synchronized List<NetworkTraceBean> getNetworkTraceList() {
        return new ArrayList<>(traceMap.values());
    }

    /**
     * Drops the oldest entries of each map separately until each holds at most 200; e.g. adding a
     * 201st id evicts the first one inserted. The two maps can drop a call at different times.
     */
    private void trim() {
        while (feedMap.size() > MAX_CALLS) {
            String first = feedMap.keySet().iterator().next();
            feedMap.remove(first);
        }
        while (traceMap.size() > MAX_CALLS) {
            String first = traceMap.keySet().iterator().next();
            traceMap.remove(first);
        }
    }

    /** Called when the call ended: the listeners get its exchange and trace. */
    public void onCallEnd(String requestId) {
        NetWorkInfoBean info;
        List<NetInfoListener> copy;
        synchronized (this) {
            // feedMap.get returns null when no exchange was recorded under this id, and
            // getNetworkTraceModel creates an empty trace if the old one was trimmed away.
            info = new NetWorkInfoBean(feedMap.get(requestId), getNetworkTraceModel(requestId));
            copy = new ArrayList<>(listeners);
        }
        // Listeners run outside the lock on the thread that ended the call, so a slow listener
        // does not block recording.
        for (NetInfoListener listener : copy) {
            listener.onNetInfo(info);
        }
    }
}
