package com.umeng.newxp.view;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {

	final NextPageListener holder;
	
	HeaderClickListener(NextPageListener holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// Scrolls the host list to the first item after its header views.
		holder.host.listView.setSelectionAfterHeaderView();
	}

}
