package com.cw.jvhuabaodian.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 点击图片查看大图: a gif opens GifActivity, any other picture ShowImageActivity, both with the
 * picture's URL under "intent_url".
 */
public class BigImageClickListener implements View.OnClickListener {
	private Context context;
	private String bigImageUrl;

	public BigImageClickListener(Context context, String bigImageUrl) {
		this.context = context;
		this.bigImageUrl = bigImageUrl;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (bigImageUrl.endsWith(".gif")) {
			intent = new Intent(context, GifActivity.class);
		} else {
			intent = new Intent(context, ShowImageActivity.class);
		}
		intent.putExtra(ShowImageActivity.EXTRA_URL, bigImageUrl);
		context.startActivity(intent);
	}
}
