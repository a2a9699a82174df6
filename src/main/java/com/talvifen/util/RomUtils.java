/*
 * Works out the device maker's family by searching its brand and manufacturer for fixed lowercase
 * names, and turns the first family that matches into a system name. Each isXxxRom check calls the
 * shared matcher with its own names, and getRomName runs those checks in a fixed order, falling
 * back to the raw brand.
 */
package com.talvifen.util;

import android.os.Build;

import java.util.Locale;

/**
 * Which maker's system the device runs, read from its brand and maker.
 */
public class RomUtils {

    private static boolean is(String... names) {
        // Brand and manufacturer are joined so that a match in either one counts. Locale.ROOT
        // keeps lowercasing independent of the device language. Matching is by substring.
        String brand = (Build.BRAND + " " + Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuaweiRom() {
        return is("huawei", "honor");
    }

    public static boolean isMiuiRom() {
        return is("xiaomi", "redmi");
    }

    public static boolean isOppoRom() {
        return is("oppo", "realme", "oneplus");
    }

    public static boolean isVivoRom() {
        return is("vivo");
    }

    public static boolean isMeizuRom() {
        return is("meizu");
    }

    /** The maker's system name: "EMUI", "MIUI", "ColorOS", "FuntouchOS", "Flyme", else the brand. */
    public static String getRomName() {
        // The order settles overlaps: a device whose strings match two groups gets the name of the
        // earlier check.
        if (isHuaweiRom()) {
            return "EMUI";
        } else if (isMiuiRom()) {
            return "MIUI";
        } else if (isOppoRom()) {
            return "ColorOS";
        } else if (isVivoRom()) {
            return "FuntouchOS";
        } else if (isMeizuRom()) {
            return "Flyme";
        }
        return Build.BRAND;
    }
}
