/*
 * Static front for android.util.Log that, before each call, replaces a null tag with the fixed
 * default tag and a null message with the text "null"; the one-argument forms always use the
 * default tag.
 */
package com.selnedor.utility;

/**
 * 功能：日志输出，统一使用默认标签转发到 android.util.Log
 */
public class Log {

	/** 单参数方法使用的默认标签 */
	public static final String TAG = "selnedor";

	private static String text(String msg) {
		// android.util.Log refuses a null message
		return msg == null ? "null" : msg;
	}

	private static String tag(String tag) {
		return tag == null ? TAG : tag;
	}

	/**
	 * Verbose has only the tagged form; pass null as the tag to get the default one.
	 */
	public static void v(String tag, String msg) {
		android.util.Log.v(tag(tag), text(msg));
	}

	public static void d(String msg) {
		android.util.Log.d(TAG, text(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag(tag), text(msg));
	}

	public static void i(String msg) {
		android.util.Log.i(TAG, text(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag(tag), text(msg));
	}

	public static void e(String msg) {
		android.util.Log.e(TAG, text(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag(tag), text(msg));
	}
}
