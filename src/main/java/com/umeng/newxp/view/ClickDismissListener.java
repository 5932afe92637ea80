/*
 * Closes the dialog on any button click; which button was pressed is not checked.
 */
package com.umeng.newxp.view;

import android.content.DialogInterface;

class ClickDismissListener implements DialogInterface.OnClickListener {
    final SuspendWindow window;

    ClickDismissListener(SuspendWindow suspendWindow) {
        window = suspendWindow;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

    }
}
