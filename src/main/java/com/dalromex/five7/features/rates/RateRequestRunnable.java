/*
 * Carries one rate request's login, password and number onto the thread that
 * RateService.requestRate starts.
 */
package com.dalromex.five7.features.rates;

/**
 * Runs one number's rate request off the UI thread.
 */
class RateRequestRunnable implements Runnable {
	final RateService service;
	final String login;
	final String password;
	final String number;

	RateRequestRunnable(RateService service, String login, String password, String number) {
		this.service = service;
		this.login = login;
		this.password = password;
		this.number = number;
	}

	@Override
	public void run() {
		// Blocks this worker thread until the HTTP post finishes or fails.
		service.loadRate(login, password, number);
	}
}
