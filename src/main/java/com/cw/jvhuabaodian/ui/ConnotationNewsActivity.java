/*
 * Shows a pull-to-refresh list of Weibo items, with ads mixed in by ConnotationAdapter, filled from the
 * local cache or from the server. Pulls and bus events call loadNews, whose ActionApi callback
 * hands the result to the handler as a message. The handler merges that result into newsList,
 * saves it through CacheManager, updates the adapter and clears the loading flag. The flag is set
 * at the start of every request and cleared on every result or failure, and it blocks overlapping
 * requests. RefreshBus listeners registered in initViews are unregistered in onDestroy, and adList
 * is replaced whenever an ads event arrives.
 */
package com.cw.jvhuabaodian.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.adapter.ConnotationAdapter;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.model.NewsList;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.view.XListView;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Receives RefreshBus events for single-item updates, head-refresh requests, theme changes and new
 * ad lists, all dispatched in onRefresh.
 */
@SuppressLint("SimpleDateFormat")
public class ConnotationNewsActivity extends BaseActivity implements
        RefreshBus.RefreshListener {
    private static final String TAG = ConnotationNewsActivity.class
            .getSimpleName();
    private ConnotationAdapter adapter;
    private ArrayList<Weibo> newsList;
    private XListView listView;
    /**
     * Read by the list listener and written from the request callback and the handler, so it is
     * volatile to keep writes visible across threads.
     */
    private volatile boolean loading;
    private ProgressBar progressBar;
    /**
     * The handler is passed to ConnotationAdapter, so code holding it can also post MSG_NOTIFY_DATA,
     * MSG_UPDATE_ITEM or MSG_SHOW_ERROR; MSG_SHOW_ERROR expects a String in obj.
     */
    private static final int MSG_LOAD_MORE = 512;
    public static final int MSG_HEAD_REFRESH = 513;
    public static final int MSG_SHOW_ERROR = 514;
    public static final int MSG_NOTIFY_DATA = 518;
    public static final int MSG_UPDATE_ITEM = 519;
    /**
     * Starts as a copy of BSBDQJApplication.advertiseItems and is cleared and refilled on each
     * ADS_LISTENER event; the adapter receives this same list.
     */
    private ArrayList<AdvertiseItem> adList = new ArrayList<AdvertiseItem>();
    private boolean firstLoad = true;
    private PrefsHelper prefs = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connotation_list);
        // prefs must be set before loadCachedNews and the scroll listener read or write saved
        // values.
        prefs = PrefsHelper.getInstance(context);

        // Ads are copied before initViews so the first adapter already holds them.
        adList.addAll(BSBDQJApplication.advertiseItems);
        // initViews must run before loadCachedNews, which uses the listView, newsList and adapter
        // created there.
        initViews();
        loadCachedNews();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.ListView_ConnonationID);
        listView.setSelector(R.drawable.transparent);
        progressBar = (ProgressBar) findViewById(R.id.GundongTiaoID);
        listView.setXListViewListener(listViewListener);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setRefreshTime("下拉刷新");

        newsList = new ArrayList<Weibo>();

        // The adapter gets the handler so it can post messages back to this activity.
        adapter = new ConnotationAdapter(getParent(), handler, newsList, adList);
        listView.setAdapter(adapter);
        adapter.updateTheme(newsList, BSBDQJApplication.themeMode);
        setScrollListener();
        // Each registration here is matched by an unregister call in onDestroy.
        RefreshBus.addWeiboListener(this);
        RefreshBus.addHeadListener(this);
        RefreshBus.addModeListener(this);
        RefreshBus.addAdsListener(this);
    }

    private XListView.XListViewListener listViewListener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            // A pull made while a request is in flight starts no new request.
            if (!loading) {
                loadNews(true);
            }
        }

        @Override
        public void onLoadMore() {
            if (!loading) {
                loadNews(false);
            }
        }
    };

    /**
     * Stops both list indicators, stamps the header with the current time and posts ROCKET_REFRESH
     * true, the counterpart of the false posted when loadNews starts.
     */
    private void onRefreshComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        listView.setRefreshTime(dateFormat.format(date).toString());
        RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
    }

    /**
     * Created during construction on the activity's thread, so every list change made by a network
     * result runs on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_UPDATE_ITEM:
                    if (adapter != null && msg.obj != null) {
                        Weibo weibo = (Weibo) msg.obj;
                        Logger.i(TAG, "更新=" + weibo.toString());
                        // 数据更新替换，本地查询
                        int index = newsList.indexOf(weibo);
                        // indexOf depends on Weibo equality; when no entry matches, the list is
                        // left as it is but the adapter still redraws.
                        if (index >= 0)
                            newsList.set(index, weibo);// 替换
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case MSG_LOAD_MORE:
                    // obj is null when onFailure sends an empty message; nothing is merged then,
                    // but the load-more indicator and the loading flag are still reset.
                    NewsList tempNews = (NewsList) msg.obj;
                    if (tempNews != null) {
                        newsList.addAll(tempNews.getWeibos());

                        if (tempNews.getWeibos().size() > 0) {
                            Logger.i("ClassifyListActivity", "==>ClassifyListActivity preLoaderImage");
                            // Only non-empty pages are written to the cache under the
                            // "connonation" key, which loadCachedNews reads back.
                            CacheManager.getInstance(context).saveWeibos(
                                    tempNews.getWeibos(), "connonation");
                        }
                        if (!StringUtils.isEmpty(tempNews.getShareUrl())) {
                            prefs.putString("shareURL", tempNews.getShareUrl());
                        }

                        if (adapter == null) {
                            adapter = new ConnotationAdapter(getParent(), handler, newsList,
                                    adList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.updateData(newsList, adList);
                        }
                    }
                    listView.stopLoadMore();
                    loading = false;
                    RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
                    break;

                case MSG_HEAD_REFRESH:
                    progressBar.setVisibility(View.GONE);
                    // New items go to the front, so a cached [40, 30] with a fetched [60, 50]
                    // becomes [60, 50, 40, 30], assuming newest ids come first.
                    NewsList headNews = (NewsList) msg.obj;
                    if (headNews != null && headNews.getWeibos().size() > 0) {
                        newsList.addAll(0, headNews.getWeibos());
                        if (headNews.getWeibos().size() > 0) {
                            CacheManager.getInstance(context).saveWeibos(
                                    headNews.getWeibos(), "connonation");
                        }
                        if (!StringUtils.isEmpty(headNews.getShareUrl())) {
                            prefs.putString("shareURL", headNews.getShareUrl());
                        }
                        if (adapter == null) {
                            adapter = new ConnotationAdapter(getParent(), handler, newsList,
                                    adList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.updateData(newsList, adList);
                        }
                    }
                    // Runs even when headNews is null, which is how a failed head refresh stops
                    // the header spinner.
                    onRefreshComplete();
                    loading = false;
                    // Re-enables head refreshing, which loadNews paused when it started.
                    listView.setHeadPauseRefresh(true);
                    break;

                case MSG_NOTIFY_DATA:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_SHOW_ERROR:
                    showToast((String) msg.obj);
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 加载新闻列表
     *
     * @param headRefresh
     *            是否顶部刷新
     */
    private synchronized void loadNews(final boolean headRefresh) {
        // loading and the ROCKET_REFRESH false post are paired with resets in the handler and
        // onFailure.
        loading = true;
        RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
        // With publish ids [50, 40, 30], a head refresh sends cursor 0 and maxId 50, and a
        // load-more sends cursor 1 and maxId 30. With an empty list, both send cursor 1 and maxId
        // 0.
        long maxId = 0;
        int cursor = 1;
        if (newsList != null && !newsList.isEmpty()) {
            if (headRefresh) {
                listView.setHeadPauseRefresh(false);
                cursor = 0; // 更新新微博
                maxId = newsList.get(0).getPublishId();
            } else {
                maxId = newsList.get(newsList.size() - 1).getPublishId();
            }
        }
        ActionApi.requestNews(ConnotationNewsActivity.this, cursor, maxId, 0, 3,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Response response) {
                        if (response instanceof NewsList) {
                            NewsList news = (NewsList) response;
                            // The result is handed to the handler rather than applied here, so
                            // newsList and the adapter change only on the handler's thread.
                            Message msg = handler.obtainMessage();
                            if (headRefresh) {
                                msg.what = MSG_HEAD_REFRESH;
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
                        loading = false;
                        if (headRefresh) {
                            handler.sendEmptyMessage(MSG_HEAD_REFRESH);
                            listView.setHeadPauseRefresh(true);
                        } else {
                            handler.sendEmptyMessage(MSG_LOAD_MORE);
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

    /**
     * On first use, marked by a stored 0 for "connotationnews", it stores a nonzero marker and
     * fetches from the server. Afterwards it fetches when BSBDQJApplication.forceRefresh is set or
     * the cache is empty, and otherwise shows the cached items.
     */
    public void loadCachedNews() {
        try {
            if (prefs.getInt("connotationnews") == 0) {
                prefs.putInt("connotationnews", 111);
                listView.startRefresh();
                loadNews(true);
            } else {

                ArrayList<Weibo> tmpWeibos = CacheManager.getInstance(context)
                        .loadWeibos("connonation");
                if (BSBDQJApplication.forceRefresh) {
                    listView.startRefresh();
                    loadNews(true);
                } else if (tmpWeibos != null && tmpWeibos.size() > 0) {
                    newsList.clear();
                    newsList.addAll(tmpWeibos);
                    // When a push was handled, a head refresh also starts on top of the cached
                    // list.
                    if (StartActivity.pushHandled) {
                        listView.startRefresh();
                        loadNews(true);
                    }
                    adapter.updateData(newsList, adList);
                    applyTheme(BSBDQJApplication.themeMode);
                    // The scroll jumps to the top after a push or when saveProgress is not 10975.
                    // Otherwise it returns to the position saved by the scroll listener.
                    // pushHandled is cleared only on the top-jump path.
                    if (StartActivity.pushHandled
                            || BSBDQJApplication.saveProgress != 10975) {
                        listView.setSelection(0);
                        StartActivity.pushHandled = false;
                    } else {
                        // 回到上次浏览的位置
                        listView.setSelection(prefs.getInt("Connotationposition"));
                        // The toast is delayed by 1000 ms through the handler, so it appears after
                        // the list has scrolled.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "您上次看到这里了",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);
                    }
                } else {
                    listView.startRefresh();
                    loadNews(true);
                }
            }
        } catch (Exception e) {
            // Any failure here is only printed; the list stays in whatever state it had reached.
            e.printStackTrace();
        }

    }

    /**
     * Saves the first visible position each time scrolling stops; loadCachedNews restores it on
     * the next launch.
     */
    public void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && prefs != null) {
                    prefs.putInt("Connotationposition", listView
                            .getFirstVisiblePosition());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }

        });
    }

    /**
     * Only the value 8737 selects a black background; any other value uses
     * listview_background_color.
     */
    public void applyTheme(int lightsOut) {

        if (lightsOut == 8737) {
            listView.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            listView.setBackgroundColor(getResources().getColor(
                    R.color.listview_background_color));
        }
    }

    @Override
    public void onRefresh(RefreshType refreshType, final Object obj) {
        switch (refreshType) {
            case WEIBO_REFRESH:
                if (obj instanceof Weibo) {
                    Weibo weibo = (Weibo) obj;
                    Message msg = handler.obtainMessage();
                    msg.obj = weibo;
                    msg.what = MSG_UPDATE_ITEM;
                    handler.sendMessage(msg);
                }

                break;
            case HEAD_REFRESH:
                // The refresh starts only when AppConfig.currentCategory equals 2222 and obj is the
                // string "tag_connotation_news"; any other tag is ignored.
                if (AppConfig.currentCategory == 2222) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("tag_connotation_news".equals(obj) && !loading) {
                                listView.startRefresh();
                                loadNews(true);
                                if (newsList != null && !newsList.isEmpty()) {
                                    listView.setSelection(0); // 默认选择第一个项目
                                }
                            }
                        }
                    });
                }
                break;

            case MODE_CHANGE_LISTENER:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // obj must be an Integer. The items are copied aside and newsList is
                        // emptied, so the adapter first redraws empty under the new theme. The
                        // copy is added back after 500 ms, because newsList itself has been
                        // cleared.
                        final int lightsOut = (Integer) obj;
                        if (adapter != null) {
                            final ArrayList<Weibo> list = new ArrayList<Weibo>();
                            list.addAll(newsList);
                            newsList.clear();
                            adapter.updateTheme(newsList, lightsOut);
                            applyTheme(lightsOut);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    newsList.addAll(list);
                                    adapter.updateTheme(newsList, lightsOut);
                                }
                            }, 500);
                        }
                    }
                });
                break;
            case ADS_LISTENER:
                // obj is cast unchecked to a list of AdvertiseItem; adList is refilled in place,
                // so the adapter's reference stays valid.
                final ArrayList<AdvertiseItem> advertiseitem = (ArrayList<AdvertiseItem>) obj;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adList.clear();
                        adList.addAll(advertiseitem);
                        adapter.updateData(newsList, adList);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (loading) {
            RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
        } else {
            RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefreshBus.removeWeiboListener(this);
        RefreshBus.removeHeadListener(this);
        RefreshBus.removeModeListener(this);
        RefreshBus.removeAdsListener(this);
    }
}
