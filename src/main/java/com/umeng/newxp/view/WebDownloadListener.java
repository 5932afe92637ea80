package com.umeng.newxp.view;

import android.app.Dialog;
import android.webkit.DownloadListener;
import android.widget.Toast;

import com.umeng.common.net.DownloadTask;
import com.umeng.newxp.res.StringRes;

/**
 * A download a page starts in a dialog's web view is fetched and installed by DownloadTask.
 */
class WebDownloadListener implements DownloadListener {

	final Dialog dialog;

	WebDownloadListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		new DownloadTask(dialog.getContext(), url).start();
		Toast.makeText(dialog.getContext(), StringRes.download(dialog.getContext()), Toast.LENGTH_SHORT).show();
	}
}
