/*
 * Shows a pull-to-refresh list of Weibo items, filled first from the cache and then from
 * ActionApi. loadNews marks the page busy, tells RefreshBus that loading started, and picks the
 * request cursor. The network callback posts the result to the handler as a head-refresh or
 * load-more message. The handler changes newsList and the adapter on the UI thread, clears the
 * busy flag and tells RefreshBus that loading ended. Events from RefreshBus (single item updates,
 * title-bar refresh taps, mode changes and ad lists) reach onRefresh. That method passes them on
 * to the UI thread. The listeners are registered in initViews and removed in onDestroy.
 */
package com.cw.jvhuabaodian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.adapter.CartoonAdapter;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.model.NewsList;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.view.XListView;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.cw.jvhuabaodiansxh.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * <ul>
 * 功能:漫画火箭页面
 * </ul>
 */
public class CartoonRocketsActivity extends BaseActivity implements RefreshBus.RefreshListener {
    private static final String TAG = CartoonRocketsActivity.class.getSimpleName();
    private CartoonAdapter adapter;
    private XListView listView;
    private ProgressBar progressBar;
    /**
     * The one list shown by the page: it is handed to CartoonAdapter and updateData, and loadNews,
     * the handler and the mode-change case all change it in place rather than replacing it.
     */
    private ArrayList<Weibo> newsList;
    /**
     * Seeded from BSBDQJApplication.advertiseItems in onCreate, and cleared and refilled in place
     * when an ADS_LISTENER event arrives.
     */
    private ArrayList<AdvertiseItem> adList = new ArrayList<AdvertiseItem>();
    /**
     * Set in loadNews and cleared both in the handler and in the network failure callback. The
     * XListView listener checks it so a second load is not started while one is still running.
     */
    private volatile boolean refreshing;
    private boolean autoLoad = true;

    /**
     * The public codes can be sent by anything that holds this handler, which CartoonAdapter
     * receives in its constructor.
     */
    public static final int MSG_SHOW_TOAST = 514;
    private static final int MSG_LOAD_MORE = 512;
    public static final int MSG_REFRESH_HEAD = 513;
    public static final int MSG_NOTIFY_ADAPTER = 518;
    public static final int MSG_UPDATE_ITEM = 519;

    /**
     * Created while the activity is built, so it runs on the main thread and every change to
     * newsList and the adapter in these cases happens there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_MORE://底部加载更多
                    // obj is null when onFailure sends an empty message; then only the spinner,
                    // the footer and the busy state are reset.
                    NewsList tempNews = (NewsList) msg.obj;
                    if (tempNews != null) {
                        // Appends the next page, so the last item's publish id becomes the cursor
                        // for the following load-more.
                        newsList.addAll(tempNews.getWeibos());
                        if (newsList.size() > 0) {
                            showTimeToast(newsList.get(0).getPublishTime());
                            Logger.i("ClassifyListActivity", "==>ClassifyListActivity preLoaderImage");
                        }
                        if (adapter == null) {
                            adapter = new CartoonAdapter(getParent(), handler, newsList, adList, true);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.updateData(newsList, adList);
                        }
                    }
                    progressBar.setVisibility(View.GONE);
                    listView.stopLoadMore();
                    refreshing = false;
                    RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, true);
                    break;
                case MSG_REFRESH_HEAD:
                    progressBar.setVisibility(View.GONE);
                    NewsList headNews = (NewsList) msg.obj;
                    // A failed or empty head result leaves the current list untouched.
                    if (headNews != null && headNews.getWeibos().size() > 0) {
                        // Clearing first and then inserting at index 0 replaces the whole list
                        // with the fresh page instead of stacking duplicates on top of the old
                        // items.
                        newsList.clear();
                        newsList.addAll(0, headNews.getWeibos());
                        if (newsList.size() > 0) {
                            showTimeToast(newsList.get(0).getPublishTime());
                        }
                        if (adapter == null) {
                            adapter = new CartoonAdapter(getParent(), handler, newsList, adList, true);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.updateData(newsList, adList);
                        }
                    }
                    // Stops both header and footer and stamps the current time as the last refresh
                    // time.
                    finishRefreshing();
                    refreshing = false;
                    // Pairs with the setHeadPauseRefresh(false) that loadNews sets before a head
                    // load or a first load.
                    listView.setHeadPauseRefresh(true);
                    // Passing true tells rocket-refresh listeners that loading has ended.
                    RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, true);
                    break;
                case MSG_SHOW_TOAST:
                    showToast((String) msg.obj);
                    break;
                case MSG_NOTIFY_ADAPTER:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_UPDATE_ITEM:
                    if (adapter != null && msg.obj != null) {
                        Weibo weibo = (Weibo) msg.obj;
                        Logger.i(TAG, "更新=" + weibo.toString());
                        // Finds the entry through Weibo.equals and swaps in the incoming object;
                        // the adapter is refreshed even when no match is found.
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
    /**
     * 刷新
     */
    private XListView.XListViewListener refreshListener = new XListView.XListViewListener() {
        @Override
        public void onRefresh() {
            // Pull gestures that arrive while a load is in flight are dropped rather than queued.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_list);
        // Ads are copied before initViews so the first adapter is built with them.
        adList.addAll(BSBDQJApplication.advertiseItems);
        initViews();
        // On first start newsList is empty, so this takes the cache path in loadNews.
        loadNews(true);
    }

    /**
     * 时间提示
     */
    public void showTimeToast(String lastTime) {
        Toast.makeText(context, "穿越到了" + StringUtils.formatTime(lastTime), Toast.LENGTH_SHORT).show();
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.news_xlv);
        progressBar = (ProgressBar) findViewById(R.id.news_pb);
        listView.setSelector(R.drawable.transparent);
        listView.setXListViewListener(refreshListener);
        listView.setPullLoadEnable(true);
        listView.setRefreshTime("下拉刷新");
        // Created here, before the first loadNews, which relies on the list being non-null.
        newsList= new ArrayList<Weibo>();
        adapter = new CartoonAdapter(getParent(), handler, newsList, adList, true);
        listView.setAdapter(adapter);
        adapter.updateNightMode(newsList, BSBDQJApplication.themeMode);
        applyBackground(BSBDQJApplication.themeMode);
        // Hidden again only by the MSG_LOAD_MORE and MSG_REFRESH_HEAD cases.
        progressBar.setVisibility(View.VISIBLE);//第一次需要显示的加载动画
        // Each registration here is matched by a removal in onDestroy.
        RefreshBus.addHeadListener(this);//接收点击刷新
        RefreshBus.addWeiboListener(this);
        RefreshBus.addModeListener(this);
        RefreshBus.addAdsListener(this);//接收更新广告
    }

    /**
     * 结束刷新状态
     */
    private void finishRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        Date d = new Date();
        // Replaces the initial 下拉刷新 label with the finish time in yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        listView.setRefreshTime(sdf.format(d).toString());
    }

    /**
     * 加载新闻数据
     *
     * @param addHead true刷新头部
     */
    private synchronized void loadNews(final boolean addHead) {
        // Set before the request goes out, so later pulls are ignored until the handler or
        // onFailure clears it.
        refreshing = true;
        // updateflag stays 1 and publishid stays 0 for the first load; a head refresh with data
        // sets the flag to 0. For load-more with 20 items, publishid becomes the 20th item's
        // getPublishId() and the flag stays 1.
        int updateflag = 1;
        long publishid = 0;
        // false tells rocket-refresh listeners that loading has started.
        RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, false);
        // With no items, cached items are shown at once and the network request still follows. If
        // the cache read throws, the error is printed and the request goes out anyway.
        if (newsList == null || newsList.isEmpty()) {
            listView.setHeadPauseRefresh(false);
            try {
                //读取缓存
                ArrayList<Weibo> tmpWeibos = CacheManager.getInstance(context).loadWeibos(1, "cartoon");
                if (tmpWeibos != null && tmpWeibos.size() > 0) {
                    newsList.clear();
                    newsList.addAll(tmpWeibos);
                    adapter.updateData(newsList, adList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (addHead) {//刷新头部
                listView.setHeadPauseRefresh(false);
                updateflag = 0;
            } else {//加载更多
                publishid = newsList.get(newsList.size() - 1).getPublishId();
            }
        }
        ActionApi.requestNews(this, updateflag, publishid, 0, 2, new ResponseCallback() {
            @Override
            public void onSuccess(Response response) {
                // Other Response types send no message to the handler.
                if (response instanceof NewsList) {
                    NewsList news = (NewsList) response;
                    Message msg = handler.obtainMessage();
                    // addHead alone picks the message. A load-more on an empty list therefore
                    // appends the network page after the cached items already placed in newsList.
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
                // The empty message carries no obj, so the handler only resets the UI state for
                // the matching direction.
                refreshing = false;
                if (addHead) {
                    handler.sendEmptyMessage(MSG_REFRESH_HEAD);
                    listView.setHeadPauseRefresh(true);
                } else {
                    handler.sendEmptyMessage(MSG_LOAD_MORE);
                }
                // The error toast is posted to the UI thread, apart from the handler messages.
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
    public void onRefresh(final RefreshBus.RefreshType refreshType, final Object obj) {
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
                // Acts only when AppConfig.currentCategory is 3333 and the broadcast tag equals
                // "tag_cartoon_rocket". Other pages' refresh taps are ignored.
                if (AppConfig.currentCategory == 3333) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("tag_cartoon_rocket".equals(obj) && !refreshing) {
                                listView.startRefresh();
                                loadNews(true);
                                // Scrolls back to the top so the refreshed head is visible.
                                if (newsList != null && !newsList.isEmpty()) {
                                    listView.setSelection(0);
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
                        final int isNight = (Integer) obj;
                        if (adapter != null) {
                            // Copies the items, redraws the adapter with an empty list in the new
                            // mode, then restores the items 500 ms later and redraws again.
                            final ArrayList<Weibo> list = new ArrayList<Weibo>();
                            list.addAll(newsList);
                            newsList.clear();
                            adapter.updateNightMode(newsList, isNight);
                            applyBackground(isNight);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    newsList.addAll(list);
                                    adapter.updateNightMode(newsList, isNight);
                                }
                            }, 500);
                        }
                    }
                });
                break;
            case ADS_LISTENER:
                // adList is refilled and the adapter refreshed on the UI thread.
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
        }
    }

    /**
     * 应用背景
     */
    public void applyBackground(int isNight) {
        // Compares against 8737, the same value ConnotationActivity checks to choose its night
        // progress bar.
        if (isNight == 8737) {//夜间模式
            listView.setBackgroundColor(Color.parseColor("#000000"));
        } else {//日间模式
            listView.setBackgroundColor(getResources().getColor(R.color.listview_background_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the current busy state on every resume, so a host that listens for rocket
        // refreshes shows the spinner or the button to match this page.
        if (refreshing) {
            RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, false);
        } else {
            RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefreshBus.removeHeadListener(this);
        RefreshBus.removeWeiboListener(this);
        RefreshBus.removeModeListener(this);
        RefreshBus.removeAdsListener(this);
    }
}
