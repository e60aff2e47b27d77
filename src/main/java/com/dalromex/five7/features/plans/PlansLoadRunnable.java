/*
 * Runs on a worker thread. It posts the login to the plans endpoint and formats each plan in the
 * JSON array into a text row with the plan_row string. It then passes the rows to the UI thread
 * through PlansShowRunnable.
 */
package com.dalromex.five7.features.plans;

import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the plans off the UI thread and hands their rows to the screen.
 */
class PlansLoadRunnable implements Runnable {

	static final String PLANS_URL = "https://voip-service.example/plans.ashx";

	final PlansActivity activity;

	PlansLoadRunnable(PlansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(1);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		final List<String> rows = new ArrayList<String>();
		try {
			JSONArray plans = new JSONArray(new HttpPostClient().post(params, PLANS_URL));
			for (int i = 0; i < plans.length(); i++) {
				JSONObject plan = plans.getJSONObject(i);
				rows.add(activity.getString(R.string.plan_row, plan.getString("name"), plan.getInt("minutes"),
						plan.getString("price")));
			}
		} catch (Exception e) {
			// After a failure, the rows parsed so far are still shown. A bad entry in the middle
			// leaves the earlier plans visible, and a total failure shows the empty view.
			Logger.errorWithException("PlansActivity: plans not loaded", e);
		}
		activity.runOnUiThread(new PlansShowRunnable(activity, rows));
	}
}
