package com.dalromex.five7.payment;

import android.content.Context;

/**
 * An in-app purchase session with the app store's billing service.
 */
public class PaymentSession {

	final Context context;

	private PaymentCallback callback;

	private PaymentType paymentType;

	private boolean connected;

	public PaymentSession(Context context) {
		this.context = context;
	}

	public void setCallback(PaymentCallback callback) {
		this.callback = callback;
	}

	public void setPaymentType(PaymentType paymentType) {
		this.paymentType = paymentType;
	}

	/**
	 * True when the store's billing service answered and the purchase is paid.
	 */
	public boolean connect() {
		// setPaymentType must be called first. isPaid is asked only after connect succeeds.
		connected = AppStore.connect(context) && AppStore.isPaid(paymentType.name());
		return connected;
	}

	/**
	 * Only drops the callback. The connected flag keeps its value.
	 */
	public void stop() {
		callback = null;
	}

	public void release() {
		stop();
		connected = false;
	}
}
