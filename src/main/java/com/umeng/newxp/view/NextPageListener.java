/*
 * Handles the result of loading another page of ads for a full-screen list. New ads, filtered
 * against those already held, are appended to both the host's list and its list manager, reported
 * with the next page level, and followed by a delayed HideButtonRunnable. When nothing new
 * arrives, it removes the list's scroll listener, hides the footer icon and either removes the
 * footer or turns it into a back-to-top control.
 */
package com.umeng.newxp.view;

import android.os.Handler;
import android.view.View;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.res.StringRes;
import com.umeng.newxp.ui.AdViewHelper;
import com.umeng.newxp.ui.NewXpConfig;

import java.util.List;

/**
 * 下拉加载下一页广告的回调。
 * 
 */
class NextPageListener implements AdLoadCallback {
	final FullScreenAdList host;

	NextPageListener(FullScreenAdList host) {
		this.host = host;
	}

	@Override
	public void onLoad(int status, List<AdItem> ads) {
		List<AdItem> filtered = null;
		// A zero status skips filtering, so filtered stays null and the failure branch runs.
		if (status != 0) {
			filtered = AdViewHelper.filterNew(host.adList, ads);
		}
		if (filtered != null && filtered.size() > 0) {
			host.adList.addAll(filtered);
			host.listManager.addAds(filtered);
			// The start index is the list size before this page, e.g. 20 old plus 5 new gives 20.
			// pageLevel is incremented before it is reported.
			ReportRequest request = new ReportRequest.Builder(host.context).setType(0)
					.setPlacement(host.adSource.getPlacement())
					.setIndex(host.adList.size() - filtered.size())
					.setPageLevel(++host.pageLevel)
					.setPageType(7)
					.setItems(filtered.toArray(new AdItem[0]))
					.setStyle(AdViewHelper.getStyle(host.context, host.adSource))
					.setSessionId(host.adSource.sessionId)
					.setKeyword(host.adSource.keyword)
					.build();
			new ReportSender(host.context).send(request, null);

			// Converts the last visible row into an index into the ad data by subtracting header
			// rows, e.g. row 12 with 1 header gives 11.
			final int position = (host.listView.getLastVisiblePosition() - host.listView
					.getHeaderViewsCount());
			new Handler().postDelayed(new HideButtonRunnable(this, position), 150L);

		} else {
			com.umeng.common.Logger.info(NewXpConfig.LOG_TAG, "Failed to request next page.");
			host.listView.setOnScrollListener(null);
			host.footerIcon.clearAnimation();
			host.footerIcon.setVisibility(View.GONE);
			// The footer is removed when there is no footer text or the whole list already fits on
			// screen, with the first row and the last row both visible.
			if (host.footerText == null || 
					(host.listView.getFirstVisiblePosition() <=0 && host.listView.getLastVisiblePosition() >=host.listView.getCount() - 1)) {
				host.listView.removeFooterView(host.footerView);
			} else {
				host.footerText.setText(StringRes.backToTop(host.context));
				host.footerView.setClickable(true);
				host.footerView.setOnClickListener(new HeaderClickListener(this));
			}
		}
	}

}
