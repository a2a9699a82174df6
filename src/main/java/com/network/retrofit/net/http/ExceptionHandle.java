/*
 * Maps a request failure to a ResponseThrowable by exception type, checked in order: HTTP errors
 * keep their status code, parse, connection, SSL and timeout failures get fixed codes, and
 * anything else becomes UNKNOWN.
 */
package com.network.retrofit.net.http;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Turns what a request threw into a ResponseThrowable with a code and a message.
 */
public class ExceptionHandle {

    /** Codes for failures that have no HTTP status. */
    public static class ERROR {
        /**
         * Values lie above the HTTP status range, so they cannot clash with a status code passed
         * through from HttpException.
         */
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORK_ERROR = 1002;
        public static final int SSL_ERROR = 1005;
        public static final int TIMEOUT_ERROR = 1006;
    }

    public static ResponseThrowable handleException(Throwable e) {
        ResponseThrowable ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The status is both the code and part of the message, e.g. a 404 gives code 404 and a
            // message ending in "(404)".
            ex = new ResponseThrowable(e, httpException.code(), "网络错误(" + httpException.code() + ")");
            // Any failure while reaching the request URL through the response is ignored, leaving
            // the URL unset so getResponseUrlContent returns "".
            try {
                ex.setResponseUrlContent(String.valueOf(httpException.response().raw().request().url()));
            } catch (Exception ignored) {
                // no response to read the address from
            }
        } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            ex = new ResponseThrowable(e, ERROR.PARSE_ERROR, "解析错误");
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex = new ResponseThrowable(e, ERROR.NETWORK_ERROR, "连接失败");
        } else if (e instanceof SSLException) {
            ex = new ResponseThrowable(e, ERROR.SSL_ERROR, "证书验证失败");
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponseThrowable(e, ERROR.TIMEOUT_ERROR, "连接超时");
        } else {
            ex = new ResponseThrowable(e, ERROR.UNKNOWN, "未知错误");
        }
        return ex;
    }
}
