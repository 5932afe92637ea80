/*
 * Shows the preloader's dialog once, as soon as page loading reaches the configured delay progress
 * and delayed showing is enabled; the shared shown flag keeps ImageBindListener from showing it
 * again.
 */
package com.umeng.newxp.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
	final DialogPreloader holder;

	WebProgressClient(DialogPreloader holder) {
		this.holder = holder;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		synchronized (holder.shown) {
			if (!holder.shown) {
				if (holder.config.isDelay() && newProgress >= holder.config.getDelayProgress()) {
					holder.dialog.show();
					holder.shown = true;
					com.umeng.common.Logger.info(DialogPreloader.LOG_TAG, "show dialog on web progress = " + holder.config.getDelayProgress());
				}
			}
		}
	}
	
	
}
