/*
 * Shows a url in a WebView inside a translucent dialog that fills the window. The constructor
 * sizes the window and sets the content. Then, only for a non-null url, it starts a spinning
 * loading image, configures the WebView, attaches helper clients that receive this dialog, loads
 * the page and wires the cancel button. hideLoadingView is package-visible so other classes in the
 * package can stop the spinner; with a null url only the bare layout appears.
 */
package com.umeng.newxp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.common.Logger;
import com.umeng.newxp.res.AnimRes;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.res.LayoutRes;
import com.umeng.newxp.ui.NewXpConfig;

import java.lang.reflect.Method;

/**
 * WebDialog 在对话框中用WebView打开链接
 */
public class WebDialog
extends Dialog {

	Context context;

	/**
	 * 显示加载动画
	 */
	private void showLoadingView() {
		// findViewById finds views only after the content is set, so this runs after
		// setContentView in the constructor.
		ImageView progress = (ImageView)findViewById(IdRes.progress(context));
		progress.setVisibility(View.VISIBLE);
		// The animation is loaded once and reused, while the interpolator and listener are set
		// again on each call.
		if(loadingAnimation == null)
			loadingAnimation = AnimationUtils.loadAnimation(context, 
					AnimRes.loading(context));
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setAnimationListener(new EndAnimationListener(this));
		progress.startAnimation(loadingAnimation);
	}

	/**
	 * 隐藏加载动画
	 */
	final void hideLoadingView() {
		ImageView progress = (ImageView)findViewById(IdRes.progress(context));
		progress.clearAnimation();
		// GONE also frees the spinner's space in the layout.
		progress.setVisibility(View.GONE);
	}
	Animation loadingAnimation;

	public WebDialog(Context context, String url) {

		// The theme is fixed at construction from NewXpConfig.fullScreen, so changing that flag
		// later does not affect an existing dialog.
		super(context, NewXpConfig.fullScreen ? 
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		WindowManager.LayoutParams lps = getWindow().getAttributes();
		lps.height = WindowManager.LayoutParams.MATCH_PARENT;
		lps.width = WindowManager.LayoutParams.MATCH_PARENT;
		lps.gravity = Gravity.CENTER;
		getWindow().setAttributes(lps);
		int layout = LayoutRes.webDialog(context);
		RelativeLayout content = (RelativeLayout) LayoutInflater.from(context).inflate(layout, null);
		// The content fills the window in both directions.
		getWindow().setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Logger.info(NewXpConfig.LOG_TAG, url);
		if (url != null) {
			showLoadingView();

			WebView web = (WebView) findViewById(IdRes.webView(context));
			WebSettings webSettings = web.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// Below FROYO only the boolean plugin switch exists; from FROYO on, the PluginState
			// form is used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				webSettings.setPluginsEnabled(true);
			} else
				webSettings
				.setPluginState(WebSettings.PluginState.ON);
			webSettings.setSupportZoom(true);
			webSettings.setBuiltInZoomControls(true);

			webSettings.setAllowFileAccess(false);
			webSettings
			.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			webSettings.setUseWideViewPort(true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				webSettings.setLoadWithOverviewMode(true);
				webSettings.setDatabaseEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setGeolocationEnabled(true);
				webSettings.setAppCacheEnabled(true);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 通过反射隐藏缩放控件
				try {
					Method met = WebSettings.class.getDeclaredMethod("setDisplayZoomControls", boolean.class);
					met.setAccessible(true);
					met.invoke(webSettings, false);
				} catch (Exception e) {
					// If the method is absent or the call fails, the error is logged and the
					// built-in zoom controls stay visible.
					Logger.error(NewXpConfig.LOG_TAG, "", e);
				}
			}

			web.setWebChromeClient(new LoadProgressChromeClient(this));
			web.setWebViewClient(new ErrorWebViewClient(this));
			web.setDownloadListener(new WebDownloadListener(this));
			// Loading starts only after the settings and clients are attached, so the first page
			// already uses them.
			web.loadUrl(url);

			findViewById(IdRes.cancel(context)).setOnClickListener(
					new CancelClickListener(this));
		}
	}
}
