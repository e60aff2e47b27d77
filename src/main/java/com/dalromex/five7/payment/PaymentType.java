package com.dalromex.five7.payment;

/**
 * What a payment session buys.
 */
public enum PaymentType {
	/**
	 * connect passes the constant's name to the store, so renaming it changes what is asked for.
	 */
	RECHARGE
}
