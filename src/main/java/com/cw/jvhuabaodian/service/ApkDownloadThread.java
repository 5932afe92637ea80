/*
 * Downloads an APK on its own thread into an apk folder under the SD card path, showing progress
 * in a custom RemoteViews notification. run() resumes from the length of any partial file: it
 * sends an HTTP Range header and appends through RandomAccessFile. updateProgress() writes
 * progress and apkName into the views and reposts the notification under one id. The completion
 * and timeout handlers first swap the visible views and the click target, then call
 * updateProgress(), so all of them share these fields.
 */
package com.cw.jvhuabaodian.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.cw.jvhuabaodian.net.HttpUtils;
import com.cw.jvhuabaodian.util.FileUtils;
import com.cw.jvhuabaodian.util.Logger;
import com.cw.jvhuabaodian.ui.InstallAPPActivity;
import com.cw.jvhuabaodiansxh.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *apk下载线程
 *@ClassName: ApkDownloadThread 
 *@Package com.cw.jvhuabaodian.service
 */
public class ApkDownloadThread extends Thread{

	private String url="";
	private String imageUrl="";
	/**
	 * 下载的百分比
	 */
	private int progress=0;

	/**
	 * apk的名称
	 */
	private String apkName="";

	/**
	 * apk的位置
	 */
	private String apkPath="";

	/**
	 * apk下载依赖的context
	 */
	private Context context;

	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews remoteViews;
	private Intent intent;
	
	/**
	 * 点击通知进入的页面
	 */
	private PendingIntent contentIntent=null;

	/**
	 * Notification id taken from the clock, so threads built at different milliseconds post
	 * separate notifications, each of which updates in place.
	 */
	private int id=((int) System.currentTimeMillis());
	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            下载路径
	 */
	public ApkDownloadThread(Context context,String url) {
		this.url = url;
		this.context = context;
		initialize();
	}

	/**
	 * 初始化
	 */
	private void initialize() {
		notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification=new Notification();
		/**
		 * 设置远程view,自定义的view
		 */
		remoteViews=new RemoteViews(context.getPackageName(), R.layout.notification_xml);
		
		/**
		 * 点击通知可以进入的地方
		 */
		intent=new Intent();
		// The sum is cut to an int and moves with the clock, so each call normally gets a fresh
		// request code and a separate PendingIntent.
		int requestCode=(int) (id+System.currentTimeMillis());
		/**
		 * 第三个参数intent是要传递过去的参数
		 * 第四个参数是：FLAG_CANCEL_CURRENT：如果PendingIntent已经存在，则先取消旧的再创建新的
		 */
		contentIntent=PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	}
	/**
	 * Reposting under the same id replaces the shown notification instead of adding a new one;
	 * progress is expected to be in 0 to 100 for the bar.
	 */
	public  void updateProgress(){
		remoteViews.setProgressBar(R.id.progresssBar_id, 100,progress, false);
		remoteViews.setTextViewText(R.id.down_percent_value, progress+"%");
		remoteViews.setTextViewText(R.id.down_apk_name, apkName);
		remoteViews.setImageViewResource(R.id.image,R.drawable.ic_launcher);
		notification.tickerText="正在后台下载";

		notification.contentView=remoteViews;
		notification.contentIntent=contentIntent;
		notification.icon=R.drawable.ic_launcher;
		notifyProgress();
	}
	
	public void onDownloadComplete(){
		// Swaps the progress area for the content area; a tap then opens InstallAPPActivity with
		// apkPath and push_type 1, and auto-cancel clears the notification once tapped.
		remoteViews.setViewVisibility(R.id.down_press, View.GONE);
		remoteViews.setViewVisibility(R.id.down_content, View.VISIBLE);
		
		Intent intent=new Intent(context,InstallAPPActivity.class);
		Bundle b=new Bundle();
		b.putString("APP", apkPath);
		b.putInt("push_type", 1);
		intent.putExtras(b);
        
		//注意id不能相同，否则会覆盖点击事件
		int requestCode=(int) (id+System.currentTimeMillis());
		contentIntent=PendingIntent.getActivity(context, requestCode, intent, 0);
		notification.flags |= Notification.FLAG_AUTO_CANCEL; //设置通知点击后自动清除
		updateProgress();
	}
	
	public void onDownloadTimeout(){
		remoteViews.setViewVisibility(R.id.down_press, View.GONE);
		remoteViews.setViewVisibility(R.id.down_content, View.VISIBLE);
		remoteViews.setTextViewText(R.id.down_content, "下载超时，點擊继续下載.");
		
		Intent intent=new Intent(context,InstallAPPActivity.class);
		Bundle b=new Bundle();
		// The original url goes back with push_type 5, so the download can be started again from
		// the notification.
		b.putString("push_url_again", url);
		b.putInt("push_type", 5);
		intent.putExtras(b);
        
		//注意id不能相同，否则会覆盖点击事件
		int requestCode=(int) (id+System.currentTimeMillis());
		contentIntent=PendingIntent.getActivity(context, requestCode, intent, 0);
		notification.flags |= Notification.FLAG_AUTO_CANCEL; //设置通知点击后自动清除
		updateProgress();
	}

	/**
	 * 通知用户进度
	 */
	private void notifyProgress(){
		/**
		 * 参数二：notification通知对象
		 */
		notificationManager.notify(id, notification);
	}

	@Override
	public void run() {
		super.run();
		try {
			String dlurl = url;
			URL dl = new URL(dlurl);
			int lenghtOfFile = HttpUtils.getFileLength(dl);//获取文件大小
			// The name is the last URL segment without its extension, plus size and the reported
			// length, e.g. /files/demo.apk with length 2048 gives demosize2048.apk, so a different
			// length goes to a different file. If the last dot comes before the last slash,
			// substring throws and control ends in the catch.
			apkName=dlurl.substring(dlurl.lastIndexOf("/") + 1,dlurl.lastIndexOf("."))+"size"+lenghtOfFile+".apk";
			Logger.i("", "---下载的url："+dlurl);
			Logger.i("", "---下载的apk名字："+apkName);
			File file = null;

			RandomAccessFile outStream = null;//以读写方式随机存取文件

			long downloadSize=0;
			// 在sd卡上创建目录，并创建文件
			String pathSD = FileUtils.getSdCardPath()+"/"+"apk";
			apkPath=pathSD+"/"+apkName;
			file = new File(pathSD);
			if (!file.exists()) {
				file.mkdir();
			}
			file = new File(apkPath);// 下载文件在sd卡上存储路径
			if (file.exists()) {// 判断文件是否存在
				downloadSize=file.length();
				Logger.i("", "---sd卡上文件得長度:"+downloadSize);
			}
			outStream =new RandomAccessFile(file, "rw");
			outStream.seek(downloadSize);//跳到已下载的位置继续写入
			
			// An existing file at least as long as reported counts as finished; a length of zero
			// or less, including an empty file against zero, shows the timeout notification
			// instead.
			if(downloadSize>=lenghtOfFile){
				//说明文件已经下载过了
				if(lenghtOfFile<=0){
					onDownloadTimeout();
				}else{
					onDownloadComplete();
				}
				outStream.close();
				return;
			}
			//计算百分比
			int percent = (int) (((float) downloadSize/ (float) lenghtOfFile) * 100);
			progress=percent;
			updateProgress();
			
			// 通过这个地址来获取inputstream
			URL url = new URL(dlurl);
			HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
			urlconn.setConnectTimeout(10000);
			urlconn.setReadTimeout(30000);
			// Asks only for bytes from downloadSize onward, matching the seek above, so the body
			// is appended rather than written over the file start.
			urlconn.setRequestProperty("Range","bytes=" + downloadSize + "-");// 断点续传的关键
			urlconn.connect();
			
			Logger.i("", "---断点续传得http得大小："+urlconn.getContentLength());
			byte[] buffer = new byte[1024];
			long total=0;
			long curTime=System.currentTimeMillis();
			InputStream inStream = urlconn.getInputStream();
			while (true) {
				
				int count = inStream.read(buffer);
				if (count == -1) {
					break;
				}
				total += count;
				Logger.i("",  "---total:"+total);
				// The percent covers both earlier and new bytes. The notification is refreshed
				// only when the percent changes and more than 1000 ms have passed since the last
				// refresh, which limits notify calls.
				int mprogress = (int) (((float) (downloadSize+total)/ (float) lenghtOfFile) * 100);
				if(mprogress!=progress){
					progress=mprogress;
					Logger.i("",  "---下载百分比progress:"+progress);
					long nowTime=System.currentTimeMillis();
					if(nowTime-curTime>1000){
						//1秒内更新一次界面
						curTime=nowTime;
						updateProgress();
					}
				}
				outStream.write(buffer, 0, count);//写入文件
			}
			outStream.close();
			inStream.close();
			Log.i("","----下载完毕-");
			onDownloadComplete();
		} catch (Exception e) {
			// Any failure, including connection and read timeouts, ends in the timeout
			// notification that offers a retry.
			onDownloadTimeout();
			e.printStackTrace();
		}finally{
			Thread.currentThread().interrupt();
		}
	}
}
