/*
 * Shows ads as a cover-flow gallery, with a detail panel for the selected app, using separate
 * views for landscape and portrait. onCreate picks the view for the current orientation and posts
 * a delayed message. The handler then calls bindViews, which loads the ad list through AdManager.
 * showAd builds the bitmap array, the gallery, and the adapter, then restores the static position.
 * Each selection change rewrites the detail fields and reports a view. An empty result shows a
 * busy notice and closes the activity two seconds later.
 */
package com.solravo.sdk.ad_integration.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solravo.sdk.ad_integration.gallery.CoverFlowGallery;
import com.solravo.sdk.ad_integration.gallery.ItemSelectedListener;
import com.solravo.sdk.ad_integration.gallery.PhotoAdLauncher;
import com.solravo.sdk.ad_integration.gallery.ReflectionAdapter;
import com.solravo.sdk.ad_integration.view.LandscapePhotoView;
import com.solravo.sdk.ad_integration.view.PortraitPhotoView;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.image.callback.ImageLoadCallback;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.advertise.AdvertiseListener;
import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.PathUtils;
import com.solravo.sdk.util.SizeFormatter;

import java.io.File;

/**
 * 图片广告 Activity。
 *
 * <p>通过 {@link AdManager} 加载广告列表，以画廊形式显示广告图片及当前应用的详情，
 * 横竖屏使用不同的视图。</p>
 *
 * <p><b>状态保持：</b> 使用静态变量 {@code currentPosition} 保存当前图片位置，
 * 关闭后重新打开时恢复上次浏览位置。</p>
 */
public class PhotoActivity extends Activity
{
	/**
	 * Shared by every instance, so the selected index survives closing and reopening.
	 * resetPosition clears it, and showAd sets it back to 0 when it is past the end of a newly
	 * loaded list.
	 */
	private static int currentPosition = 0;
    private ImageView backBtn;
    private ImageView appIcon;
    private TextView appNameTv;
    private TextView appVerTv;
    private TextView appSizeTv;
    private TextView appDescribeTv;
    private Button downloadBtn;
    private RelativeLayout portraitPhotoView;
    private LinearLayout landscapePhotoView;
    private CoverFlowGallery photoGallery;
    /**
     * One slot per ad item, in adList order. A slot holds a placeholder, a downloaded image, or
     * null when a cached file fails to decode.
     */
    private Bitmap[] bitmaps;
    private PortraitPhotoView portraitView;
    private LandscapePhotoView landscapeView;
    private AdvertiseResponse adList;
    private ReflectionAdapter photoAdapter;
    
    /**
     * Chosen in showAd from the SDK level and passed to ReflectionAdapter.updateSize for the
     * current orientation.
     */
    private int portraitReflectionDivisor;
    private int landscapeReflectionDivisor;
	/**
	 * Activity 创建：根据横竖屏创建对应的 PhotoView →
	 * 通过 handler 延迟 500ms 执行 bindViews 加载广告图片设置画廊。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout mainLyt = new LinearLayout(this);
		mainLyt.setGravity(Gravity.CENTER);
		mainLyt.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	landscapeView = new LandscapePhotoView(this);
	    	backBtn = landscapeView.getBackBtn();
	    	mainLyt.addView(landscapeView);
	    } else {
	    	portraitView = new PortraitPhotoView(this);
	    	backBtn = portraitView.getBackBtn();
	    	mainLyt.addView(portraitView);
	    }
	    // Binding is deferred by 500 ms through message 0; backBtn and the orientation view must
	    // already be set above, because bindViews uses them.
	    handler.sendEmptyMessageDelayed(0, 500);
	    PhotoAdLauncher.resetOpening();
		setContentView(mainLyt);
	}
	
	/**
	 * Message 0 binds the views and loads the ads, and message 1 closes the activity after the
	 * busy notice. onDestroy removes both, so neither runs after the activity is destroyed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				bindViews();
				break;
			case 1:
				finish();
				break;
			}
		}
	};
	
	private void bindViews() {
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		AdManager.loadPhoto(this, new AdvertiseListener() {
			@Override
			public void onAdvertiseLoaded(AdvertiseResponse ad) {
				// A null response, a null list, or an empty list each lead to the busy notice and
				// a timed exit instead of a gallery.
				if (ad == null || ad.getItems() == null || ad.getItems().size() <= 0) {
					showFallbackAndExit();
					return;
				} else {
					adList = ad;
				}
				showAd();
			}
		});
	}
	
	private void showFallbackAndExit() {
		// Only the view created for the current orientation is non-null, so the same orientation
		// check selects it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeView.showServerBusy();
		} else {
			portraitView.showServerBusy();
		}
		handler.sendEmptyMessageDelayed(1, 2000);
	}
	
	private void showAd() {
		loadBitmaps();
		photoGallery = new CoverFlowGallery(this, new ItemSelectedListener() {
			@Override
			public void onItemSelected(int id) {
				// Selecting the item already shown does nothing, so the details are not rewritten
				// and no view is reported again.
				if (id != currentPosition) {
					currentPosition = id;
					updateCurrentItem();
				}
			}
		});
		photoAdapter = new ReflectionAdapter(this, bitmaps);
		photoGallery.setAdapter(photoAdapter);
		// Restores the static position before the detail views are assigned; updateCurrentItem
		// below fills them. A position past a shorter list starts again from the first item.
		if (currentPosition >= adList.getItems().size()) {
			currentPosition = 0;
		}
		photoGallery.setSelection(currentPosition);
		// API 16 and up uses landscape divisor 5, older versions use 6; portrait is 3 either way.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			Logger.log("android.os.Build.VERSION.SDK_INT > 15");
			landscapeReflectionDivisor = 5;
			portraitReflectionDivisor = 3;
		} else {
			Logger.log("android.os.Build.VERSION.SDK_INT <= 15");
			landscapeReflectionDivisor = 6;
			portraitReflectionDivisor = 3;
		}
	    // Detail views come from the orientation-specific view, and the gallery goes into its
	    // photo area. The download listener is set before updateCurrentItem fills in the first
	    // item.
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	photoAdapter.updateSize(this, landscapeReflectionDivisor);
	    	appIcon = landscapeView.getAppIcon();
	    	appNameTv = landscapeView.getAppnameTv();
	    	appVerTv = landscapeView.getAppverTv();
	    	appSizeTv = landscapeView.getAppsizeTv();
	    	appDescribeTv = landscapeView.getAppdescribeTv();
	    	downloadBtn = landscapeView.getDownloadBtn();
	    	landscapePhotoView = landscapeView.getPhotoView();
	    	landscapePhotoView.addView(photoGallery); 
	    	
	    	setDownloadClick();
	    	updateCurrentItem();
	    	landscapeView.showDetail();
	    } else {
	    	photoAdapter.updateSize(this, portraitReflectionDivisor);
	    	appIcon = portraitView.getAppIcon();
	    	appNameTv = portraitView.getAppnameTv();
	    	appVerTv = portraitView.getAppverTv();
	    	appSizeTv = portraitView.getAppsizeTv();
	    	appDescribeTv = portraitView.getAppdescribeTv();
	    	downloadBtn = portraitView.getDownloadBtn();
	    	portraitPhotoView = portraitView.getPhotoView();
	    	portraitPhotoView.addView(photoGallery);
	    	
	    	setDownloadClick();
	    	updateCurrentItem();
	    	portraitView.showDetail();
	    }
	}
	
	/**
	 * Must run before ReflectionAdapter is built from the array. Cached images decode
	 * synchronously, while missing ones get a placeholder now and are replaced later through
	 * setBitmap.
	 */
	private void loadBitmaps() {
		int size = adList.getItems().size();
    	bitmaps = new Bitmap[size];
    	File file = null;
    	for (int i = 0; i < size; i++) {
    		AdvertiseItem item = adList.getItems().get(i);
    		String imgFullPath = PathUtils.getLocalPath(this, item.getImageUrl());
    		file = new File(imgFullPath);
			if (file.exists()) {
				try {
					bitmaps[i] = BitmapUtils.decodeFile(imgFullPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
	    		try {
	    			bitmaps[i] = BitmapUtils.loadAssetBitmap(this, "cw_photo_default_img.png");
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
    			// The array index, not the item id, is the load key, so setBitmap can parse it
    			// back into the matching slot.
    			ImageLoader.loadImage(this, "" + i, item.getImageUrl(), new ImageLoadCallback() {
    				@Override
    				public void onImageLoaded(String uid, String downPath, Bitmap b) {
    					PhotoActivity.this.setBitmap(uid, b);
    				}
    			});
			}
    	}
	}
	
	private void setBitmap(String uid, Bitmap bitmap) {
		// uid comes from loadBitmaps, so it is a decimal index into bitmaps; the adapter is then
		// told to redraw.
		int id = Integer.valueOf(uid);
		bitmaps[id] = bitmap;
		photoAdapter.notifyDataSetChanged();
	}
	
	private void setDownloadClick() {
    	downloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is read at click time, so the download matches the item currently
				// selected in the gallery.
				AdvertiseItem item = adList.getItems().get(currentPosition);
		    	AdManager.reportClick(PhotoActivity.this, item);
		    	DownloadManager.getInstance(PhotoActivity.this).startDownload(item, null, false);
			}
    	});
	}
	
	/**
	 * Fills the detail fields for currentPosition and reports a view for that item. It runs once
	 * when the gallery appears and again on each selection change.
	 */
	public void updateCurrentItem() {
        Runnable updateThread = new Runnable() {
			@Override
			public void run() {
				AdvertiseItem item = adList.getItems().get(currentPosition);
				ImageLoader.loadImage(PhotoActivity.this, item.getId() + "", item.getAppLogoUrl(), new ImageLoadCallback() {
					@Override
					public void onImageLoaded(String uid, String downUrl, Bitmap b) {
						appIcon.setImageBitmap(b);
					}
				});
				
				appNameTv.setText(item.getAppName());
				appVerTv.setText("版本： " + item.getAppPacketVersion());
				appSizeTv.setText("大小：" + SizeFormatter.formatSize(item.getAppPacketSize()));
				appDescribeTv.setText(item.getAppDescribe());
				AdManager.reportView(PhotoActivity.this, item);
			}
        };
        
        // Posted to a new main-looper Handler that is separate from the field handler, so the
        // cleanup in onDestroy does not remove this runnable.
        Handler handler = new Handler(getMainLooper());
        handler.post(updateThread);
	}

	/**
	 * 系统返回键处理。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Back closes the activity and consumes the key; other keys get the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK) {  
        	this.finish();
        	return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }  

	
	/**
	 * Makes the next opening start from the first image.
	 */
	public static void resetPosition() {
		currentPosition = 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
