/*
 * Signs request parameters with MD5 and writes the signature into the request headers. encodeSign
 * accepts the parameters either as a Map or as a query string, which URLUtils.urlSplit turns into
 * a map. Both forms go through encodeMD5Sign, which appends a key from createSignKey before
 * hashing.
 */
package com.talvifen.net;

import com.talvifen.util.PublicFunctions;
import com.selnedor.utility.Log;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 加密
 *
 */
public class EncryptUtils {
    /**
     * 生成签名并写入请求头
     */
    public static void encodeSign(Object object, Object object1) {
        String sign = "";
        // Anything other than a Map or a non-empty string leaves the sign empty, and the header is
        // still sent with that empty value.
        if (object1 instanceof Map<?, ?>) {
            sign = encodeMD5Sign("utf-8", (Map<String, String>) object1);
        } else if (object1 instanceof String) {
            if (!PublicFunctions.isStringNullOrEmpty((String) object1)) {
                sign = encodeMD5Sign("utf-8", URLUtils.urlSplit(object1.toString()));
            }
        }
        // Only HttpURLConnection, HttpGet and HttpPost get headers; other objects are left
        // untouched.
        if (object instanceof HttpURLConnection) {
            ((HttpURLConnection) object).setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            ((HttpURLConnection) object).setRequestProperty("sign", sign);
        } else if (object instanceof HttpGet) {
            ((HttpGet) object).addHeader("Content-Type", "application/x-www-form-urlencoded");
            ((HttpGet) object).addHeader("sign", sign);
        } else if (object instanceof HttpPost) {
            ((HttpPost) object).addHeader("Content-Type", "application/x-www-form-urlencoded");
            ((HttpPost) object).addHeader("sign", sign);
        }
    }

    /**
     * 生成签名
     *
     * @param characterEncoding
     * @param params
     * @return
     */
    public static String encodeMD5Sign(String characterEncoding, Map<String, String> params) {
        for (Map.Entry<String, String> param : params.entrySet()) {
            String key = param.getKey();
            if ("sign".equals(key)) {
                continue;
            }
            String value = param.getValue();
            params.put(key, value);
        }
        // Sorting the keys in natural String order makes the result independent of map iteration
        // order. Example: {b=2, a=1} becomes "a=1&b=2&key=K", where K is the createSignKey result,
        // and a null value appears as "a=". The digest is taken in the given charset and
        // upper-cased.
        Object[] params_key = params.keySet().toArray();
        Arrays.sort(params_key);
        StringBuffer sb = new StringBuffer();
        boolean isFirst = true;
        for (Object key : params_key) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            Object value = params.get(key);
            sb.append(value != null ? String.valueOf(value) : "");
        }
        // An empty map yields just "key=K", without a leading ampersand.
        if (params.size() == 0) {
            sb.append("key=" + createSignKey());
        } else {
            sb.append("&key=" + createSignKey());
        }
        String sign = MD5Util.MD5Encode(sb.toString(), characterEncoding).toUpperCase();
        Log.i("sign == " + sign);
        return sign;
    }


    /**
     * Reverses the literal and then sorts its characters; for example "cab" becomes "bac" and then
     * "abc". Every call returns the same result.
     */
    public static String createSignKey() {
        StringBuffer data = new StringBuffer("YOUR_SIGN_KEY");
        data.reverse();
        char[] chars = data.toString().toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }
}
