/*
 * Looks up string resource ids by name in the host app through ResourceResolver; the getters
 * return ids, not text, and callers such as AdDialogBase pass them to setText.
 */
package com.umeng.newxp.res;

import android.content.Context;

import com.umeng.common.ResourceResolver;

/**
 * Texts of the ad views, found by name in the host app.
 */
public class StringRes {

	public static int loading(Context context) {
		return ResourceResolver.getInstance(context).string("umeng_xp_loading");
	}

	public static int backToTop(Context context) {
		return ResourceResolver.getInstance(context).string("umeng_xp_back_to_top");
	}

	public static int networkUnavailable(Context context) {
		return ResourceResolver.getInstance(context).string("umeng_xp_network_unavailable");
	}

	public static int open(Context context) {
		return ResourceResolver.getInstance(context).string("umeng_xp_open");
	}

	public static int browse(Context context) {
		return ResourceResolver.getInstance(context).string("umeng_xp_browse");
	}

	public static int download(Context context) {
		return ResourceResolver.getInstance(context).string("umeng_xp_download");
	}

	/**
	 * AdDialogBase shows call for a tel: ad and download for any other.
	 */
	public static int call(Context context) {
		return ResourceResolver.getInstance(context).string("umeng_xp_call");
	}
}
