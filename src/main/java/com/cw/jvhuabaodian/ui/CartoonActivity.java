/*
 * Hosts two child activities, CartoonNewsActivity and CartoonRocketsActivity, as tabs inside one
 * LinearLayout through the ActivityGroup's local activity manager. Radio clicks call switchTab,
 * which hides the outgoing tab's view, starts or resumes the target activity by tag, and keeps its
 * decor view in viewCache, so both tabs stay attached and are toggled by visibility. The refresh
 * icon broadcasts HEAD_REFRESH with currentTag. ROCKET_REFRESH events from children swap the icon
 * for a spinner and back. Mode-change events re-theme the title bar through applyTheme; both
 * listeners are registered in onCreate and removed in onDestroy.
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
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;
import com.cw.jvhuabaodian.util.DensityUtil;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodiansxh.R;

import java.util.HashMap;
import java.util.Map;

public class CartoonActivity extends ActivityGroup implements View.OnClickListener, RefreshBus.RefreshListener {

    private static final String TAG = CartoonActivity.class.getSimpleName();

    /**
     * 最新Tag
     */
    public static final String TAG_CARTOON_NEWS = "tag_cartoon_news";

    /**
     * 拍砖Tag
     */

    public static final String TAG_CARTOON_ROCKET = "tag_cartoon_rocket";
    /**
     * 记录当前tag
     */
    public static String currentTag;

    /**
     * 最新按钮
     */
    private RadioButton newsRadio;

    /**
     * 拍砖按钮
     */
    private RadioButton rocketRadio;

    /**
     * 刷新按钮
     */
    private ImageView refreshIcon;

    /**
     * activity容器
     */
    private LinearLayout contentLayout;
    /**
     * 刷新进度
     */
    private ProgressBar dayProgress;
    /**
     * Shown instead of dayProgress when BSBDQJApplication.themeMode equals 8737.
     */
    private ProgressBar nightProgress;

    /**
     * 顶部标题背景
     */
    private RelativeLayout titleBar;
    /**
     * 顶部按钮布局
     */
    private LinearLayout radioLayout;

    /**
     * 保存ACTVITY
     */
    private Map<String, View> viewCache = new HashMap<String, View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_connotation);
        // 初始化共用baselayout
        initViews();
        // 展示最新界面
        showNews();
        // 注册事件
        RefreshBus.addRocketListener(this);
        RefreshBus.addModeListener(this);
        // Runs after initViews because it styles the views found there.
        applyTheme(BSBDQJApplication.themeMode);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.connotationID);
        newsRadio = (RadioButton) findViewById(R.id.head_left_new);
        rocketRadio = (RadioButton) findViewById(R.id.head_right_rocket);
        refreshIcon = (ImageView) findViewById(R.id.head_right_iv);
        dayProgress = (ProgressBar) findViewById(R.id.head_pb_day);
        nightProgress = (ProgressBar) findViewById(R.id.head_pb_night);
        titleBar = (RelativeLayout) findViewById(R.id.Head_Title_ID);
        radioLayout = (LinearLayout)findViewById(R.id.Radio_Layout_Id);
        // Both spinners start hidden, so the refresh icon shows until a click or a ROCKET_REFRESH
        // false arrives.
        dayProgress.setVisibility(View.GONE);
        nightProgress.setVisibility(View.GONE);
        refreshIcon.setOnClickListener(this);
        newsRadio.setOnClickListener(this);
        rocketRadio.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_new:
                // Both buttons' checked states are set explicitly so that exactly one stays
                // checked after each click.
                newsRadio.setChecked(true);
                rocketRadio.setChecked(false);
                // 展示最新界面
                showNews();
                break;
            case R.id.head_right_rocket:
                newsRadio.setChecked(false);
                rocketRadio.setChecked(true);
                // 展示拍砖界面
                showRocket();
                break;
            case R.id.head_right_iv:// 刷新头部
                // Listeners compare the tag themselves to decide whether to refresh. The spinner
                // is shown at once, and the icon returns only when a ROCKET_REFRESH true event
                // arrives.
                RefreshBus.post(RefreshType.HEAD_REFRESH, currentTag);
                if (BSBDQJApplication.themeMode == 8737) {
                    nightProgress.setVisibility(View.VISIBLE);
                    dayProgress.setVisibility(View.GONE);
                } else {
                    nightProgress.setVisibility(View.GONE);
                    dayProgress.setVisibility(View.VISIBLE);
                }
                refreshIcon.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 切换到相应的tag页面
     *
     * @param tag
     * @param intent
     */
    private void switchTab(String tag, Intent intent) {
        // The outgoing view is only hidden, not removed, so its activity and scroll state stay
        // alive.
        if (currentTag != null) {
            View currentView = viewCache.get(currentTag);
            if (currentView != null) {
                currentView.setVisibility(View.GONE);
            }
        }
        // 设置当前tag的值
        currentTag = tag;
        View originView = viewCache.get(tag);
        // The tag is the child activity's id in the local activity manager, so returning to a tab
        // goes through the same id.
        final Window window = getLocalActivityManager().startActivity(tag, intent);
        View decorView = window.getDecorView();
        // When the manager returns a different decor view than the cached one, the old view is
        // detached so contentLayout never holds two views for one tab.
        if (decorView != originView && originView != null
                && originView.getParent() != null) {
            ((ViewGroup) originView.getParent()).removeView(originView);
        }

        // Cached before the null check, so a null window view is stored as null for that tag.
        viewCache.put(tag, decorView);

        if (decorView != null) {
            decorView.setVisibility(View.VISIBLE);
            decorView.setFocusableInTouchMode(true);
            ((ViewGroup) decorView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            // Added only when not already attached; for example, going news, rocket, news again
            // finds the news view still in contentLayout and just makes it visible.
            if (decorView.getParent() == null) {
                contentLayout.addView(decorView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }

            decorView.requestFocus();
        }
    }

    /**
     * 显示拍砖界面
     */
    private void showRocket() {

        Intent intent = new Intent(this, CartoonRocketsActivity.class);
        switchTab(TAG_CARTOON_ROCKET, intent);
    }

    /**
     * 显示最新界面
     */
    private void showNews() {

        Intent intent = new Intent(this, CartoonNewsActivity.class);
        switchTab(TAG_CARTOON_NEWS, intent);
    }
    @SuppressLint("ResourceAsColor")
    public void applyTheme(int isNight) {
        // Only 4370 selects the day resources; every other value, not just 8737, gets the dark set
        // with the #292929 title bar.
        if (4370 == isNight) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.titile_background_color));
            radioLayout.setBackgroundResource(R.drawable.menu_bg);
            newsRadio.setBackgroundResource(R.drawable.bottom_title_day_style);
            newsRadio.setTextColor(loadColorStateList(R.color.top_text_day_selector));
            // Padding is applied after the background because setting a background drawable can
            // replace the view's padding with the drawable's own.
            newsRadio.setPadding(DensityUtil.dip2px(CartoonActivity.this, 15.0F), 0, 0, 0);
            rocketRadio.setBackgroundResource(R.drawable.bottom_title_day_style);
            rocketRadio.setTextColor(loadColorStateList(R.color.top_text_day_selector));
            rocketRadio.setPadding(DensityUtil.dip2px(CartoonActivity.this, 15.0F), 0, 0, 0);
            refreshIcon.setImageResource(R.drawable.refresh);
        } else {
            titleBar.setBackgroundColor(Color.parseColor("#292929"));
            radioLayout.setBackgroundResource(R.drawable.menu_bg_night);
            newsRadio.setBackgroundResource(R.drawable.bottom_title_night_style);
            newsRadio.setTextColor(loadColorStateList(R.color.top_text_night_selector));
            newsRadio.setPadding(DensityUtil.dip2px(CartoonActivity.this, 15.0F), 0, 0, 0);
            rocketRadio.setBackgroundResource(R.drawable.bottom_title_night_style);
            rocketRadio.setTextColor(loadColorStateList(R.color.top_text_night_selector));
            rocketRadio.setPadding(DensityUtil.dip2px(CartoonActivity.this, 15.0F), 0, 0, 0);
            refreshIcon.setImageResource(R.drawable.refresh_night);
        }
    }

    @Override
    public void onRefresh(final RefreshType refreshType, final Object obj) {
        switch (refreshType) {
            // The payload must be a Boolean: true hides both spinners and shows the icon, false
            // hides the icon and shows the spinner chosen by the current mode.
            case ROCKET_REFRESH:
                // Posted to the UI thread because senders such as the hot-comment screen may raise
                // this event from other threads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Boolean visiable = (Boolean) obj;
                        if (visiable) {
                            dayProgress
                                    .setVisibility(View.GONE);
                            nightProgress.setVisibility(View.GONE);
                            refreshIcon.setVisibility(View.VISIBLE);
                        } else {
                            if (BSBDQJApplication.themeMode == 8737) {
                                nightProgress.setVisibility(View.VISIBLE);
                                dayProgress.setVisibility(View.GONE);
                            } else {
                                nightProgress.setVisibility(View.GONE);
                                dayProgress.setVisibility(View.VISIBLE);
                            }
                            refreshIcon.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case MODE_CHANGE_LISTENER:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payload must be an Integer mode value, which is passed to applyTheme
                        // unchanged.
                        int isNight = (Integer) obj;
                        applyTheme(isNight);
                    }
                });
                break;

        }
    }

    /**
     * Resolves the id through the base context and returns null when the resource is not found;
     * the exception is only printed.
     */
    public ColorStateList loadColorStateList(int id){
        Resources resource;
        ColorStateList colorStateList = null;
        try {
             resource = getBaseContext().getResources();
             colorStateList = resource.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return colorStateList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "@main onDestory");
        // 移除监听
        RefreshBus.removeRocketListener(this);
        RefreshBus.removeModeListener(this);
    }
}
