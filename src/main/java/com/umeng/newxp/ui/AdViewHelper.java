package com.umeng.newxp.ui;

import android.content.Context;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdViewHelper {

	/**
	 * The display style reports carry: the slot's layout type and the screen orientation, e.g.
	 * "1_2" for a grid in landscape.
	 */
	public static String getStyle(Context context, AdConfig config) {
		return config.getLayoutType() + "_" + context.getResources().getConfiguration().orientation;
	}

	/**
	 * The incoming ads whose promoter is not among the existing ones, in order. Either list may be
	 * null.
	 */
	public static List<AdItem> filterNew(List<AdItem> existing, List<AdItem> incoming) {
		Set<String> known = new HashSet<String>();
		if (existing != null) {
			for (AdItem ad : existing) {
				known.add(ad.promoter);
			}
		}
		List<AdItem> result = new ArrayList<AdItem>();
		if (incoming != null) {
			for (AdItem ad : incoming) {
				if (known.add(ad.promoter)) {
					result.add(ad);
				}
			}
		}
		return result;
	}
}
