/*
 * Builds a landscape app-detail screen entirely in code. It has a fixed top bar with a back button
 * and title. Below the bar is one slot that shows either a loading area or a content row: a
 * picture container on the left and a column on the right with icon, name, version, size,
 * description and a download button. The view starts in the loading state. Callers fill the
 * exposed widgets through the getters, then call showDetail to swap in the content, or call
 * showServerBusy to turn the loading area into an error message.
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
 * <p>横屏应用详情视图：左侧大图，右侧应用信息与下载按钮</p>
 */
public class LandscapePhotoView extends LinearLayout {

	/**
	 * Left-hand container that gets no children here; callers place the large picture into it
	 * through getPhotoView.
	 */
	private LinearLayout photoView = null;
	private ImageView backBtn;
	private RelativeLayout loadingLyt;
	private ProgressBar loadingProgress;
	private TextView loadingTv;
	private LinearLayout showLyt;
	
	private ImageView appIcon;
	private TextView appnameTv;
	private TextView appverTv;
	private TextView appsizeTv;
	
	private TextView appdescribeTv;
	private Button downloadBtn;

	public LandscapePhotoView(Context context) {
		super(context);
		initViews(context);
	}
	
	public LinearLayout getPhotoView(){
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
	 * Both the loading area and the content row ask for all the height left under the top bar, so
	 * exactly one of them is kept visible at a time.
	 */
	public void showDetail(){
		loadingLyt.setVisibility(View.GONE);
		showLyt.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The loading area stays on screen; only the spinner is hidden and its text replaced, so the
	 * message remains until showDetail is called.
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
		// Children stack top to bottom: the top bar, then the loading area and the content row,
		// which take turns in the space below the bar.
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		
		// 背景
		Drawable bgDrawable = BitmapUtils.getAssetDrawable(context, "cw_bg_photo_land.9.png");
		// getAssetDrawable can yield null here. A missing asset then falls back to a flat colour
		// instead of leaving no background.
		if(bgDrawable != null){
			this.setBackgroundDrawable(bgDrawable);
		}else{
			this.setBackgroundColor(0xFF04284A);
		}
		
		// 顶部条
		RelativeLayout topBar = new RelativeLayout(context);
		topBar.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_bg_photo_top.9.png"));
		LinearLayout.LayoutParams topBarParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 40));	// 横向最大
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
		// While visible, this fills every pixel under the 40dp top bar; showLyt starts GONE, so it
		// takes no space yet.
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

		// 大图+内容 布局
		showLyt = new LinearLayout(context);
		showLyt.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams showLytParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		showLyt.setLayoutParams(showLytParams);
		// Hidden at first, so the loading area alone is shown until showDetail.
		showLyt.setVisibility(View.GONE);
		addView(showLyt);
		
		// 大图容器
		photoView = new LinearLayout(context);
		photoView.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams photoViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Both halves ask for MATCH_PARENT width, so LinearLayout shares out the negative leftover
		// by weight, which gives the larger weight the smaller share. On a 1000-pixel row the
		// photo gets 1000 - 2/5 x 1000 = 600 and the detail column 1000 - 3/5 x 1000 = 400.
		photoViewParams.weight = 2;
		photoView.setLayoutParams(photoViewParams);
		showLyt.addView(photoView);

		// 详情布局 竖直排列 内容
		LinearLayout detailView = new LinearLayout(context);
		detailView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams detailViewParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		detailViewParams.weight = 3;
		detailView.setLayoutParams(detailViewParams);
		showLyt.addView(detailView);

		// 水平线性布局 icon 应用名等属性
		LinearLayout attributLayout = new LinearLayout(context);
		attributLayout.setGravity(Gravity.CENTER_VERTICAL);
		attributLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams attributLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Moves the icon and attribute block 30dp below the top of the detail column.
		attributLayoutParams.topMargin = DensityUtil.dip2px(context, 30);
		attributLayout.setLayoutParams(attributLayoutParams);
		// 图片
		appIcon = new ImageView(context);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 55), DensityUtil.dip2px(context,55));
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
		// Name, version and size are each held to one line, so long values cannot push the
		// description and button down.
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
		
		detailView.addView(attributLayout);
		// 应用描述
		appdescribeTv = new TextView(context);
		// Limited to five lines, so a long description cannot push the download button further
		// down than that.
		appdescribeTv.setMaxLines(5);
		appdescribeTv.setTextSize(14);
		appdescribeTv.setTextColor(0xFFCCCCCC);
		// 设置显示属性相关 左间距等
		LinearLayout.LayoutParams describeParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		describeParams.leftMargin = DensityUtil.dip2px(context, 20);
		describeParams.topMargin = DensityUtil.dip2px(context, 10);
		appdescribeTv.setLayoutParams(describeParams);
		detailView.addView(appdescribeTv);
		// 下载按钮容器
		LinearLayout downloadBtnLyt = new LinearLayout(context);
		downloadBtnLyt.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams downloadBtnLytParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		downloadBtnLytParams.topMargin = DensityUtil.dip2px(context, 20);
		downloadBtnLyt.setLayoutParams(downloadBtnLytParams);
		// 下载按钮
		downloadBtn = new Button(context);
		// Only the look is set here; callers attach the click handling through getDownloadBtn.
		downloadBtn.setBackgroundDrawable(BitmapUtils.getAssetDrawable(context, "cw_download_btn.9.png"));
		downloadBtn.setText("下载应用");
		downloadBtn.setTextSize(20);
		downloadBtn.setTextColor(0xFF333333);
		LinearLayout.LayoutParams downloadBtnParams = new LinearLayout.LayoutParams(
				DensityUtil.dip2px(context, 150), DensityUtil.dip2px(context, 45));
		downloadBtnParams.bottomMargin = DensityUtil.dip2px(context, 5);
		downloadBtn.setLayoutParams(downloadBtnParams);
		downloadBtnLyt.addView(downloadBtn);
		detailView.addView(downloadBtnLyt);
		
		
		// Asks the parent to let this view fill all of its width and height.
		LinearLayout.LayoutParams thisParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(thisParams);
	}
}
