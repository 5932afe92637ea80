package com.umeng.newxp.ui;

import android.content.Context;
import android.widget.ImageView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.AdLoadCallback;

import java.util.List;

/**
 * Loads the ads of a floating window's icon list.
 */
public class IconListLoader {

	public interface Callback {
		void onItemClick(int index);

		/** The slot's ads, or null when the load failed. */
		void onLoaded(List<AdItem> ads);

		void onIconReady(ImageView icon);
	}

	public static void load(Context context, AdConfig config, final Callback callback) {
		config.loadAds(context, new AdLoadCallback() {
			@Override
			public void onLoad(int status, List<AdItem> ads) {
				callback.onLoaded(status == 0 ? null : ads);
			}
		});
	}
}
