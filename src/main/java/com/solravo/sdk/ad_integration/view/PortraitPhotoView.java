/*
 * Builds a portrait app-detail screen in code. It has a fixed top bar with a back button and
 * title. Below the bar, a loading area first fills the space; it is later replaced by a picture
 * container with an info panel pinned to its bottom edge, holding icon, name, version, size,
 * description and a download button. Callers fill the widgets through the getters and then call
 * showDetail to reveal the picture and panel, or call showServerBusy to turn the loading text into
 * an error message.
 */
package com.solravo.sdk.ad_integration.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.DensityUtil;

/**
 * <p>竖屏应用详情视图：大图底部叠加应用信息与下载按钮</p>
 */
public class PortraitPhotoView extends LinearLayout {
	
	/**
	 * Holds the caller's large picture and also detailLyt, which is overlaid on its bottom edge.
	 */
	private RelativeLayout photoView = null;
	private ImageView backBtn;
	private RelativeLayout loadingLyt;
	private ProgressBar loadingProgress;
	private TextView loadingTv;
	private LinearLayout detailLyt;
	
	private ImageView appIcon;
	private TextView appnameTv;
	private TextView appverTv;
	private TextView appsizeTv;

	private TextView appdescribeTv;
	private Button downloadBtn;

	public PortraitPhotoView(Context context) {
		super(context);
		initViews(context);
	}

	public RelativeLayout getPhotoView() {
		return photoView;
	}

	public ImageView getBackBtn() {
		return backBtn;
	}

	public ImageView getAppIcon() {
		return appIcon;
	}

	public TextView getAppnameTv() {
		return appnameTv;
	}

	public TextView getAppverTv() {
		return appverTv;
	}

	public TextView getAppsizeTv() {
		return appsizeTv;
	}

	public TextView getAppdescribeTv() {
		return appdescribeTv;
	}

	public Button getDownloadBtn() {
		return downloadBtn;
	}
	
	/**
	 * photoView and detailLyt are each set to GONE during construction, and detailLyt sits inside
	 * photoView, so both must be made visible for the info panel to appear.
	 */
	public void showDetail(){
		loadingLyt.setVisibility(View.GONE);
		photoView.setVisibility(View.VISIBLE);
		detailLyt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The spinner is hidden and the text replaced, but loadingLyt stays visible and photoView
	 * stays hidden.
	 */
	public void showServerBusy(){
		loadingProgress.setVisibility(View.GONE);
		loadingTv.setText("服务器繁忙");
		loadingTv.setTextSize(16);
	}

	/**
	 * 构建视图层级
	 */
	private void initViews(Context context) {
		// Unlike the landscape view, no centring gravity is set, so children stack from the top.
		this.setOrientation(LinearLayout.VERTICAL);
		
		// 背景
		Drawable bgDrawable = BitmapUtils.getAssetDrawable(context, "cw_bg_photo_port.9.png");
		// When the portrait background asset cannot be loaded, the same dark fallback colour as
		// the landscape view is used.
		if(bgDrawable != null){
			this.setBackgroundDrawable(bgDrawable);
		}else{
			this.setBackgroundColor(0xFF04284A);
		}
		
		// 顶部条
		RelativeLayout topBar = new RelativeLayout(context);
		topBar.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_bg_photo_top.9.png"));
		LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45));	// 横向最大
		topBar.setLayoutParams(topBarParams);
		addView(topBar);
		// 左上角返回按钮
		backBtn = new ImageView(context);
		backBtn.setImageDrawable(BitmapUtils.getAssetDrawable(context, "cw_photo_back_btn_white.png"));
		RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(
				DensityUtil.dip2px(context, 45.5f), DensityUtil.dip2px(context, 32.2f));
		backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backBtn.setLayoutParams(backBtnParams);
		topBar.addView(backBtn);
		// 顶部居中 标题
		TextView topTitle = new TextView(context);
		RelativeLayout.LayoutParams topTitleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		topTitle.setLayoutParams(topTitleParams);
		topTitle.setText("精彩应用");
		topTitle.setTextSize(22);
		topTitle.setTextColor(0xFFFFFFFF);
		topTitle.setGravity(Gravity.CENTER);
		topBar.addView(topTitle);

		// 显示加载中
		loadingLyt = new RelativeLayout(context);
		loadingLyt.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Fills the height under the top bar while photoView is GONE; showDetail hides it so
		// photoView can take that space.
		loadingLyt.setLayoutParams(loadingParams);
		// 线性布局
		LinearLayout loadingView = new LinearLayout(context);
		loadingView.setOrientation(LinearLayout.VERTICAL);
		loadingProgress = new ProgressBar(context);
		loadingTv = new TextView(context);
		loadingTv.setText("数据加载中...");
		loadingView.addView(loadingProgress);
		loadingView.addView(loadingTv);
		loadingLyt.addView(loadingView);
		addView(loadingLyt);

		// 大图容器
		photoView = new RelativeLayout(context);
		photoView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams photoViewParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Asks for a 50dp gap above the picture area; the container stays hidden until showDetail.
		photoViewParams.topMargin = DensityUtil.dip2px(context, 50);
		photoView.setLayoutParams(photoViewParams);
		photoView.setVisibility(View.GONE);
		addView(photoView);

		// 线性布局 detail布局 竖直排列 内容，位于大图容器底部
		detailLyt = new LinearLayout(context);
		detailLyt.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams detailLytParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom with wrap-content height, so the panel grows upward from the bottom
		// of the picture area and covers that part of it.
		detailLytParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		detailLyt.setLayoutParams(detailLytParams);
		detailLyt.setVisibility(View.GONE);
		
		// 水平线性布局 icon 应用名等属性
		LinearLayout attributLayout = new LinearLayout(context);
		attributLayout.setGravity(Gravity.CENTER_VERTICAL);
		attributLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams attributLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		attributLayout.setLayoutParams(attributLayoutParams);
		// 图片
		appIcon = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 55), DensityUtil.dip2px(context, 55));
		iconParams.leftMargin = DensityUtil.dip2px(context, 20);
		appIcon.setLayoutParams(iconParams);
		attributLayout.addView(appIcon);
		// 竖直方向属性列表
		LinearLayout attrLyt = new LinearLayout(context);
		attrLyt.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams attrLytParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		attrLytParams.leftMargin = DensityUtil.dip2px(context, 15);
		attrLyt.setLayoutParams(attrLytParams);
		appnameTv = new TextView(context);
		appnameTv.setTextSize(18);
		appnameTv.setMaxLines(1);
		appnameTv.setTextColor(0xFFFFFFFF);
		attrLyt.addView(appnameTv);
		appverTv = new TextView(context);
		appverTv.setTextSize(14);
		appverTv.setMaxLines(1);
		appverTv.setTextColor(0xFFDDDDDD);
		attrLyt.addView(appverTv);
		appsizeTv = new TextView(context);
		appsizeTv.setTextSize(14);
		appsizeTv.setMaxLines(1);
		appsizeTv.setTextColor(0xFFDDDDDD);
		attrLyt.addView(appsizeTv);
		attributLayout.addView(attrLyt);

		detailLyt.addView(attributLayout);
		// 应用描述
		appdescribeTv = new TextView(context);
		// Limited to four lines, one fewer than the landscape view.
		appdescribeTv.setMaxLines(4);
		appdescribeTv.setTextSize(14);
		appdescribeTv.setTextColor(0xFFBBBBBB);
		// 设置显示属性相关 左间距等
		LinearLayout.LayoutParams describeParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		describeParams.leftMargin = DensityUtil.dip2px(context, 20);
		// Unlike the landscape view, the description also keeps a 17dp gap on the right.
		describeParams.rightMargin = DensityUtil.dip2px(context, 17);
		describeParams.topMargin = DensityUtil.dip2px(context, 10);
		appdescribeTv.setLayoutParams(describeParams);
		detailLyt.addView(appdescribeTv);
		// 下载按钮容器
		LinearLayout downloadBtnLyt = new LinearLayout(context);
		downloadBtnLyt.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams downloadBtnLytParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A 10dp gap above the button, half the landscape view's, keeps the overlaid panel
		// shorter.
		downloadBtnLytParams.topMargin = DensityUtil.dip2px(context, 10);
		downloadBtnLyt.setLayoutParams(downloadBtnLytParams);
		// 下载按钮
		downloadBtn = new Button(context);
		downloadBtn.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_download_btn.9.png"));
		downloadBtn.setText("下载应用");
		downloadBtn.setTextSize(20);
		downloadBtn.setTextColor(0xFF333333);
		LinearLayout.LayoutParams downloadBtnParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 150), DensityUtil.dip2px(context, 45));
		downloadBtnParams.bottomMargin = DensityUtil.dip2px(context, 5);
		downloadBtn.setLayoutParams(downloadBtnParams);
		downloadBtnLyt.addView(downloadBtn);
		detailLyt.addView(downloadBtnLyt);

		// detailLyt becomes photoView's first child. RelativeLayout draws children in index order,
		// so a picture a caller appends later is drawn over the panel unless it is inserted at
		// index 0.
		photoView.addView(detailLyt);
		
		LinearLayout.LayoutParams thisParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(thisParams);
	}
	
}
