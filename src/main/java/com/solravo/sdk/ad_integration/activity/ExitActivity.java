/*
 * Shows an exit dialog for one optional AdvertiseItem passed in the intent extra "item", centred
 * over a translucent overlay. onCreate first computes the ad sizes from the screen and
 * orientation. It then builds ExitDialogView from the ThemeRegistry fullscreen theme, fills in the
 * title and ad image, and binds the buttons. The ad image comes from the local cache when present
 * and is otherwise fetched through ImageLoader. Closing controls only finish, while the exit
 * controls also forward the click to ExitLauncher's right-click listener.
 */
package com.solravo.sdk.ad_integration.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.solravo.sdk.ad_integration.exit.ExitLauncher;
import com.solravo.sdk.ad_integration.theme.FullscreenMode;
import com.solravo.sdk.ad_integration.theme.ThemeRegistry;
import com.solravo.sdk.ad_integration.view.ExitDialogView;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.image.callback.ImageLoadCallback;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.util.BitmapUtils;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.PathUtils;
import com.solravo.sdk.util.StatusBarUtils;

import java.io.File;

/**
 * 退出广告 Activity。
 *
 * <p>使用半透明背景（黑 60% alpha）覆盖宿主 Activity，在中央显示退出对话框。
 * 对话框支持点击广告图片打开广告页面下载、点击"返回"按钮关闭对话框、
 * 点击"退出"按钮关闭对话框并交给退出回调处理。</p>
 *
 * <p>广告尺寸根据屏幕尺寸和横竖屏方向动态计算。</p>
 */
public class ExitActivity extends Activity
{
    /**
     * Ad width in pixels, set by initAdSize. The three heights below are derived from it, and all
     * four are passed unchanged to the ExitDialogView constructor.
     */
    private int adWidth = 0;
    private int adHeightTop = 0;
    private int adHeightBottom = 0;
    private int adHeightWithoutImg = 0;

    /**
     * 初始化：计算广告尺寸 → 构建 ExitDialogView →
     * 设标题 → 加载广告图 → 绑定所有按钮事件。
     *
     * <p>使用 {@link ThemeRegistry#getFullscreenMode()} 获取主题配置。</p>
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before ExitDialogView is constructed, because the size fields are only read
        // there; if this ran later, all four would still be 0 at construction.
        initAdSize();

        final FullscreenMode mode = ThemeRegistry.getFullscreenMode();

        Intent it = this.getIntent();
        // Without an intent nothing is built and no content view is set.
        if (it != null)
        {
            final ExitDialogView exitDia = new ExitDialogView(
                    this,
                    mode.getTopBg(),
                    mode.getBottomBg(),
                    mode.getLeftButtonImage(),
                    mode.getRightButtonImage(),
                    mode.getTitleColor(),
                    mode.getLeftButtonColor(),
                    mode.getRightButtonColor(),
                    adWidth,
                    adHeightTop,
                    adHeightBottom,
                    adHeightWithoutImg);

            final AdvertiseItem item = (AdvertiseItem) it.getSerializableExtra("item");
            String title = it.getStringExtra("title");
            
            LinearLayout mainLayout = new LinearLayout(this);
            mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            mainLayout.setGravity(Gravity.CENTER);
            
            mainLayout.addView(exitDia);
            // 设置标题
            exitDia.getTitleView().setText(title);
            // With an item, the image is decoded from the cache or fetched, and a click handler is
            // attached; without one, the dialog stays in its compact layout and the image has no
            // click handler.
            if (item != null) {
            	String imgFullPath = PathUtils.getLocalPath(this, item.getImageUrl());
            	// A cached file is shown at once with the normal bottom. Otherwise the bottom
            	// starts compact with the full background and switches to the normal bottom once
            	// the download arrives.
            	if (new File(imgFullPath).exists()) {
            		Bitmap cached = null;
            		try {
            			cached = BitmapUtils.decodeFile(imgFullPath);
            			exitDia.getAdImage().setImageBitmap(cached);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
            		// A file that does not decode shows no image, so no view is reported for it.
            		if (cached != null) {
            			AdManager.reportView(this, item);
            		}
            	} else {
            		exitDia.setCompactBottom(this, mode.getFullBg());
                    ImageLoadCallback imgLoadCallback = new ImageLoadCallback()
                    {
                        @Override
                        public void onImageLoaded(String uId, String downUrl, Bitmap b)
                        {
                            exitDia.getAdImage().setImageBitmap(b);
                            // The view is reported only after the fetched image is shown, matching
                            // the rule in the cached branch.
                            exitDia.setFullBottom(ExitActivity.this, mode.getBottomBg());
                            AdManager.reportView(ExitActivity.this, item);
                        }
                    };
                    ImageLoader.loadImage(
                            this,
                            "" + item.getId(),
                            item.getImageUrl(),
                            imgLoadCallback); 
            	}
            	
            	exitDia.getAdImage().setOnClickListener(new OnClickListener()
            	{
            		@Override
            		public void onClick(View v)
            		{
            			// The click is reported before the download starts, and the dialog then
            			// closes.
            			AdManager.reportClick(ExitActivity.this, item);
            			DownloadManager.getInstance(ExitActivity.this).startDownload(item, null, true);
            			finish();
            		}
            	});
            } else {
            	exitDia.setCompactBottom(this, mode.getFullBg());
            }
            
            // The left button and the back text only close the dialog and call no exit callback.
            exitDia.getLeftButton().setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                	finish();
                }
            });
            exitDia.getBackTv().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
            
            exitDia.getRightButton().setOnClickListener(new OnClickListener(){
            	@Override
            	public void onClick(View v) {
            		// finish only marks the activity for closing, so the exit callback still runs
            		// within this click and receives the clicked view.
            		finish();
            		// 交给退出回调处理
            		ExitLauncher.getRightClickListener().onClick(v);
            	}
             });
            
            // Same behaviour as the right button: close, then forward the click to the exit
            // callback.
            exitDia.getExitTv().setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					// 交给退出回调处理
            		ExitLauncher.getRightClickListener().onClick(v);
				}
			});
            
            setContentView(mainLayout);
            mainLayout.setBackgroundColor(0x99000000);
        }
    }
    
    /**
     * 计算广告尺寸。
     *
     * <p>横屏时宽度取（屏幕高度 - 状态栏高度）的 3/4，竖屏时取屏幕宽度的 4/5；
     * 上部高度等于宽度，下部高度为宽度的 1/3，无图时下部高度为宽度的 2/5。</p>
     */
    private void initAdSize()
    {
        WindowManager wm = this.getWindowManager();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int topStatusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        
        // Integer division truncates each size. Example in portrait with a 1080-wide screen:
        // adWidth 864, top 864, bottom 288, and without image 345 (1728/5). Example in landscape
        // with a height of 1080 and a 60-pixel status bar: (1080-60)*3/4 = 765, bottom 255,
        // without image 306.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            adWidth = (screenHeight - topStatusBarHeight) * 3 / 4;
        }
        else
        {
            adWidth = screenWidth * 4 / 5;
        }
        
        // 根据图片宽度长度处理
        adHeightTop = adWidth;
        adHeightBottom = adWidth / 3;
        adHeightWithoutImg = adWidth * 2 / 5;
        
        Logger.log("====>exit ad--- adWidth = " + adWidth);
        Logger.log("====>exit ad--- adHeightTop = " + adHeightTop);
        Logger.log("====>exit ad--- adHeightBottom = " + adHeightBottom);
        Logger.log("====>exit ad--- adHeightButtomWithoutImg = " + adHeightWithoutImg);
    }
}
