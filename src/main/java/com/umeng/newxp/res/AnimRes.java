/*
 * Looks up animation resource ids by name through ResourceResolver's instance for the given
 * context, so the ids come from the host app's resources at run time. Each getter resolves its
 * name again at every call and holds no state. The switch pairs are numbered 1, 2, 3, 4 and 6;
 * there is no pair 5 here.
 */
package com.umeng.newxp.res;

import android.content.Context;

import com.umeng.common.ResourceResolver;

/**
 * Animations of the ad views, found by name in the host app.
 */
public class AnimRes {

	/**
	 * Paired with exit; both names must exist as anim resources in the host app.
	 */
	public static int enter(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_dialog_enter");
	}

	public static int exit(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_dialog_exit");
	}

	public static int flipIn(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_text_flip_in");
	}

	public static int flipOut(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_text_flip_out");
	}

	/**
	 * ListOwner loads this with AnimationUtils.loadAnimation when it builds its list.
	 */
	public static int loading(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_loading");
	}

	public static int galleryItem(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_gallery_item_in");
	}

	public static int fadeIn(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_fade_in");
	}

	/**
	 * Each inN matches the outN of the same number; use them together so the incoming and outgoing
	 * views run a matching pair.
	 */
	public static int in1(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_in_1");
	}

	public static int out1(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_out_1");
	}

	public static int in2(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_in_2");
	}

	public static int out2(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_out_2");
	}

	public static int in3(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_in_3");
	}

	public static int out3(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_out_3");
	}

	public static int in4(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_in_4");
	}

	public static int out4(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_out_4");
	}

	public static int in6(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_in_6");
	}

	public static int out6(Context context) {
		return ResourceResolver.getInstance(context).anim("umeng_xp_switch_out_6");
	}
}
