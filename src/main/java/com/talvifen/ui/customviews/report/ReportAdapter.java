/*
 * Builds the content rows of a panel-style report table from a list of row maps. ReportAdapter
 * hands the panel base a ContentAdapter, which turns each map into a horizontal row of TextViews,
 * one cell per entry. A ReportItem value shows its display name and keeps its id as the cell tag;
 * any other value shows and tags its toString() text and itself. Cell width comes from a measured
 * sample text, a 60dp default and the screen width. Taps on any row but the last report the row
 * position and tag text to the registered OnItemClickListener.
 */
package com.talvifen.ui.customviews.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvifen.util.PublicFunctions;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import torbetro.yongsheng.com.R;

public class ReportAdapter<T> extends AbstractPanelListAdapter {

    private Context context;
    private List<Map<String, T>> contentList = new ArrayList<>();
    private List<String> columns = new ArrayList<>();

    private ListView lv_content;
    private int contentResourceId;
    private OnItemClickListener onItemClickListener;

    public ReportAdapter(Context context, PanelListLayout pl_root, ListView lv_content, int contentResourceId, List<Map<String, T>> contentList) {
        super(context, pl_root, lv_content);
        this.context = context;
        this.lv_content = lv_content;
        this.contentResourceId = contentResourceId;
        // The list is kept as given, not copied; the content adapter counts and fetches rows
        // through this same field.
        this.contentList = contentList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected BaseAdapter getContentAdapter() {
        // A fresh ContentAdapter is built on every call, sharing the same row list.
        return new ContentAdapter(context, contentResourceId, contentList);
    }

    /**
     * 内容适配器
     */
    private class ContentAdapter extends BaseAdapter {
        private int resourceId;
        private float textSize;
        private int minWidth;
        private int screenWidth;
        private List<Map<String, T>> contentDataList = new ArrayList<>();

        ContentAdapter(Context context, int resourceId, List<Map<String, T>> contentList) {
            this.contentDataList = contentList;
            this.resourceId = resourceId;
            // Text size is read in pixels and later applied with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            this.textSize = context.getResources().getDimension(R.dimen.common_sheet_text_size);
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setText(R.string.solving_for_pausing);
            // Measuring with 0, 0 uses UNSPECIFIED specs, giving the sample text's natural width;
            // minWidth adds 5dp to it so no cell is narrower than that text.
            textView.measure(0, 0);
            minWidth = textView.getMeasuredWidth() + PublicFunctions.dp2px(context, 5);
            // The context is cast to Activity, so this adapter must be created with an Activity
            // context or it throws ClassCastException.
            screenWidth = PublicFunctions.getScreenSize((Activity) context).width;
        }

        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public Map<String, T> getItem(int position) {
            return contentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, T> itemData = getItem(position);
            View itemView;
            // Cells are only created when a new row is inflated; a recycled row keeps its cells,
            // so the filling loop below expects it to hold at least as many cells as this row has
            // keys.
            if (null == convertView) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(resourceId, parent, false);
                LinearLayout parentView = itemView.findViewById(R.id.view_parent);
                // Clears whatever the layout already holds so the child count matches the key
                // count.
                parentView.removeAllViews();
                for (String key : itemData.keySet()) {
                    //设置TextView
                    TextView tvItem = new TextView(context);
                    tvItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    tvItem.setTextColor(context.getResources().getColor(R.color.common_blue));
                    tvItem.setBackgroundResource(com.beizi.ad.R.color.white);
                    tvItem.setGravity(Gravity.CENTER);
                    //计算宽度
                    int width = PublicFunctions.dp2px(context, 60);
                    // Enforces the measured minimum over the 60dp default.
                    width = width < minWidth ? minWidth : width;
                    int widthTotal = PublicFunctions.dp2px(context, 75) + ReportAdapter.this.rowDataList.size() * width;
                    if (widthTotal < screenWidth) {
                        // When the columns don't fill the screen they are stretched evenly: at
                        // density 2 with a 1080px screen and 4 entries in the inherited
                        // rowDataList, 150 + 4 * 120 = 630 < 1080, so width becomes (1080 - 150) /
                        // 4 = 232px.
                        width = (screenWidth - PublicFunctions.dp2px(context, 75)) / ReportAdapter.this.rowDataList.size();
                    }
                    int height = getHeight(PublicFunctions.dp2px(context, 30));
                    //设置LayoutParams
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                            height);
                    tvItem.setLayoutParams(lp);
                    parentView.addView(tvItem);
                }
            } else {
                itemView = convertView;
            }
            Log.d("ybz", "getView: itemview = " + itemView.toString());
            // One listener per bind captures this row's position for every cell in it.
            RoomClickListener onClickListener = new RoomClickListener(position);
            int i = 0;
            LinearLayout parentView = itemView.findViewById(R.id.view_parent);
            // Cells are filled in keySet order, the same order used to create them, so column
            // order depends on the map type supplied.
            for (String key : itemData.keySet()) {
                TextView tvItem = (TextView) parentView.getChildAt(i);

                T t = itemData.get(key);
                if (t instanceof ReportItem) {
                    ReportItem data = (ReportItem) t;
                    tvItem.setTag(data.getId());
                    tvItem.setText(data.getDisplayName());
                } else {
                    tvItem.setTag(t);
                    tvItem.setText(t.toString());
                }

                // The last row gets no listener; it is cleared explicitly because a recycled view
                // may still hold one from another position.
                if (position == getCount() - 1) {
                    tvItem.setOnClickListener(null);
                } else {
                    tvItem.setOnClickListener(onClickListener);
                }
                i++;
            }

            return itemView;
        }

        class RoomClickListener implements View.OnClickListener {

            private int position;

            public RoomClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The tag text is the ReportItem id or the value's toString(), as set during
                // binding.
                String id = PublicFunctions.getDefaultIfEmpty(v.getTag().toString());
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, id);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

    }

    public interface OnItemClickListener {

        void onItemClick(int position, String id);
    }

}
