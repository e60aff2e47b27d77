/*
 * Posts the user's profile to the profile endpoint on a background thread and yields true only
 * when the server confirms. The request is the credentials from LoadProfileTask plus the profile
 * as JSON.
 */
package com.dalromex.five7.features.profile;

import android.os.AsyncTask;

import com.dalromex.five7.http.HttpPostClient;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.List;

/**
 * Sends the changed profile to the server.
 */
class SaveProfileTask extends AsyncTask<Void, Void, Boolean> {

	final UserProfile profile;

	SaveProfileTask(MyProfileActivity activity) {
		// Captures the profile reference once, so replacing activity.userProfile after
		// construction does not change what this task sends.
		this.profile = activity.userProfile;
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		try {
			// The returned list must be modifiable, because the profile JSON is appended to it
			// next.
			List<NameValuePair> params = LoadProfileTask.credentials();
			params.add(new BasicNameValuePair("d", profile.toJSONObject().toString()));
			String reply = new HttpPostClient().post(params, LoadProfileTask.PROFILE_URL);
			// Only a reply that reads exactly "200" after trimming counts: " 200\n" is true, while
			// null, "" or "405" are false.
			return reply != null && "200".equals(reply.trim());
		} catch (Exception e) {
			Logger.errorWithException("SaveProfileTask: profile not saved", e);
			return false;
		}
	}
}
