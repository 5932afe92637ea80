/*
 * Keeps navigation inside the activity's web view and mirrors page state in its loading view. The
 * view is shown when a page starts and hidden when it finishes, and onPageReady then runs only if
 * the display state asks for images. Load errors show a short toast.
 */
package com.umeng.newxp.view;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

class PageWebViewClient extends WebViewClient {
	
	final WebAdActivity activity;
	
	PageWebViewClient(WebAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true after loading the URL here keeps the system from handing it to another
		// app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingView.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingView.setVisibility(View.INVISIBLE);
		if (activity.displayState.showImage) {
			activity.onPageReady();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Toast.makeText(activity.context, "Oh no! " + description, Toast.LENGTH_SHORT).show();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
