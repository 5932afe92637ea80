/*
 * Hosts two child activities as tabs inside one container, using the ActivityGroup's local
 * activity manager. Each tab button starts or brings back its child under a fixed tag, and that
 * child's window decor view is swapped into the container while the previous tab's view is hidden.
 * The refresh button posts a head refresh for the current tag through RefreshBus and swaps itself
 * for a progress bar. Later RefreshBus callbacks either restore the button or reapply the day or
 * night theme.
 */
package com.cw.jvhuabaodian.ui;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.util.DensityUtil;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodiansxh.R;

import java.util.HashMap;
import java.util.Map;

public class CHotCommentActivity extends ActivityGroup implements
		View.OnClickListener, RefreshBus.RefreshListener {
	private static final String TAG = CHotCommentActivity.class.getSimpleName();

	private RadioButton newsTabButton;
	private RadioButton rocketTabButton;
	private LinearLayout contentContainer;
	private RelativeLayout titleBar;
	private LinearLayout radioLayout;

	private ImageView refreshButton;
	private ProgressBar dayProgressBar, nightProgressBar;

	/**
	 * Maps each tab tag to the decor view last returned for it, so switchTab can hide the outgoing
	 * tab and detach a view that has been replaced.
	 */
	private Map<String, View> tabViews = new HashMap<String, View>();

	public static final String NEWS_TAG = "tag_hotComment_news";
	public static final String ROCKET_TAG = "tag_hotComment_rocket";

	/**
	 * Static, so it is shared by all instances and outlives this activity. switchTab sets it, and
	 * the refresh click sends it as the payload; while it is null, the first switchTab has nothing
	 * to hide.
	 */
	public static String currentTag = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSPARENT);

		setContentView(R.layout.activity_connotation);

		// Must run before showNewsTab, which adds to contentContainer, and before applyTheme,
		// which styles the header views.
		initViews();
		showNewsTab();
		// From here on onRefresh can be called; onDestroy undoes both registrations.
		RefreshBus.addRocketListener(this);
		RefreshBus.addModeListener(this);
		applyTheme(BSBDQJApplication.themeMode);
	}

	public void initViews() {

		contentContainer = (LinearLayout) findViewById(R.id.connotationID);
		newsTabButton = (RadioButton) findViewById(R.id.head_left_new);
		rocketTabButton = (RadioButton) findViewById(R.id.head_right_rocket);
		refreshButton = (ImageView) findViewById(R.id.head_right_iv);
		dayProgressBar = (ProgressBar) findViewById(R.id.head_pb_day);
		nightProgressBar = (ProgressBar) findViewById(R.id.head_pb_night);
		titleBar = (RelativeLayout) findViewById(R.id.Head_Title_ID);
		radioLayout = (LinearLayout) findViewById(R.id.Radio_Layout_Id);

		// Both bars start hidden, so the refresh button is shown until a click swaps them.
		dayProgressBar.setVisibility(View.GONE);
		nightProgressBar.setVisibility(View.GONE);

		refreshButton.setOnClickListener(this);
		newsTabButton.setOnClickListener(this);
		rocketTabButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_new:
			// Both buttons are checked and unchecked explicitly so only the tapped tab appears
			// selected.
			newsTabButton.setChecked(true);
			rocketTabButton.setChecked(false);

			showNewsTab();
			break;
		case R.id.head_right_rocket:
			newsTabButton.setChecked(false);
			rocketTabButton.setChecked(true);

			showRocketTab();
			break;

		case R.id.head_right_iv:
			// After posting, the button stays hidden until a ROCKET_REFRESH callback arrives with
			// true.
			RefreshBus.post(RefreshBus.RefreshType.HEAD_REFRESH, currentTag);
			// 8737 is the night theme mode
			if (BSBDQJApplication.themeMode == 8737) {
				nightProgressBar.setVisibility(View.VISIBLE);
				dayProgressBar.setVisibility(View.GONE);
			} else {
				nightProgressBar.setVisibility(View.GONE);
				dayProgressBar.setVisibility(View.VISIBLE);
			}
			refreshButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void switchTab(String tag, Intent intent) {

		// Hides the outgoing tab's view rather than removing it, so returning to that tab can show
		// it again.
		if (currentTag != null) {
			View currentView = tabViews.get(currentTag);
			if (currentView != null) {
				currentView.setVisibility(View.GONE);
			}
		}

		currentTag = tag;

		View originView = tabViews.get(tag);

		// Starting under the same tag may give back the same decor view as before or a different
		// one, which the next step handles.
		Window window = getLocalActivityManager().startActivity(tag, intent);
		View decorView = window.getDecorView();

		// detach origin view
		if (decorView != originView && originView != null
				&& originView.getParent() != null) {
			((ViewGroup) originView.getParent()).removeView(originView);
		}
		// save view
		tabViews.put(tag, decorView);
		if (decorView != null) {
			decorView.setVisibility(View.VISIBLE);
			// Lets the tab's own children take focus first, with the decor view taking it only if
			// none does, so the shown tab gets key events.
			decorView.setFocusableInTouchMode(true);
			((ViewGroup) decorView)
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			// Adding only a parentless view avoids adding a reused view twice, which
			// ViewGroup.addView rejects with an exception.
			if (decorView.getParent() == null) {
				contentContainer.addView(decorView, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			decorView.requestFocus();
		}

	}

	private void showRocketTab() {

		Intent intent = new Intent(this, CHotCommentRocketsActivity.class);
		
		switchTab(ROCKET_TAG, intent);
	}

	private void showNewsTab() {
		Intent intent = new Intent(this, CHotCommentNewsActivity.class);
		switchTab(NEWS_TAG, intent);
	}

	@SuppressLint("ResourceAsColor")
	public void applyTheme(int mode) {
		// 4370 is the day theme mode
		if (4370 == mode) {
			titleBar.setBackgroundColor(getResources().getColor(
					R.color.titile_background_color));
			radioLayout.setBackgroundResource(R.drawable.menu_bg);
			newsTabButton
					.setBackgroundResource(R.drawable.bottom_title_day_style);
			newsTabButton
					.setTextColor(resolveColorStateList(R.color.top_text_day_selector));
			// Padding is set after the background because a new background drawable can replace
			// the view's padding.
			newsTabButton.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
			rocketTabButton
					.setBackgroundResource(R.drawable.bottom_title_day_style);
			rocketTabButton
					.setTextColor(resolveColorStateList(R.color.top_text_day_selector));
			rocketTabButton
					.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
			refreshButton.setImageResource(R.drawable.refresh);
		} else {
			titleBar.setBackgroundColor(Color.parseColor("#292929"));
			radioLayout.setBackgroundResource(R.drawable.menu_bg_night);
			newsTabButton
					.setBackgroundResource(R.drawable.bottom_title_night_style);
			newsTabButton
					.setTextColor(resolveColorStateList(R.color.top_text_night_selector));
			newsTabButton.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
			rocketTabButton
					.setBackgroundResource(R.drawable.bottom_title_night_style);
			rocketTabButton
					.setTextColor(resolveColorStateList(R.color.top_text_night_selector));
			rocketTabButton
					.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
			refreshButton.setImageResource(R.drawable.refresh_night);
		}
	}

	@Override
	public void onRefresh(RefreshBus.RefreshType refreshType, final Object obj) {
		switch (refreshType) {
		case ROCKET_REFRESH:
			// Posting to the UI thread lets the callback arrive on any thread, since these views
			// may only be changed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run(){
					// The payload is a Boolean: true means loading ended and the button returns;
					// false shows the theme's progress bar, the same as a refresh click does.
					Boolean visiable = (Boolean) obj;
					if (visiable) {
						dayProgressBar.setVisibility(View.GONE);
						nightProgressBar.setVisibility(View.GONE);
						refreshButton.setVisibility(View.VISIBLE);
					} else {
						if (BSBDQJApplication.themeMode == 8737) {
							nightProgressBar.setVisibility(View.VISIBLE);
							dayProgressBar.setVisibility(View.GONE);
						} else {
							nightProgressBar.setVisibility(View.GONE);
							dayProgressBar.setVisibility(View.VISIBLE);
						}
						refreshButton.setVisibility(View.GONE);
					}
				}
			});
			break;
		case MODE_CHANGE_LISTENER:
			runOnUiThread(new Runnable() {
				@Override
				public void run(){
					// The payload is the theme mode int, passed on unchanged to applyTheme.
					int mode = (Integer) obj;
					applyTheme(mode);
				}
			});
			
			break;
		default:
			break;
		}
	}

	public ColorStateList resolveColorStateList(int colorsId) {
		// Stays null when the id is not found, and the error is only printed.
		ColorStateList csl = null;

		try {
			Resources res = getBaseContext().getResources();
			csl = res.getColorStateList(colorsId);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return csl;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i(TAG, "@main onDestory");
		// Unregistering stops the bus from calling back into a destroyed activity and its views.
		RefreshBus.removeRocketListener(this);
		RefreshBus.removeModeListener(this);
	}
}
