/*
 * Opens the exit confirmation screen (ExitActivity) with a title and, when the SDK is initialized
 * and the exit ad list is non-empty, one ad item picked in round-robin order across calls. The
 * right-button listener is kept in a static field that each call overwrites, and
 * getRightClickListener reads it back.
 */
package com.solravo.sdk.ad_integration.exit;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solravo.sdk.ad_integration.activity.ExitActivity;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.util.StringUtil;

/**
 * 退出广告入口
 */
public class ExitLauncher {

    /**
     * Round-robin cursor shared by every call. It wraps by modulo if the list has shrunk, e.g.
     * index 5 with 3 items becomes 2.
     */
    private static int currentIndex = 0;

    private static View.OnClickListener rightClickListener;

    /**
     * 展示退出广告
     *
     * @param context 上下文对象
     * @param rightClickListener 右侧退出按钮点击事件回调
     */
    public static void showExitDialog(Context context, String title, View.OnClickListener rightClickListener) {
        ExitLauncher.rightClickListener = rightClickListener;
        AdvertiseItem item = null;
        // 获取广告对象
        AdvertiseResponse advertise = AdManager.getExitAd(context);
        // If any check fails, item stays null and the intent carries a null "item" extra.
        if (AdManager.initState == AdManager.InitState.INITIALIZED && advertise != null && advertise.getItems() != null && advertise.getItems().size() > 0) {
            if (currentIndex >= advertise.getItems().size()) {
                currentIndex %= advertise.getItems().size();
            }
            item = advertise.getItems().get(currentIndex);
            currentIndex++;
        }

        Intent intent = new Intent(context, ExitActivity.class);
        // A null or empty title falls back to the default exit prompt.
        if (StringUtil.isEmpty(title)) {
            intent.putExtra("title", "您确定退出吗？");
        } else {
            intent.putExtra("title", title);
        }
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    public static View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

}
