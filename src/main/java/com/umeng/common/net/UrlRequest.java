package com.umeng.common.net;

import org.json.JSONObject;

/**
 * A request that NetClient sends: in plain mode a GET of getUrl(), otherwise a POST of toJson() to
 * getUrl().
 */
public abstract class UrlRequest {

	public static final String MODE_PLAIN = "plain";

	protected String baseUrl;

	public UrlRequest(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public abstract JSONObject toJson();

	public abstract String getMode();

	public String getUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String url) {
		baseUrl = url;
	}
}
