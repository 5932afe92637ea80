/*
 * Holds display options for the floating window's icon list; each setter stores one value and
 * returns this so calls chain, and only the page count and the column count are range-checked.
 */
package com.umeng.newxp.view;

import android.graphics.drawable.Drawable;

import com.umeng.common.Logger;
import com.umeng.newxp.ui.NewXpConfig;

/**
 * IconListOptions 悬浮窗图标列表的显示选项
 */
public class IconListOptions {
	
	
	/**
	 * pageCount IconList的提示广告的阅读页数
	 */
	public int pageCount = 15;
	
	/**
	 * Both drawables stay null until set, and package code reads these fields directly.
	 */
	Drawable iconDrawable;
	Drawable moreIconDrawable;
	/**
	 * numColumns 每行图标数量，默认3个
	 */
	public int numColumns = 3;
	/**
	 * verticalSpacing 图标的行间距
	 */
	public int verticalSpacing = 7;
	boolean enabled = true;
	boolean showTitle = true;

	public IconListOptions() {

	}

	/**
	 * 设置IconList显示广告的阅读页数，取值范围1到15
	 */
	public IconListOptions setPageCount(int count) {
		// Clamped to 1..15: 0 becomes 1 silently, while 20 becomes 15 and logs a warning.
		if (count < 1)
			count = 1;
		if (count > 15) {
			count = 15;
			Logger.warn(NewXpConfig.LOG_TAG,
					"IconList max page count is 15...");
		}
		pageCount = count;
		return this;
	}

	/**
	 * 设置每行图标的个数，最少1个
	 */
	public IconListOptions setNumColumns(int count) {
		// There is only a lower bound: -2 becomes 1, and any larger count is kept.
		if (count < 1)
			count = 1;
		numColumns = count;
		return this;
	}

	public IconListOptions setIconDrawable(Drawable drawable) {
		iconDrawable = drawable;
		return this;
	}

	public IconListOptions setMoreIconDrawable(Drawable drawable) {
		moreIconDrawable = drawable;
		return this;
	}

	/**
	 * 设置IconList图标的行间距
	 */
	public IconListOptions setVerticalSpacing(int num) {
		// Stored without a check, so negative values pass through.
		verticalSpacing = num;
		return this;
	}

	/**
	 * 设置是否启用IconList
	 */
	public IconListOptions setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public IconListOptions setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
		return this;
	}

}
