/*
 * Sets the status bar background and, on API 23 and up, picks dark or light status bar icons from
 * the brightness of the given text color.
 */
package com.altato.ocr.osbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 识别页的状态栏：背景色，以及随文字颜色深浅切换的图标颜色
 */
public class OsBarUtil {

    public static void setStatusBarColor(Activity activity, int textColor, int bgColor) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Translucent status must be cleared and bar backgrounds drawn by the window for
        // setStatusBarColor to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(bgColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Weighted brightness from 0 to 255: black text gives 0 and sets the light-bar flag
            // for dark icons, white gives 255 and clears it.
            double luminance = 0.299 * Color.red(textColor) + 0.587 * Color.green(textColor) + 0.114 * Color.blue(textColor);
            if (luminance < 128) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
