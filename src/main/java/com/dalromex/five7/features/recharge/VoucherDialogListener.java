package com.dalromex.five7.features.recharge;

import android.content.DialogInterface;

/**
 * OK on the voucher success dialog closes the voucher screen.
 */
class VoucherDialogListener implements DialogInterface.OnClickListener {
	final VoucherActivity activity;

	VoucherDialogListener(VoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button closes the screen; which is not checked.
		activity.finish();
	}
}
