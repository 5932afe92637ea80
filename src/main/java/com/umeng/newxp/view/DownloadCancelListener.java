/*
 * Cancels the dialog that reports the click: inside onClick the name dialog means the parameter,
 * which shadows the field.
 */
package com.umeng.newxp.view;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {

    final DownloadDialog dialog;
    
    DownloadCancelListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
    
}
