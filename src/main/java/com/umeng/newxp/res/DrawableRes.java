/*
 * Looks up drawable resource ids by name in the host app through ResourceResolver, one name per
 * getter, resolved again at every call.
 */
package com.umeng.newxp.res;

import android.content.Context;

import com.umeng.common.ResourceResolver;

/**
 * Drawables of the ad views, found by name in the host app.
 */
public class DrawableRes {

	/**
	 * AdDisplayer's grid cells fall back to this icon when the options give no drawable.
	 */
	public static int defaultIcon(Context context) {
		return ResourceResolver.getInstance(context).drawable("umeng_xp_default_icon");
	}

	public static int placeholder(Context context) {
		return ResourceResolver.getInstance(context).drawable("umeng_xp_banner_placeholder");
	}

	public static int loadingIcon(Context context) {
		return ResourceResolver.getInstance(context).drawable("umeng_xp_loading_icon");
	}

	public static int openButton(Context context) {
		return ResourceResolver.getInstance(context).drawable("umeng_xp_btn_open");
	}

	public static int downloadButton(Context context) {
		return ResourceResolver.getInstance(context).drawable("umeng_xp_btn_download");
	}

	public static int browseButton(Context context) {
		return ResourceResolver.getInstance(context).drawable("umeng_xp_btn_browse");
	}

	public static int phoneButton(Context context) {
		return ResourceResolver.getInstance(context).drawable("umeng_xp_btn_phone");
	}

	public static int suspendIcon(Context context) {
		return ResourceResolver.getInstance(context).drawable("umeng_xp_suspend_icon");
	}
}
