package com.umeng.newxp.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.umeng.common.Logger;
import com.umeng.newxp.data.AdRequest;
import com.umeng.newxp.data.AdRequestSender;
import com.umeng.newxp.ui.AdUtils;

class GalleryItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final LargeGalleryView owner;
	
	GalleryItemSelectedListener(LargeGalleryView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Stored so onAutoScroll advances from the item last selected, whether by the user or by
		// auto scroll.
		owner.currentPosition = position;
		Logger.d(LargeGalleryView.TAG, "onItemSelected pos=" + owner.currentPosition);
		int adPosition = owner.toAdIndex(position);		
		ImageView selected = owner.pointerViews.get(adPosition);

		// Only the dot of the selected ad shows the selected image; all others are reset to
		// normal.
		for (ImageView imageView : owner.pointerViews) {
			if (selected == imageView) {
				imageView.setImageResource(owner.resourceResolver.drawable("umeng_xp_point_selected"));
			} else {
				imageView.setImageResource(owner.resourceResolver.drawable("umeng_xp_point_normal"));
			}
		}	
		// Every selection sends a type 3 request for the shown ad, with page and page size 0. No
		// callback is passed, so the result is not handled.
		AdRequest ai = new AdRequest.Builder(owner.context)
				.setPage(0)
				.setPageSize(0)
				.setType(3)
				.setSessionId(owner.request.getSessionId())
				.setSlotId(owner.request.slotId)				
				.setAd(owner.ads.get(adPosition))
				.setRequestInfo(AdUtils.buildInfo(owner.context, owner.request))
				.setChannel(owner.request.channel)
				.setKeyword(owner.request.keyword)
				.build();
		new AdRequestSender(owner.context).send(ai, null);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
