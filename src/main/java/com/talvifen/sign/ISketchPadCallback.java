/*
 * SketchPadView calls these when a stroke starts, when it ends or is cancelled, and when the view
 * is detached.
 */
package com.talvifen.sign;

import android.view.MotionEvent;

/**
 * 手写板的触摸与销毁回调
 */
public interface ISketchPadCallback {
    void onTouchDown(SketchPadView view, MotionEvent event);

    void onTouchUp(SketchPadView view, MotionEvent event);

    void onDestroy(SketchPadView view);
}
