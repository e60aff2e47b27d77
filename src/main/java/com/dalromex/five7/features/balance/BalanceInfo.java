package com.dalromex.five7.features.balance;

/**
 * The account balance as the server reports it, ready to show.
 */
public class BalanceInfo {
	public final String balance;

	public BalanceInfo(String balance) {
		// Already joined with the currency, e.g. "12.50" and "USD" give "12.50 USD".
		this.balance = balance;
	}
}
