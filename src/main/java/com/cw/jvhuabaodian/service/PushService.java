/*
 * Runs as a sticky background service that polls ActionApi.requestPush on a Timer, first one
 * second after creation and then every hour. The callbacks hand each result to a Handler, which
 * passes push data to handlePush and only logs errors. handlePush builds a notification and
 * PendingIntent into fields that notifyPush then reads, so it must run first. notifyPush shows the
 * message only while MainFrameActivity is not running and the message id differs from the one
 * saved in preferences. serviceRunning is shared with BootCompletedReceiver to avoid repeated
 * starts.
 */
package com.cw.jvhuabaodian.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.cw.jvhuabaodian.model.Response;
import com.cw.jvhuabaodian.model.PushBean;
import com.cw.jvhuabaodian.net.ActionApi;
import com.cw.jvhuabaodian.net.ResponseCallback;
import com.cw.jvhuabaodian.util.PrefsHelper;
import com.cw.jvhuabaodian.ui.MainFrameActivity;
import com.cw.jvhuabaodian.ui.StartActivity;
import com.cw.jvhuabaodiansxh.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 推送服务类
 * @ClassName: PushService 
 * @Package com.cw.jvhuabaodian.service
 */
public class PushService extends Service {
	
	/**
	 * 服务状态
	 */
	public static boolean serviceRunning=false;
	
	/**
	 * 检查频率(毫秒)
	 */
	private final long checkIntervalMs=1*60*1000;
	
	/**
	 * 轮训的频率(毫秒)
	 */
	private final long pollIntervalMs=1*60*60*1000;
	
	/**
	 * 推送服务的常量
	 */
	private final int pushMessageWhat=111111;
	/**
	 * 报错的常量
	 */
	private final int errorMessageWhat=100000;
	/**
	 * 提示的可执行动作
	 */
	private PendingIntent contentIntent=null;
	/**
	 * 桌面提示的id
	 */
	private int notificationId=1000;
	/**
	 * 桌面提示对象
	 */
	private Notification notification=null;
	/**
	 * 桌面提示管家
	 */
	private NotificationManager notificationManager=null;
	/**
	 * 最新推送消息的id
	 */
	private long lastPushMsgId=0;
	/**
	 * 轮询的定时器，服务销毁时取消
	 */
	private Timer timer=null;
	
	/**
	 * 处理推送和异常的handler
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Handler() with no arguments binds to the looper of the thread that built the
			// service, so handlePush runs there rather than on the Timer thread.
			switch (msg.what) {
			case pushMessageWhat:
				Log.i("pushservice", ((PushBean)msg.obj).toString());
				//处理推送结果
				handlePush((PushBean)msg.obj);
				break;

			case errorMessageWhat:
				Log.i("pushservice", (String)msg.obj+"");
				break;
				
			}
		}
		
	};
	
	@Override
	public void onCreate() {
		startPolling();
		serviceRunning = true;
		Log.i("pushservice", "推送服务启动了");
		lastPushMsgId=PrefsHelper.getInstance(PushService.this).getLong("haspushMsgid");
		notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		super.onCreate();
	}

	/**
	 * 开启轮训
	 */
	public void startPolling() {
		TimerTask mTask = new TimerTask() {
			
			@Override
			public void run() {
				ActionApi.requestPush(PushService.this, new ResponseCallback() {
					
					@Override
					public void onSuccess(Response response) {
						PushBean data=(PushBean)response;
						Message msg=handler.obtainMessage(pushMessageWhat, data);
						handler.sendMessage(msg);
					}
					
					@Override
					public void onFailure(int code, String msg) {
						Message mssg=handler.obtainMessage(errorMessageWhat, msg);
						handler.sendMessage(mssg);
					}
				});
			}
		};
		try {
			timer = new Timer();
			// The first run waits 1000 ms, then repeats every pollIntervalMs, which is 3,600,000
			// ms; each run issues one requestPush call.
			timer.schedule(mTask, 1000, pollIntervalMs); // 1s后启动轮询，以后每隔pollIntervalMs的时间执行一次定时器中的任务
			Log.i("pushservice", "启动轮询");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提示用户消息
	 * @param pushbean
	 */
	public void notifyPush(PushBean pushbean){
		if (!MainFrameActivity.running) {
			if(notification!=null&&contentIntent!=null){
				lastPushMsgId=PrefsHelper.getInstance(PushService.this).getLong("haspushMsgid");
				// The saved id is reread each time, so a repeat delivery of the same message is
				// not shown twice, even across service restarts; the new id is stored before
				// notifying.
				if(notificationManager!=null&&lastPushMsgId!=pushbean.getMsgId()){
					Log.i("pushservice", "推送成功");
					lastPushMsgId=pushbean.getMsgId();
					PrefsHelper.getInstance(PushService.this).putLong("haspushMsgid", pushbean.getMsgId());
					/**
					 * 第一个参数：即时桌面提示的id
					 */
					notificationManager.notify(notificationId, notification);
					// Each shown push gets its own id, so earlier notifications stay visible
					// instead of being replaced.
					notificationId++;
				}
			}else{
				Log.i("pushservice", "推送失败");
			}
		}
	}
	
	/**
	 * 处理推送服务数据
	 * @param pushbean	
	 */
	public void handlePush(PushBean pushbean){
		// A message id of 0 means the poll returned no message.
		if(pushbean.getMsgId()==0){
			//说明消息体为空，有的时候没有消息
			Log.i("pushservice", "消息为空");
		}else{
			notification=null;
			notification=new Notification();
			notification.icon=R.drawable.ic_launcher;
			notification.tickerText=pushbean.getTitle();
			notification.defaults=Notification.DEFAULT_ALL;
			//设置flag(点击后自动取消并显示指示灯)
			notification.flags=Notification.FLAG_AUTO_CANCEL|Notification.FLAG_SHOW_LIGHTS;
			contentIntent=null;
			Intent contentIntent2 = new Intent("android.intent.action.MAIN");
			contentIntent2.putExtra("contentTypeid", pushbean.getContentTypeId());
			Log.i("contentTypeid","contentTypeid="+contentIntent2.getExtras());
			contentIntent2.putExtra("msgid", pushbean.getMsgId());
			contentIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
			// Targets StartActivity through the MAIN/LAUNCHER pair with NEW_TASK and
			// RESET_TASK_IF_NEEDED, so a tap behaves like opening the app from the launcher.
			contentIntent2.setClass(PushService.this, StartActivity.class);
			// 关键的一步，设置启动模式
			contentIntent2
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
			Context mContext=getApplicationContext();
			// 每条消息用自己的requestCode，否则取回的是上一条消息的PendingIntent和它的extras
			contentIntent=PendingIntent.getActivity(mContext, (int) pushbean.getMsgId(), contentIntent2, 0);
			notification.setLatestEventInfo(PushService.this, pushbean.getTitle(), pushbean.getContent(), contentIntent);
			Log.i("pushservice", "准备完毕");
			notifyPush(pushbean);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which reruns
		// onCreate and restarts polling.
		return START_STICKY;  
	}

	@Override
	public void onDestroy() {
		// Clearing the flag lets BootCompletedReceiver start the service again; cancelling the
		// timer stops further polls.
		serviceRunning=false;
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	}

}
