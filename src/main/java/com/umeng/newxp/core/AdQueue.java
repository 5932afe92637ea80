package com.umeng.newxp.core;

import com.umeng.newxp.AdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands out the ads of a list in turn, starting again at the first after the last, without end.
 */
public class AdQueue {

	/**
	 * An ad with its position in the source list.
	 */
	public static class Entry {
		public final AdItem item;
		public final int index;

		public Entry(AdItem item, int index) {
			this.item = item;
			this.index = index;
		}
	}

	private final List<AdItem> ads;
	private int next = 0;

	public AdQueue(List<AdItem> ads) {
		this.ads = ads;
	}

	/**
	 * The next entry, or null when the list is empty.
	 */
	public synchronized Entry nextAd() {
		if (ads == null || ads.isEmpty()) {
			return null;
		}
		next = next % ads.size();
		Entry entry = new Entry(ads.get(next), next);
		next++;
		return entry;
	}

	/**
	 * The next n entries, or fewer when the list is shorter than n, so no ad repeats in one batch.
	 */
	public synchronized List<Entry> nextAds(int n) {
		List<Entry> entries = new ArrayList<Entry>();
		int count = ads == null ? 0 : Math.min(n, ads.size());
		for (int i = 0; i < count; i++) {
			entries.add(nextAd());
		}
		return entries;
	}
}
