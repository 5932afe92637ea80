package com.umeng.newxp.view;

import java.util.List;

/**
 * Receives the ad request result for one AdSwitcher and builds its view on success.
 */
class ResponseHandler implements com.umeng.newxp.c.b.d {
    
    final AdSwitcher host;
    
    ResponseHandler(AdSwitcher host) {
        this.host = host;
    }
    
    @Override
    public void a(int code, List<com.umeng.newxp.a_2> adItemList) {
        // Code 0 counts as failure: no view is built and no flipping starts.
        if (code == 0) {
            com.umeng.common.a_2.o(com.umeng.newxp.b.a.eM, "failed to get request data");
        } else {
            host.adBatch = new com.umeng.newxp.c.c(adItemList);
            host.adList = adItemList;
            if (host.adList == null || host.adList.size() == 0) {
                return;
            }
            host.setupView();
            // Flipping starts only with more than one ad.
            if (adItemList.size() > 1) {
                com.umeng.newxp.c.i config = new com.umeng.newxp.c.i(host);
                config.start();
            }
        }
    }

}
