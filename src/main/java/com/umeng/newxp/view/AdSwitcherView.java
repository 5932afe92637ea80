/*
 * Shows ads in a two-slot ViewSwitcher whose slots take turns. The constructor reports an
 * exposure, then takes ads from the request's cache or loads them, and onAdsLoaded builds the
 * banner from an AdQueue. buildView fills both slots from the queue, attaches the 55dp banner to
 * the container and sends a show report for the first ad. With more than one ad, AutoScrollThread
 * drives onAutoScroll, which flips the switcher, refills the slot now hidden, reports the ad now
 * shown and starts a new thread. primaryAd and secondaryAd record the ad bound to each slot, so
 * that reports and clicks refer to what is on screen.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.umeng.common.Logger;
import com.umeng.common.net.ImageLoader;
import com.umeng.common.util.DensityUtil;
import com.umeng.common.util.TextFormatter;
import com.umeng.newxp.AdCache;
import com.umeng.newxp.controller.scroll.AutoScrollListener;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.ui.AdViewHelper;
import com.umeng.newxp.ui.Rotate3dAnimation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdSwitcherView implements AutoScrollListener {

	ViewSwitcher switcher;
	View rootView;
	private ViewGroup container; // where this view is displayed
	private Context context;
	/**
	 * Entries currently bound to the primary and secondary containers; bindAdSlot sets them, and
	 * clicks, reports and animation choice read them.
	 */
	com.umeng.newxp.core.AdQueue.Entry primaryAd, secondaryAd;
	/**
	 * Passed to the exposure callback, and used as page type in show reports and as the slot for
	 * click handling.
	 */
	int slotIndex;
	// animations
	private static boolean animationEnabled = true;
	/**
	 * Default length of both animations in a pair; the rotation pairs receive it explicitly
	 * through the three-argument constructor.
	 */
	private static int animDuration = 800; // millis
	/**
	 * Maps an ad's animationId to its in/out pair: keys 1, 2, 3, 4 and 6 come from animation
	 * resources, and 7 and 8 are 3D rotations built in code. Stays null when animationEnabled is
	 * false.
	 */
	private Map<Integer, AnimationPair> animationPairs;

	/**
	 * Supplies the cache, the loader, the stats listener, the timestamps and the session,
	 * placement and keyword sent in reports.
	 */
	com.umeng.newxp.controller.AdConfig adRequest;
	/**
	 * Runs first on each banner click, before the displayed ad is opened.
	 */
	android.view.View.OnClickListener userClickListener;
	/**
	 * Source of the next ad for every slot refill; it is replaced on each onAdsLoaded.
	 */
	private com.umeng.newxp.core.AdQueue adQueue;
	private List<com.umeng.newxp.AdItem> adItems;
	/**
	 * Counts flips; its parity picks the child to show next.
	 */
	private int flipCount = 0;

	/**
	 * The exposure is reported before any loading, so it is counted even if no ads arrive. Ads
	 * come from the cache only when its status is EXIST and getAds returns a list; otherwise
	 * loadAds runs, and the callback reaches onAdsLoaded only for a nonzero code.
	 */
	public AdSwitcherView(Context context, ViewGroup container, int slotIndex,
			final com.umeng.newxp.controller.AdConfig adRequest) {
		this.context = context;
		this.container = container;
		this.slotIndex = slotIndex;
		// Set up before ads can arrive, because a cache hit builds the view synchronously inside
		// this constructor and buildView reads animationPairs.
		if (animationEnabled) {
			initAnimations();
		}
		this.adRequest = adRequest;
		final AdRequestCallback callback = new AdRequestCallback(this);
		if (adRequest.statsListener != null) {
			adRequest.statsListener.onExposure(slotIndex);
		}
		if (adRequest.cache != null
				&& adRequest.cache.status == AdCache.Status.EXIST) {
			List<com.umeng.newxp.AdItem> ads = adRequest.cache.getAds();
			if (ads == null) {
				adRequest.loadAds(this.context, callback);
			} else {
				onAdsLoaded(ads);
			}

		} else {

			adRequest.loadAds(this.context, callback);
		}
	}

	/**
	 * 主要功能--创建广告View
	 * */
	protected void buildView() {
		// timestamps[2] and timestamps[3] mark the start and end of building and attaching the view.
		adRequest.timestamps[2] = System.currentTimeMillis();
		rootView = View.inflate(this.context,
				com.umeng.newxp.res.LayoutRes.bannerSwitcher(context), null);
		this.switcher = (ViewSwitcher) rootView
				.findViewById(IdRes.switcher(context));
		// Starts on child 0, the state that a flipCount of 0 in onAutoScroll assumes.
		this.switcher.setDisplayedChild(0);
		// Takes two ads from the queue, primary first. primaryAd must be set before the animation
		// choice below reads its animationId.
		bindAdSlot(IdRes.primaryContainer(context));
		bindAdSlot(IdRes.secondaryContainer(context));
		// set animations
		if (animationEnabled) {
			AnimationPair pair;
			int animId = primaryAd.item.animationId;
			// An id counts only if it is positive and a key of the map; for example, an id of 5 or
			// 0 falls back to a random pair.
			if (animId > 0 && animationPairs.containsKey(animId)) {
				pair = animationPairs.get(animId);
			} else {
				pair = pickRandomAnimation();
			}
			switcher.setInAnimation(pair.inAnimation);
			switcher.setOutAnimation(pair.outAnimation);
		}
		rootView.setOnClickListener(new SwitcherClickListener(this));
		// add to container
		new DensityUtil(context);
		// The banner is 55dp tall and is aligned to the bottom of a RelativeLayout of the same
		// height, which is what gets added to the container.
		int height = DensityUtil.dpToPx(55);
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, height);
		
		// Color.alpha(0) evaluates to 0, which gives a fully transparent background.
		relativeLayout.setBackgroundColor(Color.alpha(0));
		relativeLayout.setLayoutParams(layoutParams);
		
		container.addView(relativeLayout);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeLayout.addView(rootView,rlp);
		adRequest.timestamps[3] = System.currentTimeMillis();
		// send show report
		ReportRequest req = new ReportRequest.Builder(context)
				.setType(0).setIndex(0)
				.setPageLevel(3).setPageType(slotIndex)
				.setItems(primaryAd.item)
				.setStyle(AdViewHelper.getStyle(context, adRequest))
				.setSessionId(adRequest.sessionId).setPlacement(adRequest.getPlacement())
				.setKeyword(adRequest.keyword).build();
		// Show report of type 0 for the first ad, with index 0, page level 3 and the slot index as
		// page type; no callback is passed to send.
		ReportSender sender = new ReportSender(context);
		sender.send(req, null);
	}
	
	/**
	 * 每次循环获取数据并设置到广告View
	 * @param containerId
	 */
	private void bindAdSlot(int containerId) {
		View root = this.rootView.findViewById(containerId);
		ImageView iconView = (ImageView) root
				.findViewById(IdRes.image(context));
		iconView.setAlpha(NewXpConfig.maxAlpha);
		ViewFlipper flipper = (ViewFlipper) root
				.findViewById(IdRes.flipper(context));
		flipper.setFlipInterval(10000);// 图片停留时间
		ImageView iconImage = (ImageView) root
				.findViewById(IdRes.icon(context));
		// Each call consumes one ad from the queue and records it as this slot's current ad.
		com.umeng.newxp.core.AdQueue.Entry entry = this.adQueue.nextAd();
		com.umeng.newxp.AdItem item = entry.item;
		// Any container id other than the primary one is treated as the secondary slot.
		if (containerId == IdRes.primaryContainer(context)) {
			primaryAd = entry;
		} else {
			secondaryAd = entry;
		}
		// Load ad icon
		if (item.adType == 0) {
			Logger.info(NewXpConfig.LOG_TAG, "result: adIconUrl: " + item.iconUrl);
			ImageLoader
					.load(this.context, iconImage,
							item.iconUrl, false);
		}
		// Type 1 is image-only: the flipper and icon are hidden and imageUrl is loaded into the
		// image view. Any other type, including 0, shows both and resets the image view to the
		// placeholder, and only type 0 has its icon loaded above.
		if (item.adType == 1) {
			flipper.setVisibility(View.GONE);
			iconImage.setVisibility(View.GONE);
			if (iconView != null) {
				// Cleared first so that the previous ad's image is not shown while the new one
				// loads.
				iconView.setImageDrawable(null);
				ImageLoader
						.load(this.context, iconView,
								item.imageUrl, false);
			}
		} else {
			iconImage.setVisibility(View.VISIBLE);
			flipper.setVisibility(View.VISIBLE);
			iconView.setImageResource(com.umeng.newxp.res.DrawableRes.placeholder(context));
		}
		TextView title = (TextView) root
				.findViewById(IdRes.title(context));
		title.setText(item.title);
		TextView desc = (TextView) root
				.findViewById(IdRes.summary(context));
		if (NewXpConfig.showDescription) {
			// The description passes through TextFormatter before it is displayed.
			String result = TextFormatter
					.format(this.context, item.description);
			desc.setText(result);
		} else {
			desc.setVisibility(View.GONE);
		}
		TextView tx = (TextView) root
				.findViewById(IdRes.text(context));
		tx.setText(item.text);
	}
	
	/**
	 * 打开广告
	 * 
	 * @param ad
	 *            the {@link com.umeng.newxp.core.AdQueue.Entry}
	 */
	final void openAd(com.umeng.newxp.core.AdQueue.Entry ad) {
		// A null entry does nothing; otherwise the click is handed to AdClickHandler along with
		// the request and this slot index.
		if (ad != null) {
			Logger.info(NewXpConfig.LOG_TAG,
					"package name:" + ad.item.packageName + "  adName:"
							+ ad.item.title);		
			com.umeng.newxp.controller.AdClickHandler.handleClick(ad, this.context, adRequest,
					slotIndex, false,0);
		}
	}

	private void initAnimations() {
		// Keys are the animationId values an ad can name. Resource pairs take the default duration
		// from the two-argument constructor.
		animationPairs = new HashMap<Integer, AnimationPair>();
		animationPairs.put(3, new AnimationPair(AnimationUtils.loadAnimation(
				context, com.umeng.newxp.res.AnimRes.in3(context)), (AnimationUtils
				.loadAnimation(context, com.umeng.newxp.res.AnimRes.out3(context)))));
		animationPairs.put(4, new AnimationPair(AnimationUtils.loadAnimation(
				context, com.umeng.newxp.res.AnimRes.in4(context)), (AnimationUtils
				.loadAnimation(context, com.umeng.newxp.res.AnimRes.out4(context)))));
		animationPairs.put(1, new AnimationPair(AnimationUtils.loadAnimation(
				context, com.umeng.newxp.res.AnimRes.in1(context)), (AnimationUtils
				.loadAnimation(context, com.umeng.newxp.res.AnimRes.out1(context)))));
		animationPairs.put(2, new AnimationPair(AnimationUtils.loadAnimation(
				context, com.umeng.newxp.res.AnimRes.in2(context)), (AnimationUtils
				.loadAnimation(context, com.umeng.newxp.res.AnimRes.out2(context)))));
		animationPairs.put(6, new AnimationPair(AnimationUtils.loadAnimation(
				context, com.umeng.newxp.res.AnimRes.in6(context)), (AnimationUtils
				.loadAnimation(context, com.umeng.newxp.res.AnimRes.out6(context)))));

		// The rotations turn about the screen's horizontal centre and half the banner height; for
		// example, a 480px-wide screen at density 2 gives a 110px banner and a centre of (240,
		// 55).
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		new DensityUtil(this.context);
		int height = DensityUtil.dpToPx(55);
		// The incoming view turns from -90° to face-on while the outgoing view turns from face-on
		// to 90°. Pairs 7 and 8 differ only in the last Rotate3dAnimation flag.
		Rotate3dAnimation rotInLeft = new Rotate3dAnimation(-90, 0,
				disp.getWidth() / 2, height / 2, true, true);
		rotInLeft.setInterpolator(new AccelerateInterpolator());
		Rotate3dAnimation rotOutLeft = new Rotate3dAnimation(0, 90,
				disp.getWidth() / 2, height / 2, false, true);
		rotOutLeft.setInterpolator(new AccelerateInterpolator());
		animationPairs.put(7, new AnimationPair(rotInLeft, rotOutLeft,
				animDuration));

		Rotate3dAnimation rotInRight = new Rotate3dAnimation(-90, 0,
				disp.getWidth() / 2, height / 2, true, false);
		rotInRight.setInterpolator(new AccelerateInterpolator());
		Rotate3dAnimation rotOutRight = new Rotate3dAnimation(0, 90,
				disp.getWidth() / 2, height / 2, false, false);
		rotOutRight.setInterpolator(new AccelerateInterpolator());
		animationPairs.put(8, new AnimationPair(rotInRight, rotOutRight,
				animDuration));
	}

	/**
	 * Holds the in and out animations of one transition and listens only on the in animation. When
	 * that animation ends, the slot that is not displayed is refilled from the queue, ready for
	 * the next flip.
	 */
	class AnimationPair implements Animation.AnimationListener {
		Animation inAnimation;
		Animation outAnimation;

		/**
		 * Both animations get animDuration, and this pair becomes the in animation's listener.
		 */
		public AnimationPair(Animation inAnimation, Animation outAnimation) {
			this.inAnimation = inAnimation;
			this.outAnimation = outAnimation;
			this.outAnimation.setDuration(animDuration);
			this.inAnimation.setDuration(animDuration);
			this.inAnimation.setAnimationListener(this);
		}

		public AnimationPair(Animation inAnimation, Animation outAnimation,
				long duration) {
			this.inAnimation = inAnimation;
			this.outAnimation = outAnimation;
			this.outAnimation.setDuration(duration);
			this.inAnimation.setDuration(duration);
			this.inAnimation.setAnimationListener(this);
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Runs after the incoming view has fully animated in, so the other slot changes while
			// it is out of sight. With child 0 showing, the secondary container is refilled, and
			// with child 1 showing, the primary one.
			switch (switcher.getDisplayedChild()) {
			case 0:
				bindAdSlot(IdRes.secondaryContainer(context));
				break;
			case 1:
				bindAdSlot(IdRes.primaryContainer(context));
				break;
			}
		}
	}

	private AnimationPair pickRandomAnimation() {
		AnimationPair pair = null;
		// A missing or empty map falls back to a newly built pair 3.
		if (animationPairs == null || animationPairs.size() == 0) {
			pair = new AnimationPair(AnimationUtils.loadAnimation(context,
					com.umeng.newxp.res.AnimRes.in3(context)), AnimationUtils.loadAnimation(
					context, com.umeng.newxp.res.AnimRes.out3(context)));
		} else {
			AnimationPair[] pairs = animationPairs.values().toArray(
					new AnimationPair[] {});
			int len = animationPairs.size();
			Random random = new Random();
			// Uniform pick among the map's values; with the seven built-in pairs, nextInt(7)
			// yields an index from 0 to 6.
			pair = pairs[random.nextInt(len)];
		}
		return pair;
	}

	// implementation for AutoScrollListener
	@Override
	public void onAutoScroll() {
		Rect r = new Rect();
		// Flips only when part of the banner is on screen, its window is visible and no AdDialog
		// is showing.
		if (rootView != null && rootView.getLocalVisibleRect(r)
				&& rootView.getWindowVisibility() == View.VISIBLE
				&& !AdDialog.isAdShowing()) {
			// The pre-increment makes the first flip count 1 and show child 1; the second shows
			// child 0, and so on alternately.
			int newDisplayed = (++flipCount) % 2 == 0 ? 0 : 1;
			if (animationEnabled) {
				AnimationPair pair;
				// The pair follows the ad leaving the screen: secondaryAd's id when moving to
				// child 0, primaryAd's id when moving to child 1.
				int animId = newDisplayed == 0 ? secondaryAd.item.animationId
						: primaryAd.item.animationId;
				if (animId > 0 && animationPairs.containsKey(animId)) {
					pair = animationPairs.get(animId);
				} else {
					pair = pickRandomAnimation();
				}
				switcher.setInAnimation(pair.inAnimation);
				switcher.setOutAnimation(pair.outAnimation);
			}
			switcher.setDisplayedChild(newDisplayed);
			// Without animations no end callback fires, so the hidden slot is refilled here, right
			// after the switch.
			if (!animationEnabled) {
				switch (newDisplayed) {
				case 0:
					bindAdSlot(IdRes.secondaryContainer(this.context));
					break;
				case 1:
					bindAdSlot(IdRes.primaryContainer(this.context));
					break;
				}
			}
			// Every flip sends a show report (type 0) for the ad that just became visible.
			if (newDisplayed == 0) {
				ReportRequest e = new ReportRequest.Builder(this.context)
						.setType(0).setIndex(0)
						.setPageLevel(3).setPageType(slotIndex)
						.setItems(primaryAd.item)
						.setStyle(AdViewHelper.getStyle(this.context, adRequest))
						.setSessionId(adRequest.sessionId)
						.setPlacement(adRequest.getPlacement()).setKeyword(adRequest.keyword)
						.build();
				ReportSender sender = new ReportSender(this.context);
				sender.send(e, null);
				Logger.debug(NewXpConfig.LOG_TAG, "report "+primaryAd.item.title);
			} else {
				// send show report
				ReportRequest e = new ReportRequest.Builder(this.context)
						.setType(0).setIndex(0)
						.setPageLevel(3).setPageType(slotIndex)
						.setItems(secondaryAd.item)
						.setStyle(AdViewHelper.getStyle(this.context, adRequest))
						.setSessionId(adRequest.sessionId)
						.setPlacement(adRequest.getPlacement()).setKeyword(adRequest.keyword)
						.build();
				ReportSender sender = new ReportSender(this.context);
				sender.send(e, null);
			}
		}
		// The timer is restarted even when the flip was skipped, so flipping resumes once the view
		// is visible again; it stops once the view has left its window.
		if (rootView != null && rootView.getWindowToken() != null) {
			new com.umeng.newxp.controller.AutoScrollThread(this).start();
		}
	}

	/**
	 * Passing null removes the listener, since the click handler checks for null.
	 */
	public void setUserClickListener(android.view.View.OnClickListener listener) {
		this.userClickListener = listener;
	}

	/**
	 * data load callback.
	 */
	final void onAdsLoaded(List<com.umeng.newxp.AdItem> ads) {
		// A null list is ignored. Each call replaces the queue and builds a new banner; an empty
		// list builds nothing, and a single ad is shown without starting the flip thread.
		if (ads != null) {
			this.adQueue = new com.umeng.newxp.core.AdQueue(ads);
			this.adItems = ads;
			if (this.adItems != null && this.adItems.size() != 0) {
				buildView();
				// if there are multiple ads, start to flip
				if (ads.size() > 1) {
					new com.umeng.newxp.controller.AutoScrollThread(this).start();
				}
			}
		}
	}

}
