package com.umeng.newxp.controller.callback;

import com.umeng.newxp.AdItem;

import java.util.List;

/**
 * Result of an ad load: status 0 is a failure, any other value a page of ads.
 */
public interface AdLoadCallback {
	void onLoad(int status, List<AdItem> ads);
}
