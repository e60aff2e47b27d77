/*
 * Keeps the last balance and bonus list fetched from the balance endpoint and pushes them to the
 * registered observers. Each request starts a new thread that runs refresh through
 * BalanceRequestRunnable. refresh posts the login and password, parses the JSON reply and swaps in
 * the new values, then calls every observer on that worker thread. Adding an observer also starts
 * a request, so a newly opened screen gets fresh values soon after it registers.
 */
package com.dalromex.five7.features.balance;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.balance.bonus.BonusItem;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches the balance and bonuses from the server and tells the observers; a new observer
 * triggers a refresh.
 */
public class BalanceManager {

	static final String BALANCE_URL = "https://voip-service.example/balance.ashx";

	private final CopyOnWriteArrayList<BalanceObserver> observers = new CopyOnWriteArrayList<BalanceObserver>();

	private volatile BalanceInfo balance;

	/**
	 * refresh replaces the list as a whole instead of editing it, so a reader holding the old list
	 * keeps an unchanged snapshot.
	 */
	private volatile CopyOnWriteArrayList<BonusItem> bonuses = new CopyOnWriteArrayList<BonusItem>();

	public void addObserver(BalanceObserver observer) {
		observers.addIfAbsent(observer);
		request(BalanceRequestType.REFRESH);
	}

	public void removeObserver(BalanceObserver observer) {
		observers.remove(observer);
	}

	public BalanceInfo getBalance() {
		return balance;
	}

	public CopyOnWriteArrayList<BonusItem> getBonuses() {
		return bonuses;
	}

	/**
	 * The type is not read, and every call starts its own thread, so overlapping calls run
	 * overlapping fetches.
	 */
	public void request(BalanceRequestType type) {
		new Thread(new BalanceRequestRunnable(this)).start();
	}

	/**
	 * Blocking fetch; observers hear of the new values.
	 */
	void refresh() {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", settings.getPassword()));
		try {
			JSONObject reply = new JSONObject(new HttpPostClient().post(params, BALANCE_URL));
			// For example, a reply with balance "12.50" and currency "EUR" gives the text "12.50
			// EUR".
			balance = new BalanceInfo(reply.getString("balance") + " " + reply.getString("currency"));
			CopyOnWriteArrayList<BonusItem> items = new CopyOnWriteArrayList<BonusItem>();
			JSONArray list = reply.getJSONArray("bonuses");
			for (int i = 0; i < list.length(); i++) {
				JSONObject bonus = list.getJSONObject(i);
				items.add(new BonusItem(bonus.getString("description"), bonus.getInt("left")));
			}
			bonuses = items;
		} catch (Exception e) {
			Logger.errorWithException("BalanceManager: balance not loaded", e);
			// On any failure, such as a missing key, no observer is called. If only the bonus list
			// failed to parse, balance may already hold the new value.
			return;
		}
		for (BalanceObserver observer : observers) {
			observer.onBalanceChanged(balance);
			observer.onBonusesChanged(bonuses);
		}
	}
}
