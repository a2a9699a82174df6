/*
 * Places three children side by side and scrolls between them as screens: child 0 is the left side
 * bar, child 1 the main content and child 2 the right side bar. onMeasure gives the main child the
 * full width and each side child its own layout width. onLayout lines the children up from x = 0
 * and, on the first pass only, jumps to the current screen. snapToScreen starts a Scroller
 * animation, and computeScroll applies it frame by frame. currentScreen records the last screen
 * asked for, even while the animation is still running.
 */
package com.talvifen.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Three screens side by side: a left side bar (screen 0), the main content (screen 1, the
 * default) and a right side bar (screen 2). The side bars take their own width, the main screen
 * the full width; snapToScreen scrolls smoothly to a screen.
 */
public class SlidingMenuView extends ViewGroup {
    /**
     * Index of the main content child, which is also the screen shown before any snap.
     */
    private static final int DEFAULT_SCREEN = 1;

    private final Scroller scroller;
    private int currentScreen = DEFAULT_SCREEN;
    /**
     * Set until the first layout, when children have widths to scroll by.
     */
    private boolean firstLayout = true;

    public View leftSideBar;
    public View rightSideBar;

    public SlidingMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            leftSideBar = getChildAt(0);
        }
        if (getChildCount() > 2) {
            rightSideBar = getChildAt(2);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidthSpec;
            // The main screen is forced to the container's width, so it fills the view exactly
            // when shown.
            if (i == DEFAULT_SCREEN) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else {
                LayoutParams lp = child.getLayoutParams();
                // A side bar with a fixed pixel width gets exactly that width, otherwise it may
                // take up to the full width.
                childWidthSpec = lp != null && lp.width > 0
                        ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            }
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(left, 0, left + w, child.getMeasuredHeight());
            left += w;
        }
        if (firstLayout) {
            firstLayout = false;
            // Only the first layout jumps to the screen; later layouts keep the current scroll so
            // they don't undo an animation.
            scrollTo(getScrollXOf(currentScreen), 0);
        }
    }

    /** The scroll position that shows the given screen. */
    private int getScrollXOf(int screen) {
        // Screen 0 and an empty view both map to scroll 0, where the left bar starts.
        if (getChildCount() == 0 || screen <= 0) {
            return 0;
        }
        int x = getChildAt(0).getMeasuredWidth();
        // Screen 2 shifts by both side widths so the right bar ends at the view's right edge; for
        // example, a 200px left bar and a 150px right bar give 350.
        if (screen >= 2 && getChildCount() > 2) {
            x += getChildAt(2).getMeasuredWidth();
        }
        return x;
    }

    public void snapToScreen(int whichScreen) {
        // Clamps to the child indices: with three children, -1 becomes 0 and 5 becomes 2.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        currentScreen = whichScreen;
        int dx = getScrollXOf(whichScreen) - getScrollX();
        // Duration is 2ms per pixel, capped at 500ms; for example, a 200px move takes 400ms, and
        // any move of 250px or more takes 500ms.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 500));
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            // Keeps requesting frames until the scroller reports it has finished.
            postInvalidate();
        }
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public boolean isDefaultScreenShowing() {
        return currentScreen == DEFAULT_SCREEN;
    }
}
