package com.umeng.newxp.view;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.umeng.common.net.ImageLoader;
import com.umeng.common.util.TextUtil;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.core.listener.AdLoadCallback;
import com.umeng.newxp.res.DrawableRes;

import java.util.List;

/**
 * Adds the suspend icon to the bar whatever the load status or ads. The built-in drawable shows
 * until iconUrl, if non-empty, loads over it.
 */
class BannerImageLoader implements AdLoadCallback {
	final SuspendWindow owner;

	private final ViewGroup container;

	BannerImageLoader(SuspendWindow owner, ViewGroup suspendBar) {
		this.owner = owner;
		this.container = suspendBar;
	}

	@Override
	public void onLoaded(int status, List<AdItem> ads) {
		ImageView image = new ImageView(owner.context);
		image.setImageResource(DrawableRes.suspendIcon(owner.context));
		image.setOnClickListener(new AdImageClick(this));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.container.addView(image, params);

		if (!TextUtil.isEmpty(this.owner.adConfig.iconUrl)) {
			ImageLoader.load(owner.context, image, this.owner.adConfig.iconUrl, false);
		}
	}
}
