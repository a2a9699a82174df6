/*
 * Contract for an in-memory pool of captured requests. A single request id keys both the feed
 * record and the trace record. The pool is set up and emptied as a whole.
 */
package com.network.monitor.bean;

import java.util.HashMap;

public interface IDataPoolHandle {

    /**
     * 初始化内存池
     */
    void initDataPool();

    /**
     * 清空内存池
     */
    void clearDataPool();
    /**
     * 添加一项NetworkFeedBean
     */
    void addNetworkFeedData(String requestId, NetworkFeedBean networkFeedBean);

    NetworkFeedBean getNetworkFeedModel(String requestId);

    HashMap<String,NetworkFeedBean> getNetworkFeedMap();
    /**
     * 删除一项NetworkFeedBean
     */
    void removeNetworkFeedData(String requestId);
    /**
     * 获取一项NetworkTracerBean
     */
    NetworkTraceBean getNetworkTraceModel(String requestId);
}
