/*
 * Holds ad-related settings as static fields: final constants that group content types, modes,
 * request codes, action codes and error codes, and mutable defaults that are process-wide, so
 * assigning one changes it for all code in the process that reads it. Nothing here is computed;
 * every value is a literal.
 */
package com.umeng.newxp.ui;

public class NewXpConfig {
	/**
	 * Type codes are not contiguous, running 1 to 4 and then 6 to 8, so code that switches on them
	 * cannot assume a dense range.
	 */
	public static final int TYPE_IMAGE = 1;

	public static final int ITEMS_PER_PAGE = 15;

	public static final int TYPE_TEXT = 2;

	public static final int TYPE_VIDEO = 3;

	public static final int TYPE_HTML = 4;

	public static final int TYPE_APP = 6;

	public static final int TYPE_GAME = 7;

	public static final int TYPE_NEWS = 8;

	/**
	 * Ends in '?', so query parameters go straight after it with no extra separator.
	 */
	public static final String apiUrl = "http://ads.example/api/wap?";

	public static final int MODE_NONE = 0;

	public static final int MODE_ALT = 1;

	public static final int REQUEST_CODE_LIST = 41;

	public static final int REQUEST_CODE_DETAIL = 42;

	/**
	 * Action codes overlap numerically with other groups, for example ACTION_CLICK 4 equals
	 * TYPE_HTML 4 and ACTION_HIDE 11 equals ERROR_TIMEOUT 11, so a bare number does not tell which
	 * group it came from.
	 */
	public static final int ACTION_CLOSE = 9;

	public static final int ACTION_OPEN = 10;

	public static final int ACTION_SHOW = 5;

	public static final int ACTION_HIDE = 11;

	public static final int ACTION_CLICK = 4;

	public static final int ACTION_INSTALL = 6;

	public static final int ACTION_DOWNLOAD = 7;

	public static final int ACTION_CANCEL = 8;

	public static final int REQUEST_CODE_SEARCH = 43;

	public static final int ERROR_NETWORK = 13;

	public static final int ERROR_TIMEOUT = 11;

	public static final int ERROR_SERVER = 501;

	public static final int ITEMS_PER_ROW = 12;

	public static String sdkVersion = "5.7.20130311";

	public static boolean debugMode = false;

	public static String appKey = "";

	public static String customChannel = null;

	public static String versionLabel = "版本：";

	/**
	 * A #RRGGBB string, here black.
	 */
	public static String defaultBackgroundColor = "#000000";

	/**
	 * 255 is the top of Android's 0 to 255 alpha range, where the view is fully opaque.
	 */
	public static int maxAlpha = 255;

	public static boolean enableCache = false;

	private final static int MAX_RETRY_COUNT = 5;

	private final static int MAX_CACHE_SIZE = 9;

	/**
	 * Public, mutable array of three base hosts; assigning an element changes it for every reader
	 * of the array.
	 */
	public static String hostUrls[] = { "http://ads-mirror1.example",
			"http://ads-mirror2.example", "http://ads.example" };

	public static boolean enableAnimation = true;

	public static int iconSize = 55;

	public static int maxLines = 7;

	public static int gridColumns = 4;

	public static int listColumns = 2;

	public static int bannerCount = 3;

	public static int refreshInterval = 900;

	public static boolean showTitle = false;

	public static int maxRetry = 4;

	public static boolean useSystemBrowser = false;

	public static boolean autoFill = true;

	public static boolean showLoading = true;

	public static boolean preloadImages = false;

	public static String cacheDirectory = "/download/.web_cache/";

	public static String exchangeKey = "exchange";

	public static String noLabel = "否";

	public static boolean trackClicks = false;

	public static String defaultTemplateId = "1";

	public static boolean enableLogs = true;

	public static int requestTimeout = 30000;

	public static boolean forceRefresh = false;

	public static boolean showCloseButton = true;

	public static boolean allowLandscape = true;

	public static boolean secureMode = false;

	public static boolean enableExposureStats = true;

	public static boolean offlineMode = false;

	public static final String LOG_TAG = "NewXp";

	/**
	 * Dialogs and windows use the full-screen theme, without the status bar.
	 */
	public static boolean fullScreen = false;

	public static boolean showDescription = true;

	/**
	 * List rows show the ad's date.
	 */
	public static boolean showTime = false;

	/**
	 * List row icons are also kept in the disk cache.
	 */
	public static boolean extendedIconLoad = false;

}
