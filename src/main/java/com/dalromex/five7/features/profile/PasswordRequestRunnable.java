package com.dalromex.five7.features.profile;

/**
 * Runs one password request and hands its result to the screen.
 */
class PasswordRequestRunnable implements Runnable {
	final PasswordChangeListener owner;
	final String oldPassword;
	final String newPassword;

	PasswordRequestRunnable(PasswordChangeListener owner, String oldPassword, String newPassword) {
		this.owner = owner;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public void run() {
		// Runs on the worker thread: request blocks, and the result listener hands off to the UI
		// thread itself.
		owner.resultListener.onPasswordResult(owner.request(oldPassword, newPassword));
	}
}
