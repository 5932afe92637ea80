package com.umeng.newxp;

import org.json.JSONObject;

/**
 * One ad ("promoter") as the ad server sends it.
 */
public class AdItem {

	/**
	 * URL schemes with a meaning of their own; the names are compared with the scheme ignoring case.
	 */
	public enum Scheme {
		TEL, CALLBACK
	}

	/** The ad's id. */
	public String promoter;
	/** Content type, NewXpConfig.TYPE_*: 1 image, 2 text link. */
	public int type;
	/** Display type: 0 icon with text, 1 image only. */
	public int adType;
	public String title;
	public String description;
	/** Third line of text, the ad words. */
	public String text;
	/** Text links only: a size name or number, and a colour such as "#ff3300". */
	public String fontSize;
	public String color;
	public String iconUrl;
	public String imageUrl;
	/** Landing or download URL; a tel: URL dials. */
	public String url;
	/** 2, 3 and 4 open url as a page; any other value downloads it. */
	public int actionType;
	public String packageName;
	public String buttonText;
	public long time;
	/** 1 marks the ad as new. */
	public int newFlag;
	/** AdSwitcherView's animation key. */
	public int animationId;

	public static AdItem fromJson(JSONObject json) {
		AdItem ad = new AdItem();
		ad.promoter = json.optString("promoter");
		ad.type = json.optInt("content_type");
		ad.adType = json.optInt("display_type");
		ad.title = json.optString("title");
		ad.description = json.optString("description");
		ad.text = json.optString("ad_words");
		ad.fontSize = json.optString("text_size");
		ad.color = json.optString("text_color");
		ad.iconUrl = json.optString("icon");
		ad.imageUrl = json.optString("img");
		ad.url = json.optString("url");
		ad.actionType = json.optInt("landing_type");
		ad.packageName = json.optString("app_package_name");
		ad.buttonText = json.optString("button_text");
		ad.time = json.optLong("time");
		ad.newFlag = json.optInt("new");
		ad.animationId = json.optInt("anim_in");
		return ad;
	}
}
