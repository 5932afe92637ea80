/*
 * Reports network connectivity from ConnectivityManager's active network and forwards the photo ad
 * style from AdManager.
 */
package com.solravo.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solravo.sdk.common.AdManager;

/**
 * 网络与展示配置
 */
public class ConfigUtils {

	/**
	 * 网络类型: 0 无网络, 1 2G, 2 3G及以上, 3 Wifi
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 3;
		}
		// Any connected network that is not Wi-Fi and whose subtype is not one of the five listed
		// below returns 2.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 1;
		default:
			return 2;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * 相册广告展示方式: 3 为相册, 其它为应用墙; 取相册广告返回的enterstyle
	 */
	public static int getAdShowType(Context context) {
		// The context is not used; the value comes straight from AdManager.
		return AdManager.getPhotoStyle();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
