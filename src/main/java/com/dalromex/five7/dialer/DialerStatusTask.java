package com.dalromex.five7.dialer;

/**
 * Updates the status icon on the UI thread.
 */
class DialerStatusTask implements Runnable {

    final DialerHelper helper;

    DialerStatusTask(DialerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // Runs on the UI thread and refreshes the icon before the status.
        helper.updateIcon();
        helper.updateStatus();
    }
}
