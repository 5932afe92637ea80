/*
 * Reloads the current page in the activity's web view when the attached view is clicked.
 */
package com.umeng.newxp.view;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	
	final WebAdActivity activity;
	
	ReloadClickListener(WebAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.webView.reload();
	}
}
