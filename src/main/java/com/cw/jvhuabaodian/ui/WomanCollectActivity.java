/*
 * Shows saved photos from PhotoStore in a grid, one page at a time. loadNextPage queries the page
 * at pageIndex on a worker thread and posts it to the handler. The handler appends the page,
 * refreshes the adapter and toggles the empty text. Scrolling near the end starts the next page
 * unless a load is running or noMoreData is set. RefreshBus events clear the list and reset
 * paging, and the reload waits for onResume. Mode-change events also recolour the grid, and
 * tapping a photo opens ShowBigPhotoActivity with it.
 */
package com.cw.jvhuabaodian.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.base.BaseActivity;
import com.cw.jvhuabaodian.data.PhotoStore;
import com.cw.jvhuabaodian.manager.RefreshBus;
import com.cw.jvhuabaodian.imageloader.core.DisplayImageOptions;
import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.model.Photo;
import com.cw.jvhuabaodian.util.DensityUtil;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.util.StringUtils;
import com.cw.jvhuabaodian.view.ImageItemLayout;
import com.cw.jvhuabaodiansxh.R;

import java.util.ArrayList;

public class WomanCollectActivity extends BaseActivity implements AbsListView.OnScrollListener, RefreshBus.RefreshListener {
    private static final int MSG_PHOTOS_LOADED = 256;
    private static final String TAG = WomanCollectActivity.class.getSimpleName();
    DisplayImageOptions displayOptions;
    //正在加载
    private volatile boolean loading;
    private TextView emptyText;
    private ArrayList<Photo> photos;
    private GridView gridView;
    private PhotoAdapter adapter;
    private LinearLayout loadingLayout;
    /**
     * Next page to query. The worker thread post-increments it, so the loads ask for 0, 1, 2 and
     * so on. onRefresh resets it to 0.
     */
    private volatile int pageIndex = 0;
    private boolean noMoreData;
    /**
     * Set by onRefresh and consumed in onResume, so a refresh reloads only when the activity is in
     * the foreground again.
     */
    private boolean refreshPending;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //隐藏自己
            showLoading(false);
            switch (msg.what) {
                case MSG_PHOTOS_LOADED:
                    ArrayList<Photo> tempPhotos = (ArrayList<Photo>) msg.obj;
                    // Pages accumulate, so the list grows by each page until onRefresh clears it.
                    photos.addAll(tempPhotos);
                    // initData already creates the adapter, so normally only notifyDataSetChanged
                    // runs.
                    if (adapter == null) {
                        adapter = new PhotoAdapter();
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    //设置提示内容
                    if (photos.size() > 0) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                    loading = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lovely);
        initViews();
        initData();
        //网络加载的显示图片设置
        displayOptions = new DisplayImageOptions.Builder()
                .loadingImage(R.drawable.photo_default)
                .emptyUriImage(R.drawable.default_fail)
                .failImage(R.drawable.default_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExif(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshPending) {
            refreshPending = false;
            // pageIndex and noMoreData were already reset in onRefresh, so this loads the first
            // page again.
            loadNextPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registrations in initData.
        RefreshBus.removeModeListener(this);
        RefreshBus.removeListener(this);
    }

    private void initViews() {
        emptyText = (TextView) findViewById(R.id.empty_tv);
        gridView = (GridView) findViewById(R.id.lovely_show_gv);
        loadingLayout = (LinearLayout) findViewById(R.id.lovely_load_layout);
        applyTheme(BSBDQJApplication.themeMode);
    }

    private void initData() {
        photos = new ArrayList<Photo>();
        // The adapter exists before the first load, so onRefresh can notify it at any time.
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(this);
        loading = false;
        RefreshBus.addListener(this);
        RefreshBus.addModeListener(this);
        loadNextPage();
    }

    //在其中调用了showLoading方法
    private void loadNextPage() {
        // loading is set on the UI thread before the thread starts, so an onScroll in between
        // can't start a second load.
        showLoading(true);
        loading = true;
        new Thread() {
            @Override
            public void run() {
                super.run();
                PhotoStore store = PhotoStore.getInstance(WomanCollectActivity.this);
                ArrayList<Photo> tempphotos = store.queryPage(pageIndex++);
                // Only a page of exactly 8 counts as possibly followed by more. With 20 saved
                // photos, the pages hold 8, 8 and 4, and the third sets noMoreData. With 16, a
                // third, empty query sets it.
                if (tempphotos.isEmpty() || tempphotos.size() != 8) {
                    Logger.i(TAG, "收藏中没有数据了");
                    noMoreData = true;
                }
                Message msg = handler.obtainMessage();
                msg.what = MSG_PHOTOS_LOADED;
                msg.obj = tempphotos;
                loading = false;
                handler.sendMessage(msg);
            }
        }.start();
    }

    //控制加载更多显示圈圈
    private synchronized void showLoading(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
                if (visible) {
                    params.bottomMargin = DensityUtil.dip2px(WomanCollectActivity.this, 30);
                    loadingLayout.setVisibility(View.VISIBLE);//显示出来就行
                } else {
                    params.bottomMargin = 0;
                    loadingLayout.setVisibility(View.GONE);
                }
                gridView.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Triggers when the last visible item is within one of the end. With 12 first, 8 visible
        // and 21 in total, 20 >= 20 starts a load.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            // The size check stops an empty grid's scroll callbacks from loading. The first page
            // comes only from initData or onResume.
            if (!loading && photos != null && photos.size() > 0 && !noMoreData) {
                loadNextPage();
            }
        }
    }

    //切换模式
    public void applyTheme(int type) {
        if (type == 8737) {
            gridView.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            gridView.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    //刷新数据，切换模式
    @Override
    public void onRefresh(RefreshBus.RefreshType refreshType, final Object obj) {
        // The list is cleared and the adapter told on the UI thread, as the event may come from a
        // request's thread. The grid fills again when the reload's message arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list is cleared on the UI thread, while the paging fields below are reset at
                // once on the calling thread.
                photos.clear();
                adapter.notifyDataSetChanged();
            }
        });
        pageIndex = 0;
        refreshPending = true;
        noMoreData = false;
        switch (refreshType) {
            case MODE_CHANGE_LISTENER:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For MODE_CHANGE_LISTENER, obj must be an Integer theme mode; it is
                        // passed to applyTheme.
                        int type = (Integer) obj;
                        applyTheme(type);
                    }
                });
                break;
            default:
                break;
        }
    }

    private final class PhotoAdapter extends BaseAdapter {
        @Override
        public Object getItem(int i) {
            return getPhoto(i);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the grid can be built before any page
            // arrives.
            return (photos == null || photos.isEmpty()) ? 0 : photos.size();
        }

        public Photo getPhoto(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each ImageItemLayout is built once and recycled, with its ImageView kept in the
            // ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                ImageItemLayout imageItemLayout = new ImageItemLayout(WomanCollectActivity.this);
                holder.icon = imageItemLayout.getItemIv();
                convertView = imageItemLayout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Photo onePhoto = getPhoto(position);
            // Resets to the placeholder first, so a recycled cell never shows the previous photo
            // while the new one loads. The view is tagged with the photo id.
            holder.icon.setImageResource(R.drawable.photo_default);
            holder.icon.setTag(onePhoto.getId());
            //图片地址不为空，然后加载，然后就是点击事件
            if (!StringUtils.isEmpty(onePhoto.getImageUrl())) {
                ImageLoader.getInstance().displayImage(onePhoto.getImageUrl(), holder.icon, displayOptions);
                holder.icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the large view with this Photo and FROM_MIXED as the page extra.
                        Intent showBigIntent = new Intent(WomanCollectActivity.this, ShowBigPhotoActivity.class);
                        showBigIntent.putExtra(ShowBigPhotoActivity.EXTRA_PHOTO, onePhoto);
                        showBigIntent.putExtra(ShowBigPhotoActivity.EXTRA_PAGE, ShowBigPhotoActivity.FROM_MIXED);
                        startActivity(showBigIntent);
                    }
                });
            } else {
                // Clears the listener so a recycled cell doesn't open the photo it showed before.
                holder.icon.setOnClickListener(null);
            }
            return convertView;
        }

        final class ViewHolder {
            ImageView icon;
        }
    }
}
