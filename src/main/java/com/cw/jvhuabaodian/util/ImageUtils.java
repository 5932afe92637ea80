package com.cw.jvhuabaodian.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ImageUtils {

    /**
     * Size in px of a list row's picture, {width, height}, keeping the picture's proportions.
     * A picture fills the row's width (the screen less a 10dp margin on each side); a gif keeps
     * its own width when it is narrower, as stretching one only blurs it. An unknown size gives a
     * 4:3 box.
     */
    public static int[] getDisplaySize(int imageWidth, int imageHeight, boolean isGif) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int maxWidth = metrics.widthPixels - (int) (20 * metrics.density);
        if (imageWidth <= 0 || imageHeight <= 0) {
            return new int[]{maxWidth, maxWidth * 3 / 4};
        }
        int width = isGif ? Math.min(imageWidth, maxWidth) : maxWidth;
        return new int[]{width, (int) ((long) width * imageHeight / imageWidth)};
    }
}
