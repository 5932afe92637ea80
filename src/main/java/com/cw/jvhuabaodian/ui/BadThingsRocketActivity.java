/*
 * Shows a pull-to-refresh list of Weibo posts, filled first from a local cache and then from a
 * network request, with an optional banner ad above it. loadData marks refreshing and starts a
 * request. Its callback posts MSG_NEWS_HEAD for a pull-down refresh or MSG_NEWS_MORE for paging to
 * the handler, which replaces or extends weiboList, hands it to the adapter and clears refreshing.
 * The refreshing flag stops list gestures and bus events from starting a second fetch while one
 * runs, and fetch start and end are broadcast as ROCKET_REFRESH through RefreshBus. The activity
 * also listens on RefreshBus for head-refresh, theme and single-post events, registering in
 * initViews and unregistering in onDestroy.
 */
package com.cw.jvhuabaodian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cw.jvhuabaodian.AdConfig;
import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.adapter.BadThingsAdapter;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshListener;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;
import com.cw.jvhuabaodian.model.NewsList;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.DeviceInfo;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.view.XListView;
import com.cw.jvhuabaodian.view.XListView.XListViewListener;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseListener;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.advertise.AdvertiseSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements RefreshListener so that RefreshBus can call onRefresh for the three listener kinds
 * added in initViews.
 */
public class BadThingsRocketActivity extends BaseActivity implements RefreshListener {
    private static final String TAG = BadThingsRocketActivity.class.getSimpleName();
    /**
     * The handler shows msg.obj as a toast string for this code; it is public and the handler is
     * passed to BadThingsAdapter, so code outside this class can send it.
     */
    public static final int MSG_ERROR = 0x202;
    /**
     * Static, so it outlives the activity; initViews fills it only when the first ad switch is 1,
     * and onDestroy clears it only if it still belongs to this instance, so a newer instance's
     * container is left alone.
     */
    public static LinearLayout adContainer = null; // 广告

    private CacheManager localStore;
    private ArrayList<Weibo> weiboList;
    private XListView listView;
    private BadThingsAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Volatile because onFailure writes it from the request callback while the UI thread reads it
     * in the list listener and onRefresh.
     */
    private volatile boolean refreshing;
    private static final int MSG_NEWS_MORE = 0x200;
    public static final int MSG_NEWS_HEAD = 0x201;
    public static final int MSG_AD_DATA = 0x204;
    public static final int MSG_GET_AD_DATA = 0x205;
    public static final int MSG_NOTIFY_CHANGED = 0x206;
    public static final int MSG_WEIBO_UPDATE = 0x207;
    /**
     * Filled once from the first ad response; later MSG_AD_DATA messages reuse it and only move
     * adIndex forward.
     */
    private List<AdvertiseItem> adList = new ArrayList<AdvertiseItem>();
    private AdvertiseItem currentAd;
    private int adIndex = 0;

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the activity;
     * network and bus callbacks pass their results here so the list and adapter are changed on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Paging result: items are appended; obj is null after a failed request, and then
                // only the progress bar, footer and flag are reset.
                case MSG_NEWS_MORE:
                    NewsList tempNews = (NewsList) msg.obj;
                    if (tempNews != null) {
                        weiboList.addAll(tempNews.getWeibos());
                        if (weiboList.size() > 0) {
                            Logger.i("ClassifyListActivity", "==>ClassifyListActivity preLoaderImage");
                        }

                        // initViews always creates the adapter first, so in practice the else
                        // branch runs and the adapter simply receives the grown list.
                        if (adapter == null) {
                            adapter = new BadThingsAdapter(getParent(), handler, weiboList, currentAd, true);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setWeibos(weiboList);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                    listView.stopLoadMore();
                    refreshing = false;
                    // Tells other bus listeners that fetching has finished, which pairs with the
                    // false posted at the start of loadData.
                    RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
                    break;
                // Refresh result: the list is replaced only when the response holds at least one
                // post, so an empty or failed refresh keeps what is shown, including cached items.
                case MSG_NEWS_HEAD:
                    progressBar.setVisibility(View.GONE);
                    NewsList headNews = (NewsList) msg.obj;
                    if (headNews != null && headNews.getWeibos().size() > 0) {
                        weiboList.clear();
                        weiboList.addAll(0, headNews.getWeibos());
                        if (weiboList.size() > 0) {
                            // Toasts the publish time of the newest post, which is the first item
                            // after the replacement.
                            showDateToast(weiboList.get(0).getPublishTime());
                        }
                        if (adapter == null) {
                            adapter = new BadThingsAdapter(getParent(), handler, weiboList, currentAd, true);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setWeibos(weiboList);
                        }

                    }
                    onRefreshComplete();
                    refreshing = false;
                    // Pairs with setHeadPauseRefresh(false) in loadData, set before the request
                    // starts.
                    listView.setHeadPauseRefresh(true);
                    RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
                    break;
                case MSG_ERROR:
                    showToast((String) msg.obj);
                    break;
                // The first message carries the SDK response in obj; later ones may arrive empty
                // because adList is already filled. With three ads, successive messages add items
                // 0, 1 and 2; a fourth finds adIndex equal to size and adds nothing.
                case MSG_AD_DATA:
                    if (adList == null || adList.size() == 0) {
                        AdvertiseResponse advertise = (AdvertiseResponse) msg.obj;
                        if (advertise == null) {
                            break;
                        }
                        adList = advertise.getItems();
                    }

                    int size = adList.size();
                    AdvertiseItem adItem = null;
                    if (adIndex < size) {
                        adItem = adList.get(adIndex);
                        adIndex++;
                    }
                    if (adItem != null) {
                        adapter.addAd(adItem);
                        if (!weiboList.isEmpty()) {
                            adapter.setWeibos(weiboList);
                        }
                    }
                    Log.i(TAG, "==>WHAT_REFRESH_AD_DATA end");
                    break;
                // Asks the SDK for ads only when none are held; the listener reposts the response
                // as MSG_AD_DATA so the list is changed on the handler's thread.
                case MSG_GET_AD_DATA:
                    Log.i(TAG, "==>WHAT_GET_AD_DATA");
                    if (adList == null || adList.size() <= 0) {
                        Log.i(TAG, "==>WHAT_GET_AD_DATA CwAdsSdkApi.getWeiboData");
                        AdvertiseSdk.fetchWeiboAdvertises(BadThingsRocketActivity.this, new AdvertiseListener() {
                            @Override
                            public void onAdvertiseLoaded(AdvertiseResponse response) {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_AD_DATA;
                                msg.obj = response;
                                handler.sendMessage(msg);

                            }
                        });
                    } else {
                        Log.i(TAG, "==>WHAT_GET_AD_DATA 111");
                        handler.sendEmptyMessage(MSG_AD_DATA);
                    }
                    break;
                case MSG_NOTIFY_CHANGED:
                    adapter.notifyDataSetChanged();
                    break;
                // Replaces the matching post found by indexOf, which relies on Weibo.equals; when
                // no match exists the list is unchanged but the adapter is still notified.
                case MSG_WEIBO_UPDATE:
                    if (adapter != null && msg.obj != null) {
                        Weibo weibo = (Weibo) msg.obj;
                        Logger.i(TAG, "更新=" + weibo.toString());
                        int index = weiboList.indexOf(weibo);
                        if (index >= 0) {
                            weiboList.set(index, weibo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Both gestures are ignored while a fetch is running, so pulling repeatedly does not stack
     * requests.
     */
    private XListViewListener listListener = new XListViewListener() {

        @Override
        public void onRefresh() {
            if (!refreshing) {
                loadData(true);
            }
        }

        @Override
        public void onLoadMore() {
            if (!refreshing) {
                loadData(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badthing_list);
        localStore = CacheManager.getInstance(context);
        initViews();
        loadData(true);
    }

    /**
     * Initializes the ad SDK, using the debug app id and key when AppConfig.debugMode is set, then
     * queues MSG_GET_AD_DATA so the ads are fetched and added through the handler.
     */
    private void loadAds() {
        int iAdsAppID = AdConfig.adsAppId;
        String strAdsKey = "YOUR_ADS_KEY";
        if (AppConfig.debugMode) {
            iAdsAppID = AppConfig.debugAdsAppId;
            strAdsKey = "YOUR_DEBUG_ADS_KEY";
        }
        AdvertiseSdk.initSdk(this, iAdsAppID, strAdsKey, DeviceInfo.getDeviceId(this), AppConfig.debugMode);
        handler.sendEmptyMessage(MSG_GET_AD_DATA);
    }

    /**
     * Prefixes the formatted publish time with fixed text and shows it as a short toast.
     */
    public void showDateToast(String showDate) {
        Toast.makeText(context, "穿越到了" + StringUtils.formatTime(showDate), Toast.LENGTH_SHORT).show();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.BadThing_listView);
        progressBar = (ProgressBar) findViewById(R.id.BadThing_pb);
        listView.setSelector(R.drawable.transparent);
        listView.setXListViewListener(listListener);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime("下拉刷新");
        weiboList = new ArrayList<Weibo>();
        // The adapter starts with currentAd still null; ads are added later through addAd in
        // MSG_AD_DATA.
        adapter = new BadThingsAdapter(getParent(), handler, weiboList, currentAd, true);
        listView.setAdapter(adapter);
        adapter.setWeibosWithMode(weiboList, BSBDQJApplication.themeMode);
        applyTheme(BSBDQJApplication.themeMode);
        progressBar.setVisibility(View.VISIBLE);
        RefreshBus.addHeadListener(this);
        RefreshBus.addModeListener(this);
        RefreshBus.addWeiboListener(this);
        // The banner view is built only when the first ad switch equals 1; otherwise adContainer
        // stays null.
        if (AppConfig.adSwitches[0] == 1) {
            adContainer = (LinearLayout) findViewById(R.id.ad_linearlayouts_badthing);
            adContainer.addView(AdvertiseSdk.createAdView(this));
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops both the header and footer animations, since this path ends a refresh, and stamps the
     * header with the current local time.
     */
    private void onRefreshComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        listView.setRefreshTime(sdf.format(d).toString());
    }

    /**
     * Builds the request parameters from the current list. An empty list sends updateflag 1 and
     * publishid 0; a refresh with items shown sends updateflag 0; load-more sends the publishId of
     * the last item, so a last item with publishId 9876 makes the request pass 9876.
     */
    private synchronized void loadData(final boolean refresh) {
        refreshing = true;
        int updateflag = 1;
        long publishid = 0;
        // Broadcasts that a fetch has started; the handler posts true when it ends.
        RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
        if (weiboList != null && !weiboList.isEmpty()) {
            if (refresh) {
                updateflag = 0;
                listView.setHeadPauseRefresh(false);
            } else {
                publishid = weiboList.get(weiboList.size() - 1).getPublishId();
            }

        } else {
            // With nothing shown yet, page 1 of the cache stored under "badthing" is displayed at
            // once; a cache exception is printed and the network request still follows.
            listView.setHeadPauseRefresh(false);
            // 读取本地缓存
            try {
                ArrayList<Weibo> tmpWeibos;
                tmpWeibos = localStore.loadWeibos(1, "badthing");
                if (tmpWeibos != null && tmpWeibos.size() > 0) {
                    weiboList.clear();
                    weiboList.addAll(tmpWeibos);
                    adapter.setWeibos(weiboList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The refresh argument decides which handler message the result becomes, so the same
        // request serves both pull-down refresh and paging.
        ActionApi.requestNews(this, updateflag, publishid, 0, 5, new ResponseCallback() {

            @Override
            public void onSuccess(Response result) {
                // Only NewsList results are forwarded to the handler.
                if (result instanceof NewsList) {
                    NewsList tempList = (NewsList) result;
                    Message msg = handler.obtainMessage();
                    if (refresh) {
                        msg.what = MSG_NEWS_HEAD;
                    } else {
                        msg.what = MSG_NEWS_MORE;
                    }
                    msg.obj = tempList;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(final int errorCode, String message) {
                Logger.i(TAG, ErrorMessages.getMessage(errorCode));
                refreshing = false;
                if (refresh) {
                    handler.sendEmptyMessage(MSG_NEWS_HEAD);
                    listView.setHeadPauseRefresh(true);
                } else {
                    handler.sendEmptyMessage(MSG_NEWS_MORE);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(ErrorMessages.getMessage(errorCode));
                    }
                });

            }
        });
    }

    @Override
    public void onRefresh(RefreshType type, final Object obj) {
        switch (type) {
            case HEAD_REFRESH:
                // Only reacts while currentCategory is 1111, the tag names this screen and no fetch is
                // running. The work is moved to the UI thread because it touches the list view.
                if (AppConfig.currentCategory == 1111) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String tag = (String) obj;
                            if ("tag_badthings_rocket".equals(tag) && !refreshing) {
                                listView.startRefresh();
                                loadData(true);
                                if (weiboList != null && !weiboList.isEmpty()) {
                                    listView.setSelection(0);
                                }
                            }
                        }
                    });
                }
                break;
            // Relays a changed post to MSG_WEIBO_UPDATE, which swaps it into the list.
            case WEIBO_REFRESH:
                if (obj instanceof Weibo) {
                    Weibo weibo = (Weibo) obj;
                    Message msg = handler.obtainMessage();
                    msg.obj = weibo;
                    msg.what = MSG_WEIBO_UPDATE;
                    handler.sendMessage(msg);
                }
                break;
            // obj must be an Integer. The list is copied and cleared, the adapter redraws it empty
            // in the new mode and the background is changed; 500 ms later the copied posts are
            // restored with the same mode, so every row is rebuilt with the new theme.
            case MODE_CHANGE_LISTENER:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final int isNight = (Integer) obj;

                        if (adapter != null) {
                            final ArrayList<Weibo> list = new ArrayList<Weibo>();
                            list.addAll(weiboList);
                            weiboList.clear();
                            adapter.setWeibosWithMode(weiboList, isNight);
                            applyTheme(isNight);

                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    weiboList.addAll(list);
                                    adapter.setWeibosWithMode(weiboList, isNight);
                                }
                            }, 500);

                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Only the value 8737 gives a black background; any other value uses the
     * listview_background_color resource.
     */
    public void applyTheme(int isNight) {
        if (isNight == 8737) {
            listView.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            listView.setBackgroundColor(getResources().getColor(R.color.listview_background_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshing) {
            RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
        } else {
            RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefreshBus.removeHeadListener(this);
        RefreshBus.removeModeListener(this);
        RefreshBus.removeWeiboListener(this);
        if (adContainer != null && adContainer.getContext() == this) {
            adContainer = null;
        }
    }
}
