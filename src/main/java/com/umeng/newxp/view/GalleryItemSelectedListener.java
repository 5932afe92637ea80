package com.umeng.newxp.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.umeng.common.Logger;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.ui.AdViewHelper;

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
		Logger.debug(LargeGalleryView.TAG, "onItemSelected pos=" + owner.currentPosition);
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
		// Every selection sends a type 0 report for the shown ad, at index 0 and page level 3. No
		// callback is passed, so the result is not handled.
		ReportRequest report = new ReportRequest.Builder(owner.context)
				.setType(0)
				.setIndex(0)
				.setPageLevel(3)
				.setPlacement(owner.request.getPlacement())
				.setPageType(owner.request.slotId)				
				.setItems(owner.ads.get(adPosition))
				.setStyle(AdViewHelper.getStyle(owner.context, owner.request))
				.setSessionId(owner.request.sessionId)
				.setKeyword(owner.request.keyword)
				.build();
		new ReportSender(owner.context).send(report, null);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
