package com.umeng.newxp.view;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;

import java.util.List;

/**
 * Hands a load result to the list owner with the LoadingIcon shown while it loaded, which the owner
 * hides.
 */
class PageLoadForwarder implements AdLoadCallback {
	final ListOwner listOwner;
	private final LoadingIcon loadingIcon;

	PageLoadForwarder(ListOwner owner, LoadingIcon loadingIcon) {
		this.listOwner = owner;
		this.loadingIcon = loadingIcon;
	}

	@Override
	public void onLoad(int statusCode, List<AdItem> ads) {
		listOwner.handlePage(loadingIcon, statusCode, ads);
	}
}
