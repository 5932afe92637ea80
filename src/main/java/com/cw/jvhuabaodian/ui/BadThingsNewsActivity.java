/*
 * Shows a pull-to-refresh list of Weibo news items: requests go through ActionApi.requestNews, and
 * results come back as messages to the handler, which merges them into newsList, hands the list to
 * BadThingsAdapter and saves it to CacheManager on a background thread. On startup loadInitialData
 * either shows cached items or starts a network refresh. RefreshBus events update one item,
 * trigger a head refresh or switch night mode, and also carry the rocket-refresh state. The
 * refreshing flag is shared by the pull listener, the bus events and the request callbacks so that
 * only one request runs at a time. Ads go through a two-step message chain: MSG_GET_AD_DATA
 * fetches them, then MSG_REFRESH_AD_DATA inserts one ad each time it is handled.
 */
package com.cw.jvhuabaodian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cw.jvhuabaodian.AdConfig;
import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.adapter.BadThingsAdapter;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.DeviceInfo;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.model.NewsList;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.view.XListView;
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
 * Registers itself with RefreshBus as a listener in initViews and unregisters in onDestroy, so bus
 * events reach only a live activity.
 */
public class BadThingsNewsActivity extends BaseActivity implements
        RefreshBus.RefreshListener {

    /* Constant */
    public static final int MSG_ERROR = 514;
    /**
     * Message codes handled by the handler; the handler is also passed to BadThingsAdapter, which
     * is why most codes are public.
     */
    private static final int MSG_LOAD_MORE = 512;
    public static final int MSG_REFRESH_HEAD = 513;
    public static final int MSG_NOTIFY_DATA = 518;
    public static final int MSG_UPDATE_ITEM = 519;
    public static final int MSG_REFRESH_AD_DATA = 516;
    public static final int MSG_GET_AD_DATA = 517;

    private static final String TAG = BadThingsNewsActivity.class
            .getSimpleName();

    /**
     * Static, so it outlives the instance; onDestroy clears it only when the layout belongs to
     * this activity, so another instance's layout is kept.
     */
    public static LinearLayout adLayout = null;

    /**
     * Ad list fetched once; adIndex walks it, and each MSG_REFRESH_AD_DATA takes the next item
     * until the list is used up.
     */
    private List<AdvertiseItem> adItems;
    private AdvertiseItem currentAd;
    private XListView listView;
    private ProgressBar progressBar;
    private ArrayList<Weibo> newsList;
    private BadThingsAdapter adapter;
    private CacheManager newsCache;
    /**
     * Set when a request starts and cleared in the handler or in onFailure; checked before every
     * new load so that requests never overlap.
     */
    private volatile boolean refreshing = false;
    /**
     * Lets the first head result with items replace any cached items instead of being prepended to
     * them.
     */
    private boolean firstLoad = true;
    private int adIndex = 0;

    private PrefsHelper prefs = null;

    /**
     * Created during activity construction on the main thread, so every case below runs there and
     * list changes happen on that one thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_MORE:
                    // obj is null when onFailure sends an empty message; then only the spinner,
                    // footer and flag are reset.
                    NewsList tempNews = (NewsList) msg.obj;
                    if (tempNews != null) {
                        // Appended at the end because load-more asks for items after the last
                        // item's publish id.
                        newsList.addAll(tempNews.getWeibos());
                        if (tempNews.getWeibos().size() > 0) {
                            Logger.i("ClassifyListActivity", "==>ClassifyListActivity preLoaderImage");
                            cacheNews(tempNews.getWeibos());
                        }

                        if (adapter == null) {
                            adapter = new BadThingsAdapter(getParent(),
                                    handler, newsList, currentAd,
                                    true);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.setWeibos(newsList);
                        }
                    }

                    // Runs for null and non-null results alike, so a failed load-more still stops
                    // the footer and clears refreshing.
                    progressBar.setVisibility(View.GONE);
                    listView.stopLoadMore();
                    refreshing = false;
                    RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
                    break;

                case MSG_REFRESH_HEAD:
                    progressBar.setVisibility(View.GONE);
                    NewsList headNews = (NewsList) msg.obj;
                    if (headNews != null) {
                        if (headNews.getWeibos().size() > 0) {
                            // Example: 20 cached items are shown, and the first head result brings
                            // 5, so the list becomes those 5; a later head result of 3 makes it 8.
                            if (firstLoad) {
                                newsList.clear();
                                firstLoad = false;
                            }
                            // Prepended at index 0 because a head refresh asks for items newer
                            // than the first item's publish id.
                            newsList.addAll(0, headNews.getWeibos());

                            if (headNews.getWeibos().size() > 0) {
                                cacheNews(headNews.getWeibos());
                            }

                            if (adapter == null) {
                                adapter = new BadThingsAdapter(getParent(),
                                        handler, newsList, currentAd,
                                        true);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.setWeibos(newsList);
                            }
                        }
                    }
                    // Reached even for null or empty results, so the header animation always stops
                    // and head refresh is resumed.
                    onRefreshComplete();
                    refreshing = false;
                    listView.setHeadPauseRefresh(true);
                    RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
                    break;

                case MSG_ERROR:
                    showToast((String) msg.obj);
                    break;

                case MSG_REFRESH_AD_DATA:
                    // The first response's list is kept; later messages sent without obj reuse it.
                    if (adItems == null || adItems.size() == 0) {
                        AdvertiseResponse advertise = (AdvertiseResponse) msg.obj;
                        if (advertise == null) {
                            break;
                        } else {
                            adItems = advertise.getItems();
                        }
                    }
                    int size = adItems.size();
                    AdvertiseItem adItem = null;
                    // Example: with 3 ads, the first three messages insert items 0, 1 and 2; from
                    // the fourth on adIndex equals size and nothing is added.
                    if (adIndex < size) {
                        adItem = adItems.get(adIndex);
                        ++adIndex;
                    }
                    if (adItem != null) {
                        // adapter is never null here, because initViews creates it before any
                        // message is sent.
                        adapter.addAd(adItem);
                        // The same list is handed back so the adapter picks up the new ad; this is
                        // skipped while there are no news items.
                        if (!newsList.isEmpty()) {
                            adapter.setWeibos(newsList);
                        }
                    }
                    Log.i(TAG, "==>WHAT_REFRESH_AD_DATA end");
                    break;
                case MSG_GET_AD_DATA:
                    Log.i(TAG, "==>WHAT_GET_AD_DATA");
                    // Fetches only when no ads are held; the SDK callback posts
                    // MSG_REFRESH_AD_DATA so the result is handled on the handler's thread.
                    if (adItems == null || adItems.size() <= 0) {
                        Log.i(TAG, "==>WHAT_GET_AD_DATA CwAdsSdkApi.getWeiboData");
                        AdvertiseSdk.fetchWeiboAdvertises(BadThingsNewsActivity.this, new AdvertiseListener() {
                            @Override
                            public void onAdvertiseLoaded(AdvertiseResponse advertiseResponse) {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_REFRESH_AD_DATA;
                                msg.obj = advertiseResponse;
                                handler.sendMessage(msg);
                            }
                        });
                    } else {
                        Log.i(TAG, "==>WHAT_GET_AD_DATA 111");
                        // Ads already loaded: go straight to inserting the next one.
                        handler.sendEmptyMessage(MSG_REFRESH_AD_DATA);
                    }

                    break;
                case MSG_NOTIFY_DATA:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATE_ITEM:
                    if (adapter != null && msg.obj != null) {
                        Weibo weibo = (Weibo) msg.obj;
                        Logger.i(TAG, "更新=" + weibo.toString());
                        // indexOf matches with Weibo.equals; when nothing matches, no entry is
                        // replaced but the list is still redrawn.
                        int index = newsList.indexOf(weibo);
                        if (index >= 0) {
                            newsList.set(index, weibo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

    };

    private XListView.XListViewListener listViewListener = new XListView.XListViewListener() {

        @Override
        public void onRefresh() {
            // Pulls made while a request is running are ignored rather than queued.
            if (!refreshing) {
                loadNews(true);
            }
        }

        @Override
        public void onLoadMore() {
            if (!refreshing) {
                loadNews(false);
            }
        }

    };


    /**
     * ====================================== Activity life circle
     * =================================
     */
    // 生命周期相关函数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: prefs and newsCache must exist before loadInitialData reads them, and
        // initViews must create listView and adapter before any load starts.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_badthing_list);

        prefs = PrefsHelper.getInstance(context);

        newsCache = CacheManager.getInstance(context);


        initViews();

        loadInitialData();

    }

    /**
     * Chooses the debug app id and key when AppConfig.debugMode is set, initialises the SDK, then
     * posts MSG_GET_AD_DATA so the fetch starts after initialisation.
     */
    private void initAds() {

        int adAppID = AdConfig.adsAppId;
        String adAppKey = "YOUR_ADS_APP_KEY";
        if (AppConfig.debugMode) {
            adAppID = AppConfig.debugAdsAppId;
            adAppKey = "YOUR_DEBUG_ADS_APP_KEY";
        }
        AdvertiseSdk.initSdk(BadThingsNewsActivity.this, adAppID, adAppKey, DeviceInfo.getDeviceId(BadThingsNewsActivity.this), AppConfig.debugMode);

        handler.sendEmptyMessage(MSG_GET_AD_DATA);
    }

    /**
     * ====================================== init views
     * =================================
     */
    // 初始化视图
    private void initViews() {

        listView = (XListView) findViewById(R.id.BadThing_listView);
        progressBar = (ProgressBar) findViewById(R.id.BadThing_pb);

        listView.setSelector(R.drawable.transparent);
        listView.setXListViewListener(listViewListener);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // Placeholder header text until onRefreshComplete replaces it with a timestamp.
        listView.setRefreshTime("下拉刷新");
        newsList = new ArrayList<Weibo>();
        // Created with the empty newsList, the same instance every later step changes; the handler
        // then calls setWeibos or notifyDataSetChanged to redraw.
        adapter = new BadThingsAdapter(getParent(), handler, newsList, currentAd,
                true);
        listView.setAdapter(adapter);
        initScrollListener();

        // The three registrations are matched by the three removals in onDestroy.
        RefreshBus.addWeiboListener(this); // 注册刷新事件监听器
        RefreshBus.addHeadListener(this);
        RefreshBus.addModeListener(this);

        // The banner is added only when the first ad switch equals 1.
        if (AppConfig.adSwitches[0] == 1) {
            Log.i("BANNERPOSTION", AppConfig.adSwitches + "");
            adLayout = (LinearLayout) findViewById(R.id.ad_linearlayouts_badthing);
            adLayout.addView(AdvertiseSdk.createAdView(BadThingsNewsActivity.this));
            adLayout.setVisibility(View.VISIBLE);

        }

    }
    /**
     * Stops both the header and the footer, so it ends either kind of load, and shows the finish
     * time in the yyyy-MM-dd HH:mm:ss pattern.
     */
    private void onRefreshComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        listView.setRefreshTime(dateFormat.format(date).toString());
    }


    /**
     * 加载糗事列表(更新、获取更多)
     */
    private synchronized void loadNews(final boolean addHead) {
        // synchronized together with the flag keeps two callers from starting requests at the same
        // moment.
        this.refreshing = true;

        // Rocket refresh stays disabled while the request runs; the handler's MSG_LOAD_MORE and
        // MSG_REFRESH_HEAD cases enable it again.
        RefreshBus.post(RefreshType.ROCKET_REFRESH, false);

        // Example: the list's first publishId is 900 and its last is 850; a head refresh sends
        // flag 0 with id 900, and load-more sends flag 1 with id 850. An empty list sends flag 1
        // with id 0 in both cases.
        int updateflag = 1;
        long publishid = 0;
        if (newsList != null) {
            if (!newsList.isEmpty()) {
                if (addHead) {
                    updateflag = 0;
                    // Head refresh is paused while the request runs; it is resumed in
                    // MSG_REFRESH_HEAD or in onFailure.
                    listView.setHeadPauseRefresh(false);
                    publishid = newsList.get(0).getPublishId();
                } else {
                    publishid = newsList.get(newsList.size() - 1).getPublishId();
                }
            }
        }

        ActionApi.requestNews(BadThingsNewsActivity.this, updateflag, publishid, 0,
                5, new ResponseCallback() {

                    @Override
                    public void onSuccess(Response response) {
                        // Only NewsList responses are forwarded; the handler chooses head or tail
                        // merging from the message code.
                        if (response instanceof NewsList) {
                            NewsList news = (NewsList) response;

                            Message msg = handler.obtainMessage();
                            if (addHead) {
                                msg.what = MSG_REFRESH_HEAD;
                            } else {
                                msg.what = MSG_LOAD_MORE;
                            }

                            msg.obj = news;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(final int errorCode, String msg) {
                        Logger.i(TAG, ErrorMessages.getMessage(errorCode));
                        // The empty message makes the handler run its cleanup path with a null
                        // obj.
                        refreshing = false;
                        if (addHead) {
                            handler.sendEmptyMessage(MSG_REFRESH_HEAD);
                            listView.setHeadPauseRefresh(true);
                        } else {
                            handler.sendEmptyMessage(MSG_LOAD_MORE);
                        }

                        // The toast is posted to the UI thread rather than called directly from
                        // the callback.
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
    public void onRefresh(RefreshType refreshType, final Object obj) {
        // Events come from RefreshBus, and each case moves its work onto the main thread before
        // touching views or the list.
        switch (refreshType) {

            case WEIBO_REFRESH: //列表更新某一项
                if (obj instanceof Weibo) {
                    Weibo weibo = (Weibo) obj;
                    // Goes through the handler so the list entry is replaced on the main thread.
                    Message msg = handler.obtainMessage();
                    msg.obj = weibo;
                    msg.what = MSG_UPDATE_ITEM;
                    handler.sendMessage(msg);
                }
                break;

            case HEAD_REFRESH: //下拉刷新
                // Head refresh events are acted on only while AppConfig.currentCategory equals 1111.
                if (AppConfig.currentCategory == 1111) {
                    Log.i("currentpage", "Badthing");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The string literal comes first, so a null obj is simply ignored.
                            // Only the tag_badthings_news head event triggers a refresh, and only
                            // while no request is running.
                            if ("tag_badthings_news".equals(obj) && !refreshing) {
                                listView.startRefresh();
                                loadNews(true);

                                // Scrolls to the top only when there are items to show.
                                if (newsList != null && !newsList.isEmpty()) {
                                    listView.setSelection(0);
                                }
                            }
                        }
                    };
                    runOnUiThread(runnable);
                }
                break;


            case MODE_CHANGE_LISTENER: // 日夜间模式改变
                // The adapter first receives an empty list with the new mode, then 500 ms later
                // the saved items again, so every row is rebuilt under the new mode.
                Runnable runnableModeChange = new Runnable() {
                    @Override
                    public void run() {
                        // obj must be an Integer mode value; it is passed to both the adapter and
                        // applyNightMode.
                        final int isNight = (Integer) obj;
                        if (adapter != null) {
                            final ArrayList<Weibo> list = new ArrayList<Weibo>();
                            list.addAll(newsList);
                            newsList.clear();
                            adapter.setWeibosWithMode(newsList, isNight);
                            applyNightMode(isNight);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    newsList.addAll(list);
                                    adapter.setWeibosWithMode(newsList, isNight);
                                }
                            }, 500);
                        }
                    }
                };
                runOnUiThread(runnableModeChange);
                break;
        }
    }


    // 加载初始数据
    public void loadInitialData() {

        try {
            // A stored value of 0 means the key was never set: it is marked, and the list is
            // fetched from the network instead of the cache.
            if (prefs.getInt("badthingnews") == 0) { // 第一次加载显示进度对话框
                prefs.putInt("badthingnews", 111);
                listView.startRefresh();
                loadNews(true);
            } else {
                ArrayList<Weibo> tmpWeibos = null;
                // The cache is read before the forceRefresh check, but it is used only when no
                // forced refresh is requested.
                tmpWeibos = newsCache.loadWeibos("badthing");

                if (BSBDQJApplication.forceRefresh) {
                    listView.startRefresh();
                    loadNews(true);
                } else {
                    if (tmpWeibos != null && tmpWeibos.size() > 0) {
                        newsList.clear();
                        newsList.addAll(tmpWeibos);
                        // After a handled push, cached items are shown and a head refresh also
                        // starts.
                        if (StartActivity.pushHandled) {
                            listView.startRefresh();
                            loadNews(true);
                        }
                        // The stored mode is applied to both the adapter and the list background.
                        int night = prefs.getInt("Night_Mode");
                        adapter.setWeibosWithMode(newsList, night);
                        applyNightMode(night);

                        // 设置列表位置为上次读取到得地方
                        if (!StartActivity.pushHandled
                                && BSBDQJApplication.saveProgress == 10975) {
                            // This position is the one saved by the scroll listener when scrolling
                            // stopped.
                            listView.setSelection(prefs.getInt("BadThingposition"));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, "您上次看到这里了", Toast.LENGTH_SHORT).show();
                                }
                            }, 1000);
                        } else {
                            listView.setSelection(0);
                            StartActivity.pushHandled = false;
                        }

                    } else {
                        listView.startRefresh();
                        loadNews(true);
                    }

                }

            }

        } catch (Exception e) {
            // Any failure here is only printed, so the list keeps whatever it held before.
            e.printStackTrace();
        }
    }


    // 缓存新闻列表
    public void cacheNews(final ArrayList<Weibo> listWeibo) {
        // Each call starts its own thread, so the disk write stays off the main thread; the list
        // passed in is the one from the response, not newsList.
        Thread cacheThread = new Thread(new Runnable() {
            @Override
            public void run() {
                newsCache.saveWeibos(listWeibo, "badthing");
            }
        });
        cacheThread.start();
    }

    public void applyNightMode(final int isNight) {
        // 8737 gives a black background; any other value uses the resource color.
        if (isNight == 8737) {
            listView.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            listView.setBackgroundColor(getResources().getColor(R.color.listview_background_color));
        }
    }

    // 列表滚动监听器
    public void initScrollListener() {

        // 设置监听滚动事件
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stores the first visible position each time scrolling stops, for loadInitialData
                // to restore later.
                if (scrollState == SCROLL_STATE_IDLE && prefs != null) {
                        prefs.putInt("BadThingposition", listView.getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Keeps the rocket-refresh state consistent with a request that may have been started
        // while the activity was in the background.
        if (refreshing) { // 正在刷新时禁用火箭刷新
            RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
        } else {
            RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
        }

    }


    protected void onDestroy() {
        super.onDestroy();
        // Removes the three listeners registered in initViews, so bus events no longer reach this
        // instance.
        RefreshBus.removeWeiboListener(this);
        RefreshBus.removeHeadListener(this);
        RefreshBus.removeModeListener(this);
        // Compares contexts, so a layout set by another instance of this activity is left in
        // place.
        if (adLayout != null && adLayout.getContext() == this) {
            adLayout = null;
        }
    }


}
