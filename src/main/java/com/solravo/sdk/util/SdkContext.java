/*
 * Holds the application context of whatever context is set; getContext returns null until
 * setContext runs.
 */
package com.solravo.sdk.util;

import android.content.Context;

/**
 * SDK持有的应用Context
 */
public class SdkContext {

	private static Context context;

	public static void setContext(Context context) {
		SdkContext.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
