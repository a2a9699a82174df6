package com.talvifen.util;

/**
 * Number parsing that falls back to 0.
 */
public class MathUtil {

    public static int parseInt(String str) {
        return StringUtils.parseInt(str);
    }
}
