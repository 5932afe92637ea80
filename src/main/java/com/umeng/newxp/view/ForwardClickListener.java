/*
 * Steps the activity's web view forward one page on a click, and does nothing when there is no
 * forward history.
 */
package com.umeng.newxp.view;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	
	final WebAdActivity activity;
	
	ForwardClickListener(WebAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.webView.canGoForward()) {
			activity.webView.goForward();
		}
	}

}
