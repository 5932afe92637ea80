/*
 * Forwards info and error lines to android.util.Log.
 */
package com.cw.jvhuabaodian.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
