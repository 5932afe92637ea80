package com.umeng.newxp.view;

import android.content.Context;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;

import java.util.List;

/**
 * Runs the base handling first, then forwards last item notifications to the manager so an
 * override of onSelectionChanged can react to them.
 */
class ManagedAdListAdapter extends AdListAdapter {
	final AdListManager owner;
	
	
	ManagedAdListAdapter(AdListManager owner, Context context, int resource, List<AdItem> objects, int style, boolean showTitle, int mode, AdConfig params) {
		super(context, resource, objects, style, showTitle, mode, params);
		this.owner = owner;	
	}

	@Override
	public void onLastItemShown(int position) {
		super.onLastItemShown(position);
		owner.onSelectionChanged(position);
	}
}
