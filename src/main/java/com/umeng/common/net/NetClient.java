/*
 * Runs each request on a new thread: fetch opens a connection with the configured timeouts, POSTs
 * the request's JSON unless its mode is plain, and reads the whole body as UTF-8. The body is
 * parsed as a JSON object; any exception in fetching or parsing is logged and becomes status 0
 * with null. The result reaches the callback through a main-thread handler.
 */
package com.umeng.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.common.Logger;
import com.umeng.newxp.ui.NewXpConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends requests on a background thread and hands the JSON answer to the callback on the main
 * thread. Status 1 is an answer read, 0 a failure (no connection, an HTTP error or no JSON).
 */
public class NetClient {

	public interface Callback {
		void onComplete(int status, JSONObject response);
	}

	public NetClient(Context context) {
	}

	public void send(final UrlRequest request, final Callback callback) {
		new Thread() {
			@Override
			public void run() {
				JSONObject response = null;
				try {
					response = new JSONObject(fetch(request));
				} catch (Exception e) {
					Logger.warn(NewXpConfig.LOG_TAG, "request failed: " + request.getUrl(), e);
				}
				// With no callback the request is still sent; only delivery is skipped.
				if (callback != null) {
					final JSONObject result = response;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onComplete(result == null ? 0 : 1, result);
						}
					});
				}
			}
		}.start();
	}

	private String fetch(UrlRequest request) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		conn.setConnectTimeout(NewXpConfig.requestTimeout);
		conn.setReadTimeout(NewXpConfig.requestTimeout);
		if (!UrlRequest.MODE_PLAIN.equals(request.getMode())) {
			// Enabling output makes HttpURLConnection send a POST instead of a GET.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream out = conn.getOutputStream();
			out.write(request.toJson().toString().getBytes("UTF-8"));
			out.close();
		}
		try {
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads 8 KB chunks until read returns -1 at end of stream, then closes the input.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
