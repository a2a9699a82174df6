// Replacement for XToast (com.hjq.xtoast.draggable), not served by any registry: lets the user move
// a floating window by touch. Subclasses decide where it settles when let go.
package com.hjq.xtoast.draggable;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.hjq.xtoast.XToast;

public abstract class BaseDraggable {
    private XToast<?> toast;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean moved;

    /** Called by XToast when this draggable is set on it. */
    public void start(XToast<?> toast) {
        this.toast = toast;
    }

    protected XToast<?> getXToast() {
        return toast;
    }

    /**
     * Fed every touch on the window (the window intercepts once this returns true); true while
     * the touch is a drag.
     */
    public boolean onTouch(View v, MotionEvent event) {
        WindowManager.LayoutParams params = toast.getWindowParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (!moved && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    moved = true;
                }
                if (moved) {
                    toast.moveTo(downX + Math.round(dx * xDirection(params)), downY + Math.round(dy * yDirection(params)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    moved = false;
                    onDragEnd(v);
                    return true;
                }
                break;
            default:
                break;
        }
        // A touch that did not move is left to the views' own click listeners.
        return moved;
    }

    /** Window x grows leftwards when the window is placed from the right edge (END gravity). */
    static int xDirection(WindowManager.LayoutParams params) {
        int horizontal = android.view.Gravity.getAbsoluteGravity(params.gravity, View.LAYOUT_DIRECTION_LTR)
                & android.view.Gravity.HORIZONTAL_GRAVITY_MASK;
        return horizontal == android.view.Gravity.RIGHT ? -1 : 1;
    }

    /** Window y grows upwards when the window is placed from the bottom edge. */
    static int yDirection(WindowManager.LayoutParams params) {
        return (params.gravity & android.view.Gravity.VERTICAL_GRAVITY_MASK) == android.view.Gravity.BOTTOM ? -1 : 1;
    }

    /** The user let go after moving the window. */
    protected void onDragEnd(View decorView) {
    }
}
