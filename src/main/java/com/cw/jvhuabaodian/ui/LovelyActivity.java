/*
 * Shows a photo library in a staggered grid and requests further pages as the user scrolls near
 * the end. Network results come through ResponseCallback and are posted to the handler. The
 * handler appends them to both photos and the adapter and clears loading. page holds the next page
 * to request and maxPage the page count from the latest response; together with loading they stop
 * overlapping or excess requests. RefreshBus events either replace one photo or switch the grid
 * background between black and white.
 */
package com.cw.jvhuabaodian.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * @ClassName: LovelyActivity  
 * @Description: 美图欣赏页面
 */
public class LovelyActivity extends BaseActivity implements RefreshBus.RefreshListener, StaggeredGridView.OnScrollListener {

	public static final int MSG_UPDATE_PHOTO = 0x101;
	private static final int MSG_LOAD_PHOTOS = 0x100;
	private static final String TAG = LovelyActivity.class.getSimpleName();

	/**显示图片**/
	private StaggeredGridView gridView;
	private LinearLayout loadingLayout;
	/**装载图片信息的容器**/
	private ArrayList<Photo> photos;
	/**当前第几页*/
	private volatile int page = 0;
	/**总页数*/
	private int maxPage;
	/**是否正在下载图片*/
	private volatile boolean loading;

	private PhotoAdapter adapter;
	/**是否在OnResume刷新 */
	private boolean refreshOnResume = false;

	/**
	 * Created on the main thread, so messages posted from network callbacks are handled where
	 * views and the adapter may be touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){

			case MSG_LOAD_PHOTOS:
				PhotoLib mPhotoLibs = (PhotoLib)msg.obj;
				// maxPage is replaced on every batch, so the latest response decides whether
				// onScroll may request more.
				maxPage = mPhotoLibs.getPageCount();
				photos.addAll(mPhotoLibs.getPhotos());
				adapter.addPhotos(mPhotoLibs.getPhotos());
				loading = false;
				break;

			case MSG_UPDATE_PHOTO:
				//更新为最新的图片
				if(photos != null && !photos.isEmpty()) {
					Photo photo = (Photo) msg.obj;
					Logger.i(TAG, "更新="+photo.toString());
					// indexOf relies on Photo equality. A photo not already in the list gives -1
					// and is ignored.
					int index = photos.indexOf(photo);
					if(index >= 0) {
						photos.set(index, photo);
						// 适配器保存的是自己的副本，用更新后的列表重建它
						adapter = new PhotoAdapter(context);
						adapter.addPhotos(photos);
						gridView.setAdapter(adapter);
					}
				}
			}
		}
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
		if (refreshOnResume && !loading) {
			loadPhotos();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// If nothing has loaded by the time the activity pauses, onResume sends a new request.
		if (photos.size() < 1) {
			refreshOnResume = true;
		} else {
			refreshOnResume = false;
		}
	}

	private void initViews() {
		gridView = (StaggeredGridView) findViewById(R.id.staggeredGridView1);
		loadingLayout = (LinearLayout) findViewById(R.id.lovely_load_layout);
		// Needs gridView already assigned, which is why it runs after the findViewById calls.
		applyNightMode(BSBDQJApplication.themeMode);
	}

	private void initData() {
		// This runs after initViews because gridView is used here. photos is created before
		// loadPhotos so the handler has a list to append to.
		photos = new ArrayList<Photo>();
		adapter = new PhotoAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnScrollListener(this);
		loading = false;
		loadPhotos();
		RefreshBus.addListener(this);
		RefreshBus.addModeListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listeners registered in initData, so RefreshBus stops delivering events to
		// this activity.
		RefreshBus.removeListener(this);
		RefreshBus.removeModeListener(this);
	}

	private void loadPhotos() {

		showLoading(true);
		loading = true;
		// page++ sends the current value and then advances it. Starting at 0, page 0 is requested
		// and page becomes 1; onFailure brings it back to 0, so the same page is retried.
		ActionApi.loadPhotoLib(this, 2, page++,  new ResponseCallback() {
			@Override
			public void onSuccess(Response response) {
				if(response instanceof PhotoLib) {
					showLoading(false);
					PhotoLib mPhotoLib = (PhotoLib) response;
					Message msg = handler.obtainMessage();
					msg.what = MSG_LOAD_PHOTOS;
					msg.obj = mPhotoLib;
					handler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(int errorCode, String msg) {
				Logger.i(TAG, ErrorMessages.getMessage(errorCode));
				page--;
				loading = false;
				showLoading(false);
			}
		});
	}

	private synchronized void showLoading(final boolean visible) {
		// Network callbacks may call this off the main thread, so the layout change is posted with
		// runOnUiThread. While the loading bar shows, the grid gets a 30dp bottom margin; when it
		// hides, the margin returns to 0.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
				if(visible) {
					params.bottomMargin = DensityUtil.dip2px(LovelyActivity.this, 30.0F);
					loadingLayout.setVisibility(View.VISIBLE);
				} else {
					params.bottomMargin = 0;
					loadingLayout.setVisibility(View.GONE);
				}
				gridView.setLayoutParams(params);
			}
		});
	}

	public void applyNightMode(int mode) {
		// 8737: night mode
		if(mode == 8737) {
			gridView.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			gridView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}


	@Override
	public void onRefresh(final RefreshBus.RefreshType refreshType, final Object obj) {
		
		switch (refreshType) {
		/**丽人模块有效**/
		case PHOTOLIB_LOVELY_REFRESH:
			if(obj instanceof Photo){
				Photo photo = (Photo) obj;
				Message msg = handler.obtainMessage();
				msg.obj = photo;
				msg.what = MSG_UPDATE_PHOTO;
				handler.sendMessage(msg);
			}
			break;
		/**模式切换监听*/
		case MODE_CHANGE_LISTENER:
			//修改正在显示的图片View背景
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// obj carries the new mode as an Integer. notifyDataSetChanged makes the grid
					// redraw its items so the adapter can apply the new mode.
					int mode = (Integer)obj;
					applyNightMode(mode);
					adapter.notifyDataSetChanged();
				}
			});
			break;
		default:
			break;
		}
	}


	@Override
	public void onScrollStateChanged(StaggeredGridView view, int scrollState) {

	}

	@Override
	public void onScroll(StaggeredGridView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		Logger.i(TAG, "firstVisibleItem="+firstVisibleItem +", visibleItemCount="+visibleItemCount +",totalItemCount="+totalItemCount);
		// Loads once the last visible item reaches the second-to-last one: first 10, visible 6 and
		// total 17 gives 16 >= 16, which passes. The loading check blocks a second request while
		// one is in flight. The non-empty check blocks scroll-driven requests before the first
		// batch arrives.
		if(firstVisibleItem + visibleItemCount >= totalItemCount - 1 && !loading
				&& photos != null && photos.size() > 0){
			// maxPage is 0 until a batch arrives. With maxPage 3, pages 0, 1 and 2 are fetched,
			// and requests stop once page reaches 3.
			if (page < maxPage){
				Logger.i(TAG,"加载更多数据curpage=" + page);
				loadPhotos();
			}
		}
	}
}
