/*
 * Switches the status bar icons between dark and light for an activity. setLightStatusBar first
 * makes the window draw the system bar background and lay out behind the status bar. It then picks
 * a method by the number RomUtils returns: 1 uses a MIUI window flag, 2 a Flyme layout field and 3
 * the platform light-status-bar flag. Any other number stops after the first step. In each method,
 * true sets the dark-icon flag and false clears it.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LightStatusBarUtils {
    public static void setLightStatusBar(Activity activity, boolean darkmode) {
        Window mWindow = activity.getWindow();
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Passing this one flag replaces every system UI flag the decor view had before.
        mWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        switch (RomUtils.getLightStatausBarAvailableRomType()) {
            case 1:
                setMIUILightStatusBar(activity, darkmode);
                break;
            case 2:
                setFlymeLightStatusBar(activity, darkmode);
                break;
            case 3:
                setAndroidNativeLightStatusBar(activity, darkmode);
                break;
            default:

                break;
        }
    }

    /**
     * @decs 设置小米状态栏
     */
    private static boolean setMIUILightStatusBar(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams =
                    Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod(
                    "setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; with darkModeFlag as the mask only that bit
            // changes, set when darkmode is true and cleared when false. A reflection failure is
            // printed and returns false, which setLightStatusBar ignores.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @decs 设置flyme状态栏
     */
    private static boolean setFlymeLightStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag bit is a static field, read with a null receiver, while meizuFlags
                // belongs to this window's attributes; setAttributes makes the changed attributes
                // take effect. Exceptions are swallowed and false is returned.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                activity.getWindow().setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            // Only the light-status-bar bit changes; other flags, including the LAYOUT_FULLSCREEN
            // set in setLightStatusBar, are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
