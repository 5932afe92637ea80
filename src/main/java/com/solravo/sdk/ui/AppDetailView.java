/*
 * Builds, in code and without XML, a 300dp-wide panel that shows an app's details. The panel has a
 * title line, an icon beside name, size and version rows, a description block, and two buttons.
 * The constructor runs createView once, which creates every child view and keeps references to
 * those whose content changes. The public setters then only write text, images or click listeners
 * into those stored views. Callers fill the panel after construction, and the caption labels stay
 * fixed.
 */
package com.solravo.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.DensityUtil;

/**
 * 应用详细app
 */
public class AppDetailView extends LinearLayout {

	/**
	 * Light grey text color shared by every caption and value field.
	 */
	private static final int NOTE_TEXT_COLOR = 0xFFCFCFCF;
	private TextView titleView;
	private ImageView iconView;

	private TextView appName;
	private TextView appSize;
	private TextView appVersion;
	private TextView appBrief;

	private Button rightButton;
	private Button leftButton;

	/**
	 * Every setter below relies on the child fields that createView assigns here, so this call
	 * must stay in the constructor.
	 */
	public AppDetailView(Context context) {
		super(context);
		createView(context);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public void setIcon(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	/**
	 * Returns the live ImageView rather than a copy, so changes made through it appear in the
	 * panel.
	 */
	public ImageView getIconView() {
		return iconView;
	}

	public void setName(String text) {
		appName.setText(text);
	}

	public void setSize(String text) {
		appSize.setText(text);
	}

	public void setVer(String text) {
		appVersion.setText(text);
	}

	public void setBrief(String text) {
		appBrief.setText(text);
	}

	public void setRightButtonText(String text) {
		rightButton.setText(text);
	}

	public void setLeftButtonText(String text) {
		leftButton.setText(text);
	}

	public void setLeftButtonOnClick(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setRightButtonOnClick(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	private void createView(Context context) {

		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// setBackgroundDrawable on the next line replaces this background, so the grey color does
		// not remain under the nine-patch.
		setBackgroundColor(Color.parseColor("#D3D3D3"));
		setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_halftranslate.9.png"));

		// 1、标题
		LinearLayout titleLayout = new LinearLayout(context);
		// Unqualified LayoutParams here is LinearLayout.LayoutParams, inherited because this class
		// extends LinearLayout; the RelativeLayout params further down are named in full.
		LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayout.setLayoutParams(titleLayoutParams);

		titleView = new TextView(context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titleView.setLayoutParams(titleParams);
		titleView.setTextSize(22);
		titleView.setTextColor(0xFFEFEFEF);
		titleView.setGravity(Gravity.CENTER);

		titleLayout.addView(titleView);

		// The root's children stack top to bottom in addView order: title, detail body, button
		// row, then the bottom spacer.
		addView(titleLayout);

		// 2、中间主体
		LinearLayout detail = new LinearLayout(context);
		detail.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mainparams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		detail.setLayoutParams(mainparams);

		// 2.1、头部
		LinearLayout detailLayout = new LinearLayout(context);
		detailLayout.setOrientation(LinearLayout.HORIZONTAL);

		LayoutParams detailLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// 2.1.1、应用icon
		LinearLayout iconLayout = new LinearLayout(context);
		LayoutParams iconLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayout.setLayoutParams(iconLayoutParams);
		int inset = DensityUtil.dip2px(context, 5);
		iconView = new ImageView(context);
		LayoutParams iconParams = new LayoutParams(
				DensityUtil.dip2px(context, 56),
				DensityUtil.dip2px(context, 56));
		// Sets a 5dp margin on every side first, then overrides only the left margin with 15dp.
		// Swapping these two lines would reset the left margin to 5dp.
		iconParams.setMargins(inset, inset, inset, inset);
		iconParams.leftMargin = DensityUtil.dip2px(context, 15);
		iconView.setLayoutParams(iconParams);
		iconLayout.addView(iconView);

		detailLayout.addView(iconLayout);

		// 2.1.2、属性
		LinearLayout attributeLayout = new LinearLayout(context);
		attributeLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams attributeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Places the name, size and version column 4dp below and 10dp to the right of the icon's
		// box.
		attributeLayoutParams.topMargin = DensityUtil.dip2px(context, 4);
		attributeLayoutParams.leftMargin = DensityUtil.dip2px(context, 10);
		attributeLayout.setLayoutParams(attributeLayoutParams);

		// 名称
		LinearLayout nameLayout = new LinearLayout(context);
		LayoutParams nameLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView noteNameView = new TextView(context);

		noteNameView.setText("应用名称：");
		noteNameView.setTextColor(NOTE_TEXT_COLOR);

		nameLayout.addView(noteNameView);

		appName = new TextView(context);
		appName.setTextColor(NOTE_TEXT_COLOR);
		// Only the name value is enlarged to size 17; the size and version values keep the default
		// text size.
		appName.setTextSize(17);
		// The name, size and version values each show one line, so long values are cut off rather
		// than growing the row. The description further down allows up to seven lines.
		appName.setMaxLines(1);

		nameLayout.addView(appName);

		attributeLayout.addView(nameLayout);

		// 2.1.3、大小
		LinearLayout sizeLayout = new LinearLayout(context);
		LayoutParams sizeLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView noteSizeView = new TextView(context);

		noteSizeView.setText("应用大小：");
		noteSizeView.setTextColor(NOTE_TEXT_COLOR);
		sizeLayout.addView(noteSizeView);

		appSize = new TextView(context);
		appSize.setTextColor(NOTE_TEXT_COLOR);
		appSize.setMaxLines(1);

		sizeLayout.addView(appSize);

		attributeLayout.addView(sizeLayout);

		// 2.1.4、版本
		LinearLayout verLayout = new LinearLayout(context);
		LayoutParams verLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		TextView noteVerView = new TextView(context);

		noteVerView.setText("应用版本：");
		noteVerView.setTextColor(NOTE_TEXT_COLOR);

		appVersion = new TextView(context);
		appVersion.setTextColor(NOTE_TEXT_COLOR);
		appVersion.setMaxLines(1);

		verLayout.addView(noteVerView);
		verLayout.addView(appVersion);

		attributeLayout.addView(verLayout);


		detailLayout.addView(attributeLayout);

		detail.addView(detailLayout);

		// 2.2、应用简介
		LinearLayout briefLayout = new LinearLayout(context);
		briefLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams briefLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The description block is inset 15dp on both sides, matching the icon's 15dp left margin,
		// so their left edges line up.
		briefLayoutParams.leftMargin = DensityUtil.dip2px(context, 15);
		briefLayoutParams.rightMargin = DensityUtil.dip2px(context, 15);
		briefLayout.setLayoutParams(briefLayoutParams);

		TextView noteBriefView = new TextView(context);
		noteBriefView.setText("应用描述");
		noteBriefView.setTextColor(NOTE_TEXT_COLOR);
		briefLayout.addView(noteBriefView);

		appBrief = new TextView(context);
		appBrief.setTextColor(NOTE_TEXT_COLOR);
		appBrief.setMaxLines(7);

		briefLayout.addView(appBrief);

		detail.addView(briefLayout);

		addView(detail);

		// A RelativeLayout holds the buttons so that ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT can
		// pin them to opposite edges of the full-width row. In a 300dp root, two 110dp buttons
		// with 13dp outer margins leave a 54dp gap between them, less any padding the nine-patch
		// background adds.
		RelativeLayout buttonLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		buttonLayout.setLayoutParams(buttonLayoutParams);

		leftButton = new Button(context);
		leftButton.setWidth(DensityUtil.dip2px(context, 100));
		final RelativeLayout.LayoutParams leftbtnParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 110),DensityUtil.dip2px(context, 35));
		leftbtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftbtnParams.topMargin = DensityUtil.dip2px(context, 10);
		leftbtnParams.leftMargin = DensityUtil.dip2px(context, 13);
		leftButton.setLayoutParams(leftbtnParams);
		leftButton.setTextColor(0xFFEFEFEF);
		leftButton.setTextSize(18);
		leftButton.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_skip_nor.9.png"));

		buttonLayout.addView(leftButton);

		rightButton = new Button(context);
		// The right button is 38dp tall against the left button's 35dp, so with equal 10dp top
		// margins its bottom edge sits 3dp lower.
		final RelativeLayout.LayoutParams rightbtnParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 110),DensityUtil.dip2px(context, 38));
		rightbtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightbtnParams.topMargin = DensityUtil.dip2px(context, 10);
		rightbtnParams.rightMargin = DensityUtil.dip2px(context, 13);
		rightButton.setLayoutParams(rightbtnParams);
		rightButton.setTextColor(Color.WHITE);
		rightButton.setTextSize(18);
		rightButton.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_taste_nor.9.png"));

		buttonLayout.addView(rightButton);

		addView(buttonLayout);

		// 5、最后一个空行
		LinearLayout lastLayout = createSpacer(context, 10);
		addView(lastLayout);

		// Gives the panel a fixed 300dp width and a wrapped height. A parent that calls addView
		// without params uses these values, while params passed to addView replace them.
		LayoutParams layoutParams = new LayoutParams(DensityUtil.dip2px(context,
				300), LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
	}

	/**
	 * Builds a 1dp-high, full-width grey bar, returning a new view on each call.
	 */
	private LinearLayout createDividerLine(Context context) {
		LinearLayout lineLayout = new LinearLayout(context);
		LayoutParams lineLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 1));
		lineLayout.setBackgroundColor(Color.parseColor("#666666"));
		lineLayout.setLayoutParams(lineLayoutParams);

		return lineLayout;
	}

	/**
	 * Takes the height in dp and converts it through DensityUtil. Each call returns a fresh view,
	 * since a view can have only one parent.
	 */
	private LinearLayout createSpacer(Context context, int height) {
		LinearLayout emptyLayout = new LinearLayout(context);
		LayoutParams emptyLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, height));
		emptyLayout.setLayoutParams(emptyLayoutParams);
		return emptyLayout;
	}
}
