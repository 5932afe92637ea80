/*
 * Shows text link ads in a ViewFlipper that alternates between two TextViews. The constructor
 * either reuses ads already in the config's cache or asks the config to load them. Both paths end
 * in onAdsLoaded, which filters the list, builds an AdQueue and attaches the flipper to the
 * container. Two ads are taken from the queue up front, and each flipToNext call loads the next
 * queued ad into one view and sends a display report. frontAd and backAd record which entry each
 * view shows, so a clicked link can find its entry.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.umeng.common.Logger;
import com.umeng.newxp.AdCache;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.core.AdQueue;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.res.AnimRes;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.ui.AdViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlipperAdView {
	/**
	 * Length in milliseconds of both the in and the out flip animation.
	 */
	private static final int FLIP_ANIMATION_DURATION = 300;
	/**
	 * Created in attachTo. flipToNext reads its current view, so no flip may happen before
	 * attachTo has run.
	 */
	private ViewFlipper flipper;
	
	public Context	context;
	
	public AdConfig	config;
	
	// UI Widgets which holds ad
	public ViewGroup	container;
	
	/**
	 * Built in onAdsLoaded from the filtered list. bindAds and flipToNext each pull entries from
	 * it in turn.
	 */
	private AdQueue	adQueue;
	/**
	 * The entries shown by backTextView and frontTextView. LinkClickableSpan reads these to pick
	 * the entry for a clicked link, and flipToNext replaces them as new ads come in.
	 */
	AdQueue.Entry	backAd;
	AdQueue.Entry	frontAd;
	
	/**
	 * Package-visible so that LinkClickableSpan can compare the clicked widget against it.
	 */
	TextView	frontTextView;
	private TextView	backTextView;
	
	private static final int	COLOR_BLACK	= 0xFF000000;
	
	/**
	 * Sent as the page type in display reports and passed to the click handler.
	 */
	int	slotId;
	
	/**
	 * Text size in sp given by the caller. When it is zero or negative, each ad's own fontSize key
	 * decides the size instead.
	 */
	private int	defaultTextSize;
	
	/**
	 * Holds only the ads that passed filterValidAds. Its size decides whether the flipper starts
	 * flipping.
	 */
	private List<AdItem> ads;
	
	/**
	 * Static, so every instance shares it. initFontSizes fills it when it is null or empty, and
	 * later instances reuse the filled map.
	 */
	protected static Map<String, Float>	fontSizeMap;
	
	/**
	 * If the cache already holds ads, onAdsLoaded runs from here, so the flipper can be attached
	 * to the container before the constructor returns.
	 */
	public FlipperAdView(Context context, ViewGroup container, int slotId,
			int textSize, AdConfig config) {
		this.context = context;
		this.container = container;
		this.config = config;
		this.slotId = slotId;
		this.defaultTextSize = textSize;
		if (fontSizeMap == null || fontSizeMap.size() == 0) {
			initFontSizes();
		}

		FlipperLoadCallback callback = new FlipperLoadCallback(this);
		/* Check if there is ads data fetched before.*/
		if (this.config.cache == null || this.config.cache.status != AdCache.Status.EXIST) {
			this.config.loadAds(this.context, callback);
		} else {
			List<AdItem> ads = this.config.cache.getAds();
			if (ads == null) {
				this.config.loadAds(this.context, callback);
			} else {
				onAdsLoaded(ads);
			}
		}
	}
	
	/* Font size names and numbers, mapped to sizes in points */
	private void initFontSizes() {
		// Named sizes and numeric strings both map to point sizes, so one size can sit under
		// several keys; for example 小四 and "12" both give 12.0.
		fontSizeMap = new HashMap<String, Float>();
		
		fontSizeMap.put("初号", 40.0f);
		fontSizeMap.put("小初", 36.0f);
		fontSizeMap.put("一号", 26.0f);
		fontSizeMap.put("小一", 24.0f);
		fontSizeMap.put("二号", 22.0f);
		fontSizeMap.put("小二", 18.0f);
		fontSizeMap.put("三号", 16.0f);
		fontSizeMap.put("小三", 15.0f);
		fontSizeMap.put("四号", 14.0f);
		fontSizeMap.put("小四", 12.0f);
		fontSizeMap.put("五号", 10.5f);
		fontSizeMap.put("小五", 9.0f);
		fontSizeMap.put("六号", 7.5f);
		fontSizeMap.put("小六", 6.5f);
		fontSizeMap.put("七号", 5.5f);
		fontSizeMap.put("八号", 5.0f);

		fontSizeMap.put("5", 5.0f);
		fontSizeMap.put("5.5", 5.5f);
		fontSizeMap.put("6.5", 6.5f);
		fontSizeMap.put("7.5", 7.5f);
		fontSizeMap.put("8", 8.0f);
		fontSizeMap.put("9", 9.0f);
		fontSizeMap.put("10", 10.0f);
		fontSizeMap.put("10.5", 10.5f);
		fontSizeMap.put("11", 11.0f);
		fontSizeMap.put("12", 12.0f);
		fontSizeMap.put("14", 14.0f);
		fontSizeMap.put("16", 16.0f);
		fontSizeMap.put("18", 18.0f);
		fontSizeMap.put("20", 20.0f);
		fontSizeMap.put("22", 22.0f);
		fontSizeMap.put("24", 24.0f);
		fontSizeMap.put("26", 26.0f);
		fontSizeMap.put("28", 28.0f);
		fontSizeMap.put("36", 36.0f);
		fontSizeMap.put("48", 48.0f);
		fontSizeMap.put("72", 72.0f);
	}
	
	/**
	 * Keeps only text link ads that have title, summary, font size and colour set. The list must not
	 * be null, since the loop iterates over it directly.
	 */
	protected List<AdItem> filterValidAds(List<AdItem> ads) {
		List<AdItem> ret = new ArrayList<AdItem>();
		for (AdItem ad : ads) {
			// Ads of any other type are dropped even when every field is set.
			if (ad.type == NewXpConfig.TYPE_TEXT) {
				/* keep a text link ad only if all of [title,summary,fontsize,color] are set. */
				if (!TextUtils.isEmpty(ad.title) && !TextUtils.isEmpty(ad.description)
						&& !TextUtils.isEmpty(ad.fontSize) && !TextUtils.isEmpty(ad.color)) {
					ret.add(ad);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Make this ad link view as a child of container
	 */
	protected void attachTo(ViewGroup container) {
		// Slot 2 is stamped before any view is built, and slot 3 is stamped after the flipper is
		// in the container, so the two stamps bracket the attach steps.
		config.timestamps[2] = System.currentTimeMillis();
		flipper = new ViewFlipper(context);
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The flip interval is 3000 ms in debug mode, and otherwise NewXpConfig.requestTimeout.
		flipper.setFlipInterval(NewXpConfig.debugMode ? 3000 : NewXpConfig.requestTimeout);
		
		/* Two TextViews take turns holding the links, added to the flipper which then starts flipping*/
		
		/* Link Views */
		frontTextView = new TextView(context);
		frontTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		frontTextView.setSingleLine(true);
		frontTextView.setTextColor(COLOR_BLACK);
		frontTextView.setEllipsize(TextUtils.TruncateAt.END);
		
		backTextView = new TextView(context);
		backTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT));
		backTextView.setSingleLine(true);
		backTextView.setTextColor(COLOR_BLACK);
		backTextView.setEllipsize(TextUtils.TruncateAt.END);
		
		
		// Both views get their text and their first two queue entries here, before they are added
		// to the flipper.
		bindAds();
		
		setFlipAnimations(flipper);
		flipper.addView(frontTextView);
		flipper.addView(backTextView);

		// With only one ad there is nothing to alternate, so the flipper stays on the front view.
		if (ads.size() > 1) {
			flipper.startFlipping();
		} 
		container.addView(flipper);

		config.timestamps[3] = System.currentTimeMillis();

		/* Record show data */
		sendReport(frontAd);
	}
	
	
	private void bindAds() {
		TextView front = frontTextView;
		TextView back = backTextView;
		
		// Two successive entries are taken: the front one is visible first and is the one reported
		// at the end of attachTo.
		frontAd = adQueue.nextAd();
		backAd = adQueue.nextAd();

		setAdText(front, frontAd.item);
		setAdText(back, backAd.item);

		// LinkMovementMethod lets the ClickableSpan inside each text receive taps.
		front.setLinksClickable(true);
		if (front.getLinksClickable()) {
			front.setMovementMethod(LinkMovementMethod.getInstance());
		}
		
		back.setLinksClickable(true);
		if (back.getLinksClickable()) {
			back.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * A positive defaultTextSize, in sp, overrides each ad's own font size. Otherwise the ad's
	 * fontSize key is looked up in fontSizeMap and applied in points; a key the map lacks leaves
	 * the view's text size as it is.
	 */
	private void setAdText(TextView textView, AdItem ad) {
		textView.setText(buildLinkText(ad));
		if (defaultTextSize > 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
		} else {
			Float textSize = fontSizeMap.get(ad.fontSize);
			if (textSize != null) {
				// For example, fontSize "小四" finds 12.0 in the map and the text is set to 12 pt.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PT, textSize);
			} else {
				Logger.error(NewXpConfig.LOG_TAG, "Hypertextlink adapter textsize error:" + ad.fontSize);
			}
		}
	}

	private void setFlipAnimations(ViewFlipper flipper) {
		Animation in = AnimationUtils.loadAnimation(context,
				AnimRes.flipIn(context));
		Animation out = AnimationUtils.loadAnimation(context,
				AnimRes.flipOut(context));
		out.setAnimationListener(new FlipAnimationListener(this));

		in.setDuration(FLIP_ANIMATION_DURATION);
		out.setDuration(FLIP_ANIMATION_DURATION);
		flipper.setInAnimation(in);
		flipper.setOutAnimation(out);
	}

	/**
	 * Finds the view the flipper shows now and reports the ad that view holds. It then loads a
	 * newly queued ad into the other view and stores that entry in the matching frontAd or backAd
	 * field. A null current view is handled like the back view being current, so the front view is
	 * refilled.
	 */
	protected void flipToNext() {
		TextView current = (TextView) flipper.getCurrentView();
		TextView nextTextView;
		
		// Exactly one entry is taken from the queue on each call, whichever branch then runs.
		AdQueue.Entry ad = adQueue.nextAd();
		if (current != null) {
			if (current == frontTextView) {
				nextTextView = backTextView;
				sendReport(frontAd);
				backAd = ad;
			} else {
				nextTextView = frontTextView;
				sendReport(backAd);
				frontAd = ad;
			}
		} else {
			nextTextView = frontTextView;
			sendReport(backAd);
			frontAd = ad;
		}
		setAdText(nextTextView, ad.item);
	}
	
	/**
	 * Sends a display report for the given ad.
	 */
	private void sendReport(AdQueue.Entry ad) {
		// Type, index and page level are fixed at 0, and slotId is sent as the page type.
		ReportRequest report = new ReportRequest.Builder(context)
				.setType(0).setIndex(0).setPageLevel(0).setPlacement(config.getPlacement()).setPageType(slotId).setItems(ad.item)
				.setStyle(AdViewHelper.getStyle(context, config)).setSessionId(config.sessionId)
				.setKeyword(config.keyword).build();
		new ReportSender(context).send(report, null);
	}
	
	private SpannableString buildLinkText(AdItem item) {
		// Returns null unless both title and description are set. Only the title is shown, with
		// one span over its whole length, so the entire title is clickable and drawn in the ad's
		// colour.
		if (!TextUtils.isEmpty(item.title) && !TextUtils.isEmpty(item.description)) {
			SpannableString text = new SpannableString(item.title);
			text.setSpan(new LinkClickableSpan(this, item), 0, item.title.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return text;
		}
		return null;
	}

	@SuppressWarnings("synthetic-access")
	final void onAdsLoaded(List<AdItem> ads) {
		this.ads = filterValidAds(ads);
		// The queue is built even from an empty list. With no valid ads the method returns without
		// adding anything to the container.
		adQueue = new AdQueue(this.ads);
		if (this.ads == null || this.ads.size() == 0) {
			return;
		} else {
			attachTo(container);
		}
	}
}
