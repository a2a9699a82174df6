/*
 * Turns each touch sequence into either a tap or a drag. A down records the raw finger position
 * and the view position. Once movement passes the touch slop, the view follows the finger with Y
 * clamped to the parent, and mIsMoveBack reports true. On release after a drag it picks the nearer
 * side by the view's centre, reports false and animates there, after which mAnimaFinishBack gets
 * the side. onInterceptTouchEvent lets children handle taps but takes over the gesture once it
 * becomes a drag.
 */
package com.talvifen.client.fsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.talvifen.util.IPubBack;

/**
 * 可拖动的悬浮按钮：松手后吸附到最近的左右边缘；轻点时回调 MagnetViewListener.onClick
 */
public class FloatingMagnetView extends FrameLayout {
    private static final long SNAP_DURATION = 300L;

    private float mDownRawX;
    private float mDownRawY;
    private float mOriginalX;
    private float mOriginalY;
    private boolean mMoved;
    /**
     * The platform's minimum distance, in pixels, before a gesture counts as a drag.
     */
    private final int mTouchSlop;
    private MagnetViewListener mMagnetViewListener;
    private IPubBack.backParams<Boolean> mIsMoveBack;
    private IPubBack.backParams<Boolean> mAnimaFinishBack;
    /** 最近一次吸附（或即将吸附）到的是否为左边 */
    protected boolean isNearestLeft = true;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener magnetViewListener) {
        mMagnetViewListener = magnetViewListener;
    }

    /**
     * 拖动开始时回调 true，松手时回调 false
     */
    public void setIsMove(IPubBack.backParams<Boolean> isMoveBack) {
        mIsMoveBack = isMoveBack;
    }

    /**
     * 吸附动画结束时回调，参数为是否吸附在左边
     */
    public void setAnimaFinishBack(IPubBack.backParams<Boolean> animaFinishBack) {
        mAnimaFinishBack = animaFinishBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recording here covers touches that begin on a child, which onTouchEvent never sees
            // as ACTION_DOWN.
            recordDown(ev);
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Once intercepted, the rest of the gesture goes to onTouchEvent, where the same slop
            // test then sets mMoved.
            return Math.abs(ev.getRawX() - mDownRawX) > mTouchSlop || Math.abs(ev.getRawY() - mDownRawY) > mTouchSlop;
        }
        return false;
    }

    private void recordDown(MotionEvent event) {
        mDownRawX = event.getRawX();
        mDownRawY = event.getRawY();
        // Moves are applied as offsets from these down positions rather than accumulated step by
        // step.
        mOriginalX = getX();
        mOriginalY = getY();
        mMoved = false;
        // Stops a running snap, so a new drag starts from where the view actually is.
        animate().cancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the deltas correct while the view itself is moving.
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mMoved && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mMoved = true;
                    if (mIsMoveBack != null) {
                        mIsMoveBack.back(true);
                    }
                }
                if (mMoved) {
                    // X is not clamped during the drag; the snap on release brings the view back
                    // to an edge.
                    setX(mOriginalX + dx);
                    setY(clampY(mOriginalY + dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Also reached on cancel, so an interrupted drag still snaps, while a cancel
                // without a drag fires no click.
                if (mMoved) {
                    isNearestLeft = isNearestLeft();
                    if (mIsMoveBack != null) {
                        mIsMoveBack.back(false);
                    }
                    moveToEdge();
                } else if (event.getAction() == MotionEvent.ACTION_UP && mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private float clampY(float y) {
        View parent = (View) getParent();
        if (parent == null) return y;
        // For example, with a 1000 px parent and a 100 px view, Y stays within 0..900.
        return Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
    }

    protected boolean isNearestLeft() {
        View parent = (View) getParent();
        if (parent == null) return true;
        // Compares the view's centre with the parent's. For example, in a 1080 px parent a 100 px
        // view at x 500 has its centre at 550, which is not below 540, so the right side is
        // chosen.
        return getX() + getWidth() / 2f < parent.getWidth() / 2f;
    }

    /**
     * 吸附到最近的左右边缘
     */
    public void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // Captured so that the end callback reports the side this animation moved to, even if
        // isNearestLeft changes meanwhile.
        final boolean left = isNearestLeft;
        // The right-edge target is the parent width minus the view width, for example 1080 − 100 =
        // 980.
        float targetX = left ? 0 : parent.getWidth() - getWidth();
        animate().x(targetX).setDuration(SNAP_DURATION).withEndAction(() -> {
            if (mAnimaFinishBack != null) {
                mAnimaFinishBack.back(left);
            }
        }).start();
    }
}
