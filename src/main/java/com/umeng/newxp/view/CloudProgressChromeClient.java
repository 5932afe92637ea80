/*
 * Copies a web view's load progress, 0 to 100, into CloudDialog's progressBar, then lets
 * WebChromeClient's own handling run.
 */
package com.umeng.newxp.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CloudProgressChromeClient extends WebChromeClient {
	final CloudDialog dialog;

	CloudProgressChromeClient(CloudDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		this.dialog.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
