package com.cw.jvhuabaodian.imageloader.core.listener;

import android.view.View;

/**
 * Download progress of a picture, on the UI thread: current of total bytes.
 */
public interface ImageLoadingProgressListener {

    void onProgressUpdate(String imageUri, View view, int current, int total);
}
