package com.umeng.newxp.controller.callback;

/**
 * Told how many new ads the suspend window's tip shows: 0 a plain tip, less than 0 none.
 */
public interface TipCountCallback {
	void onTipCountChanged(int count);
}
