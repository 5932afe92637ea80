package com.solravo.sdk.image.callback;

import android.graphics.Bitmap;

/**
 * 图片加载完成回调, 在主线程调用
 */
public interface ImageLoadCallback {
	/**
	 * @param uid		加载时传入的标识
	 * @param imageUrl	图片地址
	 * @param bitmap	图片
	 */
	public void onImageLoaded(String uid, String imageUrl, Bitmap bitmap);
}
