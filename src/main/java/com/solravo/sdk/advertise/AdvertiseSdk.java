package com.solravo.sdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.solravo.sdk.ad_integration.view.BannerFlipper;
import com.solravo.sdk.ad_integration.exit.ExitLauncher;
import com.solravo.sdk.ad_integration.gallery.PhotoAdLauncher;
import com.solravo.sdk.ad_integration.popup.PopupAdLoader;
import com.solravo.sdk.common.AdManager;

/**
 * Static entry points for the SDK; each method only forwards to the class that does the work.
 */
public class AdvertiseSdk {
	/**
	 * 初始化广告
	 * @param context		Context
	 * @param appId			应用ID
	 * @param signKey		签名key
	 * @param appVersion	应用版本
	 * @param devMode		调试模式
	 */
	public static void initSdk(Context context, long appId, String signKey, String appVersion, boolean devMode) {
		// Manager state is reset before each init, so calling initSdk again starts from the same
		// point rather than building on earlier settings.
		AdManager.reset();
		AdManager.initWithRetry(context, appId, signKey, appVersion, devMode);
	}

	/**
	 * Returns a new banner view on every call; the caller must add it to a layout itself.
	 */
	public static View createAdView(Context context) {
		return new BannerFlipper(context);
	}

	public static void showPopupAd(Activity activity) {
		PopupAdLoader.show(activity, null);
	}

	public static void showAdDialog(Context context, String title, View.OnClickListener listener) {
		ExitLauncher.showExitDialog(context, title, listener);
	}

	public static void openPhotoAd(Context context) {
		PhotoAdLauncher.open(context);
	}

	/**
	 * 广告列表
	 * @param context	Context
	 * @param listener	广告列表
	 * @see AdvertiseItem
	 */
	public static void fetchAdvertises(Context context, AdvertiseListener listener) {
		// The result arrives through the listener, not as a return value.
		AdManager.loadCustom(context, listener);
	}

	/**
	 * 书库广告列表
	 * @param context	Context
	 * @param listener	书库广告列表
	 * @see AdvertiseItem
	 */
	public static void fetchBookAdvertises(Context context, AdvertiseListener listener) {
		AdManager.loadBook(context, listener);
	}

	/**
	 * 微博广告列表
	 * @param context	Context
	 * @param listener	微博广告列表
	 * @see AdvertiseItem
	 */
	public static void fetchWeiboAdvertises(Context context, AdvertiseListener listener) {
		AdManager.loadWeibo(context, listener);
	}

	/**
	 * 上报广告展示事件
	 * @param context	Context
	 * @param item		广告对象
	 * @see AdvertiseItem
	 */
	public static void reportView(Context context, AdvertiseItem item) {
		AdManager.reportView(context, item);
	}

	/**
	 * 上报广告点击事件
	 * @param context	Context
	 * @param item		广告对象
	 * @see AdvertiseItem
	 */
	public static void reportClick(Context context, AdvertiseItem item) {
		AdManager.reportClick(context, item);
	}

	/**
	 * 上报广告下载开始事件
	 * @param context	Context
	 * @param item		广告对象
	 * @see AdvertiseItem
	 */
	public static void reportDownload(Context context, AdvertiseItem item) {
		AdManager.reportDownload(context, item);
	}

	/**
	 * 上报广告安装完成事件
	 * @param context	Context
	 * @param item		广告对象
	 * @see AdvertiseItem
	 */
	public static void reportInstall(Context context, AdvertiseItem item) {
		AdManager.reportInstall(context, item);
	}

	/**
	 * 上报广告激活事件
	 * @param context	Context
	 * @param item		广告对象
	 * @see AdvertiseItem
	 */
	public static void reportActivate(Context context, AdvertiseItem item) {
		AdManager.reportActivate(context, item);
	}
	
	/**
	 * 上报广告下载完成事件
	 * @param context	Context
	 * @param item		广告对象
	 */
	public static void reportDownloadFinished(Context context, AdvertiseItem item) {
		AdManager.reportDownloadFinished(context, item);
	}
	
	public static void downloadItem(Context context, AdvertiseItem item) {
		AdManager.downloadItem(context, item);
	}

	// 空实现
	public static void initSdkNoOp(Context context, long appId, String signKey, String appVersion, boolean devMode) {}

}
