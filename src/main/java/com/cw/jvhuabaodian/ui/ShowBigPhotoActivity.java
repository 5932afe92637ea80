/*
 * Shows one photo full-screen with pinch zoom and lets the user save it, vote it up or down once,
 * and add or remove it as a favorite. onCreate reads the Photo and the page it was opened from out
 * of the intent. It then finds the views, wires the listeners, starts the image load and applies
 * the theme, in that order, because each step uses views found by the one before. Server actions
 * go through ActionApi, whose callbacks copy counts back into the shared photo object, keep
 * PhotoStore in step with the favorite flag, notify other lists through RefreshBus and ask the
 * handler to redraw the vote and favorite controls.
 */
package com.cw.jvhuabaodian.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.data.PhotoStore;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.manager.RefreshBus.RefreshType;
import com.cw.jvhuabaodian.image.ImageSaver;
import com.cw.jvhuabaodian.imageloader.core.DisplayImageOptions;
import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.imageloader.core.assist.FailReason;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingListener;
import com.cw.jvhuabaodian.imageloader.core.listener.ImageLoadingProgressListener;
import com.cw.jvhuabaodian.model.ControlResponse;
import com.cw.jvhuabaodian.model.Photo;
import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.NetworkUtil;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.ErrorMessages;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.view.MutilTouchImageView;
import com.cw.jvhuabaodiansxh.R;

/**
 * Keeps the photo as one mutable object that every callback updates in place, so the handler
 * always reads the latest counts and flags when it redraws.
 */
public class ShowBigPhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ShowBigPhotoActivity.class.getSimpleName();
    /**
     * Message codes handled by the handler. MSG_REFRESH_VOTES is sent after each successful vote
     * or favorite action, and MSG_SAVE_RESULT is the case that closes the save dialog.
     */
    public static final int MSG_REFRESH_VOTES = 0x120;
    public static final int MSG_SAVE_RESULT = 0x502;
    /**
     * Progress messages carry the total in arg1 and the position in arg2. The handler turns them
     * into a bar value and a percentage text.
     */
    public static final int MSG_PROGRESS = 0x121;
    public static final int MSG_DOWNLOAD_DONE = 0x122;

    private TextView tvGood, tvBad;
    private ImageView favoriteIv;

    /**
     * Set only when the image loader reports completion. The save button passes it to ImageSaver,
     * so it is null until the load finishes.
     */
    private Bitmap loadedBitmap;
    private RelativeLayout imageLayout;
    private FrameLayout progressLayout;
    private ProgressDialog loadingDialog;
    /**
     * Declared as AlertDialog but holds the ProgressDialog that ProgressDialog.show returns when
     * saving starts. The MSG_SAVE_RESULT case dismisses it, or onDestroy.
     */
    private AlertDialog saveDialog;
    private MutilTouchImageView photoView;
    private ImageButton backBtn, saveBtn;
    private ProgressBar progressBar;
    private TextView progressText, titleTv;
    private RelativeLayout titleLayout;
    private RelativeLayout rootLayout;

    /**
     * Values expected in EXTRA_PAGE that tell which list opened this screen. They decide the
     * category set in bindData and which lists notifyFavoriteRefresh posts to.
     */
    public static final int FROM_NEW = 0x102;
    public static final int FROM_LOVELY = 0x103;
    public static final int FROM_SEX = 0x104;
    public static final int FROM_MIXED = 0x105;

    public static final String EXTRA_PHOTO = "key_photo";
    public static final String EXTRA_PAGE = "key_page";
    /**
     * Read from EXTRA_PHOTO. onCreate finishes the activity if it is missing, so every later
     * method assumes it is non-null.
     */
    private Photo photo;
    /**
     * Zero means no page was supplied, because 0 is the default read in onCreate, and that value
     * closes the screen.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_photo);
        // Without an intent neither extra can be read, so the screen closes before any view is
        // touched.
        if (getIntent() == null) {
            finish();
            return;
        }

        photo = getIntent().getParcelableExtra(EXTRA_PHOTO);
        this.page = getIntent().getIntExtra(EXTRA_PAGE, 0);

        // A page of 0 means EXTRA_PAGE was absent. The return after finish is needed because
        // finish does not stop the rest of onCreate from running.
        if (page == 0) {
            finish();
            return;
        }
        if (photo == null) {
            finish();
            return;
        }


        // Must be built before bindData, which passes it to displayImage. default_fail is given to
        // both emptyUriImage and failImage. RGB_565 stores two bytes per pixel instead of four, which halves the
        // memory of a large photo compared with ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder().emptyUriImage(R.drawable.default_fail).failImage(R.drawable
                .default_fail).cacheInMemory(true).cacheOnDisk(true).considerExif(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        Logger.i(TAG, photo.toString());
        // initViews has to run first because bindData and applyTheme both use the views it looks
        // up.
        initViews();
        bindData();
        applyTheme();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (saveDialog != null) {
            saveDialog.dismiss();
        }
    }

    /**
     * Assigned in onCreate and read only in bindData, when the image load starts.
     */
    DisplayImageOptions displayOptions;

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.title_content_tv);
        titleTv.setText(R.string.main_text_image);
        backBtn = (ImageButton) findViewById(R.id.title_left_iv);
        titleLayout = (RelativeLayout) findViewById(R.id.showbigIDlayout);
        rootLayout = (RelativeLayout) findViewById(R.id.BigPhoto_Background);
        this.backBtn.setVisibility(View.VISIBLE);

        saveBtn = (ImageButton) findViewById(R.id.title_right_iv);
        photoView = (MutilTouchImageView) findViewById(R.id.show_big_photo_zoom_miv);

        tvGood = (TextView) findViewById(R.id.control_good_tip_tv);
        tvBad = (TextView) findViewById(R.id.control_bad_tip_tv);
        favoriteIv = (ImageView) findViewById(R.id.control_favorite_iv);

        imageLayout = (RelativeLayout) findViewById(R.id.show_big_photo_img_layout);


        progressLayout = (FrameLayout) findViewById(R.id.show_big_photo_progress_layout);
        progressBar = (ProgressBar) findViewById(R.id
                .show_big_photo_pb);
        progressText = (TextView) findViewById(R.id.show_big_photo_bar_tv);

        // The image area stays hidden until onLoadingComplete makes it visible and hides the
        // progress layout.
        this.imageLayout.setVisibility(View.INVISIBLE);

        Logger.i("Dotype", "Dotype  " + this.photo.getActionType());
        // Shows the up or down state the photo arrived with, so a photo already voted on opens
        // with the pressed icon.
        updateVoteIcons(photo.getActionType(), tvGood, tvBad);

    }

    private void bindData() {
        backBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        tvGood.setOnClickListener(this);
        tvBad.setOnClickListener(this);
        favoriteIv.setOnClickListener(this);

        // These counts come from the photo as it was passed in. A successful action later replaces
        // them with values from the server.
        tvGood.setText(String.valueOf(photo.getGoodCount()));
        tvBad.setText(String.valueOf(photo.getBadCount()));

        // Only the favorite case sets an icon here. Otherwise the layout's own image stays until
        // the handler redraws after a favorite action.
        if (photo.isFavorite()) {
            favoriteIv.setImageResource(R.drawable.btn_collect_off);
        }

        // The category follows the page the photo was opened from
        if (page == FROM_LOVELY) {
            // Category 2 for the lovely page and 1 for the sex page. This is set before the insert
            // below, so the stored record carries it, and notifyFavoriteRefresh matches the same
            // two numbers for mixed pages. Every other page keeps the category from the parcel.
            photo.setCategory(2);
        } else if (page == FROM_SEX) {
            photo.setCategory(1);
        }
        // A photo flagged as favorite but absent from PhotoStore is inserted, so the local
        // favorites match the flag, and the other lists are told to refresh. The exists check
        // keeps the same id from being inserted twice.
        if (photo.isFavorite() && !PhotoStore.getInstance(this).exists
                (photo.getId())) {
            Logger.i(TAG, "已收藏 ，但数据不存在。");
            PhotoStore.getInstance(this).insert
                    (photo);
            notifyFavoriteRefresh();
        }

        // An empty URL skips loading entirely, which leaves the image area hidden and the progress
        // layout showing.
        if (!StringUtils.isEmpty(photo.getImageUrl())) {
            photoView.setTag(photo.getId());
            ImageLoader.getInstance().displayImage(photo.getImageUrl(), photoView, displayOptions, new
                    ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setProgress(0);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason
                                failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap
                                loadedImage) {
                            ((MutilTouchImageView) view).setImage
                                    (loadedImage, true, true);
                            loadedBitmap = loadedImage;
                            saveBtn.setVisibility(View.VISIBLE);
                            imageLayout.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int
                                current, int total) {
                            // Scales current of total to a 0 to 100 value. For example, 512 of
                            // 2048 gives 100 * 512 / 2048 = 25. The float multiply comes first so
                            // integer division cannot truncate the fraction to 0.
                            progressBar.setProgress(Math.round(100.0f *
                                    current / total));
                        }
                    });
        }


        // Created once here and reused by the favorite action, which changes its message before
        // showing it. It cannot be cancelled, so only the action callbacks close it.
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.setMessage("加载中...");
        this.loadingDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Every listener registered in bindData points to
        // this method.
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_iv:
                // The indeterminate dialog stays up until the handler receives MSG_SAVE_RESULT.
                saveDialog = ProgressDialog.show
                        (this, "保存图片", "图片正在保存中，请稍等...", true);
                // ImageSaver reports back with a Message, which is forwarded to the handler so its
                // switch deals with the dialog and the toast. A message whose what matches no case
                // leaves the dialog open.
                ImageSaver.saveImage(ShowBigPhotoActivity.this, loadedBitmap,
                        photo.getImageUrl(), new ImageSaver.SaveCallback() {
                            @Override
                            public void onResult(Message msg) {
                                handler.sendMessage(msg);
                            }
                        });
                break;
            case R.id.control_good_tip_tv:
                // A photo already voted on sends no new request. The toast explains why when
                // online and shows the network error text when offline.
                if (photo.isVoted()) {
                    if (NetworkUtil
                            .isNetworkAvailable(this)) {
                        toast("亲,不能再顶咯");
                    } else {
                        toast(ErrorMessages
                                .getMessage(ErrorMessages.NETWORK_ERROR));
                    }
                } else {
                    // Action 1 is the up vote. No dialog is shown for votes.
                    ActionApi
                            .sendAction(this, String
                                    .valueOf(photo
                                            .getId()), 1,
                                    new ResponseCallback
                                            () {
                                        @Override
                                        public void onSuccess
                                                (Response response) {
                                            // Only a ControlResponse updates state. Any other
                                            // successful response still dismisses the dialog and
                                            // shows the success toast.
                                            if (response instanceof ControlResponse) {
                                                ControlResponse control = (ControlResponse) response;
                                                // Both counts are taken from the server reply rather
                                                // than incremented locally.
                                                photo.setGoodCount(control
                                                        .getGoodCount());
                                                photo.setBadCount
                                                        (control
                                                                .getBadCount());
                                                photo.setVoted
                                                        (true);
                                                // Action type 1 makes updateVoteIcons draw the
                                                // pressed up icon. Only favorites are written back
                                                // to PhotoStore.
                                                photo.setActionType(1);
                                                if (photo
                                                        .isFavorite()) {
                                                    PhotoStore
                                                            .getInstance
                                                                    (ShowBigPhotoActivity.this).update(photo);
                                                }
                                                notifyFavoriteRefresh();
                                                // The redraw goes through the handler, which was
                                                // created on the main thread, so the views are
                                                // touched there whatever thread this callback runs
                                                // on.
                                                handler.sendEmptyMessage(MSG_REFRESH_VOTES);
                                            }
                                            // Only the favorite action shows this dialog, so for
                                            // votes the isShowing check turns this dismiss into a
                                            // no-op.
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            // showToast posts to the UI thread, so it works from
                                            // any callback thread.
                                            showToast("成功顶了");
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String msg) {
                                            // The error code is mapped to display text, and the
                                            // counts and flags stay unchanged.
                                            showToast(ErrorMessages.getMessage
                                                    (errorCode));
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                }
                break;
            case R.id.control_bad_tip_tv:
                if (photo.isVoted()) {
                    if (NetworkUtil
                            .isNetworkAvailable(this)) {
                        toast("亲,不能再踩咯");
                    } else {
                        toast(ErrorMessages
                                .getMessage(ErrorMessages.NETWORK_ERROR));
                    }
                } else {
                    // Same flow as the up vote, but with action 2, which updateVoteIcons draws as
                    // the pressed down icon.
                    ActionApi
                            .sendAction(this, String
                                    .valueOf(photo
                                            .getId()), 2,
                                    new ResponseCallback
                                            () {
                                        @Override
                                        public void onSuccess
                                                (Response response) {

                                            if (response instanceof ControlResponse) {
                                                ControlResponse control = (ControlResponse) response;
                                                photo.setGoodCount(control
                                                        .getGoodCount());
                                                photo.setBadCount
                                                        (control
                                                                .getBadCount());
                                                photo.setVoted
                                                        (true);
                                                photo.setActionType(2);
                                                if (photo
                                                        .isFavorite()) {
                                                    PhotoStore
                                                            .getInstance
                                                                    (ShowBigPhotoActivity.this).update(photo);
                                                }
                                                notifyFavoriteRefresh();
                                                handler.sendEmptyMessage(MSG_REFRESH_VOTES);
                                            }
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            showToast("成功踩了");
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String msg) {
                                            showToast(ErrorMessages.getMessage
                                                    (errorCode));
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                }
                break;
            case R.id.control_favorite_iv:
                // Favorite changes need the network. When offline, nothing is sent and only the
                // error toast appears.
                if (NetworkUtil
                        .isNetworkAvailable(this)) {
                    if (loadingDialog != null) {
                        // The message is chosen from the flag before the request, so it reads as a
                        // removal while the photo is still a favorite.
                        loadingDialog.setMessage(photo.isFavorite() ? "正在取消收藏..." : "正在收藏...");
                        loadingDialog
                                .show();
                    }
                    ActionApi
                            .sendAction(this, String
                                            .valueOf(photo
                                                    .getId()),
                                    photo.isFavorite() ? 4 : 3,
                                    new ResponseCallback() {
                                        @Override
                                        public void onSuccess
                                                (Response response) {
                                            if (response instanceof ControlResponse) {
                                                ControlResponse control = (ControlResponse) response;
                                                photo.setGoodCount(control.getGoodCount());
                                                photo.setBadCount(control.getBadCount());

                                                // The flag is toggled locally rather than read from
                                                // the reply, so it follows the action chosen above.
                                                photo.setFavorite(!photo.isFavorite());

                                                // Brings PhotoStore in line with the new flag. The
                                                // exists checks keep an insert from duplicating a
                                                // row and keep a delete from running on an absent
                                                // id.
                                                if (photo.isFavorite()) {
                                                    if (!PhotoStore.getInstance(ShowBigPhotoActivity.this).exists
                                                            (photo.getId())) {
                                                        Logger.i(TAG, "增加收藏");
                                                        PhotoStore.getInstance(ShowBigPhotoActivity.this).insert
                                                                (photo);
                                                    }
                                                } else {
                                                    if (PhotoStore.getInstance(ShowBigPhotoActivity.this).exists
                                                            (photo.getId())) {
                                                        Logger.i(TAG, "删除收藏");
                                                        PhotoStore.getInstance
                                                                (ShowBigPhotoActivity.this).delete(photo.getId());
                                                    }
                                                }
                                                // Posted after the store write, so the refresh
                                                // always follows the insert or delete.
                                                notifyFavoriteRefresh();
                                                handler.sendEmptyMessage(MSG_REFRESH_VOTES);
                                                if (photo.isFavorite()) {
                                                    showToast("收藏成功");
                                                } else {
                                                    showToast("取消收藏");
                                                }
                                            }
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errorCode, String msg) {
                                            showToast(ErrorMessages.getMessage
                                                    (errorCode));
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                } else {
                    toast(ErrorMessages
                            .getMessage(ErrorMessages.NETWORK_ERROR));
                }
                break;
        }
    }

    /**
     * Bound to the main thread, because fields are initialized when the activity object is built.
     * Every view update from the network and save callbacks funnels through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_VOTES:
                    // Re-reads the shared photo, so it shows whatever the last callback stored.
                    // Unlike bindData, it sets the favorite icon in both branches.
                    tvGood.setText(String.valueOf(photo.getGoodCount()));
                    tvBad.setText(String.valueOf(photo.getBadCount()));
                    updateVoteIcons(photo.getActionType(), tvGood, tvBad);
                    if (photo.isFavorite()) {
                        favoriteIv.setImageResource(R.drawable.btn_collect_off);
                    } else {
                        favoriteIv.setImageResource(R.drawable.btn_collect_on);
                    }
                    break;
                case MSG_SAVE_RESULT:
                    // saveDialog was assigned when saving began, and msg.obj must be a String or
                    // the cast fails.
                    saveDialog.dismiss();
                    toast((String) msg.obj);
                    break;

                case MSG_PROGRESS: {
                    int total = msg.arg1;
                    int position = msg.arg2;
                    // Float division gives the fraction. For total 400 and position 150 the
                    // fraction is 0.375, the bar max becomes 400 and the progress 150. The text is
                    // Math.round(375.0) / 10 = 37.5, shown as 37.5%. Multiplying by 1000 and then
                    // dividing by 10 keeps one decimal place.
                    float curPercent = (float) position / (float) total;
                    progressBar.setMax(total);
                    progressBar.setProgress((int) (progressBar.getMax() * curPercent));
                    progressText.setText(String.valueOf(Math.round(1000.0f * curPercent) / 10.0f) + "%");

                }
                    break;
                case MSG_DOWNLOAD_DONE:
                    Logger.i(TAG, "图片下载完");
                    // Fills the bar to its current max. The text works out to Math.round(1000.0) /
                    // 10 = 100.0, shown as 100.0%.
                    progressBar.setProgress(1 * progressBar.getMax());
                    progressText.setText(String.valueOf(Math.round(1000.0f * 1) / 10.0f) + "%");
                    break;
            }
        }
    };

    /**
     * Wraps toast in runOnUiThread so network callbacks can call it from any thread.
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast(msg);
            }
        });
    }

    /**
     * Picks icons by action type. 1 presses the up icon and shows the down one plain, 2 does the
     * reverse, and any other value shows both plain. The work is posted through runOnUiThread, so
     * both initViews and the handler can call it.
     */
    public void updateVoteIcons(final int actionType, final TextView good, final TextView bad) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (actionType == 1) {
                    Drawable img = activity.getResources().getDrawable(R.drawable.like_press);
                    // setCompoundDrawables only draws a drawable whose bounds are set, so each
                    // icon is first given its minimum size.
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    good.setCompoundDrawables(img, null, null, null);

                    img = activity.getResources().getDrawable(R.drawable.dislike);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    bad.setCompoundDrawables(img, null, null, null);

                } else if (actionType == 2) {
                    Drawable img = activity.getResources().getDrawable(R.drawable.dislike_press);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    bad.setCompoundDrawables(img, null, null, null);

                    img = activity.getResources().getDrawable(R.drawable.like);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    good.setCompoundDrawables(img, null, null, null);

                } else {
                    //restore
                    Drawable img = activity.getResources().getDrawable(R.drawable.like);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    good.setCompoundDrawables(img, null, null, null);

                    img = activity.getResources().getDrawable(R.drawable.dislike);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    bad.setCompoundDrawables(img, null, null, null);

                }
            }
        });

    }


    /**
     * Called last in onCreate because it styles views that initViews found. A themeMode of 8737
     * selects the night drawables and black backgrounds. Any other value selects the plain
     * drawables, white backgrounds and the title color resource.
     */
    public void applyTheme() {
        if (BSBDQJApplication.themeMode == 8737) {
            backBtn.setImageResource(R.drawable.back_night_btn);
            saveBtn.setImageResource(R.drawable.save_night_btn);
            rootLayout.setBackgroundColor(Color.parseColor("#000000"));
            progressLayout.setBackgroundColor(Color.parseColor("#000000"));
            imageLayout.setBackgroundColor(Color.parseColor("#000000"));
            titleTv.setTextColor(Color.parseColor("#666666"));
            titleLayout.setBackgroundColor(Color.parseColor("#292929"));
        } else {
            backBtn.setImageResource(R.drawable.back_btn);
            saveBtn.setImageResource(R.drawable.save_btn);
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            progressLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            imageLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            titleTv.setTextColor(Color.parseColor("#ffffff"));
            titleLayout.setBackgroundColor(this.getResources().getColor(R.color.titile_background_color));
        }
    }


    /**
     * Always broadcasts a favorites refresh, then posts the photo to the list that matches the
     * page. Example: a mixed page with category 2 posts the lovely refresh. FROM_NEW, or a mixed
     * page whose category is neither 1 nor 2, posts nothing further.
     */
    private void notifyFavoriteRefresh() {
        RefreshBus.post(RefreshType.PHOTOLIB_FAV_REFRESH, null);
        if (FROM_LOVELY == page) {
            RefreshBus.post(RefreshType.PHOTOLIB_LOVELY_REFRESH, photo);
        } else if (FROM_SEX == page) {
            RefreshBus.post(RefreshType.PHOTOLIB_SEX_REFRESH, photo);
        } else if (FROM_MIXED == page) {
            if (photo.getCategory() == 1) {
                RefreshBus.post(RefreshType.PHOTOLIB_SEX_REFRESH, photo);
            } else if (photo.getCategory() == 2) {
                RefreshBus.post(RefreshType.PHOTOLIB_LOVELY_REFRESH, photo);
            }
        }
    }
}
