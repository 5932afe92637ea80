/*
 * Wraps one private SharedPreferences file named "jvhuabaodian" behind a single lazily created
 * instance. Every getter passes a fixed default, and every setter commits its edit at once with
 * commit(), so the write finishes before the call returns, on the calling thread.
 */
package com.cw.jvhuabaodian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. A missing key reads as "", 0 or false, never null.
 */
public class PrefsHelper {
    private static final String PREFS_NAME = "jvhuabaodian";
    private static PrefsHelper instance;
    /**
     * Opened once in the constructor and shared by all getters and setters.
     */
    private final SharedPreferences prefs;
    /**
     * Holds the application context, never an activity, so the static instance keeps no screen
     * alive; getInstance also compares against it.
     */
    private final Context context;

    private PrefsHelper(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so two threads calling at the same time cannot create two instances.
     */
    public static synchronized PrefsHelper getInstance(Context context) {
        // one per application (a test starts a new one)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // commit() writes synchronously, so a value read right after this call is already stored.
        prefs.edit().putString(key, value).commit();
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }
}
