/*
 * Opens the ad dialog for the suspend window's ad source and icon list options when the banner
 * image is clicked.
 */
package com.umeng.newxp.view;

import android.view.View;

class AdImageClick implements View.OnClickListener {
	final BannerImageLoader owner;

	AdImageClick(BannerImageLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		AdDialog.showAds(this.owner.owner.context, this.owner.owner.adSource, null, this.owner.owner.iconListOptions);
	}
}
