/*
 * Builds the request for one page of a slot's ads and the parameter map that every call to the ad
 * server starts from. buildRequest takes a fresh map from commonParams, adds the slot fields from
 * AdConfig and sets the base URL from host(); buildUrl returns only that request's URL.
 * ReportRequest.Builder also starts from commonParams, so both kinds of request carry the same app
 * and device fields. host() reads the property at each call, so a value set while the app runs
 * applies to the next request.
 */
package com.umeng.newxp.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.umeng.common.DeviceUtil;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.data.ParamsPayload;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.ui.ParamKeys;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the ad server's URLs. The server is the last of NewXpConfig.hostUrls (apiUrl's host),
 * unless the system property umeng.server names another, such as a stand-in on this machine.
 */
public class UrlBuilder {

	public static String host() {
		// The default argument is evaluated even when the property is set, so hostUrls must hold
		// at least one entry for any call to return.
		return System.getProperty("umeng.server", NewXpConfig.hostUrls[NewXpConfig.hostUrls.length - 1]);
	}

	/**
	 * The URL of page config.pageIndex of the slot's ads.
	 */
	public static String buildUrl(Context context, AdConfig config) {
		return buildRequest(context, config).getUrl();
	}

	public static ParamsPayload buildRequest(Context context, AdConfig config) {
		// commonParams makes a new map on each call, so the slot fields added below never reach
		// another request.
		Map<String, Object> params = commonParams(context);
		params.put(ParamKeys.SLOT_ID_KEY, config.getPlacement());
		params.put(ParamKeys.LAYOUT_TYPE_KEY, config.getLayoutType());
		params.put(ParamKeys.KEYWORDS_KEY, config.keyword);
		params.put(ParamKeys.SID_KEY, config.sessionId);
		// The page index is sent as the config holds it, 0 included.
		params.put("page_index", config.pageIndex);
		ParamsPayload request = new ParamsPayload(params);
		request.setBaseUrl(host() + "/api/wap?");
		return request;
	}

	/**
	 * The app and device parameters every request carries.
	 */
	public static Map<String, Object> commonParams(Context context) {
		// A LinkedHashMap keeps insertion order, so iterating it yields the parameters in the
		// order they are put below.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		params.put(ParamKeys.APP_KEY_KEY, NewXpConfig.appKey);
		params.put(ParamKeys.SDK_VERSION_KEY, NewXpConfig.sdkVersion);
		params.put(ParamKeys.CHANNEL_KEY, NewXpConfig.customChannel);
		params.put(ParamKeys.DEVICE_ID_KEY, DeviceUtil.getDeviceId(context));
		params.put(ParamKeys.MC_KEY, DeviceUtil.getMac(context));
		params.put(ParamKeys.DEVICE_MODEL_KEY, Build.MODEL);
		params.put(ParamKeys.OS_KEY, ParamKeys.PLATFORM_ANDROID);
		params.put(ParamKeys.OS_VERSION_KEY, Build.VERSION.RELEASE);
		// Width, then height, in pixels as the display reports them now, so a 1080 by 1920 screen
		// gives "1080*1920" in portrait and "1920*1080" in landscape.
		params.put(ParamKeys.RESOLUTION_KEY, dm.widthPixels + "*" + dm.heightPixels);
		params.put(ParamKeys.ACCESS_KEY, DeviceUtil.isWifi(context) ? ParamKeys.WIFI_LABEL : ParamKeys.MOBILE_2G_3G_LABEL);
		params.put(ParamKeys.LOCALE_KEY, Locale.getDefault().toString());
		params.put(ParamKeys.APP_PACKAGE_NAME_KEY, context.getPackageName());
		try {
			params.put(ParamKeys.APP_VERSION_CODE_KEY,
					context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// A package the manager can't find still gets the key, with UNKNOWN_VALUE in place of
			// a version code.
			params.put(ParamKeys.APP_VERSION_CODE_KEY, ParamKeys.UNKNOWN_VALUE);
		}
		// The time is taken when the map is built, so each request carries its own timestamp.
		params.put(ParamKeys.TS_KEY, System.currentTimeMillis());
		return params;
	}
}
