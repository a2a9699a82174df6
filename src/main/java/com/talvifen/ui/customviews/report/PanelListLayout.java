package com.talvifen.ui.customviews.report;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame of a table with a fixed title cell, a header row that scrolls sideways with the content,
 * and a row label column that scrolls up and down with it. It holds the content ListView; the
 * adapter builds the rest around it.
 */
public class PanelListLayout extends FrameLayout {
    private AbstractPanelListAdapter adapter;

    public PanelListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds (or rebuilds) the table from the adapter's current lists.
     */
    public void setAdapter(AbstractPanelListAdapter adapter) {
        this.adapter = adapter;
        adapter.initAdapter();
    }
}
