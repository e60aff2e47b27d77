/*
 * Posts the login, password and voucher code to the voucher endpoint on the calling worker thread.
 * On a "200" reply it asks the balance manager for a refresh and posts the success dialog to the
 * UI thread; otherwise it passes the activity a message to show.
 */
package com.dalromex.five7.features.recharge;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.features.balance.BalanceManager;
import com.dalromex.five7.features.balance.BalanceRequestType;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Redeems a voucher code with the server off the UI thread. The server answers "200" when the
 * code's value was added to the balance, else the reason it refused the code.
 */
class VoucherRequestRunnable implements Runnable {

	static final String VOUCHER_URL = "https://voip-service.example/voucher.ashx";

	final VoucherActivity activity;
	final String code;

	VoucherRequestRunnable(VoucherActivity activity, String code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void run() {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", settings.getPassword()));
		params.add(new BasicNameValuePair("c", code));
		// A failed post is turned into a null reply so the failure message is shown below.
		String reply;
		try {
			reply = new HttpPostClient().post(params, VOUCHER_URL);
		} catch (Exception e) {
			Logger.errorWithException("VoucherActivity: voucher request failed", e);
			reply = null;
		}
		// Trimming makes " 200\n" count as success.
		if (reply != null && "200".equals(reply.trim())) {
			BalanceManager balanceManager = VippieApplication.getFeatures().getBalanceManager();
			// Refreshes the balance so the added credit shows without a manual reload.
			balanceManager.request(BalanceRequestType.REFRESH);
			activity.runOnUiThread(new VoucherSuccessRunnable(activity));
		} else {
			// A null or blank reply shows the voucher_failed string; any other reply, such as
			// "Code used", is shown trimmed as the reason.
			activity.showMessageOnUi(reply == null || reply.trim().length() == 0
					? activity.getString(R.string.voucher_failed) : reply.trim());
		}
	}
}
