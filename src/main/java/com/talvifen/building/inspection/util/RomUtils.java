package com.talvifen.building.inspection.util;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells which way, if any, this system offers a light status bar (dark icons): the codes are
 * those LightStatusBarUtils and StatusBarCompat switch on.
 */
public class RomUtils {

    /** MIUI 6 or later. */
    public static final int AVAILABLE_ROM_TYPE_MIUI = 1;
    /** Flyme 4 or later. */
    public static final int AVAILABLE_ROM_TYPE_FLYME = 2;
    /** Android 6.0 (M) or later. */
    public static final int AVAILABLE_ROM_TYPE_ANDROID_NATIVE = 3;
    /** None of the above. */
    public static final int AVAILABLE_ROM_TYPE_NONE = 4;

    public static int getLightStatausBarAvailableRomType() {
        if (miuiVersion() >= 6) {
            return AVAILABLE_ROM_TYPE_MIUI;
        }
        if (flymeVersion() >= 4) {
            return AVAILABLE_ROM_TYPE_FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return AVAILABLE_ROM_TYPE_ANDROID_NATIVE;
        }
        return AVAILABLE_ROM_TYPE_NONE;
    }

    /** The N of MIUI's "VN" version name, or 0 on other systems. */
    private static int miuiVersion() {
        return firstNumber(systemProperty("ro.miui.ui.version.name"));
    }

    /** The major version in a Flyme display id such as "Flyme 6.1.0.0A", or 0. */
    private static int flymeVersion() {
        String display = Build.DISPLAY;
        if (display == null || !display.toLowerCase().contains("flyme")) {
            return 0;
        }
        return firstNumber(display);
    }

    private static int firstNumber(String text) {
        if (text == null) {
            return 0;
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(text);
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    private static String systemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
