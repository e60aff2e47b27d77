/*
 * Finishes the voucher screen when its back view is clicked.
 */
package com.dalromex.five7.features.recharge;

import android.view.View;

/**
 * Leaves the voucher screen.
 */
class VoucherBackListener implements View.OnClickListener {
	final VoucherActivity activity;

	VoucherBackListener(VoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
