package com.talvifen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import torbetro.yongsheng.com.R;

/**
 * A vertical layout around a scrollable view (T) with a refresh header above it and a "load
 * more" footer below it. Pulling down while T is at its top refreshes; pulling up while T is at
 * its end loads more. The listener is told, and the owner calls onPullDownRefreshComplete or
 * onPullUpRefreshComplete when the work is done.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Receives the pulls of a PullToRefreshBase. */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far, in dp, a pull has to go before it counts. */
    private static final int PULL_DISTANCE_DP = 60;

    protected T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private OnRefreshListener<T> mListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mPullingDown;
    private boolean mPullingUp;
    private boolean mRefreshing;
    private boolean mLoading;
    private CharSequence mLastUpdated;
    private float mDownY = -1;
    private final int mTouchSlop;
    private final int mPullDistance;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPullDistance = (int) (PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density);
        mHeader = createBar(context);
        mFooter = createBar(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView createBar(Context context) {
        TextView bar = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(pad, pad, pad, pad);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(GONE);
        return bar;
    }

    /** Creates the view that scrolls inside this layout. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at its top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the refreshable view shows its last item at its bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /** Loads more by itself when the list is scrolled to its end. */
    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    /** The text under the refresh header telling when the data was last refreshed. */
    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdated = label;
    }

    /** Refreshes as if pulled down, after the delay in milliseconds. */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPullDownRefresh();
            }
        }, delayMillis);
    }

    public void onPullDownRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        mLoading = false;
        mFooter.setVisibility(GONE);
    }

    protected void startPullDownRefresh() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        String text = getContext().getString(R.string.pull_to_refresh_refreshing);
        if (mLastUpdated != null && mLastUpdated.length() > 0) {
            text += "\n" + getContext().getString(R.string.pull_to_refresh_last_updated) + mLastUpdated;
        }
        mHeader.setText(text);
        mHeader.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onPullDownToRefresh(this);
        }
    }

    protected void startLoading() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mFooter.setText(R.string.pull_to_refresh_loading);
        mFooter.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onPullUpToRefresh(this);
        }
    }

    /** Called by the list subclasses when the list has been scrolled to its end. */
    protected void onScrolledToEnd() {
        if (mScrollLoadEnabled && !mLoading && !mRefreshing) {
            startLoading();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && mPullRefreshEnabled && !mRefreshing && isReadyForPullDown()) {
                    mPullingDown = true;
                    return true;
                } else if (-dy > mTouchSlop && mPullLoadEnabled && !mLoading && isReadyForPullUp()) {
                    mPullingUp = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullingDown && !mPullingUp) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - mDownY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mPullingDown) {
                    mHeader.setText(dy >= mPullDistance ? R.string.pull_to_refresh_release
                            : R.string.pull_to_refresh_pull_down);
                    mHeader.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean released = event.getAction() == MotionEvent.ACTION_UP;
                if (mPullingDown) {
                    if (released && dy >= mPullDistance) {
                        startPullDownRefresh();
                    } else {
                        mHeader.setVisibility(GONE);
                    }
                } else if (released && -dy >= mPullDistance) {
                    startLoading();
                }
                mPullingDown = false;
                mPullingUp = false;
                return true;
            default:
                return true;
        }
    }
}
