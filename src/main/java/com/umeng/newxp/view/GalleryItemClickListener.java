package com.umeng.newxp.view;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdClickHandler;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final LargeGalleryView owner;
	
	GalleryItemClickListener(LargeGalleryView owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Gallery positions are virtual and must be mapped back to an ad index before the lookup.
		int adPosition = owner.toAdIndex(position);		
		AdItem ad = owner.ads.get(adPosition);
		AdClickHandler.handleClick(ad, owner.context, owner.request, 43, false);
	}

}
