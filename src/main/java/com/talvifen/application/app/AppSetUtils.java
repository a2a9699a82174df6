/*
 * Wraps the shared Gson helper. Two converters turn an object into a typed result and forward any
 * error to the first optional callback, and getGsonStr serializes an object to a JSON string.
 */
package com.talvifen.application.app;

import com.network.retrofit.net.callback.ErrorCallBack;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.lang.reflect.Type;

/**
 * app设置公共方法
 */
public class AppSetUtils {


    /**
     * gson转化
     *
     * @param obj
     * @param clazz
     * @param backs
     * @param <T>
     * @return
     */
    public static <T> T transGson(Object obj, Class<T> clazz, ErrorCallBack... backs) {
        // Only backs[0] is called, and extra callbacks are ignored. A null result also reports an
        // Exception with the message empty, so a conversion that both errors and returns null
        // calls the callback twice.
        T result = NetWorkBaseUtil.getInstance().transGsonData(obj, clazz, new ErrorCallBack() {
            @Override
            public void errorBack(Exception e) {
                if (backs != null && backs.length != 0) {
                    backs[0].errorBack(e);
                }
            }
        });
        if (result == null) {
            if (backs != null && backs.length != 0) {
                backs[0].errorBack(new Exception("empty"));
            }
        }
        return result;
    }


    /**
     * gson转化
     *
     * @param obj
     * @param type
     * @param backs
     * @param <T>
     * @return
     */
    public static <T> T transGson(Object obj, Type type, ErrorCallBack... backs) {
        // Unlike the Class overload, this one returns a null result without calling the callback.
        T result = NetWorkBaseUtil.getInstance().transGsonDataType(obj, type, new ErrorCallBack() {
            @Override
            public void errorBack(Exception e) {
                if (backs != null && backs.length != 0) {
                    backs[0].errorBack(e);
                }
            }
        });
        return result;
    }


    /**
     * gson转化
     *
     * @param obj
     * @return
     */
    public static String getGsonStr(Object obj) {
        // Returns an empty string, not null, when serialization throws.
        String value = "";
        try {
            value = NetWorkBaseUtil.getInstance().getGson().toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            NetWorkLogUtil.logE("AppSetUtils getGsonStr", "getGson error");
        }
        return value;
    }
}
