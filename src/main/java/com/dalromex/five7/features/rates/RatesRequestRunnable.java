package com.dalromex.five7.features.rates;

/**
 * Loads the countries (no country given) or one country's rates.
 */
class RatesRequestRunnable implements Runnable {
	final RatesLoader loader;
	final String countryCode;

	RatesRequestRunnable(RatesLoader loader, String countryCode) {
		this.loader = loader;
		this.countryCode = countryCode;
	}

	@Override
	public void run() {
		// Null means the country list; any other value, even an empty one, is sent as a country
		// code.
		if (countryCode == null) {
			loader.loadCountries();
		} else {
			loader.loadRates(countryCode);
		}
	}
}
