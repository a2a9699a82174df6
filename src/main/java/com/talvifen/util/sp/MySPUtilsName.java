/*
 * Passes keyed values to SPUtil, supplying the application object from QPIApplication on every
 * call so callers need only a key. The read methods return the caller's default when SPUtil
 * throws.
 */
package com.talvifen.util.sp;

import com.talvifen.application.QPIApplication;
import com.network.retrofit.utils.NetWorkLogUtil;

public class MySPUtilsName {

    public static void saveSP(String key, Object value) {
        // A null value is stored as an empty string and logged, so a later read of this key yields
        // "" and not the caller's default.
        if (value == null) {
            SPUtil.put(QPIApplication.getQPIApplication(), key, "");
            NetWorkLogUtil.logE("储存的类型为空：" + "KEY：" + key);
        } else {
            SPUtil.put(QPIApplication.getQPIApplication(), key, value);
        }
    }

    public static <T> T getSP(String key, T defaultObject) {
        try {
            // The cast to T is unchecked at run time, so a stored value of another type is not
            // caught here; it fails where the caller uses the result.
            defaultObject = (T) SPUtil.get(QPIApplication.getQPIApplication(), key, defaultObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultObject;
    }

    public static void reMove(String key) {
        SPUtil.remove(QPIApplication.getQPIApplication(), key);
    }

    public static void saveObj(String key, Object obj) {
        SPUtil.saveObject(QPIApplication.getQPIApplication(), key, obj);
    }

    public static <T> T getObj(String key, T obj) {
        try {
            // If readObject throws, the caller's obj is returned unchanged.
            obj = (T) SPUtil.readObject(QPIApplication.getQPIApplication(), key, obj);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public static boolean isContain(String key) {
        return SPUtil.contains(QPIApplication.getQPIApplication(), key);

    }

}
