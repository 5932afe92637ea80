package com.cw.jvhuabaodian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.util.StringUtils;

/**
 * 分享: sends the post in the extra "weibo" (its text, its picture's URL and the share link the
 * lists keep in the pref "shareURL") to the app the user picks, then closes. No screen of its own.
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Weibo weibo = (Weibo) getIntent().getSerializableExtra("weibo");
		StringBuilder text = new StringBuilder();
		if (weibo != null && !StringUtils.isEmpty(weibo.getContent())) {
			text.append(weibo.getContent());
		}
		if (weibo != null && !StringUtils.isEmpty(weibo.getImageUrl())) {
			text.append("\n").append(weibo.getImageUrl());
		}
		String shareUrl = PrefsHelper.getInstance(this).getString("shareURL");
		if (!StringUtils.isEmpty(shareUrl)) {
			text.append("\n").append(shareUrl);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		startActivity(Intent.createChooser(intent, "分享到"));
		finish();
	}
}
