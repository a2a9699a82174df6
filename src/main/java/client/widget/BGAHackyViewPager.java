/*
 * Forwards touch handling to ViewPager unchanged, except that an IllegalArgumentException from
 * either method is caught and reported as an unhandled event.
 */
package client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片预览用的 ViewPager：多指缩放时 ViewPager 会抛出越界异常，这里吞掉它
 */
public class BGAHackyViewPager extends ViewPager {

    public BGAHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Not intercepting leaves the event with the child view, so the gesture carries on
            // there.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
