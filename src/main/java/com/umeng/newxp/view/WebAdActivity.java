/*
 * Shows an ad page in a WebView inside its own activity. start packs the url, slot id and a
 * DisplayState into the intent. onCreate wires the back, forward, reload and close buttons, then
 * loads the url at once or, when it is empty, loads the slot's ads through a UrlLoadCallback. When
 * the state asks for images, network images are blocked at first and onPageReady lifts the block.
 */
package com.umeng.newxp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.umeng.common.ResourceResolver;
import com.umeng.newxp.controller.AdConfig;

/**
 * A browser for ad pages, with back, forward, reload and close buttons and a progress bar.
 */
public class WebAdActivity extends Activity {
	static final String EXTRA_URL = "url";
	static final String EXTRA_SLOT = "slot_id";
	static final String EXTRA_STATE = "display_state";

	Context context;
	WebView webView;
	String url;
	View loadingView;
	ProgressBar progressBar;
	DisplayState displayState;

	/**
	 * Opens url; with no url, the slot's ads are loaded first. With showImage, the page's images
	 * are fetched once the page itself has loaded.
	 */
	public static void start(Context context, String url, String slotId, boolean showImage) {
		Intent intent = new Intent(context, WebAdActivity.class).putExtra(EXTRA_URL, url).putExtra(EXTRA_SLOT, slotId)
				.putExtra(EXTRA_STATE, new DisplayState().setShowImage(showImage));
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
		// start this activity; Android refuses such a start without it.
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ResourceResolver res = ResourceResolver.getInstance(this);
		setContentView(res.layout("umeng_xp_web_activity"));
		webView = (WebView) findViewById(res.id("webView"));
		loadingView = findViewById(res.id("umeng_xp_loading_view"));
		progressBar = (ProgressBar) findViewById(res.id("umeng_xp_loading_progress"));
		findViewById(res.id("umeng_xp_back")).setOnClickListener(new BackClickListener(this));
		findViewById(res.id("umeng_xp_forward")).setOnClickListener(new ForwardClickListener(this));
		findViewById(res.id("umeng_xp_reload")).setOnClickListener(new ReloadClickListener(this));
		findViewById(res.id("umeng_xp_cancel")).setOnClickListener(new CloseClickListener(this));
		displayState = getIntent().getParcelableExtra(EXTRA_STATE);
		// An intent built without start carries no state, and a default DisplayState keeps the
		// reads below from meeting null.
		if (displayState == null) {
			displayState = new DisplayState();
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// Images are blocked exactly when showImage is set, and onPageReady is what unblocks them
		// later.
		webView.getSettings().setBlockNetworkImage(displayState.showImage);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		url = getIntent().getStringExtra(EXTRA_URL);
		// TextUtils.isEmpty treats null and an empty string alike, so both go to the ad-loading
		// branch.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		} else {
			new AdConfig(getIntent().getStringExtra(EXTRA_SLOT), 0).loadAds(this, new UrlLoadCallback(this));
		}
	}

	/**
	 * The page has loaded without its images; now they are fetched.
	 */
	void onPageReady() {
		webView.getSettings().setBlockNetworkImage(false);
	}
}
