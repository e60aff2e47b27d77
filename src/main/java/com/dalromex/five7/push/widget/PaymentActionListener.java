package com.dalromex.five7.push.widget;

/** Action of the payment-required push content. */
public interface PaymentActionListener {
	/**
	 * Called on every press of the Pay button.
	 */
	void onPay();
}
