package com.umeng.newxp.view;

import android.app.Dialog;

/**
 * Holds a dialog built with a delayed SuspendConfig until its content is ready: ImageBindListener
 * shows it when its image has loaded, WebProgressClient when its page has come far enough.
 */
class DialogPreloader {
	static final String LOG_TAG = DialogPreloader.class.getName();

	Boolean shown = false;
	final SuspendConfig config;
	final Dialog dialog;

	DialogPreloader(SuspendConfig config, Dialog dialog) {
		this.config = config;
		this.dialog = dialog;
	}
}
