/*
 * Fetches from the rates endpoint the set of country codes that have rates, or the call and SMS
 * rates of one country, each on its own new thread. start asks for the countries and requestRates
 * for one country; RatesRequestRunnable picks the branch by whether the country code is null.
 * Results go to the listener on the worker thread; on any failure the error is logged and the
 * listener hears nothing.
 */
package com.dalromex.five7.features.rates;

import android.content.Context;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads from the rates server the countries that have rates (ISO codes) and a country's rates,
 * each off the UI thread.
 */
public class RatesLoader {

	static final String RATES_URL = "https://voip-service.example/rates.ashx";

	final Context context;

	private RatesListener listener;

	public RatesLoader(Context context) {
		this.context = context;
	}

	public void setListener(RatesListener listener) {
		this.listener = listener;
	}

	public void start() {
		// A null country code makes the runnable load the country list.
		new Thread(new RatesRequestRunnable(this, null)).start();
	}

	public void requestRates(String countryCode) {
		new Thread(new RatesRequestRunnable(this, countryCode)).start();
	}

	/**
	 * Builds the request body: the login under "l" plus the one given name and value.
	 */
	static List<NameValuePair> params(String name, String value) {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair(name, value));
		return params;
	}

	void loadCountries() {
		try {
			String reply = new HttpPostClient().post(params("op", "countries"), RATES_URL);
			Set<String> countries = new HashSet<String>();
			// The reply is a comma-separated list; "DE,FR,,PL" gives {DE, FR, PL}, and the set
			// drops repeats.
			for (String code : reply.trim().split(",")) {
				if (code.length() > 0) {
					countries.add(code);
				}
			}
			// A null reply fails at trim inside the try, so it is logged instead of reported.
			if (listener != null) {
				listener.onCountriesLoaded(countries);
			}
		} catch (Exception e) {
			Logger.errorWithException("RatesLoader: countries not loaded", e);
		}
	}

	void loadRates(String countryCode) {
		try {
			JSONObject reply = new JSONObject(new HttpPostClient().post(params("c", countryCode), RATES_URL));
			// The reply needs "call" and "sms" arrays; either one missing throws JSONException and
			// nothing is reported.
			RatesData data = new RatesData(readRates(reply.getJSONArray("call")), readRates(reply.getJSONArray("sms")));
			if (listener != null) {
				listener.onRatesLoaded(data);
			}
		} catch (Exception e) {
			Logger.errorWithException("RatesLoader: rates not loaded for " + countryCode, e);
		}
	}

	/**
	 * Keeps the server's order; each element must have "d" as destination and "p" as price.
	 */
	private static List<Rate> readRates(JSONArray array) throws org.json.JSONException {
		List<Rate> rates = new ArrayList<Rate>(array.length());
		for (int i = 0; i < array.length(); i++) {
			JSONObject rate = array.getJSONObject(i);
			rates.add(new Rate(rate.getString("d"), rate.getString("p")));
		}
		return rates;
	}
}
