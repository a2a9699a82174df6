/*
 * Lets list rows slide left to uncover a menu. setAdapter wraps the given adapter in
 * SwipeMenuAdapter, which puts each row in a SwipeMenuLayout and fills its buttons from the shared
 * mMenu after the creator runs for that position. onInterceptTouchEvent records each down. A down
 * away from the open row closes that row and swallows the gesture through closingTouch, and a
 * mainly sideways move past the touch slop takes the gesture from the rows. onTouchEvent drags the
 * row, opens or closes it on release, then sends the ListView a cancel. openLayout tracks one open
 * row, so touching elsewhere or releasing under half the menu closes it.
 */
package com.talvifen.ui.customviews.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be swiped to the left to show a menu of buttons. The SwipeMenuCreator
 * fills each row's menu (by adapter position, headers not counted); an adapter extending
 * BaseSwipListAdapter can lock rows. A menu button click goes to the OnMenuItemClickListener; when
 * it returns false the row closes.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * One menu object for all rows: filled for a position by the creator, read back for that
     * position and passed to the click listener.
     */
    private SwipeMenu mMenu;

    /**
     * Distance in pixels a finger must move before the move counts as a swipe.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The row's scroll at the down event, so dragging an open row starts from its open position.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * True for the rest of a gesture whose down only closed the open row.
     */
    private boolean closingTouch;
    private SwipeMenuLayout touchLayout;
    /**
     * The row left open after the last swipe, or null.
     */
    private SwipeMenuLayout openLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        // Uses the platform list style as the default.
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMenu = new SwipeMenu(context);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes through; any other adapter is wrapped so each row gets a menu layout.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    /** Closes the open row, if any. */
    public void smoothCloseMenu() {
        if (openLayout != null) {
            openLayout.smoothClose();
            // Cleared at once even though the close animation is still running.
            openLayout = null;
        }
    }

    private SwipeMenuLayout layoutAt(float x, float y) {
        // pointToPosition gives a position among all rows, headers included; subtracting the first
        // visible position gives the child index.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        // Rows that are not menu layouts, such as headers, give null and cannot be swiped.
        return child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Per-gesture state is reset on each down.
            closingTouch = false;
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            touchLayout = layoutAt(downX, downY);
            // For a row open by 240px, startScroll is 240.
            startScroll = touchLayout == null ? 0 : touchLayout.getScrollX();
            if (openLayout != null && openLayout != touchLayout) {
                // A touch elsewhere closes the open row and does nothing else.
                smoothCloseMenu();
                closingTouch = true;
                // Returning true on the down sends the rest of the gesture to onTouchEvent, so the
                // touched row gets no click.
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipeStart(ev)) {
            // Once a swipe starts, the list takes the gesture from the child row.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isSwipeStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // With a touch slop of 16, dx 20 and dy 5 start a swipe, while dx 20 and dy 30 do not and
        // the list scrolls normally.
        if (!swiping && touchLayout != null && touchLayout.isSwipeEnable()
                && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            swiping = true;
            // Keeps parent views from taking the gesture during the swipe.
            requestDisallowInterceptTouchEvent(true);
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (closingTouch) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP
                    || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                closingTouch = false;
            }
            // Every event of a closing gesture is consumed until it ends.
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event.
                downX = ev.getX();
                downY = ev.getY();
                touchLayout = layoutAt(downX, downY);
                startScroll = touchLayout == null ? 0 : touchLayout.getScrollX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSwipeStart(ev)) {
                    // The finger moving left pulls the row left; for example, startScroll 0 with
                    // the finger moving from 300 to 180 gives 120, which swipeTo clamps to the
                    // menu.
                    touchLayout.swipeTo(startScroll + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // More than half the menu uncovered opens it, less closes it.
                    if (touchLayout.getScrollX() > touchLayout.getMenuWidth() / 2) {
                        touchLayout.smoothOpen();
                        // A different open row was already closed at the down, so this one becomes
                        // the only open row.
                        openLayout = touchLayout;
                    } else {
                        touchLayout.smoothClose();
                        if (openLayout == touchLayout) {
                            openLayout = null;
                        }
                    }
                    // The list's own handling gets a cancel instead of the up, so the swipe does
                    // not also count as a click or fling; the copy is recycled afterwards.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        // Events that are not part of a swipe go to normal list handling.
        return super.onTouchEvent(ev);
    }

    /**
     * Wraps each row of the given adapter in a SwipeMenuLayout holding its menu.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuButtonClickListener {
        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout layout;
            if (convertView instanceof SwipeMenuLayout) {
                layout = (SwipeMenuLayout) convertView;
                // The wrapped adapter may reuse the old content view or return a new one, and
                // setContentView swaps it in if so.
                layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
                // A recycled row is closed unless it is the open row and is bound again to the
                // same position.
                if (layout.getPosition() != position || layout != openLayout) {
                    layout.close();
                }
            } else {
                layout = new SwipeMenuLayout(getContext(), mAdapter.getView(position, null, parent));
            }
            layout.setPosition(position);
            if (mMenuCreator != null) {
                // The creator must fill the shared menu before it is read for this position.
                mMenuCreator.create(mMenu, position);
            }
            layout.setMenuItems(mMenu.getMenuItems(position), this);
            // Rows of adapters that are not BaseSwipListAdapter are all swipeable.
            boolean enable = !(mAdapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
            layout.setSwipeEnable(enable);
            return layout;
        }

        @Override
        public void onClick(SwipeMenuLayout layout, int index) {
            // With no listener, or when it returns false, the row closes after the click.
            boolean keepOpen = mOnMenuItemClickListener != null
                    && mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), mMenu, index);
            if (!keepOpen) {
                layout.smoothClose();
                if (openLayout == layout) {
                    openLayout = null;
                }
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the wrapped adapter, so its change notices refresh the
            // list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, and every recycled view is a SwipeMenuLayout, which getView
            // unwraps.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    public interface OnMenuItemClickListener {
        /** Return true to keep the menu open. */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
