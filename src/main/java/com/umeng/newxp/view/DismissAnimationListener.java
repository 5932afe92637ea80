/*
 * Drives the dialog's animated close: the start of the exit animation marks the dialog as
 * dismissing, so back is no longer intercepted, and its end dismisses it.
 */
package com.umeng.newxp.view;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
	final CloudDialog dialog;

	DismissAnimationListener(CloudDialog dialog) {
		this.dialog = dialog;
	}

	public void onAnimationStart(Animation animation) {
		this.dialog.dismissing = true;
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		this.dialog.dismiss();
	}
}
