package com.dalromex.five7.payment;

/**
 * Receives a payment session's events; the screens that use it need none yet.
 */
public interface PaymentCallback {
}
