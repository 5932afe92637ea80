/*
 * The girl tab. Hosts LovelyActivity (丽人), SexActivity (性感) and WomanCollectActivity (收藏) as
 * switchable tabs inside one screen through the ActivityGroup's LocalActivityManager, the way
 * BadThingsActivity hosts its two lists. MODE_CHANGE_LISTENER events restyle the title bar for day
 * or night. When the server turns the banner on, adView holds it; MainFrameActivity shows it while
 * the bottom bar is hidden.
 */
package com.cw.jvhuabaodian.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.DensityUtil;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseSdk;

import java.util.HashMap;
import java.util.Map;

public class WomanPhotoActivity extends ActivityGroup implements View.OnClickListener, RefreshBus.RefreshListener {
	public static final String TAG_LOVELY = "tag_woman_lovely";
	public static final String TAG_SEX = "tag_woman_sex";
	public static final String TAG_COLLECT = "tag_woman_collect";
	/** 横幅广告, null while the server keeps it off */
	public static View adView = null;
	/**
	 * Null until the first switchTab call; after that, it names the tab whose view is visible.
	 */
	private String currentTag = null;
	private LinearLayout contentLayout;
	private RadioButton lovelyRadio;
	private RadioButton sexRadio;
	private RadioButton collectRadio;
	private RelativeLayout titleLayout;
	private LinearLayout radioLayout;
	/**
	 * Keeps the last decor view shown for each tag, so leaving a tab only hides its view, and
	 * coming back can detect whether LocalActivityManager returned a new window.
	 */
	private Map<String, View> viewsByTag = new HashMap<String, View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.activity_woman_photo);
		contentLayout = (LinearLayout) findViewById(R.id.connotationID);
		lovelyRadio = (RadioButton) findViewById(R.id.woman_lovely_rb);
		sexRadio = (RadioButton) findViewById(R.id.woman_sex_rb);
		collectRadio = (RadioButton) findViewById(R.id.woman_collect_rb);
		titleLayout = (RelativeLayout) findViewById(R.id.Head_Title_ID);
		radioLayout = (LinearLayout) findViewById(R.id.Radio_Layout_Id);
		lovelyRadio.setOnClickListener(this);
		sexRadio.setOnClickListener(this);
		collectRadio.setOnClickListener(this);
		// The banner is added only when the first switch is 1. adView then holds the container,
		// not the SDK view itself.
		if (AppConfig.adSwitches[0] == 1) {
			LinearLayout adLayout = (LinearLayout) findViewById(R.id.ad_linearlayouts_woman);
			adLayout.addView(AdvertiseSdk.createAdView(this));
			adView = adLayout;
		}
		// 丽人 is the first content shown; its child activity is started here through
		// LocalActivityManager.
		switchTab(TAG_LOVELY, new Intent(this, LovelyActivity.class));
		// Paired with removeModeListener in onDestroy, so the bus stops calling this activity once
		// it is gone.
		RefreshBus.addModeListener(this);
		applyDayNight(BSBDQJApplication.themeMode);
	}

	@Override
	public void onClick(View v) {
		// Checks the clicked radio and clears the other two by comparing ids, so exactly one of
		// the three shows as checked.
		lovelyRadio.setChecked(v.getId() == R.id.woman_lovely_rb);
		sexRadio.setChecked(v.getId() == R.id.woman_sex_rb);
		collectRadio.setChecked(v.getId() == R.id.woman_collect_rb);
		switch (v.getId()) {
			case R.id.woman_lovely_rb:
				switchTab(TAG_LOVELY, new Intent(this, LovelyActivity.class));
				break;
			case R.id.woman_sex_rb:
				switchTab(TAG_SEX, new Intent(this, SexActivity.class));
				break;
			case R.id.woman_collect_rb:
				switchTab(TAG_COLLECT, new Intent(this, WomanCollectActivity.class));
				break;
			default:
				break;
		}
	}

	/** Hides the outgoing tab's view, starts or resumes the child under tag and shows its view. */
	private void switchTab(String tag, Intent intent) {
		// Hides the outgoing view; every tab view stays inside contentLayout, so only visibility
		// decides which one shows.
		if (currentTag != null && viewsByTag.get(currentTag) != null) {
			viewsByTag.get(currentTag).setVisibility(View.GONE);
		}
		currentTag = tag;
		View originView = viewsByTag.get(tag);
		// For a tag already started, LocalActivityManager may return the same window or a new one;
		// the new decor view replaces the stored one.
		View decorView = getLocalActivityManager().startActivity(tag, intent).getDecorView();
		// When the window changed, the stale view is detached, so contentLayout never holds two
		// views for one tag.
		if (decorView != originView && originView != null && originView.getParent() != null) {
			((ViewGroup) originView.getParent()).removeView(originView);
		}
		viewsByTag.put(tag, decorView);
		decorView.setVisibility(View.VISIBLE);
		// Adds the view only when it has no parent, because adding a view that already has a
		// parent throws IllegalStateException.
		if (decorView.getParent() == null) {
			contentLayout.addView(decorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		decorView.requestFocus();
	}

	@Override
	public void onRefresh(RefreshBus.RefreshType type, final Object obj) {
		if (type == RefreshBus.RefreshType.MODE_CHANGE_LISTENER) {
			// Posts to the UI thread so the views are changed there, whichever thread posted the
			// event.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The payload is the Integer mode that SettingActivity posts.
					applyDayNight((Integer) obj);
				}
			});
		}
	}

	/** Only 4370 selects day styling, as in the other tab hosts. */
	public void applyDayNight(int mode) {
		// Only 4370 (0x1112) counts as day; any other value, for example 8737, gives the night
		// styling.
		boolean day = 4370 == mode;
		titleLayout.setBackgroundColor(day ? getResources().getColor(R.color.titile_background_color) : Color.parseColor("#292929"));
		radioLayout.setBackgroundResource(day ? R.drawable.menu_bg : R.drawable.menu_bg_night);
		RadioButton[] radios = {lovelyRadio, sexRadio, collectRadio};
		for (RadioButton radio : radios) {
			radio.setBackgroundResource(day ? R.drawable.bottom_title_day_style : R.drawable.bottom_title_night_style);
			radio.setTextColor(getResources().getColorStateList(day ? R.color.top_text_day_selector : R.color.top_text_night_selector));
			// Setting a background resource can replace the view's padding with the drawable's, so
			// the 15dp left padding is applied again after each restyle.
			radio.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RefreshBus.removeModeListener(this);
		// Clears the static field so it no longer keeps this destroyed activity's banner.
		adView = null;
	}
}
