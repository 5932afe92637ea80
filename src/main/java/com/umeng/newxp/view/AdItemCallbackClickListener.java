package com.umeng.newxp.view;

import android.view.View;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdClickHandler;
import com.umeng.newxp.core.AdQueue;

/**
 * A custom AdClickListener on the adapter takes the click instead of the default handling. Without
 * one, the click goes to AdClickHandler with false.
 */
class AdItemCallbackClickListener implements View.OnClickListener {

	final AdListAdapter owner;
	private final AdItem ad;
	private final int index;

	AdItemCallbackClickListener(AdListAdapter adListAdapter, AdItem ad, int index) {
		this.owner = adListAdapter;
		this.ad = ad;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if (owner.adClickListener != null) {
			owner.adClickListener.onAdClick(ad);
		} else {
			AdQueue.Entry event = new AdQueue.Entry(ad, index);
			AdClickHandler.handleClick(event, owner.context, owner.adConfig, owner.style, false, index);
		}
	}

}
