/*
 * Listens to AdDialog's exit animation and dismisses the dialog only when the animation ends, so
 * the window stays up while it plays.
 */
package com.umeng.newxp.view;

import android.view.animation.Animation;

/**
 * Dismisses the dialog once its exit animation has run.
 */
class HideAnimationListener implements Animation.AnimationListener {

	final AdDialog owner;

	HideAnimationListener(AdDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.dismiss();
		// The closing flag is cleared only after dismiss, so it stays set for the whole exit
		// animation.
		owner.closing = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
