/*
 * Holds the per-call settings ImageLoader reads for one picture; they are built once with the
 * nested Builder and never change afterwards. The fields are package-private so that ImageLoader,
 * in the same package, reads them directly. A drawable id of 0 means that image is not set.
 */
package com.cw.jvhuabaodian.imageloader.core;

import android.graphics.Bitmap;

/**
 * How ImageLoader shows one picture: the drawables shown while it loads, when the URL is empty
 * and when it fails (0 = none), where it is cached, whether a JPEG's EXIF rotation is applied,
 * and the bitmap's config.
 */
public final class DisplayImageOptions {
    final int loadingImage;
    final int emptyUriImage;
    final int failImage;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean considerExif;
    /**
     * Passed to BitmapFactory as inPreferredConfig when ImageLoader decodes the file.
     */
    final Bitmap.Config bitmapConfig;

    private DisplayImageOptions(Builder builder) {
        loadingImage = builder.loadingImage;
        emptyUriImage = builder.emptyUriImage;
        failImage = builder.failImage;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        considerExif = builder.considerExif;
        bitmapConfig = builder.bitmapConfig;
    }

    /**
     * Each setter returns the builder for chaining. Values left unset stay 0 or false, so build()
     * on a fresh builder gives no placeholder images and no caching at all.
     */
    public static class Builder {
        private int loadingImage;
        private int emptyUriImage;
        private int failImage;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExif;
        /**
         * ARGB_8888 by default: four bytes per pixel, with full alpha.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        public Builder loadingImage(int resId) {
            loadingImage = resId;
            return this;
        }

        public Builder emptyUriImage(int resId) {
            emptyUriImage = resId;
            return this;
        }

        public Builder failImage(int resId) {
            failImage = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder considerExif(boolean considerExif) {
            this.considerExif = considerExif;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public DisplayImageOptions build() {
            // Copies the builder's current values, so changing the builder later does not alter
            // options already built.
            return new DisplayImageOptions(this);
        }
    }
}
