/*
 * Abstract list adapter base whose per-position swipe check allows every row by default;
 * subclasses override getSwipEnableByPosition to turn swiping off for chosen rows.
 */
package com.talvifen.ui.customviews.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * @description 本控件要求adapter继承此类以配合控制item是否可滑动
 *
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

	/**
	 * 用来控制item滑动状态list
	 * 
	 * @param position
	 * @return
	 */
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
	
}
