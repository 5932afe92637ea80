/*
 * Resolves an image by URL in three tiers: a static 32-entry LRU of bitmaps, an optional file in
 * the cache folder named from the URL's hash, then a network fetch on a shared three-thread pool.
 * The view's tag records the URL it last asked for; bind runs on the main thread and skips views
 * whose tag has changed. Listeners get onBind with the source, then onComplete; empty URLs and
 * failures get only FAIL.
 */
package com.umeng.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL into views: from memory when held there, else from the disk cache when asked
 * for, else from the network on a background thread. The view is set on the main thread; a view
 * that was given another URL meanwhile is left alone.
 */
public class ImageLoader {

	public interface Listener {
		void onBind(BindMode mode);

		void onComplete(DownloadTask.Status status);
	}

	public enum BindMode {
		BIND_FORM_CACHE, BIND_FROM_NET
	}

	/**
	 * The limit of 32 counts entries, not bytes, since sizeOf is not overridden.
	 */
	private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(32);
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static void load(Context context, ImageView view, String url, boolean asBackground) {
		load(context, view, url, asBackground, null, null, false);
	}

	public static void load(Context context, ImageView view, String url, boolean asBackground, Listener listener) {
		load(context, view, url, asBackground, listener, null, false);
	}

	public static void load(Context context, ImageView view, String url, boolean asBackground, Listener listener,
			Animation animation) {
		load(context, view, url, asBackground, listener, animation, false);
	}

	/**
	 * With diskCache set, the fetched image is also kept in the app's cache folder and read from
	 * there next time.
	 */
	public static void load(final Context context, final ImageView view, final String url, final boolean asBackground,
			final Listener listener, final Animation animation, final boolean diskCache) {
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onComplete(DownloadTask.Status.FAIL);
			}
			return;
		}
		// Tagging before any return lets a later bind tell whether this view was given another URL
		// since.
		view.setTag(url);
		Bitmap cached = memory.get(url);
		if (cached != null) {
			// A memory hit binds at once on the caller's thread, so load must be called on the
			// main thread.
			bind(view, url, cached, asBackground, listener, animation, BindMode.BIND_FORM_CACHE);
			return;
		}
		// Named by the hex of String.hashCode, e.g. a hash of 255 gives umeng_xp_ff.
		final File file = new File(context.getCacheDir(), "umeng_xp_" + Integer.toHexString(url.hashCode()));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// The mode starts as cache and becomes net only when a fetch is needed.
				BindMode mode = BindMode.BIND_FORM_CACHE;
				try {
					if (diskCache && file.exists()) {
						bitmap = BitmapFactory.decodeFile(file.getPath());
					}
					if (bitmap == null) {
						mode = BindMode.BIND_FROM_NET;
						byte[] data = NetClient.readAll(new URL(url).openStream());
						if (diskCache) {
							FileOutputStream out = new FileOutputStream(file);
							out.write(data);
							out.close();
						}
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				} catch (Exception e) {
					// Any error, such as a bad URL or an I/O failure, ends as a null bitmap and a
					// FAIL callback.
					bitmap = null;
				}
				if (bitmap != null) {
					memory.put(url, bitmap);
				}
				final Bitmap result = bitmap;
				final BindMode via = mode;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							bind(view, url, result, asBackground, listener, animation, via);
						} else if (listener != null) {
							listener.onComplete(DownloadTask.Status.FAIL);
						}
					}
				});
			}
		});
	}

	private static void bind(ImageView view, String url, Bitmap bitmap, boolean asBackground, Listener listener,
			Animation animation, BindMode mode) {
		// Results for a view since given another URL are dropped, and no listener is called.
		if (!url.equals(view.getTag())) {
			return;
		}
		if (asBackground) {
			view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
		} else {
			view.setImageBitmap(bitmap);
		}
		if (animation != null) {
			view.startAnimation(animation);
		}
		if (listener != null) {
			listener.onBind(mode);
			listener.onComplete(DownloadTask.Status.SUCCESS);
		}
	}
}
