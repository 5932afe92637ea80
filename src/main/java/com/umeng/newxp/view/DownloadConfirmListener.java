package com.umeng.newxp.view;

import android.content.DialogInterface;

import com.umeng.newxp.c.a;

/**
 * Builds a request from the dialog's ad, type and source plus config values, then passes it with
 * the ad to a new d.d.
 */
class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final DownloadDialog dialog;
    private final a config;
    
    DownloadConfirmListener(DownloadDialog dialog, a config) {
        this.config = config;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cz is 3 here, where the per-item reports in AdSwitcher.loadGrid use 0.
        com.umeng.newxp.d.f.a builder = new com.umeng.newxp.d.f.a(this.dialog.context).cz(3).
                dn(config.mR()).cA(this.dialog.adSource)
                .cC(1).cB(this.dialog.adType).b(this.dialog.ad)
                .dl(com.umeng.newxp.b.h.a(this.dialog.context, this.config))
                .dk(config.adT).dm(config.adN);
        (new com.umeng.newxp.d.d(this.dialog.context, this.dialog.ad, builder)).ho();
    }
}
