/*
 * Wraps a SwipeMenuListView in the pull layout, using AbsListRefreshHelper for the edge checks, so
 * a pull down starts a refresh at the top and a pull up or an idle stop at the end starts a load.
 */
package com.talvifen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import com.talvifen.ui.customviews.swipemenulistview.SwipeMenuListView;

/**
 * A SwipeMenuListView that can be pulled to refresh and loads more at its end.
 */
public class PullToRefreshSwipeMenuListView extends PullToRefreshBase<SwipeMenuListView> implements AbsListView.OnScrollListener {

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached after super returns, because the list only exists once the base constructor has
        // created it.
        mRefreshableView.setOnScrollListener(this);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeMenuListView listView = new SwipeMenuListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        return AbsListRefreshHelper.isAtTop(mRefreshableView);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return AbsListRefreshHelper.isAtBottom(mRefreshableView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
            onScrolledToEnd();
        }
    }

    /**
     * Scroll positions are not used; only the idle state is checked.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
