/*
 * Handles the confirm button of an ad dialog: it parses the ad's url, dismisses the dialog, then
 * routes the click by the url's scheme. All context, placement and session data come from the
 * SuspendWindow given at construction, read at click time.
 */
package com.umeng.newxp.view;

import android.content.DialogInterface;
import android.net.Uri;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdClickHandler;
import com.umeng.newxp.controller.callback.WindowCallback;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.ui.AdViewHelper;

/**
 *    ConfirmClickListener 确认对话框的点击回调
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SuspendWindow parent;
    private final AdItem adItem;
    private final WindowCallback windowCallback;

    ConfirmClickListener(SuspendWindow suspendWindow, AdItem adItem, WindowCallback windowCallback) {
        parent = suspendWindow;
        this.adItem = adItem;
        this.windowCallback = windowCallback;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(adItem.url);
        String scheme = uri.getScheme();
        // The dialog closes before either branch runs, so it is already gone even if the callback
        // or the click handling throws.
        dialog.dismiss();

        // A callback-scheme url with a callback set is handed over as a raw string, and the click
        // is reported here with type 2, page level 3 and index 0. Every other case goes to
        // AdClickHandler.
        if (windowCallback != null && scheme.equalsIgnoreCase(AdItem.Scheme.CALLBACK.toString())) { // 点击回传
            windowCallback.onCallback(adItem.url);
            // The page type comes from the window's layout type, and the style is looked up by
            // AdViewHelper for this ad source.
            ReportRequest callbackReporter = new ReportRequest.Builder(parent.context).setType(2)
                    .setIndex(0).setPageLevel(3).setPageType(parent.layoutType).setItems(adItem)
                    .setPlacement(parent.adSource.getPlacement()).setStyle(AdViewHelper.getStyle(parent.context, parent.adSource))
                    .setSessionId(parent.adSource.sessionId).setKeyword(parent.adSource.keyword).build();
            ReportSender callbackReporting = new ReportSender(parent.context);
            callbackReporting.send(callbackReporter, null);
        } else {
            // The ad source's landing type is passed through, and the last argument is always
            // false from this listener.
            AdClickHandler.handleClick(adItem, parent.context, parent.adSource, parent.adSource.landingType, false);
        }

    }

}
