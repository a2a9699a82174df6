/*
 * ListView that draws a copy of the current section row on top of its children. Each scroll
 * callback runs updatePinnedView, which finds the nearest section row at or above the first
 * visible position, builds and measures a detached copy when the section changes, and works out
 * how far the next visible section row pushes the copy up. dispatchDraw paints the copy at that
 * offset, and dispatchTouchEvent turns a tap on it into an item click. A layout size change or an
 * adapter data change drops the copy so that it is built again.
 */
package com.selnedor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题悬停的 ListView：滚动时，当前第一行所属分组的标题行固定画在列表顶部，下一个分组标题
 * 到达时把它向上推出。哪些行是分组标题由适配器的 isItemViewTypePinned 决定。
 */
public class PinnedSectionListView extends ListView {

    /**
     * 适配器：返回 true 的 view type 为分组标题。
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * Receives the view type that the list's own adapter reports; when the list wraps the
         * adapter for header views, this is the wrapper's type.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /** 悬停的标题行 */
    private View mPinnedView;
    /** 悬停标题对应的位置，-1 表示没有 */
    private int mPinnedPosition = -1;
    /** 被下一个标题推上去的距离（<= 0） */
    private int mTranslateY;
    /** 按下时是否落在悬停标题上 */
    private boolean mTouchingPinned;

    /**
     * The caller's scroll listener; the internal listener stays registered with the base class and
     * forwards each event here.
     */
    private OnScrollListener mDelegateScrollListener;

    private final OnScrollListener mScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mDelegateScrollListener != null) {
                mDelegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    /**
     * Any data change drops the copy, since section rows may have moved; updatePinnedView rebuilds
     * it on its next run.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetPinnedView();
        }

        @Override
        public void onInvalidated() {
            resetPinnedView();
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(mScrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Stores the listener rather than replacing the internal one, which would stop the pinned
        // copy from updating.
        mDelegateScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(mDataSetObserver);
        }
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        resetPinnedView();
        super.setAdapter(adapter);
    }

    private void resetPinnedView() {
        mPinnedView = null;
        mPinnedPosition = -1;
        mTranslateY = 0;
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // Header views (a pull-to-refresh header, say) wrap the adapter; their type is never pinned.
        ListAdapter wrapped = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        return wrapped instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) wrapped).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleItemCount == 0 || firstVisibleItem >= adapter.getCount()) {
            resetPinnedView();
            return;
        }
        // A section row that is itself at the top and fully shown needs no copy above it.
        View first = getChildAt(0);
        if (isPinned(adapter, firstVisibleItem) && first != null && first.getTop() >= getPaddingTop()) {
            resetPinnedView();
            return;
        }
        // Walks back from the first visible row to the nearest section row; e.g. with sections at
        // 0 and 5 and first visible row 7, section is 5. Rows that come before any section leave
        // nothing pinned.
        int section = firstVisibleItem;
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            resetPinnedView();
            return;
        }
        // Builds the copy only when the section changes or the copy was dropped, so scrolling
        // within one section reuses it.
        if (section != mPinnedPosition || mPinnedView == null) {
            createPinnedView(adapter, section);
        }
        mTranslateY = 0;
        // Scans the other visible rows for the next section row, whose child index is i -
        // firstVisibleItem; only the first one found can push the copy.
        int lastVisible = Math.min(firstVisibleItem + visibleItemCount, adapter.getCount());
        for (int i = firstVisibleItem + 1; i < lastVisible; i++) {
            if (isPinned(adapter, i)) {
                View next = getChildAt(i - firstVisibleItem);
                int bottom = getPaddingTop() + mPinnedView.getHeight();
                if (next != null && next.getTop() < bottom) {
                    // A negative offset equal to the overlap; e.g. top padding 0, copy height 40
                    // and next section top 25 give -15, so the copy is drawn 15 pixels higher.
                    // Otherwise the offset stays 0.
                    mTranslateY = next.getTop() - bottom;
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(ListAdapter adapter, int position) {
        // A null convertView makes the adapter build a new view, apart from the row views the list
        // reuses.
        View view = adapter.getView(position, null, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Width is the list's inner width; a positive fixed height in the layout params is used
        // exactly, and otherwise the row takes the height its content needs.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin because dispatchDraw moves the canvas to the padding and the
        // offset.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        mPinnedView = view;
        mPinnedPosition = position;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A size change drops the copy so it is measured again at the new width, then recomputes
        // it from the rows now laid out.
        if (changed) {
            mPinnedView = null;
            updatePinnedView(getFirstVisiblePosition(), getChildCount());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so the copy covers the row beneath it.
        super.dispatchDraw(canvas);
        if (mPinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            canvas.clipRect(0, 0, mPinnedView.getWidth(), mPinnedView.getHeight());
            drawChild(canvas, mPinnedView, getDrawingTime());
            canvas.restore();
        }
    }

    private boolean isInPinnedView(float x, float y) {
        if (mPinnedView == null) {
            return false;
        }
        // The same rectangle that dispatchDraw uses, push offset included, so touches match what
        // is shown.
        float top = getPaddingTop() + mTranslateY;
        return y >= top && y < top + mPinnedView.getHeight()
                && x >= getPaddingLeft() && x < getPaddingLeft() + mPinnedView.getWidth();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap on the pinned copy counts as a click on its section row.
        int action = ev.getActionMasked();
        // A press on the copy is kept from the list, so the row beneath it gets no press or scroll
        // from this gesture.
        if (action == MotionEvent.ACTION_DOWN && isInPinnedView(ev.getX(), ev.getY())) {
            mTouchingPinned = true;
            return true;
        }
        // Every later event of that gesture is consumed. An up inside the copy clicks the section
        // position, while an up outside it or a cancel only ends the gesture.
        if (mTouchingPinned) {
            if (action == MotionEvent.ACTION_UP) {
                mTouchingPinned = false;
                if (isInPinnedView(ev.getX(), ev.getY()) && getAdapter() != null) {
                    performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                mTouchingPinned = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
