/*
 * Opens the app wall screen only when AdManager's photo ad response has at least one item; a null
 * response, a null item list or an empty list is only logged.
 */
package com.solravo.sdk.ad_integration.appwall;

import android.content.Context;
import android.content.Intent;

import com.solravo.sdk.ad_integration.activity.AppWallActivity;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.util.Logger;

/**
 * app广告墙启动
 * 
 */
public class AppWallLauncher {

	public static void openAppWall(Context context) {
		AdvertiseResponse adres = AdManager.getPhotoAd(context);
		if (adres == null) {
			Logger.log("===>相册广告数据为null");
		} else if (adres.getItems() == null) {
			Logger.log("===>相册广告数据items为null");
		} else if (adres.getItems().size() <= 0) {
			Logger.log("===>相册广告条数错误");
		} else {
			context.startActivity(new Intent(context, AppWallActivity.class));
		}
	}
}
