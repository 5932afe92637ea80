package com.umeng.newxp.view;

import android.view.View;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdClickHandler;
import com.umeng.newxp.core.AdQueue;

/**
 * Passes a click on one list ad, with its index, to AdClickHandler using the adapter's config
 * and style. It passes true where AdItemCallbackClickListener passes false.
 */
class AdItemClickListener implements View.OnClickListener {

	final AdListAdapter owner;
	private final AdItem ad;
	private final int index;

	AdItemClickListener(AdListAdapter adListAdapter, AdItem ad, int index) {
		this.owner = adListAdapter;
		this.ad = ad;
		this.index = index;
	}

	@Override
	public void onClick(View v) {		
		AdQueue.Entry event = new AdQueue.Entry(ad, index);		
		AdClickHandler.handleClick(event, owner.context, owner.adConfig, owner.style, true, index);
	}

}
