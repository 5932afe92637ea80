package com.umeng.newxp.view;

import android.view.View;

class AdDialogCloseListener implements View.OnClickListener {

	final AdDialog owner;

	AdDialogCloseListener(AdDialog adDialog) {
		this.owner = adDialog;
	}

	@Override
	public void onClick(View v) {
		// The close button uses the same animated close as the back key.
		owner.animateClose();
	}

}
