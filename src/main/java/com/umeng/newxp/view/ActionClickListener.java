/*
 * Handles a click on the floating window by opening the ad dialog with no preloaded list, then
 * passing the window's icon view to any extra icon listener.
 */
package com.umeng.newxp.view;

import android.view.View;

/**
 *   ActionClickListener 点击事件监听
 */
class ActionClickListener implements View.OnClickListener {
    final SuspendWindow parent;

    ActionClickListener(SuspendWindow suspendWindow) {
        this.parent = suspendWindow;
    }

    @Override
    public void onClick(View v) {

        AdDialog.showAds(parent.context, parent.adSource, null, parent.iconListOptions);
        if (parent.iconClickListener != null) {
            parent.iconClickListener.onClick(parent.iconView);
        }

    }

}
