package com.talvifen.admanage;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp, as the splash ad clients log them before a load.
 */
public class UiUtil {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
