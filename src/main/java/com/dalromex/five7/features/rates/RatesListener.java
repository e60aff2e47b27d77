package com.dalromex.five7.features.rates;

import java.util.Set;

/**
 * Told when the countries with rates, or one country's rates, have loaded; called off the UI
 * thread.
 */
public interface RatesListener {

	void onRatesLoaded(RatesData rates);

	/**
	 * A raw Set; RatesLoader passes a set of ISO code strings.
	 */
	void onCountriesLoaded(Set countries);
}
