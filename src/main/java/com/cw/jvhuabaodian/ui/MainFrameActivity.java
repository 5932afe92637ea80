/*
 * Hosts six content activities as child windows of an ActivityGroup and switches between them with
 * a bottom radio-button bar whose order, theme and last selection are kept in PrefsHelper.
 * onCreate builds the views, initialises the ad SDK and writes a default bar order while the
 * "CustomNavBar" flag is unset. 500 ms later it restores the saved tab through switchTab, which,
 * like onClick, records the index and calls one select method; that method checks one button and
 * hands an Intent to startTabActivity. Vertical swipes outside the TAG_MORE page animate the bar's
 * height from a worker thread through handler messages and toggle ad views in the girl and
 * bad-thing tabs. With a network at startup it also reorders and themes the bar, listens on
 * RefreshBus for theme and bar changes, requests ads and checks the version, whose response sets
 * the ad switches that decide how Back exits.
 */
package com.cw.jvhuabaodian.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cw.jvhuabaodian.AdConfig;
import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.base.BitmapBus;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.NetworkUtil;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.DeviceInfo;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.VersionInfo;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseListener;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.advertise.AdvertiseSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 主框架activity,用来切换各个tab页面
 */
public class MainFrameActivity extends ActivityGroup implements View.OnClickListener, RefreshBus.RefreshListener {
    /*获取广告数据*/
    public static final int MSG_GET_AD_DATA = 0x205;

    /**
     * Message codes for handler: MSG_SET_TAB_HEIGHT carries the new bar height in pixels in arg1,
     * and the show and hide codes toggle the ad views of the current tab.
     */
    private static final int MSG_SET_TAB_HEIGHT = 0x11;
    //显示内容
    private static final int MSG_SHOW_CONTENT = 0x12;
    //隐藏内容
    private static final int MSG_HIDE_CONTENT = 0x13;
    /**
     * 女神
     */
    public static final String TAG_GIRL = "tag_girl";
    /**
     * 丑图
     */
    public static final String TAG_BAD_THING = "tag_badthing";
    /**
     * 冷笑话 段子
     */
    public static final String TAG_CONNOTATION = "tag_connotation";
    /**
     * 更多
     */
    public static final String TAG_MORE = "tag_more";

    /**
     * Each TAG_ value is both the id passed to getLocalActivityManager().startActivity and the key
     * into tagViews, so two tabs must not share a value.
     */
    public static final String TAG_CARTOON = "tag_cartoon";
    /**
     * 精品评论
     */
    public static final String TAG_HOT_COMMENT = "tag_HotComment";

    /**
     * These indexes are saved under the "selectItem" preference and read back on the next launch
     * by switchTab, so changing a value makes a stored selection open a different tab or fall into
     * the default case.
     */
    public static final int TAB_INDEX_BAD_THING = 0x5;
    public static final int TAB_INDEX_CONNOTATION = 0x3;
    public static final int TAB_INDEX_CARTOON = 0x2;
    public static final int TAB_INDEX_HOT_COMMENT = 0x4;
    public static final int TAB_INDEX_GIRL = 0x1;
    public static final int TAB_INDEX_MORE = 0x6;

    private static final String TAG = MainFrameActivity.class.getSimpleName();
    private boolean netAvailable = false;

    /**
     * Filled by initScreenSize during onCreate and read as statics, so they stay 0 until an
     * instance has been created.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    /**
     * Set true in onCreate and false in onDestroy; being static, it reports across the process
     * whether an instance is alive.
     */
    public static boolean running = false;

    /**
     * 内容区域的layout
     */
    private LinearLayout contentLayout;
    /**
     * 按钮的layout
     */
    private LinearLayout tabBar;

    /**
     * Found by id in initViews; the rb_tab ids do not follow the tab index order, e.g. rb_tab3 is
     * tabGirl and rb_tab4 is tabMore.
     */
    private RadioButton tabBadThing;
    private RadioButton tabConnotation;
    private RadioButton tabCartoon;
    private RadioButton tabHotComment;
    private RadioButton tabGirl;
    private RadioButton tabMore;

    /**
     * 底部按钮的layout
     */
    private View tabLayout;
    /**
     * 底部按钮的高度
     */
    private int tabHeight;

    /**
     * true: 表示正在显示
     * false: 表示正在隐藏
     */
    private AtomicBoolean tabVisible;

    /**
     * Tag of the tab whose view is shown, null until the first startTabActivity; the handler reads
     * it to pick which ad views to toggle, and dispatchTouchEvent ignores swipes while it equals
     * TAG_MORE.
     */
    private String currentTag;

    //各tag对应的Activity的View
    private Map<String, View> tagViews = new HashMap();

    /**
     * Assigned in onCreate after initAds; switchTab, reorderTabs and the selectItem helpers all
     * read it, so none of them may run before that assignment.
     */
    private PrefsHelper prefs;

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * UI thread's looper; the animation threads change layout params only by sending it messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_TAB_HEIGHT: // 更新高度
                    // The cast assumes tabLayout's layout params are FrameLayout params, as
                    // initViews does too; arg1 is the absolute height for this step, not a delta.
                    FrameLayout.LayoutParams buttomParams = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();
                    buttomParams.height = msg.arg1;
                    tabLayout.setLayoutParams(buttomParams);
                    break;
                // Sent by setTabVisible when the bar hides; only the girl and bad-thing tabs have
                // ad views here, and each static is checked for null because its activity may not
                // have built it yet.
                case MSG_SHOW_CONTENT: // 显示广告button
                    if (TAG_GIRL.equals(currentTag)) {
                        if (WomanPhotoActivity.adView != null) {
                            WomanPhotoActivity.adView.setVisibility(View.VISIBLE);
                        }
                    } else if (TAG_BAD_THING.equals(currentTag)) {
                        if (BadThingsRocketActivity.adContainer != null) {
                            BadThingsRocketActivity.adContainer.setVisibility(View.VISIBLE);
                        }
                        if (BadThingsNewsActivity.adLayout != null) {
                            BadThingsNewsActivity.adLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    break;
                // Mirror of the show case, sent when the bar reappears, so the bar and these ad
                // views alternate on screen.
                case MSG_HIDE_CONTENT: // 隐藏广告button
                    if (TAG_GIRL.equals(currentTag)) {
                        if (WomanPhotoActivity.adView != null) {
                            WomanPhotoActivity.adView.setVisibility(View.GONE);
                        }
                    } else if (TAG_BAD_THING.equals(currentTag)) {
                        if (BadThingsRocketActivity.adContainer != null) {
                            BadThingsRocketActivity.adContainer.setVisibility(View.GONE);
                        }
                        if (BadThingsNewsActivity.adLayout != null) {
                            BadThingsNewsActivity.adLayout.setVisibility(View.GONE);
                        }
                    }
                    break;

                case MSG_GET_AD_DATA:
                    Log.i(TAG, "==>WHAT_GET_AD_DATA CwAdsSdkApi.getWeiboData");
                    AdvertiseSdk.fetchWeiboAdvertises(MainFrameActivity.this, new AdvertiseListener() {

                        @Override
                        public void onAdvertiseLoaded(AdvertiseResponse response) {
                            // advertiseItems is cleared in initAds, so it holds only items fetched since
                            // this activity was created. Listeners are notified only when at least
                            // one item exists. An empty response dispatches nothing.
                            BSBDQJApplication.advertiseItems.addAll(response.getItems());
                            if (BSBDQJApplication.advertiseItems.size() > 0) {
                                RefreshBus.post(RefreshType.ADS_LISTENER, BSBDQJApplication.advertiseItems);
                            }
                        }
                    });
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        // With no decor background, the hosted child windows paint the whole screen themselves.
        getWindow().getDecorView().setBackgroundDrawable(null);
        setContentView(R.layout.activity_main);
        running = true;

        // Order matters: the views must exist before the bar is reordered, themed or switched
        // further down, and initAds empties the shared ad list before MSG_GET_AD_DATA refills it.
        initScreenSize();
        initViews();
        initAds();
        prefs = PrefsHelper.getInstance(this);

        // 设置按钮选中状态
        handler.postDelayed(new Runnable() {
            public void run() {
                switchTab(getSavedSelectItem());
            }
        }, 500);
        Logger.i(TAG, "onCreate");
        // Runs only while the "CustomNavBar" flag is unset, so a user's later order is never
        // overwritten; slot 4 holds the button that reorderTabs leaves out of the bar.
        if (!prefs.getBoolean("CustomNavBar")) {
            prefs.putBoolean("CustomNavBar", true);
            prefs.putString(CustomNavBar.PREF_KEY_SLOT_0, CustomNavBar.TAG_BAD_THING);
            prefs.putString(CustomNavBar.PREF_KEY_SLOT_1, CustomNavBar.TAG_CONNOTATION);
            prefs.putString(CustomNavBar.PREF_KEY_SLOT_2, CustomNavBar.TAG_GIRL);
            prefs.putString(CustomNavBar.PREF_KEY_SLOT_3, CustomNavBar.TAG_CARTOON);
            prefs.putString(CustomNavBar.PREF_KEY_SLOT_4, CustomNavBar.TAG_HOT_COMMENT);
        }
        // CustomNavBar edits this order and posts CUSTOM_NAV_BAR, with or without a network.
        RefreshBus.addListener(this);
        // Network state is read once here; without a network the dialog is shown and everything in
        // the else branch is skipped for this instance.
        netAvailable = NetworkUtil.isNetworkAvailable(this);
        if (!netAvailable) {
            NetworkUtil.createNoNetworkDialog(this).show();
        } else {// 有网络
            // 网络类型
            if (NetworkUtil.getNetworkType(this) == BaseActivity.NET_TYPE_WIFI) {
                Toast.makeText(this, "您正在使用wifi网络", Toast.LENGTH_LONG).show();
                BSBDQJApplication.isWifi = true;
            } else if (NetworkUtil.getNetworkType(this) == BaseActivity.NET_TYPE_MOBILE) {
                Toast.makeText(this, "您正在使用移动网络", Toast.LENGTH_LONG).show();
                BSBDQJApplication.isWifi = false;
            }

            // Reached only when a network is available. Without one, tabs keep their layout order
            // and theme until the bar is edited, and no mode listener is registered.
            reorderTabs();
            applyTabTheme();
            RefreshBus.addModeListener(this);

            // Both requests run only with a network; checkVersion fills AppConfig.adSwitches,
            // which dispatchKeyEvent reads on Back.
            checkVersion();
            handler.sendEmptyMessage(MSG_GET_AD_DATA);
        }
    }

    /**
     * 初始化广告sdk
     */
    private void initAds() {
        BSBDQJApplication.advertiseItems.clear();
        int adsAppId = AdConfig.adsAppId;
        String adsKey = "YOUR_ADS_KEY";
        // In debug mode both the app id and the key switch to their debug values, and debugMode
        // itself is also passed to initSdk.
        if (AppConfig.debugMode) {
            adsAppId = AppConfig.debugAdsAppId;
            adsKey = "YOUR_TEST_ADS_KEY";
        }

        AdvertiseSdk.initSdk(this, adsAppId, adsKey, DeviceInfo.getDeviceId(MainFrameActivity.this), AppConfig.debugMode);
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.main_contant_layout);
        tabBar = (LinearLayout) findViewById(R.id.main_radio);

        tabBadThing = (RadioButton) findViewById(R.id.rb_tab1);
        tabConnotation = (RadioButton) findViewById(R.id.rb_tab2);
        tabGirl = (RadioButton) findViewById(R.id.rb_tab3);
        tabMore = (RadioButton) findViewById(R.id.rb_tab4);
        tabCartoon = (RadioButton) findViewById(R.id.rb_tab5);
        tabHotComment = (RadioButton) findViewById(R.id.rb_tab6);

        // All six buttons share this activity as listener, and onClick tells them apart by view
        // id.
        tabBadThing.setOnClickListener(this);
        tabConnotation.setOnClickListener(this);
        tabGirl.setOnClickListener(this);
        tabMore.setOnClickListener(this);
        tabCartoon.setOnClickListener(this);
        tabHotComment.setOnClickListener(this);

        tabLayout = findViewById(R.id.main_tab_layout);
        // true表示已经显示
        tabVisible = new AtomicBoolean(true);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tabLayout.getLayoutParams();

        // Captured once from the layout params; both animations scale from this value, and
        // showTabAnimation ends on it exactly.
        tabHeight = params.height;
    }

    /**
     * 隐藏按钮栏的动画
     */
    private void hideTabAnimation() {
        // Ten steps of tabHeight/10 counting down: with tabHeight 120 the thread sends 108, 96,
        // ... 12, 0 and then a final 0, about 10 ms apart.
        final float eachHeight = tabHeight / 10f;
        // Sleeping on a worker thread keeps the UI thread free; the actual height changes happen
        // in handleMessage on the UI thread.
        new Thread() {
            public void run() {
                super.run();
                int count = 10;
                try {
                    while (count > 0) {
                        count--;

                        handler.sendMessage(handler.obtainMessage(
                                MSG_SET_TAB_HEIGHT, (int) (eachHeight * count), 0));
                        sleep(10);
                    }
                    handler.sendMessage(handler.obtainMessage(
                            MSG_SET_TAB_HEIGHT, 0, 0));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /**
     * 显示按钮栏的动画
     */
    private void showTabAnimation() {
        Logger.i(TAG, "show=" + tabHeight);
        // Counts up the same way: with tabHeight 125, eachHeight is 12.5 and the steps after int
        // truncation are 12, 25, 37, 50 ... 125.
        final float eachHeight = tabHeight / 10f;
        new Thread() {
            public void run() {
                super.run();
                int count = 0;
                try {
                    while (count < 10) {
                        count++;
                        handler.sendMessage(handler.obtainMessage(MSG_SET_TAB_HEIGHT,
                                (int) (eachHeight * count), 0));
                        sleep(10);
                    }
                    // Sending the stored tabHeight last restores the exact original height rather
                    // than a truncated product.
                    handler.sendMessage(handler.obtainMessage(MSG_SET_TAB_HEIGHT,
                            tabHeight, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /**
     * 切换tab
     *
     * @param select
     */
    private void switchTab(int select) {
        // Called only to restore the saved tab at startup; each case re-saves an index, so the
        // stored value stays one this switch can handle.
        Logger.i(TAG, "switchItem select = " + select);
        switch (select) {
            case TAB_INDEX_BAD_THING:
                saveSelectItem(TAB_INDEX_BAD_THING);
                selectBadThingTab();
                break;
            case TAB_INDEX_CARTOON:
                saveSelectItem(TAB_INDEX_CARTOON);
                selectCartoonTab();
                break;
            case TAB_INDEX_CONNOTATION:
                saveSelectItem(TAB_INDEX_CONNOTATION);
                selectConnotationTab();
                break;
            case TAB_INDEX_HOT_COMMENT:
                saveSelectItem(TAB_INDEX_HOT_COMMENT);
                selectHotCommentTab();
                break;
            case TAB_INDEX_GIRL:
                saveSelectItem(TAB_INDEX_GIRL);
                selectGirlTab();
                break;
            case TAB_INDEX_MORE:
                // TAB_INDEX_MORE is not restored as the settings page: if slot 4, the button left
                // out of the bar, holds the bad-thing tag, the hot comment tab opens, otherwise
                // bad-thing does, and the index saved is that of the tab actually shown.
                String hiddenButtonName = prefs.getString(CustomNavBar.PREF_KEY_SLOT_4);
                if (hiddenButtonName.equals(CustomNavBar.TAG_BAD_THING)) {
                    saveSelectItem(TAB_INDEX_HOT_COMMENT);
                    selectHotCommentTab();
                } else {
                    selectBadThingTab();
                    saveSelectItem(TAB_INDEX_BAD_THING);
                }

                break;

            default:
                // Any other index lands on the bad-thing tab but stores 0, so the next launch
                // reads 0 and takes this case again.
                saveSelectItem(0);
                selectBadThingTab();
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Unlike switchTab, pressing rb_tab4 does open the settings page and saves TAB_INDEX_MORE,
        // which the next launch maps to another tab.
        switch (v.getId()) {
            case R.id.rb_tab1: // 丑到吐的图片
                saveSelectItem(TAB_INDEX_BAD_THING);
                selectBadThingTab();
                break;
            case R.id.rb_tab2: // 阴语
                saveSelectItem(TAB_INDEX_CONNOTATION);
                selectConnotationTab();
                break;

            case R.id.rb_tab3: // 美女图片
                saveSelectItem(TAB_INDEX_GIRL);
                selectGirlTab();
                break;
            case R.id.rb_tab5: // 二次元
                saveSelectItem(TAB_INDEX_CARTOON);
                selectCartoonTab();
                break;
            case R.id.rb_tab6: // 精品评论
                saveSelectItem(TAB_INDEX_HOT_COMMENT);
                selectHotCommentTab();
                break;
            case R.id.rb_tab4: // 更多
                saveSelectItem(TAB_INDEX_MORE);
                selectMoreTab();
                break;
            /**
             * 提供全局刷新
             */
            case R.id.head_right_iv:
                RefreshBus.post(RefreshType.HEAD_REFRESH, null);
                break;
            default:
                break;
        }
    }

    /**
     * Y positions from the last ACTION_DOWN and the latest ACTION_MOVE; the start is not reset
     * during a move, so each delta is measured from where the finger first touched.
     */
    float touchStartY;
    float touchCurrentY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Swipes are ignored on the TAG_MORE page, so the bar stays as it is there; every event
        // still goes on to super.
        if (!TAG_MORE.equals(currentTag)) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchCurrentY = ev.getY();
                    float deta = touchCurrentY - touchStartY;
                    // The pixel distance is compared with the scaled minimum fling velocity value;
                    // with a threshold of 50, moving from y=400 to y=460 gives deta 60 and shows
                    // the bar, while moving to y=330 gives -70 and hides it.
                    if (Math.abs(deta) > ViewConfiguration.get(this)
                            .getScaledMinimumFlingVelocity()) {
                        // 判断手指滑动的方向
                        if (deta > 0) {
                            System.err.println("向下");
                            // setTabVisible ignores calls that match the current state, so every
                            // move past the threshold may call it.
                            setTabVisible(true);
                        } else {
                            System.err.println("向上");
                            // 执行隐藏的动画
                            setTabVisible(false);
                        }
                    }
                    break;
                default:

            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 切换Activity
     *
     * @param tag
     * @param intent
     */
    private void startTabActivity(String tag, Intent intent) {
        // The previous tab's view is hidden, not removed, so it stays attached with its state and
        // reappears when that tab is selected again.
        if (currentTag != null) {
            View currentView = tagViews.get(currentTag);
            if (currentView != null) {
                currentView.setVisibility(View.GONE);
            }
        }
        currentTag = tag;

        View originView = tagViews.get(tag);
        // The manager is given the same id each time a tab is chosen, so the returned window's
        // decor view may be the one already stored or a new one.
        Window window = getLocalActivityManager().startActivity(tag, intent);
        View decorView = window.getDecorView();
        // When a new decor view replaces the stored one, the old view is detached first, so
        // contentLayout does not keep two views for one tag.
        if (decorView != originView && originView != null
                && originView.getParent() != null) {
            ((ViewGroup) originView.getParent()).removeView(originView);
        }
        tagViews.put(tag, decorView);

        // FOCUS_AFTER_DESCENDANTS lets the page's own views take focus first; addView runs only
        // for an unattached view, since adding a view that already has a parent throws.
        if (decorView != null) {
            decorView.setVisibility(View.VISIBLE);
            decorView.setFocusableInTouchMode(true);
            ((ViewGroup) decorView)
                    .setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            if (decorView.getParent() == null) {
                contentLayout.addView(decorView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            decorView.requestFocus();
        }
    }

    /**
     * Each select method checks one button and unchecks the other five by hand, because these
     * RadioButtons are not inside a RadioGroup; the content tabs also set
     * AppConfig.currentCategory before starting their child activity.
     */
    private void selectBadThingTab() {
        tabBadThing.setChecked(true);
        tabConnotation.setChecked(false);
        tabGirl.setChecked(false);
        tabMore.setChecked(false);
        tabCartoon.setChecked(false);
        tabHotComment.setChecked(false);
        AppConfig.currentCategory = 1111;
        Intent intent = new Intent(MainFrameActivity.this,
                BadThingsActivity.class);
        startTabActivity(TAG_BAD_THING, intent);
    }

    private void selectConnotationTab() {
        tabBadThing.setChecked(false);
        tabConnotation.setChecked(true);
        tabGirl.setChecked(false);
        tabMore.setChecked(false);
        tabCartoon.setChecked(false);
        tabHotComment.setChecked(false);
        AppConfig.currentCategory = 2222;
        Intent intent = new Intent(MainFrameActivity.this,
                ConnotationActivity.class);
        startTabActivity(TAG_CONNOTATION, intent);
    }

    /**
     * Unlike the other content tabs, this leaves AppConfig.currentCategory unchanged, so it keeps
     * the value of whichever tab was shown before.
     */
    private void selectGirlTab() {
        tabBadThing.setChecked(false);
        tabConnotation.setChecked(false);
        tabGirl.setChecked(true);
        tabMore.setChecked(false);
        tabCartoon.setChecked(false);
        tabHotComment.setChecked(false);
        Intent intent = new Intent(MainFrameActivity.this,
                WomanPhotoActivity.class);
        startTabActivity(TAG_GIRL, intent);
    }

    /**
     * Starts SettingActivity under TAG_MORE and, like selectGirlTab, does not touch
     * AppConfig.currentCategory.
     */
    private void selectMoreTab() {
        tabBadThing.setChecked(false);
        tabConnotation.setChecked(false);
        tabGirl.setChecked(false);
        tabMore.setChecked(true);
        tabCartoon.setChecked(false);
        tabHotComment.setChecked(false);
        Intent intent = new Intent(MainFrameActivity.this,
                SettingActivity.class);
        startTabActivity(TAG_MORE, intent);
    }

    private void selectCartoonTab() {
        tabBadThing.setChecked(false);
        tabConnotation.setChecked(false);
        tabGirl.setChecked(false);
        tabMore.setChecked(false);
        tabCartoon.setChecked(true);
        tabHotComment.setChecked(false);
        AppConfig.currentCategory = 3333;
        Intent intent = new Intent(MainFrameActivity.this,
                CartoonActivity.class);
        startTabActivity(TAG_CARTOON, intent);
    }

    private void selectHotCommentTab() {
        tabBadThing.setChecked(false);
        tabConnotation.setChecked(false);
        tabGirl.setChecked(false);
        tabMore.setChecked(false);
        tabCartoon.setChecked(false);
        tabHotComment.setChecked(true);
        AppConfig.currentCategory = 4444;
        Intent intent = new Intent(MainFrameActivity.this,
                CHotCommentActivity.class);
        startTabActivity(TAG_HOT_COMMENT, intent);
    }

    @Override
    public void onRefresh(RefreshType refreshType, Object obj) {
        // Both cases wrap their view changes in runOnUiThread, which runs them at once on the UI
        // thread or posts them there from any other thread.
        switch (refreshType) {
            case MODE_CHANGE_LISTENER:
                runOnUiThread(new Runnable() {
                    public void run() {
                        applyTabTheme();
                    }
                });
                break;
            case CUSTOM_NAV_BAR: // 自定义底部栏变更
                runOnUiThread(new Runnable() {
                    public void run() {
                        reorderTabs();
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Reads the five slot preferences, removes all five buttons, then adds slots 0 to 3 back at
     * indexes 0 to 3, so the slot 4 button stays out; with the defaults the bar becomes bad-thing,
     * connotation, girl, cartoon, and hot comment is dropped. tabMore is never looked up here, so
     * if it sits in tabBar it ends up after the four re-added buttons.
     */
    public void reorderTabs() {
        RadioButton v0 = findTabButton(prefs.getString(CustomNavBar.PREF_KEY_SLOT_0));
        RadioButton v1 = findTabButton(prefs.getString(CustomNavBar.PREF_KEY_SLOT_1));
        RadioButton v2 = findTabButton(prefs.getString(CustomNavBar.PREF_KEY_SLOT_2));
        RadioButton v3 = findTabButton(prefs.getString(CustomNavBar.PREF_KEY_SLOT_3));

        RadioButton v4 = findTabButton(prefs.getString(CustomNavBar.PREF_KEY_SLOT_4));

        tabBar.removeView(v4);
        tabBar.removeView(v3);
        tabBar.removeView(v2);
        tabBar.removeView(v1);
        tabBar.removeView(v0);

        tabBar.addView(v0, 0);
        tabBar.addView(v1, 1);
        tabBar.addView(v2, 2);
        tabBar.addView(v3, 3);

    }

    /**
     * Maps a slot tag to its button, comparing CustomNavBar's TAG_ values rather than this
     * class's; an unknown tag gives null, and tabMore has no mapping.
     */
    private RadioButton findTabButton(String buttonName) {
        return buttonName.equals(CustomNavBar.TAG_BAD_THING) ? tabBadThing
                : buttonName.equals(CustomNavBar.TAG_CONNOTATION) ? tabConnotation
                : buttonName.equals(CustomNavBar.TAG_GIRL) ? tabGirl
                : buttonName.equals(CustomNavBar.TAG_CARTOON) ? tabCartoon
                : buttonName.equals(CustomNavBar.TAG_HOT_COMMENT) ? tabHotComment : null;
    }

    /**
     * Only a themeMode equal to 0x2221 selects the _night drawables and text selector; any other
     * value gets the day set. setCompoundDrawables uses each drawable's bounds as given, so every
     * drawable is first bounded to its minimum size.
     */
    public void applyTabTheme() {
        if (BSBDQJApplication.themeMode == 0x2221) {
            Drawable bottom = getResources().getDrawable(
                    R.drawable.bottom_badthing_style_night);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabBadThing.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_connotation_style_night);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabConnotation.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_sister_style_night);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabGirl.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_more_style_night);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabMore.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_cartoon_style_night);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabCartoon.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_hotcomment_style_night);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabHotComment.setCompoundDrawables(null, bottom, null, null);

            tabBadThing.setTextColor(loadColorStateList(R.drawable.tab_text_selector_night));
            tabConnotation.setTextColor(loadColorStateList(R.drawable.tab_text_selector_night));
            tabGirl.setTextColor(loadColorStateList(R.drawable.tab_text_selector_night));
            tabMore.setTextColor(loadColorStateList(R.drawable.tab_text_selector_night));
            tabCartoon.setTextColor(loadColorStateList(R.drawable.tab_text_selector_night));
            tabHotComment.setTextColor(loadColorStateList(R.drawable.tab_text_selector_night));
        } else {
            Drawable bottom = getResources().getDrawable(
                    R.drawable.bottom_badthing_style);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabBadThing.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_connotation_style);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabConnotation.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_sister_style);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabGirl.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_more_style);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabMore.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_cartoon_style);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabCartoon.setCompoundDrawables(null, bottom, null, null);

            bottom = getResources().getDrawable(
                    R.drawable.bottom_hotcomment_style);
            bottom.setBounds(0, 0, bottom.getMinimumWidth(),
                    bottom.getMinimumHeight());
            tabHotComment.setCompoundDrawables(null, bottom, null, null);

            tabBadThing.setTextColor(loadColorStateList(R.drawable.tab_text_selector_day));
            tabConnotation.setTextColor(loadColorStateList(R.drawable.tab_text_selector_day));
            tabGirl.setTextColor(loadColorStateList(R.drawable.tab_text_selector_day));
            tabMore.setTextColor(loadColorStateList(R.drawable.tab_text_selector_day));
            tabCartoon.setTextColor(loadColorStateList(R.drawable.tab_text_selector_day));
            tabHotComment.setTextColor(loadColorStateList(R.drawable.tab_text_selector_day));
        }
        System.gc();
    }

    /**
     * Returns null when the resource is missing, after printing the stack trace; no other failure
     * is caught here.
     */
    public ColorStateList loadColorStateList(int resID) {
        ColorStateList csl = null;
        try {
            Resources resource = getBaseContext().getResources();
            csl = resource.getColorStateList(resID);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return csl;
    }

    /**
     * Showing the bar hides the current tab's ad views, and hiding it shows them; a call that
     * matches the current state does nothing, so two downward swipes in a row start only one show
     * animation.
     */
    public void setTabVisible(boolean obj) {
        Boolean visiable = obj;
        if (visiable) { // 显示
            if (!tabVisible.get()) { // 没有显示
                Logger.i(TAG, "显示");
                tabVisible.set(true);
                showTabAnimation();
                handler.sendEmptyMessage(MSG_HIDE_CONTENT);
            }
        } else { // 隐藏
            if (tabVisible.get()) { // 显示状态

                Logger.i(TAG, "隐藏");
                tabVisible.set(false);
                hideTabAnimation();
                handler.sendEmptyMessage(MSG_SHOW_CONTENT);
            }
        }
    }

    /**
     * Time of the Back press that last showed the exit toast; starting at 0 makes the first press
     * always count as more than 2000 ms ago.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first ACTION_DOWN of a press is handled here; key repeats and ACTION_UP
            // fall through to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {

                // adSwitches is filled from the version response in checkVersion. Index 3 decides
                // between the ad exit dialog and the double-press exit. Confirming the ad dialog
                // finishes and also ends the process; until then the back press does nothing else.
                if (AppConfig.adSwitches[3] == 1) {
                    AdvertiseSdk.showAdDialog(this, "提示", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                            System.exit(0);
                        }
                    });
                    return false;
                } else { // 不显示广告
                    // Double press: a press at 10000 ms shows the toast and stores 10000, and a
                    // press at 11500 is 1500 ms later, within 2000, so it finishes; a press at
                    // 12500 would instead show the toast again.
                    if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                        Toast.makeText(getApplicationContext(), "再按一次退出程序",
                                Toast.LENGTH_SHORT).show();

                        lastBackPressTime = System.currentTimeMillis();
                        return false;
                    }
                    // Only finish is called on this path, while the ad dialog path also calls
                    // System.exit.
                    finish();
                    return false;
                }

            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        Logger.i(TAG, "@main onDestory");
        // Resets static state shared with other screens; running, set in onCreate, is cleared just
        // before super.
        StartActivity.pushHandled = false;
        RefreshBus.clearAll();
        BitmapBus.releaseAll();
        running = false;
        super.onDestroy();
    }

    /**
     * 检测版本
     */

    void checkVersion() {
        // Asynchronous request: onSuccess ignores any response that is not a VersionInfo, and
        // onFailure does nothing, so AppConfig.adSwitches keeps its previous values on failure.
        ActionApi.requestVersion(this, new ResponseCallback() {

            @Override
            public void onSuccess(final Response response) {
                if (response instanceof VersionInfo) {
                    final VersionInfo version = (VersionInfo) response;
                    String tspAdsInfo = version.getAdsInfo();
                    // adsInfo has to split into exactly four comma-separated integers, e.g.
                    // "1,0,0,1" sets adSwitches to 1, 0, 0, 1; any other count leaves the array
                    // untouched, and a non-numeric entry makes Integer.valueOf throw
                    // NumberFormatException after the earlier entries were written.
                    String[] dataAdsServer = tspAdsInfo.split(",");
                    if (dataAdsServer.length == 0x4) {
                        for (int i = 0x0; i < dataAdsServer.length; i++) {
                            AppConfig.adSwitches[i] = Integer
                                    .valueOf(dataAdsServer[i]);
                        }
                    }
                    // The dialog is built inside runOnUiThread, so it is shown on the UI thread
                    // whichever thread runs onSuccess.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Only updateFlag 1 shows the dialog; being non-cancelable, it stays
                            // until one of its two buttons is pressed.
                            if (version.getUpdateFlag() == 1) { // 有新版本
                                new AlertDialog.Builder(MainFrameActivity.this)
                                        .setIcon(R.drawable.prompt)
                                        .setTitle(version.getTitle())
                                        .setMessage(version.getContent())
                                        .setCancelable(false)
                                        .setPositiveButton("确定",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                        // Passes push_type 3, the download URL and the title
                                                        // as push_content to InstallAPPActivity; the dialog
                                                        // itself starts no download.
                                                        Intent intent = new Intent();
                                                        Bundle b = new Bundle();
                                                        intent.setClass(
                                                                MainFrameActivity.this,
                                                                InstallAPPActivity.class);
                                                        b.putInt("push_type", 0x3);
                                                        b.putString(
                                                                "push_down_url",
                                                                version.getDownloadUrl());
                                                        b.putString(
                                                                "push_content",
                                                                version.getTitle());
                                                        intent.putExtras(b);
                                                        startActivity(intent);
                                                    }
                                                })
                                        .setNegativeButton(
                                                "取消",
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(
                                                            DialogInterface dialog,
                                                            int which) {
                                                    }
                                                }).create().show();
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
            }
        });

    }

    /**
     * The first launch's tab depends on what PrefsHelper returns for an unsaved key; any value
     * outside the TAB_INDEX constants opens the bad-thing tab.
     */
    private int getSavedSelectItem() {
        return prefs.getInt("selectItem");
    }


    /**
     * Written on each tab change, so the last selection survives a restart.
     */
    private void saveSelectItem(int select) {
        prefs.putInt("selectItem", select);
    }

    /**
     * The deprecated Display getHeight and getWidth give the size in pixels for the orientation
     * current at onCreate.
     */
    void initScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        Logger.i(TAG, "---屏幕高度" + screenHeight + "-----屏幕宽度" + screenWidth);
    }
}
