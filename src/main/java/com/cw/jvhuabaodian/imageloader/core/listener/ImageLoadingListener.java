package com.cw.jvhuabaodian.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.cw.jvhuabaodian.imageloader.core.assist.FailReason;

/**
 * Stages of one ImageLoader.displayImage call, on the UI thread. view is the ImageView passed in.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /** loadedImage is null when the URL was empty. */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** The view was given another URL before this one arrived, so it was not shown. */
    void onLoadingCancelled(String imageUri, View view);
}
