/*
 * Runs shortly after a page is appended. If the list is still at its top and the last visible row
 * recorded then lies within the ad count, it stops the footer's animation, hides its icon and
 * restores its default text.
 */
package com.umeng.newxp.view;

import android.view.View;

class HideFooterRunnable implements Runnable {
	final NextPageLoadCallback owner;

    private final int lastVisibleIndex;

	HideFooterRunnable(NextPageLoadCallback owner, int lastVisibleIndex) {
		this.owner = owner;
        this.lastVisibleIndex = lastVisibleIndex;
	}

	@Override
	public void run() {
		if(owner.holder.owner.listView.getFirstVisiblePosition() == 0 && this.lastVisibleIndex <= owner.holder.owner.adList.size() ) {
			owner.holder.footerIcon.clearAnimation();
			owner.holder.footerIcon.setVisibility(View.GONE);
			owner.holder.footerText.setText(owner.holder.getDefaultFooterText());
		}
	}
}
