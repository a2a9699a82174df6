/*
 * Reads screen sizes from the activity's display metrics, converting pixels to dp through density,
 * and detaches a view from its parent.
 */
package com.talvifen.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen sizes in pixels and dp, and taking a view out of its parent.
 */
public class UIUtils {

    private static DisplayMetrics metrics(Activity activity) {
        return activity.getResources().getDisplayMetrics();
    }

    public static int getScreenWidthInPx(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getScreenHeightInPx(Activity activity) {
        return metrics(activity).heightPixels;
    }

    public static float getScreenWidthDp(Activity activity) {
        // Pixels over density: 1080 px at density 3.0 gives 360.0 dp, with no rounding.
        return metrics(activity).widthPixels / metrics(activity).density;
    }

    public static int px2dip(Activity activity, float px) {
        // Adding 0.5 before the cast rounds non-negative values to nearest: 50 px at density 3.0
        // gives 16.67 + 0.5, cast to 17.
        return (int) (px / metrics(activity).density + 0.5f);
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
