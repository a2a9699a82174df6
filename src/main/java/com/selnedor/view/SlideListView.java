/*
 * A ListView that hands its touch handling to a SlideListViewTouchListener, which gets this view,
 * the scaled paging touch slop and the context. Callers pass the delete listener and the shown and
 * hidden item views through to that listener. A swipe flag adds or removes the listener. Measuring
 * ignores the parent's height limit so that every row is laid out.
 */
package com.selnedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.core.view.ViewConfigurationCompat;

import com.selnedor.utility.DeleteClickListener;

public class SlideListView extends ListView {
    /**
     * Stays -1 until set, so -1 means no row has been recorded.
     */
    private int mission_position = -1;    //记录用户按下时候的下标
    private boolean slide = true;    //是否可以侧滑
    /**
     * Field initializers run after super() returns, so getContext() is already set here and
     * mTouchSlop is ready before the constructor body uses it.
     */
    private ViewConfiguration configuration = ViewConfiguration.get(getContext());
    private int mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration); //获取用户滑动有效判定值
    private int position;
    private SlideListViewTouchListener slideListViewTouchListener;//触摸事件
    //--------初始化
    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same listener instance is kept so that setSlide(true) can attach it again later.
        slideListViewTouchListener = new SlideListViewTouchListener(this, mTouchSlop, context);
        setOnTouchListener(slideListViewTouchListener);
    }
    public void setDeleteClickListener(DeleteClickListener deleteClickListener) {
        slideListViewTouchListener.setDeleteClickListener(deleteClickListener);
    }
    //设置items中的显示item
    public void setShowView(View view) {
        slideListViewTouchListener.setShowView(view);
    }
    //设置items中的隐藏item
    public void setHideView(View view) {
        slideListViewTouchListener.setHideView(view);
    }
    //--------get/set
    public int getMissPosition() {
        return mission_position;
    }
    public void setMissPosition(int mission_position) {
        this.mission_position = mission_position;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public boolean isSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
        // false removes the listener, and a later true attaches it again.
        if(!slide) {
            setOnTouchListener(null);
        } else {
            setOnTouchListener(slideListViewTouchListener);
        }
    }

    //测量时不限制高度，使listview完整显示
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so shifting right by 2 gives the largest
        // size that fits; with AT_MOST the list measures to its full content height.
        int height = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, height);
    }
}
