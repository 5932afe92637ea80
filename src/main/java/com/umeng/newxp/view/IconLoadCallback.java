/*
 * Reacts to the icon list finishing loading: it shows the floating window's icon, starts the ad
 * source's icon loading with the tip-count callback, and makes a click on the icon open the loaded
 * ads.
 */
package com.umeng.newxp.view;

import android.view.View;
import android.widget.ImageView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.TipCountCallback;
import com.umeng.newxp.ui.IconListLoader;

import java.util.List;

/**
 * 图标列表加载完成后的回调
 */
class IconLoadCallback implements IconListLoader.Callback {
    final SuspendWindow parent;
    private final TipCountCallback callback;

    IconLoadCallback(SuspendWindow suspendWindow, TipCountCallback callback) {
        this.parent = suspendWindow;
        this.callback = callback;
    }

    @Override
    public void onItemClick(int index) {

    }

    @Override
    public void onLoaded(List<AdItem> list) {
        // A null or empty list leaves the icon's visibility as it was.
        if (list != null && list.size() > 0) {
            parent.iconView.setVisibility(View.VISIBLE);
        }
        parent.adSource.loadIcons(parent.context, list, callback, 7);
        // The listener shares this same list object rather than a copy.
        parent.iconView.setOnClickListener(new IconListClickListener(this, list));

    }

    @Override
    public void onIconReady(ImageView imageView) {

    }

}
