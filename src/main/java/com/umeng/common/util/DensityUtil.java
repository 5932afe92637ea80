package com.umeng.common.util;

import android.content.Context;

/**
 * dp to pixel conversion. Constructing one stores the screen density that dpToPx uses.
 */
public class DensityUtil {

	private static float density = 1.0f;

	public DensityUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(float dp) {
		return (int) (dp * density + 0.5f);
	}
}
