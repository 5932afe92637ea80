/*
 * Receives the first page of ads for a full-screen list and passes them to setupAdList. A null or
 * empty result is ignored, and the list is never set up.
 */
package com.umeng.newxp.view;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;

import java.util.List;

class InitialLoadCallback implements AdLoadCallback {
	final FullScreenAdList owner;

	InitialLoadCallback(FullScreenAdList owner) {
		this.owner = owner;
	}

	@Override
	public void onLoad(int status, List<AdItem> ads) {
		if (ads == null || ads.size() <= 0) {
			return;
		}

		owner.adList = ads;
		owner.setupAdList();
	}
}
