/*
 * Feeds a list of Photo items into infos_list rows, each showing one image whose height is scaled
 * against a 160 dp reference width. The items live in a LinkedList that grows through addPhotos at
 * the end or addPhotosFirst at the front, and each call refreshes the list. getView reuses rows
 * through PhotoViewHolder tags, sets the background by theme, sizes the image and loads it through
 * the shared ImageLoader. A tap on the image opens ShowBigPhotoActivity with the photo and a
 * FROM_LOVELY page extra.
 */
package com.cw.jvhuabaodian.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cw.jvhuabaodian.BSBDQJApplication;
import com.cw.jvhuabaodian.imageloader.core.DisplayImageOptions;
import com.cw.jvhuabaodian.imageloader.core.ImageLoader;
import com.cw.jvhuabaodian.model.Photo;
import com.cw.jvhuabaodian.ui.ShowBigPhotoActivity;
import com.cw.jvhuabaodian.util.DensityUtil;
import com.cw.jvhuabaodiansxh.R;

import java.util.LinkedList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {

	class PhotoViewHolder {
		ImageView photoView;
		LinearLayout newsLayout;
	}

	private LinkedList<Photo> photos;
	private int width;
	DisplayImageOptions imageOptions;

	public PhotoAdapter(Context context) {
		photos = new LinkedList<Photo>();
		// Converts 160 dp to pixels once. getView uses this only as the reference width in the
		// height ratio, while the view itself is laid out fill_parent wide.
		width = DensityUtil.dip2px(context, 160.0F);
		this.context = context;
		imageOptions = new DisplayImageOptions.Builder().loadingImage(R.drawable.photo_default)
				.emptyUriImage(R.drawable.default_fail).failImage(R.drawable.default_fail)
				.cacheInMemory(true).cacheOnDisk(true).considerExif(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Declared after the constructor but assigned in it. It is used to start the big-photo
	 * activity.
	 */
	private Context context;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Photo duitangInfo;
		// There is no bounds check, so position must index into photos.
		duitangInfo = photos.get(position);
		PhotoViewHolder holder;
		if (convertView == null) {
			convertView = (View) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.infos_list, null);
			holder = new PhotoViewHolder();
			holder.photoView = (ImageView) convertView
					.findViewById(R.id.news_pic);
			holder.newsLayout = (LinearLayout) convertView
					.findViewById(R.id.news_list);
			convertView.setTag(holder);
		} else {
			holder = (PhotoViewHolder) convertView.getTag();
		}
		applyBackground(holder);
		// Height is photoHeight * width / photoWidth in integer math, e.g. a 400x600 photo with
		// width 320 px gives 600*320/400 = 480 px. Missing or zero dimensions hide the view
		// instead, which also avoids dividing by zero, while the load below is still requested.
		if (duitangInfo.getWidth() > 0 && duitangInfo.getHeight() > 0) {
			// 按显示宽度等比缩放高度
			holder.photoView.setLayoutParams(new LinearLayout.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT, duitangInfo.getHeight()
							* width / duitangInfo.getWidth()));
			holder.photoView.setVisibility(View.VISIBLE);
		} else {
			holder.photoView.setVisibility(View.GONE);
		}
		holder.photoView.setTag(duitangInfo.getId());
		ImageLoader.getInstance().displayImage(duitangInfo.getImageUrl(),
				holder.photoView, imageOptions);
		holder.photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent showBigIntent = new Intent(context,
						ShowBigPhotoActivity.class);
				// The Photo travels as an intent extra, so it must be Serializable or Parcelable.
				showBigIntent.putExtra(ShowBigPhotoActivity.EXTRA_PHOTO, duitangInfo);
				showBigIntent.putExtra(ShowBigPhotoActivity.EXTRA_PAGE, ShowBigPhotoActivity.FROM_LOVELY);
				context.startActivity(showBigIntent);
			}
		});
		return convertView;
	}

	public void applyBackground(PhotoViewHolder holder) {
		// The background is black only for themeMode 8737 and white otherwise.
		if (8737 == BSBDQJApplication.themeMode) {
			holder.newsLayout.setBackgroundColor(Color.parseColor("#000000"));
		} else {
			holder.newsLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	/**
	 * datas must not be null. Its items are appended after the existing ones.
	 */
	public void addPhotos(List<Photo> datas) {
		photos.addAll(datas);
		this.notifyDataSetChanged();
	}

	/**
	 * Each item is pushed to the front in turn, so the batch ends up reversed, e.g. adding [a, b,
	 * c] to [x] gives [c, b, a, x].
	 */
	public void addPhotosFirst(List<Photo> datas) {
		for (Photo info : datas) {
			photos.addFirst(info);
		}
		this.notifyDataSetChanged();
	}
}
