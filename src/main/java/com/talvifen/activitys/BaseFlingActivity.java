package com.talvifen.activitys;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base activity that closes itself when the user flings from left to right, as a swipe-back
 * gesture. Touches that no view consumes are watched directly; a subclass hands over the touches
 * of a view that consumes them itself (a list, say) with view.setOnTouchListener(this).
 */
public class BaseFlingActivity extends BaseActivity implements View.OnTouchListener {
    /** Minimum horizontal travel, in pixels, for a fling to count as swipe-back. */
    private static final int FLING_MIN_DISTANCE = 200;
    /** Minimum horizontal speed, in pixels per second. */
    private static final int FLING_MIN_VELOCITY = 200;

    private GestureDetector mGestureDetector;

    /** Subclasses turn the swipe-back gesture off with false. */
    protected boolean isFlingBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!isFlingBack || e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                // A mostly horizontal, fast enough fling to the right goes back.
                if (dx > FLING_MIN_DISTANCE && dy < dx / 2 && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Watches a view's touches for the fling and lets the view handle them as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
