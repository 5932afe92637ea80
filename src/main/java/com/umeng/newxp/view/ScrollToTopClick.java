/*
 * Scrolls the list back to its first row after any headers when the back-to-top footer is clicked.
 */
package com.umeng.newxp.view;

import android.view.View;

class ScrollToTopClick implements View.OnClickListener {
	final NextPageLoadCallback owner;

	ScrollToTopClick(NextPageLoadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		int headerCount = owner.holder.owner.listView.getHeaderViewsCount();
		owner.holder.owner.listView.setSelection(headerCount);
	}
}
