/*
 * An icon list loader callback that, once loading ends, installs the click listener given at
 * construction on the floating window's icon; the loaded list is ignored, and item clicks and icon
 * readiness do nothing.
 */
package com.umeng.newxp.view;

import android.view.View;
import android.widget.ImageView;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.ui.IconListLoader;

import java.util.List;

class ListClickBinder implements IconListLoader.Callback {
    final SuspendWindow parent;
    private final View.OnClickListener listener;

    ListClickBinder(SuspendWindow suspendWindow, View.OnClickListener listener) {
        this.parent = suspendWindow;

        this.listener = listener;
    }

    @Override
    public void onItemClick(int index) {
    }

    @Override
    public void onLoaded(List<AdItem> list) {
        // Until this runs, the icon keeps whatever listener it had before.
        this.parent.iconView.setOnClickListener(listener);

    }

    @Override
    public void onIconReady(ImageView imageView) {

    }

}
