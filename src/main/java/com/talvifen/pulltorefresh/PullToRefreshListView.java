/*
 * Wraps a plain ListView in the pull layout: the base class builds it through
 * createRefreshableView, and this class answers the edge checks with AbsListRefreshHelper and
 * registers itself as scroll listener so that an idle stop at the bottom asks the base to load
 * more.
 */
package com.talvifen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that can be pulled to refresh and loads more at its end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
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
        // Acts only when scrolling stops with the last item's bottom showing; onScrolledToEnd then
        // still checks the scroll-load switch and the busy flags.
        if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
            onScrolledToEnd();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
