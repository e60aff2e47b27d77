/*
 * Shows a payment-required push: the intent's message text, or a default string when that extra is
 * absent, and a Pay button. The view handles its own button's click and passes it to the
 * PaymentActionListener. Each fill also plays the message sound.
 */
package com.dalromex.five7.push.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;

/** The balance ran out: the push's text, with a Pay button. */
public class PushPaymentRequiredContent extends PushNotificationContent implements View.OnClickListener {

	PaymentActionListener listener;
	private TextView messageView;

	public PushPaymentRequiredContent(Context context) {
		super(context);
	}

	public PushPaymentRequiredContent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PushPaymentRequiredContent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The views are looked up here, so setNotificationContentFromIntent can only run after
		// inflation has finished.
		messageView = (TextView) findViewById(R.id.push_payment_text);
		findViewById(R.id.push_payment_pay).setOnClickListener(this);
	}

	public void setListener(PaymentActionListener listener) {
		this.listener = listener;
	}

	@Override
	public void setNotificationContentFromIntent(Intent intent) {
		String message = intent.getStringExtra("message");
		if (message != null) {
			messageView.setText(message);
		} else {
			messageView.setText(R.string.push_payment_required_text);
		}
		VippieApplication.getSipManager().getBuddyManager().playMessageSound();
	}

	@Override
	public void onClick(View v) {
		// setListener must have been called before the Pay button can be tapped.
		listener.onPay();
	}

	@Override
	protected int getNotificationLayout() {
		return R.layout.push_notification_payment_content;
	}
}
