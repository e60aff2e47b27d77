package com.dalromex.five7.features.profile;

/**
 * Shows the outcome of a password set or change on the profile screen.
 */
class PasswordResultListener {
	final MyProfileActivity activity;

	PasswordResultListener(MyProfileActivity activity) {
		this.activity = activity;
	}

	void onPasswordResult(final boolean changed) {
		// Called from the worker thread; posting moves the toast onto the main looper.
		activity.uiHandler.post(new PasswordResultRunnable(this, changed));
	}
}
