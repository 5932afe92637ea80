/*
 * Loads pictures from URLs into ImageViews through one shared instance. displayImage answers at
 * once for an empty URL or a memory-cache hit; otherwise it records the view's wanted URL in
 * pending and hands a LoadTask to a pool of three threads. LoadTask downloads into the disk cache
 * folder, decodes at a reduced size, optionally rotates by EXIF, fills the memory cache, and posts
 * the result to the main looper. There the picture is shown only if pending still maps the view to
 * the same URL, which is how a reused view skips stale results. init must run before displayImage,
 * which throws otherwise.
 */
package com.cw.jvhuabaodian.imageloader.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.cw.jvhuabaodian.imageloader.core.assist.FailReason;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingListener;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingProgressListener;
import com.cw.jvhuabaodian.imageloader.core.listener.SimpleImageLoadingListener;
import com.cw.jvhuabaodian.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: downloads a picture on a worker thread, keeps it in a memory and a disk cache as the
 * options say, and shows it in an ImageView, telling the listeners on the UI thread. A view given
 * a new URL (a recycled list row) drops the result of the one it had before. The view's tag is
 * left to the caller.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static ImageLoader instance;
    /**
     * Bound to the main looper, so view updates and listener calls run on the UI thread whichever
     * thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most three downloads run at once; further tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** The URL each view waits for. */
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Used when the caller passes null options: no memory or disk caching, so every such call
     * downloads again.
     */
    private final DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().build();
    private LruCache<String, Bitmap> memoryCache;
    private File diskCacheDir;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Sets up the caches: an eighth of the heap, and the app's cache folder. Done when the app starts. */
    public synchronized void init(Context context) {
        // Capacity in bytes is an eighth of the maximum heap, clamped to int; a 64 MB heap gives
        // an 8 MB cache.
        memoryCache = new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each entry by its pixel bytes: a 1080x1920 ARGB_8888 bitmap counts 4320 *
                // 1920 = 8,294,400, nearly all of that 8 MB example cache.
                return value.getRowBytes() * value.getHeight();
            }
        };
        // Files live in the app's private cache folder, which the system may clear when storage
        // runs low.
        diskCacheDir = new File(context.getCacheDir(), "images");
        diskCacheDir.mkdirs();
    }

    public void displayImage(String uri, ImageView view) {
        displayImage(uri, view, null, null, null);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        displayImage(uri, view, options, null, null);
    }

    public void displayImage(String uri, ImageView view, DisplayImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        // memoryCache is assigned only in init, so null here means init has not run.
        if (memoryCache == null) {
            throw new IllegalStateException("ImageLoader.init was not called");
        }
        if (options == null) {
            options = defaultOptions;
        }
        if (listener == null) {
            listener = new SimpleImageLoadingListener();
        }
        // An empty URL clears the view, shows emptyUriImage if one is set, and completes with a
        // null bitmap without starting a task.
        if (uri == null || uri.length() == 0) {
            // Removing the entry makes any task still running for this view count as cancelled
            // when it finishes.
            pending.remove(view);
            listener.onLoadingStarted(uri, view);
            view.setImageDrawable(null);
            if (options.emptyUriImage != 0) {
                view.setImageResource(options.emptyUriImage);
            }
            listener.onLoadingComplete(uri, view, null);
            return;
        }
        // The memory cache is consulted only when the options allow it, so with default options
        // every call goes to LoadTask.
        Bitmap cached = options.cacheInMemory ? memoryCache.get(uri) : null;
        if (cached != null) {
            pending.remove(view);
            listener.onLoadingStarted(uri, view);
            view.setImageBitmap(cached);
            listener.onLoadingComplete(uri, view, cached);
            return;
        }
        // A later call for the same view overwrites this entry, and that overwrite is what cancels
        // the earlier load.
        pending.put(view, uri);
        listener.onLoadingStarted(uri, view);
        if (options.loadingImage != 0) {
            view.setImageResource(options.loadingImage);
        }
        executor.execute(new LoadTask(uri, view, options, listener, progressListener));
    }

    /** Lets go of the pictures held in memory. */
    public void clearMemoryCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    private class LoadTask implements Runnable {
        private final String uri;
        private final ImageView view;
        private final DisplayImageOptions options;
        private final ImageLoadingListener listener;
        private final ImageLoadingProgressListener progressListener;

        LoadTask(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener,
                 ImageLoadingProgressListener progressListener) {
            this.uri = uri;
            this.view = view;
            this.options = options;
            this.listener = listener;
            this.progressListener = progressListener;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            try {
                // The cache file is named by the MD5 of the URL, so the same URL always maps to
                // the same file.
                File file = new File(diskCacheDir, md5(uri));
                if (!options.cacheOnDisk || !file.exists()) {
                    // Downloads into a fresh temp file first; because download throws before the
                    // rename, only a complete file ever gets the cache name.
                    File temp = File.createTempFile("load", null, diskCacheDir);
                    download(temp);
                    if (options.cacheOnDisk) {
                        temp.renameTo(file);
                    } else {
                        file = temp;
                    }
                }
                // When disk caching is off, the temp file is decoded here and then deleted just
                // below.
                bitmap = decode(file);
                if (!options.cacheOnDisk) {
                    file.delete();
                }
                if (bitmap == null) {
                    // decode returns null for bytes BitmapFactory cannot read; throwing sends that
                    // case down the same failure path as a network error.
                    throw new IOException("Not a picture: " + uri);
                }
                if (options.cacheInMemory) {
                    memoryCache.put(uri, bitmap);
                }
            } catch (IOException e) {
                // On an IOException, bitmap stays null, and the posted runnable treats that as a
                // failure.
                Logger.e(TAG, uri, e);
            }
            final Bitmap loaded = bitmap;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread. If the view now waits for another URL, or its entry
                    // was removed, this result is dropped and reported as cancelled.
                    if (!uri.equals(pending.get(view))) {
                        listener.onLoadingCancelled(uri, view);
                        return;
                    }
                    pending.remove(view);
                    if (loaded != null) {
                        view.setImageBitmap(loaded);
                        listener.onLoadingComplete(uri, view, loaded);
                    } else {
                        if (options.failImage != 0) {
                            view.setImageResource(options.failImage);
                        }
                        // FailReason carries no detail; the cause appears only in the log written
                        // above.
                        listener.onLoadingFailed(uri, view, new FailReason());
                    }
                }
            });
        }

        private void download(File target) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
            OutputStream out = new FileOutputStream(target);
            try {
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + conn.getResponseCode() + ": " + uri);
                }
                // Not positive when the length is unknown, and in that case no progress is
                // reported at all.
                final int total = conn.getContentLength();
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                int current = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    if (progressListener != null && total > 0) {
                        // Copied into a final local because current keeps changing while the
                        // posted runnable runs later.
                        final int done = current;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgressUpdate(uri, view, done, total);
                            }
                        });
                    }
                }
                in.close();
            } finally {
                // Runs in finally, so the file and connection are released even when the status
                // check throws.
                out.close();
                conn.disconnect();
            }
        }

        /** Decodes the file no wider than twice the screen, turned as its EXIF says if asked. */
        private Bitmap decode(File file) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // This first pass, with inJustDecodeBounds set, reads only the width, height and MIME
            // type without allocating pixels.
            BitmapFactory.decodeFile(file.getPath(), bounds);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inPreferredConfig = options.bitmapConfig;
            decode.inSampleSize = 1;
            int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
            // Doubles the sample size until the decoded width is at most twice the screen width. A
            // 4000 px picture on a 1080 px screen stops at inSampleSize 2, since 4000 / 2 = 2000
            // <= 2160.
            while (bounds.outWidth / decode.inSampleSize > screenWidth * 2) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), decode);
            // EXIF is read only for JPEGs and only when considerExif is set; in every other case
            // the decoded bitmap is returned as is.
            if (bitmap == null || !options.considerExif || !"image/jpeg".equals(bounds.outMimeType)) {
                return bitmap;
            }
            int orientation = new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            } else {
                // Normal, missing or mirrored orientations leave the bitmap unchanged.
                return bitmap;
            }
            // Creates a new, filtered bitmap; a 90 or 270 degree turn swaps its width and height.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            // Signum 1 reads the digest as a positive number. toString(16) drops leading zeros, so
            // a name can be shorter than 32 hex digits, but it stays distinct for each digest.
            return new BigInteger(1, digest).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
