/*
 * Steps the activity's web view back one page on a click, and does nothing when there is no
 * history.
 */
package com.umeng.newxp.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	
	final WebAdActivity activity;
	
	BackClickListener(WebAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		}
	}

}
