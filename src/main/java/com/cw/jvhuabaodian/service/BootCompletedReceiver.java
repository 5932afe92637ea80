/*
 * Starts PushService on boot completion, unlock, screen-on and connectivity-change broadcasts,
 * each handled the same way, but only while the static serviceRunning flag is false.
 */
package com.cw.jvhuabaodian.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * 系统开机广播处理类
* @ClassName: BootCompletedReceiver 
* @Package com.cw.jvhuabaodian.service
 */
public class BootCompletedReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("---","BootCompletedReceiver");
		if(!PushService.serviceRunning){
			if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
				//开机
				Log.i("---", "-开机完成");
				Intent service = new Intent(context, PushService.class);
				context.startService(service);
				// Setting the flag right away makes later broadcasts skip startService until
				// PushService.onDestroy clears it again.
				PushService.serviceRunning=true;
			}else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
				//锁屏后解锁
				Intent service = new Intent(context, PushService.class);
				context.startService(service);
				PushService.serviceRunning=true;
			}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
				//亮屏时，也就是按电源键亮屏
				Intent service = new Intent(context, PushService.class);
				context.startService(service);
				PushService.serviceRunning=true;
			}else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
				//网络发生变化时,
				Intent service = new Intent(context, PushService.class);
				context.startService(service);
				PushService.serviceRunning=true;
			}
		}
	}

}
