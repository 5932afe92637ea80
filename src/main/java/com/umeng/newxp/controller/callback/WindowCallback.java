package com.umeng.newxp.controller.callback;

/**
 * Events of the floating windows.
 */
public interface WindowCallback {
	/** The float dialog is about to show, or is held back when timedOut. */
	void onShow(boolean timedOut);

	void onClose();

	/** The status of the suspend window's ad load. */
	void onResult(int status);

	/** A callback: URL the user confirmed. */
	void onCallback(String url);
}
