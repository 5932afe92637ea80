package com.umeng.newxp.controller;

import android.content.Context;
import android.widget.ImageView;

import com.umeng.common.net.ImageLoader;
import com.umeng.common.net.NetClient;
import com.umeng.newxp.AdCache;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.controller.callback.StatsListener;
import com.umeng.newxp.controller.callback.TipCountCallback;
import com.umeng.newxp.core.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad slot as the host sets it up: the slot id, how its ads are laid out, and the state the
 * views share while they load, page and report.
 */
public class AdConfig {

	private String placement;
	private int layoutType;

	/** The server's session id of the last page loaded, sent back with next pages and reports. */
	public String sessionId;
	/** Search keywords sent with loads and reports. */
	public String keyword = "";
	/** The slot's number, reported to the stats listener. */
	public int slotId;
	/** AdDialog shows its loading icon while it loads. */
	public boolean needsRefresh;
	/** AdDialog broadcasts getBroadcastAction when it shows and closes. */
	public boolean broadcastEnabled;
	public StatsListener statsListener;
	/** FloatDialog's size: 1 or more a full window, 0.8 and 0.6 smaller ones. */
	public String sizeRatio;
	public AdCache cache;
	/** Load start and end, view build start and end. */
	public long[] timestamps = new long[4];
	/** The page loadAds asks for; 0 and 1 are the first page. */
	public int pageIndex;
	public boolean loadingMore;
	/** Page type the floating windows report their clicks with. */
	public int landingType;
	/** Images of the floating windows, set by the host. */
	public String iconUrl;
	public String imageUrl;

	public AdConfig() {
	}

	/**
	 * @param layoutType 1 shows AdDialog's ads as an icon grid, any other value as a list.
	 */
	public AdConfig(String placement, int layoutType) {
		this.placement = placement;
		this.layoutType = layoutType;
	}

	public String getPlacement() {
		return placement;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public String getBroadcastAction(Context context) {
		return context.getPackageName() + ".umeng.xp";
	}

	/**
	 * Loads page pageIndex of the slot. The callback runs on the main thread with status 1 and the
	 * ads, or with 0 and an empty list when the server could not be reached or sent none.
	 */
	public void loadAds(Context context, final AdLoadCallback callback) {
		timestamps[0] = System.currentTimeMillis();
		new NetClient(context).send(UrlBuilder.buildRequest(context, this), new NetClient.Callback() {
			@Override
			public void onComplete(int status, JSONObject response) {
				timestamps[1] = System.currentTimeMillis();
				loadingMore = false;
				List<AdItem> ads = new ArrayList<AdItem>();
				if (response != null && response.optInt("status") == 1) {
					sessionId = response.optString("sid", sessionId);
					JSONArray list = response.optJSONArray("promoters");
					for (int i = 0; list != null && i < list.length(); i++) {
						ads.add(AdItem.fromJson(list.optJSONObject(i)));
					}
				}
				callback.onLoad(ads.isEmpty() ? 0 : 1, ads);
			}
		});
	}

	/**
	 * Fetches the ads' icons into the image cache and tells the callback how many of them are new,
	 * at most max; with no ads, -1.
	 */
	public void loadIcons(Context context, List<AdItem> ads, TipCountCallback callback, int max) {
		int count = ads == null || ads.isEmpty() ? -1 : 0;
		for (int i = 0; count >= 0 && i < ads.size(); i++) {
			ImageLoader.load(context, new ImageView(context), ads.get(i).iconUrl, false);
			count += ads.get(i).newFlag == 1 ? 1 : 0;
		}
		callback.onTipCountChanged(Math.min(count, max));
	}
}
