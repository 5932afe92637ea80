/*
 * Puts the ads in a GridView whose adapter reads the ads list directly, so code that changes the
 * list and then calls refresh or onLoadFinished updates the grid. An empty start asks the config
 * for ads through ListDataCallback; a list with ads is shown and reported at once. The count
 * reported marks how many ads from the list's start have been reported, and sizeBeforeLoad is -1
 * unless a "more" load is pending or the last one added nothing.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.common.net.ImageLoader;
import com.umeng.common.util.DensityUtil;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.res.DrawableRes;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.res.LayoutRes;
import com.umeng.newxp.ui.AdViewHelper;
import com.umeng.newxp.ui.ParamKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * AdDialog's icon grid: the ads as icons, with titles when the options ask, numColumns to a row.
 * While pages remain, a last "more" cell loads the next page below the others. Each ad shown is
 * reported once.
 */
class AdDisplayer {
	View contentView;
	final Context context;
	final AdConfig config;
	List<AdItem> ads;
	int slotId;
	private final IconListOptions options;
	private final BaseAdapter adapter = new CellAdapter();
	/**
	 * Count of ads, from the list's start, already sent in an impression report; refresh reports
	 * only the ads from this index on.
	 */
	private int reported = 0;
	/**
	 * The list size when "more" was clicked, or -1 when no such load is pending. It stays set
	 * after a load that added nothing, so hasMore stays false and the "more" cell is gone for the
	 * rest of this grid's life.
	 */
	private int sizeBeforeLoad = -1;

	AdDisplayer(List<AdItem> ads, AdConfig config, Context context, IconListOptions options) {
		this.context = context;
		this.config = config;
		this.options = options;
		this.slotId = config.slotId;
		// An empty list replaces null, so later size checks need no null tests and the first load
		// below is triggered.
		this.ads = ads == null ? new ArrayList<AdItem>() : ads;
		new DensityUtil(context);
		GridView grid = new GridView(context);
		grid.setNumColumns(options.numColumns);
		grid.setVerticalSpacing(DensityUtil.dpToPx(options.verticalSpacing));
		grid.setAdapter(adapter);
		contentView = grid;
		if (this.ads.isEmpty()) {
			config.loadAds(context, new ListDataCallback(this));
		} else {
			refresh();
		}
	}

	/**
	 * Shows the ads as they are now and reports those not reported yet.
	 */
	void refresh() {
		if (ads.size() > reported) {
			// Reports only ads not yet reported: with reported 10 and 15 ads, it sends ads 10 to
			// 14 with index 10. The page level is at least 1 even while pageIndex is 0.
			ReportRequest report = new ReportRequest.Builder(context).setType(0).setIndex(reported)
					.setPageLevel(Math.max(config.pageIndex, 1)).setPageType(slotId)
					.setItems(ads.subList(reported, ads.size()).toArray(new AdItem[0]))
					.setPlacement(config.getPlacement()).setStyle(AdViewHelper.getStyle(context, config))
					.setSessionId(config.sessionId).setKeyword(config.keyword).build();
			new ReportSender(context).send(report, null);
			// Moving the mark to the current size stops the next refresh from reporting these ads
			// again.
			reported = ads.size();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A load of more ads has ended; a page that brought none ends the paging.
	 */
	void onLoadFinished() {
		// With 10 ads before the click, a load that brings 5 gives 15 > 10 and clears the mark so
		// the "more" cell can come back; a load that brings none leaves 10 and ends the paging.
		if (ads.size() > sizeBeforeLoad) {
			sizeBeforeLoad = -1;
		}
		adapter.notifyDataSetChanged();
	}

	private boolean hasMore() {
		// A pageIndex of 0 counts as page 1. With pageCount 3, the "more" cell shows on pages 1
		// and 2 and not on page 3.
		return sizeBeforeLoad < 0 && Math.max(config.pageIndex, 1) < options.pageCount;
	}

	private class CellAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			// The extra position is the "more" cell, which getItem returns as null.
			return ads.size() + (hasMore() ? 1 : 0);
		}

		@Override
		public Object getItem(int position) {
			return position < ads.size() ? ads.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = View.inflate(context, LayoutRes.gridItem(context), null);
			ImageView icon = (ImageView) cell.findViewById(IdRes.icon(context));
			TextView title = (TextView) cell.findViewById(IdRes.title(context));
			title.setVisibility(options.showTitle ? View.VISIBLE : View.GONE);
			if (position < ads.size()) {
				AdItem ad = ads.get(position);
				// The options' icon, or the default one, is set before ImageLoader.load is asked
				// for the ad's own icon.
				setIcon(icon, options.iconDrawable);
				ImageLoader.load(context, icon, ad.iconUrl, false);
				title.setText(ad.title);
				cell.setOnClickListener(new AdClickListener(new AdItemHolder(AdDisplayer.this), ad));
			} else {
				setIcon(icon, options.moreIconDrawable);
				title.setText(ParamKeys.VIEW_MORE_TEXT);
				cell.setOnClickListener(this);
			}
			return cell;
		}

		private void setIcon(ImageView icon, Drawable drawable) {
			if (drawable != null) {
				icon.setImageDrawable(drawable);
			} else {
				icon.setImageResource(DrawableRes.defaultIcon(context));
			}
		}

		/**
		 * The "more" cell: loads the next page, once at a time.
		 */
		@Override
		public void onClick(View v) {
			// config.loadingMore keeps a second click from starting another load; the size is
			// noted first so onLoadFinished can tell whether the page brought any ads.
			if (!config.loadingMore) {
				sizeBeforeLoad = ads.size();
				// Posting runs the load after this click handler has returned, from the view's
				// message queue.
				v.post(new LoadMoreRunnable(AdDisplayer.this));
			}
		}
	}
}
