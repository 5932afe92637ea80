package com.umeng.newxp.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one cell of an AdDisplayer grid.
 */
class AdItemHolder {
	final AdDisplayer displayer;
	ImageView icon;
	TextView title;

	AdItemHolder(AdDisplayer displayer) {
		this.displayer = displayer;
	}
}
