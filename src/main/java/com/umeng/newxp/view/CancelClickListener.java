/*
 * Cancels the owning web dialog when the attached view is clicked.
 */
package com.umeng.newxp.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final WebDialog owner;
	
	CancelClickListener(WebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.cancel();
	}
}
