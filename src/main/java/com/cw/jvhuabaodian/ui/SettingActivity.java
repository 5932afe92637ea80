/*
 * Shows and stores three switches and opens the app's other screens. onCreate sets the boxes from
 * the static fields in BSBDQJApplication and then attaches the listeners. Each toggle writes its
 * static field first and then saves the same value through PrefsHelper. The night toggle also
 * restyles this screen and posts the new mode on RefreshBus, so the other tab hosts (such as
 * WomanPhotoActivity) restyle themselves. 检查更新 hands the check to the hosting activity.
 */
package com.cw.jvhuabaodian.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodiansxh.R;

/**
 * 更多: the switches for 夜间模式 (Night_Mode, posted to every screen as MODE_CHANGE_LISTENER),
 * 省流量模式 (Save_Liuliang_Mode) and 记住阅读位置 (Save_Progress), each stored in the preferences
 * and in BSBDQJApplication; and the entries 我的收藏, 自定义导航栏, 意见反馈, 关于 and 检查更新. Hosted as a
 * tab by MainFrameActivity, whose version check it runs.
 */
public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Whole-screen background, black at night and white by day.
	 */
	private LinearLayout rootLayout;
	/**
	 * Title bar, recoloured by applyTheme.
	 */
	private RelativeLayout titleBar;
	private CheckBox nightBox, trafficBox, progressBox;
	private PrefsHelper prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		prefs = PrefsHelper.getInstance(this);
		rootLayout = (LinearLayout) findViewById(R.id.setting_background);
		titleBar = (RelativeLayout) findViewById(R.id.showbigIDlayout);
		((TextView) findViewById(R.id.title_content_tv)).setText("更多");
		nightBox = (CheckBox) findViewById(R.id.setting_night_cb);
		trafficBox = (CheckBox) findViewById(R.id.setting_traffic_cb);
		progressBox = (CheckBox) findViewById(R.id.setting_progress_cb);
		// The boxes show the current settings before they listen, so setting them stores nothing.
		nightBox.setChecked(BSBDQJApplication.themeMode == 0x2221);
		// 293 means checked; onCheckedChanged stores 293 or 294.
		trafficBox.setChecked(BSBDQJApplication.saveTrafficMode == 293);
		// 0x2ADF means checked; unchecking stores 0.
		progressBox.setChecked(BSBDQJApplication.saveProgress == 0x2ADF);
		nightBox.setOnCheckedChangeListener(this);
		trafficBox.setOnCheckedChangeListener(this);
		progressBox.setOnCheckedChangeListener(this);
		findViewById(R.id.setting_favorite_tv).setOnClickListener(this);
		findViewById(R.id.setting_navbar_tv).setOnClickListener(this);
		findViewById(R.id.setting_feedback_tv).setOnClickListener(this);
		findViewById(R.id.setting_about_tv).setOnClickListener(this);
		findViewById(R.id.setting_update_tv).setOnClickListener(this);
		// Runs after the views are found, because it colours titleBar and rootLayout.
		applyTheme();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.setting_night_cb:
				// 0x2221 夜间模式, 0x1112 日间模式
				BSBDQJApplication.themeMode = isChecked ? 0x2221 : 0x1112;
				// The stored value is the same int that onCreate compares against, so the box
				// matches the stored mode on the next launch.
				prefs.putInt("Night_Mode", BSBDQJApplication.themeMode);
				// Restyles this screen directly, because the RefreshBus post below reaches only
				// the registered mode listeners.
				applyTheme();
				// Boxed as an Integer, which WomanPhotoActivity.onRefresh casts back.
				RefreshBus.post(RefreshBus.RefreshType.MODE_CHANGE_LISTENER, Integer.valueOf(BSBDQJApplication.themeMode));
				break;
			case R.id.setting_traffic_cb:
				// Checked gives 293 and unchecked 294; onCreate treats only 293 as on.
				BSBDQJApplication.saveTrafficMode = isChecked ? 293 : 294;
				prefs.putInt("Save_Liuliang_Mode", BSBDQJApplication.saveTrafficMode);
				break;
			case R.id.setting_progress_cb:
				BSBDQJApplication.saveProgress = isChecked ? 0x2ADF : 0;
				prefs.putInt("Save_Progress", BSBDQJApplication.saveProgress);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_favorite_tv:
				startActivity(new Intent(this, FavoriteActivity.class));
				break;
			case R.id.setting_navbar_tv:
				startActivity(new Intent(this, CustomNavBar.class));
				break;
			case R.id.setting_feedback_tv:
				startActivity(new Intent(this, OpinionFeedbackActivity.class));
				break;
			case R.id.setting_about_tv:
				startActivity(new Intent(this, AboutActivity.class));
				break;
			case R.id.setting_update_tv:
				Toast.makeText(this, "正在检查更新...", Toast.LENGTH_SHORT).show();
				((MainFrameActivity) getParent()).checkVersion();
				break;
			default:
				break;
		}
	}

	public void applyTheme() {
		// 8737 为夜间模式
		if (BSBDQJApplication.themeMode == 8737) {
			titleBar.setBackgroundColor(Color.parseColor("#292929"));
			rootLayout.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			// Day colour comes from the app's resources.
			titleBar.setBackgroundColor(getResources().getColor(R.color.titile_background_color));
			rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}
}
