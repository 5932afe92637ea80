/*
 * An ImageButton drawn with the download background from assets. It holds a plain int index that
 * its owner sets and reads back.
 */
package com.solravo.sdk.ad_integration.appwall;

import android.content.Context;
import android.widget.ImageButton;

import com.solravo.sdk.util.BitmapUtils;

/**
 * 应用墙列表行的下载按钮, 记录所在行
 */
public class DownloadButton extends ImageButton {

	private int index;

	public DownloadButton(Context context) {
		super(context);
		setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_download_btn.9.png"));
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
