/*
 * Starts a thread that writes the URL's whole body to an .apk file and then posts an install
 * intent to the main thread. Any failure in fetching or writing is only logged, and no installer
 * opens.
 */
package com.umeng.common.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.common.Logger;
import com.umeng.newxp.ui.NewXpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an APK on a background thread into the app's external files folder (the cache folder
 * when there is none), then opens the package installer on it.
 */
public class DownloadTask {

	public enum Status {
		SUCCESS, FAIL
	}

	private final Context context;
	private final String url;

	public DownloadTask(Context context, String url) {
		// The application context outlives the thread and can start the installer after the caller
		// has gone.
		this.context = context.getApplicationContext();
		this.url = url;
	}

	public void start() {
		new Thread() {
			@Override
			public void run() {
				try {
					install(download());
				} catch (Exception e) {
					Logger.error(NewXpConfig.LOG_TAG, "download failed: " + url, e);
				}
			}
		}.start();
	}

	private File download() throws Exception {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		String name = Uri.parse(url).getLastPathSegment();
		File file = new File(dir, name == null || !name.endsWith(".apk") ? "download.apk" : name);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(NewXpConfig.requestTimeout);
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(NetClient.readAll(conn.getInputStream()));
			out.close();
		} finally {
			conn.disconnect();
		}
		return file;
	}

	private void install(File apk) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because an application context, not an Activity, starts the installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.startActivity(intent);
			}
		});
	}
}
