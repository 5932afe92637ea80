/*
 * Builds a two-part exit dialog in code. The upper panel holds the ad image. The lower panel has a
 * title and two buttons, each an image followed by a label: "取消" on the left and "退出" on the
 * right. Panel sizes come from the constructor, and backgrounds and button images are asset
 * drawables named by the caller. Nothing is wired to clicks here; callers fetch the inner views
 * through the getters to fill in content and attach listeners. setCompactBottom and setFullBottom
 * switch between a layout without the upper panel and the full one.
 */
package com.solravo.sdk.ad_integration.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.DensityUtil;

public class ExitDialogView extends LinearLayout
{
	private ImageView adImage;
	private TextView titleView;
	private ImageView leftButton;
	private ImageView rightButton;
	private LinearLayout bottomHolder;
	private RelativeLayout topHolder;
	private TextView exitTv;
	private TextView backTv;
	
	/**
	 * width and the three height fields below are pixel sizes put straight into layout params with
	 * no dp conversion; the constructor overwrites all four defaults.
	 */
	private int width = 260;
	private int holderHeight = 248;
	private int bottomHeight = 85;
	private int compactBottomHeight = 105;
	private int defaultButtonWidth = 220;
	private int defaultButtonHeight = 220;

	/**
	 * Resource arguments are drawable names resolved through BitmapUtils.getAssetDrawable. The colours
	 * apply to the title, the "取消" label and the "退出" label.
	 */
	public ExitDialogView(Context context, String topResId, String bottomResId, String leftBtnResId, String rightBtnResId, int titleColor, int leftBtnColor, int rightBtnColor, int width, int holderHeight, int bottomHeight, int compactBottomHeight)
	{
		super(context);
		this.width 	= width;
		this.holderHeight = holderHeight;
		this.bottomHeight = bottomHeight;
		this.compactBottomHeight = compactBottomHeight;
		build(context, topResId, bottomResId, leftBtnResId, rightBtnResId, titleColor, leftBtnColor, rightBtnColor);
	}
	
	private void build(Context context, String topResId, String bottomResId, String leftBtnResId, String rightBtnResId, int titleColor, int leftBtnColor, int rightBtnColor)
	{
		// Children stack top to bottom: the upper panel first, then the lower one.
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		// 设置为可点击而不是focusable的，这样就可以阻挡背景按钮的点击事件了。
		setClickable(true);

		topHolder = new RelativeLayout(context);
		topHolder.setGravity(Gravity.CENTER_HORIZONTAL);
		topHolder.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, topResId));
		// The upper panel is 10dp shorter than holderHeight; if dip2px gives 20 pixels for 10dp, a
		// holderHeight of 248 leaves 228.
		RelativeLayout.LayoutParams imageLayoutHolderParams = new RelativeLayout.LayoutParams(width, holderHeight - DensityUtil.dip2px(context, 10));
		topHolder.setLayoutParams(imageLayoutHolderParams);

		addView(topHolder);
		
		adImage = new ImageView(context);
		RelativeLayout.LayoutParams adImageParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The ad image fills the upper panel inside a 10dp top margin and 18dp side margins, so
		// the panel's background shows around it.
		adImageParam.topMargin = DensityUtil.dip2px(context, 10);
		adImageParam.leftMargin = DensityUtil.dip2px(context, 18);
		adImageParam.rightMargin = DensityUtil.dip2px(context, 18);
		adImage.setLayoutParams(adImageParam);

		topHolder.addView(adImage);
		
		bottomHolder = new LinearLayout(context);
		bottomHolder.setOrientation(LinearLayout.VERTICAL);
		// The lower panel starts at bottomHeight; setCompactBottom and setFullBottom later switch
		// it to compactBottomHeight and back.
		LinearLayout.LayoutParams bottomLayoutHolderParam = new LinearLayout.LayoutParams(width, bottomHeight);
		bottomHolder.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, bottomResId));
		bottomHolder.setLayoutParams(bottomLayoutHolderParam);

		addView(bottomHolder);
		
		titleView = new TextView(context);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		// The title has a 5dp top margin in the full layout; setCompactBottom raises it to 20dp
		// and setFullBottom sets 5dp again.
		textViewParams.topMargin = DensityUtil.dip2px(context, 5);
		titleView.setLayoutParams(textViewParams);
		titleView.setTextColor(titleColor);
		titleView.setTextSize(16f);

		bottomHolder.addView(titleView);
		
		// A RelativeLayout, so the divider can sit centred while the two button groups pin to
		// opposite edges.
		RelativeLayout bottomLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams bottomLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLayout.setLayoutParams(bottomLayoutParam);
		
		bottomHolder.addView(bottomLayout);

        ImageView lineImg = new ImageView(context);
        // The divider's asset name is fixed here rather than passed to the constructor.
        lineImg.setImageDrawable(BitmapUtils.getAssetDrawable(context, "cw_exitads_line.9.png"));
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lineParam.addRule(RelativeLayout.CENTER_VERTICAL);
        lineParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lineImg.setLayoutParams(lineParam);
		bottomLayout.addView(lineImg);

		RelativeLayout leftBtnLyt = new RelativeLayout(context);
		leftBtnLyt.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams leftBtnLytParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftBtnLytParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftBtnLytParam.addRule(RelativeLayout.CENTER_VERTICAL);
		// The left group is pinned 25dp in from the left edge and centred vertically; the right
		// group mirrors it from the right edge.
		leftBtnLytParam.leftMargin = DensityUtil.dip2px(context, 25);
		leftBtnLyt.setLayoutParams(leftBtnLytParam);
		
		bottomLayout.addView(leftBtnLyt);

		LinearLayout leftLyt = new LinearLayout(context);
		leftLyt.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams leftLytParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLyt.setLayoutParams(leftLytParam);
		
		leftBtnLyt.addView(leftLyt);
				
		leftButton = new ImageView(context);
        leftButton.setImageDrawable(BitmapUtils.getAssetDrawable(context, leftBtnResId));
        // Both button images are 42.3 by 46.8dp, the same size on each side.
        RelativeLayout.LayoutParams leftButtonParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 42.3f),
                DensityUtil.dip2px(context, 46.8f));
		leftButton.setLayoutParams(leftButtonParam);

		leftLyt.addView(leftButton);

		RelativeLayout backlyt = new RelativeLayout(context);
		RelativeLayout.LayoutParams backlytParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		backlyt.setLayoutParams(backlytParam);

		backTv = new TextView(context);
		RelativeLayout.LayoutParams backTvParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 14dp top margin lowers the label beside its button image; the right label uses the
		// same 14dp.
		backTvParam.topMargin = DensityUtil.dip2px(context, 14);
		backTv.setLayoutParams(backTvParam);
		backTv.setText("取消");
		backTv.setTextSize(15f);
		// leftBtnColor colours only this text, not the image.
		backTv.setTextColor(leftBtnColor);
		backlyt.addView(backTv);

		leftLyt.addView(backlyt);

		RelativeLayout rightBtnLyt = new RelativeLayout(context);
		rightBtnLyt.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams rightBtnLytParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightBtnLytParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightBtnLytParam.addRule(RelativeLayout.CENTER_VERTICAL);
		rightBtnLytParam.rightMargin = DensityUtil.dip2px(context, 25);
		rightBtnLyt.setLayoutParams(rightBtnLytParam);
		
		bottomLayout.addView(rightBtnLyt);

		LinearLayout rightLyt = new LinearLayout(context);
		rightLyt.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rightLytParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightLyt.setLayoutParams(rightLytParam);

		rightBtnLyt.addView(rightLyt);

        rightButton = new ImageView(context);
        rightButton.setImageDrawable(BitmapUtils.getAssetDrawable(context, rightBtnResId));
        RelativeLayout.LayoutParams rightButtonParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 42.3f),
                DensityUtil.dip2px(context, 46.8f));
		rightButton.setLayoutParams(rightButtonParam);

		rightLyt.addView(rightButton);
		
		RelativeLayout exitlyt = new RelativeLayout(context);
		RelativeLayout.LayoutParams exitlytParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		exitlyt.setLayoutParams(exitlytParam);
		
		exitTv = new TextView(context);
		RelativeLayout.LayoutParams exitTvParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		exitTvParam.topMargin = DensityUtil.dip2px(context, 14);
		exitTv.setLayoutParams(exitTvParam);
		exitTv.setText("退出");
		exitTv.setTextSize(15f);
		exitTv.setTextColor(rightBtnColor);
		exitlyt.addView(exitTv);
		
		rightLyt.addView(exitlyt);
	}
	
	/**
	 * Hides the upper panel and gives the lower one compactBottomHeight and the new background. It
	 * moves the title down to a 20dp top margin. New params objects are built on every call, so
	 * repeated calls give the same result.
	 */
	public void setCompactBottom(Context context, String bottomResId)
	{
		topHolder.setVisibility(View.GONE);
		LinearLayout.LayoutParams bottomLayoutHolderParam = new LinearLayout.LayoutParams(width, compactBottomHeight);
		bottomHolder.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, bottomResId));
		bottomHolder.setLayoutParams(bottomLayoutHolderParam);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		textViewParams.topMargin = DensityUtil.dip2px(context, 20);
		titleView.setLayoutParams(textViewParams);
	}
	
	/**
	 * Undoes setCompactBottom: shows the upper panel again and restores bottomHeight and the 5dp
	 * title margin. It applies the given background, which need not be the one passed to the
	 * constructor.
	 */
	public void setFullBottom(Context context, String bottomResId)
	{
		topHolder.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams bottomLayoutHolderParam = new LinearLayout.LayoutParams(width, bottomHeight);
		bottomHolder.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, bottomResId));
		bottomHolder.setLayoutParams(bottomLayoutHolderParam);
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		textViewParams.topMargin = DensityUtil.dip2px(context, 5);
		titleView.setLayoutParams(textViewParams);
	}
	
	// 获取到各控件控件，供使用者刷新数据

	public TextView getTitleView() {
		return titleView;
	}
	
	public ImageView getAdImage() {
		return adImage;
	}
	
	public ImageView getLeftButton() {
		return leftButton;
	}
	
	public ImageView getRightButton() {
		return rightButton;
	}
	
	public TextView getExitTv()
	{
		return exitTv;
	}
	
	public TextView getBackTv()
	{
		return backTv;
	}

}
