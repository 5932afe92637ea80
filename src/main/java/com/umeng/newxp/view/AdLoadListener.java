/*
 * Reports an ad load's status to the configured WindowCallback, then chooses how the suspended
 * window displays it from the ad source's sizeRatio.
 */
package com.umeng.newxp.view;

import android.text.TextUtils;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.callback.AdLoadCallback;
import com.umeng.common.Logger;

import java.util.List;

class AdLoadListener implements AdLoadCallback {
    final SuspendWindow window;
    private final SuspendConfig config;

    AdLoadListener(SuspendWindow window, SuspendConfig config) {
        this.window = window;
        this.config = config;
    }

    @Override
    public void onLoad(int status, List<AdItem> items) {
        // The callback runs before the ratio check, so it fires even when nothing is shown.
        if (config.getCallback() != null) {
            config.getCallback().onResult(status);
        }
        String openSize = window.adSource.sizeRatio;
        if (!TextUtils.isEmpty(openSize)) {
            // Only "0.04" with items opens bombWindow on the first item; otherwise FloatDialog
            // gets the whole list, even null.
            if (items != null && items.size() > 0 && openSize.equals("0.04")) {
                AdItem item = items.get(0);
                window.bombWindow(item, config.getCallback());
            } else {
                // 仅展示
                FloatDialog.showFloatDialog(window.context, window.adSource, config, items);
            }
        } else {
            Logger.info(window.logTag, "Unshow the suspended window. opensize is null");
        }

    }

}
