package com.umeng.newxp.controller.callback;

import com.umeng.newxp.AdItem;

/**
 * Set by a host to take row clicks instead of the default click handling.
 */
public interface AdClickListener {
	void onAdClick(AdItem ad);
}
