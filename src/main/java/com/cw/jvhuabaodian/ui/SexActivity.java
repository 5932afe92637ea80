/*
 * Shows a paged photo list in a staggered grid, fetching one page at a time through ActionApi and
 * adding each result on the main thread through the handler. loadNextPage starts each request and
 * onScroll calls it again when the end of the grid is near, while the loading flag keeps only one
 * request open at a time. RefreshBus events either replace a single photo or switch the background
 * between night and day colours.
 */
package com.cw.jvhuabaodian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.adapter.PhotoAdapter;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.DensityUtil;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.model.Photo;
import com.cw.jvhuabaodian.model.PhotoLib;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.view.StaggeredGridView;
import com.cw.jvhuabaodiansxh.R;

import java.util.ArrayList;

public class SexActivity extends BaseActivity implements RefreshBus.RefreshListener, StaggeredGridView.OnScrollListener {
	private static final String TAG = SexActivity.class.getSimpleName();
	
	private static final int MSG_PHOTO_LIST = 0x110;
	public static final int MSG_PHOTO_UPDATE = 0x111;
	
	/**
	 * Page number sent with the next request; it is advanced as the request starts and moved back
	 * if the request fails.
	 */
	private volatile int curPage = 0; //当前页数
	/**
	 * Set from the total page count of each response and used as the upper bound for paging.
	 */
	private int totalCount; //总页数
	private PhotoAdapter adapter;  //适配器
    private StaggeredGridView gridView; //瀑布流视图
    private ArrayList<Photo> photos; //图片列表
    private volatile boolean loading; //是否处于加载更多过程
    private LinearLayout loadingLayout; //加载更多视图
    
    /**
     * activity是否需要重新加载数据，
     * onPause时列表为空，则在onResume时重新加载
     */
    private boolean needReload = false;
    
    /**
     * All list and adapter changes happen here, so network callbacks only post messages and never
     * touch photos directly.
     */
    private Handler handler = new Handler(){
     	@Override
     	public void handleMessage(android.os.Message msg) {
     		super.handleMessage(msg);
     		switch (msg.what) {
			case MSG_PHOTO_LIST:  //处理获取图片列表
				PhotoLib mPhotoLibs = (PhotoLib)msg.obj;
				// Appends to both photos and the adapter, then clears loading so that scrolling
				// can ask for the next page.
				totalCount = mPhotoLibs.getPageCount();
				photos.addAll(mPhotoLibs.getPhotos());
				adapter.addPhotos(mPhotoLibs.getPhotos());
				loading = false;
				break;
			case MSG_PHOTO_UPDATE: //更新图片
				if (photos != null && !photos.isEmpty()) {
					Photo photo = (Photo) msg.obj;
					Logger.i(TAG, "更新=" + photo.toString());
					// Finds the entry with indexOf, so it depends on how Photo defines equals; a
					// photo not in the list is ignored.
					int index = photos.indexOf(photo);
					if (index >= 0) {
						photos.set(index, photo);
						// 适配器保存的是自己的副本，用更新后的列表重建它
						adapter = new PhotoAdapter(context);
						adapter.addPhotos(photos);
						gridView.setAdapter(adapter);
					}
				}
				break;
			default:
				break;
			}
     	};
     };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_lovelyc);
		
		initViews();
		initData();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("", "---onResume");
		// needReload starts as false, so the first resume does not repeat the load already started
		// in onCreate.
		if (needReload) {
			loadNextPage();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("", "----onPause");
		// An empty list at pause, for example after a failed first request, makes the next resume
		// request a page again.
		if (photos.size() < 1) {
			needReload = true;
		} else {
			needReload = false;
		}
	}
	
	private void initViews() {
		gridView = (StaggeredGridView) findViewById(R.id.staggeredGridView1);
		loadingLayout = (LinearLayout) findViewById(R.id.lovely_load_layout);
		applyNightMode(BSBDQJApplication.themeMode);
	}
	
	private void initData() {
		// photos must exist before the scroll listener is set, because onScroll reads it.
		photos = new ArrayList<>();
		adapter = new PhotoAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);
		loading = false;
		loadNextPage();
		RefreshBus.addListener(this);
        RefreshBus.addModeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RefreshBus.removeListener(this);
        RefreshBus.removeModeListener(this);
	}

	/**
	 * 加载下一页
	 */
	private void loadNextPage() {
		showLoading(true);
		loading = true;
		// type:1代表获取图片列表
		ActionApi.loadPhotoLib(this, 1, curPage++,
				new ResponseCallback() {

					@Override
					public void onSuccess(Response response) {
						if (response instanceof PhotoLib) {
							showLoading(false);
							PhotoLib photoLib = (PhotoLib) response;
							Message msg = handler.obtainMessage();
							msg.what = MSG_PHOTO_LIST;
							msg.obj = photoLib;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(int errorCode, String msg) {
						Logger.i(TAG, ErrorMessages.getMessage(errorCode));
						// Moves curPage back so the same page is requested again by the next load.
						curPage--;
						loading = false;
						showLoading(false);
					}

				});
	}
	
	/**
	 * 开启或关闭 加载更数据布局
	 * @param visible
	 */
	private synchronized void showLoading(final boolean visible) {
		// Posted to the UI thread because it is also called from request callbacks; the 30dp
		// bottom margin keeps the loading bar from covering the last row.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)gridView.getLayoutParams();
				if (visible) {
					params.bottomMargin = DensityUtil.dip2px(SexActivity.this, 30.0F);
					loadingLayout.setVisibility(View.VISIBLE);
				} else {
					params.bottomMargin = 0;
					loadingLayout.setVisibility(View.GONE);
				}
				gridView.setLayoutParams(params);
			}
		});
	}

	@Override
    public void onRefresh(RefreshBus.RefreshType refreshType, final Object obj) {
        switch (refreshType) {
            case PHOTOLIB_SEX_REFRESH:
                if (obj instanceof Photo) {
                    Photo photo = (Photo)obj;
                    Message msg = handler.obtainMessage();
                    msg.obj = photo;
                    msg.what = MSG_PHOTO_UPDATE;
                    handler.sendMessage(msg);
                }
                break;
            case MODE_CHANGE_LISTENER:
            	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// For this event type obj is expected to be an Integer night mode value;
						// any other type fails the cast.
						int isNight = (Integer)obj;
						applyNightMode(isNight);
						
						// Redraws the existing items so the adapter can show them in the new mode.
						adapter.notifyDataSetChanged();
					}
				});
                break;
            default:
                break;
        }
    }
	
	/**
	 * 处理夜间模式
	 * @param isNight
	 */
	public void applyNightMode(int isNight) {
		// Only this exact value selects the black background; any other value selects white.
		if (isNight == 8737) {
			gridView.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			gridView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onScrollStateChanged(StaggeredGridView view, int scrollState) {
		
	}

	@Override
	public void onScroll(StaggeredGridView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Logger.i(TAG, "firstVisibleItem=" + firstVisibleItem + ", visibleItemCount=" + visibleItemCount + ",totalItemCount=" + totalItemCount);
		// Fires when the last visible item reaches the second-to-last item: first 10 plus 8
		// visible gives 18, which is at least 19 - 1, so the next page is requested.
		if (firstVisibleItem + visibleItemCount >= totalItemCount-1) {
			//当加载完本页时 开始加载更多或未加载数据
			if (!loading && photos != null && photos.size() > 0) {
				// 加载更多数据
				if (curPage < totalCount) {
					Logger.i(TAG, "加载更多数据curpage=" + curPage);
					loadNextPage();
				}
			}
		}
	}
	
}
