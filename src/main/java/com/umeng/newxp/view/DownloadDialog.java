/*
 * Builds a confirm dialog for one ad, whose message is built from the ad's title. The positive
 * button runs DownloadConfirmListener with the given config, and the negative button runs
 * DownloadCancelListener. The context, ad, page type and index fields are package-visible so the
 * confirm listener can read them for its report.
 */
package com.umeng.newxp.view;

import android.app.AlertDialog;
import android.content.Context;

import com.umeng.newxp.controller.AdConfig;

public class DownloadDialog extends AlertDialog {

    Context context;
    com.umeng.newxp.AdItem ad;
    int pageType;
    int index;

    public DownloadDialog(Context context, com.umeng.newxp.AdItem ad, int pageType, int index, AdConfig adConfig) {
        super(context);
        this.context = context;
        this.ad = ad;
        this.pageType = pageType;
        this.index = index;
        // ad must not be null, since its title is read here.
        this.setMessage("下载" + this.ad.title);
        this.setButton(AlertDialog.BUTTON_POSITIVE, "下载", new DownloadConfirmListener(this, adConfig));
        this.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DownloadCancelListener(this));
    }


    /**
     * Column span by page type: types 4, 5 and 7 give 3, any other type gives 2.
     */
    int getColumnSpan(Context context) {
        switch (pageType) {
            case 4:
            case 5:
                return 3;
            case 7:
                return 3;
        }
        return 2;
    }
}
