/*
 * Declares the chainable floating-view manager API. Every method except getView returns
 * FloatingView, covering adding and removing the view, custom layout or view, layout params,
 * listener, icon, and attaching to or detaching from an Activity or FrameLayout.
 */
package com.talvifen.client.fsview;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public interface IFloatingView {
    FloatingView add();
    FloatingView remove();
    FloatingView customView(@LayoutRes int layoutId);
    FloatingView customView(FloatingMagnetView view);
    FloatingMagnetView getView();
    FloatingView layoutParams(ViewGroup.LayoutParams params);
    FloatingView listener(MagnetViewListener magnetViewListener);
    FloatingView icon(@DrawableRes int resId);
    FloatingView attach(@NonNull Activity activity);
    FloatingView attach(@NonNull FrameLayout frameLayout);
    FloatingView detach(@NonNull Activity activity);
    FloatingView detach(@NonNull FrameLayout frameLayout);


}
