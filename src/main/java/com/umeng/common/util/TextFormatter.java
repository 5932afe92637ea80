package com.umeng.common.util;

import android.content.Context;

public class TextFormatter {

	/**
	 * Text as shown on one line: trimmed, with line breaks turned into spaces; null gives "".
	 */
	public static String format(Context context, String text) {
		return text == null ? "" : text.trim().replace('\n', ' ');
	}
}
