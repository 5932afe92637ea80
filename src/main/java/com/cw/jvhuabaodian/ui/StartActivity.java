/*
 * Splash screen that runs once per launch. If the intent carries a push content type, it reports
 * the push and writes the tab to select into preferences under "selectItem", then sets the static
 * pushHandled flag. After one second it opens MainFrameActivity when the "FirstRunning" preference
 * is true, or LeadActivity otherwise. It finishes itself with a zoom transition.
 */
package com.cw.jvhuabaodian.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodiansxh.R;

public class StartActivity extends Activity {

    private static final String TAG = StartActivity.class.getSimpleName();
    //是否从推送消息启动
    public static boolean pushHandled = false;
    private PrefsHelper prefs;
    private long msgId;
    private int contentTypeId;
    private boolean firstRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start);
        //初始化数据
        prefs = PrefsHelper.getInstance(StartActivity.this);
        // -1 means the launch did not come from a push, and handlePush then does nothing. msgid
        // defaults to 0.
        contentTypeId = getIntent().getIntExtra("contentTypeid", -1);
        msgId = getIntent().getLongExtra("msgid", 0);
        handlePush(contentTypeId, msgId);
        Log.i("contentTypeid", "跳入页面的模块id=" + contentTypeId);
        //从preferences中取出是否是第一次跑
        firstRunning = prefs.getBoolean("FirstRunning");
        Logger.i(TAG, "onCreate");
        run();
    }

    public void handlePush(int contentTypeid, long msgid) {
        if (contentTypeid != -1) {
            // The report is asynchronous and its result is only logged. Navigation in run() does
            // not wait for it.
            ActionApi.reportPush(this, contentTypeid, msgid, new ResponseCallback() {
                //成功
                @Override
                public void onSuccess(Response response) {
                    Log.i("pushservice", "上报成功");
                }

                //失败
                @Override
                public void onFailure(int errorCode, String msg) {
                    Log.i("pushservice", "上报失败");
                }
            });
            // For types 2, 3 and 5, the tab is 4 if nav slot 4 holds the matching tag, else the
            // type number itself. For example, type 3 with slot 4 set to TAG_CONNOTATION stores 4,
            // and otherwise stores 3. Other types leave selectItem untouched but still set
            // pushHandled.
            switch (contentTypeid) {
                //漫画4
                case 2:
                    if (prefs.getString(CustomNavBar.PREF_KEY_SLOT_4).equals(CustomNavBar.TAG_CARTOON)) {
                        prefs.putInt("selectItem", 4);
                    } else {
                        prefs.putInt("selectItem", 2);
                    }
                    break;
                //内涵段子4
                case 3:
                    if (prefs.getString(CustomNavBar.PREF_KEY_SLOT_4).equals(CustomNavBar.TAG_CONNOTATION)) {
                        prefs.putInt("selectItem", 4);
                    } else {
                        prefs.putInt("selectItem", 3);
                    }
                    break;
                //最丑囧图4
                case 5:
                    if (prefs.getString(CustomNavBar.PREF_KEY_SLOT_4).equals(CustomNavBar.TAG_BAD_THING)) {
                        prefs.putInt("selectItem", 4);
                    } else {
                        prefs.putInt("selectItem", 5);
                    }
                    break;
                default:
                    break;
            }
            pushHandled = true;
        }
    }

    /**
     * Both branches wait 1000 ms on the main looper and differ only in the target activity.
     * firstRunning true leads to MainFrameActivity.
     */
    void run() {
        if (firstRunning) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(StartActivity.this,
                            MainFrameActivity.class);
                    startActivity(intent);
                    StartActivity.this.finish();
                    // Called right after startActivity and finish so the zoom animations replace
                    // the default transition.
                    StartActivity.this.overridePendingTransition(R.anim.zoomin,
                            R.anim.zoomout);
                }
            }, 1000);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(StartActivity.this,
                            LeadActivity.class);
                    startActivity(intent);
                    StartActivity.this.finish();
                    StartActivity.this.overridePendingTransition(R.anim.zoomin,
                            R.anim.zoomout);
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("", "摧毁了");
        super.onDestroy();
    }
}
