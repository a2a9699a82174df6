/*
 * A horizontal list that snaps to one item per swipe and reports the page the user lands on. A
 * scroll listener calls notifyPage when scrolling stops, and notifyPage reports only a page that
 * differs from mCurrent. setCurrentPosition jumps without animation and always reports.
 * getCurrentPosition asks the layout manager and falls back to mCurrent.
 */
package com.evrador.easyphotos.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向逐页滑动的列表，用于大图预览；可取当前页位置
 */
public class PreviewRecyclerView extends RecyclerView {
    private final LinearLayoutManager mLayoutManager;
    private OnPageChangeListener mListener;
    /**
     * Last reported page; -1 until the first report, so the first settled page always counts as a
     * change.
     */
    private int mCurrent = -1;

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public PreviewRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(mLayoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    notifyPage();
                }
            }
        });
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentPosition() {
        // With one page per screen the fully visible item is the snapped page; mid-swipe none may
        // be fully visible, so the first partly visible item is used.
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position == NO_POSITION) {
            position = mLayoutManager.findFirstVisibleItemPosition();
        }
        // With nothing laid out, falls back to the last known page, clamped to 0 when none has
        // been set.
        return position == NO_POSITION ? Math.max(0, mCurrent) : position;
    }

    public void setCurrentPosition(int position) {
        mCurrent = position;
        mLayoutManager.scrollToPositionWithOffset(position, 0);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    private void notifyPage() {
        int position = getCurrentPosition();
        if (position != mCurrent) {
            mCurrent = position;
            if (mListener != null) {
                mListener.onPageSelected(position);
            }
        }
    }
}
