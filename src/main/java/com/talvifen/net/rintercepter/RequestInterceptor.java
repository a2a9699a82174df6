/*
 * Adds the session cookie saved in shared preferences under "COOKIES" to each outgoing request as
 * a Cookie header, then passes the rebuilt request down the OkHttp chain; ResponseInterceptor is
 * what stores that value.
 */
package com.talvifen.net.rintercepter;

import android.text.TextUtils;

import com.talvifen.util.sp.MySPUtilsName;
import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    private String TAG = "RequestInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        NetWorkLogUtil.logE(TAG, "intercept");
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        String cookieStr = MySPUtilsName.getSP("COOKIES", "");
        NetWorkLogUtil.logE(TAG, "cookieStr present:" + !TextUtils.isEmpty(cookieStr));
        // With nothing stored, the request goes out without the header; addHeader appends rather
        // than replacing any Cookie header already set.
        if (!TextUtils.isEmpty(cookieStr)) {
            builder.addHeader("Cookie", cookieStr);
        }
        request = builder.build();
        return chain.proceed(request);
    }
}
