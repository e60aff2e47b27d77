/*
 * Pairs the call-rate and SMS-rate lists of one country, returning the very lists it was given.
 */
package com.dalromex.five7.features.rates;

import java.util.List;

/**
 * A country's call and SMS rates.
 */
public class RatesData {
	private final List<Rate> callRates;
	private final List<Rate> smsRates;

	public RatesData(List<Rate> callRates, List<Rate> smsRates) {
		this.callRates = callRates;
		this.smsRates = smsRates;
	}

	public List<Rate> getCallRates() {
		return callRates;
	}

	public List<Rate> getSmsRates() {
		return smsRates;
	}
}
