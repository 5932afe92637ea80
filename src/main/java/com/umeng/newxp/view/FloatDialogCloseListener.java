/*
 * Click handler for the dialog's close button that dismisses the FloatDialog only while it is
 * showing, so a repeated click does nothing.
 */
package com.umeng.newxp.view;

import android.view.View;

class FloatDialogCloseListener implements View.OnClickListener {
    final FloatDialog dialog;

    FloatDialogCloseListener(FloatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
