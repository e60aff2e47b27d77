package com.dalromex.five7.features.rates;

/**
 * The price of calls or SMS to one destination.
 */
public class Rate {
	public final String destination;
	/**
	 * Held as the server's text and shown unparsed by RatesAdapter.
	 */
	public final String price;

	public Rate(String destination, String price) {
		this.destination = destination;
		this.price = price;
	}
}
