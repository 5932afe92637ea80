/*
 * Formats byte counts as readable sizes with the platform Formatter; init must run first to supply
 * the context.
 */
package com.solravo.sdk.util;

import android.content.Context;
import android.text.format.Formatter;

/**
 * 应用包大小显示
 */
public class SizeFormatter {

	private static Context context;

	public static void init(Context context) {
		SizeFormatter.context = context.getApplicationContext();
	}

	/**
	 * @param size 字节数
	 */
	public static String formatSize(long size) {
		return Formatter.formatFileSize(context, size);
	}
}
