package com.umeng.newxp.view;

import android.content.DialogInterface;

import com.umeng.newxp.controller.AdConfig;

/**
 * Builds a request from the dialog's ad, page type and index plus config values, then passes it with
 * the ad to a new AdTask.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final DownloadDialog dialog;
    private final AdConfig config;
    
    DownloadConfirmListener(DownloadDialog dialog, AdConfig config) {
        this.config = config;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setType is 3 here, where the per-item reports in AdSwitcher.loadGrid use 0.
        com.umeng.newxp.data.ReportRequest.Builder builder = new com.umeng.newxp.data.ReportRequest.Builder(this.dialog.context).setType(3).
                setPlacement(config.getPlacement()).setIndex(this.dialog.index)
                .setPageLevel(1).setPageType(this.dialog.pageType).setItems(this.dialog.ad)
                .setStyle(com.umeng.newxp.ui.AdViewHelper.getStyle(this.dialog.context, this.config))
                .setSessionId(config.sessionId).setKeyword(config.keyword);
        (new com.umeng.newxp.data.AdTask(this.dialog.context, this.dialog.ad, builder)).execute();
    }
}
