/*
 * Window facts: the status bar height from the platform dimension, and whether an activity's
 * window carries the fullscreen flag.
 */
package com.solravo.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

/**
 * 状态栏与窗口
 */
public class StatusBarUtils {

	/**
	 * 状态栏高度, 取系统尺寸, 没有时按25dp计
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the dimension is absent, so the 25dp fallback is used.
		if (resId > 0) {
			return context.getResources().getDimensionPixelSize(resId);
		}
		return DensityUtil.dip2px(context, 25);
	}

	public static boolean isFullScreen(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}
}
