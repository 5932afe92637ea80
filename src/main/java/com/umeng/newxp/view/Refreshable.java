package com.umeng.newxp.view;

/**
 * Implemented by views whose content can be reloaded on demand.
 */
public interface Refreshable {
	void refresh();
}
