/*
 * Static helpers for building request parameter maps. They create fresh maps, clear a map for
 * reuse, and add String or int values while logging each one. showParam prints a whole map as
 * JSON. The String setParam skips empty values, so a missing key stands for an empty value. An
 * earlier value under that key is left as it was.
 */
package com.talvifen.base.net;

import com.talvifen.base.CommonUtil;
import com.network.retrofit.utils.NetWorkBaseUtil;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.util.HashMap;
import java.util.Map;

public class APIBase {


    public static Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    public static Map<String, Object> getParamsForObj() {
        Map<String, Object> params = new HashMap<>();
        return params;
    }

    /**
     * For a null argument a new map is returned; otherwise the same map is emptied in place, so
     * every holder of it sees it cleared.
     */
    public static Map<String, String> resetParams(Map<String, String> params) {
        if (params == null) {
            return APIBase.getParams();
        } else {
            params.clear();
            return params;
        }
    }

    /**
     * @param paramsInfo 公有参数
     */
    private static void setPublicParam(Map<String, String> paramsInfo, boolean isAesParam) {
    }


    /**
     * @param paramsInfo 打印参数
     */
    public static void showParam(Map<String, String> paramsInfo) {
        if (paramsInfo == null) {
            NetWorkLogUtil.logE("输出参数为空");
        } else {
            // Uses the Gson instance from NetWorkBaseUtil to log the map as one JSON object.
            NetWorkLogUtil.logE("params", NetWorkBaseUtil.getInstance().getGson().toJson(paramsInfo));
        }
    }

    /**
     * String参数传递方式
     *
     * @param paramsInfo 参数集合
     * @param key        参数键
     * @param value      参数值
     */
    public static void setParam(Map<String, String> paramsInfo, String key, String value) {
        if (CommonUtil.strIsEmpty(value)) {
            NetWorkLogUtil.logE("参数为空:" + key);
            return;
        }

        try {
            NetWorkLogUtil.logE("参数:" + key, value);
            // A null paramsInfo throws here; the catch prints the stack trace and the value is
            // dropped.
            paramsInfo.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Int参数传递方式
     *
     * @param paramsInfo 参数集合
     * @param key        参数键
     * @param value      参数值
     */
    public static void setParam(Map<String, String> paramsInfo, String key, int value) {
        if (CommonUtil.strIsEmpty(String.valueOf(value))) {
            NetWorkLogUtil.logE("参数为空:" + key);
            return;
        }

        try {
            NetWorkLogUtil.logE("参数:" + key, value);
            // The int is stored as its decimal text, so 12 becomes "12" and -5 becomes "-5".
            paramsInfo.put(key, String.valueOf(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
