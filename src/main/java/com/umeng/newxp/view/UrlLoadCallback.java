/*
 * Opens the first loaded ad's URL in the activity's web view. A null or empty list, or a first ad
 * with no URL, finishes the activity instead. The status value is never checked.
 */
package com.umeng.newxp.view;

import android.text.TextUtils;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;

import java.util.List;

class UrlLoadCallback implements AdLoadCallback {
	
	final WebAdActivity activity;
	
	UrlLoadCallback(WebAdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad(int status, List<AdItem> ads) {
		if (ads == null || ads.isEmpty()) {
			activity.finish();
			return;
		}
		activity.url = ads.get(0).url;
		if (!TextUtils.isEmpty(activity.url)) {
			activity.webView.loadUrl(activity.url);
		} else {
			activity.finish();
		}
	}
}
