/*
 * Payment session callback, set on the session in startBilling and again in onStart; it holds the
 * RechargeActivity reference.
 */
package com.dalromex.five7.features.recharge;

import com.dalromex.five7.payment.PaymentCallback;

class PaymentListenerBridge implements PaymentCallback
{
    final RechargeActivity activity;

    PaymentListenerBridge(RechargeActivity activity)
    {
        this.activity = activity;
    }
}
