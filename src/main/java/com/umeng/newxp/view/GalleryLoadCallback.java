package com.umeng.newxp.view;

import com.umeng.common.Logger;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.ui.NewXpConfig;

import java.util.List;

/**
 * A status of 0 shows the error page. Any other code passes the list to setAds, which also
 * handles a null list.
 */
class GalleryLoadCallback implements AdLoadCallback {

	final LargeGalleryView owner;

	GalleryLoadCallback(LargeGalleryView owner) {
		this.owner = owner;
	}

	@Override
	public void onLoad(int status, List<AdItem> itemList) {
		if (status == 0) {
			Logger.error(NewXpConfig.LOG_TAG, "failed to get request data");
			owner.showOnly(owner.errorLayout);
		} else {
			owner.setAds(itemList);
		}
	}

}
