/*
 * Builds one favourites-grid cell: a FrameLayout holding one ImageView that fills the cell's width
 * at a fixed height of 110dp.
 */
package com.cw.jvhuabaodian.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 收藏网格里的一格：一张裁剪到固定高度的图片
 */
public class ImageItemLayout extends FrameLayout {
	private ImageView itemIv;

	public ImageItemLayout(Context context) {
		super(context);
		itemIv = new ImageView(context);
		// CENTER_CROP fills the whole fixed box and cuts off whatever overflows, so every cell has
		// the same height whatever the picture's shape.
		itemIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 110dp converted by the display density; at density 3 this is 330px, truncated toward
		// zero.
		int height = (int) (110 * context.getResources().getDisplayMetrics().density);
		addView(itemIv, new LayoutParams(LayoutParams.MATCH_PARENT, height));
	}

	public ImageView getItemIv() {
		return itemIv;
	}
}
