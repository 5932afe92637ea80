package com.umeng.newxp.controller.callback;

/**
 * Told by the views when a slot is shown and how many ads a load brought.
 */
public interface StatsListener {
	void onExposure(int pageType);

	void onLoaded(int count);
}
