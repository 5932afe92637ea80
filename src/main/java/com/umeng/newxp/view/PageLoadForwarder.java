package com.umeng.newxp.view;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;

import java.util.List;

/**
 * Ties a load result to the LoadingIcon that asked for it, so the owner can match each page to its
 * request.
 */
class PageLoadForwarder implements AdLoadCallback {
	final ListOwner listOwner;
	private final LoadingIcon request;

	PageLoadForwarder(ListOwner owner, LoadingIcon request) {
		this.listOwner = owner;
		this.request = request;
	}

	@Override
	public void onLoad(int statusCode, List<AdItem> ads) {
		listOwner.handlePage(request, statusCode, ads);
	}
}
