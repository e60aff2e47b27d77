/*
 * Loads the profile in two steps. doInBackground posts the login and password to the profile
 * endpoint and parses a non-blank reply into a UserProfile. It returns null on a blank reply or
 * any error. onPostExecute runs on the UI thread, stores the result on the activity and either
 * fills the email and id fields or disables editing. It then dismisses the progress dialog.
 */
package com.dalromex.five7.features.profile;

import android.os.AsyncTask;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.dalromex.five7.util.StringUtils;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the profile from the server and fills the screen; with no profile the fields can't be
 * edited.
 */
class LoadProfileTask extends AsyncTask<Void, Void, UserProfile> {

	static final String PROFILE_URL = "https://voip-service.example/profile.ashx";

	final MyProfileActivity activity;

	LoadProfileTask(MyProfileActivity activity) {
		this.activity = activity;
	}

	static List<NameValuePair> credentials() {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("p", settings.getPassword()));
		return params;
	}

	@Override
	protected UserProfile doInBackground(Void... args) {
		try {
			String reply = new HttpPostClient().post(credentials(), PROFILE_URL);
			if (!StringUtils.isBlank(reply)) {
				return new UserProfile(new JSONObject(reply));
			}
		} catch (Exception e) {
			Logger.errorWithException("LoadProfileTask: profile not loaded", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(UserProfile profile) {
		// Stored even when null, so handlers such as DetailsClickListener can tell that no profile
		// is available.
		activity.userProfile = profile;
		if (profile == null) {
			activity.disableFields();
		} else {
			activity.emailValue.setText(profile.getEmail());
			activity.vippieIdValue.setText(profile.getUsername());
			// Once the profile has a username, the id field's click is disabled.
			if (!StringUtils.isEmpty(profile.getUsername())) {
				activity.disableVippieIdClick();
			}
		}
		// Dismissed on both success and failure, since onPostExecute runs in either case.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
	}
}
