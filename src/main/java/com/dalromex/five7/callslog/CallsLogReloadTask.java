package com.dalromex.five7.callslog;

/**
 * Shows the calls log again on the UI thread after it changed.
 */
class CallsLogReloadTask implements Runnable {
    final CallsLogActivity activity;

    CallsLogReloadTask(CallsLogActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.reload();
    }
}
