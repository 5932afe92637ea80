/*
 * A process-wide singleton that downloads advertised apps. startDownload either opens
 * DetailActivity for confirmation or registers a DownloadRequest under a new reference number and
 * runs a DownloadTask. The task reports back through onDownloadEvent. Each event looks up the
 * request by reference and posts a notification under that same id, so each state replaces the
 * last. COMPLETE and ERROR drop the request. COMPLETE also reports the finish and opens the
 * package installer.
 */
package com.solravo.sdk.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.solravo.sdk.activity.DetailActivity;
import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.common.AdConstants;
import com.solravo.sdk.common.AdManager;
import com.solravo.sdk.util.DigestUtil;
import com.solravo.sdk.util.FileUtil;
import com.solravo.sdk.util.Logger;
import com.solravo.sdk.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告应用下载: 可先打开详情页确认, 下载过程显示在通知栏, 完成后上报并打开安装界面。
 * 已有部分文件时从断点继续 (DownloadTask)
 */
public class DownloadManager implements DownloadListener {

    private static final String CHANNEL_ID = "cw_download";

    private static DownloadManager instance;

    /**
     * 下载编号, 同时作为通知ID
     */
    private static int nextReference = 1;

    private Context context;

    private NotificationManager notificationManager;

    /**
     * Holds only running downloads, keyed by reference. Entries are removed on COMPLETE or ERROR,
     * which lets the same URL be downloaded again afterwards.
     */
    private Map<Integer, DownloadRequest> requests = new HashMap<Integer, DownloadRequest>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 释放实例; 进行中的下载仍由原实例完成
     */
    public static synchronized void destroy() {
        // Each running DownloadTask holds the instance that started it. Its events still go to
        // that instance and its request map, not to a later singleton.
        instance = null;
    }

    private DownloadManager(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * 下载广告应用
     *
     * @param item       广告
     * @param targetFile 保存路径, 为null时存入缓存目录
     * @param showDetail 先打开详情页, 由用户确认下载
     */
    public void startDownload(AdvertiseItem item, String targetFile, boolean showDetail) {
        if (item == null || StringUtil.isEmpty(item.getDownloadUrl())) {
            Logger.log("=========>没有下载地址");
            return;
        }
        if (showDetail) {
            Intent intent = new Intent(context, DetailActivity.class);
            intent.putExtra("item", item);
            // Tells DetailActivity whether a custom target path was supplied (2) or not (1).
            intent.putExtra("paramsCount", targetFile != null ? 2 : 1);
            intent.putExtra("targetFile", targetFile);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        synchronized (requests) {
            // Duplicates are detected by download URL, not by reference. A second start for a URL
            // still in the map is only logged.
            for (DownloadRequest running : requests.values()) {
                if (running.getUrl().equals(item.getDownloadUrl())) {
                    Logger.log("=========>正在下载: " + item.getAppName());
                    return;
                }
            }
        }
        if (targetFile == null) {
            File dir = new File(FileUtil.getCacheRoot(context), AdConstants.APK_DOWNLOAD_DIR);
            dir.mkdirs();
            // The default file name is the app package name, or the digest of the URL when the
            // package name is empty. The file goes to a fixed folder under the cache root with
            // ".apk" appended.
            String name = StringUtil.isEmpty(item.getAppPackageName()) ? DigestUtil.digest(item.getDownloadUrl())
                    : item.getAppPackageName();
            targetFile = new File(dir, name + ".apk").getAbsolutePath();
        }
        DownloadRequest request = new DownloadRequest(item, targetFile);
        synchronized (requests) {
            // The request is registered before the task starts, so the task's first event can
            // always find it.
            request.setReference(nextReference++);
            requests.put(request.getReference(), request);
        }
        // The cast passes the array as the varargs array itself, so the task receives one
        // DownloadRequest parameter.
        new DownloadTask(this).executeOnExecutor(DownloadTask.THREAD_POOL_EXECUTOR,
                (Object[]) new DownloadRequest[]{request});
    }

    @Override
    public void onDownloadEvent(DownloadEvent event) {
        DownloadRequest request;
        synchronized (requests) {
            request = requests.get(event.getReference());
        }
        // Events for references no longer in the map are dropped. This covers events after removal
        // and events for requests registered in another instance.
        if (request == null) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        switch (event.getState()) {
            case START:
                AdManager.reportDownload(context, request.getItem());
                builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true)
                        .setContentTitle("正在下载 " + request.getName()).setProgress(100, 0, false);
                break;
            case DOWNLOADING:
                builder.setSmallIcon(android.R.drawable.stat_sys_download).setOngoing(true)
                        .setContentTitle("正在下载 " + request.getName())
                        .setContentText(event.getProgress() + "%").setProgress(100, event.getProgress(), false);
                break;
            case COMPLETE:
                removeRequest(request);
                AdManager.reportDownloadFinished(context, request.getItem());
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(Uri.fromFile(new File(request.getTargetFile())),
                        "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setAutoCancel(true)
                        .setContentTitle("下载完成 " + request.getName()).setContentText("点击安装")
                        .setContentIntent(PendingIntent.getActivity(context, request.getReference(), install, 0));
                context.startActivity(install);
                break;
            case ERROR:
                removeRequest(request);
                builder.setSmallIcon(android.R.drawable.stat_notify_error).setAutoCancel(true)
                        .setContentTitle("下载失败 " + request.getName());
                break;
        }
        // The same id as the in-progress notification, so the "done" or "failed" notice replaces
        // the ongoing progress bar.
        notificationManager.notify(request.getReference(), builder.build());
    }

    private void removeRequest(DownloadRequest request) {
        synchronized (requests) {
            requests.remove(request.getReference());
        }
    }
}
