/*
 * Touch listener for a SlideListView that shows a row's hidden view on a leftward swipe and hides
 * it on a rightward one; the setters hand in the hidden and normal views. Each press records its
 * row in the list as both the miss position and the position. The hidden view's click listener
 * reads that miss position back to report the delete.
 */
package com.selnedor.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.selnedor.utility.DeleteClickListener;

/**
 * SlideListView 的触摸处理：在一行上向左滑动超过判定距离时显示该行的隐藏视图（删除按钮），
 * 向右滑动时恢复；点击隐藏视图时把该行位置交给 DeleteClickListener。
 */
public class SlideListViewTouchListener implements View.OnTouchListener {

    private final SlideListView mListView;
    /** 滑动有效判定值 */
    private final int mTouchSlop;
    private DeleteClickListener mDeleteClickListener;
    /** 行中正常显示的视图 */
    private View mShowView;
    /** 行中滑动后才显示的视图 */
    private View mHideView;
    private float mDownX;
    private float mDownY;

    public SlideListViewTouchListener(SlideListView listView, int touchSlop, Context context) {
        mListView = listView;
        mTouchSlop = touchSlop;
    }

    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        mDeleteClickListener = deleteClickListener;
    }

    public void setShowView(View showView) {
        mShowView = showView;
    }

    public void setHideView(View hideView) {
        mHideView = hideView;
        if (hideView != null) {
            hideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pressed row before closing. A press outside every row gives -1
                    // from pointToPosition, and then no delete is reported.
                    int position = mListView.getMissPosition();
                    close();
                    if (mDeleteClickListener != null && position >= 0) {
                        mDeleteClickListener.doDelete(position);
                    }
                }
            });
        }
    }

    private void open() {
        if (mHideView != null) {
            mHideView.setVisibility(View.VISIBLE);
        }
    }

    private void close() {
        if (mHideView != null) {
            mHideView.setVisibility(View.GONE);
        }
        if (mShowView != null) {
            mShowView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                int position = mListView.pointToPosition((int) mDownX, (int) mDownY);
                // Pressing another row closes the one that was open.
                if (position != mListView.getMissPosition()) {
                    close();
                }
                mListView.setMissPosition(position);
                mListView.setPosition(position);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                // A move counts only past the slop and when it is more horizontal than vertical;
                // e.g. with slop 8, dx -30 and dy 10 opens the row, while dx 5 does nothing.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        open();
                    } else {
                        close();
                    }
                    // Once the swipe is recognised the move is consumed, so the list does not also
                    // handle it.
                    return true;
                }
                break;
            default:
                break;
        }
        // Presses and short moves go on to the list, so clicks and vertical scrolls still work
        // there.
        return false;
    }
}
