package com.solravo.sdk.common;

import android.os.Handler;
import android.os.Message;

import com.solravo.sdk.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RequestLock {

	public static final int LOCKED_STATE = 1;

	private static final int IDLE_STATE = 0;

	private static final int LOCK_TIMEOUT_SECONDS = 30;

	/**
	 * An id missing from the map counts as idle. Unlock stores idle instead of removing the entry.
	 */
	private static Map<String, Integer> lockStates = new ConcurrentHashMap<String, Integer>();

	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The delayed message only moves a lock that is still held back to idle. A lock
			// already released stays idle.
			String uid = msg.obj.toString();

			if (RequestLock.getState(uid) == LOCKED_STATE) {
				RequestLock.setState(uid, IDLE_STATE);
			}
		}
	};

	private static int getState(String uid) {
		Integer ret = lockStates.get(uid);
		return ret == null ? IDLE_STATE : ret;
	}

	private static void setState(String uid, int state) {
		lockStates.put(uid, state);
	}

	/**
	 * 启动锁的自动解锁
	 * 
	 * @param uid
	 *            锁的ID
	 * @param time
	 *            超时时间（秒）
	 */
	private static void scheduleUnlock(String uid, int time) {
		// An earlier lock's pending unlock is dropped, so it cannot release this one early. The id
		// is interned because removeMessages matches the object by identity.
		uid = uid.intern();
		handler.removeMessages(0, uid);
		Message msg = new Message();
		msg.obj = uid;
		// The delay is in milliseconds: 30 s gives 30000.
		handler.sendMessageDelayed(msg, time * 1000);
	}

	/**
	 * 加锁并自动解锁
	 * 
	 * @param uid
	 *            锁的ID
	 * @param time
	 *            超时时间（秒）
	 */
	public static void lock(String uid, int time) {
		setState(uid, LOCKED_STATE);
		scheduleUnlock(uid, time);
	}

	/**
	 * 加锁并自动解锁
	 * 
	 * @param uid
	 *            锁的ID
	 * @param time
	 *            超时时间（秒）
	 */
	public static void lock(int uid, int time) {
		// The int id becomes its decimal string, so lock(5) and lock("5") share one entry.
		lock(uid + "", time);
	}

	/**
	 * 解锁
	 */
	public static void unlock(String uid) {
		setState(uid, IDLE_STATE);
	}

	/**
	 * 解锁
	 */
	public static void unlock(int uid) {
		unlock(uid + "");
	}

	/**
	 * 查询锁的状态
	 * 
	 * @return 锁定返回 true，否则返回 false
	 */
	public static boolean isLocked(String uid) {
		return getState(uid) == LOCKED_STATE;
	}

	/**
	 * 查询锁的状态
	 * 
	 * @return 锁定返回 true，否则返回 false
	 */
	public static boolean isLocked(int uid) {
		return isLocked(uid + "");
	}

	/**
	 * 加锁，并指出加锁是否成功
	 * 
	 * @return 加锁成功则返回 true，失败（被锁定）则返回 false
	 */
	public static boolean tryLock(int uid) {
		// When the lock is granted, it clears itself after LOCK_TIMEOUT_SECONDS even if release is
		// never called.
		boolean ret = true;
		if (isLocked(uid)) {
			Logger.log("=================>当前请求已锁定---uid = " + uid);
			ret = false;
		} else {
			lock(uid, LOCK_TIMEOUT_SECONDS);
		}
		return ret;
	}

	/**
	 * 释放锁
	 */
	public static void release(int uid) {
		unlock(uid);
	}
}
