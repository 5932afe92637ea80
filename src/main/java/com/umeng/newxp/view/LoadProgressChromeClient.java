/*
 * Logs each loading progress value of the dialog's web view, and hides the dialog's loading view
 * when progress reaches 100.
 */
package com.umeng.newxp.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.umeng.common.Logger;
import com.umeng.newxp.ui.NewXpConfig;

class LoadProgressChromeClient extends WebChromeClient {
	
	final WebDialog owner;
	
	LoadProgressChromeClient(WebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Logger.debug(NewXpConfig.LOG_TAG, "Webview loading progress: " + newProgress);
		if (newProgress == 100) {
			this.owner.hideLoadingView();
		}
	}
	
}
