/*
 * Holds chainable settings for a suspended window load: callback, delay flag and progress, and a
 * timeout counted from a start time.
 */
package com.umeng.newxp.view;

import com.umeng.newxp.controller.callback.WindowCallback;

public class SuspendConfig {
    private boolean delay = false;
    private WindowCallback callback;
    /**
     * Six seconds in milliseconds; compared against elapsed time in isTimeout.
     */
    private long timeout = 6 * 1000;// 设置超时
    /**
     * Set when the config is created, so the timeout clock starts then unless setStartTime resets
     * it.
     */
    private long startTime = System.currentTimeMillis();// 开始时间

    /**
     * count and limit are only stored here; no method compares them.
     */
    private int limit = 30;
    private int count = 0;
    /**
     * No setter exists, so this stays 100.
     */
    private int delayProgress = 100;

    public SuspendConfig setDelay(boolean delay) {
        this.delay = delay;
        return this;
    }

    public SuspendConfig setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public SuspendConfig setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public SuspendConfig setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public int getCount() {
        return count;
    }

    public SuspendConfig setCount(int count) {
        this.count = count;
        return this;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * The page progress, 0 to 100, at which a delayed web dialog is shown.
     */
    public int getDelayProgress() {
        return delayProgress;
    }

    public boolean isDelay() {
        return delay;
    }

    public long getTimeout() {
        return timeout;
    }

    public long getStartTime() {
        return startTime;
    }

    public WindowCallback getCallback() {
        return callback;
    }


    public SuspendConfig setCallback(WindowCallback value) {
        this.callback = value;
        return this;
    }

    public boolean isTimeout() {
        // Example: startTime 1000 and timeout 6000 give false at time 7000, since 6000 is not
        // greater, and true at 7001.
        long elapsed = System.currentTimeMillis() - startTime;
        return elapsed > timeout;
    }

    @Override
    public String toString() {
        return "isDelay=" + delay + "  timeout=" + timeout + " startTime=" + startTime;
    }

}
