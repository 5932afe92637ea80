/*
 * Shows a pull-to-refresh list of cartoon news mixed with ads, fetching pages through ActionApi and
 * caching every non-empty page under the "cartoon" key. Network callbacks post messages to the
 * Handler, which merges results into newsList and pushes them to the adapter: a head refresh
 * prepends newer items and load-more appends older ones. The volatile refreshing flag is set when
 * a request starts and cleared by the Handler or on error, so pull gestures never overlap
 * requests, and it drives the ROCKET_REFRESH notifications. The activity registers with
 * RefreshBus for tab refresh, night mode, item update and ad events, and unregisters in
 * onDestroy.
 */
package com.cw.jvhuabaodian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.adapter.CartoonAdapter;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshListener;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;
import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.model.NewsList;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.view.XListView;
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CartoonNewsActivity extends BaseActivity implements RefreshListener {

	private static final String TAG = CartoonNewsActivity.class.getSimpleName();

	private XListView listView;
	private CartoonAdapter adapter;
	private ProgressBar progressBar;

	/**
	 * Handler message codes; MSG_LOAD_MORE and MSG_REFRESH_HEAD carry a NewsList in obj on
	 * success and a null obj after a failed request.
	 */
	private static final int MSG_LOAD_MORE = 512;
	public static final int MSG_REFRESH_HEAD = 513;
	public static final int MSG_SHOW_ERROR = 514;//显示提示信息
	public static final int MSG_NOTIFY_DATA = 518;
	public static final int MSG_UPDATE_ITEM = 519;

	/**
	 * Filled from the application's ad list, and later cleared and refilled in place rather than
	 * reassigned.
	 */
	private ArrayList<AdvertiseItem> adList = new ArrayList<AdvertiseItem>();

	/**
	 * Created in initViews and handed to the adapter, then mutated in place by every load path.
	 */
	private ArrayList<Weibo> newsList;
	// 判断是否是第一次加载新闻.
	private boolean firstLoad = true;

	private PrefsHelper prefs = null;

	private CacheManager imageCache;

	/**
	 * Volatile because onFailure writes it on the callback thread while the list listener and
	 * onResume read it on the UI thread.
	 */
	private volatile boolean refreshing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon_list);
		// prefs and imageCache must exist before loadInitialData reads them, and initViews must
		// run first because it creates newsList and the adapter.
		prefs = PrefsHelper.getInstance(context);
		imageCache = CacheManager.getInstance(context);
		adList.addAll(BSBDQJApplication.advertiseItems);
		initViews();
		loadInitialData();
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.news_xlv);
		progressBar = (ProgressBar) findViewById(R.id.news_pb);
		listView.setSelector(R.drawable.transparent);
		listView.setXListViewListener(listViewListener);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime("下拉刷新");
		newsList = new ArrayList<Weibo>();
		adapter = new CartoonAdapter(getParent(), handler, newsList, adList, true);
		listView.setAdapter(adapter);
		// 应用当前的显示模式
		adapter.updateNightMode(newsList, BSBDQJApplication.themeMode);
		setScrollListener();
		RefreshBus.addHeadListener(this);
		RefreshBus.addModeListener(this);
		RefreshBus.addWeiboListener(this);
		RefreshBus.addAdsListener(this);
	}

	/**
	 * Stops both the header and footer indicators and sets the header text to the current time in
	 * year-month-day hours:minutes:seconds form.
	 */
	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listView.setRefreshTime(format.format(date).toString());
	}

	/**
	 * The anchor is the first item's publish id with updateflag 0 for a head refresh, or the last
	 * item's id with updateflag 1 for load-more; with ids [105..90] a head refresh sends 105/0 and
	 * load-more sends 90/1, while an empty list always sends 0/1.
	 */
	private synchronized void loadNews(boolean isHead) {
		refreshing=true;
		RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
		long anchorId = 0;
		int updateflag=1;
		if (newsList != null && !newsList.isEmpty()) {
			if (isHead) {
				listView.setHeadPauseRefresh(false);
				anchorId = newsList.get(0).getPublishId();
				updateflag=0;
			} else {
				anchorId = newsList.get(newsList.size() - 1).getPublishId();
			}
		}
			ActionApi.requestNews(this,updateflag, anchorId, 0, 2,
					new ResponseCallback() {
						@Override
						public void onSuccess(
								final Response resp) {
							// The result is not touched here; it travels to the UI thread as
							// msg.obj, and the message code records which end of the list it
							// belongs to.
							if (resp instanceof NewsList) {
								NewsList news = (NewsList) resp;
								Message msg = handler.obtainMessage();
								if (isHead) {
									msg.what = MSG_REFRESH_HEAD;
								} else {
									msg.what = MSG_LOAD_MORE;
								}
								msg.obj = news;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(
								final int errorCode, final String msg) {
							Logger.i(TAG,ErrorMessages.getMessage(errorCode));
							// The empty messages still reach the Handler, so indicators stop and
							// ROCKET_REFRESH is re-sent even though no data arrived.
							refreshing = false;
							if(isHead){
								handler.sendEmptyMessage(MSG_REFRESH_HEAD);
								listView.setHeadPauseRefresh(true);
							}else{
								handler.sendEmptyMessage(MSG_LOAD_MORE);
							}
							// Toasts must be shown on the UI thread, hence the hop from the
							// callback.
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
	 * A stored "cartoonnews" of 0 marks the first launch: it is set to 111 and the network is
	 * queried. Otherwise forceRefresh always refetches; else a non-empty cache is shown (and
	 * refreshed too after a push); an empty cache falls back to the network.
	 */
	public void loadInitialData() {
		try {
			int firstload=prefs.getInt("cartoonnews");
			if (firstload == 0) {
				prefs.putInt("cartoonnews", 111);
				listView.startRefresh();
				loadNews(true);
			} else {
				ArrayList<Weibo> tmpWeibos = imageCache.loadWeibos("cartoon");
				if (BSBDQJApplication.forceRefresh) {
					listView.startRefresh();
					loadNews(true);
				} else if (tmpWeibos != null && tmpWeibos.size() > 0) {
					newsList.clear();
					newsList.addAll(tmpWeibos);
					if (StartActivity.pushHandled) {
						listView.startRefresh();
						loadNews(true);
					}
					adapter.updateData(newsList, adList);
					applyBackground(BSBDQJApplication.themeMode);

					// 恢复上次浏览的位置
					if (!StartActivity.pushHandled
							&& BSBDQJApplication.saveProgress ==10975) {
						listView.setSelection(prefs
								.getInt("Cartoonposition"));
						handler.postDelayed(new Runnable() {
							public void run() {
								Toast.makeText(context,
										"您上次看到这里了", Toast.LENGTH_SHORT).show();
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
		} catch (Exception e) {
			// Any failure is only printed, leaving the list as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Both gestures are ignored while a request is in flight, so repeated pulls never start a
	 * second load.
	 */
	private XListView.XListViewListener listViewListener = new XListView.XListViewListener() {
		@Override
		public void onRefresh() {
			if(!refreshing){
				loadNews(true);
			}
		}

		@Override
		public void onLoadMore() {
			if(!refreshing){
				loadNews(false);
			}
		}
	};

	public void setScrollListener() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动时记录当前的位置
				if (scrollState == 0 && prefs != null) {
					prefs.putInt("Cartoonposition", listView.getFirstVisiblePosition());
				}
			}
		});
	}

	private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case MSG_LOAD_MORE:
				// Appends the page to the end; a null obj from an error skips the merge but still
				// stops the spinner and clears the flag below.
				NewsList tempNews = (NewsList) msg.obj;
				if (tempNews != null) {
					newsList.addAll(tempNews.getWeibos());
					if (tempNews.getWeibos().size() > 0) {
						Logger.i("ClassifyListActivity", "==>ClassifyListActivity preLoaderImage");
						imageCache.saveWeibos(tempNews.getWeibos(), "cartoon");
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
				refreshing=false;
				RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
				break;
			case MSG_REFRESH_HEAD:
				progressBar.setVisibility(View.GONE);
				NewsList headNews = (NewsList) msg.obj;
				// A null or empty result leaves the list untouched. With cached [A,B], the first
				// result [C] gives [C] because firstLoad clears the cache once; a later [D] gives
				// [D,C].
				if (headNews != null && headNews.getWeibos().size() > 0) {
					if (firstLoad) {
						newsList.clear();
						firstLoad = false;
					}
					newsList.addAll(0, headNews.getWeibos());
					if (headNews.getWeibos().size() > 0){
						imageCache.saveWeibos(headNews.getWeibos(), "cartoon");
					}
					if (adapter == null) {
						adapter = new CartoonAdapter(getParent(), handler, newsList, adList, true);
						listView.setAdapter(adapter);
					} else {
						adapter.updateData(newsList, adList);
					}
				}
				finishRefresh();
				refreshing=false;
				listView.setHeadPauseRefresh(true);
				RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
				break;
			case MSG_SHOW_ERROR:
				showToast((String) msg.obj);
				break;
			case MSG_NOTIFY_DATA:
				adapter.notifyDataSetChanged();
				break;
			case MSG_UPDATE_ITEM:
				if(adapter!=null){
					if(msg.obj!=null){
						Weibo weibo=(Weibo)msg.obj;
						Logger.i(TAG,"更新="+weibo.toString());
						// Relies on Weibo equality; if no match is found the list is unchanged
						// but the adapter is still notified.
						int index=newsList.indexOf(weibo);
						if(index>=0){
							newsList.set(index, weibo);
						}
						adapter.notifyDataSetChanged();
					}
				}
				break;
		}
	}
	};
	/**
	 * 应用背景颜色
	 * @param mode
	 */
	public void applyBackground(final int mode) {
		// The mode is compared against a fixed value that selects a black background; any other
		// value uses the themed list colour.
		if (mode == 8737) {
			listView.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			listView.setBackgroundColor(getResources().getColor(R.color.listview_background_color));
		}
	}


	@Override
	public void onRefresh(RefreshType type, final Object obj) {
		switch (type) {
			case HEAD_REFRESH:
				// Reacts only when AppConfig.currentCategory matches a fixed value and obj names this
				// tab, then refetches and scrolls to the top.
				if (AppConfig.currentCategory == 3333) {
					Log.i("currentpage", "Cartoon");
					runOnUiThread(new Runnable() {
						public void run() {
							String tabname = (String) obj;
							if ("tag_cartoon_news".equals(tabname) && !refreshing) {
								listView.startRefresh();
								loadNews(true);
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
					public void run() {
						// The items are copied before newsList is cleared, so they can be restored
						// 500 ms later and the list redraws twice in the new mode.
						int isNight = (Integer) obj;
						if (adapter != null) {
							// 先清空列表，延时后再重新填充，使列表重绘两次
							final ArrayList<Weibo> list = new ArrayList<Weibo>();
							list.addAll(newsList);
							newsList.clear();
							adapter.updateNightMode(newsList, isNight);
							applyBackground(isNight);
							handler.postDelayed(new Runnable() {
								public void run() {
									newsList.addAll(list);
									adapter.updateNightMode(newsList, isNight);
								}
							}, 500);
						}
					}
				});
				break;
			case WEIBO_REFRESH:
				if (obj instanceof Weibo) {
					Weibo weibo=(Weibo)obj;
					// Item updates go through the Handler so the list is changed on the UI thread.
					Message msg=handler.obtainMessage();
					msg.obj=weibo;
					msg.what = MSG_UPDATE_ITEM;
					handler.sendMessage(msg);
				}
				break;
			case ADS_LISTENER:
				final ArrayList<AdvertiseItem> advertiseitem = (ArrayList<AdvertiseItem
						>) obj;
				// The ad list is replaced in place and the adapter refreshed, both on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						adList.clear();
						adList.addAll(advertiseitem);
						adapter.updateData(newsList, adList);
					}
				});
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-sends the current state so the shared rocket indicator shows whether a request is
		// still in flight.
		if(refreshing){
			RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
		}else{
			RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the four registrations in initViews so RefreshBus stops calling this
		// activity after it is gone.
		RefreshBus.removeHeadListener(this);
		RefreshBus.removeModeListener(this);
		RefreshBus.removeWeiboListener(this);
		RefreshBus.removeAdsListener(this);
	}
}
