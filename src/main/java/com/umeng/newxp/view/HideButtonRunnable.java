package com.umeng.newxp.view;

import android.view.View;

/**
 * Hides the footer once the list is scrolled back to its first row.
 */
class HideButtonRunnable implements Runnable {

	final NextPageListener owner;
	private final int position;
	
	HideButtonRunnable(NextPageListener owner, int position) {
		this.owner = owner;
		this.position = position;
	}
	
	@Override
	public void run() {
		// Acts only if the first visible row is row 0 and position does not exceed the item count.
		if ((owner.host.listView.getFirstVisiblePosition() == 0) && (position <= owner.host.adList.size())) {		
			owner.host.footerView.setVisibility(View.INVISIBLE);
			// Disabling clicks as well keeps the footer from acting while hidden.
			owner.host.footerView.setClickable(false);

		}
	}
}
