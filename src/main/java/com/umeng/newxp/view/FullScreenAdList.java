/*
 * Builds a full-screen scrolling list of ads and pages more in as the user scrolls. The
 * constructor either uses the ads passed in or requests them through InitialLoadCallback. Both
 * paths end in setupAdList, which attaches the footer, a FullScreenScrollLoader and a scroll
 * listener, and reports the first page. loadNextPage shares the loadingMore flag and the pageIndex
 * counter on the AdConfig with the load callbacks.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.common.Logger;
import com.umeng.common.ResourceResolver;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.ItemActionListener;
import com.umeng.newxp.res.AnimRes;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.res.LayoutRes;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.ui.NewXpConfig;

import java.util.List;

public class FullScreenAdList {
	Context context;
	View footerView;
	ListView listView;
	AdListManager listManager;
	Animation loadingAnimation;
	/**
	 * Set once a selection change has shown the footer and asked for a page, so that path runs at
	 * most once per list.
	 */
	boolean footerShown = false;
	TextView footerText;
	ImageView footerIcon;
	List<AdItem> adList;
	AdConfig adSource;
	public View rootView;
	int pageLevel = 5;
	/**
	 * Sets each row's action button background from its action type.
	 */
	private ItemActionListener itemStyleSetter = null;

	public class FullScreenScrollListener implements OnScrollListener {
		/**
		 * True while the whole list fits on screen. Scroll state changes then do nothing.
		 */
		private boolean allItemsVisible = false;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			if (firstVisibleItem == 0 && visibleItemCount == totalItemCount) {
				allItemsVisible = true;
			} else {
				allItemsVisible = false;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (allItemsVisible) {
				return;
			}
			// The footer and its loading animation appear on the first state change that finds the
			// footer hidden.
			if (footerView.getVisibility() != View.VISIBLE) {
				footerIcon.setVisibility(View.VISIBLE);
				footerIcon.startAnimation(loadingAnimation);
				footerView.setVisibility(View.VISIBLE);
				footerView.setClickable(false);
			}
			// A next page is requested only when scrolling is idle and the last visible
			// position is within 2 of the count. The count includes the footer row.
			if (Math.abs(listView.getLastVisiblePosition() - listView.getCount()) <= 2 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// Example: 20 ads plus the footer give a count of 21, so a last visible position
				// of 19 or 20 reaches this point once scrolling is idle.
				Logger.info(NewXpConfig.LOG_TAG, "requesting next page...");
				loadNextPage();
			}
		}
	}

	public FullScreenAdList(Context context, AdConfig adSource, List<AdItem> adList) {
		super();
		this.context = context;
		int root = ResourceResolver.getInstance(context).layout("umeng_xp_full_screen_list_layout");
		rootView = View.inflate(context, root, null);
		listView = (ListView) rootView.findViewById(IdRes.listView(context));
		this.adSource = adSource;
		footerShown = false;
		footerView = createFooterView();
		footerText = (TextView) footerView.findViewById(IdRes.footerText(context));
		footerIcon = (ImageView) footerView.findViewById(IdRes.footerIcon(context));
		loadingAnimation = AnimationUtils.loadAnimation(context, AnimRes.loading(context));
		itemStyleSetter = new ButtonBackgroundUpdater(this);
		// A null or empty list counts as absent, and ads are fetched instead. Nothing is shown
		// until that load returns ads.
		if (adList != null && adList.size() > 0) {
			this.adList = adList;
			setupAdList();
		} else {
			// Clears the keyword so the initial request carries none from earlier use.
			adSource.keyword = "";
			adSource.loadAds(context, new InitialLoadCallback(this));
		}
	}

	private View createFooterView() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(LayoutRes.listFooter(context), null);
	}

	final void setupAdList() {
		adSource.timestamps[2] = System.currentTimeMillis();
		// The footer starts invisible. The scroll listener or the scroll loader reveals it when
		// loading begins.
		footerView.setVisibility(View.INVISIBLE);
		footerView.setClickable(false);
		listView.addFooterView(footerView);

		listManager = new FullScreenScrollLoader(
                this,
                listView,
                context,
                com.umeng.newxp.res.LayoutRes.listItem(context),
                false,
                adList,
                7,
                adSource);
		listManager.applyUpdate(itemStyleSetter);
		OnScrollListener listener = new FullScreenScrollListener();
		if (listView != null) {
			listView.setOnScrollListener(listener);
			// The page index restarts at 0 here.
			adSource.pageIndex = 0;
		}
		adSource.timestamps[3] = System.currentTimeMillis();
		// Reports the first page as type 0 from index 0, with page type 7, the same value passed
		// to the list manager.
		ReportRequest adRequest = new ReportRequest.Builder(context).setType(0).setIndex(0)
				.setPlacement(adSource.getPlacement()).setPageLevel(pageLevel)
				.setPageType(7)
				.setItems(adList.toArray(new AdItem[0]))
				.setStyle(com.umeng.newxp.ui.AdViewHelper.getStyle(context, adSource)).setSessionId(adSource.sessionId)
				.setKeyword(adSource.keyword).build();
		new ReportSender(context).send(adRequest, null);
	}

	/**
	 * Raises the page index to at least 1 and then adds 1, so a request made from 0 asks for page
	 * 2, the next asks for 3, and so on. Setting loadingMore makes calls that overlap a pending
	 * request return early.
	 */
	public void loadNextPage() {
		// A page still loading is not asked for again.
		if (adSource.loadingMore) {
			return;
		}
		NextPageListener pageEnd = new NextPageListener(this);
		adSource.loadingMore = true;
		if (adSource.pageIndex < 1) {
			adSource.pageIndex = 1;
		}
		adSource.pageIndex += 1;
		adSource.loadAds(context, pageEnd);
	}

}
