/*
 * Loads an image on one of three shared worker threads. A missing file is downloaded into the
 * cache path that PathUtils gives for the URL. The file is then decoded and the callback is posted
 * to the main thread. Any exception is only logged.
 */
package com.solravo.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.solravo.sdk.image.callback.ImageLoadCallback;
import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.PathUtils;
import com.solravo.sdk.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载: 先取缓存文件夹中的文件, 没有时下载并存入缓存, 完成后在主线程回调;
 * 地址为空或加载失败时不回调, 回调为null时只缓存
 */
public class ImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void loadImage(Context context, final String uid, final String url, final ImageLoadCallback callback) {
		if (StringUtil.isEmpty(url)) {
			return;
		}
		// The cache path is computed on the calling thread. The existence check and download
		// happen on the worker.
		final File file = new File(PathUtils.getLocalPath(context, url));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Any existing file at the cache path is reused without a download. Because
					// download writes to a temp file and renames it, a half-written download is
					// never seen here.
					if (!file.exists()) {
						download(url, file);
					}
					// With a null callback the image is only fetched into the cache.
					if (callback == null) {
						return;
					}
					final Bitmap bitmap = BitmapUtils.decodeFile(file.getAbsolutePath());
					// A file that fails to decode, or one that is missing because the rename
					// failed, yields null, and then no callback is made.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onImageLoaded(uid, url, bitmap);
							}
						});
					}
				} catch (Exception e) {
					Logger.log("=========>图片加载失败: " + url + " " + e);
				}
			}
		});
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(15 * 1000);
		conn.setRequestProperty("User-Agent", "CWSDK");
		// The temp file is created in the cache file's own folder, so renameTo only moves it
		// within that directory.
		File temp = File.createTempFile("img", ".tmp", file.getParentFile());
		InputStream in = conn.getInputStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buff = new byte[8192];
			int len;
			while ((len = in.read(buff)) != -1) {
				out.write(buff, 0, len);
			}
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
		// If the rename fails the temp file is deleted, and the cache file stays absent for the
		// next call to try again.
		if (!temp.renameTo(file)) {
			temp.delete();
		}
	}
}
