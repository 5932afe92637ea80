/*
 * Copies the web view's load progress, from 0 to 100, into the activity's progress bar, then runs
 * the default handling.
 */
package com.umeng.newxp.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	
	final WebAdActivity activity;
	
	ProgressChromeClient(WebAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}



}
