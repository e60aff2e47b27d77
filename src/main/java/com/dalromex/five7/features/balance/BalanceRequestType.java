package com.dalromex.five7.features.balance;

/**
 * What a balance request asks for.
 */
public enum BalanceRequestType {
	/**
	 * Passed to BalanceManager.request, for example by addObserver.
	 */
	REFRESH
}
