/*
 * Hosts two child activities, ConnotationNewsActivity and ConnotationRocketActivity, as tabs
 * inside contentLayout, switched by two radio buttons. switchTab starts or resumes a child through
 * the LocalActivityManager, caches its decor view by tag and hides the previous one. The title-bar
 * refresh button broadcasts HEAD_REFRESH with currentTag and swaps itself for a spinner.
 * ROCKET_REFRESH events switch between the spinner and the button again. Mode-change events
 * re-theme the title bar through applyTheme.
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

public class ConnotationActivity extends ActivityGroup implements View.OnClickListener, RefreshBus.RefreshListener {
    private static final String TAG = ConnotationActivity.class.getSimpleName();
    /**
     * Maps each tab tag to the decor view last attached for it, so hiding and re-showing a tab
     * reuses that view.
     */
    private Map<String, View> viewCache = new HashMap<String, View>();
    private LinearLayout contentLayout;
    private RadioButton newsRadio, rocketRadio;
    public static final String TAG_CONNOTATION_NEWS = "tag_connotation_news";
    public static final String TAG_CONNOTATION_ROCKET = "tag_connotation_rocket";
    /**
     * Static, so it is shared by every instance; it stays null until the first switchTab and is
     * the value sent with refresh broadcasts.
     */
    public static String currentTag;
    private ImageView refreshButton;
    private ProgressBar dayProgress, nightProgress;
    private RelativeLayout titleBar;
    private LinearLayout radioLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_connotation);
        initViews();
        // Opens on the news tab, which also sets currentTag before any refresh tap.
        showNewsTab();
        RefreshBus.addRocketListener(this);
        RefreshBus.addModeListener(this);
        applyTheme(BSBDQJApplication.themeMode);
    }

    /**
     * 初始化
     */
    public void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.connotationID);
        newsRadio = (RadioButton) findViewById(R.id.head_left_new);
        rocketRadio = (RadioButton) findViewById(R.id.head_right_rocket);
        refreshButton = (ImageView) findViewById(R.id.head_right_iv);
        dayProgress = (ProgressBar) findViewById(R.id.head_pb_day);
        nightProgress = (ProgressBar) findViewById(R.id.head_pb_night);
        titleBar = (RelativeLayout) findViewById(R.id.Head_Title_ID);
        radioLayout = (LinearLayout) findViewById(R.id.Radio_Layout_Id);
        // Both spinners start hidden, leaving the refresh button as the idle state.
        dayProgress.setVisibility(View.GONE);
        nightProgress.setVisibility(View.GONE);
        refreshButton.setOnClickListener(this);
        newsRadio.setOnClickListener(this);
        rocketRadio.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_new://新闻点击
                newsRadio.setChecked(true);
                rocketRadio.setChecked(false);
                showNewsTab();
                break;
            case R.id.head_right_rocket://火箭点击
                newsRadio.setChecked(false);
                rocketRadio.setChecked(true);
                showRocketTab();
                break;
            case R.id.head_right_iv:
                // Sends the current tab's tag so only listeners matching that tag react. The
                // spinner stays up until a ROCKET_REFRESH event with true restores the button.
                RefreshBus.post(RefreshBus.RefreshType.HEAD_REFRESH, currentTag);//刷新新闻
                if (BSBDQJApplication.themeMode == 8737) {
                    nightProgress.setVisibility(View.VISIBLE);
                    dayProgress.setVisibility(View.GONE);
                } else {
                    nightProgress.setVisibility(View.GONE);
                    dayProgress.setVisibility(View.VISIBLE);
                }
                refreshButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 显示tag列表
     *
     * @param tag    子页面的标签
     * @param intent 启动子页面的Intent
     */
    private void switchTab(String tag, Intent intent) {
        // Hides the tab being left; its view stays attached so it can be shown again.
        if (currentTag != null) {
            View currentView = viewCache.get(currentTag);
            if (currentView != null) {
                currentView.setVisibility(View.GONE);
            }
        }
        currentTag = tag;
        View originView = viewCache.get(tag);

        // The LocalActivityManager reuses an already running child with this id, so switching back
        // does not rebuild the page.
        Window window = getLocalActivityManager().startActivity(tag, intent);
        View decorView = window.getDecorView();
        // If the child returned a new decor view, the old one is detached so the layout does not
        // hold two views for one tag.
        if (decorView != originView && originView != null && originView.getParent() != null) {
            ((ViewGroup) originView.getParent()).removeView(originView);
        }
        viewCache.put(tag, decorView);

        if (decorView != null) {
            decorView.setVisibility(View.VISIBLE);
            decorView.setFocusableInTouchMode(true);

            ((ViewGroup) decorView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            // Adding only unattached views avoids the exception addView throws for a view that
            // already has a parent.
            if (decorView.getParent() == null) {
                contentLayout.addView(decorView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            decorView.requestFocus();
        }
    }

    /**
     * 显示rocket tab
     */
    private void showRocketTab() {
        Intent intent = new Intent(this, ConnotationRocketActivity.class);
        switchTab(TAG_CONNOTATION_ROCKET, intent);
    }

    /**
     * 显示news tab
     */
    private void showNewsTab() {
        Intent intent = new Intent(this, ConnotationNewsActivity.class);
        switchTab(TAG_CONNOTATION_NEWS, intent);
    }

    @Override
    public void onRefresh(RefreshBus.RefreshType refreshType, final Object obj) {
        switch (refreshType) {
            case ROCKET_REFRESH:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // obj must be a Boolean: true shows the idle refresh button, false shows
                        // the spinner for the current theme mode.
                        Boolean visiable = (Boolean) obj;
                        if (visiable) {
                            dayProgress.setVisibility(View.GONE);
                            nightProgress.setVisibility(View.GONE);
                            refreshButton.setVisibility(View.VISIBLE);
                        } else {
                            if (BSBDQJApplication.themeMode == 8737) {
                                nightProgress.setVisibility(View.VISIBLE);
                                dayProgress.setVisibility(View.GONE);
                            } else {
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
                        int isNight = (Integer) obj;
                        applyTheme(isNight);
                    }
                });
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    public void applyTheme(int isNight) {
        // 4370 selects the resources named for day; any other value selects the night set and the
        // #292929 title colour.
        if (4370 == isNight) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.titile_background_color));
            radioLayout.setBackgroundResource(R.drawable.menu_bg);
            newsRadio.setBackgroundResource(R.drawable.bottom_title_day_style);
            newsRadio.setTextColor(loadColorStateList(R.color.top_text_day_selector));
            // Set after the background because setting a background resource can replace a view's
            // padding.
            newsRadio.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
            rocketRadio.setBackgroundResource(R.drawable.bottom_title_day_style);
            rocketRadio.setTextColor(loadColorStateList(R.color.top_text_day_selector));
            rocketRadio.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
            refreshButton.setImageResource(R.drawable.refresh);
        } else {
            titleBar.setBackgroundColor(Color.parseColor("#292929"));
            radioLayout.setBackgroundResource(R.drawable.menu_bg_night);
            newsRadio.setBackgroundResource(R.drawable.bottom_title_night_style);
            newsRadio.setTextColor(loadColorStateList(R.color.top_text_night_selector));
            newsRadio.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
            rocketRadio.setBackgroundResource(R.drawable.bottom_title_night_style);
            rocketRadio.setTextColor(loadColorStateList(R.color.top_text_night_selector));
            rocketRadio.setPadding(DensityUtil.dip2px(this, 15.0F), 0, 0, 0);
            refreshButton.setImageResource(R.drawable.refresh_night);
        }
    }

    /**
     * Returns null when the id is not found, after printing the stack trace.
     */
    public ColorStateList loadColorStateList(int id) {
        ColorStateList result = null;
        try {
            Resources resource = getBaseContext().getResources();
            result = resource.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "@main onDestory");
        // Drops the listeners added in onCreate so RefreshBus no longer calls this destroyed
        // group.
        RefreshBus.removeRocketListener(this);
        RefreshBus.removeModeListener(this);
    }
}
