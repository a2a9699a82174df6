// Replacement for XToast (com.hjq.xtoast), not served by any registry: a floating window shown
// through the WindowManager (as an overlay above other apps when built on a non-activity
// context), with a content layout, gravity and offsets, click listeners on its views, and an
// optional draggable.
package com.hjq.xtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hjq.xtoast.draggable.BaseDraggable;

/**
 * Shows a floating window through the WindowManager. The constructor sets wrap-content size,
 * centre gravity and a non-focusable flag, and picks an in-app window type for an activity context
 * or an overlay type otherwise. The gravity and offset setters change the shared layout params,
 * which reach the live window only while it is showing. The root layout hands touches to the
 * draggable, which moves the window through moveTo.
 */
@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {

    public interface OnClickListener<V extends View> {
        void onClick(XToast<?> toast, V view);
    }

    public interface OnLongClickListener<V extends View> {
        boolean onLongClick(XToast<?> toast, V view);
    }

    private final Context context;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final DecorLayout decorView;
    private BaseDraggable draggable;
    private boolean showing;

    public XToast(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.decorView = new DecorLayout(context);
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.CENTER;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (context instanceof Activity) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
    }

    public X setContentView(int layoutId) {
        decorView.removeAllViews();
        LayoutInflater.from(context).inflate(layoutId, decorView, true);
        return (X) this;
    }

    public X setGravity(int gravity) {
        params.gravity = gravity;
        update();
        return (X) this;
    }

    public X setXOffset(int x) {
        params.x = x;
        update();
        return (X) this;
    }

    public X setYOffset(int y) {
        params.y = y;
        update();
        return (X) this;
    }

    public X setDraggable(BaseDraggable draggable) {
        this.draggable = draggable;
        if (draggable != null) {
            draggable.start(this);
        }
        return (X) this;
    }

    public <V extends View> X setOnClickListener(int id, final OnClickListener<V> listener) {
        final V view = decorView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(XToast.this, view);
                    }
                }
            });
        }
        return (X) this;
    }

    public <V extends View> X setOnLongClickListener(int id, final OnLongClickListener<V> listener) {
        final V view = decorView.findViewById(id);
        if (view != null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onLongClick(XToast.this, view);
                }
            });
        }
        return (X) this;
    }

    public X show() {
        if (showing) {
            update();
            return (X) this;
        }
        windowManager.addView(decorView, params);
        showing = true;
        return (X) this;
    }

    public void cancel() {
        if (!showing) {
            return;
        }
        showing = false;
        try {
            windowManager.removeViewImmediate(decorView);
        } catch (IllegalArgumentException e) {
            // the window was already gone
        }
    }

    public boolean isShow() {
        return showing;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return params;
    }

    /** Moves the window to x, y (from the sides its gravity names). */
    public void moveTo(int x, int y) {
        params.x = x;
        params.y = y;
        update();
    }

    /** The window's root: hands touches to the draggable and takes them over once dragged. */
    private class DecorLayout extends FrameLayout {
        DecorLayout(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return draggable != null && draggable.onTouch(this, ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (draggable != null) {
                draggable.onTouch(this, event);
                return true;
            }
            return super.onTouchEvent(event);
        }
    }

    private void update() {
        if (showing) {
            windowManager.updateViewLayout(decorView, params);
        }
    }
}
