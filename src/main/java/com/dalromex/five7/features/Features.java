/*
 * Interface for the app's feature objects: balance, call rates, payments and activation, each
 * reached through a getter.
 */
package com.dalromex.five7.features;

import com.dalromex.five7.activation.IActivationFeature;
import com.dalromex.five7.features.balance.BalanceManager;
import com.dalromex.five7.features.rates.RateService;

/**
 * The app's features.
 */
public interface Features {
	BalanceManager getBalanceManager();

	RateService getRateService();

	PaymentFactory getPayments();

	IActivationFeature getActivationFeature();
}
