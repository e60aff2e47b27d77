package com.dalromex.five7.features.recharge;

/**
 * Shows the voucher server's message on the UI thread.
 */
class VoucherToastRunnable implements Runnable {
	final VoucherActivity activity;
	final String message;

	VoucherToastRunnable(VoucherActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		// Runs on the UI thread and shows the message unchanged.
		activity.showToast(message);
	}
}
