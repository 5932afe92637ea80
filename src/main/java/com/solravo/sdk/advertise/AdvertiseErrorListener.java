package com.solravo.sdk.advertise;

/**
 * Called when an ad fetch fails, with a numeric code and a message.
 */
public interface AdvertiseErrorListener {
	/**
	 * 获取广告失败
	 * @param code	错误码
	 * @param error	错误信息
	 */
	public void onAdvertiseFailed(int code, String error);

}
