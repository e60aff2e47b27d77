/*
 * Pay action of the payment popup: opens RechargeActivity and closes with a plain finish, so SIP
 * is neither restarted nor the app exited.
 */
package com.dalromex.five7.push;

import com.dalromex.five7.push.widget.PaymentActionListener;

class PaymentListener implements PaymentActionListener
{
	final PushNotificationActivity activity;
	
	PaymentListener(PushNotificationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onPay() {
		activity.openRecharge();
		activity.finish();
	}

}
