/*
 * Looks up layout resource ids by name in the host app through ResourceResolver, resolved again at
 * every call, for callers to inflate.
 */
package com.umeng.newxp.res;

import android.content.Context;

import com.umeng.common.ResourceResolver;

/**
 * Layouts of the ad views, found by name in the host app.
 */
public class LayoutRes {

	public static int adDialog(Context context) {
		return ResourceResolver.getInstance(context).layout("umeng_xp_ad_dialog");
	}

	/**
	 * Inflated by ListOwner.ListHolder and added as the list's footer view.
	 */
	public static int listFooter(Context context) {
		return ResourceResolver.getInstance(context).layout("umeng_xp_list_footer");
	}

	/**
	 * Passed by ListOwner as the row layout for InnerScrollLoader.
	 */
	public static int listItem(Context context) {
		return ResourceResolver.getInstance(context).layout("umeng_xp_list_item");
	}

	public static int listHeader(Context context) {
		return ResourceResolver.getInstance(context).layout("umeng_xp_list_header");
	}

	public static int webDialog(Context context) {
		return ResourceResolver.getInstance(context).layout("umeng_xp_web_dialog");
	}

	public static int bannerSwitcher(Context context) {
		return ResourceResolver.getInstance(context).layout("umeng_xp_banner_switcher");
	}

	public static int gridSwitcher(Context context) {
		return ResourceResolver.getInstance(context).layout("umeng_xp_grid_switcher");
	}

	/**
	 * AdDisplayer inflates a new copy of this for every grid cell.
	 */
	public static int gridItem(Context context) {
		return ResourceResolver.getInstance(context).layout("umeng_xp_grid_item");
	}
}
