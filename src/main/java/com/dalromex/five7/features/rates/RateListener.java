package com.dalromex.five7.features.rates;

/**
 * Told the call and SMS rate of a number asked of RateService; called off the UI thread.
 */
public interface RateListener {

	/**
	 * The number is echoed back so replies to parallel requests can be told apart.
	 */
	void onRateLoaded(String number, String callRate, String smsRate);
}
