/*
 * Callback that fills a SwipeMenu for one list position and returns a boolean to its caller.
 */
package com.talvifen.ui.customviews.swipemenulistview;

public interface SwipeMenuCreator {
    public boolean create(SwipeMenu menu,int position);
}
