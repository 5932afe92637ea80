/*
 * Shows a pull-to-refresh list of hot-comment Weibo items, with ad entries passed to the adapter
 * alongside them. loadData first fills an empty list from cache, then asks ActionApi for either
 * the head page or the page after the last item. The network callback posts the result to handler,
 * which merges it into itemList and calls adapter.updateData. The volatile refreshing flag is
 * shared by loadData, the list listener and handler, and keeps pull gestures from starting a
 * second load while one runs. Every start and end of a load is broadcast as ROCKET_REFRESH, and
 * RefreshBus events can also update one item, force a head refresh, switch display mode or replace
 * the ads.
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
import com.cw.jvhuabaodian.adapter.HotCommentAdapter;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.model.NewsList;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.view.XListView;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.cw.jvhuabaodiansxh.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CHotCommentRocketsActivity extends BaseActivity implements
        RefreshBus.RefreshListener {
    private static final String TAG = CHotCommentRocketsActivity.class
            .getSimpleName();

    /**
     * 加载更多的消息标志位
     */
    private static final int MSG_LOAD_MORE = 512;
    /**
     * 下拉刷新的消息标志位
     */
    public static final int MSG_REFRESH_HEAD = 513;
    /**
     * 出现异常
     */
    public static final int MSG_ERROR = 514;

    /**
     * 刷新
     */
    public static final int MSG_NOTIFY_CHANGE = 518;

    /**
     * 更新
     */
    public static final int MSG_UPDATE_ITEM = 519;

    /**
     * 数据列表控件
     */
    private XListView listView;
    /**
     * 数据列表适配器
     */
    private HotCommentAdapter adapter;

    /**
     * 数据列表
     */
    private ArrayList<Weibo> itemList;

    /**
     * The same list object is passed to every HotCommentAdapter call and is only refilled in place
     * (onCreate, ADS_LISTENER), never reassigned.
     */
    private ArrayList<AdvertiseItem> adItems = new ArrayList<AdvertiseItem>();
    /**
     * 刷新进度条
     */
    private ProgressBar progressBar;

    /**
     * Set true at the start of loadData and cleared by handler or onFailure; volatile because it
     * is written from the network callback as well as from handler.
     */
    private volatile boolean refreshing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartoon_list);
        // Copied before initViews so the adapter created there already receives the application's
        // ads.
        adItems.addAll(BSBDQJApplication.advertiseItems);
        // 初始化界面显示
        initViews();
        // On first load itemList is empty, so loadData reads the cache and requests with
        // updateflag 1 and publishid 0, delivering the result as a head refresh.
        loadData(true);
    }

    /**
     * 显示穿越到的时间
     *
     * @param time 刷新的日期
     */
    public void showTimeToast(String time) {
        // Called after every successful merge with the publish time of item 0 of the whole list,
        // not of the newly loaded page.
        Toast toast = Toast.makeText(context, "穿越到了" + StringUtils.formatTime(time),
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 初始控件
     */
    private void initViews() {
        listView = (XListView) findViewById(R.id.news_xlv);
        progressBar = (ProgressBar) findViewById(R.id.news_pb);

        listView.setSelector(R.drawable.transparent);
        listView.setXListViewListener(listViewListener);
        listView.setPullLoadEnable(true);
        listView.setRefreshTime("下拉刷新");
        itemList = new ArrayList<Weibo>();
        // The adapter gets getParent() as its context, which is the hosting activity group when
        // this screen is embedded, plus the handler and both shared lists.
        adapter = new HotCommentAdapter(getParent(), handler, itemList, adItems);
        listView.setAdapter(adapter);
        adapter.updateWithNightMode(itemList, BSBDQJApplication.themeMode);// 设置显示模式
        applyBackground(BSBDQJApplication.themeMode);
        // Stays visible until the first MSG_LOAD_MORE or MSG_REFRESH_HEAD is handled, including
        // after a failure.
        progressBar.setVisibility(View.VISIBLE);
        // All four registrations route to onRefresh, which switches on the event type; each
        // is removed again in onDestroy.
        RefreshBus.addWeiboListener(this);
        RefreshBus.addHeadListener(this);
        RefreshBus.addModeListener(this);
        RefreshBus.addAdsListener(this);
    }

    /**
     * 刷新完成
     */
    private void finishRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
        Date date = new Date();
        // The label shows the local time of the last head refresh handled, formatted as yyyy-MM-dd
        // HH:mm:ss; finishRefresh runs on failures too, so the time updates even when no data
        // arrived.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        listView.setRefreshTime(dateFormat.format(date).toString());
    }

    /**
     * 获取新数据
     *
     * @param addHead true为下拉刷新，false为加载更多
     */
    private synchronized void loadData(final boolean addHead) {
        // Set before the request is sent; the list listener and HEAD_REFRESH check it, but the call
        // from onCreate reaches this method without that check.
        refreshing = true;
        // false tells rocket listeners a load is in progress; CartoonActivity reacts by hiding its
        // refresh icon and showing a spinner.
        RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
        // Three cases pick the request arguments. An empty list uses flag 1 with id 0, whatever
        // addHead is. A head refresh of a filled list uses flag 0 with id 0. A load-more uses flag
        // 1 with the last item's publish id; for example, a last item with publishId 1500 sends
        // (1, 1500).
        int updateflag = 0;
        long publishid = 0L;
        if (itemList == null || itemList.isEmpty()) {
            updateflag = 1;
            listView.setHeadPauseRefresh(false);
            try {
                // Cached items go into itemList before the request, so if a head refresh later
                // returns an empty page they are what remains in the list.
                final ArrayList<Weibo> tmpWeibos = CacheManager
                        .getInstance(context).loadWeibos(1, "hotcomment");
                if (tmpWeibos != null && tmpWeibos.size() > 0) {
                    itemList.clear();
                    itemList.addAll(tmpWeibos);
                    adapter.updateData(itemList, adItems);
                }

            } catch (Exception e) {
                // Cache errors are only printed, so the network request below still goes out.
                e.printStackTrace();
            }
        } else if (addHead) {
            updateflag = 0;
            listView.setHeadPauseRefresh(false);
        } else {
            updateflag = 1;
            // The last item's publish id is the paging cursor; this branch is reached only when
            // the list is non-empty, so get(size - 1) is in range.
            publishid = itemList.get(itemList.size() - 1).getPublishId();
        }
        ActionApi.requestNews(this, updateflag, publishid,
                0, 4, new ResponseCallback() {
                    @Override
                    public void onSuccess(final Response response) {
                        if (response instanceof NewsList) {
                            NewsList news = (NewsList) response;
                            // The result is handed to handler so itemList and the adapter are
                            // changed on the handler's thread rather than in the callback.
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
                    public void onFailure(final int errorCode, final String msg) {
                        Logger.i(TAG, ErrorMessages.getMessage(errorCode));
                        refreshing = false;
                        // The empty message has a null obj, so handler skips merging but still
                        // hides the progress bar, stops the list animation, clears refreshing and
                        // broadcasts ROCKET_REFRESH true.
                        if (addHead) {
                            handler.sendEmptyMessage(CHotCommentRocketsActivity.MSG_REFRESH_HEAD);
                            listView.setHeadPauseRefresh(true);
                        } else {
                            handler.sendEmptyMessage(CHotCommentRocketsActivity.MSG_LOAD_MORE);
                        }
                        // The toast is posted to the UI thread because this callback may not run
                        // there.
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
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's Looper.
     */
    private Handler handler = new Handler() {
        // Handler接收消息的方法
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_LOAD_MORE:
                    // A load-more page is appended after the existing items, keeping their order.
                    NewsList tempNews = (NewsList) msg.obj;
                    if (tempNews != null) {
                        itemList.addAll(tempNews.getWeibos());
                        if (itemList.size() > 0) {
                            showTimeToast(itemList.get(0).getPublishTime());
                            Logger.i("ClassifyListActivity",
                                    "==>ClassifyListActivity preLoaderImage");
                        }
                        // initViews always creates the adapter, so in practice the else branch
                        // runs; the null branch only rebuilds it if it were cleared.
                        if (adapter == null) {
                            adapter = new HotCommentAdapter(getParent(),
                                    handler, itemList, adItems);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.updateData(itemList,
                                    adItems);
                        }
                    }
                    // These steps run even when obj is null, which is how a failed load-more ends
                    // the footer animation.
                    progressBar.setVisibility(View.GONE);
                    listView.stopLoadMore();
                    refreshing = false;
                    RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
                    break;
                case MSG_REFRESH_HEAD:
                    progressBar.setVisibility(View.GONE);
                    NewsList headNews = (NewsList) msg.obj;
                    if (headNews != null) {
                        // The list is replaced only when the new page has items; for example, 20
                        // cached items and a 0-item response leave all 20 in place.
                        if (headNews.getWeibos().size() > 0) {
                            itemList.clear();
                            itemList.addAll(0, headNews.getWeibos());
                            if (itemList.size() > 0) {
                                showTimeToast(itemList.get(0).getPublishTime());
                            }
                            if (adapter == null) {
                                adapter = new HotCommentAdapter(getParent(),
                                        handler, itemList, adItems);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.updateData(itemList,
                                        adItems);
                            }
                        }
                    }
                    // Reached for failures as well, since a failed head load also sends
                    // MSG_REFRESH_HEAD.
                    finishRefresh();
                    refreshing = false;
                    // Set back to true after each head load, matching the false set in loadData
                    // before head and first loads.
                    listView.setHeadPauseRefresh(true);
                    RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
                    break;
                case MSG_ERROR:// 显示出现错误
                    showToast((String) msg.obj);
                    break;
                case MSG_NOTIFY_CHANGE:
                    // Assumes adapter is non-null, as initViews guarantees.
                    adapter.notifyDataSetChanged();
                    break;
                // Matching uses itemList.indexOf, so Weibo.equals decides which row is replaced;
                // with no match the list is unchanged but the adapter is still notified.
                case MSG_UPDATE_ITEM:
                    if (adapter != null && (msg.obj != null)) {
                        Weibo weibo = (Weibo) msg.obj;
                        Logger.i(TAG, "更新=" + weibo.toString());
                        int index = itemList.indexOf(weibo);
                        if (index >= 0) {
                            itemList.set(index, weibo);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }

    };
    /**
     * listview加载数据的监听器
     */
    private XListView.XListViewListener listViewListener = new XListView.XListViewListener() {

        @Override
        public void onRefresh() {
            // A pull gesture that arrives while a load is running is dropped; the list's own
            // header or footer animation is left as the list set it.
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
    public void onRefresh(RefreshType refreshType, final Object obj) {
        switch (refreshType) {
            case WEIBO_REFRESH:
                // The update may arrive on any thread, so it is routed through handler as
                // MSG_UPDATE_ITEM.
                if (obj instanceof Weibo) {
                    Weibo weibo = (Weibo) obj;
                    Message msg = handler.obtainMessage();
                    msg.obj = weibo;
                    msg.what = MSG_UPDATE_ITEM;
                    handler.sendMessage(msg);
                }
                break;
            case HEAD_REFRESH:
                // Head refresh reacts only when AppConfig.currentCategory equals 4444 and the payload
                // string equals "tag_hotComment_rocket"; other tags are ignored.
                if (AppConfig.currentCategory == 4444) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ("tag_hotComment_rocket".equals(obj) && !refreshing) {
                                listView.startRefresh();
                                // Like the list listener, it starts no load while one runs.
                                loadData(true);
                                if (itemList != null && !itemList.isEmpty()) {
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
                        int isNight = (Integer) obj;
                        if (adapter != null) {
                            // The current items are copied, the adapter is given an empty list in
                            // the new mode, and after 500 ms the copy is restored and the adapter
                            // updated again with the same mode.
                            final ArrayList<Weibo> list = new ArrayList<Weibo>();
                            list.addAll(itemList);
                            itemList.clear();
                            adapter.updateWithNightMode(itemList, isNight);
                            applyBackground(isNight);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemList.addAll(list);
                                    adapter.updateWithNightMode(itemList, isNight);
                                }
                            }, 500L);
                        }
                    }
                });
                break;
            case ADS_LISTENER:
                // adItems is refilled and the adapter updated on the UI thread; the payload must be
                // a list of AdvertiseItem.
                final ArrayList<AdvertiseItem> advertiseitem = (ArrayList<AdvertiseItem>) obj;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        adItems.clear();
                        adItems.addAll(advertiseitem);
                        adapter.updateData(itemList, adItems);
                    }
                });
                break;

        }
    }

    public void applyBackground(int mode) {
        // A mode value of 8737 gives a black list background; every other value uses
        // listview_background_color.
        if (mode == 8737) {
            listView.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            listView.setBackgroundColor(getResources().getColor(
                    R.color.listview_background_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current load state is broadcast again so rocket listeners, such as CartoonActivity's
        // title bar, show the right icon or spinner when this screen comes back.
        if (refreshing) {
            RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
        } else {
            RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除监听
        RefreshBus.removeWeiboListener(this);
        RefreshBus.removeHeadListener(this);
        RefreshBus.removeModeListener(this);
        RefreshBus.removeAdsListener(this);
    }

}
