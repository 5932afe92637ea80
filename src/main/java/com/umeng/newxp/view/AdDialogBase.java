package com.umeng.newxp.view;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.common.DeviceUtil;
import com.umeng.common.ResourceResolver;
import com.umeng.common.net.ImageLoader;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.res.IdRes;
import com.umeng.newxp.res.StringRes;

/**
 * A dialog about one ad: its icon, title and description, a button that dials a tel: ad or
 * downloads any other, and a cancel button.
 */
public class AdDialogBase extends Dialog {

	enum ActionType {
		DOWNLOAD, CALL
	}

	Context context;
	ActionType actionType;
	/** The page type the click is reported with. */
	int pageType;

	public AdDialogBase(Context context, AdItem ad, int pageType, int index, AdConfig config) {
		super(context);
		this.context = context;
		this.pageType = pageType;
		this.actionType = AdItem.Scheme.TEL.toString().equalsIgnoreCase(Uri.parse(ad.url).getScheme())
				? ActionType.CALL : ActionType.DOWNLOAD;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceResolver.getInstance(context).layout("umeng_xp_ad_detail"));
		ImageLoader.load(context, (ImageView) findViewById(IdRes.icon(context)), ad.iconUrl, false);
		((TextView) findViewById(IdRes.title(context))).setText(ad.title);
		((TextView) findViewById(IdRes.summary(context))).setText(ad.description);
		Button action = (Button) findViewById(IdRes.actionButton(context));
		action.setText(actionType == ActionType.CALL ? StringRes.call(context) : StringRes.download(context));
		action.setOnClickListener(new DialogActionClick(this, ad, index, config));
		findViewById(IdRes.cancel(context)).setOnClickListener(new DialogCancelClick(this));
	}

	/**
	 * 1 on Wi-Fi, 2 on another network, 0 offline.
	 */
	int getNetworkType(Context context) {
		if (!DeviceUtil.isNetworkAvailable(context)) {
			return 0;
		}
		return DeviceUtil.isWifi(context) ? 1 : 2;
	}
}
