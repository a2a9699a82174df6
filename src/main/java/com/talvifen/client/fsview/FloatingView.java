/*
 * Keeps one floating player button across pages, held by a lazily created singleton with weak
 * references to the current page's content FrameLayout and activity. Each page calls attach when
 * it appears and detach when it leaves. add marks the button as wanted and remove clears that
 * mark, with the teardown done later on the main thread. ensureFloatingView is where a button is
 * built or re-added, and it needs a known container, so an add before any attach waits in mShowing
 * until the next attach. Layout, icon, params and listener are stored for later views and, where
 * possible, applied to the current one.
 */
package com.talvifen.client.fsview;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

import torbetro.yongsheng.com.R;

/**
 * 播放器悬浮按钮的容器：单例，跟随当前页面 attach/detach；add 后在当前页面显示，remove 后移除
 */
public class FloatingView implements IFloatingView {
    /**
     * Volatile so the double-checked locking in get() never hands out a half-built instance.
     */
    private static volatile FloatingView mInstance;

    private FloatingMagnetView mEnFloatingView;
    /**
     * Weak references keep the singleton from holding a finished page's views or activity in
     * memory, so either can read back as null.
     */
    private WeakReference<FrameLayout> mContainer;
    private WeakReference<Activity> mActivity;
    @LayoutRes
    private int mLayoutId = R.layout.view_float_double;
    @DrawableRes
    private int mIconRes = 0;
    /**
     * Defaults from getParams: wrap-content, bottom-start, 300 px above the bottom edge, since
     * setMargins takes pixels.
     */
    private ViewGroup.LayoutParams mLayoutParams = getParams();
    private MagnetViewListener mListener;
    /** add 之后、remove 之前为 true：之后 attach 的页面都要显示 */
    private boolean mShowing = false;

    public static FloatingView get() {
        if (mInstance == null) {
            synchronized (FloatingView.class) {
                if (mInstance == null) {
                    mInstance = new FloatingView();
                }
            }
        }
        return mInstance;
    }

    private FloatingView() {
    }

    /**
     * 当前 attach 的页面，没有时为 null
     */
    public Activity getActivity() {
        return mActivity == null ? null : mActivity.get();
    }

    @Override
    public FloatingView add() {
        mShowing = true;
        ensureFloatingView();
        return this;
    }

    @Override
    public FloatingView remove() {
        mShowing = false;
        // The posted task checks mShowing again when it runs, so an add() that comes between
        // remove() and the task keeps the button instead of destroying it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mEnFloatingView == null || mShowing) {
                return;
            }
            if (mEnFloatingView instanceof EnFloatingView) {
                ((EnFloatingView) mEnFloatingView).destroy();
            }
            if (mEnFloatingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
            }
            mEnFloatingView = null;
        });
        return this;
    }

    /**
     * Locked on this so two callers cannot both create a view.
     */
    private void ensureFloatingView() {
        synchronized (this) {
            FrameLayout container = getContainer();
            if (mEnFloatingView != null) {
                if (container != null && mEnFloatingView.getParent() == null) {
                    container.addView(mEnFloatingView);
                }
                return;
            }
            if (container == null) {
                // 没有页面时等下一次 attach 再建
                return;
            }
            // The view takes the container's context, so it belongs to the page it was built on,
            // and attach rebuilds it when the page changes.
            EnFloatingView view = new EnFloatingView(container.getContext(), mLayoutId);
            if (mIconRes != 0) {
                view.setIconImage(mIconRes);
            }
            mEnFloatingView = view;
            mEnFloatingView.setLayoutParams(mLayoutParams);
            if (mListener != null) {
                mEnFloatingView.setMagnetViewListener(mListener);
            }
            container.addView(mEnFloatingView);
        }
    }

    @Override
    public FloatingView customView(@LayoutRes int layoutId) {
        // Only views built later use this layout; a current button keeps its own.
        mLayoutId = layoutId;
        return this;
    }

    @Override
    public FloatingView customView(FloatingMagnetView view) {
        // The given view is not added to a container here; the next add or attach adds it once it
        // has no parent.
        mEnFloatingView = view;
        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    @Override
    public FloatingView layoutParams(ViewGroup.LayoutParams params) {
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(params);
        }
        return this;
    }

    @Override
    public FloatingView listener(MagnetViewListener magnetViewListener) {
        mListener = magnetViewListener;
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    @Override
    public FloatingView icon(@DrawableRes int resId) {
        // An icon of 0 means none is set, and ensureFloatingView then leaves the layout's own
        // image.
        mIconRes = resId;
        if (mEnFloatingView instanceof EnFloatingView) {
            ((EnFloatingView) mEnFloatingView).setIconImage(resId);
        }
        return this;
    }

    @Override
    public FloatingView attach(@NonNull Activity activity) {
        // The activity is kept even when its content root can't be found; the FrameLayout overload
        // then returns without changing the container.
        mActivity = new WeakReference<>(activity);
        attach(getActivityRoot(activity));
        return this;
    }

    @Override
    public FloatingView attach(@NonNull FrameLayout frameLayout) {
        if (frameLayout == null) {
            return this;
        }
        mContainer = new WeakReference<>(frameLayout);
        if (mEnFloatingView == null) {
            if (mShowing) {
                ensureFloatingView();
            }
            return this;
        }
        if (mEnFloatingView.getParent() == frameLayout) {
            return this;
        }
        // 悬浮按钮里的状态观察绑定在创建它的页面上，换页面时重建
        if (mEnFloatingView instanceof EnFloatingView) {
            ((EnFloatingView) mEnFloatingView).destroy();
        }
        if (mEnFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        // Only the built-in button is dropped and rebuilt. A view given through customView is kept
        // and, while showing, re-added to the new container below.
        if (mEnFloatingView instanceof EnFloatingView) {
            mEnFloatingView = null;
        }
        if (mShowing) {
            ensureFloatingView();
        }
        return this;
    }

    @Override
    public FloatingView detach(@NonNull Activity activity) {
        detach(getActivityRoot(activity));
        // Cleared only for the same activity: if page B attached before page A's detach arrives,
        // getActivity() returns B and stays set.
        if (getActivity() == activity) {
            mActivity = null;
        }
        return this;
    }

    @Override
    public FloatingView detach(@NonNull FrameLayout frameLayout) {
        // Removed only from this very frame, so detaching an old page never pulls the button off a
        // newer one. The view object stays for the next attach.
        if (mEnFloatingView != null && frameLayout != null && ViewCompat.isAttachedToWindow(mEnFloatingView)
                && mEnFloatingView.getParent() == frameLayout) {
            frameLayout.removeView(mEnFloatingView);
        }
        if (getContainer() == frameLayout) {
            mContainer = null;
        }
        return this;
    }

    private FrameLayout getContainer() {
        return mContainer == null ? null : mContainer.get();
    }

    private static FrameLayout.LayoutParams getParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.START;
        params.setMargins(0, 0, 0, 300);
        return params;
    }

    private static FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Any failure to reach the window or its content view is printed and answered with null,
        // which attach then ignores.
        try {
            return activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
