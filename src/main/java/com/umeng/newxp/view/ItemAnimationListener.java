package com.umeng.newxp.view;

import android.view.animation.Animation;

/**
 * Ends the animating of gallery items that an auto scroll step turned on.
 */
class ItemAnimationListener implements Animation.AnimationListener {

	final LargeGalleryView owner;

	ItemAnimationListener(LargeGalleryView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.shouldAnimate = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
