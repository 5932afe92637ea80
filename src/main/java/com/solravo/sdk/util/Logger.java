/*
 * Thin wrappers over android.util.Log; the forms without a tag use the SDK's shared tag, and error
 * logs the throwable's text and stack.
 */
package com.solravo.sdk.util;

import android.util.Log;

import com.solravo.sdk.common.AdConstants;

/**
 * SDK日志输出
 */
public class Logger {

	public static void log(String msg) {
		Log.d(AdConstants.TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void error(Throwable t) {
		Log.e(AdConstants.TAG, t.toString(), t);
	}
}
