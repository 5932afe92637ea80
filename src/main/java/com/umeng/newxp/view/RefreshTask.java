/*
 * Wraps the SuspendWindow's refresh() in a Runnable, so the refresh happens whenever the task is
 * run.
 */
package com.umeng.newxp.view;

class RefreshTask implements Runnable {
    final SuspendWindow parent;

    RefreshTask(SuspendWindow suspendWindow) {
        this.parent = suspendWindow;
    }

    @Override
    public void run() {
        this.parent.refresh();
    }
}
