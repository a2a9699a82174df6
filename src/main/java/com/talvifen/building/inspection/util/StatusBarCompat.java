/*
 * Tints the status bar on KitKat and later. It makes the bar translucent and has
 * SystemBarTintManager paint a color behind it, then lets the activity's content root fit system
 * windows so the layout starts below the bar. The two-argument fitsSystemWindows removes that
 * offset; when compat is false it also clears the translucency and the tint. setStatusBar reads
 * two flags from a saved-state bundle, checks the ROM type reported by RomUtils, and switches the
 * light status bar style through LightStatusBarUtils. All members are static and the class keeps
 * no mutable state.
 */
package com.talvifen.building.inspection.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.talvifen.building.inspection.ui.customviews.SystemBarTintManager;
import com.selnedor.utility.Log;

/**
 * 状态栏助手
 * <li>
 * {@link #compat(Activity, int)}状态栏着色
 * </li>
 * <li>
 * {@link #fitsSystemWindows(Activity)}状态栏内容位置偏移处理
 * </li>
 * <li>
 * {@link #fitsSystemWindows(Activity, boolean)}取消状态栏内容位置偏移
 * </li>
 */
public class StatusBarCompat {

    /**
     * Default for the light-style flag when the saved-state bundle has no value for it.
     */
    public static final boolean IS_LIGHT_STATUS = false;
    /**
     * Tint that compat(Activity) passes on when no color is given.
     */
    private static final int COLOR_DEFAULT = Color.rgb(0x27, 0x61, 0xff);

    /**
     * Applies the same translucency and tint as compat(Activity, int) but leaves the content
     * layout alone, so content can draw under the bar; below KitKat nothing happens.
     */
    public static void compatNew(Activity activity, int statusColor) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(statusColor);
        }
    }

    /**
     * Translucency lets content draw under the bar, and the tint manager colors that area; the
     * fitsSystemWindows call then pushes content below it. That call runs on every API level, not
     * only KitKat and later.
     */
    public static void compat(Activity activity, int statusColor) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, true);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(statusColor);
        }
        fitsSystemWindows(activity);
    }

    public static void compat(Activity activity) {
        compat(activity, COLOR_DEFAULT);
    }

    /**
     * 通过状态栏透明在调整fitsSystemWindows，避免底层内容顶在状态栏上
     * 将Activity根视图内容整体下移，以便内容不会顶在状态栏上
     */
    public static void fitsSystemWindows(Activity activity) {
        // The content lookup below relies on the window's decor view already existing.
        if (activity.getWindow().getDecorView() != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Only the first child of android.R.id.content, the root set by setContentView, is
            // changed; if there is no child or it is a plain View, nothing happens.
            View view = content.getChildAt(0);
            if (view instanceof ViewGroup) {
                ViewGroup contentRoot = (ViewGroup) view;
                contentRoot.setFitsSystemWindows(true);
                // Clipping to padding keeps children out of the space that fitting system windows
                // reserves for the bar.
                contentRoot.setClipToPadding(true);
            }
        }
    }

    /**
     * 状态栏不可见时取消状态栏透明，并取消Activity根视图内容的下移
     */
    public static void fitsSystemWindows(Activity activity, boolean compat) {
        // compat true only removes the layout offset and keeps the translucent, tinted bar; false
        // also turns both off.
        if (!compat && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(activity, false);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(false);
        }
        if (activity.getWindow().getDecorView() != null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            View view = content.getChildAt(0);
            if (view instanceof ViewGroup) {
                ViewGroup contentRoot = (ViewGroup) view;
                contentRoot.setFitsSystemWindows(false);
                contentRoot.setClipToPadding(false);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform dimension by name; if it is absent, getIdentifier returns 0 and
        // the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // OR sets the translucent flag, and AND with its complement clears only that bit, so other
        // window flags survive; the params must be written back with setAttributes to take effect.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 设置浅色状态栏
     *
     * @return 是否适配状态栏
     */
    public static boolean setStatusBar(Activity activity, Bundle savedInstanceState) {
        // Without saved state the screen fits the status bar and the light style is off.
        boolean isFitStatusBar = true;
        boolean isLightStatusBar = false;
        if (null != savedInstanceState) {
            isFitStatusBar = savedInstanceState.getBoolean("IS_FIT_STATUS_BAR", true);
            isLightStatusBar = savedInstanceState.getBoolean("IS_LIGHT_STATUS_BAR", IS_LIGHT_STATUS);
        }
        /**
         * 如果应用试图将状态栏设置为浅色状态栏，应用应该保证其界面遵循以下规则：
         1.背景颜色应该用白色（”#ffffff”）或者另一个高亮度的颜色。深色文字，图标和logo则应该使用#de000000这个颜色(87% 黑色）。
         2.实心深色图标和logo应使用#8a000000 (54%黑色)。
         3.空心浅色图标和logo应使用#61000000 (38% 黑色)或d#1a000000(12% 黑色)。
         4.状态栏的背景色应该使用#1a000000。

         */
        if (isLightStatusBar) {
            // Only ROM type 4 changes the result: it turns fitting off, so the light style is
            // skipped and false is returned. Types 1 to 3 only log, and any other value keeps the
            // flag read from the bundle.
            switch (RomUtils.getLightStatausBarAvailableRomType()) {
                case 1:
                    Log.i("当前系统为MIUI6或以上 浅色状态栏可用");
                    break;
                case 2:
                    Log.i("当前系统为Flyme4或以上 浅色状态栏可用");
                    break;
                case 3:
                    Log.i("当前系统为Android M或以上 浅色状态栏可用");
                    break;
                case 4:
                    isFitStatusBar = false;
                    Log.i("当前系统浅色状态栏不可用");
                    break;
            }

            // Fitting may already be false from the bundle, and then the light style is skipped as
            // well.
            if (isFitStatusBar) {
                LightStatusBarUtils.setLightStatusBar(activity, true);
            }
        } else {
            // Any exception while turning the light style off is ignored, so it cannot stop screen
            // setup.
            try {
                LightStatusBarUtils.setLightStatusBar(activity, false);
            } catch (Exception e) {

            }
        }
        return isFitStatusBar;
    }
}
