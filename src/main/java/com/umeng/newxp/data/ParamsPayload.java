/*
 * Builds a request whose URL is the base URL set through setBaseUrl with the stored parameter map
 * appended by UrlUtils.
 */
package com.umeng.newxp.data;

import com.umeng.common.net.UrlRequest;
import com.umeng.common.util.UrlUtils;

import java.util.Map;

import org.json.JSONObject;

public class ParamsPayload extends UrlRequest {

	private Map<String, Object> params;

	public ParamsPayload(Map<String, Object> params) {
		super("");
		this.params = params;
	}

	@Override
	public JSONObject toJson() {
		// No JSON body is produced, so the request data travels only in the URL.
		return null;
	}

	@Override
	public String getMode() {
		return MODE_PLAIN;
	}

	@Override
	public String getUrl() {
		return UrlUtils.appendParams(params, baseUrl).toString();
	}

	@Override
	public void setBaseUrl(String url) {
		baseUrl = url;
	}

}
