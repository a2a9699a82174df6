/*
 * Renders a vertical list of timing rows, one inflated item per entry of an ordered
 * name-to-milliseconds map. addTraceDetail walks the map in insertion order and hands each entry
 * to addTraceItem. addTraceItem fills the row text, hides the connector line on the final row, and
 * turns the text red when NetWorkUtils.isTimeout reports the value as over the limit for that
 * title. The Context captured at construction is reused for inflation, colour lookup and the
 * timeout check.
 */
package com.network.monitor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.network.monitor.R;
import com.network.monitor.utils.NetWorkUtils;

import java.util.LinkedHashMap;

public class NetTraceView extends LinearLayout {

    private Context context;

    public NetTraceView(Context context) {
        super(context);
        init(context);
    }

    public NetTraceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NetTraceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Shared by all three constructors; rows stack top to bottom, so entries appear in map order.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    /**
     * The counter marks the final entry: for a map of 3 entries, only the third call (i == 2)
     * passes isLast as true. An empty map adds nothing, and a null value throws
     * NullPointerException when unboxed into addTraceItem's long parameter.
     */
    public void addTraceDetail(LinkedHashMap<String, Long> traceDetailList) {
        int i = 0;
        for (String key : traceDetailList.keySet()) {
            Long value = traceDetailList.get(key);
            addTraceItem(key, value, i == traceDetailList.size() - 1);
            i++;
        }
    }

    private void addTraceItem(String title, long value, boolean isLast) {
        // Inflated without a parent and attached only by the final addView, so the row joins this
        // layout after its text, line visibility and colour are set.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_trace_view, null, false);
        inflate.findViewById(R.id.tv_trace_point);
        TextView tvTitle = inflate.findViewById(R.id.tv_trace_content);
        View tvLine = inflate.findViewById(R.id.view_trace_ling);
        // For title "dns" and value 120 this yields "dns消耗时间 : 120ms".
        tvTitle.setText(new StringBuffer().append(title).append("消耗时间").append(" : ").append(value).append("ms").toString());
        // Only the final row hides its connector line, so the chain ends without a trailing line.
        if (isLast)
            tvLine.setVisibility(GONE);
        else
            tvLine.setVisibility(VISIBLE);
        // An empty or null title skips the timeout check and gets the normal colour.
        if (!TextUtils.isEmpty(title) && NetWorkUtils.isTimeout(context, title, value)) {
            tvTitle.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            tvTitle.setTextColor(context.getResources().getColor(R.color.trace_normal));
        }
        addView(inflate);
    }
}
