/*
 * Hides the owning dialog's loading view once an animation ends. The start and repeat callbacks
 * are empty, so nothing happens at those points.
 */
package com.umeng.newxp.view;

import android.view.animation.Animation;

class EndAnimationListener implements Animation.AnimationListener {
	
	final WebDialog owner;
	
	EndAnimationListener(WebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.owner.hideLoadingView();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
