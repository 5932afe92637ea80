/*
 * Finishes the owning web ad activity when the attached view is clicked, closing the page.
 */
package com.umeng.newxp.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	
	final WebAdActivity activity;
	
	CloseClickListener(WebAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
