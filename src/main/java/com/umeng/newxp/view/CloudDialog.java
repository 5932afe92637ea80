/*
 * Shows a URL in a translucent dialog that fills the window, in a WebView with JavaScript and page
 * caching enabled. The constructor resolves resource ids by name, inflates the layout and binds
 * views, configures the WebView, loads the animations, then plays the enter animation and loads
 * the URL. Closing goes through the exit animation: back or cancel starts it, and
 * DismissAnimationListener sets dismissing when it starts and dismisses the dialog when it ends.
 * On the first finished page whose host matches the start URL's host, CloudWebViewClient calls
 * sendDeviceInfo to hand the device id and MAC to the page's JavaScript.
 */
package com.umeng.newxp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.umeng.common.DeviceUtil;
import com.umeng.common.Logger;
import com.umeng.newxp.ui.NewXpConfig;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDialog extends Dialog {
	private static final String TAG = "umeng_xp_CloudDialog";
	private static final boolean debug = true;

	WebView webView;
	ViewGroup loadingContainer;
	ProgressBar progressBar;
	Context context;
	private Animation enterAnimation;
	private Animation exitAnimation;
	/**
	 * Set once the exit animation starts; after that, back presses fall through to the default
	 * handling.
	 */
	boolean dismissing = false;

	/**
	 * Ensures device info is injected at most once per dialog.
	 */
	boolean deviceInfoSent = false;
	/**
	 * Host of the start URL, or null when the URL is null; finished pages are compared against it
	 * without regard to case.
	 */
	String pageHost;
	/**
	 * When true, every page start shows the loading view again; every page finish hides it.
	 */
	boolean showLoadingOnPageStart = false;

	private int webViewId;
	private int cancelButtonId;
	private int loadingViewId;
	private int webMainViewId;
	private int progressBarId;
	private ViewGroup contentContainer;
	private int layoutId;

	public CloudDialog(Context context, String url) {
		super(
				context,
				NewXpConfig.fullScreen ? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
						: android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.pageHost = url == null ? null : Uri.parse(url).getHost();
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.height = WebView.LayoutParams.FILL_PARENT;
		wmlp.width = WebView.LayoutParams.FILL_PARENT;
		wmlp.gravity = Gravity.CENTER;
		dismissing = false;

		getWindow().setAttributes(wmlp);

		// loadResourceIds must precede bindViews, and bindViews must precede configureWebView and
		// the animation start, because they use the bound views.
		loadResourceIds();
		bindViews();
		configureWebView();
		initAnimations();

		contentContainer.startAnimation(enterAnimation);
		webView.loadUrl(url);
		Logger.debug(TAG, "load url " + url);
	}

	private void initAnimations() {
		enterAnimation = AnimationUtils.loadAnimation(context,
				com.umeng.newxp.res.AnimRes.enter(context));
		// Enter eases in and out over 600 ms; exit only accelerates, and its listener carries out
		// the dismissal.
		enterAnimation.setDuration(600);
		enterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		exitAnimation = AnimationUtils.loadAnimation(context, com.umeng.newxp.res.AnimRes.exit(context));
		exitAnimation.setDuration(600);
		exitAnimation.setInterpolator(new AccelerateInterpolator());
		exitAnimation.setAnimationListener(new DismissAnimationListener(this));
	}

	/**
	 * Each lookup throws a RuntimeException if the name is missing, so a missing layout or id
	 * makes construction fail.
	 */
	private void loadResourceIds() {
		layoutId = getResourceId(context, "layout", "umeng_xp_clould_dialog");
		loadingViewId = getResourceId(context, "id", "umeng_xp_loading_view");
		webViewId = getResourceId(context, "id", "webView");
		cancelButtonId = getResourceId(context, "id", "umeng_xp_cancel");
		webMainViewId = getResourceId(context, "id", "umeng_xp_web_main");
		progressBarId = getResourceId(context, "id", "umeng_xp_loading_progress");
	}

	private void bindViews() {

		setContentView(layoutId);

		loadingContainer = (ViewGroup) findViewById(loadingViewId);
		webView = (WebView) findViewById(webViewId);
		contentContainer = (ViewGroup) findViewById(webMainViewId);
		progressBar = (ProgressBar) findViewById(progressBarId);
		final Button cancelButton = (Button) findViewById(cancelButtonId);

		cancelButton.setOnClickListener(new CloudCancelClickListener(this));
	}

	private void configureWebView() {
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings settings = webView.getSettings();
		// Cached resources are used whenever they exist, even if expired, and the network is used
		// only otherwise.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		enableAppCache(settings);

		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new CloudProgressChromeClient(this));
		webView.setWebViewClient(new CloudWebViewClient(this));

		webView.setDownloadListener(new WebDownloadListener(this));
	}

	// configure app cache
	private void enableAppCache(WebSettings settings) {
		try {
			// The app-cache setters are found by reflection; a NoSuchMethodException skips the
			// remaining setters silently, while security and invocation failures are only logged.
			java.lang.reflect.Method enableAppCache = WebSettings.class
					.getMethod("setAppCacheEnabled", boolean.class);
			enableAppCache.invoke(settings, true);
			java.lang.reflect.Method setAppCachePath = WebSettings.class
					.getMethod("setAppCachePath", String.class);

			// External storage is used when the SD card is available, otherwise the app's cache
			// directory; NewXpConfig.cacheDirectory is appended to either.
			String cacheDirPath = DeviceUtil.isSdCardAvailable() ? Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ NewXpConfig.cacheDirectory
					: context.getCacheDir().getAbsolutePath()
							+ NewXpConfig.cacheDirectory;
			File cacheDir = new File(cacheDirPath);
			if (!cacheDir.exists())
				cacheDir.mkdirs();
			setAppCachePath.invoke(settings, cacheDirPath);

			java.lang.reflect.Method setAppCacheMaxSize = WebSettings.class
					.getMethod("setAppCacheMaxSize", long.class);
			// 1024 * 1024 bytes caps the cache at 1 MiB.
			setAppCacheMaxSize.invoke(settings, 1024 * 1024);
		} catch (SecurityException e) {
			Logger.error(TAG,
					"ClouldDialog DynamicSelectionSetting Error:" + e);
		} catch (NoSuchMethodException e) {
			
		} catch (IllegalArgumentException e) {
			// Rethrown, unlike the other reflection failures.
			throw e;
		} catch (IllegalAccessException e) {
			Logger.error(TAG,
					"ClouldDialog DynamicSelectionSetting Error:" + e);
		} catch (InvocationTargetException e) {
			Logger.error(TAG,
					"ClouldDialog DynamicSelectionSetting Error:" + e);
		}
	}

	/**
	 * Only starts the animation; DismissAnimationListener completes the dismissal.
	 */
	protected void startExitAnimation() {
		contentContainer.startAnimation(exitAnimation);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back while the dialog is shown and not already closing plays the exit animation and
		// consumes the key; any other key, or back during the exit, goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (isShowing() && !dismissing) {
				startExitAnimation();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * send device info to uGap
	 * device info is sent by calling a javascript: javascript:uGap.setDeviceInfo(info)
	 * device info include:
	 * <ul>
	 * <li>device_id</li>
	 * <li>mc</li>
	 * </ul>
	 * 
	 * @param webView
	 */
	protected void sendDeviceInfo(WebView webView) {
		JSONObject info = null;
		try {
			info = buildDeviceInfo();
		} catch (JSONException e) {
		}
		Logger.debug(TAG, "send device info " + info.toString());
		// The JSON text is spliced in as a literal, so the page receives it as an object argument.
		String js = "javascript:uGap.setDeviceInfo(" + info + ")";
		webView.loadUrl(js);
	}

	/**
	 * Keys are added only for non-empty values, so a device with neither value yields {}.
	 */
	private JSONObject buildDeviceInfo() throws JSONException {
		JSONObject obj = new JSONObject();
		String deviceId = DeviceUtil.getDeviceId(context);
		if (!TextUtils.isEmpty(deviceId)) {
			obj.put("device_id", deviceId);
		}
		String mc = DeviceUtil.getMac(context);
		if (!TextUtils.isEmpty(mc)) {
			obj.put("mc", mc);
		}
		return obj;
	}

	/**
	 * Resolves a resource by name in the app's own package; getIdentifier returns 0 when nothing
	 * matches, and that becomes a RuntimeException naming the package, type and name.
	 */
	public static int getResourceId(Context context, String type,
			String name) {
		Resources res = context.getResources();
		String packageName = context.getPackageName();
		int id = res.getIdentifier(name,
				type, packageName);
		if (id <= 0)
			throw new RuntimeException("获取资源ID失败:(packageName="
					+ packageName + " type=" + type + " name=" + name);
		return id;
	}
	
}
