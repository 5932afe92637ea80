package com.umeng.newxp.controller;

import android.os.Handler;
import android.os.Looper;

import com.umeng.newxp.controller.scroll.AutoScrollListener;

/**
 * One tick of an auto-scrolling view: waits the interval, then, unless interrupted, calls the
 * listener on the main thread. Listeners start a new thread for the next tick.
 */
public class AutoScrollThread extends Thread {

	/**
	 * Milliseconds between two ticks.
	 */
	public static long interval = 5000;

	private final AutoScrollListener listener;

	public AutoScrollThread(AutoScrollListener listener) {
		this.listener = listener;
		setDaemon(true);
	}

	@Override
	public void run() {
		try {
			Thread.sleep(interval);
		} catch (InterruptedException e) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onAutoScroll();
			}
		});
	}
}
