/*
 * Turns a PanelListLayout and a content ListView into a table, building the frame in code when
 * PanelListLayout.setAdapter calls initAdapter. buildFrame takes the content list out of its
 * parent, puts it in a sideways SyncScrollView beside a row label ListView, and puts a title cell
 * and a header SyncScrollView above them. The two sideways scrollers are partners that copy each
 * other's x, and the two lists copy each other's first row and offset through VerticalSync, with
 * the shared syncing flag stopping the echo. buildHeader runs after the content adapter is set,
 * because it builds row 0 to copy cell widths and the row height that the labels also use. Setters
 * for texts, lists and sort state take effect at the next notifyDataSetChanged.
 */
package com.talvifen.ui.customviews.report;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import torbetro.yongsheng.com.R;

/**
 * Table adapter for a PanelListLayout. The subclass gives the content rows (getContentAdapter);
 * this class adds the title cell (top left), the header row (rowDataList, one cell per content
 * column) and the row label column (columnDataList, one label per content row), keeps the labels
 * lined up with the content while it scrolls, and reports clicks on header cells and labels.
 */
public abstract class AbstractPanelListAdapter {
    /**
     * Kept to create cells and convert dp to pixels.
     */
    private final Context context;
    /**
     * Its children are replaced by the built table.
     */
    private final PanelListLayout pl_root;
    /**
     * Moved by buildFrame from its parent into the content scroller.
     */
    private final ListView lv_content;

    /** Header texts, one per content column. */
    protected List<String> rowDataList = new ArrayList<>();
    /** Row labels, one per content row. */
    protected List<String> columnDataList = new ArrayList<>();

    private String title = "";
    /**
     * Width in pixels of the title cell and of the row label column below it.
     */
    private int titleWidth;
    /**
     * Height in pixels of the title cell and of each header cell.
     */
    private int titleHeight;
    private int columnTextColor = Color.parseColor("#333333");
    private boolean isSupportSort;
    /**
     * An index into rowDataList, or -1, which matches no header cell.
     */
    private int selectPosition = -1;
    /** Height of a content row, shared by the row labels so both stay lined up. */
    private int rowHeight;

    private OnItemClickListener onRowItemClickListener;
    private OnItemClickListener onColumnItemClickListener;

    private TextView tvTitle;
    private LinearLayout llHeader;
    private ListView lvColumn;
    private SyncScrollView headerScroll;
    private SyncScrollView contentScroll;
    private BaseAdapter contentAdapter;
    private ColumnAdapter columnAdapter;
    /**
     * Set while one list moves the other, so the scroll callback this causes on the other list is
     * ignored.
     */
    private boolean syncing;

    public AbstractPanelListAdapter(Context context, PanelListLayout pl_root, ListView lv_content) {
        this.context = context;
        this.pl_root = pl_root;
        this.lv_content = lv_content;
        // Defaults are 75dp by 40dp, for example 150 by 80 pixels at density 2.
        titleWidth = dp2px(75);
        titleHeight = dp2px(40);
    }

    protected abstract BaseAdapter getContentAdapter();

    public void setRowDataList(List<String> rowDataList) {
        // The list is kept as given, so later changes to it show after notifyDataSetChanged.
        this.rowDataList = rowDataList;
    }

    public void setColumnDataList(List<String> columnDataList) {
        this.columnDataList = columnDataList;
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    /**
     * Before the frame exists only the value is stored and buildFrame uses it; after that, both
     * the title cell and the label column change so they stay the same width.
     */
    public void setTitleWidth(int titleWidth) {
        this.titleWidth = titleWidth;
        if (tvTitle != null) {
            tvTitle.getLayoutParams().width = titleWidth;
            lvColumn.getLayoutParams().width = titleWidth;
            tvTitle.requestLayout();
            lvColumn.requestLayout();
        }
    }

    /**
     * Only the title cell changes now; header cells pick up the height at the next buildHeader.
     */
    public void setTitleHeight(int titleHeight) {
        this.titleHeight = titleHeight;
        if (tvTitle != null) {
            tvTitle.getLayoutParams().height = titleHeight;
            tvTitle.requestLayout();
        }
    }

    public void setColumnTextColor(int columnTextColor) {
        // Used when label rows are next bound.
        this.columnTextColor = columnTextColor;
    }

    /** With sorting on, the header cell at selectPosition is marked as the sort column. */
    public void setIsSupportSort(boolean isSupportSort) {
        this.isSupportSort = isSupportSort;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setOnRowItemClickListener(OnItemClickListener listener) {
        this.onRowItemClickListener = listener;
    }

    public void setOnColumnItemClickListener(OnItemClickListener listener) {
        this.onColumnItemClickListener = listener;
    }

    /**
     * Does nothing until buildFrame has created the title cell.
     */
    public void updateTitle() {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    /**
     * Row height for the content cells: the height given by the first caller (a subclass passes
     * its default), so every row and every label use the same one.
     */
    protected int getHeight(int defaultHeight) {
        // Only the first positive value sticks; measureContentCells may set it first from the
        // measured row.
        if (rowHeight <= 0) {
            rowHeight = defaultHeight;
        }
        return rowHeight;
    }

    public BaseAdapter getColumnAdapter() {
        return columnAdapter;
    }

    /** Refreshes the header, the labels and the content after the lists changed. */
    public void notifyDataSetChanged() {
        // The header is rebuilt from the current lists and from freshly measured content widths
        // before the lists refresh.
        buildHeader();
        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();
        }
        if (columnAdapter != null) {
            columnAdapter.notifyDataSetChanged();
        }
    }

    /** Called by PanelListLayout.setAdapter: builds the table once, then refreshes it. */
    void initAdapter() {
        // tvTitle is null only before the first build, so a second setAdapter reuses the frame.
        if (tvTitle == null) {
            buildFrame();
        }
        updateTitle();
        // The subclass is asked again on each call, and the list gets whatever adapter it returns.
        contentAdapter = getContentAdapter();
        lv_content.setAdapter(contentAdapter);
        // The label adapter is created once and reused.
        if (columnAdapter == null) {
            columnAdapter = new ColumnAdapter();
        }
        lvColumn.setAdapter(columnAdapter);
        // Runs last so the content adapter is in place to measure its first row.
        buildHeader();
    }

    private void buildFrame() {
        // A view can have only one parent, so the content list leaves its layout parent before the
        // content scroller takes it.
        ViewGroup oldParent = (ViewGroup) lv_content.getParent();
        if (oldParent != null) {
            oldParent.removeView(lv_content);
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout headerBar = new LinearLayout(context);
        headerBar.setOrientation(LinearLayout.HORIZONTAL);
        tvTitle = newCell(title);
        tvTitle.setBackgroundColor(Color.parseColor("#F2F2F2"));
        headerBar.addView(tvTitle, new LinearLayout.LayoutParams(titleWidth, titleHeight));
        headerScroll = new SyncScrollView(context);
        llHeader = new LinearLayout(context);
        llHeader.setOrientation(LinearLayout.HORIZONTAL);
        headerScroll.addView(llHeader);
        // Width 0 with weight 1 lets the header scroller take all width right of the title cell.
        headerBar.addView(headerScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(headerBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.HORIZONTAL);
        lvColumn = new ListView(context);
        lvColumn.setVerticalScrollBarEnabled(false);
        lvColumn.setDividerHeight(0);
        // As wide as the title cell, so labels sit directly under it.
        body.addView(lvColumn, new LinearLayout.LayoutParams(titleWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        contentScroll = new SyncScrollView(context);
        // WRAP_CONTENT width lets the content list grow wider than the screen and scroll sideways.
        contentScroll.addView(lv_content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        body.addView(contentScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        // Height 0 with weight 1 makes the body fill the height below the header bar.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Each scroller moves the other, so dragging the header or the content scrolls both.
        headerScroll.partner = contentScroll;
        contentScroll.partner = headerScroll;
        lv_content.setDividerHeight(0);
        // Each list gets a listener that moves the other list, so either one drives the vertical
        // sync.
        lv_content.setOnScrollListener(new VerticalSync(lvColumn));
        lvColumn.setOnScrollListener(new VerticalSync(lv_content));

        // Anything the layout held before is replaced by the one built root.
        pl_root.removeAllViews();
        pl_root.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Header cells take the widths of the first content row's cells, or 60dp each. */
    private void buildHeader() {
        // Before buildFrame there is no header row to fill.
        if (llHeader == null) {
            return;
        }
        llHeader.removeAllViews();
        List<Integer> widths = measureContentCells();
        // One header cell per rowDataList entry, however many widths were measured.
        for (int i = 0; i < rowDataList.size(); i++) {
            String text = rowDataList.get(i);
            if (isSupportSort && i == selectPosition) {
                // The sort column is marked by a down arrow appended to its text.
                text = text + "↓";
            }
            TextView cell = newCell(text);
            cell.setBackgroundColor(Color.parseColor("#F2F2F2"));
            if (isSupportSort && i == selectPosition) {
                cell.setTextColor(context.getResources().getColor(R.color.common_blue));
            }
            // Missing widths fall back to 60dp; for example, 3 measured cells and 5 header texts
            // give cells 3 and 4 a 60dp width.
            int width = i < widths.size() ? widths.get(i) : dp2px(60);
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRowItemClickListener != null) {
                        onRowItemClickListener.onItemClick(position);
                    }
                }
            });
            llHeader.addView(cell, new LinearLayout.LayoutParams(width, titleHeight));
        }
    }

    private List<Integer> measureContentCells() {
        List<Integer> widths = new ArrayList<>();
        // With no adapter or no rows, the list is empty and every header cell gets 60dp.
        if (contentAdapter == null || contentAdapter.getCount() == 0) {
            return widths;
        }
        // Builds a fresh view for row 0 just for measuring, without a convertView, so views on
        // screen are untouched.
        View row = contentAdapter.getView(0, null, lv_content);
        View parent = row.findViewById(R.id.view_parent);
        // Cells are the children of R.id.view_parent when the row has it, otherwise the children
        // of the row itself.
        ViewGroup cells = parent instanceof ViewGroup ? (ViewGroup) parent
                : row instanceof ViewGroup ? (ViewGroup) row : null;
        if (cells == null) {
            return widths;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < cells.getChildCount(); i++) {
            View cell = cells.getChildAt(i);
            ViewGroup.LayoutParams lp = cell.getLayoutParams();
            // A fixed pixel width is used as is; other cells are measured unconstrained for their
            // natural width.
            if (lp != null && lp.width > 0) {
                widths.add(lp.width);
            } else {
                cell.measure(unspecified, unspecified);
                widths.add(cell.getMeasuredWidth());
            }
        }
        // The row height is taken from this row only when getHeight has not set one yet.
        if (rowHeight <= 0) {
            row.measure(unspecified, unspecified);
            rowHeight = row.getMeasuredHeight();
        }
        return widths;
    }

    private TextView newCell(String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        // The dimension is already in pixels, so it is set with the pixel unit.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.common_sheet_text_size));
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setText(text);
        return tv;
    }

    private int dp2px(float dp) {
        // Adds 0.5 to round to the nearest pixel; for example, 75dp at density 1.5 gives 112.5 +
        // 0.5, truncated to 113.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Row labels, as tall as the content rows. */
    private class ColumnAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as no rows.
            return columnDataList == null ? 0 : columnDataList.size();
        }

        @Override
        public String getItem(int position) {
            return columnDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView, otherwise creates a cell styled like the header.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : newCell("");
            tv.setText(getItem(position));
            tv.setTextColor(columnTextColor);
            tv.setBackgroundColor(Color.WHITE);
            // Each label is as tall as a content row, or 30dp before any row height is known, so
            // labels line up with their rows.
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    rowHeight > 0 ? rowHeight : dp2px(30)));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onColumnItemClickListener != null) {
                        onColumnItemClickListener.onItemClick(position);
                    }
                }
            });
            return tv;
        }
    }

    /** Moves the other list to the same first row and offset as the scrolled one. */
    private class VerticalSync implements AbsListView.OnScrollListener {
        private final ListView other;

        VerticalSync(ListView other) {
            this.other = other;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The first visible child's top, negative when it is partly scrolled off, gives the
            // exact offset to copy.
            View first = view.getChildAt(0);
            // Skips while a sync is in progress, and when the list has no children to read an
            // offset from.
            if (syncing || first == null) {
                return;
            }
            syncing = true;
            // The other list shows the same first row at the same offset.
            other.setSelectionFromTop(firstVisibleItem, first.getTop());
            syncing = false;
        }
    }

    /** A sideways scroller that moves its partner along with it. */
    private static class SyncScrollView extends HorizontalScrollView {
        SyncScrollView partner;

        SyncScrollView(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            // Moves the partner only if it is elsewhere; the partner's own callback then finds
            // this view already at l, which ends the exchange.
            if (partner != null && partner.getScrollX() != l) {
                partner.scrollTo(l, 0);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
