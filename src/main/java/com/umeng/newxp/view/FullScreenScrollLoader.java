/*
 * Extends the ad list manager so that a selection near the top shows the owner's footer with its
 * loading animation and text and asks the owner for the next page. A selection counts as near the
 * top when its index is no greater than the number of visible non-header rows. The owner's
 * footerShown flag limits this to once per list.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.res.StringRes;

import java.util.List;

class FullScreenScrollLoader extends AdListManager {
	final FullScreenAdList owner;

	FullScreenScrollLoader(FullScreenAdList owner,
                           ListView listView,
                           Context context,
                           int adLayout,
                           boolean showTitle,
                           List<AdItem> ads,
                           int pageType,
                           AdConfig adSource) {
		super(listView, context, adLayout, showTitle, ads, pageType, adSource);
        this.owner = owner;
	}

	@Override
	public void onSelectionChanged(int index) {
		super.onSelectionChanged(index);
		// Example: 8 child views with 1 header give 7, so indexes 0 through 7 qualify.
		int visible = owner.listView.getChildCount()
				- owner.listView.getHeaderViewsCount();
		if (!owner.footerShown && index <= visible) {
			owner.footerView.setVisibility(View.VISIBLE);
			owner.footerView.setClickable(false);
			owner.footerIcon.setVisibility(View.VISIBLE);
			owner.footerIcon.startAnimation(owner.loadingAnimation);

			owner.footerText.setText(StringRes.loading(owner.context));
			owner.loadNextPage();

			owner.footerShown = true;
		}
	}
}
