/*
 * Converts dp sizes to pixels for the current screen density.
 */
package com.cw.jvhuabaodian.util;

import android.content.Context;

public class DensityUtil {

    /** dp 转 px */
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 15dp at density 1.5 gives
        // 22.5 + 0.5 = 23px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
