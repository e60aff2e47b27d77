package com.dalromex.five7.features.balance;

/**
 * Runs a balance fetch off the UI thread.
 */
class BalanceRequestRunnable implements Runnable {
	final BalanceManager manager;

	BalanceRequestRunnable(BalanceManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// Blocks this thread for the whole request.
		manager.refresh();
	}
}
