/*
 * Process-wide singleton over one private SharedPreferences file, built once from the application
 * context; every put commits synchronously before returning.
 */
package com.solravo.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK配置存储
 */
public class Prefs {

	private static Prefs instance;

	private SharedPreferences preferences;

	/**
	 * Synchronized so two first calls cannot build two instances; keeping the application context
	 * avoids holding an Activity.
	 */
	public static synchronized Prefs getInstance(Context context) {
		if (instance == null) {
			instance = new Prefs(context.getApplicationContext());
		}
		return instance;
	}

	private Prefs(Context context) {
		preferences = context.getSharedPreferences("solravo_sdk", Context.MODE_PRIVATE);
	}

	public long getLong(String key, Long... defValue) {
		// Callers must pass at least one default; only the first is read.
		return preferences.getLong(key, defValue[0]);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
