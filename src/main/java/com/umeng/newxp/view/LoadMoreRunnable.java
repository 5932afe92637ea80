/*
 * Asks for the next page of ads. It marks the config as loading more, advances the page index and
 * loads with a callback that appends the results.
 */
package com.umeng.newxp.view;

class LoadMoreRunnable implements Runnable {
	final AdDisplayer displayer;

	LoadMoreRunnable(AdDisplayer displayer) {
		this.displayer = displayer;
	}

	@Override
	public void run() {
		LoadMoreCallback callback = new LoadMoreCallback(this);
		displayer.config.loadingMore = true;
		// An index below 1 is raised to 1 first, so that request asks for page 2.
		if (displayer.config.pageIndex < 1) {
			displayer.config.pageIndex = 1;
		}
		displayer.config.pageIndex++;
		displayer.config.loadAds(displayer.context, callback);
	}
}
