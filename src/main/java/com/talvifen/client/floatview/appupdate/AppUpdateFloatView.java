/*
 * Keeps one floating progress view, inflated from a layout and placed in the host Activity's
 * content FrameLayout. attach records that container and subscribes to
 * AppCheckVersionService.downFloatProgress, writing each value into the view's progress bar. add
 * creates the view lazily and puts it into the recorded container. remove takes it out later, on
 * the main looper. If add runs before a container is known, the view is created but not placed; a
 * later attach(container) adds it then.
 */
package com.talvifen.client.floatview.appupdate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.talvifen.service.AppCheckVersionService;
import com.talvifen.util.threadmanage.RxJavaRunMainCall;
import com.imuxuan.floatingview.EnFloatingView;
import com.imuxuan.floatingview.FloatingMagnetView;
import com.imuxuan.floatingview.MagnetViewListener;
import com.imuxuan.floatingview.utils.EnContext;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.lang.ref.WeakReference;

import torbetro.yongsheng.com.R;

/**
 * 升级进度展示容器页
 */

public class AppUpdateFloatView implements IAppUpdateFloatView{
    /**
     * Null until add or customView sets it; a posted remove resets it to null.
     */
    private FloatingMagnetView mEnFloatingView;
    private Activity mActivity;
    private int mLayoutId = R.layout.layout_notifica_down_new; //浮窗布局
    /**
     * Held weakly, so the container can be garbage collected; getContainer then returns null.
     */
    private WeakReference<FrameLayout> mContainer;
    private ViewGroup.LayoutParams mLayoutParams;//浮窗View布局参数

    /**
     * Volatile, so the double-checked locking in get publishes a fully constructed instance.
     */
    private static volatile AppUpdateFloatView mInstance;

    public static AppUpdateFloatView get() {
        if (mInstance == null) {
            synchronized (AppUpdateFloatView.class) {
                if (mInstance == null)
                    mInstance = new AppUpdateFloatView();
            }
        }
        return mInstance;
    }

    private AppUpdateFloatView(){
        mLayoutParams = getParams();
    }
    private int progress = 0;

    @Override
    public AppUpdateFloatView remove() {
        // The removal is posted, so mEnFloatingView is still set when remove returns. A quick add
        // right after finds the old view and creates nothing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mEnFloatingView == null) {
                    return;
                }

                // The view leaves the container only if it is attached and the container still
                // exists. The reference is cleared either way, so the next add builds a new view.
                if (ViewCompat.isAttachedToWindow(mEnFloatingView) && getContainer() != null) {
                    getContainer().removeView(mEnFloatingView);
                }
                mEnFloatingView = null;
            }
        });

        return this;
    }

    private void ensureFloatingView() {
        // Locking on the instance means concurrent add calls create at most one view.
        synchronized (this) {
            if (mEnFloatingView != null) {
                return;
            }
            // The layout id is read here, so customView(int) only affects views created after it
            // is called.
            EnFloatingView view = new EnFloatingView(EnContext.get(), mLayoutId);
            mEnFloatingView = view;
            mEnFloatingView.setLayoutParams(mLayoutParams);
            addViewToWindow(view);
        }
    }

    @Override
    public AppUpdateFloatView add() {
        ensureFloatingView();
        return this;
    }

    @Override
    public AppUpdateFloatView attach(Activity activity) {
        // The container is recorded, or receives the view, before the Activity is stored and
        // observed.
        attach(getActivityRoot(activity));
        mActivity = activity;

        // The cast requires a LifecycleOwner. Every attach adds one more observer bound to that
        // Activity's lifecycle.
        AppCheckVersionService.downFloatProgress.observe((LifecycleOwner) mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                NetWorkLogUtil.logE("AppUpdateFloatView", "收到的进度" + integer);
                new RxJavaRunMainCall() {
                    @Override
                    public void finishTask() {
                        if (mEnFloatingView != null) {
                            NetWorkLogUtil.logE("AppUpdateFloatView", "更改的进度" + String.valueOf(integer));
                            RoundCornerProgressBar progressBar = mEnFloatingView.findViewById(R.id.progress_bar);
                            String s = String.valueOf(integer);
                            try {
                                // With max fixed at 100, a value of 40 fills 40 of 100. A missing
                                // progress_bar or a null value (where "null" fails to parse)
                                // throws inside the try and is only printed.
                                progressBar.setMax(100);
                                progressBar.setProgress(Integer.valueOf(s));
                            } catch (Exception e)  {
                                e.printStackTrace();
                            }
                            mEnFloatingView.invalidate();
                        }
                    }
                }.start();
            }
        });
        return this;

    }

    @Override
    public AppUpdateFloatView attach(FrameLayout container) {
        // With no view yet or a null container, the container is only recorded, possibly as null,
        // for addViewToWindow to use later.
        if (container == null || mEnFloatingView == null) {
            mContainer = new WeakReference<>(container);
            return this;
        }

        if (mEnFloatingView.getParent() == container) {
            return this;
        }

        // A View can have only one parent, so it is taken out of the old one before addView.
        if (mEnFloatingView.getParent() != null) {
            ((ViewGroup)mEnFloatingView.getParent()).removeView(mEnFloatingView);
        }
        mContainer = new WeakReference<>(container);
        container.addView(mEnFloatingView);
        return this;
    }

    @Override
    public AppUpdateFloatView detach(Activity activity) {
        detach(getActivityRoot(activity));
        return this;
    }

    @Override
    public AppUpdateFloatView detach(FrameLayout container) {
        // The view is removed only while it is attached to a window.
        if (mEnFloatingView != null &&
                container != null &&
                ViewCompat.isAttachedToWindow(mEnFloatingView)) {
            container.removeView(mEnFloatingView);
        }

        // Only a matching container is forgotten; detaching another one keeps the current record.
        if (getContainer() == container) {
            mContainer = null;
        }

        return this;
    }

    @Override
    public FloatingMagnetView getView() {
        return mEnFloatingView;
    }

    @Override
    public AppUpdateFloatView progress(int mProgress) {
        this.progress = mProgress;
        return this;
    }

    @Override
    public AppUpdateFloatView customView(FloatingMagnetView floatingView) {
        // The given view is not added to any container, and add then creates nothing because a
        // view is already set.
        mEnFloatingView = floatingView;
        return this;
    }

    @Override
    public AppUpdateFloatView customView(int layoutId) {
        this.mLayoutId = layoutId;
        return this;
    }

    @Override
    public AppUpdateFloatView layoutParams(ViewGroup.LayoutParams params) {
        // The params are kept for views created later and are applied now if a view exists.
        mLayoutParams = params;
        if (mEnFloatingView != null) {
            mEnFloatingView.setLayoutParams(mLayoutParams);
        }
        return this;
    }

    @Override
    public AppUpdateFloatView listener(MagnetViewListener listener) {
        // Only the current view gets the listener; a view created later by add starts without it.
        if (mEnFloatingView != null) {
            mEnFloatingView.setMagnetViewListener(listener);
        }

        return this;
    }

    private void addViewToWindow(final View view) {
        // With no container recorded, the view stays in memory but is not placed.
        if (getContainer() == null){
            return;
        }
        getContainer().addView(view);
    }


    private FrameLayout getContainer() {
        if (mContainer == null) {
            return null;
        }
        return mContainer.get();
    }

    /**
     * 浮窗默认布局参数
     */
    private FrameLayout.LayoutParams getParams() {
        // Defaults: wrap content in both directions, top gravity, no margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.setMargins(0, 0, 0, 0);
        return layoutParams;
    }

    /**
     * Returns the content FrameLayout under the decor view, or null for a null Activity or on any
     * exception.
     */
    private FrameLayout getActivityRoot(Activity activity) {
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
