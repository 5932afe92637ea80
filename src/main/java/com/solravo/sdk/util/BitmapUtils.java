/*
 * Bitmap helpers. Asset loading logs and returns null when the asset cannot be opened, and closes
 * the stream on every path.
 */
package com.solravo.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具: assets中的图片按文件名读取, 不存在时返回null
 */
public class BitmapUtils {

	public static Drawable getAssetDrawable(Context context, String assetName) {
		Bitmap bitmap = loadAssetBitmap(context, assetName);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap loadAssetBitmap(Context context, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			// decodeStream can also return null for data that is not an image. getAssetDrawable
			// passes that null on.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Logger.log("=========>图片资源不存在: " + assetName);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		// Takes resources from SdkContext's stored context rather than from a parameter, so that
		// context must already be set.
		return new BitmapDrawable(SdkContext.getContext().getResources(), bitmap);
	}
}
