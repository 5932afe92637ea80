/*
 * Appends a page of loaded ads to the displayer's list and refreshes it only when at least one ad
 * arrived. onLoadFinished runs after every load, including a status of 0 or a null list.
 */
package com.umeng.newxp.view;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;

import java.util.List;

class LoadMoreCallback implements AdLoadCallback {
	final LoadMoreRunnable owner;
	
	LoadMoreCallback(LoadMoreRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onLoad(int status, List<AdItem> ads) {
		if (status != 0 && ads != null) {
			owner.displayer.ads.addAll(ads);
			if (ads.size() > 0) {
				owner.displayer.refresh();
			}
		} 
		owner.displayer.onLoadFinished();
	}
}
