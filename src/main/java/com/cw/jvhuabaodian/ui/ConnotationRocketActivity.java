/*
 * Shows a pull-to-refresh, load-more list of Weibo items mixed with ads, first filled from a local
 * cache and then from ActionApi.requestNews. Each network result is posted as a Message to
 * handler, which edits newsList and hands it to ConnotationAdapter; the activity and adapter share the
 * same newsList and adList instances, so changes to them show up in the adapter. The refreshing
 * flag stops a second request while one is running, and ROCKET_REFRESH events broadcast false when
 * loading starts and true when it ends. RefreshBus listeners are registered in initViews and
 * removed in onDestroy.
 */
package com.cw.jvhuabaodian.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.adapter.ConnotationAdapter;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.CacheManager;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshListener;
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
import com.cw.jvhuabaodiansxh.R;
import com.solravo.sdk.advertise.AdvertiseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ConnotationRocketActivity extends BaseActivity implements RefreshListener{

	private static final String TAG = ConnotationRocketActivity.class.getSimpleName();

	/**
	 * Message codes read by handler; the adapter also gets handler, so the public codes can be
	 * sent from outside this class.
	 */
	private static final int MSG_LOAD_MORE_DONE = 512;

	public static final int MSG_HEAD_REFRESH_DONE = 513;
	
	public static final int MSG_ERROR = 514;

	// 数据更新
	public static final int MSG_NOTIFY_DATA_CHANGED = 518;

	public static final int MSG_UPDATE_ITEM = 519;
	
	private ArrayList<Weibo> newsList;//微博的listview的数据列表

	private ConnotationAdapter adapter;//微博的listview的适配器控件

	private XListView listView;
	private ProgressBar progressBar;
	/**
	 * True from the start of loadNews until handler processes the result or onFailure runs;
	 * checked by the pull listeners, the head refresh event and onResume.
	 */
	private volatile boolean refreshing;//可以在同一时间共享
	
	/**
	 * Seeded from BSBDQJApplication.advertiseItems in onCreate and replaced in place by
	 * ADS_LISTENER events, so the adapter keeps the same reference.
	 */
	private ArrayList<AdvertiseItem> adList = new ArrayList<AdvertiseItem>();
		
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connotation_list);
		
		adList.addAll(BSBDQJApplication.advertiseItems);

		initViews();

		loadNews(true);
		
	}

	public void showTimeTravelToast(String time) {
		Toast.makeText(context, "穿越到了"+StringUtils.formatTime(time), Toast.LENGTH_SHORT).show();
	}

	private void initViews() {

		listView = (XListView) findViewById(R.id.ListView_ConnonationID);
		listView.setSelector(R.drawable.transparent);
		
		progressBar = (ProgressBar) findViewById(R.id.GundongTiaoID);
		listView.setXListViewListener(refreshListener);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime("下拉刷新");

		newsList = new ArrayList<Weibo>();
		// The adapter gets the very list objects the activity later mutates, so clear/addAll on
		// newsList changes what it shows.
		adapter = new ConnotationAdapter(getParent(), handler, newsList,adList);
		listView.setAdapter(adapter);

		progressBar.setVisibility(View.VISIBLE);
		
		adapter.updateTheme(newsList, BSBDQJApplication.themeMode);
		applyNightMode(BSBDQJApplication.themeMode);
		
		// Registers this activity for four event kinds, all handled in onRefresh; each one is
		// removed again in onDestroy.
		RefreshBus.addWeiboListener(this);
		
		RefreshBus.addModeListener(this);
		
		RefreshBus.addHeadListener(this);
		
		RefreshBus.addAdsListener(this);

	}

	private void onRefreshComplete() {
		listView.stopRefresh();
		listView.stopLoadMore();
		Date date = new Date();  
		// A new formatter is built per call, so no formatter instance is shared between calls.
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		String currTime = dateFm.format(date).toString();
		listView.setRefreshTime(currTime);
	}

	// 加载最新的Jokes
	private synchronized void loadNews(final boolean addHead) {
		// Set before the request so that pull events arriving meanwhile are ignored by
		// refreshListener.
		refreshing = true;
		
		RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
		
		// The request flags follow the list state: an empty list sends updateFlag 1 with id 0; a
		// head refresh on a filled list sends 0 with id 0; load-more sends 1 with the last item's
		// publishId, e.g. a last item with id 1050 asks for items after 1050.
		int updateFlag = 1;
		long newsId = 0;
		if (newsList != null && !newsList.isEmpty()) {
			if (addHead) {
				updateFlag = 0;
				listView.setHeadPauseRefresh(false);
				newsId = 0;
			} else {
				newsId = newsList.get(newsList.size() - 1).getPublishId();//拿到id值
			}
		} else {
			//加载本地数据
			listView.setHeadPauseRefresh(false);
			
			// With nothing in memory, page 1 of the "connonation" cache is copied into newsList so
			// it has content before the network replies; a cache error is only printed.
			ArrayList<Weibo> temp;
			try {
				temp = CacheManager.getInstance(context).loadWeibos(1,"connonation");
				if (temp != null && temp.size() > 0) {
					newsList.clear();
					newsList.addAll(temp);
					adapter.updateData(newsList, adList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	

		ActionApi.requestNews(this, updateFlag, newsId, 0, 3,new ResponseCallback() {
			@Override
			public void onSuccess(Response res) {
				// Responses that are not a NewsList are dropped here, so refreshing stays true
				// until a later success or failure.
				if (res instanceof NewsList) {
					NewsList temp = (NewsList) res;
					Message message = handler.obtainMessage();
					if (addHead) {
						message.what = MSG_HEAD_REFRESH_DONE;
					} else {
						message.what = MSG_LOAD_MORE_DONE;
					}
					message.obj = temp;

					handler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(final int code, String message) {
				Logger.i(TAG, ErrorMessages.getMessage(code));
				refreshing = false;
				if (addHead) {
					// An empty message has a null obj, so the handler only stops the refresh UI
					// and clears the flag without touching the list.
					handler.sendEmptyMessage(MSG_HEAD_REFRESH_DONE);
					listView.setHeadPauseRefresh(true);
				} else {
					handler.sendEmptyMessage(MSG_LOAD_MORE_DONE);
				}

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast(ErrorMessages.getMessage(code));

					}
				});
			}

		});

	}

	private XListView.XListViewListener refreshListener = new XListView.XListViewListener() {
		@Override
		public void onRefresh() {
			// Pulls made while a load is running are ignored rather than queued.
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

	// 更新handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_MORE_DONE: {

				// Load-more appends the page to the end of the list; a null page only ends the
				// footer animation.
				NewsList temp = (NewsList) msg.obj;
				if (temp != null) {
					newsList.addAll(temp.getWeibos());
					if (adapter == null) {
						adapter = new ConnotationAdapter(getParent(),handler,newsList,adList);
						listView.setAdapter(adapter);
					}else{
						adapter.updateData(newsList, adList);
					}

				}
				listView.stopLoadMore();
				refreshing = false;
				RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
				break;
			}
			case MSG_HEAD_REFRESH_DONE: {
				progressBar.setVisibility(View.GONE);
				NewsList temp = (NewsList) msg.obj;
				// A head refresh replaces the whole list, but only when the page has items; an
				// empty result keeps the old items on screen.
				if (temp != null && temp.getWeibos().size()>0) {
					newsList.clear();
					newsList.addAll(0, temp.getWeibos());
					if (newsList.size() > 0) {
						//穿越到了xxxxxxxxxxx
						showTimeTravelToast(newsList.get(0).getPublishTime());
					}
					if (adapter == null) {
						adapter = new ConnotationAdapter(getParent(),handler,newsList,adList);
						listView.setAdapter(adapter);
					}else{
						adapter.updateData(newsList, adList);	
					}

				}
				onRefreshComplete();//调用这个listview停止刷新
				refreshing = false;
				// Head refresh is paused again after each finished load; loadNews sets it back to
				// unpaused before its next request.
				listView.setHeadPauseRefresh(true);
				
				RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
				break;
			}
			case MSG_NOTIFY_DATA_CHANGED: {
				adapter.notifyDataSetChanged();
				break;
			}

			case MSG_ERROR: {
				showToast((String) msg.obj);
				break;
			}
			case MSG_UPDATE_ITEM: {

				if (adapter != null) {
					if (msg.obj != null) {
						Weibo weibo = (Weibo) msg.obj;
						Logger.i(TAG, "更新="+weibo.toString());
						
						// indexOf relies on Weibo.equals to find the old copy; if none matches,
						// the list is left unchanged and only a redraw is asked for.
						int index = newsList.indexOf(weibo);
						if(index>=0){
							newsList.set(index, weibo);
						}
						
						adapter.notifyDataSetChanged();//更新了而已
					}

				}
				break;
			}

			}
		}

	};


	@Override
	public void onRefresh(RefreshType type, final Object obj) {
		switch (type) {
			case WEIBO_REFRESH:{
					if(obj instanceof Weibo){
						Weibo weibo = (Weibo) obj;
						
						Message msg = handler.obtainMessage();
						msg.obj = weibo;
						msg.what = MSG_UPDATE_ITEM;
						handler.sendMessage(msg);
				}
				break;
			}
			case HEAD_REFRESH:{
				// Only acts when AppConfig.currentCategory equals 2222 and the message tag matches,
				// then scrolls to the top after starting the load.
				if(AppConfig.currentCategory == 2222){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						if("tag_connotation_rocket".equals(obj) && !refreshing){
							listView.startRefresh();
							loadNews(true);
							if(newsList != null && !newsList.isEmpty()){
								listView.setSelection(0);
							}
						}
						}
						});	
				}

			break;}
			case MODE_CHANGE_LISTENER:{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					// obj holds the theme type as an Integer here.
					final int type = (Integer)obj;
					if(adapter != null){
						
					    // The items are copied aside and the list is emptied so the adapter
					    // redraws with no rows in the new theme; after 500 ms the saved items are
					    // put back and the theme is applied again.
					    final ArrayList<Weibo> list = new ArrayList<Weibo>();
						list.addAll(newsList);	    
						
						newsList.clear();
						adapter.updateTheme(newsList,type);
						applyNightMode(type);
						
						// 延迟后恢复列表数据
						handler.postDelayed(new Runnable(){
							
							@Override
							public void run() {
							newsList.addAll(list);
							adapter.updateTheme(newsList, type);
							}
							
						}, 500);
						
					}
					}
					});	
				
			break;}
			
			case ADS_LISTENER:{
				// The incoming list is copied into adList on the UI thread, where the adapter reads
				// it, and the adapter is refreshed there.
				final ArrayList<AdvertiseItem> advertiseitem = (ArrayList<AdvertiseItem>) obj;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					adList.clear();
					adList.addAll(advertiseitem);
					adapter.updateData(newsList, adList);//做条目的改变
					}
					});	
			break;}
		default:
			break;
		}
	}
	


	@SuppressWarnings("deprecation")
	public void applyNightMode(int type) {
		// 8737 为夜间模式
		if (type == 8737) {
			// Any theme type other than 8737 gets the listview_background_color resource.
			listView.setBackgroundColor(Color.parseColor("#000000"));		
		} else {
			listView.setBackgroundColor(getResources().getColor(R.color.listview_background_color));
		}
	}

	//这是当前的Activity的生命周期回调
	@Override
	protected void onResume() {

		super.onResume();
		// Re-broadcasts the current loading state on resume so listeners match this screen again.
		if(refreshing){
			RefreshBus.post(RefreshType.ROCKET_REFRESH, false);
		}else{
			RefreshBus.post(RefreshType.ROCKET_REFRESH, true);
		}

	}

	//这是当前的Activity的生命周期回调
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the same four registrations made in initViews, so RefreshBus no longer calls
		// back into this destroyed activity.
		RefreshBus.removeWeiboListener(this);
		RefreshBus.removeModeListener(this);
		RefreshBus.removeHeadListener(this);
		RefreshBus.removeAdsListener(this);
	}
}
