package com.selnedor.view;

import android.content.Context;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 中的 ListView：测量时不限制高度，使所有行完整显示，由外层负责滚动。
 */
public class InnerListView extends ListView {

    public InnerListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size of a MeasureSpec has 30 bits, so the largest AT_MOST bound is MAX_VALUE >> 2.
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }
}
