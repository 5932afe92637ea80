/*
 * Shows one AdvertiseItem from the intent extra "item" as a centred popup over a translucent
 * overlay. It uses the ThemeRegistry popup theme and an image fetched through ImageLoader. A view
 * is reported as soon as the layout is set. Clicking the image reports a click, starts a download
 * and closes the popup. The close image only closes it. Both paths then notify the listener taken
 * from PopupAdLoader. The back key is swallowed.
 */
package com.solravo.sdk.ad_integration.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solravo.sdk.ad_integration.popup.PopupAdLoader;
import com.solravo.sdk.ad_integration.theme.PopupMode;
import com.solravo.sdk.ad_integration.theme.ThemeRegistry;
import com.solravo.sdk.ad_integration.view.AdPopupView;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.image.callback.ImageLoadCallback;
import com.solravo.sdk.advertise.AdvertiseErrorListener;
import com.solravo.sdk.advertise.AdvertiseItem;

/**
 * 弹层广告 Activity。
 *
 * <p>接收 Intent extra "item"（{@link AdvertiseItem}），将弹层广告视图居中显示。
 * 点击广告图片打开广告页面下载，点击关闭按钮直接关闭广告，两者都会通知监听器。</p>
 */
public class PopupActivity extends Activity
{
	/**
	 * Captured once in onCreate from PopupAdLoader; both click handlers use this reference and
	 * skip it when it is null.
	 */
	private AdvertiseErrorListener errorListener;
	/**
	 * Activity 创建：获取 item →
	 * 构建 AdPopupView → 居中显示 → 记录展示数据上报。
	 *
	 * <p>使用 {@link ThemeRegistry#getPopupMode()} 获取主题配置（背景图、关闭按钮图）。</p>
	 */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final PopupMode popupMode = ThemeRegistry.getPopupMode();
        
        // 获取页面传来的参数
        Intent it = getIntent();
        // A missing extra defaults to false, which clears the window's fullscreen flag instead of
        // setting it.
        boolean fullscreenFlg = it.getBooleanExtra("fullscreen", false);
        errorListener = PopupAdLoader.getListener();
        
        if (fullscreenFlg) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
        	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (it != null)
        {
            final AdvertiseItem item = (AdvertiseItem) it.getSerializableExtra("item");
            // Without an item, no view is built and no content view is set.
            if (item != null) { 
            	final AdPopupView fullView = new AdPopupView(
            			this,
            			popupMode.getBgImage(),
            			popupMode.getCloseButtonImage());
                
                LinearLayout mainLayout = new LinearLayout(this);
                mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                mainLayout.setGravity(Gravity.CENTER);
                mainLayout.addView(fullView);
                
            	ImageLoadCallback imgLoadCallback = new ImageLoadCallback()
                {
                    @Override
                    public void onImageLoaded(String uId, String downUrl, Bitmap b)
                    {
                        // Until the download arrives, the popup shows only its themed background
                        // and close image.
                        fullView.getAdImage().setImageBitmap(b);
                    }
                };
                ImageLoader.loadImage(
                        this,
                        "" + item.getId(),
                        item.getImageUrl(),
                        imgLoadCallback);
                // Close and image click both finish first and then notify the listener, with code
                // 0 for closing and 1 for a click.
                fullView.getCloseImage().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						if (errorListener != null)
	                        errorListener.onAdvertiseFailed(0, "close popup!");
					}
				});
                fullView.getAdImage().setOnClickListener(new OnClickListener(){
                	@Override
                	public void onClick(View v)
                	{
                		AdManager.reportClick(PopupActivity.this, item);
                		// The click is reported before the download starts, so the report does not
                		// depend on the download.
                		DownloadManager.getInstance(PopupActivity.this).startDownload(item, null, true);
                		finish();
                		if (errorListener != null)
                            errorListener.onAdvertiseFailed(1, "click image!");
                	}
                });
                mainLayout.setBackgroundColor(0x99000000);
                setContentView(mainLayout);
                // The view is reported as soon as the layout is set, before the image has loaded,
                // unlike ExitActivity, which waits for a shown image.
                AdManager.reportView(PopupActivity.this, item); 
            }
        }
    }
    
    /**
     * 屏蔽返回键。
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed without closing, so only the close image or the ad image ends this
    	// activity.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		return true;
    	} else {
    	    return super.onKeyDown(keyCode, event);
    	}
    }
    
}
