package com.umeng.newxp;

import java.util.List;

/**
 * Ads preloaded for a slot. A view given a config whose cache is EXIST shows these ads without
 * loading.
 */
public class AdCache {

	public enum Status {
		NONE, EXIST
	}

	public Status status;
	private final List<AdItem> ads;

	public AdCache(List<AdItem> ads) {
		this.ads = ads;
		this.status = ads == null ? Status.NONE : Status.EXIST;
	}

	public List<AdItem> getAds() {
		return ads;
	}
}
