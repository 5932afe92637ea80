/*
 * Shows a short toast with the web view's error description whenever a page load fails in the
 * owning dialog, using the dialog's context.
 */
package com.umeng.newxp.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class ErrorWebViewClient extends WebViewClient {
	
	final WebDialog owner;
	
	ErrorWebViewClient(WebDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Toast.makeText(owner.context, "Oh no! " + description,
				Toast.LENGTH_SHORT).show();
	}
}
