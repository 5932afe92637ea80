/*
 * Shows one image full-screen from the URL in the launching intent. A progress panel stays up
 * while the image loader fetches it, and the save button appears once loading completes. The
 * loader's listener keeps the bitmap in loadedBitmap and swaps the progress layout for the image
 * layout. The save button opens a progress dialog and passes that bitmap and URL to ImageSaver,
 * whose callback forwards each message to the handler. The handler updates the dialog, progress
 * bar and percentage text on the thread that built the activity, and applyTheme picks colours and
 * button drawables from the application's themeMode.
 */
package com.cw.jvhuabaodian.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.imageloader.core.DisplayImageOptions;
import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.imageloader.core.assist.FailReason;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingListener;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingProgressListener;
import com.cw.jvhuabaodian.image.ImageSaver;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.view.MutilTouchImageView;
import com.cw.jvhuabaodiansxh.R;

/**
 * 点击图片跳转到此界面查看大图
 */
public class ShowImageActivity extends BaseActivity {

    /**
     * Key of the intent extra holding the image URL. onCreate reads it through getExtras(), so the
     * launching intent must carry extras.
     */
    public static final String EXTRA_URL = "intent_url";
    //图片成功加载
    public static final int MSG_IMAGE_LOADED = 0x501;
    private static final String TAG = ShowImageActivity.class.getSimpleName();
    //保存框
    private AlertDialog saveDialog;
    //加载时显示进度
    private ProgressBar progressBar;
    private TextView progressText;
    private String imageUrl;
    private MutilTouchImageView imageView;
    /**
     * The bitmap currently shown. It is set by onLoadingComplete or a MSG_IMAGE_LOADED message,
     * and it is what the save button hands to ImageSaver.
     */
    private Bitmap loadedBitmap;
    DisplayImageOptions displayOptions;
    private RelativeLayout imageLayout;
    private FrameLayout progressLayout;
    private RelativeLayout titleBar;
    private ImageButton leftButton;
    private TextView titleText;
    private ImageButton rightButton;
    // 处理下载进度和保存图片的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_IMAGE_LOADED:
                    // A MSG_IMAGE_LOADED message with a null obj is ignored, so the dialog stays
                    // open and the image is unchanged.
                    if (msg.obj != null) {
                        saveDialog.dismiss();
                        loadedBitmap = (Bitmap) msg.obj;
                        imageView.setImage(loadedBitmap, true, true);
                    }
                    break;
                // MSG_RESULT carries a String in obj. It closes the save dialog and shows that text.
                case ImageSaver.MSG_RESULT:
                    saveDialog.dismiss();
                    showToast((String) msg.obj);
                    break;
                case ImageSaver.MSG_PROGRESS://下载中
                    int total = msg.arg1;
                    int position = msg.arg2;
                    // Fraction of the download done. For total 200 and position 50, curPercent is
                    // 0.25, the bar gets max 200 and progress 50, and the text reads "25.0%"
                    // because Math.round(250) / 10.0f is 25.0.
                    float curPercent = position * 1.0f / total;
                    // The max is reset on every message, so the bar follows whatever total
                    // ImageSaver reports.
                    progressBar.setMax(total);
                    progressBar.setProgress((int) (progressBar.getMax() * curPercent));
                    progressText.setText(String.valueOf(Math.round(curPercent * 1000) / 10.0f) + "%");
                    break;
                case ImageSaver.MSG_DOWNLOADED: //结束
                    Logger.i(TAG, "图片下载完");
                    // Fills the bar to its current max and shows "100.0%", since Math.round(1000)
                    // / 10.0f is 100.0.
                    progressBar.setProgress(progressBar.getMax() * 1);
                    progressText.setText(String.valueOf(Math.round(1 * 1000) / 10.0f) + "%");
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        imageLayout = (RelativeLayout) this.findViewById(R.id.show_big_photo_img_layout);
        progressLayout = (FrameLayout) this.findViewById(R.id.show_big_photo_progress_layout);
        // Only the progress layout shows until onLoadingComplete swaps the two.
        imageLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        imageView = (MutilTouchImageView) this.findViewById(R.id.touchimaegview);
        titleBar = (RelativeLayout) this.findViewById(R.id.showbigIDlayout);
        leftButton = (ImageButton) this.findViewById(R.id.title_left_iv);
        titleText = (TextView) this.findViewById(R.id.title_content_tv);
        rightButton = (ImageButton) this.findViewById(R.id.title_right_iv);
        leftButton.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's space in the title bar but hides it until the image has
        // loaded, so saving can't start before the loader finishes.
        rightButton.setVisibility(View.INVISIBLE);
        titleText.setText("查看图片");

        progressBar = (ProgressBar) this.findViewById(R.id.show_big_photo_pb);
        progressText = (TextView) this.findViewById(R.id.show_big_photo_bar_tv);
        imageUrl = getIntent().getExtras().getString(EXTRA_URL);
        // 网络加载图片设置
        displayOptions = new DisplayImageOptions.Builder()
                .emptyUriImage(R.drawable.default_fail)
                .failImage(R.drawable.default_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExif(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // With an empty URL no load starts, so the progress layout stays visible and the save
        // button stays hidden.
        if (!StringUtils.isEmpty(imageUrl)) {
            Logger.i(TAG, "图片地址=" + imageUrl);
            ImageLoader.getInstance().displayImage(imageUrl, imageView, displayOptions, new ImageLoadingListener() {

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        //设置图片
                        loadedBitmap = loadedImage;
                        imageView.setImage(loadedImage, true, true);
                    }
                    // The layouts swap and the save button appears even when loadedImage is null.
                    // In that case the view keeps what the loader set.
                    imageLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    rightButton.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setProgress(0);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {
                    // Scales to a percent. For current 30 of total 120, the bar gets
                    // Math.round(25.0f), which is 25.
                    progressBar.setProgress(Math.round(100.0f * current / total));
                }
            });
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is indeterminate. The handler closes it, on a MSG_RESULT message or on a
                // MSG_IMAGE_LOADED message that carries a bitmap, or onDestroy does.
                saveDialog = ProgressDialog.show(ShowImageActivity.this, "保存图片", "图片正在保存中，请稍等...", true);
                // 调用保存程序
                ImageSaver.saveImage(ShowImageActivity.this, loadedBitmap, imageUrl, new ImageSaver.SaveCallback() {
                    @Override
                    public void onResult(Message msg) {
                        handler.sendMessage(msg);
                    }
                });
            }
        });
        // Runs after every view has been looked up, since applyTheme touches the buttons, layouts,
        // title text and title bar.
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // saveDialog only exists after the save button has been tapped at least once, hence the
        // null check.
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    public void applyTheme() {
        // A themeMode of 8737 selects the dark palette and night drawables. Any other value
        // restores the light one.
        if (BSBDQJApplication.themeMode == 8737) {
            leftButton.setImageResource(R.drawable.back_night_btn);
            rightButton.setImageResource(R.drawable.save_night_btn);
            imageLayout.setBackgroundColor(Color.parseColor("#000000"));
            progressLayout.setBackgroundColor(Color.parseColor("#000000"));
            imageLayout.setBackgroundColor(Color.parseColor("#000000"));
            titleText.setTextColor(Color.parseColor("#666666"));
            titleBar.setBackgroundColor(Color.parseColor("#292929"));
        } else {
            titleBar.setBackgroundColor(getResources().getColor(R.color.titile_background_color));
            leftButton.setImageResource(R.drawable.back_btn);
            rightButton.setImageResource(R.drawable.save_btn);
            imageLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            progressLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            imageLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            titleText.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
