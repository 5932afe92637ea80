/*
 * Shows one popup ad per call to show, rotating through the ad list from one call to the next.
 * show keeps the caller's error listener in a static field that getListener returns, then asks
 * AdManager for popup ads. ImageLoader loads the chosen item's image. When it arrives,
 * PopupActivity starts with the item and the fullscreen flag, but only if AdFilter still accepts
 * the activity. Both static fields are shared by every caller in the process.
 */
package com.solravo.sdk.ad_integration.popup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.solravo.sdk.ad_integration.activity.PopupActivity;
import com.solravo.sdk.advertise.AdvertiseErrorListener;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseListener;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.image.callback.ImageLoadCallback;
import com.solravo.sdk.util.AdFilter;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.StatusBarUtils;

public class PopupAdLoader
{
	private static int currentIndex = 0;
	private static AdvertiseErrorListener listener;

	public static AdvertiseErrorListener getListener()
	{
		return listener;
	}

	public static void show(final Activity activity, AdvertiseErrorListener errorListener)
	{
		Logger.log("=========>插屏 currentIndex = " + currentIndex);

		listener = errorListener;

		AdManager.loadPopup(activity, new AdvertiseListener()
		{
			@Override
			public void onAdvertiseLoaded(AdvertiseResponse advertise)
			{
				if (advertise != null)
				{
					if (advertise.getItems() != null && advertise.getItems().size() > 0)
					{
						// Wraps a saved position that is past the end of a shorter new list: index
						// 5 with 3 items becomes 2. A null or empty list shows nothing and leaves
						// the index as it was.
						if (currentIndex >= advertise.getItems().size())
						{
							currentIndex = currentIndex % advertise.getItems().size();
						}

						Logger.log("=========>插屏 totle size = " + advertise.getItems().size());
						Logger.log("=========>插屏 currentIndex = " + currentIndex);
						showAd(activity, advertise.getItems().get(currentIndex));

						// Advances as soon as showAd returns, so the next call moves on even if
						// the image never loads or the activity is rejected.
						++currentIndex;
					}
				}
			}
		});
	}

	private static void showAd(final Activity activity, final AdvertiseItem item)
	{
		ImageLoader.loadImage(activity, item.getId() + "", item.getImageUrl(), new ImageLoadCallback(){
			@Override
			public void onImageLoaded(String uid, String url, Bitmap bitmap) {
				if (AdFilter.isAvailable(activity)) {
					Intent intent = new Intent(activity, PopupActivity.class);
					intent.putExtra("item", item);
					intent.putExtra("fullscreen", StatusBarUtils.isFullScreen(activity));
					activity.startActivity(intent);
				} else {
					Logger.log("=========>插屏: 界面已失效");
				}
			}
		});
	}
}
