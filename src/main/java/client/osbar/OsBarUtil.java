/*
 * Colors the status bar and picks light or dark icons to contrast with it. setStatusBarColor sets
 * the window's bar color, then derives the icon style from the luminance of the given text color
 * through setStatusBarDarkTheme.
 */
package client.osbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具：背景色与图标深浅
 */
public class OsBarUtil {

    /**
     * @param textColor 状态栏文字（图标）颜色，浅色文字用亮图标，深色文字用暗图标
     * @param bgColor   状态栏背景色
     */
    public static void setStatusBarColor(Activity activity, int textColor, int bgColor) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(bgColor);
        setStatusBarDarkTheme(activity, isDark(textColor));
    }

    /**
     * @param dark true 时状态栏图标为深色（用于浅色背景）
     */
    public static void setStatusBarDarkTheme(Activity activity, boolean dark) {
        // The light-status-bar flag exists only from API 23 (M); earlier versions keep their
        // default icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the LIGHT_STATUS_BAR bit changes; all other visibility flags are kept.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    private static boolean isDark(int color) {
        // Weighted RGB luminance from 0 to 255. Pure blue gives about 29 and counts as dark, and
        // white gives 255.
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance < 128;
    }
}
