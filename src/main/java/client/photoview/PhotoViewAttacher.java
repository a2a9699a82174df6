/*
 * Adds pinch zoom, double-tap zoom, panning while zoomed and a single-tap callback to an ImageView
 * by driving its image matrix. The final matrix is mBaseMatrix, which fits the drawable centered
 * in the view, followed by mSuppMatrix, which holds the user's zoom and pan. apply combines the
 * two into mDrawMatrix. update rebuilds the fit and clears the user transform; it runs on layout
 * changes and when a pre-draw check sees a new drawable. onTouch feeds both gesture detectors and
 * decides whether the parent may intercept.
 */
package client.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 给 ImageView 加上单击回调、双击放大、双指缩放与放大后的拖动
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    /**
     * Upper bound on the pinch scale of mSuppMatrix; double tap starts only from about 1x, so it
     * reaches about 2x.
     */
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;
    private Drawable mLastDrawable;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // MATRIX scale type is required for setImageMatrix to have any effect.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Replaces any touch listener already set on the view.
        mImageView.setOnTouchListener(this);
        mImageView.addOnLayoutChangeListener(this);
        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: when zoomed past 1.01 it resets to the fit, otherwise it
                // zooms 2x around the tap point.
                if (getScale() > 1.01f) {
                    mSuppMatrix.reset();
                } else {
                    mSuppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                apply();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Pans only while zoomed; at 1x, scroll events are consumed without moving the
                // image. dx and dy are the distance scrolled since the last event, so negating
                // them moves the image with the finger.
                if (getScale() > 1.01f) {
                    mSuppMatrix.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = getScale() * factor;
                // Corrects the factor so the result stays between 1 and MAX_SCALE. At 2.5x, a
                // pinch factor of 1.5 would give 3.75, so it becomes 3 / 2.5 = 1.2.
                if (target < 1f) {
                    factor = 1f / getScale();
                } else if (target > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                }
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
        // 图片异步加载完成（换了 Drawable）后重新适配
        ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
            // Identity check against the last fitted drawable: when an async load swaps in the
            // real image, one refit runs, and later frames do nothing.
            if (mImageView.getDrawable() != mLastDrawable) {
                update();
            }
            return true;
        };
        mImageView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        mImageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding means repeated attaches do not register the listener
                // twice.
                v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
                v.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
        });
        // Initial fit. With no drawable or zero size yet, this leaves the identity matrix, and the
        // layout or pre-draw hooks refit later.
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        // Reads only the X scale of mSuppMatrix, which is the zoom relative to the fitted size; 1
        // means no user zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片换了或控件尺寸变了时重新居中适配
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        mLastDrawable = d;
        // The drawable is fitted into the content area inside the padding.
        int vw = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int vh = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        // A zero-size view, or a drawable with no intrinsic size, leaves mBaseMatrix as the
        // identity.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, vw, vh);
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    private void apply() {
        mDrawMatrix.set(mBaseMatrix);
        // The user's zoom and pan are post-concatenated, so they act in view coordinates after the
        // fit.
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (v.getParent() != null) {
            // 放大时拖动交给图片，否则交给外层 ViewPager 翻页
            v.getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f || event.getPointerCount() > 1);
        }
        // Returning true keeps the following move and up events coming to this listener.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Refits only when the bounds really change, which also resets any zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }
}
