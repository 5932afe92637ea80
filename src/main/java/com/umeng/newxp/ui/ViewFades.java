/*
 * Runs one-second alpha fades whose listeners set the view's final visibility: fadeOut leaves it
 * GONE, fadeIn leaves it VISIBLE.
 */
package com.umeng.newxp.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewFades {

	/**
	 * View的淡出效果
	 */
	public static void fadeOut(View view) {
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(1000);
		animation.setStartTime(200);
		animation.setAnimationListener(new GoneOnAnimationEnd(view));
		view.startAnimation(animation);

	}

	/**
	 * View的淡入效果
	 */
	public static void fadeIn(View view) {
		AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(1000);
		animation.setStartTime(200);
		// Visibility changes only at the end, through VisibleOnAnimationEnd, not before the fade
		// starts.
		animation.setAnimationListener(new VisibleOnAnimationEnd(view));
		view.startAnimation(animation);

	}

}
