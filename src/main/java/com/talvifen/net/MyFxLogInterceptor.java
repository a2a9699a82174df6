package com.talvifen.net;

import com.network.retrofit.utils.NetWorkLogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The app client's logger: logs each request (method, URL, body) and its response (status, time, body) under the tag. The
 * response body is read into memory and handed on unchanged.
 */
public class MyFxLogInterceptor implements Interceptor {

    private final String tag;

    public MyFxLogInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        NetWorkLogUtil.logE(tag, request.method() + " " + request.url() + " " + body);
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return response;
        }
        MediaType type = responseBody.contentType();
        // Kept as bytes: a text round trip would corrupt downloaded files (zip, apk, pdf).
        byte[] content = responseBody.bytes();
        NetWorkLogUtil.logE(tag, response.code() + " " + request.url() + " ("
                + (System.currentTimeMillis() - start) + "ms) " + new String(content, java.nio.charset.StandardCharsets.UTF_8));
        return response.newBuilder().body(ResponseBody.create(type, content)).build();
    }
}
