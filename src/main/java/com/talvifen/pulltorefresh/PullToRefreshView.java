/*
 * Adds a pull-down refresh header above whatever children are placed under it. Touches are watched
 * in onInterceptTouchEvent, and once a downward drag passes the touch slop while the first visible
 * child is at its top, the gesture is taken and onTouchEvent updates the header text against a 60
 * dp distance. Releasing past that distance sets the refreshing flag and calls the listener, and
 * mRefreshing blocks new pulls until onHeaderRefreshComplete hides the header.
 */
package com.talvifen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import torbetro.yongsheng.com.R;

/**
 * A vertical layout whose content can be pulled down to refresh: a header above the content
 * shows the pull, and the listener is told when the pull is released far enough. The owner calls
 * onHeaderRefreshComplete when done.
 */
public class PullToRefreshView extends LinearLayout {

    /** Receives the refresh of a PullToRefreshView. */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    private final TextView mHeader;
    private OnHeaderRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;
    private final int mTouchSlop;
    private final int mPullDistance;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels; at density 2.0 a pull must reach 120 px to trigger.
        mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeader.setPadding(pad, pad, pad, pad);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setVisibility(GONE);
        // Index 0 keeps the header above the children inflated from XML, which are added after
        // this constructor.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeadViewBackground(int color) {
        mHeader.setBackgroundColor(color);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mListener = listener;
    }

    public void onHeaderRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    /** True when the content below the header is scrolled to its top. */
    private boolean isContentAtTop() {
        // Only the first visible child other than the header decides; any later children are not
        // examined.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeader || child.getVisibility() != VISIBLE) {
                continue;
            }
            if (child instanceof AbsListView) {
                AbsListView list = (AbsListView) child;
                // A list with no laid-out rows counts as at the top.
                return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
                        && list.getChildAt(0).getTop() >= list.getPaddingTop());
            } else if (child instanceof ScrollView) {
                return child.getScrollY() <= 0;
            }
            // Other views ask the platform whether they can still scroll upward.
            return !child.canScrollVertically(-1);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is the reference for both the slop test and the pull distance.
            mDownY = ev.getY();
            mPulling = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshing
                && ev.getY() - mDownY > mTouchSlop && isContentAtTop()) {
            // Returning true takes the gesture from the child, so later events come to
            // onTouchEvent.
            mPulling = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPulling) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - mDownY;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mHeader.setText(dy >= mPullDistance ? R.string.pull_to_refresh_release
                    : R.string.pull_to_refresh_pull_down);
            mHeader.setVisibility(VISIBLE);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Cleared first so the next gesture starts fresh whether or not a refresh begins.
            mPulling = false;
            // A cancel or a short release only hides the header; with 120 px needed, a 90 px
            // release starts nothing.
            if (event.getAction() == MotionEvent.ACTION_UP && dy >= mPullDistance) {
                mRefreshing = true;
                // The header stays visible with this text until onHeaderRefreshComplete.
                mHeader.setText(R.string.pull_to_refresh_refreshing);
                if (mListener != null) {
                    mListener.onHeaderRefresh(this);
                }
            } else {
                mHeader.setVisibility(GONE);
            }
        }
        return true;
    }
}
