package com.talvifen.base;

import java.util.Collection;

/**
 * Empty checks shared by the adapters, dialogs and network callbacks.
 */
public class CommonUtil {

    /** True for a null or empty collection. */
    public static boolean listIsEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** True for null. */
    public static boolean objIsEmpty(Object obj) {
        return obj == null;
    }

    /** True for null, blank text and the text "null" that String.valueOf(null) gives. */
    public static boolean strIsEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }
}
