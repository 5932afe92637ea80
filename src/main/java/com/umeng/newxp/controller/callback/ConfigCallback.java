package com.umeng.newxp.controller.callback;

import android.view.ViewGroup;

/**
 * Told where each gallery image came from and whether it loaded, with the item's view.
 */
public interface ConfigCallback {
	void onBind(BindSource source, ViewGroup item);

	void onLoadResult(LoadResult result, ViewGroup item);
}
