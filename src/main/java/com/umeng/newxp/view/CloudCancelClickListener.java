/*
 * Starts the dialog's exit animation on a cancel click; the dialog is dismissed when that
 * animation ends.
 */
package com.umeng.newxp.view;

class CloudCancelClickListener implements android.view.View.OnClickListener {
	final CloudDialog dialog;

	CloudCancelClickListener(CloudDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(android.view.View v) {
		this.dialog.startExitAnimation();
	}

}
