package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.common.ResourceResolver;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.res.AnimRes;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.res.LayoutRes;
import com.umeng.newxp.ui.AdViewHelper;

import java.util.List;

/**
 * An ad list in the host's container that loads its first page behind a loading icon and its
 * second page when the last row is shown.
 */
public class ListOwner {
	Context context;
	ListView listView;
	boolean footerShown = false;
	Animation loadingAnimation;
	List<AdItem> adList;
	AdConfig adSource;
	/** Added to the page index in the reports' page level. */
	int offset = 0;
	int pageType;

	public ListOwner(Context context, ViewGroup container, AdConfig adSource, int pageType) {
		this.context = context;
		this.adSource = adSource;
		this.pageType = pageType;
		View root = View.inflate(context, ResourceResolver.getInstance(context).layout("umeng_xp_full_screen_list_layout"), null);
		listView = (ListView) root.findViewById(IdRes.listView(context));
		container.addView(root);
		loadingAnimation = AnimationUtils.loadAnimation(context, AnimRes.loading(context));
		LoadingIcon loading = new LoadingIcon(context, container);
		loading.show();
		adSource.loadAds(context, new PageLoadForwarder(this, loading));
	}

	/**
	 * The first page: a page with ads fills the list and is reported shown.
	 */
	void handlePage(LoadingIcon loadingIcon, int status, List<AdItem> ads) {
		loadingIcon.hide();
		if (status != 0 && ads != null && ads.size() > 0) {
			adList = ads;
			new ListHolder();
			ReportRequest report = new ReportRequest.Builder(context).setType(0).setIndex(0)
					.setPageLevel(adSource.pageIndex + offset).setPageType(pageType)
					.setItems(ads.toArray(new AdItem[0])).setPlacement(adSource.getPlacement())
					.setStyle(AdViewHelper.getStyle(context, adSource)).setSessionId(adSource.sessionId)
					.setKeyword(adSource.keyword).build();
			new ReportSender(context).send(report, null);
		}
	}

	/**
	 * The list's manager and its footer, which shows the loading state of the next page.
	 */
	class ListHolder {
		final ListOwner owner = ListOwner.this;
		View footerView;
		ImageView footerIcon;
		TextView footerText;
		AdListManager listManager;
		private final CharSequence defaultFooterText;

		ListHolder() {
			footerView = View.inflate(context, LayoutRes.listFooter(context), null);
			footerIcon = (ImageView) footerView.findViewById(IdRes.footerIcon(context));
			footerText = (TextView) footerView.findViewById(IdRes.footerText(context));
			defaultFooterText = footerText.getText();
			listView.addFooterView(footerView);
			listManager = new InnerScrollLoader(this, listView, context, LayoutRes.listItem(context), false, adList,
					pageType, adSource);
		}

		/**
		 * Asks for the next page; NextPageLoadCallback ends the footer's loading state.
		 */
		void loadNextPage() {
			adSource.pageIndex = Math.max(adSource.pageIndex, 1) + 1;
			adSource.loadAds(context, new NextPageLoadCallback(this));
		}

		CharSequence getDefaultFooterText() {
			return defaultFooterText;
		}
	}
}
