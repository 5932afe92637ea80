package com.solravo.sdk.util;

import android.os.AsyncTask;

/**
 * 后台任务: 参数与进度数组原样传给子类
 */
public abstract class BackgroundTask extends AsyncTask<Object, Object, Object> {
}
