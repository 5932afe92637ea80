package com.cw.jvhuabaodian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.adapter.FavoriteAdapter;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.data.WeiboDao;
import com.cw.jvhuabaodiansxh.R;

/**
 * 我的收藏: the posts the user has made favourite (WeiboDao), of every category, in one list through
 * FavoriteAdapter, whose rows vote, favourite, share and copy as in the feeds. Opened from SettingActivity.
 */
public class FavoriteActivity extends BaseActivity {
	private FavoriteAdapter adapter;

	/** FavoriteAdapter's messages: 514 a text to show, 518 a row changed. */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 514:
					toast((String) msg.obj);
					break;
				case 518:
					adapter.notifyDataSetChanged();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);
		((TextView) findViewById(R.id.title_content_tv)).setText("我的收藏");
		View back = findViewById(R.id.title_left_iv);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new FavoriteAdapter(this, handler, WeiboDao.getInstance(this).getWeibos());
		ListView list = (ListView) findViewById(R.id.favorite_lv);
		list.setAdapter(adapter);
		// 8737: night mode; the layout holds the day colours
		if (BSBDQJApplication.themeMode == 8737) {
			findViewById(R.id.showbigIDlayout).setBackgroundColor(Color.parseColor("#292929"));
			list.setBackgroundColor(Color.parseColor("#000000"));
		}
	}
}
