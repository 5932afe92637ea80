/*
 * Looks up view ids by name in the host app through ResourceResolver, so the host's layouts must
 * declare these ids for findViewById to find the views. Each getter resolves its name again at
 * every call.
 */
package com.umeng.newxp.res;

import android.content.Context;

import com.umeng.common.ResourceResolver;

/**
 * View ids of the ad layouts, found by name in the host app.
 */
public class IdRes {

	public static int closeButton(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_close");
	}

	/**
	 * AdDialogBase's action button, whose text is set to call or download from the ad's URL
	 * scheme.
	 */
	public static int actionButton(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_action");
	}

	/**
	 * ListOwner finds its ListView under this id in the full-screen list layout.
	 */
	public static int listView(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_list");
	}

	/**
	 * The footer's text and icon are read by ListOwner.ListHolder from the list footer layout.
	 */
	public static int footerText(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_footer_text");
	}

	public static int footerIcon(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_footer_icon");
	}

	/**
	 * Shared by AdDialogBase and AdDisplayer's grid cells, so both the detail layout and the grid
	 * item layout need views with these ids.
	 */
	public static int icon(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_icon");
	}

	public static int status(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_status");
	}

	public static int title(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_title");
	}

	public static int summary(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_summary");
	}

	public static int date(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_date");
	}

	public static int newTip(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_new_tip");
	}

	public static int progress(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_progress");
	}

	/**
	 * The one name without the umeng_xp_ prefix, so the layout must use the id "webView" exactly.
	 */
	public static int webView(Context context) {
		return ResourceResolver.getInstance(context).id("webView");
	}

	/**
	 * AdDialogBase sets its cancel listener on the view with this id.
	 */
	public static int cancel(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_cancel");
	}

	public static int switcher(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_switcher");
	}

	public static int primaryContainer(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_switcher_first");
	}

	public static int secondaryContainer(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_switcher_second");
	}

	public static int image(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_image");
	}

	public static int flipper(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_flipper");
	}

	public static int text(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_text");
	}

	public static int gridView(Context context) {
		return ResourceResolver.getInstance(context).id("umeng_xp_grid");
	}
}
