package com.talvifen.building.inspection.ui.customviews;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints a colour behind a translucent status bar: a view as tall as the status bar at the top of
 * the window's decor view. All managers of one activity share that view, so a later manager can
 * recolour or hide what an earlier one showed.
 */
public class SystemBarTintManager {

    private static final String TINT_TAG = "SystemBarTintManager.statusBarTint";

    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View tint = decorView.findViewWithTag(TINT_TAG);
        if (tint == null) {
            tint = new View(activity);
            tint.setTag(TINT_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            tint.setLayoutParams(params);
            tint.setVisibility(View.GONE);
            decorView.addView(tint);
        }
        mStatusBarTintView = tint;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
