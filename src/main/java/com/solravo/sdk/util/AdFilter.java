/*
 * Small checks: whether a package should not be advertised, and whether an activity can still
 * start another.
 */
package com.solravo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 广告过滤
 */
public class AdFilter {

	/**
	 * 已安装的应用与宿主应用本身不再推广
	 */
	public static boolean isFiltered(Context context, String packageName) {
		// An empty package name is never filtered. The host app itself, or any package
		// PackageManager reports as installed, is filtered.
		if (StringUtil.isEmpty(packageName)) {
			return false;
		}
		if (packageName.equals(context.getPackageName())) {
			return true;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 界面是否仍可启动新的Activity
	 */
	public static boolean isAvailable(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}
}
