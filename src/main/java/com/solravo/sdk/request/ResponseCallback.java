package com.solravo.sdk.request;

/**
 * 请求结果回调, 在主线程调用一次
 */
public interface ResponseCallback {
	/**
	 * @param response 解析后的返回对象, 网络、HTTP或解析失败时为null
	 */
	public void onResponse(Object response);
}
