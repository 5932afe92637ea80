/*
 * Maps an image URL to an absolute path in the SDK cache folder, named by the URL's MD5 hex.
 */
package com.solravo.sdk.util;

import android.content.Context;

import com.solravo.sdk.common.AdManager;

import java.io.File;

/**
 * 图片在缓存文件夹中的路径, 与ImageLoader写入的文件一致
 */
public class PathUtils {

	public static String getLocalPath(Context context, String url) {
		return new File(AdManager.getCacheDir(context), DigestUtil.digest(url)).getAbsolutePath();
	}
}
