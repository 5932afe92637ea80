package com.umeng.newxp.view;

import android.view.animation.Animation;

/**
 * After each flip, refills the text view that went out with the next ad.
 */
class FlipAnimationListener implements Animation.AnimationListener {

	final FlipperAdView owner;

	FlipAnimationListener(FlipperAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.flipToNext();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
