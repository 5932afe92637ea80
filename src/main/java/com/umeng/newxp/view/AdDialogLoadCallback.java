package com.umeng.newxp.view;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.newxp.ui.AdViewHelper;

import java.util.List;

class AdDialogLoadCallback implements AdLoadCallback {

	final AdDialog owner;

	AdDialogLoadCallback(AdDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onLoad(int status, List<AdItem> data) {
		// A nonzero status replaces the ads with the loaded data, populates the content and
		// hides the loading icon. A status of 0 leaves the dialog unchanged.
		if (status != 0) {
			owner.ads = AdViewHelper.filterNew(null, data);
			owner.populate();	
			if (owner.loadingIcon != null) {
				owner.loadingIcon.hide();
			}
		}
	}

}
