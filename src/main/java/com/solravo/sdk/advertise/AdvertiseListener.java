package com.solravo.sdk.advertise;

/**
 * Receives the parsed response after ads are fetched successfully.
 */
public interface AdvertiseListener {
	/**
	 * 获取广告成功
	 * @param response	AdvertiseResponse
	 * @see AdvertiseResponse#getItems()
	 */
	public void onAdvertiseLoaded(AdvertiseResponse response);
	
}
