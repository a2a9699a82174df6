/*
 * Pairs a request's feed record with its trace record in one Serializable object, so both can be
 * passed together. It also derives timing detail from the trace's network events on demand.
 */
package com.network.monitor.bean;

import com.network.monitor.utils.NetWorkUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * @Description: 网络信息类
 */

public class NetWorkInfoBean implements Serializable {

    private NetworkFeedBean networkFeedBean;

    private NetworkTraceBean networkTraceBean;

    public NetWorkInfoBean(NetworkFeedBean networkFeedBean, NetworkTraceBean networkTraceBean) {
        this.networkFeedBean = networkFeedBean;
        this.networkTraceBean = networkTraceBean;
    }

    public NetworkFeedBean getNetworkFeedBean() {
        return networkFeedBean;
    }

    public void setNetworkFeedBean(NetworkFeedBean networkFeedBean) {
        this.networkFeedBean = networkFeedBean;
    }

    public NetworkTraceBean getNetworkTraceBean() {
        return networkTraceBean;
    }

    public void setNetworkTraceBean(NetworkTraceBean networkTraceBean) {
        this.networkTraceBean = networkTraceBean;
    }

    /**
     * Delegates to NetWorkUtils to turn the trace's event map into an insertion-ordered
     * String-to-Long map. Requires networkTraceBean to be non-null.
     */
    public LinkedHashMap<String, Long> getTimeInfoMap() {
        return NetWorkUtils.transformToTraceDetail(networkTraceBean.getNetworkEventsMap());
    }


}
