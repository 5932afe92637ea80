/*
 * Holds a request's URL, form parameters and response type, as built by RequestFactory and read by
 * HttpClient. The parameter map is returned as is, not copied.
 */
package com.solravo.sdk.request;

import java.util.Map;

/**
 * 一次服务请求: 地址、表单参数与返回数据的类型
 */
public class ServerRequest {
	private String url;
	private Map<String, String> params;
	private Class<?> responseType;

	public ServerRequest(String url, Map<String, String> params, Class<?> responseType) {
		this.url = url;
		this.params = params;
		this.responseType = responseType;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Class<?> getResponseType() {
		return responseType;
	}
}
