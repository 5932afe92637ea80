package com.umeng.newxp.view;

import android.view.View;

import com.umeng.newxp.AdItem;

import java.util.ArrayList;
import java.util.List;

class IconListClickListener implements View.OnClickListener {
    final IconLoadCallback owner;
    private final List list;

    IconListClickListener(IconLoadCallback owner, List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        List<AdItem> ads = new ArrayList<AdItem>();
        // The loaded ads go to the dialog. The shared list is cleared on the first click, so later
        // clicks find it empty and the dialog loads the ads itself. The dialog opens either way.
        if (list != null && list.size() > 0) {
            ads.addAll(list);
            list.clear();
        }
        AdDialog.showAds(owner.parent.context, owner.parent.adSource, ads, owner.parent.iconListOptions);

        // The optional listener runs after the dialog is shown. It receives the icon view, not the
        // clicked view.
        if (owner.parent.iconClickListener != null) {
            owner.parent.iconClickListener.onClick(owner.parent.iconView);
        }

    }

}
