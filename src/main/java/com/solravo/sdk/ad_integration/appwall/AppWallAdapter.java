/*
 * Feeds a list of ad items into an Android list view, one AdItemView row per item showing title,
 * description and an icon loaded in the background. Each row's download button stores the position
 * it currently shows. The adapter itself is the click listener for every button, so a click uses
 * that stored index to find the item, report the click and start its download. Rows are recycled,
 * and their child views are kept in a ViewHolder stored in the row's tag.
 */
package com.solravo.sdk.ad_integration.appwall;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solravo.sdk.ad_integration.view.AdItemView;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.download.DownloadManager;
import com.solravo.sdk.image.ImageLoader;
import com.solravo.sdk.image.callback.ImageLoadCallback;

import java.util.List;

/**
 * app 广告墙列表适配器
 * 
 */
public class AppWallAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Kept by reference: getCount, getView and onClick all read this list at call time, and button
	 * indexes point into it.
	 */
	private List<AdvertiseItem> items;
	private Context context;

	/**
	 * instance a AppWallAdapter
	 * 
	 * @param context
	 *            for showing icons or download apk
	 * @param items
	 *            data
	 */
	public AppWallAdapter(Context context, List<AdvertiseItem> items) {
		if (context == null) {
			throw new IllegalArgumentException("context can not be null");
		}
		if (items == null) {
			throw new IllegalArgumentException("advertiseItems can not be null");
		}
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the item's own id, so ids are only as unique and stable as the data makes
		// them.
		return items.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AdvertiseItem item = items.get(position);
		ViewHolder holder = null;
		// Only a newly built row gets its listener set; a recycled row keeps the listener it
		// already has and only gets a new index.
		if (convertView == null) {
			AdItemView adItemView = new AdItemView(context);
			adItemView.getDownloadButton().setIndex(position);
			adItemView.getDownloadButton().setOnClickListener(this);
			holder = new ViewHolder();
			holder.icon = adItemView.getIcon();
			holder.title = adItemView.getTitleView();
			holder.content = adItemView.getContentView();
			holder.downloadButton = adItemView.getDownloadButton();
			adItemView.setTag(holder);
			convertView = adItemView;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// a recycled row must point its button at the current position
		holder.downloadButton.setIndex(position);
		// Copied into a final local so the anonymous callback can capture it.
		final ViewHolder boundHolder = holder;
		// The load is keyed by the position as a string, and the bitmap goes into this row's holder
		// only while the row still shows that position.
		ImageLoader.loadImage(context, position + "", item.getAppLogoUrl(),
				new ImageLoadCallback() {
					@Override
					public void onImageLoaded(String name, String url, Bitmap bmp) {
						// If the row was recycled before the image arrived, its index no longer
						// matches and the bitmap is dropped. For example, a load for position 3
						// that finishes after the row has been rebound to position 12 is ignored.
						if (boundHolder.downloadButton.getIndex() == position) {
							boundHolder.icon.setImageBitmap(bmp);
						}
					}
				});
		holder.title.setText(item.getAppName());
		holder.content.setText(item.getAppDescribe());
		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof DownloadButton) {
			DownloadButton downloadButton = (DownloadButton) v;
			// The index was last set in getView, so it is the position the row currently shows; a
			// null item in the list is skipped.
			AdvertiseItem item = items.get(downloadButton.getIndex());
			if (item != null) {
				AdManager.reportClick(context, item);
				DownloadManager.getInstance(context).startDownload(item, null, false);
			}
		}
	}

	public static class ViewHolder {
		public TextView title;
		public TextView content;
		public ImageView image;
		public ImageView icon;
		public DownloadButton downloadButton;
	}
}
