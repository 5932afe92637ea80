/*
 * Turns an ad load result into an image load: code 0 is passed straight to the view callback as a
 * failure, while any other code starts fetching the configured image URL into the view, with an
 * ImageLoadResultListener reporting the outcome.
 */
package com.umeng.newxp.ui;

import android.content.Context;
import android.widget.ImageView;

import com.umeng.common.net.ImageLoader;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.AdLoadCallback;

import java.util.List;

class ImageLoadListener implements AdLoadCallback {

    private final ImageAdLoader.AdViewCallback callback;

    private final ImageView imageView;

    private final AdConfig adConfig;

    private final Context context;

    ImageLoadListener(ImageAdLoader.AdViewCallback callback, AdConfig adConfig, Context context, ImageView imageView) {
        this.callback = callback;
        this.adConfig = adConfig;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public void onLoad(int code, List<AdItem> items) {
        if (code == 0) {
            callback.onLoadFailed(code);
        } else {
            // Without an image URL, no callback method is called at all for a nonzero code.
            if (adConfig.imageUrl != null) {
                // The items are passed on for onImageReady.
                ImageLoadResultListener listener = new ImageLoadResultListener(this, callback, imageView, items);
                ImageLoader.load(context, imageView, adConfig.imageUrl, false, listener, null);
            }
        }
    }

}
