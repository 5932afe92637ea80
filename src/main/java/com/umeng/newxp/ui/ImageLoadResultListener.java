/*
 * Finishes the image step of an ad load: after a successful download it shows the view, makes it
 * clickable and hands the ad items to the callback; otherwise it hands the view to onImageFailed.
 */
package com.umeng.newxp.ui;

import android.view.View;
import android.widget.ImageView;

import com.umeng.common.net.DownloadTask;
import com.umeng.common.net.ImageLoader;

import java.util.List;

class ImageLoadResultListener implements ImageLoader.Listener {
    private final ImageAdLoader.AdViewCallback callback;

    private final ImageView imageView;

    /**
     * Raw List passed unchanged to onImageReady; this class never reads its elements.
     */
    private final List items;

    final ImageLoadListener outer;

    ImageLoadResultListener(ImageLoadListener outer,
                            ImageAdLoader.AdViewCallback callback,
                            ImageView imageView,
                            List items) {
        this.outer = outer;
        this.callback = callback;
        this.imageView = imageView;
        this.items = items;
    }

    @Override
    public void onBind(ImageLoader.BindMode mode) {
    }

    @Override
    public void onComplete(DownloadTask.Status status) {
        // Results other than SUCCESS cause no visibility change and report the image failed.
        if (status == DownloadTask.Status.SUCCESS) {
            // The view is visible and clickable before onImageReady runs, so the callback sees it
            // in that state.
            imageView.setVisibility(View.VISIBLE);
            imageView.setClickable(true);
            callback.onImageReady(items);
        } else {
            callback.onImageFailed(imageView);
        }
    }
}
