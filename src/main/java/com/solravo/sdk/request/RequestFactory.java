/*
 * Builds signed ServerRequests for the SDK endpoints. Every request starts from the same common
 * parameters in a key-sorted TreeMap, and gets either an action or an adtype. The sign parameter
 * is the digest of the sorted "key=value" pairs joined by '&' with the sign key appended.
 * initRequest gets its ids and key from its arguments. All other requests read them from
 * AdManager's init data, so they need initialization to have happened first.
 */
package com.solravo.sdk.request;

import android.content.Context;

import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.common.AdConstants;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.data.InitData;
import com.solravo.sdk.data.PushMessage;
import com.solravo.sdk.util.ConfigUtils;
import com.solravo.sdk.util.DigestUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 构建SDK的各个服务请求: 初始化请求发往baseUrl, 广告与推送请求发往requestUrl, 上报发往reportUrl。
 * 每个请求带公共参数, 并以 sign = MD5(按键排序的"k=v"以&连接 + 签名key) 签名, 签名key本身不发送
 */
public class RequestFactory {

	public static ServerRequest initRequest(Context context, long appId, long userId, String appVersion, String signKey) {
		// Before init there is no session, so the session id is "". The caller supplies the sign
		// key because init data does not exist yet.
		Map<String, String> params = commonParams(context, appId, userId, "", appVersion);
		params.put("action", AdConstants.START_ACTION);
		return signed(AdManager.baseUrl, params, signKey, InitData.class);
	}

	public static ServerRequest bannerRequest(Context context) {
		return adRequest(context, 1);
	}

	public static ServerRequest weiboRequest(Context context) {
		return adRequest(context, 4);
	}

	public static ServerRequest bookRequest(Context context) {
		return adRequest(context, 5);
	}

	public static ServerRequest exitRequest(Context context) {
		return adRequest(context, 8);
	}

	public static ServerRequest interstitialRequest(Context context) {
		return adRequest(context, 9);
	}

	public static ServerRequest customRequest(Context context) {
		return adRequest(context, 10);
	}

	public static ServerRequest albumRequest(Context context) {
		return adRequest(context, 11);
	}

	public static ServerRequest pushRequest(Context context) {
		Map<String, String> params = sessionParams(context);
		params.put("action", "push");
		return signed(AdManager.requestUrl, params, AdManager.getInitData().getSignKey(), PushMessage.class);
	}

	public static ServerRequest viewRequest(Context context, AdvertiseItem item) {
		return reportRequest(context, item, "view");
	}

	public static ServerRequest clickRequest(Context context, AdvertiseItem item) {
		return reportRequest(context, item, "click");
	}

	public static ServerRequest downloadRequest(Context context, AdvertiseItem item) {
		return reportRequest(context, item, AdConstants.DOWNLOAD_ACTION);
	}

	public static ServerRequest downloadFinishedRequest(Context context, AdvertiseItem item) {
		return reportRequest(context, item, "downloadfinish");
	}

	public static ServerRequest installRequest(Context context, AdvertiseItem item) {
		return reportRequest(context, item, "install");
	}

	public static ServerRequest activateRequest(Context context, AdvertiseItem item) {
		return reportRequest(context, item, "activate");
	}

	/**
	 * Each public ad method differs only in the adtype code it passes. All responses parse as
	 * AdvertiseResponse.
	 */
	private static ServerRequest adRequest(Context context, int adType) {
		Map<String, String> params = sessionParams(context);
		params.put("adtype", String.valueOf(adType));
		return signed(AdManager.requestUrl, params, AdManager.getInitData().getSignKey(), AdvertiseResponse.class);
	}

	private static ServerRequest reportRequest(Context context, AdvertiseItem item, String action) {
		Map<String, String> params = sessionParams(context);
		params.put("action", action);
		// The item must be non-null. A null package name is sent, and signed, as "".
		params.put("advertiseid", String.valueOf(item.getId()));
		params.put("apppackagename", item.getAppPackageName());
		return signed(AdManager.reportUrl, params, AdManager.getInitData().getSignKey(), ServerResponse.class);
	}

	/**
	 * 初始化之后的请求取初始化数据中的应用与会话信息
	 */
	private static Map<String, String> sessionParams(Context context) {
		// The init data's getters are called directly, so calling this before init data exists
		// throws NullPointerException.
		InitData initData = AdManager.getInitData();
		return commonParams(context, initData.getAppId(), initData.getUserId(), initData.getSessionId(),
				initData.getAppVersion());
	}

	private static Map<String, String> commonParams(Context context, long appId, long userId, String sessionId,
			String appVersion) {
		// A TreeMap is needed here: signed() walks it in key order, and the server-side signature
		// depends on that order.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", String.valueOf(appId));
		params.put("userid", String.valueOf(userId));
		params.put("sessionid", sessionId);
		params.put("appversion", appVersion);
		params.put("sdkversion", AdConstants.SDK_VERSION);
		params.put("packagename", context.getPackageName());
		params.put("nettype", String.valueOf(ConfigUtils.getNetworkType(context)));
		// The millisecond timestamp changes on every call, so two otherwise equal requests carry
		// different signs.
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		return params;
	}

	private static ServerRequest signed(String url, Map<String, String> params, String signKey, Class<?> responseType) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() == null) {
				// Nulls are replaced in the map itself, so the sent form and the signed string
				// hold the same values.
				param.setValue("");
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Values are signed raw. HttpClient URL-encodes them only when sending. For example,
			// {action=push, appid=7} signs "action=push&appid=7" plus the key.
			sb.append(param.getKey()).append('=').append(param.getValue());
		}
		// "sign" is added after the digest is computed, so it never appears in the signed string.
		params.put("sign", DigestUtil.digest(sb.append(signKey).toString()));
		return new ServerRequest(url, params, responseType);
	}
}
