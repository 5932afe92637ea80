package com.umeng.newxp.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.common.DeviceUtil;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.core.AdQueue;
import com.umeng.newxp.data.AdTask;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.ReportSender;
import com.umeng.newxp.ui.AdViewHelper;
import com.umeng.newxp.ui.NewXpConfig;
import com.umeng.newxp.view.DownloadDialog;
import com.umeng.newxp.view.WebDialog;

/**
 * What a click on an ad does, in this order: an installed app is launched, a tel: URL dialled,
 * action types 2, 3 and 4 open the URL as a page, and anything else downloads it, at once when
 * direct, else after DownloadDialog asks. Each path reports the click (type 3).
 */
public class AdClickHandler {

	public static void handleClick(AdItem ad, Context context, AdConfig config, int pageType, boolean direct) {
		handleClick(new AdQueue.Entry(ad, 0), context, config, pageType, direct, 0);
	}

	public static void handleClick(AdQueue.Entry entry, Context context, AdConfig config, int pageType,
			boolean direct, int index) {
		AdItem ad = entry.item;
		ReportRequest.Builder report = new ReportRequest.Builder(context).setType(3).setIndex(index).setPageLevel(1)
				.setPageType(pageType).setItems(ad).setPlacement(config.getPlacement())
				.setStyle(AdViewHelper.getStyle(context, config)).setSessionId(config.sessionId)
				.setKeyword(config.keyword);
		Uri uri = Uri.parse(ad.url == null ? "" : ad.url);
		Intent launch = DeviceUtil.isInstalled(ad.packageName, context)
				? context.getPackageManager().getLaunchIntentForPackage(ad.packageName) : null;
		if (launch != null) {
			start(context, launch, report);
		} else if (AdItem.Scheme.TEL.toString().equalsIgnoreCase(uri.getScheme())) {
			start(context, new Intent(Intent.ACTION_DIAL, uri), report);
		} else if (ad.actionType == 2 || ad.actionType == 3 || ad.actionType == 4) {
			if (NewXpConfig.useSystemBrowser) {
				start(context, new Intent(Intent.ACTION_VIEW, uri), report);
			} else {
				new ReportSender(context).send(report.build(), null);
				new WebDialog(context, ad.url).show();
			}
		} else if (direct) {
			new AdTask(context, ad, report).execute();
		} else {
			new DownloadDialog(context, ad, pageType, index, config).show();
		}
	}

	private static void start(Context context, Intent intent, ReportRequest.Builder report) {
		new ReportSender(context).send(report.build(), null);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
