/*
 * Keeps one process-wide floating view and moves it between activity content containers. add
 * lazily creates the view from the layout id and puts it into the remembered container. attach and
 * detach reparent it as pages change. remove drops the reference at once and takes the view off
 * screen on the main thread. Setters such as icon and layoutParams apply to the current view if
 * there is one and are kept for the next view created.
 */
package com.talvifen.client.floatview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.core.view.ViewCompat;

import com.imuxuan.floatingview.EnFloatingView;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.imuxuan.floatingview.utils.EnContext;

import java.lang.ref.WeakReference;

import torbetro.yongsheng.com.R;

/**
 * 录音中的悬浮标记：单例，跟随当前页面 attach/detach
 */
public class AudioFloatView implements IAudioFloatView {
    private FloatingMagnetView mEnFloatingView;
    /**
     * Weak so that the singleton does not keep a finished page's view tree alive; it may read null
     * at any time.
     */
    private WeakReference<FrameLayout> mContainer;
    @LayoutRes
    private int mLayoutId = R.layout.layout_float_audio;
    @DrawableRes
    private int mIconRes = R.mipmap.ic_recording_red;
    /**
     * Defaults to wrap-content placed at the bottom end.
     */
    private ViewGroup.LayoutParams mLayoutParams = getParams();

    private static volatile AudioFloatView mInstance;

    /**
     * Double-checked locking; volatile on mInstance makes the published instance fully visible to
     * other threads.
     */
    public static AudioFloatView get() {
        if (mInstance == null) {
            synchronized (AudioFloatView.class) {
                if (mInstance == null) {
                    mInstance = new AudioFloatView();
                }
            }
        }
        return mInstance;
    }

    private AudioFloatView() {
    }

    @Override
    public AudioFloatView add() {
        ensureFloatingView();
        return this;
    }

    /**
     * 在主线程移除；此后 add 会新建
     */
    @Override
    public AudioFloatView remove() {
        final FloatingMagnetView view;
        synchronized (this) {
            view = mEnFloatingView;
            // Cleared under the lock, so a later add builds a new view even before the posted
            // removal has run.
            mEnFloatingView = null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (view == null) {
                return;
            }
            // Removes the view only while it is attached and the remembered container still
            // exists.
            if (ViewCompat.isAttachedToWindow(view) && getContainer() != null) {
                getContainer().removeView(view);
            }
        });
        return this;
    }

    private void ensureFloatingView() {
        // Creation and adding happen under the same lock as remove, so concurrent add calls create
        // at most one view.
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }
            EnFloatingView view = new EnFloatingView(EnContext.get(), mLayoutId);
            mEnFloatingView = view;
            mEnFloatingView.setLayoutParams(mLayoutParams);
            applyIcon();
            // With no container attached yet, the view is created but not shown; a later attach
            // adds it.
            if (getContainer() != null) {
                getContainer().addView(view);
            }
        }
    }

    private void applyIcon() {
        if (mEnFloatingView == null) return;
        View icon = mEnFloatingView.findViewById(R.id.iv_float_audio_icon);
        // The icon is set only when the layout holds an ImageView with this id; other layouts keep
        // their own image.
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageResource(mIconRes);
        }
    }

    @Override
    public AudioFloatView icon(@DrawableRes int resId) {
        // Stored even when no view exists, so the next view created picks it up.
        mIconRes = resId;
        applyIcon();
        return this;
    }

    @Override
    public AudioFloatView customView(FloatingMagnetView view) {
        // Replaces the reference without adding the view anywhere; add then does nothing, because
        // a view already exists.
        mEnFloatingView = view;
        return this;
    }

    @Override
    public AudioFloatView customView(@LayoutRes int layoutId) {
        // Used only for views created after this call; the current view keeps its layout.
        mLayoutId = layoutId;
        return this;
    }

    @Override
    public AudioFloatView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public AudioFloatView attach(Activity activity) {
        attach(getActivityRoot(activity));
        return this;
    }

    @Override
    public AudioFloatView attach(FrameLayout container) {
        // With no view yet, or a null container, the container is only remembered for the next
        // add. A null container replaces the stored reference with an empty one.
        if (container == null || mEnFloatingView == null) {
            mContainer = new WeakReference<>(container);
            return this;
        }
        // Already in this container, so nothing is removed or re-added.
        if (mEnFloatingView.getParent() == container) {
            return this;
        }
        // A view can have only one parent, so it is taken out of the previous page before addView.
        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        mContainer = new WeakReference<>(container);
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public AudioFloatView detach(Activity activity) {
        detach(getActivityRoot(activity));
        return this;
    }

    @Override
    public AudioFloatView detach(FrameLayout container) {
        // Removes only while attached. The stored container is cleared only if it is this same
        // one, so detaching an old page after a new one attached keeps the new reference.
        if (mEnFloatingView != null && container != null && ViewCompat.isAttachedToWindow(mEnFloatingView)) {
            container.removeView(mEnFloatingView);
        }
        if (getContainer() == container) {
            mContainer = null;
        }
        return this;
    }

    @Override
    public AudioFloatView listener(MagnetViewListener listener) {
        // Applies only to the existing view, so it must be called after add for the listener to
        // take effect.
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private static FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        return params;
    }

    /**
     * Returns the activity's content FrameLayout, or null for a null activity or any failure
     * during the lookup.
     */
    private static FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
