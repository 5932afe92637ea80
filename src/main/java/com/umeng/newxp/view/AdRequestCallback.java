/*
 * Forwards the result of an ad load to the AdSwitcherView that created it. The stats listener, if
 * set, is told the item count first; then a nonzero code passes the list to onAdsLoaded, while a
 * code of 0 only logs.
 */
package com.umeng.newxp.view;

import com.umeng.common.Logger;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.ui.NewXpConfig;

import java.util.List;

/**
 * Receives the result of adRequest.loadAds. The stats listener counts a null list as 0 items.
 */
class AdRequestCallback implements AdLoadCallback {
	final AdSwitcherView adView;

	AdRequestCallback(AdSwitcherView adView) {
		this.adView = adView;
	}

	@Override
	public void onLoad(int code, List<AdItem> items) {
		if(adView.adRequest.statsListener != null) {
			int count = items == null ? 0 : items.size();
			adView.adRequest.statsListener.onLoaded(count);
		}
		if(code == 0) {
			Logger.info(NewXpConfig.LOG_TAG, "failed to get request data");
		} else {
			adView.onAdsLoaded(items);
		}
	}  
}
