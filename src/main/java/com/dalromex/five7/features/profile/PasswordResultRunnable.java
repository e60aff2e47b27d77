/*
 * Runs on the UI thread, posted through the activity's uiHandler by PasswordResultListener, and
 * toasts the password_changed string when the request succeeded, else password_change_failed.
 */
package com.dalromex.five7.features.profile;

import com.dalromex.five7.R;

/**
 * Toasts the password result on the UI thread.
 */
class PasswordResultRunnable implements Runnable {
	final PasswordResultListener listener;
	final boolean changed;

	PasswordResultRunnable(PasswordResultListener listener, boolean changed) {
		this.listener = listener;
		this.changed = changed;
	}

	@Override
	public void run() {
		listener.activity.showToastFromResource(changed ? R.string.password_changed : R.string.password_change_failed);
	}
}
