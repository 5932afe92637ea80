/*
 * Keeps link navigation inside the dialog's WebView, hides the loading view when a page finishes,
 * and sends device info once, on the first finished page from the start URL's host.
 */
package com.umeng.newxp.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class CloudWebViewClient extends WebViewClient {
	final CloudDialog dialog;

	CloudWebViewClient(CloudDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Loads the URL in this view and returns true, so the system does not hand it to another
		// app.
		webView.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (this.dialog.showLoadingOnPageStart)
			this.dialog.loadingContainer.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		this.dialog.loadingContainer.setVisibility(View.GONE);
		if (!this.dialog.deviceInfoSent && isDialogHost(url)) {
			this.dialog.sendDeviceInfo(this.dialog.webView);
			this.dialog.deviceInfoSent = true;
		}
	}

	private boolean isDialogHost(String url) {
		if (url == null)
			return false;
		String host = Uri.parse(url).getHost();
		String expected = this.dialog.pageHost;
		// A null host matches only a null pageHost; otherwise the match ignores case, so a page on
		// A.example matches a pageHost of a.example.
		return host == null ? expected == null : host.equalsIgnoreCase(expected);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Shows the error description in a short toast, then lets the default handling run.
		Toast.makeText(this.dialog.context, "Oh no! " + description,
				Toast.LENGTH_SHORT).show();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

}
