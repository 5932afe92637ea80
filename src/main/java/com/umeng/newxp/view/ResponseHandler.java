/*
 * Receives the ad load result for an AdSwitcher, stores the ads in its queue and list, then builds
 * the view.
 */
package com.umeng.newxp.view;

import java.util.List;

class ResponseHandler implements com.umeng.newxp.controller.callback.AdLoadCallback {
    
    final AdSwitcher host;
    
    ResponseHandler(AdSwitcher host) {
        this.host = host;
    }
    
    @Override
    public void onLoad(int code, List<com.umeng.newxp.AdItem> adItemList) {
        // Code 0 is a failure: only a log line is written, and the switcher keeps no view.
        if (code == 0) {
            com.umeng.common.Logger.info(com.umeng.newxp.ui.NewXpConfig.LOG_TAG, "failed to get request data");
        } else {
            host.adQueue = new com.umeng.newxp.core.AdQueue(adItemList);
            host.adList = adItemList;
            if (host.adList == null || host.adList.size() == 0) {
                return;
            }
            host.setupView();
            // A single ad never starts the scroll thread, so the view stays on its first page.
            if (adItemList.size() > 1) {
                new com.umeng.newxp.controller.AutoScrollThread(host).start();
            }
        }
    }

}
