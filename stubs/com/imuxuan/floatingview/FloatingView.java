// Replacement for FloatingView (com.imuxuan.floatingview), not served by any registry: one floating
// icon kept across screens. Each activity attaches it to its content view on start and detaches
// it on stop; add() makes it, remove() takes it away.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.imuxuan.floatingview.utils.EnContext;

import java.lang.ref.WeakReference;

public class FloatingView {
    private static volatile FloatingView instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FloatingMagnetView view;
    private WeakReference<FrameLayout> container;
    private int iconRes;
    private ViewGroup.LayoutParams layoutParams = defaultParams();
    private MagnetViewListener listener;

    public static FloatingView get() {
        if (instance == null) {
            synchronized (FloatingView.class) {
                if (instance == null) {
                    instance = new FloatingView();
                }
            }
        }
        return instance;
    }

    private FloatingView() {
    }

    private static ViewGroup.LayoutParams defaultParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        return params;
    }

    /** Makes the floating view (once) and shows it in the attached activity. */
    public FloatingView add() {
        synchronized (this) {
            if (view == null) {
                EnFloatingView en = new EnFloatingView(EnContext.get());
                if (iconRes != 0) {
                    en.setIconImage(iconRes);
                }
                en.setLayoutParams(layoutParams);
                en.setMagnetViewListener(listener);
                view = en;
                FrameLayout parent = container();
                if (parent != null) {
                    parent.addView(en);
                }
            }
        }
        return this;
    }

    /** Takes the floating view away (on the main thread); a later add() makes a new one. */
    public FloatingView remove() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                FrameLayout parent = container();
                if (parent != null && view.getParent() == parent) {
                    parent.removeView(view);
                }
                view = null;
            }
        });
        return this;
    }

    public FloatingView attach(Activity activity) {
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            FrameLayout parent = (FrameLayout) content;
            if (view != null && view.getParent() != parent) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                parent.addView(view);
            }
            container = new WeakReference<>(parent);
        }
        return this;
    }

    public FloatingView detach(Activity activity) {
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null && content != null && view.getParent() == content) {
            content.removeView(view);
        }
        if (container() == content) {
            container = null;
        }
        return this;
    }

    public FloatingView icon(int resId) {
        iconRes = resId;
        if (view instanceof EnFloatingView) {
            ((EnFloatingView) view).setIconImage(resId);
        }
        return this;
    }

    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        layoutParams = params;
        if (view != null) {
            view.setLayoutParams(params);
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener magnetViewListener) {
        listener = magnetViewListener;
        if (view != null) {
            view.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    private FrameLayout container() {
        return container == null ? null : container.get();
    }
}
