/*
 * Handles a tap on an ad view. It wraps the ad in a queue entry at position 0 and passes it to the
 * shared click handler, along with the holder's displayer context, config and slot.
 */
package com.umeng.newxp.view;

import android.view.View;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.core.AdQueue;
import com.umeng.newxp.controller.AdClickHandler;

class AdClickListener implements View.OnClickListener {
	
	final AdItemHolder owner;
	private final AdItem ad;
	
	AdClickListener(AdItemHolder owner, AdItem ad) {
		this.owner = owner;
		this.ad = ad;
	}

	@Override
	public void onClick(View v) {
		AdQueue.Entry wrappedAd = new AdQueue.Entry(ad, 0);
		AdClickHandler.handleClick(wrappedAd, owner.displayer.context, owner.displayer.config, owner.displayer.slotId, false, 0);
	}
}
