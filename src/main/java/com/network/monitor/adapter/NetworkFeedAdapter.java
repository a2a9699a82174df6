/*
 * Fills one list row per captured request with its URL, status, size, method and content type. The
 * status is coloured red or green. The row's trace view is filled from a separately supplied trace
 * list, matched by request id. setBeanList must be called before rows bind, because every bind
 * walks that list.
 */
package com.network.monitor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.network.monitor.BaseViewHolder;
import com.network.monitor.R;
import com.network.monitor.bean.NetworkFeedBean;
import com.network.monitor.bean.NetworkTraceBean;
import com.network.monitor.utils.NetWorkUtils;
import com.network.monitor.view.NetTraceView;

import java.text.DecimalFormat;
import java.util.List;

public class NetworkFeedAdapter extends BaseRecycleAdapter<NetworkFeedBean> {

    /**
     * Trace records searched by request id on every bind; set through setBeanList.
     */
    private List<NetworkTraceBean> beanList;

    private Context mContext;

    public NetworkFeedAdapter(Context context) {
        super(context, R.layout.item_network_feed);
        this.mContext = context;
    }

    /**
     * Keeps the reference as given, so the next bind sees later changes to that list.
     */
    public void setBeanList(List<NetworkTraceBean> beanList){
        this.beanList=beanList;
    }


    @Override
    protected void bindData(BaseViewHolder holder, NetworkFeedBean networkFeedModel) {
        LinearLayout rootLayout = (LinearLayout) holder.getView(R.id.ll_feed_root_layout);//整个根布局
        final TextView mUrlTextView = (TextView) holder.getView(R.id.tv_network_feed_url);//接口url
        TextView statusView = (TextView) holder.getView(R.id.tv_feed_status);//状态
        TextView sizeView = (TextView) holder.getView(R.id.tv_feed_size);//大小
        TextView costTimeView = (TextView) holder.getView(R.id.tv_feed_cost_time);
        TextView methodView = (TextView) holder.getView(R.id.tv_feed_method);//请求方式 GET post
        TextView contentTypeView = (TextView) holder.getView(R.id.tv_feed_content_type);//返回的数据类型比如是json ，xml
        View statusBarView = holder.getView(R.id.view_feed_status);//用来标记是否接口请求失败
        final NetTraceView traceView = (NetTraceView) holder.getView(R.id.ntv_trace_detail_view);//追踪的view
        mUrlTextView.setText(networkFeedModel.getUrl());
        // Line count is known only after layout, so the check is posted; URLs wrapping past two
        // lines are cut to two with a trailing ellipsis.
        mUrlTextView.post(new Runnable() {
            @Override
            public void run() {
                if (mUrlTextView.getLineCount() > 2) {
                    mUrlTextView.setLines(2);
                    mUrlTextView.setMaxLines(2);
                    mUrlTextView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
        // Status 400 through 600 inclusive is treated as failure and shown red; anything else,
        // such as 200, 304 or 0, is green.
        if (networkFeedModel.getStatus() >= 400 && networkFeedModel.getStatus() <= 600) {
            statusBarView.setBackgroundResource(R.color.red);
            statusView.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            statusBarView.setBackgroundResource(R.color.green);
            statusView.setTextColor(mContext.getResources().getColor(R.color.green));
        }
        statusView.setText("Status: " + networkFeedModel.getStatus());//状态
        // Size is scaled by 0.001 and shown with two decimals, for example 2048 becomes "2.05 KB".
        sizeView.setText(new DecimalFormat("0.00").format(networkFeedModel.getSize() * 0.001) + " KB");//size
        methodView.setText(networkFeedModel.getMethod());//请求方式
        contentTypeView.setText("ContentType: " + networkFeedModel.getContentType());


        Log.e("NetworkFeedAdapter ID",networkFeedModel.getRequestId()+"   ----"+networkFeedModel.getUrl());
        NetworkTraceBean tranceBean = getTranceBean(networkFeedModel);
        Log.e("networkTraceBean", new Gson().toJson(tranceBean));

        if (tranceBean != null) {
            // Both branches clear the view because a reused holder still shows the previous row's
            // trace details.
            traceView.removeAllViews();
            traceView.addTraceDetail(NetWorkUtils.transformToTraceDetail(tranceBean.getNetworkEventsMap()));
        } else {
            traceView.removeAllViews();
        }
    }

    /**
     * Returns the first trace whose id equals the feed's request id, or null if none matches,
     * scanning the whole list on each bind.
     */
    private NetworkTraceBean getTranceBean(NetworkFeedBean networkFeedBean){
        for (NetworkTraceBean bean:beanList){
            if (bean.getId().equals(networkFeedBean.getRequestId())){
                return bean;
            }
        }
        return null;
    }


}
