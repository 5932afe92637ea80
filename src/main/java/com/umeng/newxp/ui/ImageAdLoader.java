package com.umeng.newxp.ui;

import android.content.Context;
import android.widget.ImageView;

import com.umeng.newxp.controller.AdConfig;

import java.util.List;

/**
 * Shows the slot's image ad: loads the slot's ads, then the config's image into the view.
 */
public class ImageAdLoader {

	public interface AdViewCallback {
		void onLoadFailed(int status);

		void onImageFailed(ImageView view);

		/** The image is shown; ads are the slot's ads. */
		void onImageReady(List ads);
	}

	public static void load(Context context, AdConfig config, ImageView view, AdViewCallback callback) {
		config.loadAds(context, new ImageLoadListener(callback, config, context, view));
	}
}
