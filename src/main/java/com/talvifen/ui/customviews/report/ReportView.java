/*
 * Wraps the panel report layout in a LinearLayout and gives out a ReportAdapter bound to its panel
 * and list views. Callers must call getAdapter with the row data before setAdapter, which attaches
 * the most recently created adapter; until getAdapter runs, mAdapter is null.
 */
package com.talvifen.ui.customviews.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class ReportView<T> extends LinearLayout {
    private Context mContext;
    private PanelListLayout pl_root;
    private ListView lv_content;
    private ReportAdapter mAdapter;

    public ReportAdapter getAdapter(List<Map<String, T>> contentDataList) {
        // Each call replaces any earlier adapter, and only this latest one is attached by
        // setAdapter.
        mAdapter = new ReportAdapter<T>(mContext, pl_root, lv_content, R.layout.view_report_list_item_content, contentDataList);
        return mAdapter;
    }

    public void setAdapter() {
        pl_root.setAdapter(mAdapter);
    }

    public ReportView(Context context) {
        super(context);
        initView(context);
    }

    public ReportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ReportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated without a parent, so the root's layout params come from the explicit
        // MATCH_PARENT by WRAP_CONTENT params passed to addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_report_root, null);
        pl_root = view.findViewById(R.id.id_pl_root);
        lv_content = view.findViewById(R.id.id_lv_content);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
