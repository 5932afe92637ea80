/*
 * Handles the action button of an ad dialog. The dialog is dismissed first. A CALL dialog then
 * dials the number held in the ad's URL, and any other action type sends a type 3 report for the
 * ad through an AdTask. That report carries the ad's position, placement, page type, style,
 * session and keyword.
 */
package com.umeng.newxp.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.umeng.common.DeviceUtil;
import com.umeng.newxp.AdItem;
import com.umeng.newxp.controller.AdConfig;
import com.umeng.newxp.data.ReportRequest;
import com.umeng.newxp.data.AdTask;
import com.umeng.newxp.ui.AdViewHelper;

class DialogActionClick implements View.OnClickListener {
	final AdDialogBase dialog;

	private final AdItem ad;
	private final int position;
	private final AdConfig adSource;

	DialogActionClick(AdDialogBase dialog, final AdItem ad, int position,
			final AdConfig adSource) {
		this.dialog = dialog;
		this.ad = ad;
		this.position = position;
		this.adSource = adSource;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
		if (dialog.actionType == AdDialogBase.ActionType.CALL) {
			dialPhone(ad, position, adSource);
		} else {
			reportAdClick(ad, position, adSource);
		}
	}

	private void dialPhone(final AdItem ad, final int position, final AdConfig adSource) {
		Uri uri = Uri.parse(ad.url);
		// Without the CALL_PHONE permission, only a toast is shown and nothing is dialed.
		if (!DeviceUtil.hasPermission(dialog.context, Manifest.permission.CALL_PHONE)) {
			Toast.makeText(dialog.context, "This App has no call_phone permission!", Toast.LENGTH_SHORT).show();
		} else {
			String phone = uri.getAuthority();
			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			dialog.context.startActivity(call);
		}
	}

	private void reportAdClick(AdItem ad, int position, AdConfig adSource) {
		// The network type is sent in the report's page level field.
		int networkType = dialog.getNetworkType(dialog.context);
		ReportRequest.Builder adRequest = new ReportRequest.Builder(dialog.context).setType(3)
				.setPlacement(adSource.getPlacement()).setIndex(position)
				.setPageLevel(networkType).setPageType(dialog.pageType)
				.setItems(ad).setStyle(AdViewHelper.getStyle(dialog.context, adSource))
				.setSessionId(adSource.sessionId).setKeyword(adSource.keyword);

		new AdTask(dialog.context, ad, adRequest).execute();
	}
}
