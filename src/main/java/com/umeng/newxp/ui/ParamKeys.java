/*
 * Collects shared string constants: mostly lower-case underscore keys, plus a few camelCase keys,
 * literal values and Chinese display labels. Code on both sides of an exchange that refers to the
 * same constant gets the same spelling, so editing a value here changes it for every user at once,
 * while a copy typed elsewhere would not follow.
 */
package com.umeng.newxp.ui;

public class ParamKeys {


	public static final String SIZE_KEY = "size";

	public static final String CONTENT_TYPE_KEY = "content_type";

	public static final String PRICE_KEY = "price";

	public static final String PROVIDER_KEY = "provider";

	public static final String LANDING_TYPE_KEY = "landing_type";

	public static final String IMG_KEY = "img";

	public static final String DISPLAY_TYPE_KEY = "display_type";

	public static final String URL_KEY = "url";

	public static final String URL_IN_APP_KEY = "url_in_app";

	public static final String TEXT_SIZE_KEY = "text_size";

	/**
	 * A value rather than a key, kept here for a single shared spelling.
	 */
	public static final String PLATFORM_ANDROID = "android";

	public static final String ACCESS_KEY = "access";

	public static final String ACCESS_SUBTYPE_KEY = "access_subtype";

	public static final String CARRIER_KEY = "carrier";


	public static final String LAT_KEY = "lat";

	public static final String LNG_KEY = "lng";

	public static final String GPST_KEY = "gpst";


	public static final String CPU_KEY = "cpu";


	public static final String TIME_KEY = "time";

	public static final String KEYWORDS_KEY = "keywords";


	public static final String AUTOFILL_KEY = "autofill";

	public static final String REQUIRE_DESC_KEY = "require_desc";

	public static final String MORE_KEY = "more";

	public static final String NEW_NUM_KEY = "new_num";


	public static final String TITLE_KEY = "title";

	public static final String AD_WORDS_KEY = "ad_words";

	public static final String DESCRIPTION_KEY = "description";


	/**
	 * Singular; PROMOTERS_KEY holds the plural 'promoters', and the two are separate keys.
	 */
	public static final String PROMOTER_KEY = "promoter";


	public static final String CATEGORY_KEY = "category";

	/**
	 * Means 'Download'; DOWNLOAD_TEXT and DOWNLOAD_TEXT_ALT hold the same text as separate
	 * constants, so changing one label leaves the other two as they are.
	 */
	public static final String DOWNLOAD_LABEL = "下载";

	public static final String FILTER_KEY = "filter";


	public static final String SHOW_SIZE_KEY = "show_size";

	public static final String PRELOAD_KEY = "preload";


	public static final String LANDING_IMAGE_KEY = "landing_image";

	public static final String PROTOCOL_VERSION_KEY = "protocol_version";

	public static final String RID_KEY = "rid";

	public static final String TCOST_KEY = "tcost";

	public static final String APP_KEY_KEY = "app_key";

	public static final String DEVICE_MODEL_KEY = "device_model";

	public static final String OS_KEY = "os";

	public static final String LOCALE_KEY = "locale";

	public static final String TEXT_FONT_KEY = "text_font";

	public static final String APP_VERSION_CODE_KEY = "app_version_code";
	
	public static final String UMENG_APPKEY_NAME="UMENG_APPKEY";
	
	
	public static final String WIFI_LABEL="Wi-Fi";

	public static final String MOBILE_2G_3G_LABEL="2G/3G";

	/**
	 * Same text as the default of NewXpConfig.exchangeKey, but a separate constant, so changing
	 * that field at run time does not change this value.
	 */
	public static final String EXCHANGE_VALUE="exchange";
	
	/**
	 * camelCase, unlike most keys here, as are REPORT_LOG_KEY and AD_NAME_KEY; building these from
	 * the underscore pattern would give a different key.
	 */
	public static final String AD_URL_KEY = "adUrl";

	public static final String REPORT_LOG_KEY = "reportLog";

	/**
	 * Chinese ' Developer:' and, below, ' Name:'; each begins with a space and ends with an ASCII
	 * colon, so the value written after it follows directly.
	 */
	public static final String DEVELOPER_PREFIX=" 开发:";
	
	public static final String NAME_PREFIX=" 名称:";
	
	
	/**
	 * The general LAST_REQUEST_TIME_KEY text with 'exchange_' in front, so the two keys never
	 * collide.
	 */
	public static final String EXCHANGE_LAST_REQUEST_TIME_KEY="exchange_last_request_time";

	public static final String LAST_REQUEST_TIME_KEY="last_request_time";
	
	/**
	 * The four-letter text 'null', not a Java null; an equals check against it matches only that
	 * exact text.
	 */
	public static final String NULL_VALUE="null";

	public static final String UNKNOWN_VALUE="Unknown";


	public static final String AD_NAME_KEY="adName";

	/**
	 * Chinese 'Updated at:' followed by five spaces that are part of the constant, so trimming it
	 * changes the output.
	 */
	public static final String UPDATED_AT_PREFIX="更新于:     ";
	
	public static final String DOWNLOAD_TEXT="下载";
	
	public static final String DOWNLOAD_TEXT_ALT="下载";

	public static final String STATUS_KEY = "status";

	public static final String PROMOTERS_KEY = "promoters";

	public static final String SID_KEY = "sid";

	public static final String SOURCE_KEY = "source";

	public static final String SDK_VERSION_KEY = "sdk_version";

	public static final String SLOT_ID_KEY = "slot_id";

	/**
	 * DEVICE_KEY_KEY further down is a different key from this one.
	 */
	public static final String DEVICE_ID_KEY = "device_id";

	public static final String TIMEZONE_KEY = "timezone";

	public static final String RESOLUTION_KEY = "resolution";

	public static final String INTERVAL_KEY = "interval";
	
	/**
	 * Chinese for 'View more'.
	 */
	public static final String VIEW_MORE_TEXT="查看更多";

	public static final String ICON_KEY="icon";

	public static final String BID_KEY="bid";

	public static final String ANIM_IN_KEY = "anim_in";
	
	public static final String TEXT_COLOR_KEY="text_color";

	public static final String NEW_KEY = "new";

	public static final String TEMPLATE_KEY = "template";

	public static final String DEVICE_KEY_KEY = "device_key";

	public static final String OS_VERSION_KEY = "os_version";

	public static final String COUNTRY_KEY = "country";

	public static final String LANGUAGE_KEY = "language";

	public static final String DATE_KEY = "date";

	public static final String APP_PACKAGE_NAME_KEY = "app_package_name";

	public static final String APP_VERSION_NAME_KEY = "app_version_name";

	public static final String APNM_KEY = "apnm";

	public static final String APVN_KEY = "apvn";

	public static final String APVC_KEY = "apvc";

	public static final String ADNM_KEY = "adnm";

	public static final String LAYOUT_KEY = "layout";

	public static final String ID_KEY = "id";

	public static final String DRAWABLE_KEY = "drawable";

	public static final String ORIENTATION_KEY = "orientation";

	public static final String ACTION_TYPE_KEY = "action_type";

	public static final String ACTION_INDEX_KEY = "action_index";


	public static final String LAYOUT_TYPE_KEY = "layout_type";

	public static final String PAGE_LEVEL_KEY = "page_level";

	public static final String CHANNEL_KEY = "channel";

	public static final String DISPLAY_STYLE_KEY = "display_style";

	public static final String PAGE_CONTENT_TYPE_KEY = "page_content_type";

	public static final String IDMD5_KEY = "idmd5";

	public static final String MC_KEY = "mc";

	public static final String TS_KEY = "ts";

	/**
	 * Kept as text, so any comparison against it is by exact characters, not numeric order.
	 */
	public static final String VERSION_0_04 = "0.04";

	public static final String BROADCAST_ACTION_KEY = "boradcast_action_key";
	
	public static final int CODE_17=17;
	
	public static final int CODE_18=18;
}
