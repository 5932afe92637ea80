/*
 * Builds a square ad popup: a clickable background panel holding an inset ad ImageView, with a
 * close ImageView over the panel's top-right corner. The constructor first sizes the square from
 * the screen orientation and then builds the children, because the last build step applies that
 * size as this view's own layout params. Callers use the getters to set the ad picture and handle
 * clicks. The context must be an Activity, because the sizing step casts it to one.
 */
package com.solravo.sdk.ad_integration.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.DensityUtil;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.StatusBarUtils;

public class AdPopupView extends RelativeLayout {

	private int frameWidth = 380;
	private int frameHeight = 380;
	
	private int minFrameWidth = 280;
	private int minFrameHeight = 310;
	
	private ImageView adImage;
	private ImageView closeImage;
	private final int cornerSpacing = 24;

	public AdPopupView(Context context, String bgImg, String closeImg) {
		super(context);
		// Must run before initLayout, which reads frameWidth and frameHeight at its end; in the
		// other order the 380 field defaults would be applied.
		setFrameWidthAndHeight(context);
		
		initLayout(context,bgImg,closeImg);
	}

	private void initLayout(Context context, String bgImg, String closeImg) {
		/**
		 * 广告视图RelativeLayout
		 */
		RelativeLayout adLyt = new RelativeLayout(context);
		adLyt.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, bgImg));
		// Clickable, so the panel consumes taps on its area instead of passing them on to this
		// view.
		adLyt.setClickable(true);
		// LayoutParams
		RelativeLayout.LayoutParams adLytParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adLytParams.topMargin = DensityUtil.dip2px(context, 6);
		adLytParams.bottomMargin = DensityUtil.dip2px(context,20);
		adLytParams.leftMargin = DensityUtil.dip2px(context, 10);
		adLytParams.rightMargin = DensityUtil.dip2px(context, 20);
		adLyt.setLayoutParams(adLytParams);
		
		addView(adLyt);
		
		/**
		 * 广告图片视图ImageView
		 */
		
		adImage = new ImageView(context);
		// No bitmap is set on adImage here; it stays empty until a caller fills it through
		// getAdImage.
		RelativeLayout.LayoutParams adImageParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adImageParam.topMargin = DensityUtil.dip2px(context, 22);
		adImageParam.bottomMargin = DensityUtil.dip2px(context, 22);
		adImageParam.leftMargin = DensityUtil.dip2px(context, 24);
		adImageParam.rightMargin = DensityUtil.dip2px(context, 24);
		adImage.setLayoutParams(adImageParam);
		adLyt.addView(adImage);
		
		/**
		 *    关闭图片视图
		 */
		closeImage = new ImageView(context);
		RelativeLayout.LayoutParams closeImageParam = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 31), DensityUtil.dip2px(context, 32.5f));
		closeImageParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImageParam.topMargin = DensityUtil.dip2px(context, 7);
		closeImageParam.rightMargin = DensityUtil.dip2px(context, 16);
		closeImage.setLayoutParams(closeImageParam);
		closeImage.setImageBitmap(BitmapUtils.loadAssetBitmap(context,closeImg));
		// Added after adLyt, so it is drawn over the panel. The panel ends 20dp from this view's
		// right edge and the button's right edge is 16dp from it, so the 31dp button sticks out
		// 4dp past the panel.
		addView(closeImage);
		
		setLayoutParams(new LayoutParams(frameWidth, frameHeight));
	}

	/**
	 * 设置自适应横竖屏的边框宽度和高度
	 */
	private void setFrameWidthAndHeight(Context context) {
		// Both branches overwrite both fields, so the frame is always a square in raw pixels. For
		// example, landscape with a 1080-pixel display height and a 72-pixel status bar gives 1008
		// x 1008, and portrait with a 720-pixel width gives 720 x 720.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			WindowManager wm = ((Activity)context).getWindowManager();
			int height = wm.getDefaultDisplay().getHeight();
			int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);

			Logger.log("===============>插屏高度="+height + "    状态栏高度=" + statusBarHeight);
           
			// 横屏时设置屏幕宽度和高度一致，即正方形框
			frameWidth = height-statusBarHeight;
			frameHeight = frameWidth;
		} else { // 竖屏时
			WindowManager wm = ((Activity)context).getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			Logger.log("===============>插屏高度="+width);
			// 以屏幕宽度作为正方形框的边长
			frameWidth = width;
			frameHeight = width;
		}
	}

	public ImageView getAdImage() {
		return adImage;
	}

	public ImageView getCloseImage() {
		return closeImage;
	}
	
}
