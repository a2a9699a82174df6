package com.network.retrofit.utils;

import android.util.Log;

import com.network.retrofit.net.RetrofitClient;

/**
 * Log wrappers that print only when RetrofitClient's service reports debug mode.
 */
public class NetWorkLogUtil {

    /**
     * The largest slice that showLogE passes to Log.e at once. Longer messages are split into
     * chunks of this many characters.
     */
    private static final int LOG_MAXLENGTH = 2000;

    /**
     * Send a {@link Log#DEBUG} log message.
     *
     * @param tag the tag
     * @param msg the message you would like logged.
     */
    public static void logD(final String tag, String msg) {
        try {
            if (RetrofitClient.getService().getDebug()) {
                // Debug and verbose output also requires Log.isLoggable. By default that is false
                // below INFO unless the tag's level has been raised.
                if (Log.isLoggable(tag, Log.DEBUG)) {
                    Log.d(tag, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send a {@link Log#DEBUG} log message and log the exception.
     *
     * @param tag the tag
     * @param msg the message you would like logged.
     * @param tr  an exception to log
     */
    public static void logD(final String tag, String msg, Throwable tr) {
        // Unlike the two-argument logD and all the logE variants, this method and the other logV,
        // logI and logW methods have no try/catch. An exception from getService or getDebug
        // therefore reaches the caller.
        if (RetrofitClient.getService().getDebug()) {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, msg, tr);
            }
        }
    }

    /**
     * Send a {@link Log#VERBOSE} log message.
     *
     * @param tag the tag
     * @param msg the message you would like logged.
     */
    public static void logV(final String tag, String msg) {
        if (RetrofitClient.getService().getDebug()) {
            if (Log.isLoggable(tag, Log.VERBOSE)) {
                Log.v(tag, msg);
            }
        }
    }

    /**
     * Send a {@link Log#VERBOSE} log message and log the exception.
     *
     * @param tag the tag
     * @param msg the message you would like logged.
     * @param tr  an exception to log
     */
    public static void logV(final String tag, String msg, Throwable tr) {
        if (RetrofitClient.getService().getDebug()) {
            if (Log.isLoggable(tag, Log.VERBOSE)) {
                Log.v(tag, msg, tr);
            }
        }
    }


    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag the tag
     * @param msg the message you would like logged.
     */
    public static void logI(final String tag, String msg) {
        if (RetrofitClient.getService().getDebug()) {
            Log.i(tag, msg);
        }
    }

    /**
     * Send a {@link Log#INFO} log message and log the exception.
     *
     * @param tag the tag
     * @param msg the message you would like logged.
     * @param tr  an exception to log
     */
    public static void logI(final String tag, String msg, Throwable tr) {
        if (RetrofitClient.getService().getDebug()) {
            Log.i(tag, msg, tr);
        }
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag the tag
     * @param msg the message you would like logged.
     */
    public static void logW(final String tag, String msg) {
        if (RetrofitClient.getService().getDebug()) {
            Log.w(tag, msg);
        }
    }

    /**
     * Send a {@link Log#WARN} log message and log the exception.
     *
     * @param tag the tag
     * @param msg the message you would like logged.
     * @param tr  an exception to log
     */
    public static void logW(final String tag, String msg, Throwable tr) {
        if (RetrofitClient.getService().getDebug()) {
            Log.w(tag, msg, tr);
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param msg the message you would like logged.
     */
    public static void logE(final String tag, String msg) {
        try {
            if (RetrofitClient.getService().getDebug()) {
                showLogE(tag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param msg the message you would like logged.
     */
    public static void logE(final String tag, int msg) {
        try {
            if (RetrofitClient.getService().getDebug()) {
                showLogE(tag, String.valueOf(msg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logE(String msg) {
        try {
            if (RetrofitClient.getService().getDebug()) {
                showLogE("Debug", msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send an {@link Log#ERROR} log message and log the exception.
     *
     * @param msg the message you would like logged.
     * @param tr  an exception to log
     */
    public static void logE(final String tag, String msg, Throwable tr) {
        try {
            if (RetrofitClient.getService().getDebug()) {
                Log.e(tag, msg, tr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解决日志过长打印不全
     */
    private static void showLogE(String tag, String msg) {
        try {
            if (RetrofitClient.getService().getDebug()) {
                int strLength = msg.length();
                int start = 0;
                int end = LOG_MAXLENGTH;
                if (strLength >= end) {
                    for (int i = 0; i < 100; i++) {
                        if (strLength <= end) {
                            Log.e(tag + i, msg.substring(start, strLength));
                            break;
                        } else {
                            Log.e(tag + i, msg.substring(start, end));
                            start = end;
                            end = end + LOG_MAXLENGTH;
                        }
                    }
                } else {
                    Log.e(tag, msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
