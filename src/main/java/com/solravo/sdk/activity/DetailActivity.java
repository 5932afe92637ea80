/*
 * Shows a details screen for one advertised app, built entirely in code from the AdvertiseItem
 * passed in the launching Intent. onCreate reads the item and, only when the paramsCount extra is
 * 2, a target file path. It then fills an AppDetailView, requests the icon asynchronously, wraps
 * the view in a centred full-screen LinearLayout and wires the two buttons. Cancel just finishes
 * the activity, while confirm hands the item and path to the DownloadManager singleton and then
 * finishes.
 */
package com.solravo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.image.callback.ImageLoadCallback;
import com.solravo.sdk.ui.AppDetailView;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.SizeFormatter;

/**
 * 广告详情Activity
 */
public class DetailActivity extends Activity {

    private AdvertiseItem item;
    private String targetFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        item = (AdvertiseItem) intent.getSerializableExtra("item");
        // paramsCount defaults to 1 when absent, so targetFile is read only when the caller sets
        // paramsCount to exactly 2; any other value leaves it null, and that null is what
        // startDownload receives.
        int paramsCount = intent.getIntExtra("paramsCount", 1);
        if (paramsCount == 2) {
            targetFile = intent.getStringExtra("targetFile");
        } else {
            targetFile = null;
        }

        Logger.log("=========>ads： " + item);

        final AppDetailView detailView = new AppDetailView(this);
        detailView.setTitle("应用详情");
        detailView.setName(item.getAppName());
        // 加载图标
        ImageLoader.loadImage(this, item.getId() + "", item.getAppLogoUrl(),
                new ImageLoadCallback() {

                    @Override
                    public void onImageLoaded(String uid, String imageUrl, Bitmap bitmap) {
                        // Runs whenever the loader delivers the bitmap; detailView is final so
                        // this anonymous callback can capture it.
                        detailView.getIconView().setImageBitmap(bitmap);
                    }

                });
        detailView.setSize(SizeFormatter.formatSize(item.getAppPacketSize()));
        detailView.setVer(item.getAppPacketVersion());
        // A null or empty description falls back to the placeholder text below.
        if (item.getAppDescribe() != null && !"".equals(item.getAppDescribe())) {
            detailView.setBrief(item.getAppDescribe());
        } else {
            detailView.setBrief("亲，该应用暂无描述哦^.^...");
        }
        detailView.setLeftButtonText("取消");
        detailView.setRightButtonText("确认下载");
        LinearLayout mainLayout = new LinearLayout(this);
        // Full-size layout with centred gravity keeps the detail view in the middle of the screen.
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        mainLayout.setGravity(Gravity.CENTER);
        mainLayout.addView(detailView);
        setContentView(mainLayout);
        detailView.setLeftButtonOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消下载
                DetailActivity.this.finish();
            }
        });

        detailView.setRightButtonOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 确认下载
                DownloadManager.getInstance(DetailActivity.this)
                        .startDownload(item, targetFile, false);
                // The screen closes right after the item and targetFile are handed to
                // DownloadManager.
                DetailActivity.this.finish();
            }
        });
    }

    /**
     * 图片加载回调
     */
    public class BitmapHolder implements ImageLoadCallback {

        /**
         * Stays null until onImageLoaded runs, so getBitmap returns null before the image arrives.
         */
        private Bitmap bitmap = null;

        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public void onImageLoaded(String uid, String imageUrl, Bitmap bitmap) {
            this.bitmap = bitmap;
        }

    }

}
