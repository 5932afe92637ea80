package com.umeng.newxp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.common.ResourceResolver;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.controller.callback.WindowCallback;
import com.umeng.newxp.res.StringRes;
import com.umeng.newxp.ui.IconListLoader;

/**
 * The floating ("suspend") window of a slot. Its icon opens AdDialog; when the icon list is
 * enabled, a tip on the icon counts the new ads. It can also put the icon on a bar, or load the
 * slot and open the float dialog, or for a size ratio of "0.04" a window that asks about one ad.
 */
public class SuspendWindow {
	Context context;
	String logTag = SuspendWindow.class.getName();
	AdConfig adSource;
	IconListOptions iconListOptions;
	int layoutType;
	View tipLayout;
	ImageView tipImage;
	TextView tipText;
	ImageView iconView;
	View.OnClickListener iconClickListener;

	/**
	 * @param iconClickListener told, with the icon, after a click opened the dialog; may be null.
	 */
	public SuspendWindow(Context context, AdConfig adSource, IconListOptions iconListOptions,
			View.OnClickListener iconClickListener) {
		this.context = context;
		this.adSource = adSource;
		this.iconListOptions = iconListOptions == null ? new IconListOptions() : iconListOptions;
		this.iconClickListener = iconClickListener;
		this.layoutType = adSource.getLayoutType();
	}

	/**
	 * Adds the icon with its tip to the container; the slot is loaded once the icon is attached.
	 */
	public void showIcon(ViewGroup container) {
		ResourceResolver res = ResourceResolver.getInstance(context);
		View root = View.inflate(context, res.layout("umeng_xp_suspend_window"), null);
		iconView = (ImageView) root.findViewById(res.id("umeng_xp_icon"));
		tipLayout = root.findViewById(res.id("umeng_xp_tip_layout"));
		tipImage = (ImageView) root.findViewById(res.id("umeng_xp_tip_image"));
		tipText = (TextView) root.findViewById(res.id("umeng_xp_tip_text"));
		iconView.setVisibility(iconListOptions.enabled ? View.INVISIBLE : View.VISIBLE);
		container.addView(root);
		root.post(new RefreshTask(this));
	}

	/**
	 * Puts the suspend icon at the bottom of the bar once the slot is loaded.
	 */
	public void showBar(ViewGroup bar) {
		adSource.loadAds(context, new BannerImageLoader(this, bar));
	}

	/**
	 * Loads the slot and shows its ads as the config's sizeRatio says.
	 */
	public void showFloat(SuspendConfig config) {
		adSource.loadAds(context, new AdLoadListener(this, config));
	}

	/**
	 * Loads the icon list again; with the list enabled, the tip then shows how many ads are new.
	 */
	void refresh() {
		IconListLoader.Callback callback = iconListOptions.enabled
				? new IconLoadCallback(this, new TipCountListener(this))
				: new ListClickBinder(this, new ActionClickListener(this));
		IconListLoader.load(context, adSource, callback);
	}

	/**
	 * Asks about one ad; confirming opens it, or hands a callback: URL to the callback.
	 */
	void bombWindow(AdItem ad, WindowCallback callback) {
		new AlertDialog.Builder(context).setTitle(ad.title).setMessage(ad.description)
				.setPositiveButton(StringRes.open(context), new ConfirmClickListener(this, ad, callback))
				.setNegativeButton("取消", new ClickDismissListener(this)).show();
	}
}
