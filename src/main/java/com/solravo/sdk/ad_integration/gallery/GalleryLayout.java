/*
 * Derives gallery and item sizes from the screen size and orientation, and getItemWidth builds on
 * getGalleryHeight. Both cast the context to Activity, so a non-Activity context throws
 * ClassCastException.
 */
package com.solravo.sdk.ad_integration.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Display;
import android.view.WindowManager;

import com.solravo.sdk.util.DensityUtil;
import com.solravo.sdk.util.StatusBarUtils;

public class GalleryLayout {

    /**
     * 根据屏幕大小进行动态控制
     *
     * @param context
     * @return 返回适合的gallery高度
     */
    public static int getGalleryHeight(Context context) {
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        int screenHeight = display.getHeight();

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        // Starts from the raw display height minus the status bar.
        int galleryHeight = screenHeight - statusBarHeight;

        // 横向
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape reserves 43 dp and portrait reserves 50 + 150 dp. E.g. a 1920 px screen
            // with a 60 px status bar at density 3 in portrait gives 1920 - 60 - 150 - 450 = 1260.
            int adAndIconHei = DensityUtil.dip2px(context, 43f);
            galleryHeight = galleryHeight - adAndIconHei;
        } else {
            // 纵向
            int otherHei = DensityUtil.dip2px(context, 50f);
            int dtLayoutHei = DensityUtil.dip2px(context, 150f);
            galleryHeight = galleryHeight - otherHei - dtLayoutHei;
        }
        return galleryHeight;
    }

    /**
     * 获取图片合适的宽度
     *
     * @param context
     * @param reflectionDivisor 倒影高度为图片高度的几分之一
     * @return 返回合适的宽度
     */
    public static int getItemWidth(Context context, int reflectionDivisor) {
        int itemHeight = getGalleryHeight(context);
        // 去除倒影后高度
        itemHeight = itemHeight * reflectionDivisor / (reflectionDivisor + 1);

        int itemWidth = itemHeight * 3 / 4;

        // 纵向
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager windowManager = ((Activity) context).getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            int screenWidth = display.getWidth();
            // Portrait cap: if the item is at least as wide as the screen, it is halved to screen
            // width / 2. E.g. a 1080 px screen keeps 708.
            if (screenWidth <= itemWidth) {
                itemWidth = screenWidth / 2;
            }
        }
        return itemWidth;
    }

}
