/*
 * Answers, for the pull-to-refresh list layouts, whether an AbsListView sits at its very top or
 * very bottom, by comparing the visible positions with the adapter's range and the edge child's
 * offset against the list padding.
 */
package com.talvifen.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Where an AbsListView stands: at its first item's top or at its last item's bottom.
 */
final class AbsListRefreshHelper {

    private AbsListRefreshHelper() {
    }

    static boolean isAtTop(AbsListView list) {
        Adapter adapter = list.getAdapter();
        // An empty list, or one with no rows laid out, counts as being at both ends, so a pull
        // still works with no items.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }

    static boolean isAtBottom(AbsListView list) {
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        int last = adapter.getCount() - 1;
        if (list.getLastVisiblePosition() < last) {
            return false;
        }
        View lastChild = list.getChildAt(list.getChildCount() - 1);
        return lastChild.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
