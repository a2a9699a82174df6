/*
 * Scans each response's Set-Cookie headers and keeps only the JSESSIONID cookie, saving it in
 * shared preferences under "COOKIES", where RequestInterceptor reads it for later requests.
 */
package com.talvifen.net.rintercepter;

import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ResponseInterceptor implements Interceptor {
    private String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        NetWorkLogUtil.logE(TAG, "intercept");
        Response response = null;
        Request request = chain.request();
        if (request == null) {
            return null;
        }
        response = chain.proceed(request);
        if (!response.headers("Set-Cookie").isEmpty()) {
            for (String header : response.headers("Set-Cookie")) {
                NetWorkLogUtil.logE(TAG, "header received");
                if (header.contains("JSESSIONID")) {
                    // Takes the text from the cookie name up to the first ';' after it, so
                    // "JSESSIONID=x1; Path=/" has start 0 and end 13 and is cut to
                    // "JSESSIONID=x1", dropping the attributes.
                    int start = header.indexOf("JSESSIONID");
                    int end = header.indexOf(";", start);
                    // The cookie may carry no attributes and thus no terminating ';'
                    if (end < 0) {
                        end = header.length();
                    }
                    header = header.substring(start, end);
                    // Each match overwrites the stored value, so when a response carries several
                    // JSESSIONID headers the last one wins.
                    MySPUtilsName.saveSP("COOKIES", header);
                    NetWorkLogUtil.logE(TAG, "JSESSIONID saved");
                }
            }
        }
        return response;
    }
}
