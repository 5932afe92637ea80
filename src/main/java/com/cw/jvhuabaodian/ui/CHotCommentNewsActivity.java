/*
 * Shows a pull-to-refresh list of Weibo items mixed with ad items, filled from
 * ActionApi.requestNews and cached under the key "hotcomment". loadNews starts a request, and its
 * callback posts MSG_REFRESH_HEAD or MSG_LOAD_MORE to handler. The handler merges the result into
 * newsList on the main thread, saves it to CacheManager and passes it to HotCommentAdapter. isLoading
 * is shared by the list listener, loadNews, the handler and onResume; it stops requests from
 * overlapping and sets the ROCKET_REFRESH state sent on RefreshBus. RefreshBus events reach
 * onRefresh through listeners registered in initViews and removed in onDestroy.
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
import com.cw.jvhuabaodian.adapter.HotCommentAdapter;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.util.AppConfig;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.PrefsHelper;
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
 * 
 * @Description: 热评Activity
 *
 */
public class CHotCommentNewsActivity extends BaseActivity implements RefreshBus.RefreshListener  {
	/**
	 * Tag标识
	 */
	private static final String TAG = CHotCommentNewsActivity.class
			.getSimpleName();
	
	/**
	 * MSG_LOAD_MORE appends a page and MSG_REFRESH_HEAD prepends one; the other codes are public
	 * because the adapter also gets this handler and can post to it.
	 */
	private static final int MSG_LOAD_MORE = 0x200;
	public static final int MSG_SHOW_ERROR = 0x202;
	public static final int MSG_REFRESH_HEAD = 0x201;
	public static final int MSG_NOTIFY_DATA = 518;
	public static final int MSG_UPDATE_ITEM = 519;

	/**
	 * 声明微博列表
	 */
	private ArrayList<Weibo> newsList;
	/**
	 * 适配器
	 */
	private HotCommentAdapter adapter;

	/**
	 * 声明View控件
	 */
	
	private XListView listView;
	/**
	 * True from the start of loadNews until the result message is handled or onFailure runs; it is
	 * volatile because onFailure clears it from the request callback rather than from the handler.
	 */
	private volatile boolean isLoading;
	private ProgressBar progressBar;

	/**
	 * 广告条目
	 */
	private ArrayList<AdvertiseItem> adItems=new ArrayList<AdvertiseItem>();
	/**
	 * Stays true until the first non-empty head refresh, which clears newsList so that items
	 * restored from the cache are replaced instead of having fresh items stacked on top of them.
	 */
	private boolean firstLoad=true;
	/**
	 * 记住当前状态
	 */
	private PrefsHelper prefs =null;
	/**
	 * 声明handle对象
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewsList tempNews = null;
			switch (msg.what) {
			case MSG_LOAD_MORE:
				// obj is null when onFailure sent an empty message, so nothing is merged and only
				// the footer, progress bar and flag are reset below.
				tempNews = (NewsList) msg.obj;
				if (tempNews != null) {
					newsList.addAll((tempNews.getWeibos()));
					if(tempNews.getWeibos().size()>0)
					{
						Logger.i("ClassifyListActivity", "==>ClassifyListActivity preLoaderImage");
						// Each non-empty page is saved under "hotcomment", the same key
						// restoreListState reads on the next launch.
						CacheManager.getInstance(context)
						.saveWeibos(tempNews.getWeibos(),"hotcomment");
					}
					if (adapter == null) {
						adapter = new HotCommentAdapter(getParent(), handler, newsList,
								adItems);
						listView.setAdapter(adapter);
					} else {
						adapter.updateData(newsList, adItems);
					}
				}
				// Runs whether or not data arrived, so a failed load-more also hides the footer
				// and allows new requests.
				progressBar.setVisibility(View.GONE);
				listView.stopLoadMore();
				isLoading = false;
				// true marks loading as finished; loadNews sends false when a request starts.
				RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, true);
				break;
			case MSG_REFRESH_HEAD:
				progressBar.setVisibility(View.GONE);
				tempNews = (NewsList) msg.obj;
				// An empty or failed head refresh leaves the list untouched but still stops the
				// header below.
				if (tempNews != null
						&& tempNews.getWeibos().size() > 0) {
					if(firstLoad)
					{
						newsList.clear();
						firstLoad=false;
					}
					// Inserts the new page at index 0 in server order, e.g. list [c,d] plus page
					// [a,b] gives [a,b,c,d].
					newsList.addAll(0, tempNews.getWeibos());
					if(tempNews.getWeibos().size()>0)
					{
						CacheManager.getInstance(context)
						.saveWeibos(tempNews.getWeibos(),"hotcomment");
					}
					if (adapter == null) {
						adapter = new HotCommentAdapter(getParent(), handler, newsList,
								adItems);
						listView.setAdapter(adapter);
					} else {
						adapter.updateData(newsList, adItems);
					}
				}
				onRefreshDone();
				isLoading = false;
				// Undoes setHeadPauseRefresh(false), which loadNews sets before a head refresh on
				// a non-empty list.
				listView.setHeadPauseRefresh(true);
				RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, true);
				break;
			case MSG_SHOW_ERROR:
				showToast((String) msg.obj);
				break;
			case MSG_NOTIFY_DATA:
	             adapter.notifyDataSetChanged();
	             break;
	        case MSG_UPDATE_ITEM:
	        	if (adapter != null && msg.obj != null) {
	        		Weibo weibo = (Weibo) msg.obj;
	        		Logger.i(TAG, "更新="+weibo.toString());
	        		// Relies on Weibo.equals; the stored item is replaced only when an equal one
	        		// is found, otherwise the rows are just redrawn.
	        		int index=newsList.indexOf(weibo);
	        		if(index>=0)
	        		{
	        			newsList.set(index, weibo);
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
	 * XListViewListener 监听器.
	 */
	private XListView.XListViewListener listViewListener = new XListView.XListViewListener() {

		@Override
		public void onRefresh() {
			// Pulls made while a request is running are ignored, so head and tail requests never
			// overlap.
			if (!isLoading) {
				loadNews(true);
			}
		}

		@Override
		public void onLoadMore() {
			if (!isLoading) {
				loadNews(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon_list);
		// prefs must be set before restoreListState and the scroll listener use it.
		prefs=PrefsHelper.getInstance(context);
		// Copies the application-wide ads into this activity's own list, so ADS_LISTENER can clear
		// adItems without touching the shared list.
		adItems.addAll(BSBDQJApplication.advertiseItems);
		// 初始化
		initViews();
		// 上次新闻信息还原
		restoreListState();

	}

	/**
	 * 初始化UI以及其他变量
	 */
	private void initViews() {
		listView = (XListView) findViewById(R.id.news_xlv);
		progressBar = (ProgressBar) findViewById(R.id.news_pb);
		listView.setSelector(R.drawable.transparent);
		listView.setXListViewListener(listViewListener);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime("下拉刷新");
		// The same list instance is shared with the adapter; the handler changes it and then calls
		// updateData.
		newsList = new ArrayList<Weibo>();
		adapter = new HotCommentAdapter(getParent(), handler, newsList,
				adItems);
		listView.setAdapter(adapter);
		adapter.updateWithNightMode(newsList, BSBDQJApplication.themeMode);
		setupScrollListener();
		// Each registration here is matched by a removal in onDestroy.
		RefreshBus.addWeiboListener(this);
		RefreshBus.addHeadListener(this);
		RefreshBus.addModeListener(this);
		RefreshBus.addAdsListener(this);
	}

	/**
	 * 加载完成，刷新UI
	 */
	@SuppressLint("SimpleDateFormat")
	private void onRefreshDone() {
		// 隐藏刷新布局
		listView.stopRefresh();
		// 隐藏加载更多
		listView.stopLoadMore();
		// 设置刷新时间
		Date date = new Date();
		// Produces a 19-character timestamp that replaces the header text set in initViews.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		listView.setRefreshTime(dateFormat.format(date).toString());
	}

	private synchronized void loadNews(final boolean addHead) {
		isLoading = true;
		RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, false);
		// With an empty list the request goes out with updateflag 1 and publishid 0; a head
		// refresh sends 0 with the first item's id, and load-more sends 1 with the last item's id.
		int updateflag = 1;
		long publishid = 0;
		if (newsList != null && !newsList.isEmpty()) {
			if (addHead) {
				listView.setHeadPauseRefresh(false);
				updateflag = 0;
				publishid = newsList.get(0).getPublishId();
			} else {
				publishid = newsList.get(newsList.size() - 1).getPublishId();
			}
		}
		ActionApi.requestNews(this, updateflag, publishid, 0, 4,
				new ResponseCallback() {
					@Override
					public void onSuccess(Response response) {
						// Only NewsList responses are forwarded to the handler.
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
						// Empty messages carry a null obj, so the handler skips merging but still
						// resets the header or footer.
						Logger.i(TAG, ErrorMessages.getMessage(errorCode));
						isLoading = false;
						if (addHead) {
							handler.sendEmptyMessage(MSG_REFRESH_HEAD);
							listView.setHeadPauseRefresh(true);
						} else {
							handler.sendEmptyMessage(MSG_LOAD_MORE);
						}
						// The toast is posted to the UI thread because this callback is not
						// assumed to run there.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast(ErrorMessages.getMessage(errorCode));
							}
						});
					}

				});
	}
	
	public  void restoreListState()
	{
		try
		{
			// When the stored value is 0 it is set to 111, so later launches take the cache
			// branch.
			int flag=prefs.getInt("hotcommentnews");
			if(flag==0)
			{
				prefs.putInt("hotcommentnews",111);
				listView.startRefresh();
				loadNews(true);
			}
			else
			{
			   // The cache is read before the forceRefresh check but only used when no refresh is
			   // required.
			   ArrayList<Weibo> tmpWeibos=CacheManager.getInstance(context).loadWeibos("hotcomment");
			   if(BSBDQJApplication.forceRefresh)
			   {
					   listView.startRefresh();
				       loadNews(true);
			   }
			   else
			   {
				 if(tmpWeibos!=null&&tmpWeibos.size()>0)
				 {				
				    newsList.clear();
				    newsList.addAll(tmpWeibos);
				    adapter.updateData(newsList, adItems);
				    applyTheme(BSBDQJApplication.themeMode);
				    // The saved scroll position and the delayed toast apply only when saveProgress
				    // equals 10975; otherwise the list starts at the top.
				    if(BSBDQJApplication.saveProgress==10975)
				    {
				     listView.setSelection(prefs.getInt("HotCommentposition"));
					 handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, "您上次看到这里了", Toast.LENGTH_SHORT).show();
							}
						}, 1000);
				    }
				    else
				    {
					 listView.setSelection(0);
				    }
				 }
				 else
				 {
					 listView.startRefresh();
				     loadNews(true);
				 }
			   }
			}
		}
		catch(Exception e)
		{
			// Any failure is only printed, which leaves the list as it was.
			e.printStackTrace();
		}
	}

	public void setupScrollListener() {
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The position is saved only when scrolling stops, not on every scroll frame.
					if(scrollState==SCROLL_STATE_IDLE&&prefs!=null)
					{
						prefs.putInt("HotCommentposition", listView.getFirstVisiblePosition());
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
		}
	
	public void applyTheme(int isNight)
	{
		// 8737 为夜间模式
		if (isNight == 8737) {
			listView.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			listView.setBackgroundColor(getResources().getColor(
					R.color.listview_background_color));
		}
	}
	
	
	
	
	@Override
	public void onRefresh(RefreshBus.RefreshType refreshType, final Object obj) {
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
			// Acts only when AppConfig.currentCategory is 4444 and the event tag matches this list.
			if (AppConfig.currentCategory == 4444) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if ("tag_hotComment_news".equals(obj) && !isLoading) {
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
				@Override
				public void run() {
					// obj is expected to be an Integer night-mode value.
					final int isNight=(Integer) obj;
					if (adapter != null) {
						// The items are copied aside and an empty list is sent with the new mode;
						// 500 ms later they are restored, so every row is rebuilt under that mode.
						final ArrayList<Weibo> list=new ArrayList<Weibo>();
						list.addAll(newsList);
						newsList.clear();
						adapter.updateWithNightMode(newsList, isNight);
						applyTheme(isNight);
						handler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								newsList.addAll(list);
								adapter.updateWithNightMode(newsList, isNight);
							}
						}, 500);
					}
				}
			});
			break;
		case ADS_LISTENER:
			@SuppressWarnings("unchecked")
			final ArrayList<AdvertiseItem> advertiseitem = (ArrayList<AdvertiseItem>) obj;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adItems.clear();
					adItems.addAll(advertiseitem);
					adapter.updateData(newsList, adItems);
				}
			});
			break;
		default:
			break;
		}

	}
	/**
	 * 每次启动都执行
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Re-announces the current loading state to ROCKET_REFRESH listeners each time the
		// activity comes back.
		if(isLoading)
		{
			RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, false);	
		}
		else
		{
			RefreshBus.post(RefreshBus.RefreshType.ROCKET_REFRESH, true);	
			
		}
			 
	}
	/**
	 * 注销刷新监听
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops bus events from reaching the handler and views of a destroyed
		// activity.
		RefreshBus.removeWeiboListener(this);
		RefreshBus.removeHeadListener(this);
		RefreshBus.removeModeListener(this);
		RefreshBus.removeAdsListener(this);
	}
}
