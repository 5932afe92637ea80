/*
 * Shows one ad's image in a dialog without a title; a touch outside the window cancels it. The ad
 * and its config are kept in package fields for ShowClickListener, which is given the window
 * itself.
 */
package com.umeng.newxp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.common.net.ImageLoader;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;

/**
 * A window with one ad's image; a click on the image opens the ad.
 */
public class AdWindow extends Dialog {
	AdItem adItem;
	AdConfig adSource;

	public AdWindow(Context context, AdItem adItem, AdConfig adSource) {
		super(context);
		this.adItem = adItem;
		this.adSource = adSource;
		// Android requires window features to be requested before setContentView, which is why
		// this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView image = new ImageView(context);
		ImageLoader.load(context, image, adItem.imageUrl, false);
		image.setOnClickListener(new ShowClickListener(this));
		setContentView(image);
		setCanceledOnTouchOutside(true);
	}
}
