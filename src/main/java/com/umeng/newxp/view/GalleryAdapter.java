package com.umeng.newxp.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.umeng.common.ResourceResolver;
import com.umeng.common.net.ImageLoader;
import com.umeng.newxp.AdItem;

/**
 * Reports Integer.MAX_VALUE items so the gallery scrolls without end. convertView is ignored, and
 * each position reuses the prebuilt view of its ad.
 */
class GalleryAdapter extends BaseAdapter {
	
	final LargeGalleryView owner;
	

	GalleryAdapter(LargeGalleryView largeGalleryView) {
		super();
		this.owner = largeGalleryView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int adPosition = owner.toAdIndex(position);
		ViewGroup itemRoot = (ViewGroup) owner.itemViews.get(adPosition);
		ImageView adImageView = (ImageView) itemRoot.findViewById(ResourceResolver.getInstance(owner.context).id("umeng_xp_large_gallery_item_imv"));
		AdItem ad = owner.ads.get(adPosition);
		// An item view loads its image only once. Later positions that map to the same ad keep the
		// drawable already set.
		if (adImageView.getDrawable() == null) {
			ImageLoader.load(owner.context, adImageView, ad.imageUrl, false, new GalleryImageLoadListener(this, itemRoot));
		}
		if (owner.shouldAnimate) {
			adImageView.startAnimation(owner.itemAnimation);
		}
		itemRoot.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
		return itemRoot;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
