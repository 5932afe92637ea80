/*
 * Handles a click on the banner: the user's listener, if set, runs first, then the ad in the
 * displayed slot is opened, primaryAd for child 0 and secondaryAd for child 1.
 */
package com.umeng.newxp.view;

class SwitcherClickListener implements android.view.View.OnClickListener {

	final com.umeng.newxp.view.AdSwitcherView adView;

	SwitcherClickListener(com.umeng.newxp.view.AdSwitcherView adView) {
		this.adView = adView;
	}

	@Override
	public void onClick(android.view.View v) {
		if (this.adView.userClickListener != null) {
			this.adView.userClickListener.onClick(v);
		}
		switch (this.adView.switcher.getDisplayedChild()) {
		case 0:
			if (this.adView.primaryAd != null)
				this.adView.openAd(this.adView.primaryAd);
			break;
		case 1:
			if (this.adView.secondaryAd != null)
				this.adView.openAd(this.adView.secondaryAd);
			break;
		}
	}

}
