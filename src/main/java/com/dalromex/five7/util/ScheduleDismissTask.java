/*
 * Restarts the dismissal timer: it drops any pending message 0 and queues a new one, so repeated
 * calls extend the wait.
 */
package com.dalromex.five7.util;

class ScheduleDismissTask implements Runnable{
	final ProgressDialogHelper owner;

	ScheduleDismissTask(ProgressDialogHelper owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.handler.removeMessages(0);

		// Dismiss the dialog after one second
		owner.handler.sendEmptyMessageDelayed(0, 1000);
	}
}
