package com.umeng.newxp.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.umeng.common.net.ImageLoader;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdClickHandler;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.ui.AdViewHelper;

import java.util.List;

/**
 * FloatDialog's native content: the image of the first ad that has one. A click opens the ad;
 * each refresh reports it shown.
 */
class PromoImageView extends ImageView implements Refreshable, Orientable, View.OnClickListener {
	private final AdConfig config;
	private AdItem ad;

	PromoImageView(Context context, List<AdItem> ads, AdConfig config, DialogPreloader preloader) {
		super(context);
		this.config = config;
		for (int i = 0; ads != null && ad == null && i < ads.size(); i++) {
			if (!TextUtils.isEmpty(ads.get(i).imageUrl)) {
				ad = ads.get(i);
			}
		}
		if (ad != null) {
			setScaleType(ScaleType.FIT_CENTER);
			ImageLoader.load(context, this, ad.imageUrl, false, new ImageBindListener(preloader));
			setOnClickListener(this);
		}
	}

	/**
	 * False when no ad had an image to show.
	 */
	boolean isBuilt() {
		return ad != null;
	}

	@Override
	public void refresh() {
		ReportRequest report = new ReportRequest.Builder(getContext()).setType(0).setIndex(0).setPageLevel(1)
				.setPageType(config.landingType).setItems(ad).setPlacement(config.getPlacement())
				.setStyle(AdViewHelper.getStyle(getContext(), config)).setSessionId(config.sessionId)
				.setKeyword(config.keyword).build();
		new ReportSender(getContext()).send(report, null);
	}

	/**
	 * Portrait scales the image to fit the view; landscape shows it no larger than it is, centred.
	 */
	@Override
	public void setOrientation(int orientation) {
		setScaleType(orientation == Configuration.ORIENTATION_LANDSCAPE ? ScaleType.CENTER_INSIDE
				: ScaleType.FIT_CENTER);
	}

	@Override
	public void onClick(View v) {
		AdClickHandler.handleClick(ad, getContext(), config, config.landingType, false);
	}
}
