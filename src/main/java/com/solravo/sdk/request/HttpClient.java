/*
 * Runs each request on a cached thread pool, which creates threads as needed for concurrent calls.
 * The request's params are POSTed as a URL-encoded form. The body is parsed by the mapper
 * registered for the request's response type. The callback is always posted once to the main
 * thread, with null when sending or parsing throws.
 */
package com.solravo.sdk.request;

import android.os.Handler;
import android.os.Looper;

import com.solravo.sdk.common.AdConstants;
import com.solravo.sdk.json.MapperRegistry;
import com.solravo.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程以POST表单发送请求, 在主线程回调解析后的结果
 */
public class HttpClient {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void execute(final ServerRequest request, final ResponseCallback callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Stays null if post or the mapper throws. The callback still runs in that case.
				Object response = null;
				try {
					String body = post(request.getUrl(), request.getParams());
					response = MapperRegistry.getInstance().getMapper(request.getResponseType()).getObject(body);
				} catch (Exception e) {
					Logger.log("=========>请求失败: " + request.getUrl() + " " + e);
				}
				// Copied into a final local so the main-thread Runnable can use it.
				final Object result = response;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResponse(result);
					}
				});
			}
		});
	}

	private static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		// Pairs are joined in the map's own iteration order; RequestFactory supplies a TreeMap, so
		// they go out sorted by key. For example, {a="x y", b="1"} becomes "a=x+y&b=1". Null
		// values are already replaced by "" in signed().
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), AdConstants.CHARSET_NAME)).append('=')
					.append(URLEncoder.encode(param.getValue(), AdConstants.CHARSET_NAME));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("User-Agent", "CWSDK");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(AdConstants.CHARSET_NAME));
			out.close();
			// Any status other than 200 returns a null body. That null is still handed to the
			// mapper in execute.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len;
			while ((len = in.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			in.close();
			return bos.toString(AdConstants.CHARSET_NAME);
		} finally {
			// This runs on both the normal and the exception paths.
			conn.disconnect();
		}
	}
}
