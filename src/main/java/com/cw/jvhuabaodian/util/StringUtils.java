package com.cw.jvhuabaodian.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text helpers. Post times come from the server as "yyyy-MM-dd HH:mm:ss".
 */
public class StringUtils {
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The day of a post time, e.g. "2014-05-01"; text that is not a time comes back as it is. */
    public static String formatTime(String time) {
        return format(time, "yyyy-MM-dd");
    }

    /** The hour of a post time, e.g. "12:30". */
    public static String formatTimeDetail(String time) {
        return format(time, "HH:mm");
    }

    private static String format(String time, String pattern) {
        if (isEmpty(time)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(SERVER_TIME, Locale.US).parse(time);
            return new SimpleDateFormat(pattern, Locale.US).format(date);
        } catch (ParseException e) {
            return time;
        }
    }
}
