package com.umeng.newxp.data;

import android.content.Context;

import com.umeng.common.net.DownloadTask;
import com.umeng.newxp.AdItem;

/**
 * Reports the click on a download ad, then downloads and installs its APK.
 */
public class AdTask {

	private final Context context;
	private final AdItem ad;
	private final ReportRequest.Builder builder;

	public AdTask(Context context, AdItem ad, ReportRequest.Builder builder) {
		this.context = context;
		this.ad = ad;
		this.builder = builder;
	}

	public void execute() {
		new ReportSender(context).send(builder.build(), null);
		new DownloadTask(context, ad.url).start();
	}
}
