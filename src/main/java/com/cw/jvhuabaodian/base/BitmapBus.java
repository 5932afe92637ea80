package com.cw.jvhuabaodian.base;

import com.cw.jvhuabaodian.imageloader.core.ImageLoader;

/**
 * The bitmaps the app keeps while it runs.
 */
public class BitmapBus {

    /** Lets go of every cached bitmap; called when the main screen closes. */
    public static void releaseAll() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
