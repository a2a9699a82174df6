// Replacement for GestureImageView's touch handling (com.polites.android), not served by any
// registry: drag to pan, pinch to zoom, double tap to zoom in or back, and tap / long press
// reported to a GestureClickListener.
package com.polites.android;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class GestureImageViewTouchListener implements View.OnTouchListener {

    public interface GestureClickListener {
        void onViewClick(View view, MotionEvent event);

        void onViewLongClick(View view, MotionEvent event);
    }

    private final GestureImageView image;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureClickListener clickListener;

    public GestureImageViewTouchListener(final GestureImageView image) {
        this.image = image;
        gestureDetector = new GestureDetector(image.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                image.panBy(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) {
                    clickListener.onViewClick(image, e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (clickListener != null && !scaleDetector.isInProgress()) {
                    clickListener.onViewLongClick(image, e);
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (image.scaleAdjust > image.startScale) {
                    image.zoomTo(image.startScale, e.getX(), e.getY());
                } else {
                    image.zoomTo(image.startScale * GestureImageView.DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(image.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                image.zoomTo(image.scaleAdjust * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setGestureClickListener(GestureClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
