package com.umeng.newxp.data;

import android.content.Context;

import com.umeng.common.net.NetClient;

/**
 * Sends reports; callers pass no callback, as the answer is not read.
 */
public class ReportSender extends NetClient {

	public ReportSender(Context context) {
		super(context);
	}
}
