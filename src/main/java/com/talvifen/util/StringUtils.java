/*
 * Turns loose text into numbers, booleans, version comparisons and digit lists, giving a default
 * instead of throwing. It also moves key/value data between JSON text, Map, Bundle and JSONObject.
 * The JSON-to-Bundle path runs through the Map conversion first and then overwrites whole-number
 * keys with ints. Bundle-to-JSON turns every value back into its string form.
 */
package com.talvifen.util;

import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lenient parsing of text: numbers and booleans fall back to a default instead of throwing, and
 * JSON, Bundle and Map convert into each other.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isStringNullOrEmpty(String str) {
        return PublicFunctions.isStringNullOrEmpty(str);
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    public static int parseInt(String str, int defaultValue) {
        // For null input, trim throws NullPointerException, which is caught, so null ends at the
        // default.
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            try {
                // This fallback handles decimal or exponent text: "3.9" gives 3, truncated toward
                // zero. The narrowing cast clamps values beyond int range to Integer.MAX_VALUE or
                // MIN_VALUE.
                return (int) Double.parseDouble(str.trim());
            } catch (Exception e1) {
                return defaultValue;
            }
        }
    }

    public static long parseLong(String str) {
        try {
            return Long.parseLong(str.trim());
        } catch (Exception e) {
            try {
                // Same fallback as parseInt, for long: "12.7" gives 12. Unlike parseInt, there is
                // no caller-supplied default, so failures give 0.
                return (long) Double.parseDouble(str.trim());
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    public static float parseFloat(String str) {
        try {
            return Float.parseFloat(str.trim());
        } catch (Exception e) {
            return 0f;
        }
    }

    public static double parseDouble(String str) {
        try {
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0d;
        }
    }

    public static boolean parseBoolean(String str) {
        return parseBoolean(str, false);
    }

    /** "true" or "1" (any case) is true, "false" or "0" false, anything else the default. */
    public static boolean parseBoolean(String str, boolean defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        // Trimming first makes " 1 " and "TRUE\n" count.
        String s = str.trim();
        if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
            return true;
        } else if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Compares dotted versions part by part as numbers: "1.10.0" is above "1.9". Returns a
     * positive number when the first is newer, 0 when equal, negative when older.
     */
    public static int compareVersion(String first, String second) {
        // Null compares as a version with no parts. Together with the 0 used for missing parts,
        // "1.0" equals "1", and null equals "0".
        String[] a = first == null ? new String[0] : first.trim().split("\\.");
        String[] b = second == null ? new String[0] : second.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            // A part that is not a number parses as 0 through parseInt, so "1.beta" compares equal
            // to "1.0".
            int x = i < a.length ? parseInt(a[i]) : 0;
            int y = i < b.length ? parseInt(b[i]) : 0;
            if (x != y) {
                // Only the sign is meant to be used: "1.10" against "1.9" reaches the second part
                // and returns 10 - 9 = 1.
                return x - y;
            }
        }
        return 0;
    }

    /** The runs of digits in the text, in order: "3-12A" gives [3, 12]. */
    public static List<String> getNumbers(String str) {
        List<String> numbers = new ArrayList<>();
        if (str == null) {
            return numbers;
        }
        Matcher matcher = Pattern.compile("\\d+").matcher(str);
        while (matcher.find()) {
            numbers.add(matcher.group());
        }
        return numbers;
    }

    /** The text under key in the JSON text, "" when it is missing or the text is not JSON. */
    public static String getJsonString(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // isNull is true for both a missing key and an explicit JSON null, so both give ""
            // rather than the text "null". Any parse failure lands in the catch.
            return object.isNull(key) ? "" : object.optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static Map<String, String> convertJSONToMap(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A JSON null is kept as a Java null value. Nested objects and arrays become their
                // JSON text, and numbers their string form.
                map.put(key, object.isNull(key) ? null : object.optString(key));
            }
        } catch (Exception e) {
            // Text that does not parse is only logged, and an empty map is returned, never null.
            e.printStackTrace();
        }
        return map;
    }

    public static Bundle convertMapToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Null map values are stored as null strings under their key.
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /** Each value as a string, but whole numbers, which stay ints (MessageHelper.checkIfNeedCall reads "roomId" with getInt). */
    public static Bundle convertJSONToBundle(String json) {
        // The first pass stores every value as a string. The second parses the text again and
        // replaces only integer values.
        Bundle bundle = convertMapToBundle(convertJSONToMap(json));
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only values the parser produced as Integer qualify: 5 becomes an int, while 5.0
                // and numbers beyond int range, which parse as Double or Long, stay strings.
                if (object.opt(key) instanceof Integer) {
                    bundle.putInt(key, object.getInt(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    public static JSONObject convertBundleToJSON(Bundle bundle) {
        JSONObject object = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    Object value = bundle.get(key);
                    // Every non-null value becomes its String.valueOf text, so an int set by
                    // convertJSONToBundle comes back as "5", not 5. A null value becomes JSON
                    // null.
                    object.put(key, value == null ? JSONObject.NULL : String.valueOf(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    public static String convertBundleToString(Bundle bundle) {
        return convertBundleToJSON(bundle).toString();
    }
}
