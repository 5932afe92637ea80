/*
 * Each call makes a new view together with a new DialogPreloader for the same SuspendConfig and
 * FloatDialog, so the web view and the image view each hold their own preloader and none is shared
 * between them.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;

import java.util.List;

/**
 * Builds FloatDialog's content: the server's page in a web view, or the ads' image.
 */
class ContentBuilder {
	private final SuspendConfig config;
	private final Context context;
	private final FloatDialog dialog;

	ContentBuilder(SuspendConfig config, Context context, FloatDialog dialog) {
		this.config = config;
		this.context = context;
		this.dialog = dialog;
	}

	WebView createWebView() {
		WebView webView = new WebView(context);
		// Scripts on the server's page run; a plain WebViewClient keeps followed links loading
		// inside this view instead of handing them to another app.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebProgressClient(new DialogPreloader(config, dialog)));
		// Downloads started from the page go to WebDownloadListener, which is given the dialog.
		webView.setDownloadListener(new WebDownloadListener(dialog));
		return webView;
	}

	View createView(List<AdItem> ads, AdConfig adConfig) {
		return new PromoImageView(context, ads, adConfig, new DialogPreloader(config, dialog));
	}
}
