package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.umeng.common.Logger;
import com.umeng.common.ResourceResolver;
import com.umeng.common.util.DensityUtil;
import com.umeng.newxp.AdCache;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.AutoScrollThread;
import com.umeng.newxp.controller.scroll.AutoScrollListener;
import com.umeng.newxp.res.AnimRes;
import com.umeng.newxp.ui.NewXpConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to ten ads in a gallery that scrolls without end inside the given container. It has one
 * pointer dot per ad and optional timed auto scrolling.
 */
public class LargeGalleryView implements AutoScrollListener {
	
	static final String TAG = LargeGalleryView.class.getName();
	
	Context context;
	private ViewGroup galleryRoot;
	AdConfig request;
	/**
	 * Adapter positions start here so the gallery can also be scrolled to the left. toAdIndex maps
	 * any position back onto the ad list.
	 */
	private final int basePosition = 500;
	int currentPosition = basePosition;
	private final int maxItems = 10;
	List<AdItem> ads;

	List<View> itemViews;
	List<ImageView> pointerViews;
	ResourceResolver resourceResolver;
	Animation itemAnimation;
	private GalleryView gallery;
	private ViewGroup container;
	ViewGroup errorLayout;
	private ViewGroup progressLayout;
	private ViewGroup entityLayout;
	boolean shouldAnimate;
	ConfigHolder listenerHolder;
	AutoScrollThread autoScrollThread;
	/**
	 * 
	 * 是否启用自动图片滚动.<br/>
	 * 默认滚动,true为开启，false为关闭;
	 * 
	 */
	boolean autoScrollEnabled = true;
	
	/**
	 * 
	 * @param context
	 * @param container 容器 
	 * @param request
	 * @param listenerHolder 监听器
	 */
	public LargeGalleryView(Context context, ViewGroup container, AdConfig request, ConfigHolder listenerHolder) {
		this.context = context;
		this.container = container;
		// A null holder is replaced so the image load callbacks can call getConfig() without
		// checking the holder itself.
		this.listenerHolder = listenerHolder == null ? new ConfigHolder() : listenerHolder;
		this.request = request;
		this.resourceResolver = ResourceResolver.getInstance(context);
		this.itemAnimation = AnimationUtils.loadAnimation(this.context, AnimRes.galleryItem(this.context));
		
		itemAnimation.setAnimationListener(new ItemAnimationListener(this));
		initViews();
		GalleryLoadCallback cb = new GalleryLoadCallback(this);
		
		// Cached ads are used only when the cache reports EXIST and still returns a list. In every
		// other case the ads are loaded, and setAds runs from the callback.
		if (this.request.cache != null && this.request.cache.status == AdCache.Status.EXIST) {
			List<AdItem> cached = this.request.cache.getAds();
			if (cached == null) {
				// cached ads are gone, load them again
				this.request.loadAds(this.context, cb);
			} else {
				setAds(cached);
			}
		} else {
			this.request.loadAds(this.context, cb);
		}
	}

	/**
	 * Inflates the gallery layout, starts on the progress page and fills the container with it.
	 */
	private void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		galleryRoot = (ViewGroup) inflater.inflate(resourceResolver.layout("umeng_xp_large_gallery"), null);
		gallery = (GalleryView) galleryRoot.findViewById(resourceResolver.id("umeng_xp_gallery"));
		entityLayout = (ViewGroup) galleryRoot.findViewById(resourceResolver.id("umeng_xp_gallery_entity"));
		progressLayout = (ViewGroup) galleryRoot.findViewById(resourceResolver.id("umeng_xp_gallery_progress"));
		errorLayout = (ViewGroup) galleryRoot.findViewById(resourceResolver.id("umeng_xp_gallery_errorpage"));		

		showOnly(progressLayout);
		ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(galleryRoot, mParams);
	}

	/**
	 * Afterwards exactly one of the entity, progress and error pages is visible.
	 */
	final void showOnly(ViewGroup layout) {
		entityLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		layout.setVisibility(View.VISIBLE);
	}

	/**
	 * 过滤推广数据
	 * 
	 * @param ads
	 */
	protected void filterAds(List<AdItem> ads) {
		// Keeps only image ads and changes the list in place. It walks from the end so
		// each removal does not shift the indexes still to be visited.
		for (int i = ads.size(); i > 0; i--) {
			AdItem t = ads.get(i-1);
			if (t.type != NewXpConfig.TYPE_IMAGE) {
				ads.remove(t);
				Logger.debug(TAG, "filter the promoter " + t.promoter);
			}
		}
	}

	/**
	 * timestamps[2] and [3] bracket the setup. Pointers and item views must exist before the
	 * adapter is set, because getView and the selection listener index into them.
	 */
	protected void setupGallery() {
		this.request.timestamps[2] = System.currentTimeMillis();
		gallery.setOnTouchListener(new GalleryTouchListener(this));		
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		addPointers(galleryRoot);
		GalleryAdapter adapter = new GalleryAdapter(this);		
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
		// Starting at basePosition selects ad 0.
		gallery.setSelection(basePosition);
		showOnly(entityLayout);
		this.request.timestamps[3] = System.currentTimeMillis();
	}

	private void addPointers(View root) {
		ViewGroup pointersLayout = (ViewGroup) root.findViewById(resourceResolver.id("umeng_xp_gallery_pointer"));
		pointerViews = new ArrayList<ImageView>();
		itemViews = new ArrayList<View>();
		// initialises DensityUtil for the conversions below
		new DensityUtil(context);
		int height = DensityUtil.dpToPx(10.0F);
		int width = DensityUtil.dpToPx(15.0F);
		// Builds one pointer dot and one item view per ad. The adapter returns this same item view
		// for every position that maps to that ad.
		for (int i = 0; i < ads.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(width, height);
			imageView.setImageResource(resourceResolver.drawable("umeng_xp_point_normal"));
			imageView.setLayoutParams(p);
			pointerViews.add(imageView);
			pointersLayout.addView(imageView, p);
			// create gallery item view
			View itemRoot = View.inflate(context, ResourceResolver.getInstance(context).layout("umeng_xp_large_gallery_item"), null);
			itemViews.add(itemRoot);
		}
	}

	/**
	 * Maps an adapter position to an ad index in [0, size). Java's % keeps the dividend's sign, so
	 * negatives are shifted up. With 3 ads, 499 gives -1 + 3 = 2 and 503 gives 0. The ads list
	 * must not be empty.
	 */
	final int toAdIndex(int position) {
		int ret = (position - basePosition) % ads.size();
		if (ret < 0) {
			ret += ads.size();
		}
		return ret;
	}

	/**
	 * Advances one item only when item views exist and the user is not scrolling. Auto scroll must
	 * be on, the container visible on screen and in its window, and no AdDialog showing. A new
	 * thread is started either way while the gallery is in a window, so the timer keeps running
	 * until the gallery leaves its window.
	 */
	@Override
	public void onAutoScroll() {
		if (itemViews != null && itemViews.size() > 0 && !gallery.isScrolling() && autoScrollEnabled
				&& container.getLocalVisibleRect(new Rect()) && container.getWindowVisibility() == View.VISIBLE && !AdDialog.isAdShowing()) {
			// Makes getView animate the items it returns from now on.
			shouldAnimate = true;
			Logger.debug(TAG, "timeup pos=" + currentPosition);
			gallery.setSelection(++currentPosition);
		}
		if (gallery.getWindowToken() != null) {
			autoScrollThread = new AutoScrollThread(this);
			autoScrollThread.start();
		}
	}

	/**
	 * A null list, or one that is empty after filtering, shows the error page. Otherwise the list
	 * is cut to maxItems in place and the gallery is set up. Auto scrolling starts only with more
	 * than one ad.
	 */
	final void setAds(List<AdItem> ads) {
		this.ads = ads;
		if (this.ads == null) {
			showOnly(errorLayout);
		} else {
			filterAds(this.ads);
			if (this.ads.size() == 0) {
				showOnly(errorLayout);
			} else {
				if (this.ads.size() > maxItems) {
					for (int i = this.ads.size() - 1; i >= maxItems; i--) {
						this.ads.remove(i);
					}
				}			
				setupGallery();
				if (this.ads.size() > 1 && autoScrollEnabled) {
					autoScrollThread = new AutoScrollThread(this);
					autoScrollThread.start();
				}
			}
		}
	}

}
