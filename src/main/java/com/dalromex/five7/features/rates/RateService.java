/*
 * Looks up the call and SMS price of one number on a new thread per request and reports it to the
 * current listener from that thread.
 */
package com.dalromex.five7.features.rates;

import com.dalromex.five7.http.HttpPostClient;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the rates server what calls and SMS to one number cost.
 */
public class RateService {

	/**
	 * Volatile because it is set on the caller's thread and read on worker threads.
	 */
	private volatile RateListener listener;

	public void setListener(RateListener listener) {
		this.listener = listener;
	}

	public void requestRate(final String login, final String password, final String number) {
		new Thread(new RateRequestRunnable(this, login, password, number)).start();
	}

	void loadRate(String login, String password, String number) {
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("l", login));
		params.add(new BasicNameValuePair("p", password));
		params.add(new BasicNameValuePair("n", number));
		try {
			// Expects a JSON object with "call" and "sms" strings; a missing key or unparsable
			// reply throws and ends in the log.
			JSONObject reply = new JSONObject(new HttpPostClient().post(params, RatesLoader.RATES_URL));
			// Reads the field once, so a setListener(null) after the check cannot make the call
			// fail.
			RateListener l = listener;
			if (l != null) {
				l.onRateLoaded(number, reply.getString("call"), reply.getString("sms"));
			}
		} catch (Exception e) {
			// On any failure the listener is not called at all.
			Logger.errorWithException("RateService: rate not loaded for " + number, e);
		}
	}
}
