/*
 * Handles the result of a next-page request for a ListOwner's list. AdViewHelper filters the new
 * ads against those already shown. Any that remain are appended to the list and list manager,
 * reported with type 0, and the footer's loading state is cleared after a short delay. With none,
 * paging stops: the scroll listener is removed, and the footer becomes a back-to-top link or is
 * removed.
 */
package com.umeng.newxp.view;

import android.os.Handler;
import android.view.View;

import com.umeng.common.Logger;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.ui.AdViewHelper;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.res.StringRes;

import java.util.List;

class NextPageLoadCallback implements AdLoadCallback {
	final ListOwner.ListHolder holder;

	NextPageLoadCallback(ListOwner.ListHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onLoad(int status, List<AdItem> ads) {
		List<AdItem> items = null;
		// A status of 0 counts as failure without the ads being looked at.
		if (status != 0) {
			items = AdViewHelper.filterNew(holder.owner.adList, ads);
		}
		if (items == null || items.size() <= 0) {
			// request failed.
			Logger.info(NewXpConfig.LOG_TAG, "Failed to request next page.");
			holder.owner.listView.setOnScrollListener(null);
			holder.footerIcon.clearAnimation();
			holder.footerIcon.setVisibility(View.GONE);
			// Back-to-top is offered only when the list can scroll, that is when the first row is
			// off the top or the last row is off the bottom. Otherwise the footer is removed.
			if (holder.footerText != null && (holder.owner.listView.getFirstVisiblePosition() > 0 || holder.owner.listView.getLastVisiblePosition() < holder.owner.listView.getCount() - 1)) {
				holder.footerText.setText(StringRes.backToTop(holder.owner.context));
				holder.footerView.setClickable(true);
				holder.footerView.setOnClickListener(new ScrollToTopClick(this));
			} else {
				holder.owner.listView.removeFooterView(holder.footerView);
			}
		} else {
			holder.owner.adList.addAll(items);
			holder.listManager.addAds(items);

			// The report index is where the new batch starts. For example, 10 earlier ads plus 5
			// new ones give index 10.
			ReportRequest adRequest = new ReportRequest.Builder(holder.owner.context).setType(0)
					.setPlacement(holder.owner.adSource.getPlacement())
					.setIndex(holder.owner.adList.size() - items.size())
					.setPageLevel(holder.owner.adSource.pageIndex + holder.owner.offset)
					.setPageType(holder.owner.pageType)
					.setItems(items.toArray(new AdItem[0]))
					.setStyle(AdViewHelper.getStyle(holder.owner.context, holder.owner.adSource))
					.setSessionId(holder.owner.adSource.sessionId)
					.setKeyword(holder.owner.adSource.keyword).build();
			new ReportSender(holder.owner.context).send(adRequest, null);

			int lastIndex = holder.owner.listView.getLastVisiblePosition() - holder.owner.listView.getHeaderViewsCount();
			new Handler().postDelayed(new HideFooterRunnable(this,lastIndex), 150L);
		}
	}
}
