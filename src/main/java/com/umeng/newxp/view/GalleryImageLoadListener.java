package com.umeng.newxp.view;

import android.view.ViewGroup;

import com.umeng.common.net.DownloadTask;
import com.umeng.common.net.ImageLoader;
import com.umeng.newxp.controller.callback.BindSource;
import com.umeng.newxp.controller.callback.LoadResult;

/**
 * Forwards image load events for one gallery item to the config in the owner's listener holder,
 * passing the item's root view. Events are dropped while no config is set.
 */
class GalleryImageLoadListener implements ImageLoader.Listener {

	final GalleryAdapter adapter;
	private final ViewGroup container;

	GalleryImageLoadListener(GalleryAdapter adapter, ViewGroup container) {
		this.adapter = adapter;
		this.container = container;
	}

	@Override
	public void onBind(ImageLoader.BindMode via) {
		if (adapter.owner.listenerHolder.getConfig() != null) {
			// Only a cache bind maps to BIND_FORM_CACHE. Every other mode is reported as
			// BIND_FROM_NET.
			BindSource source = via == ImageLoader.BindMode.BIND_FORM_CACHE ? BindSource.BIND_FORM_CACHE
					: BindSource.BIND_FROM_NET;
			adapter.owner.listenerHolder.getConfig().onBind(source, container);
			
		}
	}

	@Override
	public void onComplete(DownloadTask.Status status) {
		if (adapter.owner.listenerHolder.getConfig() != null) {
			// Only SUCCESS is reported as success; every other status becomes FAIL.
			LoadResult loadResult = (status == DownloadTask.Status.SUCCESS ? LoadResult.SUCCESS
					: LoadResult.FAIL);
			adapter.owner.listenerHolder.getConfig().onLoadResult(loadResult,
					container);
		}
	}

}
