/*
 * Passes a finished ad load to the flipper view. A status of 0 is logged as a failure and the list
 * is dropped; any other status hands the list to onAdsLoaded.
 */
package com.umeng.newxp.view;

import com.umeng.common.Logger;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.ui.NewXpConfig;

import java.util.List;

class FlipperLoadCallback implements AdLoadCallback {
	final FlipperAdView owner;
	
	FlipperLoadCallback(FlipperAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onLoad(int status, List<AdItem> ads) {
		if (status == 0)
			Logger.debug(NewXpConfig.LOG_TAG, "failed to get request data");
		else {
			owner.onAdsLoaded(ads);
		}
	}

}
