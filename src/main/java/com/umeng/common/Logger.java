package com.umeng.common;

import android.util.Log;

/**
 * Log output of the library, written through android.util.Log.
 */
public class Logger {

	/**
	 * Turns the extra debug lines on; the plain levels always log.
	 */
	public static boolean debugEnabled = false;

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warn(String tag, String msg, Throwable e) {
		Log.w(tag, msg, e);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
