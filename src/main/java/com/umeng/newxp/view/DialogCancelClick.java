/*
 * Cancels the owning ad dialog on click, while the action button dismisses it instead.
 */
package com.umeng.newxp.view;

import android.view.View;

class DialogCancelClick implements View.OnClickListener {
	final AdDialogBase dialog;

	DialogCancelClick(AdDialogBase dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.cancel();
	}
}
