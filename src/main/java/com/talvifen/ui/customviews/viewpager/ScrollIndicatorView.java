/*
 * Shows an adapter's tab views in a row that scrolls sideways, and keeps the selected index and
 * the one before it. Both setAdapter and the adapter's notifyDataSetChanged lead to buildTabs.
 * buildTabs reuses or replaces child views, trims extra ones, clamps the selection and calls
 * updateSelection. A tap goes through setCurrentItem, which marks the tab and reports it to the
 * listener. onMeasure switches the tabs between equal weights and their own widths, and
 * dispatchDraw paints the underline under the selected tab.
 */
package com.talvifen.ui.customviews.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import torbetro.yongsheng.com.R;

/**
 * Tabs in a row that scrolls sideways when they do not fit. The selected tab is marked selected
 * and underlined, and scrolled into view. Tabs share the width equally when they fit.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {
    private final LinearLayout tabLayout;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int barHeight;
    private IndicatorAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * -1 means no tab is selected; preSelectItem is set only by setCurrentItem and is passed to
     * the listener.
     */
    private int currentItem = -1;
    private int preSelectItem = -1;

    /**
     * A single instance, so setAdapter unregisters the same object it registered.
     */
    private final Runnable dataObserver = new Runnable() {
        @Override
        public void run() {
            buildTabs();
        }
    };

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        barPaint.setColor(ContextCompat.getColor(context, R.color.common_blue));
        // 2dp rounded to the nearest pixel: density 2.75 gives 5.5 + 0.5 = 6 px.
        barHeight = (int) (2 * context.getResources().getDisplayMetrics().density + 0.5f);
        setWillNotDraw(false);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unRegistDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registDataSetObserver(dataObserver);
        }
        // With the selection cleared, buildTabs selects the first tab of the new adapter without a
        // listener report; preSelectItem keeps its old value.
        currentItem = -1;
        buildTabs();
    }

    @Override
    public IndicatorAdapter getIndicatorAdapter() {
        return adapter;
    }

    private void buildTabs() {
        int count = adapter == null ? 0 : adapter.getCount();
        // Existing tab views are handed back to the adapter for reuse.
        for (int i = 0; i < count; i++) {
            View old = i < tabLayout.getChildCount() ? tabLayout.getChildAt(i) : null;
            View view = adapter.getView(i, old, tabLayout);
            // A view that differs from the old one replaces it at the same index with weight 1; a
            // reused view keeps its layout params.
            if (view != old) {
                if (old != null) {
                    tabLayout.removeViewAt(i);
                }
                tabLayout.addView(view, i, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int position = i;
            // Set on every build, so each position matches the tab's current index.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
        }
        // Drops the children past the new count: going from 5 tabs to 3 removes index 4, then
        // index 3.
        while (tabLayout.getChildCount() > count) {
            tabLayout.removeViewAt(tabLayout.getChildCount() - 1);
        }
        // A selection past the new end falls back to the first tab, or stays -1 when there are no
        // tabs.
        if (currentItem >= count) {
            currentItem = -1;
        }
        if (currentItem < 0 && count > 0) {
            // The first tab starts selected without a report to the listener.
            currentItem = 0;
        }
        updateSelection();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tabs share the width when they fit, otherwise each takes its own width and the row
        // scrolls.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int total = 0;
        // Each tab is measured unconstrained to get its natural width. With a width of 1080, tabs
        // of 300, 300 and 300 total 900 and fit, so each gets weight 1 and 360 px; tabs totalling
        // 1200 keep their own widths and the row scrolls. The params are changed before
        // super.onMeasure so this pass uses them.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View child = tabLayout.getChildAt(i);
            child.measure(unspecified, unspecified);
            total += child.getMeasuredWidth();
        }
        boolean fits = total <= width;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLayout.getChildAt(i).getLayoutParams();
            lp.width = fits ? 0 : LayoutParams.WRAP_CONTENT;
            lp.weight = fits ? 1 : 0;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item) {
        // An out-of-range index changes nothing and reports nothing; tapping the selected tab
        // again still reports it, with preSelect equal to select.
        if (item < 0 || item >= tabLayout.getChildCount()) {
            return;
        }
        preSelectItem = currentItem;
        currentItem = item;
        updateSelection();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(tabLayout.getChildAt(item), item, preSelectItem);
        }
    }

    private void updateSelection() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == currentItem);
        }
        if (currentItem >= 0 && currentItem < tabLayout.getChildCount()) {
            final View tab = tabLayout.getChildAt(currentItem);
            // Posted so the scroll reads laid-out positions. It centres the tab: left 700 and
            // width 200 in a view 1080 wide scrolls to 700 - 440 = 260.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public int getPreSelectItem() {
        return preSelectItem;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children so it lies on top of the tabs.
        super.dispatchDraw(canvas);
        if (currentItem >= 0 && currentItem < tabLayout.getChildCount()) {
            View tab = tabLayout.getChildAt(currentItem);
            canvas.drawRect(tab.getLeft(), getHeight() - barHeight, tab.getRight(), getHeight(), barPaint);
        }
    }
}
