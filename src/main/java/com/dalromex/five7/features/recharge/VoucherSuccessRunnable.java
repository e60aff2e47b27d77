package com.dalromex.five7.features.recharge;

/**
 * Shows the voucher success dialog on the UI thread.
 */
class VoucherSuccessRunnable implements Runnable {
	final VoucherActivity activity;

	VoucherSuccessRunnable(VoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Runs through runOnUiThread, because dialogs must be shown on the UI thread.
		activity.showSuccessDialog();
	}
}
