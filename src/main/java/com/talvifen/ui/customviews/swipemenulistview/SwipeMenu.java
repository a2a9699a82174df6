/*
 * Holds swipe menu items grouped by list position, plus a context and a view type. Every add,
 * remove, get and set goes through getMenuItemList. That method creates and stores an empty list
 * the first time any position is asked for, so reading a position also adds an entry for it.
 */
package com.talvifen.ui.customviews.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwipeMenu {

    private Context mContext;

    /**
     * Maps a list position to its items; a key appears only after that position is first accessed.
     */
    private Map<Integer, List<SwipeMenuItem>> mItemsMap;
    
    private int mViewType;

    public SwipeMenu(Context context) {
        mContext = context;
        mItemsMap = new HashMap<Integer, List<SwipeMenuItem>>();
    }

    public Context getContext() {
        return mContext;
    }
    
    /**
     * Returns the stored list itself, so callers that change it change the menu directly.
     */
    public List<SwipeMenuItem> getMenuItemList(int position) {
        List<SwipeMenuItem> items = mItemsMap.get(position);
        if (items == null) {
        	items = new ArrayList<SwipeMenuItem>();
        	mItemsMap.put(position, items);
        }
        return items;
    }

    public void addMenuItem(SwipeMenuItem item, int position) {
        List<SwipeMenuItem> items = getMenuItemList(position);
        items.add(item);
    }

    public void removeMenuItem(SwipeMenuItem item, int position) {
        List<SwipeMenuItem> items = getMenuItemList(position);
        items.remove(item);
    }

    public List<SwipeMenuItem> getMenuItems(int position) {
        return getMenuItemList(position);
    }

    /**
     * index must lie within the position's list; an untouched position has an empty list, so
     * List.get throws IndexOutOfBoundsException.
     */
    public SwipeMenuItem getMenuItem(int index, int position) {
    	List<SwipeMenuItem> items = getMenuItemList(position);
        return items.get(index);
    }

    /**
     * Replaces an existing slot only; set on an index past the end throws rather than appending.
     */
    public void setMenuItem(SwipeMenuItem item, int index, int position) {
    	List<SwipeMenuItem> items = getMenuItemList(position);
    	items.set(index, item);
    }
    
	public int getViewType() {
		return mViewType;
	}

	public void setViewType(int viewType) {
		this.mViewType = viewType;
	}
}
