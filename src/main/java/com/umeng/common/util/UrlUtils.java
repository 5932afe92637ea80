package com.umeng.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

	/**
	 * Appends "key=value" pairs, URL-encoded and joined with "&", to a base URL that already ends
	 * in "?" or "&". Null values are left out.
	 */
	public static String appendParams(Map<String, Object> params, String baseUrl) {
		StringBuilder url = new StringBuilder(baseUrl);
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (e.getValue() == null) {
				continue;
			}
			char last = url.length() == 0 ? '?' : url.charAt(url.length() - 1);
			if (last != '?' && last != '&') {
				url.append('&');
			}
			try {
				url.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return url.toString();
	}
}
