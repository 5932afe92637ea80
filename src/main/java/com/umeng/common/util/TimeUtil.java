package com.umeng.common.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

public class TimeUtil {

	/**
	 * The date of a millisecond time, in the device's date format.
	 */
	public static String format(Context context, long time) {
		return DateFormat.getDateFormat(context).format(new Date(time));
	}
}
