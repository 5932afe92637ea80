/*
 * Works like FullScreenScrollLoader, but for a ListOwner's list. A selection index no greater than
 * the count of visible non-header rows starts the holder's footer loading animation, sets its
 * loading text and asks the holder for the next page. The owner's footerShown flag limits this to
 * once per list. The footer view's own visibility is not changed here.
 */
package com.umeng.newxp.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.res.StringRes;

import java.util.List;

class InnerScrollLoader extends AdListManager{
    final ListOwner.ListHolder holder;

    InnerScrollLoader(ListOwner.ListHolder holder, ListView listView, Context context, int adLayout, boolean showTitle, List<AdItem> ads, int pageType, AdConfig adSource) {
        super(listView, context, adLayout, showTitle, ads, pageType, adSource);
        this.holder = holder;
    }

    @Override
    public void onSelectionChanged(int index) {
        super.onSelectionChanged(index);

        int visible = holder.owner.listView.getChildCount() - holder.owner.listView.getHeaderViewsCount();
        if (!holder.owner.footerShown && index <= visible) {
            holder.footerIcon.setVisibility(View.VISIBLE);
            holder.footerIcon.startAnimation(holder.owner.loadingAnimation);

            holder.footerText.setText(StringRes.loading(holder.owner.context));
            holder.loadNextPage();

            holder.owner.footerShown = true;
        }
    }
}
