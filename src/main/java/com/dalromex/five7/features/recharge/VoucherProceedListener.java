/*
 * Hands the click on the proceed view to VoucherActivity.submitVoucher.
 */
package com.dalromex.five7.features.recharge;

import android.view.View;

/**
 * Redeems the entered voucher code.
 */
class VoucherProceedListener implements View.OnClickListener {
	final VoucherActivity activity;

	VoucherProceedListener(VoucherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitVoucher();
	}
}
