/*
 * Responds to an ad load by adding a clickable icon at the bottom of the suspend bar. The icon
 * first shows a bundled drawable, and ImageLoader replaces it when the ad source has an icon URL.
 * A click opens the ad dialog through AdImageClick.
 */
package com.umeng.newxp.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.umeng.common.net.ImageLoader;
import android.text.TextUtils;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.res.DrawableRes;

import java.util.List;

class BannerImageLoader implements AdLoadCallback {
	final SuspendWindow owner;

	private final ViewGroup container;

	BannerImageLoader(SuspendWindow owner, ViewGroup suspendBar) {
		this.owner = owner;
		this.container = suspendBar;
	}

	@Override
	public void onLoad(int status, List<AdItem> ads) {
		// The status and ads arguments are not read, and each call adds another image view to the
		// container.
		ImageView image = new ImageView(owner.context);
		image.setImageResource(DrawableRes.suspendIcon(owner.context));
		image.setOnClickListener(new AdImageClick(this));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.container.addView(image, params);

		// With a null or empty icon URL, the bundled drawable stays.
		if (!TextUtils.isEmpty(this.owner.adSource.iconUrl)) {
			ImageLoader.load(owner.context, image, this.owner.adSource.iconUrl, false);
		}
	}
}
