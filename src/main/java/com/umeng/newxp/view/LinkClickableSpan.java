/*
 * Makes an ad title clickable and coloured inside the flipper's text views. On a click it uses
 * frontAd when the tapped widget is the front view and backAd otherwise, so the span's own ad only
 * sets the colour.
 */
package com.umeng.newxp.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.common.Logger;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.core.AdQueue;
import com.umeng.newxp.controller.AdClickHandler;
import com.umeng.newxp.ui.NewXpConfig;

class LinkClickableSpan extends ClickableSpan {
	final FlipperAdView owner;
	private final AdItem ad;
	
	LinkClickableSpan(FlipperAdView owner, AdItem ad) {
		this.owner = owner;
		this.ad = ad;
	}
	
	@SuppressWarnings("synthetic-access")
	@Override
	public void onClick(View widget) {
		AdQueue.Entry wrappedAd;
		if (widget != null && widget == owner.frontTextView) {
			wrappedAd = owner.frontAd;
		} else {
			wrappedAd = owner.backAd;
		}
		AdClickHandler.handleClick(wrappedAd, owner.context, owner.config, owner.slotId, false, 0);
	}
    @Override
    public void updateDrawState(TextPaint ds) {
    	// The colour starts as black, so a colour string that Color.parseColor rejects is logged
    	// and leaves the text black. The underline is turned off in every case.
    	int color=Color.BLACK;
    	try {
			color = Color.parseColor(ad.color);
		} catch (Exception e) {
			Logger.error(NewXpConfig.LOG_TAG, "Parse color error;[parse code:" + ad.color + "]");
		}
    	ds.setColor(color);
    	ds.setUnderlineText(false);
    }
}
