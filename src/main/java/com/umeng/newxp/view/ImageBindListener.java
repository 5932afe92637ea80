/*
 * Reacts to the end of an ad image download by showing the preloader's dialog, but only when the
 * download succeeded, the dialog is not yet shown and the config asks for delayed showing;
 * otherwise it logs all three conditions.
 */
package com.umeng.newxp.view;

import com.umeng.common.net.DownloadTask;
import com.umeng.common.net.ImageLoader;
import com.umeng.newxp.ui.NewXpConfig;

/**
 * 广告图片绑定回调：图片加载成功后弹出广告详情。
 * 
 */
class ImageBindListener implements ImageLoader.Listener {
	final DialogPreloader holder;

	ImageBindListener(DialogPreloader holder) {
		this.holder = holder;
	}

	@Override
	public void onBind(ImageLoader.BindMode type) {
	}

	@Override
	public void onComplete(DownloadTask.Status status) {
		if (status == DownloadTask.Status.SUCCESS && !holder.shown && holder.config.isDelay()) {
			holder.dialog.show();
			// Marking shown keeps WebProgressClient, which checks the same flag, from showing the
			// dialog a second time.
			holder.shown = true;
		} else {
			com.umeng.common.Logger.error(NewXpConfig.LOG_TAG, "image bind failed..[status="
					+ status + "] [delayShowFlag=" + String.valueOf(holder.shown)
					+ "] [config.isDelay()=" + holder.config.isDelay() + "]");

		}
	}
}
