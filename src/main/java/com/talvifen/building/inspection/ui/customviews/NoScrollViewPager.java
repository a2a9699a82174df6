/*
 * ViewPager whose paging can be switched off by a listener; while it reports no-scroll, the pager
 * neither intercepts nor handles touches. Otherwise it takes over a gesture once a horizontal move
 * exceeds 20 pixels.
 */
package com.talvifen.building.inspection.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

	public interface NoScrollListener {
		boolean isNoScroll();
	}

	private float lastX;
	private NoScrollListener mNoScrollListener;

	public void setOnNoScrollListener(NoScrollListener l) {
		this.mNoScrollListener = l;
	}

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * super is still called so the pager keeps its own drag state, but its result is ignored. An
	 * IllegalArgumentException from it is only logged.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mNoScrollListener != null && mNoScrollListener.isNoScroll()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				/**
				 * down代表我们手指刚刚接触屏幕，所以我们此时首先申明记住当前的位置X，这个位置可能是滑动的起始位置。
				 */
				lastX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				/**
				 * 横向移动超过 20 像素时拦截该事件，由当前 ViewPager 处理
				 */
				if (event.getX() - lastX > 20) {
					return true;
				} else if (event.getX() - lastX < -20) {
					return true;
				}
				// lastX moves with each move event, so the 20-pixel threshold is measured between
				// consecutive events. Example: 0 to 15 to 30 never intercepts.
				lastX = event.getX();
				break;
		}
		try {
			super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the listener reports no-scroll, the pager does not handle touches itself.
		if (mNoScrollListener != null && mNoScrollListener.isNoScroll()) {
			return false;
		}
		return super.onTouchEvent(event);
	}

}
