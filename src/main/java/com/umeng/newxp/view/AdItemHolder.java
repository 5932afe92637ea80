package com.umeng.newxp.view;

/**
 * One cell of an AdDisplayer grid, as its click listener sees it.
 */
class AdItemHolder {
	final AdDisplayer displayer;

	AdItemHolder(AdDisplayer displayer) {
		this.displayer = displayer;
	}
}
