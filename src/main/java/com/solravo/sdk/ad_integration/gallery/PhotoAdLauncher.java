/*
 * Routes a request to either the photo gallery screen or the app wall, based on the configured
 * show type. A static isOpening flag blocks repeat photo launches. It is set before the ad checks
 * and cleared when any check fails. After PhotoActivity starts it stays set, so a later
 * resetOpening call must clear it or further photo opens are ignored.
 */
package com.solravo.sdk.ad_integration.gallery;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import com.solravo.sdk.ad_integration.activity.PhotoActivity;
import com.solravo.sdk.ad_integration.appwall.AppWallLauncher;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.util.ConfigUtils;
import com.solravo.sdk.util.Logger;

/**
 * 相册广告入口
 */
public class PhotoAdLauncher {

    private static boolean isOpening = false;

    public static void resetOpening() {
        isOpening = false;
    }

    /**
     * Show type 3 opens the photo gallery once its ad data is loaded, and not again until it has
     * opened. Any other type opens the app wall.
     */
    public static void open(Context context) {
        // 判断展示哪一个
        if (ConfigUtils.getAdShowType(context) == 3) {
            // 打开相册广告
            tryOpenPhoto(context);
        } else {
            // 打开应用墙广告
            AppWallLauncher.openAppWall(context);
        }
    }

    /**
     * 尝试打开相册广告
     * @param context 上下文对象
     */
    private static void tryOpenPhoto(Context context) {
        // Repeat calls while a launch is pending only log and return.
        if (isOpening) {
            Logger.log("===>正在进入相册广告...");
            return;
        }
        // Set before validation, so each failure path below must call resetOpening.
        isOpening = true;
        // 获取广告对象
        AdvertiseResponse photoAdvertise = AdManager.getPhotoAd(context);
        if (photoAdvertise == null) {
            Logger.log("===>相册广告数据为null");
            resetOpening();
            return;
        }
        // 获取广告集合
        List<AdvertiseItem> items = photoAdvertise.getItems();
        if (items == null) {
            Logger.log("===>相册广告数据items为null");
            resetOpening();
            return;
        }
        if (items.size() <= 0) {
            Logger.log("===>相册广告条数错误");
            resetOpening();
            return;
        }
        // 可以打开相册广告
        startPhotoActivity(context);
    }

    private static void startPhotoActivity(Context context) {
        // Clears PhotoActivity's stored position before its intent is sent. No ad data goes in the
        // intent.
        PhotoActivity.resetPosition();
        Intent intent = new Intent();
        intent.setClass(context, PhotoActivity.class);
        context.startActivity(intent);
    }

}
