/*
 * Runs an ad SDK's lifecycle on static state shared by every caller. initWithRetry prepares the
 * cache folder and stores credentials, then either starts a main-thread retry loop or registers a
 * connectivity receiver. initSdk fetches init data that supplies the ad request and report URLs
 * and the lists of required and prepared ad types. Per-type load and get methods serve a cached
 * AdvertiseResponse when one exists; otherwise they park a listener and call the matching request
 * method, whose callback filters items, preloads images, fills the cache and notifies the parked
 * listener. Ad types are numbered 1 banner, 4 weibo, 5 book, 8 exit, 9 popup, 10 custom and 11
 * photo, as paired in isAnyAdMissing and preloadAds.
 */
package com.solravo.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseListener;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.data.AdTypeFlags;
import com.solravo.sdk.data.InitData;
import com.solravo.sdk.data.PushListener;
import com.solravo.sdk.data.PushMessage;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.request.HttpClient;
import com.solravo.sdk.request.RequestFactory;
import com.solravo.sdk.request.ResponseCallback;
import com.solravo.sdk.request.ServerResponse;
import com.solravo.sdk.util.AdFilter;
import com.solravo.sdk.util.ConfigUtils;
import com.solravo.sdk.util.FileUtil;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.Prefs;
import com.solravo.sdk.util.SdkContext;
import com.solravo.sdk.util.SizeFormatter;
import com.solravo.sdk.util.StringUtil;

import java.io.File;
import java.util.Iterator;

/**
 * All members are static, so one set of caches, listeners, flags and credentials is shared by
 * every caller in the process, and a later init or reset affects them all.
 */
public class AdManager {
	
	private static final String TAG = AdManager.class
			.getSimpleName();
	
	/**
	 * 初始化状态
	 */
	public static enum InitState{
		/**
		 * initSdk moves the state from NOT_INITIALIZED to INITIALIZING when it sends its request,
		 * then to INITIALIZED on an OK response or back to NOT_INITIALIZED on failure; reset also
		 * returns it to NOT_INITIALIZED.
		 */
		NOT_INITIALIZED, INITIALIZING, INITIALIZED;
	}
	
	public static enum Environment{
		/**
		 * Only read when devMode is true: DEV_ENVIRONMENT selects the dev host and any other value
		 * the test host; with devMode false the production host is used regardless.
		 */
		TEST_ENVIRONMENT, DEV_ENVIRONMENT, PUBLIC_ENVIRONMENT;
	}
	
	/**
	 * SDK初始化状态标识
	 */
	public static InitState initState = InitState.NOT_INITIALIZED;
	/**
	 * 当前运行环境标识
	 */
	public static Environment environment = Environment.TEST_ENVIRONMENT;
	/**
	 * SDK基本服务地址
	 */
	public static String baseUrl;
	/**
	 * SDK应用ID
	 */
	private static long appId;
	/**
	 * SDK通信加密密钥
	 */
	private static String signKey;
	/**
	 * SDK应用当前版本
	 */
	private static String appVersion;
	/**
	 * SDK应用操作模式标识
	 */
	private static boolean devMode;
	/**
	 * 广告请求服务地址
	 */
	public static String requestUrl;
	/**
	 * 效果上报服务地址
	 */
	public static String reportUrl;
	/**
	 * SDK初始化服务返回数据
	 */
	private static InitData initData;

	/**
	 * Banner广告缓存
	 */
	private static AdvertiseResponse bannerAd;
	/**
	 * Popup广告缓存
	 */
	private static AdvertiseResponse popupAd;
	/**
	 * 退出广告缓存
	 */
	private static AdvertiseResponse exitAd;
	/**
	 * 书库广告缓存
	 */
	private static AdvertiseResponse bookAd;
	/**
	 * 自定义广告缓存
	 */
	private static AdvertiseResponse customAd;
	/**
	 * 相册广告缓存
	 */
	private static AdvertiseResponse photoAd;
	/**
	 * 微博广告缓存
	 */
	private static AdvertiseResponse weiboAd;
	
	/**
	 * 网络状态感知接收器
	 */
	private static NetworkReceiver networkReceiver;

	/**
	 * Delays between retry runs, in minutes. The run at index i waits retryMinutes[i] before the
	 * next one, so while ads stay missing, runs fall at about 0, 1, 3, 8 and 18 minutes, and the
	 * run at 18 only stops the loop.
	 */
	private static final int[] retryMinutes = new int[] { 1, 2, 5, 10 };
	/**
	 * Must not exceed retryMinutes.length, because requestIndex indexes that array only while it
	 * is below this count.
	 */
	private static final int retryMinutesCount = 4;
	/**
	 * Shared by every retry loop. initWithRetry sets it to 0 on a connected call, and each run
	 * that sends work raises it by one after scheduling the next run.
	 */
	private static int requestIndex = 0;

	/**
	 * Null until applyAdTypes or setAdTypePrepared builds it, and set back to null by reset. Load
	 * methods call setAdTypePrepared first, which rebuilds it from Prefs when it is null.
	 */
	private static AdTypeFlags adTypeFlags = null;
	
	/**
	 * Set by initCacheDir or lazily by getCacheDir; both create the folder under
	 * FileUtil.getCacheRoot when it is absent.
	 */
	private static File cacheDir;
	
	public static int getPhotoStyle() {
		return photoStyle;
	}

	public static int getExitAdStyle() {
		return exitAdStyle;
	}

	public static int getPopupStyle() {
		return popupStyle;
	}

	/**
	 * Display styles copied from the latest OK photo, exit and popup responses. Each stays 0 until
	 * such a response arrives and is not cleared by reset.
	 */
	private static int photoStyle = 0;
	private static int exitAdStyle = 0;
	private static int popupStyle = 0;

	/**
	 * Each listener is meant for one delivery: a request callback calls it with the cached
	 * response and then sets it to null. A newer load call replaces a listener that is still
	 * waiting, so the older one is never called.
	 */
	private static AdvertiseListener bookListener = null;
	private static AdvertiseListener customListener = null;
	private static AdvertiseListener bannerListener = null;
	private static AdvertiseListener popupListener = null;
	private static AdvertiseListener photoListener = null;
	private static AdvertiseListener weiboListener = null;

	/**
	 * Returns null before the flags are first built or after reset.
	 */
	public static AdTypeFlags getAdTypeFlags() {
		return adTypeFlags;
	}
	
	/**
	 * Parses '|'-separated integer type lists and only ever sets flags to true, so types set by an
	 * earlier call stay set. Prepared types are applied only when openType is non-empty. With both
	 * arguments null, as from initWithRetry, it only creates the flags object when absent.
	 * Example: openType "1|9" with beforeType "9" marks 1 and 9 required and only 9 prepared.
	 */
	private static void applyAdTypes(String openType, String beforeType) {
		Logger.log("===>ad types = " + openType);
		Logger.log("===>ad prepare states = " + beforeType);
		if (adTypeFlags == null) {
			adTypeFlags = new AdTypeFlags(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
		}

		if (openType != null && openType.length() > 0) {
			// A token that is not an integer, including the empty token that "1||9" yields, makes
			// Integer.valueOf throw NumberFormatException.
			String openSplit[] = openType.split("\\|");
			for (String split : openSplit) {
				Integer adType = Integer.valueOf(split);
				adTypeFlags.setRequired(adType, true);
			}

			if (beforeType != null && beforeType.length() > 0) {
				String prepareSplit[] = beforeType.split("\\|");
				for (String split : prepareSplit) {
					Integer adType = Integer.valueOf(split);
					adTypeFlags.setPrepared(adType, true);
				}
			} else {
				return;
			}
		} else
			return;

	}

	/**
	 * Drives the retry loop. It returns true while init has not succeeded, or while any type that
	 * is both required and prepared still has a null cache. A required type that the app never
	 * marked prepared does not keep the loop going. Example: with type 9 required and prepared and
	 * popupAd null, it returns true even when every other cache is filled. The initState and
	 * initData checks come first, so adTypeFlags is read only after init.
	 */
	private static boolean isAnyAdMissing() {
		return ((initState != AdManager.InitState.INITIALIZED) || (initData == null)
				|| ((bannerAd == null) && (adTypeFlags
						.isRequired(1)) && (adTypeFlags
						.isPrepared(1)))
				|| ((popupAd == null) && (adTypeFlags
						.isRequired(9)) && (adTypeFlags
						.isPrepared(9)))
				|| ((exitAd == null) && (adTypeFlags
						.isRequired(8)) && (adTypeFlags
						.isPrepared(8)))
				|| ((bookAd == null) && (adTypeFlags
						.isRequired(5)) && (adTypeFlags
						.isPrepared(5)))
				|| ((customAd == null) && (adTypeFlags
						.isRequired(10)) && (adTypeFlags
						.isPrepared(10)))
				|| ((weiboAd == null) && (adTypeFlags
						.isRequired(4)) && (adTypeFlags
						.isPrepared(4))) || ((photoAd == null) && (adTypeFlags
						.isRequired(11)) && (adTypeFlags
						.isPrepared(11))));
	}

	/**
	 * 初始化缓存路径
	 * 
	 * @param context
	 */
	public static void initCacheDir(Context context) {
		// The context is stored in SdkContext here, as the first step of initWithRetry.
		SdkContext.setContext(context);
		cacheDir = new File(FileUtil.getCacheRoot(context), AdConstants.CACHE_DIR_PATH);
		// mkdirs can fail without throwing, so existence is checked again below. A failure is only
		// logged; callers are not told.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		if (cacheDir.exists()) {
			Logger.log("=========>图片缓存文件夹准备成功 DIR =" + cacheDir.getPath());
		} else {
			Logger.log("=========>图片缓存文件夹准备失败");
		}
	}

	/**
	 * 初始化SDK,并定时重试加载广告数据
	 * 
	 * @param context
	 * @param appId
	 *            SDK应用ID
	 * @param signKey
	 *            SDK通信加密密钥
	 * @param appVersion
	 *            SDK应用当前版本
	 * @param devMode
	 *            调试模式标识
	 */
	public static void initWithRetry(final Context context, final long appId,
			final String signKey, final String appVersion, final boolean devMode) {
		// Everything before the network check runs on each call, including each call
		// NetworkReceiver makes when connectivity returns.
		initCacheDir(context);
		int netType = ConfigUtils.getNetworkType(context);
		if (netType == 0) {
			Logger.log("=================>当前网络不可用");
		} else if (netType == 1) {
			Logger.log("=================>当前为2G网络");
		} else if (netType == 2) {
			Logger.log("=================>当前为3G网络");
		} else if (netType == 3) {
			Logger.log("=================>当前为Wifi网络");
		}

		SizeFormatter.init(context);

		Logger.log("=====>SDK init!");
		// Kept in static fields so NetworkReceiver can pass the same values back when it restarts
		// this method.
		AdManager.appId = appId;
		AdManager.signKey = signKey;
		AdManager.appVersion = appVersion;
		AdManager.devMode = devMode;

		// With null arguments this only creates adTypeFlags when absent; existing flags and their
		// values are kept.
		applyAdTypes(null, null);
		if (ConfigUtils.isNetworkConnected(context)) {
			// Each connected call starts a fresh count. A loop still pending from an earlier call
			// keeps running and shares this counter.
			requestIndex = 0;

			// Posting to the main looper means every run, and every preload or init request it
			// starts, begins on the main thread.
			final Handler handler = new Handler(context.getMainLooper());
			Runnable updateThread = new Runnable() {
				public void run() {
					// Each run either stops because nothing is missing, stops because the count is
					// used up, or sends work and reschedules itself.
					if (AdManager.isAnyAdMissing()) {
						Logger.log("=================>requestIndex = " + requestIndex);
						if (requestIndex < AdManager.retryMinutesCount) {
							// After a successful init only the ad data is requested again;
							// otherwise init is retried, and on success ACTION_SDK_READY is
							// broadcast before preloading.
							if ((AdManager.initState == AdManager.InitState.INITIALIZED)
									&& (AdManager.initData != null)) {
								Logger.log("==========>Advertise preparet...........");
								AdManager.preloadAds(context);
							} else {
								Logger.log("==========>SDK init...........");
								AdManager.initSdk(context, appId, signKey, appVersion,devMode,
										new AdManager.InitListener() {
											public void onInitFinished(
													boolean isInitialized) {
												if (isInitialized) {
													Logger.log("==========>SDK init successful...........");
													context.sendBroadcast(new Intent(
															AdConstants.ACTION_SDK_READY));
													AdManager.preloadAds(context);
												}
											}
										});
							}
							Logger.log("======================>times = "
									+ AdManager.retryMinutes[AdManager.requestIndex]
									* 60 * 1000);
							// The delay is read before requestIndex is raised, so the first
							// reschedule uses retryMinutes[0]: 1 × 60 × 1000 = 60000 ms.
							handler.postDelayed(this,
									AdManager.retryMinutes[AdManager.requestIndex]
											* 60 * 1000);
							AdManager.requestIndex =AdManager.requestIndex+ 1;
						} else {
							Logger.log("======================>request count max!!!");
							// The runnable is not posted again on this path, so removing its
							// callbacks ends this loop.
							handler.removeCallbacks(this);
						}
					} else {
						Logger.log("======================>get ads data success!!!");
						handler.removeCallbacks(this);
					}
				}
			};
			handler.post(updateThread);
		} else {
			Logger.log("==========>network error!");
			// Only one receiver is registered while the field is non-null; initSdk unregisters it
			// on success, and reset drops the reference.
			if (networkReceiver == null) {
				networkReceiver = new NetworkReceiver();
				context.registerReceiver(networkReceiver, new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
	}

	/**
	 * 请求SDK初始化数据，完成后回调初始化监听器
	 * 
	 * @param context
	 * @param appId
	 * @param signKey
	 * @param appVersion
	 * @param devMode
	 * @param initListener
	 *            初始化回调监听器
	 */
	public static void initSdk(final Context context, final long appId, final String signKey,
			final String appVersion,boolean devMode ,final InitListener initListener) {
		// When already initialized, the listener is told true at once and no request is sent.
		// While INITIALIZING, neither branch runs, so that caller's listener is never called.
		if (initState == InitState.INITIALIZED) {
			initListener.onInitFinished(true);
		}

		if (initState == InitState.NOT_INITIALIZED) {
			AdManager.appId = appId;
			AdManager.signKey = signKey;
			AdManager.appVersion = appVersion;
			AdManager.devMode = devMode;
			
			// Set before the request goes out, so calls made during the request take neither
			// branch and send no second init request.
			initState = InitState.INITIALIZING;
			// devMode selects the host: the dev host only when environment is DEV_ENVIRONMENT, the
			// test host otherwise, and the production host when devMode is false.
			if (devMode) {
				Logger.log("=========>模式: 调试模式");
				if (environment == Environment.DEV_ENVIRONMENT) {
					Logger.log("=========>环境: 开发环境");
					baseUrl = "https://dev.sdk.example/AdvertiseSDK/adversdk";
				} else {
					Logger.log("=========>环境: 测试环境");
					baseUrl = "https://test.sdk.example/AdvertiseSDK/adversdk";
				}
			} else {
				Logger.log("=========>环境: 正式环境");
				baseUrl = "https://sdk.example/adversdk";
			}
			// 设置了 solravo.base_url 时改用该地址 (本机的广告服务替代)
			baseUrl = System.getProperty("solravo.base_url", baseUrl);

			// The user id saved by the previous successful init is sent back; it is 0 when none
			// was stored.
			long userId = Prefs.getInstance(context).getLong("userid",
					0L);
			HttpClient.execute(
					RequestFactory.initRequest(context, appId, userId,
							appVersion, signKey), new ResponseCallback() {
						public void onResponse(Object response) {
							handleInitData((InitData) response);
						}

						public void handleInitData(InitData initData) {
							Logger.log("初始化返回数据: " + initData);
							// A null or non-OK response returns the state to NOT_INITIALIZED, so
							// the retry loop or the receiver can try again.
							if ((initData == null)
									|| (initData.getStatus() != AdConstants.STATUS_OK)) {
								AdManager.initState = InitState.NOT_INITIALIZED;
							} else {
								// Saves the server-assigned user id for the next init request.
								Prefs.getInstance(context).putLong("userid",
										initData.getUserId());
								// The caller's credentials are copied into the response, so the
								// object that getInitData returns carries them.
								initData.setAppId(appId);
								initData.setAppVersion(appVersion);
								initData.setSignKey(signKey);
								AdManager.initData = initData;
								// The state becomes INITIALIZED before the type flags are applied,
								// and both happen before the listener below is called.
								AdManager.initState = InitState.INITIALIZED;
								
								AdManager.requestUrl = initData.getAdUrl();
								AdManager.reportUrl = initData.getReportUrl();

								Logger.log("===>广告请求地址: "+AdManager.requestUrl);
								Logger.log("===>上报数据地址: "+AdManager.reportUrl);
								
								// The open types replace the stored value, while the prepare types
								// are merged into the stored list, so types the app marked
								// prepared earlier survive.
								AdManager.saveOpenAdType(context,AdManager.initData.getOpenAdType());
								AdManager.savePrepareAdType(context,AdManager.initData.getBeforeType());

								// Flags are only set here, never cleared, so types that earlier
								// load calls marked prepared stay prepared.
								AdManager.applyAdTypes(AdManager.initData.getOpenAdType(),AdManager.initData.getBeforeType());

								// Stops connectivity callbacks once init has succeeded.
								if (AdManager.networkReceiver != null) {
									context.unregisterReceiver(networkReceiver);
								}
							}

							// Called on both outcomes; it receives true only when this response
							// moved the state to INITIALIZED.
							if (initListener != null)
								initListener.onInitFinished(initState == InitState.INITIALIZED);
						}
					});
		}
	}

	/**
	 * 上报广告数据浏览数
	 * @param context
	 * @param advertiseItem
	 */
	public static void reportView(Context context,final AdvertiseItem advertiseItem){
		// No event is sent for a null item, or before a successful init has set reportUrl.
		if(advertiseItem==null||StringUtil.isEmpty(reportUrl)){
			return;
		}
		HttpClient.execute(RequestFactory.viewRequest(context, advertiseItem), new ResponseCallback() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((ServerResponse) response);
			}
			
			public void handleResponse(ServerResponse response) {
				// The flag is set whenever this callback runs; the response's content is not
				// examined.
				advertiseItem.setViewReported(true);
				Logger.log(advertiseItem.getAppName()+" view reported.");
			};
		});
	}
	
	/**
	 * 上报广告数据点击数
	 * @param context
	 * @param advertiseItem
	 */
	public static void reportClick(Context context,final AdvertiseItem advertiseItem){
		if(advertiseItem==null||StringUtil.isEmpty(reportUrl)){
			return;
		}
		
		HttpClient.execute(RequestFactory.clickRequest(context, advertiseItem), new ResponseCallback() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((ServerResponse) response);
			}
			
			public void handleResponse(ServerResponse response) {
				// The click flag is set on any callback, as with the view report.
				advertiseItem.setClickReported(true);
				Logger.log(advertiseItem.getAppName()+" click reported.");
			};
		});
	}
	
	/**
	 * 上报广告数据下载数
	 * @param context
	 * @param advertiseItem
	 */
	public static void reportDownload(Context context,final AdvertiseItem advertiseItem){
		if(advertiseItem==null||StringUtil.isEmpty(reportUrl)){
			return;
		}
		
		HttpClient.execute(RequestFactory.downloadRequest(context, advertiseItem), new ResponseCallback() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((ServerResponse) response);
			}
			
			public void handleResponse(ServerResponse response) {
				// Marks the download as reported on any callback.
				advertiseItem.setDownloadReported(true);
				Logger.log(advertiseItem.getAppName()+" download reported.");
			};
		});
	}
	
	/**
	 * 上报广告数据下载完成数
	 * @param context
	 * @param advertiseItem
	 */
	public static void reportDownloadFinished(Context context,final AdvertiseItem advertiseItem){
		if(advertiseItem==null||StringUtil.isEmpty(reportUrl)){
			return;
		}
		
		HttpClient.execute(RequestFactory.downloadFinishedRequest(context, advertiseItem), new ResponseCallback() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((ServerResponse) response);
			}
			
			public void handleResponse(ServerResponse response) {
				// The finished event sets the same downloadReported flag as reportDownload, so the
				// two cannot be told apart by the item's flags.
				advertiseItem.setDownloadReported(true);
				Logger.log(advertiseItem.getAppName()+" download finished reported.");
			};
		});
	}
	
	/**
	 * 上报广告数据安装数
	 * @param context
	 * @param advertiseItem
	 */
	public static void reportInstall(Context context,final AdvertiseItem advertiseItem){
		if(advertiseItem==null||StringUtil.isEmpty(reportUrl)){
			return;
		}
		
		HttpClient.execute(RequestFactory.installRequest(context, advertiseItem), new ResponseCallback() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((ServerResponse) response);
			}
			
			public void handleResponse(ServerResponse response) {
				// Marks the install as reported on any callback.
				advertiseItem.setInstallReported(true);
				Logger.log(advertiseItem.getAppName()+" install reported.");
			};
		});
	}
	
	/**
	 * 上报广告数据激活数
	 * @param context
	 * @param advertiseItem
	 */
	public static void reportActivate(Context context,final AdvertiseItem advertiseItem){
		if(advertiseItem==null||StringUtil.isEmpty(reportUrl)){
			return;
		}
		
		HttpClient.execute(RequestFactory.activateRequest(context, advertiseItem), new ResponseCallback() {
			
			@Override
			public void onResponse(Object response) {
				handleResponse((ServerResponse) response);
			}
			
			public void handleResponse(ServerResponse response) {
				// Marks the activation as reported on any callback.
				advertiseItem.setActivateReported(true);
				Logger.log(advertiseItem.getAppName()+" activate reported.");
			};
		});
	}

	/**
	 * 清空广告数据
	 */
	public static void reset() {
		// Clears the caches, init data and flags and returns to NOT_INITIALIZED. appId, signKey,
		// the URLs, the styles and any waiting listeners keep their values. Afterwards
		// setAdTypePrepared rebuilds the flags from Prefs.
		initData = null;
		bannerAd = null;
		popupAd = null;
		exitAd = null;
		customAd = null;
		photoAd = null;
		bookAd = null;
		weiboAd = null;
		adTypeFlags = null;
		networkReceiver = null;

		initState = InitState.NOT_INITIALIZED;

		DownloadManager.destroy();
	}

	/**
	 * 获取SDK初始化数据
	 * 
	 * @return
	 */
	public static InitData getInitData() {
		// Returns a new empty InitData before init or after reset, so callers never get null;
		// changes made to that object are not kept.
		return initData != null ? initData : new InitData();
	}

	/**
	 * Banner广告请求服务
	 * 
	 * @param context
	 * @param reset
	 *            刷新数据
	 * @param adListener
	 *            广告加载回调监听
	 */
	public static void loadBanner(Context context, boolean reset,AdvertiseListener adListener) {
		// The type is marked prepared and persisted first. As a result, even before init the retry
		// loop counts a missing banner, and preloadAds requests it after init.
		setAdTypePrepared(context, 1, true);
		if (initState == InitState.INITIALIZED) {
			if (adTypeFlags.isRequired(1)) {
				// reset always sends a new request, even when a cache exists; without reset, a
				// cached response is handed to the listener synchronously.
				if (reset) {
					bannerListener = adListener;
					requestBanner(context, true);
				} else if (bannerAd != null) {
					adListener.onAdvertiseLoaded(bannerAd);
				} else {
					bannerListener = adListener;
					requestBanner(context, false);
				}
			} else {
				Logger.warn(TAG, "====>该应用没有下发BANNER广告需求标识！");
				// The listener gets null when the server did not list type 1 as required.
				adListener.onAdvertiseLoaded(null);
			}
		} else {
			// Before init the listener is parked and the cache cleared. After init, preloadAds
			// calls requestBanner, whose callback delivers to this listener.
			bannerAd = null;
			bannerListener = adListener;
		}
	}

	/**
	 * Popup广告请求服务
	 * 
	 * @param context
	 * @param adListener
	 */
	public static void loadPopup(Context context, AdvertiseListener adListener) {
		setAdTypePrepared(context, 9, true);
		if (initState == InitState.INITIALIZED) {
			// Popup follows the banner pattern for type 9 but has no reset option.
			if (adTypeFlags.isRequired(9)) {
				if (popupAd != null) {
					adListener.onAdvertiseLoaded(popupAd);
				} else {
					popupListener = adListener;
					requestPopup(context, false);
				}
			} else {
				Logger.warn(TAG, "====>该应用没有下发插屏广告需求标识！");
				adListener.onAdvertiseLoaded(null);
			}
		} else {
			// Before init, the parked listener is served by requestPopup's callback once
			// preloadAds runs.
			popupAd = null;
			popupListener = adListener;
		}
	}

	/**
	 * 退出广告请求服务
	 * 
	 * @param context
	 * @return
	 */
	public static AdvertiseResponse getExitAd(Context context) {
		// Returns the cache synchronously. On a miss it starts a request and returns null, so a
		// later call is needed to get the result. Null is also returned before init or when type 8
		// is not required.
		AdvertiseResponse advertiseResponse = null;
		setAdTypePrepared(context, 8, true);
		if (initState == InitState.INITIALIZED) {
			if (adTypeFlags.isRequired(8)) {
				if (exitAd != null) {
					advertiseResponse = exitAd;
				} else {
					requestExitAd(context, false);
				}
			} else {
				Logger.warn(TAG, "====>该应用没有下发退屏广告需求标识！");
			}
		}
		return advertiseResponse;
	}

	/**
	 * 相册广告请求服务
	 * 
	 * @param context
	 * @return
	 */
	public static AdvertiseResponse getPhotoAd(Context context) {
		AdvertiseResponse advertiseResponse = null;
		// Same pattern as getExitAd for type 11; the request sent on a miss preloads logos only,
		// not images.
		setAdTypePrepared(context, 11, true);
		if (initState == InitState.INITIALIZED) {
			if (adTypeFlags.isRequired(11)) {
				if (photoAd != null) {
					advertiseResponse = photoAd;
				} else {
					requestPhoto(context, false, false, true);
				}
			} else {
				Logger.warn(TAG, "====>该应用没有下发相册广告需求标识！");
			}
		}
		return advertiseResponse;
	}

	/**
	 * 相册广告请求服务
	 * 
	 * @param context
	 * @param loadListener
	 *            广告加载监听回调
	 */
	public static void loadPhoto(Context context,final AdvertiseListener loadListener) {
		setAdTypePrepared(context, 11, true);
		if (initState == InitState.INITIALIZED) {
			if (adTypeFlags.isRequired(11)) {
				if (photoAd != null) {
					loadListener.onAdvertiseLoaded(photoAd);
				} else {
					photoListener = loadListener;
					// Unlike getPhotoAd, this request preloads both images and logos.
					requestPhoto(context, false, true, true);
				}
			} else {
				Logger.warn(TAG, "====>该应用没有下发相册广告需求标识！");
				loadListener.onAdvertiseLoaded(null);
			}
		} else {
			photoAd = null;
			// Parked until init; preloadAds then calls requestPhoto, whose callback delivers to
			// this listener.
			photoListener = loadListener;
		}
	}

	/**
	 * 自定义广告请求服务
	 * 
	 * @param context
	 * @param adListener
	 */
	public static void loadCustom(Context context,final AdvertiseListener adListener) {
		setAdTypePrepared(context, 10, true);
		if (initState == InitState.INITIALIZED) {
			// Custom, weibo and book loads share this shape: a cached response is delivered
			// synchronously, a miss parks the listener and requests, and a type the server did not
			// list gets null.
			if (adTypeFlags.isRequired(10)) {
				if (customAd != null) {
					adListener.onAdvertiseLoaded(customAd);
				} else {
					customListener = adListener;
					requestCustom(context, false);
				}
			} else {
				Logger.warn(TAG, "====>该应用没有下发自定义广告需求标识！");
				adListener.onAdvertiseLoaded(null);
			}
		} else {
			customAd = null;
			// Parked until preloadAds calls requestCustom after init.
			customListener = adListener;
		}
	}

	/**
	 * 微博广告请求服务
	 * 
	 * @param context
	 * @param adListener
	 */
	public static void loadWeibo(Context context,final AdvertiseListener adListener) {
		setAdTypePrepared(context, 4, true);
		if (initState == InitState.INITIALIZED) {
			if (adTypeFlags.isRequired(4)) {
				if (weiboAd != null) {
					adListener.onAdvertiseLoaded(weiboAd);
				} else {
					weiboListener = adListener;
					requestWeibo(context, false);
				}
			} else {
				Logger.warn(TAG, "====>该应用没有下发微博广告需求标识！");
				adListener.onAdvertiseLoaded(null);
			}
		} else {
			weiboAd = null;
			// Parked until preloadAds calls requestWeibo after init.
			weiboListener = adListener;
		}
	}

	/**
	 * 书库广告请求服务
	 * 
	 * @param context
	 * @param adListener
	 */
	public static void loadBook(Context context,final AdvertiseListener adListener) {
		setAdTypePrepared(context, 5, true);
		if (initState == InitState.INITIALIZED) {
			if (adTypeFlags.isRequired(5)) {
				if (bookAd != null) {
					adListener.onAdvertiseLoaded(bookAd);
				} else {
					bookListener = adListener;
					requestBook(context, false);
				}
			} else {
				Logger.warn(TAG, "====>该应用没有下发书库广告需求标识！");
				adListener.onAdvertiseLoaded(null);
			}
		} else {
			bookAd = null;
			// Parked until preloadAds calls requestBook after init.
			bookListener = adListener;
		}
	}

	/**
	 * 获取图片缓存路径
	 * 
	 * @param context
	 * @return
	 */
	public static File getCacheDir(Context context) {
		// Builds the folder lazily when initCacheDir has not run; the SdkContext step of
		// initCacheDir is not repeated here.
		if (cacheDir == null) {
			cacheDir = new File(FileUtil.getCacheRoot(context), AdConstants.CACHE_DIR_PATH);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
		return cacheDir;
	}

	/**
	 * 加载全部需要预加载的广告数据
	 * 
	 * @param context
	 * @see initWithRetry
	 */
	public static void preloadAds(Context context) {
		// Requests only the types that the server lists as required and the app has marked
		// prepared. Each request method skips the network when its cache is already filled. Must
		// run after init, when adTypeFlags has been built.
		if (adTypeFlags.isRequired(1)
				&& adTypeFlags.isPrepared(1)) {
			requestBanner(context, false);
		}

		if (adTypeFlags.isRequired(10)
				&& adTypeFlags.isPrepared(10)) {
			requestCustom(context, false);
		}

		if (adTypeFlags.isRequired(4)
				&& adTypeFlags.isPrepared(4)) {
			requestWeibo(context, false);
		}

		if (adTypeFlags.isRequired(11)
				&& adTypeFlags.isPrepared(11)) {
			// Neither images nor logos are preloaded for photo ads on this path.
			requestPhoto(context, false, false, false);
		}

		if (adTypeFlags.isRequired(9)
				&& adTypeFlags.isPrepared(9)) {
			requestPopup(context, false);
		}

		if (adTypeFlags.isRequired(8)
				&& adTypeFlags.isPrepared(8)) {
			requestExitAd(context, false);
		}

		if (adTypeFlags.isRequired(5)
				&& adTypeFlags.isPrepared(5)) {
			requestBook(context, false);
		}
	}

	/**
	 * 加载Banner广告数据
	 * 
	 * @param context
	 * @param reset
	 * @see loadBanner
	 */
	public static void requestBanner(final Context context, final boolean reset) {
		// Equivalent to bannerAd != null && !reset. For example, reset=false with a cache only
		// broadcasts ACTION_BANNER_READY, while reset=true always sends a request.
		if (((reset) || (bannerAd != null)) && (!reset)) {
			Logger.log("=================>banner exist!");
			context.sendBroadcast(new Intent(AdConstants.ACTION_BANNER_READY));
		} else {
			Logger.log("=================>request banner data!");
			HttpClient.execute(RequestFactory.bannerRequest(context),
					new ResponseCallback() {
						public void onResponse(Object response) {
							handleAdvertise((AdvertiseResponse) response);
						}

						public void handleAdvertise(AdvertiseResponse advertise) {
							// A null or non-OK response leaves the cache and any waiting listener
							// unchanged.
							if ((advertise != null)
									&& (advertise.getStatus() == AdConstants.STATUS_OK)) {
								Logger.log("banner广告(去重前)：" + advertise);
								Logger.log("banner广告去重前条数："
										+ advertise.getItems().size());

								// Removes filtered items in place before the count is logged again
								// and before caching, so the cached response leaves out filtered
								// packages.
								AdManager.preloadImages(context, advertise, true,true);
								Logger.log("banner广告(去重后)：" + advertise);
								Logger.log("banner广告去重后条数："
										+ advertise.getItems().size());

								// Example: reset=true with 0 items keeps the old bannerAd, while
								// reset=false with 0 items caches the empty response.
								if ((reset && advertise.getItems().size() > 0)
										|| (!reset)) {
									AdManager.bannerAd = advertise;
								}
								// An empty refresh keeps the cached banner, and the waiting listener gets it.
								if (AdManager.bannerListener != null) {
									bannerListener.onAdvertiseLoaded(bannerAd);
									AdManager.bannerListener = null;
								}
							}
						}
					});
		}

	}

	/**
	 * 加载自定义广告数据
	 * 
	 * @param context
	 * @param reset
	 * @see loadCustom
	 */
	public static void requestCustom(final Context context, boolean reset) {
		// With a cache and no reset, a waiting listener is called but not set to null, unlike on
		// the network path.
		if (((reset) || (customAd != null)) && (!reset)) {
			Logger.log("=================>custom exist!");
			if (customListener != null) {
				customListener.onAdvertiseLoaded(customAd);
			}
		} else {
			Logger.log("=================>request custom data!");
			HttpClient.execute(RequestFactory.customRequest(context),
					new ResponseCallback() {

						@Override
						public void onResponse(Object response) {
							handleAdvertise((AdvertiseResponse) response);
						}

						public void handleAdvertise(AdvertiseResponse advertise) {
							// A null or non-OK response leaves customAd and customListener
							// unchanged, so a waiting listener keeps waiting.
							if ((advertise != null)
									&& (advertise.getStatus() == AdConstants.STATUS_OK)) {
								Logger.log("custom广告(去重前)：" + advertise);
								Logger.log("custom广告去重前条数："
										+ advertise.getItems().size());

								// Custom, weibo and book ads only have filtered items removed; no
								// images or logos are preloaded for them.
								AdManager.preloadImages(context, advertise, false,false);
								Logger.log("custom广告(去重后)：" + advertise);
								Logger.log("custom广告去重后条数："
										+ advertise.getItems().size());

								// Replaced on every OK response, even one that filtering left
								// empty.
								AdManager.customAd = advertise;

								if (AdManager.customListener != null) {
									customListener.onAdvertiseLoaded(customAd);
									AdManager.customListener = null;
								}
							}
						}
					});
		}

	}

	/**
	 * 加载微博广告数据
	 * 
	 * @param context
	 * @param reset
	 * @see loadWeibo
	 */
	public static void requestWeibo(final Context context, boolean reset) {
		// Same as requestCustom: with a cache and no reset, the waiting listener is called without
		// being set to null.
		if (((reset) || (weiboAd != null)) && (!reset)) {
			Logger.log("=================>weibo exist!");
			if (weiboListener != null) {
				weiboListener.onAdvertiseLoaded(weiboAd);
			}
		} else {
			Logger.log("=================>request weibo data!");
			HttpClient.execute(RequestFactory.weiboRequest(context),
					new ResponseCallback() {

						@Override
						public void onResponse(Object response) {
							handleAdvertise((AdvertiseResponse) response);
						}

						public void handleAdvertise(AdvertiseResponse advertise) {
							if ((advertise != null)
									&& (advertise.getStatus() == AdConstants.STATUS_OK)) {
								Logger.log("weibo广告(去重前)：" + advertise);
								Logger.log("weibo广告去重前条数："
										+ advertise.getItems().size());

								// Only filtering happens here; no images or logos are fetched.
								AdManager.preloadImages(context, advertise, false,false);
								Logger.log("weibo广告(去重后)：" + advertise);
								Logger.log("weibo广告去重后条数："
										+ advertise.getItems().size());

								AdManager.weiboAd = advertise;

								if (weiboListener != null) {
									weiboListener.onAdvertiseLoaded(weiboAd);
									weiboListener = null;
								}
							}
						}
					});
		}

	}

	/**
	 * 加载相册广告数据
	 * 
	 * @param context
	 * @param reset
	 * @param loadImg
	 * @param loadLogo
	 * @see loadPhoto
	 */
	public static void requestPhoto(final Context context, boolean reset,final boolean loadImg, final boolean loadLogo) {
		// With a cache and no reset, only ACTION_BANNER_READY is broadcast and no listener is
		// called.
		if (((reset) || (photoAd != null)) && (!reset)) {
			Logger.log("=================>photo exist!");
			context.sendBroadcast(new Intent(AdConstants.ACTION_BANNER_READY));
		} else {
			Logger.log("=================>request photo data!");
			
			// When tryLock(11) returns false, no request is sent and only the log below is
			// written.
			if(RequestLock.tryLock(11)){
				HttpClient.execute(RequestFactory.albumRequest(context),
						new ResponseCallback() {
							@Override
							public void onResponse(Object response) {
								handleAdvertise((AdvertiseResponse) response);
							}
		
							public void handleAdvertise(AdvertiseResponse advertise) {
								// Released first, before the status check, so a failed response
								// also lets the next call send a request.
								RequestLock.release(11);
								
								if ((advertise != null)
										&& (advertise.getStatus() == AdConstants.STATUS_OK)) {
									// photoStyle comes from getEnterStyle, whereas popup and exit
									// styles come from getBorderStyle.
									AdManager.photoStyle = advertise.getEnterStyle();
									Logger.log("photo广告(去重前)：" + advertise);
									Logger.log("photo广告去重前条数："
											+ advertise.getItems().size());
		
									AdManager.preloadImages(context, advertise,
											loadImg, loadLogo);
									Logger.log("photo广告(去重后)：" + advertise);
									Logger.log("photo广告去重后条数："
											+ advertise.getItems().size());
		
									AdManager.photoAd = advertise;
		
									if (AdManager.photoListener != null) {
										photoListener.onAdvertiseLoaded(photoAd);
										photoListener = null;
									}
								}else{
									// Only the photo path answers a failed response, calling the
									// listener with null and setting it to null.
									if (photoListener != null) {
										photoListener.onAdvertiseLoaded(null);
									}
									photoListener = null;
								}
							}
						});
			}else{
				Logger.log("=================>正在请求相册广告");
			}
		}
	}

	/**
	 * 加载插屏广告数据
	 * 
	 * @param context
	 * @param reset
	 * @see preloadAds
	 * @see loadPopup
	 */
	public static void requestPopup(final Context context, boolean reset) {
		// With a cache and no reset, nothing is sent, broadcast or delivered.
		if (((reset) || (popupAd != null)) && (!reset)) {
			Logger.log("=================>popup exist!");
		} else {
			Logger.log("=================>request popup data!");
			HttpClient.execute(RequestFactory.interstitialRequest(context),
					new ResponseCallback() {
						@Override
						public void onResponse(Object response) {
							handleAdvertise((AdvertiseResponse) response);
						}

						public void handleAdvertise(AdvertiseResponse popup) {
							if ((popup != null) && (popup.getStatus() == AdConstants.STATUS_OK)) {
								// popupStyle is updated only on an OK response and keeps its
								// previous value otherwise.
								AdManager.popupStyle = popup.getBorderStyle();
								Logger.log("popup广告(去重前)：" + popup);
								Logger.log("popup广告去重前条数："
										+ popup.getItems().size());

								// Popup ads preload both image and logo for each item that
								// survives filtering.
								AdManager.preloadImages(context, popup, true,true);
								Logger.log("popup广告(去重后)：" + popup);
								Logger.log("popup广告去重后条数："
										+ popup.getItems().size());

								AdManager.popupAd = popup;

								if (AdManager.popupListener != null) {
									popupListener.onAdvertiseLoaded(popupAd);
									popupListener = null;
								}
							}
						}
					});
		}
	}

	/**
	 * 加载退出广告数据
	 * 
	 * @param context
	 * @param reset
	 * @see preloadAds
	 * @see getExitAd
	 */
	public static void requestExitAd(final Context context, boolean reset) {
		if (((reset) || (exitAd != null)) && (!reset)) {
			Logger.log("=================>exitad exist!");
		} else {
			Logger.log("=================>request exitad data!");
			
			// Uses lock key 8 the same way the photo path uses 11: a false result sends nothing.
			if(RequestLock.tryLock(8)){
				HttpClient.execute(RequestFactory.exitRequest(context),
						new ResponseCallback() {
							@Override
							public void onResponse(Object response) {
								handleAdvertise((AdvertiseResponse) response);
							}
		
							public void handleAdvertise(AdvertiseResponse advertise) {
								// Released before the status check, so any response frees the
								// lock.
								RequestLock.release(8);
								
								if ((advertise != null)
										&& (advertise.getStatus() == AdConstants.STATUS_OK)) {
									AdManager.exitAdStyle = advertise.getBorderStyle();
									Logger.log("exitad广告：" + advertise);
									Logger.log("exitad广告条数："
											+ advertise.getItems().size());
									// The exit ad is cached before its images load and is not
									// filtered; preloadAll loads every item's image and logo. No
									// listener is involved, so callers fetch it again through
									// getExitAd.
									AdManager.exitAd = advertise;
									AdManager.preloadAll(context, AdManager.exitAd, true,
											true);
								}
							}
			});
			}else{
				Logger.log("=================>正在请求退出广告");
			}
		}
	}

	/**
	 * 加载书库广告数据
	 * 
	 * @param context
	 * @param reset
	 * @see preloadAds
	 * @see loadBook
	 */
	public static void requestBook(final Context context, boolean reset) {
		// Same as requestCustom: with a cache and no reset, the waiting listener is called without
		// being set to null.
		if (((reset) || (bookAd != null)) && (!reset)) {
			Logger.log("=================>book exist!");
			if (bookListener != null) {
				bookListener.onAdvertiseLoaded(bookAd);
			}
		} else {
			Logger.log("=================>request book data!");
			HttpClient.execute(RequestFactory.bookRequest(context),
					new ResponseCallback() {
						@Override
						public void onResponse(Object response) {
							handleAdvertise((AdvertiseResponse) response);
						}

						public void handleAdvertise(AdvertiseResponse advertise) {
							if ((advertise != null)
									&& (advertise.getStatus() == AdConstants.STATUS_OK)) {
								Logger.log("book广告(去重前)：" + advertise);
								Logger.log("book广告去重前条数："
										+ advertise.getItems().size());

								AdManager.preloadImages(context, advertise, false,false);
								Logger.log("book广告(去重后)：" + advertise);
								Logger.log("book广告去重后条数："
										+ advertise.getItems().size());

								AdManager.bookAd = advertise;
								if (AdManager.bookListener != null) {
									bookListener.onAdvertiseLoaded(bookAd);
									AdManager.bookListener = null;
								}
							}
						}
					});
		}
	}

	/**
	 * 加载消息推送数据
	 * 
	 * @param context
	 * @param pushListener
	 */
	public static void requestPush(final Context context,
			final PushListener pushListener) {
		// Not cached: each call sends a request, and the listener is called only for a non-null OK
		// response.
		HttpClient.execute(RequestFactory.pushRequest(context),
				new ResponseCallback() {
					public void onResponse(Object response) {
						handlePush((PushMessage) response);
					}

					public void handlePush(PushMessage push) {
						Logger.log("推送返回数据:" + push);
						if ((push == null) || (push.getStatus() != AdConstants.STATUS_OK))
							return;
						pushListener.onPush(push);
					}
				});
	}

	/**
	 * 移除被过滤的广告并预加载其余广告的图片
	 * 
	 * @param context
	 * @param advertise
	 * @param loadImage
	 * @param loadLogo
	 */
	private static void preloadImages(Context context,
			AdvertiseResponse advertise, boolean loadImage, boolean loadLogo) {
		// A null response or null item list is left as it is.
		if ((advertise == null) || (advertise.getItems() == null))
			return;
		Iterator<AdvertiseItem> itr = advertise.getItems().iterator();
		AdvertiseItem item;
		while (itr.hasNext()) {
			item = itr.next();
			// Removal goes through the iterator and edits the response's own list; the caller then
			// caches that same object.
			if (AdFilter.isFiltered(context, item.getAppPackageName())) {
				itr.remove();
				continue;
			}
			AdManager.preloadItem(context, item, loadImage, loadLogo);
		}
	}

	/**
	 * 预加载图片至缓存文件夹
	 * 
	 * @param context
	 * @param advertiseItem
	 * @param loadImage
	 * @param loadLogo
	 */
	private static void preloadItem(Context context,
			AdvertiseItem advertiseItem, boolean loadImage, boolean loadLogo) {
		if (loadImage) {
			// The item id turned into a string keys both loads, so an item's image and logo are
			// requested under the same key.
			ImageLoader.loadImage(context, advertiseItem.getId() + "",
					advertiseItem.getImageUrl(), null);
		}
		if (loadLogo) {
			ImageLoader.loadImage(context, advertiseItem.getId() + "",
					advertiseItem.getAppLogoUrl(), null);
		}
	}

	/**
	 * Filters nothing and does not check for null; it is called only from requestExitAd after an
	 * OK response.
	 */
	private static void preloadAll(Context context,
			AdvertiseResponse advertise, boolean loadImage, boolean loadLogo) {
		for (AdvertiseItem item : advertise.getItems()) {
			preloadItem(context, item, loadImage, loadLogo);
		}

	}

	/**
	 * 下载广告
	 * 
	 * @param context
	 * @param advertiseItem
	 */
	public static void downloadItem(Context context,
			AdvertiseItem advertiseItem) {
		// The click report goes out before the download starts. When reportUrl is empty no report
		// is sent, but the download still starts.
		AdManager.reportClick(context, advertiseItem);
		DownloadManager.getInstance(context).startDownload(advertiseItem, null, false);
	}

	/**
	 * SDK初始化回调监听
	 * 
	 * @see initSdk
	 */
	public static abstract interface InitListener {
		/**
		 * Receives true only when initState is INITIALIZED at the time of the call.
		 */
		public abstract void onInitFinished(boolean success);
	}

	/**
	 * 网络状态感知服务
	 */
	private static class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Restarts initWithRetry with the stored credentials on each connectivity broadcast
			// that finds a connection while init has not succeeded, so it can run several times
			// before init completes.
			if (ConfigUtils.isNetworkConnected(context)
					&& (AdManager.initState != AdManager.InitState.INITIALIZED))
				AdManager.initWithRetry(context, appId, signKey,appVersion, devMode);

		}
	}

	/**
	 * 保存SDK配置的广告弹出类型标识
	 * 
	 * @param context
	 * @param openType
	 */
	private static void saveOpenAdType(Context context, String openType) {
		// Overwrites the stored open types; setAdTypePrepared reads them back when it rebuilds the
		// flags.
		Prefs.getInstance(context).putString("cw_open_ad_type", openType);
	}

	/**
	 * 保存SDK配置的广告待加载类型标识
	 * 
	 * @param context
	 * @param beforeType
	 */
	private static void savePrepareAdType(Context context, String beforeType) {
		// Merges rather than replaces. Example: stored "1|9" with beforeType "8" becomes "1|9|8",
		// while beforeType "9" leaves it unchanged because "|1|9|" contains "|9|".
		String types = Prefs.getInstance(context).getString(
				"cw_prepare_ad_type", "");
		if (StringUtil.isEmpty(types))
			Prefs.getInstance(context).putString("cw_prepare_ad_type",
					beforeType);
		else if (("|" + types + "|").indexOf("|" + beforeType + "|") == -1)
			Prefs.getInstance(context).putString(
					"cw_prepare_ad_type",
					types + "|" + beforeType);
	}

	/**
	 * When the flags are null, before init or after reset, they are rebuilt from the stored open
	 * and prepare lists, so a load call before init still sees the required types from the last
	 * successful init.
	 */
	private static void setAdTypePrepared(Context context, int adType, boolean prepared) {
		if (adTypeFlags == null) {
			String types = Prefs.getInstance(context).getString(
					"cw_prepare_ad_type", "");
			String openTypes = Prefs.getInstance(context).getString(
					"cw_open_ad_type", "");
			applyAdTypes(openTypes, types);
		}
		// Passing prepared=false clears the flag but leaves the persisted list unchanged.
		adTypeFlags.setPrepared(adType, prepared);
		if (prepared)
			savePrepareAdType(context, adType + "");
	}

}
