package com.umeng.newxp.controller.scroll;

/**
 * Called on the main thread by AutoScrollThread when its interval is up.
 */
public interface AutoScrollListener {
	void onAutoScroll();
}
