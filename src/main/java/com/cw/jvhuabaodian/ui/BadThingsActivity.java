/*
 * Hosts two child activities, BadThingsNewsActivity and BadThingsRocketActivity, as switchable
 * tabs inside one screen through the ActivityGroup's LocalActivityManager. The two radio buttons
 * choose which tab is shown. The refresh icon posts HEAD_REFRESH on RefreshBus with the current
 * tab tag and swaps itself for a spinner, and a later ROCKET_REFRESH event carrying a Boolean
 * swaps them back or keeps the spinner. MODE_CHANGE_LISTENER events restyle the title bar for day
 * or night. The activity registers and attaches to RefreshBus in onCreate, and undoes both in
 * onDestroy.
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

public class BadThingsActivity extends ActivityGroup implements View.OnClickListener,RefreshBus.RefreshListener{
	public static final String TAG_NEWS = "tag_badthings_news";
	public static final String TAG_ROCKET = "tag_badthings_rocket";
	public static final int REFRESH_CODE = 0x202;
	/**
	 * Static, so its value survives across instances. It names the tab whose decor view was last
	 * shown, and is null before the first switch.
	 */
	public static String currentTag = null;
	private LinearLayout contentLayout;
	private RadioButton newsRadio;
	private RadioButton rocketRadio;
	private RelativeLayout titleLayout;
	private ImageView refreshButton;
	private ProgressBar dayProgress, nightProgress; 
	/**
	 * Caches each tab's decor view by tag, so switchTab can hide the outgoing view and detect when
	 * the manager hands back a different one.
	 */
	private Map<String, View> viewsByTag = new HashMap<String, View>();
	private static final String TAG = BadThingsActivity.class.getSimpleName();
	private LinearLayout radioLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		setContentView(R.layout.activity_connotation);
		initViews();
		// Must follow initViews, because switchTab adds the child view into contentLayout.
		showNewsTab();
		RefreshBus.addRocketListener(this);
		RefreshBus.addModeListener(this);
		applyDayNight(BSBDQJApplication.themeMode);
	}

	public void initViews() {
		contentLayout = (LinearLayout) findViewById(R.id.connotationID);
		newsRadio = (RadioButton) findViewById(R.id.head_left_new);
		rocketRadio = (RadioButton) findViewById(R.id.head_right_rocket);
		refreshButton = (ImageView) findViewById(R.id.head_right_iv);
		dayProgress = (ProgressBar) findViewById(R.id.head_pb_day);
		nightProgress = (ProgressBar) findViewById(R.id.head_pb_night);
		titleLayout = (RelativeLayout) findViewById(R.id.Head_Title_ID);
		radioLayout = (LinearLayout) findViewById(R.id.Radio_Layout_Id);
		dayProgress.setVisibility(View.GONE);
		nightProgress.setVisibility(View.GONE);
		refreshButton.setOnClickListener(this);
		newsRadio.setOnClickListener(this);
		rocketRadio.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left_new:
				// Both checked states are set explicitly, so exactly one button is checked after
				// each click.
				newsRadio.setChecked(true);
				rocketRadio.setChecked(false);
				showNewsTab();
				break;
			case R.id.head_right_rocket:
				newsRadio.setChecked(false);
				rocketRadio.setChecked(true);
				showRocketTab();
				break;
			case R.id.head_right_iv:
				// currentTag tells listeners which tab should reload. The icon stays hidden until
				// a ROCKET_REFRESH event with true restores it.
				RefreshBus.post(RefreshBus.RefreshType.HEAD_REFRESH, currentTag);
				// 8737 为夜间模式
				if(BSBDQJApplication.themeMode == 8737){
					nightProgress.setVisibility(View.VISIBLE);
					dayProgress.setVisibility(View.GONE);
				}else{
					nightProgress.setVisibility(View.GONE);
					dayProgress.setVisibility(View.VISIBLE);
				}
				refreshButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Hides the outgoing tab's view, starts or resumes the child activity under tag, and shows its
	 * decor view. If the returned decor view differs from the cached one, the stale view is
	 * removed from its parent, so two copies never sit in contentLayout. Example: going from news
	 * to rocket hides the news view and adds the rocket view. Going back finds the news view still
	 * attached, so it is only made visible and focused.
	 */
	private void switchTab(String tag, Intent intent) {
		// A tag left by an earlier instance finds nothing in this instance's map, hence the null
		// check.
		if (currentTag != null) {
			View currentView = viewsByTag.get(currentTag);
			if (currentView != null) {
				currentView.setVisibility(View.GONE);
			}
		}
		currentTag = tag;
		View originView = viewsByTag.get(tag);
		Window window = getLocalActivityManager().startActivity(tag, intent);
		View decorView = window.getDecorView();
		if (decorView != originView) {
			if (originView != null && originView.getParent() != null) {
				((ViewGroup) originView.getParent()).removeView(originView);
			}
		}
		viewsByTag.put(tag, decorView);
		if (decorView != null) {
			decorView.setVisibility(View.VISIBLE);
			decorView.setFocusableInTouchMode(true);
			((ViewGroup) decorView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			// Only unattached views are added, because addView throws when a view already has a
			// parent.
			if (decorView.getParent() == null)
				contentLayout.addView(decorView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			decorView.requestFocus();
		}
	}

	private void showRocketTab() {
		Intent intent = new Intent(this, BadThingsRocketActivity.class);
		switchTab(TAG_ROCKET, intent);
	}

	private void showNewsTab() {
		Intent intent = new Intent(this, BadThingsNewsActivity.class);
		switchTab(TAG_NEWS, intent);
	}

	@Override
	public void onRefresh(RefreshBus.RefreshType type, final Object obj) {
		switch (type) {
			case ROCKET_REFRESH:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// obj must be a non-null Boolean. True means loading ended and the icon
						// returns, and false shows the spinner that matches the theme.
						Boolean visible = (Boolean) obj;
						if (visible) {
							dayProgress.setVisibility(View.GONE);
							nightProgress.setVisibility(View.GONE);
							refreshButton.setVisibility(View.VISIBLE);
						} else {
							if(BSBDQJApplication.themeMode == 8737){
								nightProgress.setVisibility(View.VISIBLE);
								dayProgress.setVisibility(View.GONE);
							}else{
								nightProgress.setVisibility(View.GONE);
								dayProgress.setVisibility(View.VISIBLE);
							}
							refreshButton.setVisibility(View.GONE);
						}
					}
				});
				break;
			case MODE_CHANGE_LISTENER:
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// obj must be a non-null Integer theme value.
						int isNight = (Integer) obj;
						applyDayNight(isNight);
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Only 4370 selects day styling, and any other value gets the night colors and drawables.
	 * Padding is reapplied after each setBackgroundResource, because a new background can replace
	 * the view's padding with the drawable's.
	 */
	@SuppressLint("NewApi")
	public void applyDayNight(int isNight) {
		// 4370 为日间模式
		if (4370 == isNight) {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.titile_background_color));
			radioLayout.setBackgroundResource(R.drawable.menu_bg);
			
			newsRadio.setBackgroundResource(R.drawable.bottom_title_day_style);
			newsRadio.setTextColor(loadColorStateList(R.color.top_text_day_selector));
			newsRadio.setPadding(DensityUtil.dip2px(BadThingsActivity.this, 15.0F), 0, 0, 0);
			
			rocketRadio.setBackgroundResource(R.drawable.bottom_title_day_style);
			rocketRadio.setTextColor(loadColorStateList(R.color.top_text_day_selector));
			rocketRadio.setPadding(DensityUtil.dip2px(BadThingsActivity.this, 15.0F), 0, 0, 0);
			
			refreshButton.setImageResource(R.drawable.refresh);
		} else {
			titleLayout.setBackgroundColor(Color.parseColor("#292929"));
			radioLayout.setBackgroundResource(R.drawable.menu_bg_night);
			
			newsRadio.setBackgroundResource(R.drawable.bottom_title_night_style);
			newsRadio.setTextColor(loadColorStateList(R.color.top_text_night_selector));
			newsRadio.setPadding(DensityUtil.dip2px(BadThingsActivity.this, 15.0F), 0, 0, 0);
			
			rocketRadio.setBackgroundResource(R.drawable.bottom_title_night_style);
			rocketRadio.setTextColor(loadColorStateList(R.color.top_text_night_selector));
			rocketRadio.setPadding(DensityUtil.dip2px(BadThingsActivity.this, 15.0F), 0, 0, 0);
			
			refreshButton.setImageResource(R.drawable.refresh_night);
		}
	}

	public void applyTheme(int isNight) {
	}
	
	/**
	 * Returns the color state list for resId. If the resource is missing, it logs the stack trace
	 * and returns null instead.
	 */
	public ColorStateList loadColorStateList(int resId) 
	{ 
	  ColorStateList cols= null;
	  try{ 
		  Resources res = getBaseContext().getResources(); 
		  cols = res.getColorStateList(resId);
		  return cols; 
	  }catch(Resources.NotFoundException e){
		  e.printStackTrace();
	  } 
	  return cols; 
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.i(TAG, "@main onDestory");
		// Pairs with the registration in onCreate, so the bus stops calling into this destroyed
		// activity.
		RefreshBus.removeRocketListener(this);
		RefreshBus.removeModeListener(this);
	}
}
