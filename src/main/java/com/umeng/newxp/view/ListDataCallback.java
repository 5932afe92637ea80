/*
 * Load callback that hands fetched ads to an AdDisplayer. A non-empty list replaces displayer.ads
 * and triggers refresh, while a null or empty result leaves the displayer untouched. The status
 * argument is never read.
 */
package com.umeng.newxp.view;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;

import java.util.List;

class ListDataCallback implements AdLoadCallback {
    final AdDisplayer displayer;

    ListDataCallback(AdDisplayer displayer) {
        this.displayer = displayer;
    }

    @Override
    public void onLoad(int status, List<AdItem> data) {
        if (data != null && data.size() > 0) {
            displayer.ads = data;
            displayer.refresh();
        }
    }
}
