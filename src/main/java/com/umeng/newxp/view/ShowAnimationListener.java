package com.umeng.newxp.view;

import android.view.animation.Animation;

/**
 * When the dialog has come in without ads, loads them; AdDialogLoadCallback then fills it.
 */
class ShowAnimationListener implements Animation.AnimationListener {

	final AdDialog owner;

	ShowAnimationListener(AdDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (owner.contentState == 0) {
			owner.params.loadAds(owner.context, owner.loadListener);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
