/*
 * Shows a gif whose URL comes in the intent under ShowImageActivity.EXTRA_URL. A worker thread
 * downloads the whole file into memory and posts progress, done or failed messages to a Handler.
 * That Handler decodes the bytes with ImageDecoder on the thread that created it, starts the
 * animation and swaps the progress layout for the image layout. applyTheme picks day or night
 * colours, and onCreate must assign the views before it calls applyTheme or download.
 */
package com.cw.jvhuabaodian.ui;

import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodiansxh.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * 点击gif图片跳转到此界面播放动图
 */
public class GifActivity extends BaseActivity {
    private static final String TAG = GifActivity.class.getSimpleName();
    //下载中, arg1 总大小, arg2 已下载
    private static final int MSG_PROGRESS = 289;
    //下载结束, obj 图片数据
    private static final int MSG_DONE = 290;
    //下载失败
    private static final int MSG_FAILED = 291;
    private RelativeLayout imageLayout;
    private FrameLayout progressLayout;
    private RelativeLayout titleBar;
    private ImageButton leftButton;
    private TextView titleText;
    private ImageView gifView;
    private ProgressBar progressBar;
    private TextView progressText;

    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the main
     * thread, which is the only thread allowed to touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS:
                    // For example, 51200 of 204800 bytes gives round(100 × 51200 / 204800) = 25%.
                    // arg1 is never 0 here because the downloader sends progress only when the
                    // total is known and positive.
                    progressBar.setProgress(Math.round(100.0f * msg.arg2 / msg.arg1));
                    progressText.setText(progressBar.getProgress() + "%");
                    break;
                case MSG_DONE:
                    byte[] data = (byte[]) msg.obj;
                    try {
                        // An animated gif decodes to an Animatable drawable that must be started
                        // to play; a single-frame image decodes to a plain drawable and is shown
                        // still.
                        Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
                        gifView.setImageDrawable(gif);
                        if (gif instanceof Animatable) {
                            ((Animatable) gif).start();
                        }
                    } catch (IOException e) {
                        Logger.e(TAG, "gif", e);
                        gifView.setImageResource(R.drawable.default_fail);
                    }
                    imageLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    break;
                case MSG_FAILED:
                    showToast("图片加载失败");
                    gifView.setImageResource(R.drawable.default_fail);
                    imageLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif);
        imageLayout = (RelativeLayout) findViewById(R.id.show_big_photo_img_layout);
        progressLayout = (FrameLayout) findViewById(R.id.show_big_photo_progress_layout);
        titleBar = (RelativeLayout) findViewById(R.id.showbigIDlayout);
        leftButton = (ImageButton) findViewById(R.id.title_left_iv);
        titleText = (TextView) findViewById(R.id.title_content_tv);
        gifView = (ImageView) findViewById(R.id.gif_iv);
        progressBar = (ProgressBar) findViewById(R.id.show_big_photo_pb);
        progressText = (TextView) findViewById(R.id.show_big_photo_bar_tv);
        leftButton.setVisibility(View.VISIBLE);
        titleText.setText("查看图片");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Needs the views looked up above; called earlier, it would hit null fields.
        applyTheme();
        // A missing or malformed URL makes the URL constructor throw, and the catch in download
        // turns that into MSG_FAILED.
        download(getIntent().getStringExtra(ShowImageActivity.EXTRA_URL));
    }

    /** Fetches the gif on a worker thread, reporting progress to the handler. */
    private void download(final String url) {
        Logger.i(TAG, "gif地址=" + url);
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    // Returns -1 when the server sends no Content-Length; then no progress
                    // messages are sent and the bar stays where it started until the download
                    // ends.
                    int total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        if (total > 0) {
                            // One message per read, so at most one per 8192 bytes; a read may
                            // return less, which gives more messages.
                            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, total, out.size()));
                        }
                    }
                    in.close();
                    conn.disconnect();
                    // The whole file travels as one byte array in the message, so memory use grows
                    // with the gif's size.
                    handler.sendMessage(handler.obtainMessage(MSG_DONE, out.toByteArray()));
                } catch (Exception e) {
                    Logger.e(TAG, url, e);
                    // Any failure, from connecting through reading, ends in this one message, and
                    // the cause only goes to the log.
                    handler.sendEmptyMessage(MSG_FAILED);
                }
            }
        }.start();
    }

    /**
     * 8737 is the night theme value; the else branch sets the day colours explicitly, so a later
     * call can switch the screen in either direction.
     */
    public void applyTheme() {
        // 8737 为夜间模式
        if (BSBDQJApplication.themeMode == 8737) {
            leftButton.setImageResource(R.drawable.back_night_btn);
            titleBar.setBackgroundColor(Color.parseColor("#292929"));
            imageLayout.setBackgroundColor(Color.parseColor("#000000"));
            progressLayout.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            leftButton.setImageResource(R.drawable.back_btn);
            titleBar.setBackgroundColor(getResources().getColor(R.color.titile_background_color));
            imageLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            progressLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }
}
