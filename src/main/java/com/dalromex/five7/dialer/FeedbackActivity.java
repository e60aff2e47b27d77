/*
 * Collects a star rating and text and posts them, with the account login, to the feedback server
 * as form fields. sendFeedback refuses blank text with a toast, then runs the blocking
 * postFeedback on a new thread through FeedbackSendRunnable; onFeedbackSent reports the outcome
 * and closes the screen only on success.
 */
package com.dalromex.five7.dialer;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.dalromex.five7.BaseActivity;
import com.dalromex.five7.R;
import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.http.HttpPostClient;
import com.dalromex.five7.settings.AppSettings;
import com.jalvatra.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the user's rating and remarks to the feedback server.
 */
public class FeedbackActivity extends BaseActivity {

	static final String FEEDBACK_URL = "https://voip-service.example/feedback.ashx";

	RatingBar ratingBar;

	EditText feedbackText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		ratingBar = (RatingBar) findViewById(R.id.feedback_rating);
		feedbackText = (EditText) findViewById(R.id.feedback_text);
		findViewById(R.id.feedback_send).setOnClickListener(new FeedbackSendClickListener(this));
	}

	final void sendFeedback() {
		// Trimmed, so text of only spaces counts as empty.
		String text = feedbackText.getText().toString().trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The rating is rounded to a whole number, e.g. 3.5 stars becomes 4; the network call must
		// stay off the UI thread.
		new Thread(new FeedbackSendRunnable(this, Math.round(ratingBar.getRating()), text)).start();
	}

	/**
	 * Blocking; true when the server took the feedback.
	 */
	static boolean postFeedback(int rating, String text) {
		AppSettings settings = VippieApplication.getSettings();
		List<NameValuePair> params = new ArrayList<NameValuePair>(3);
		params.add(new BasicNameValuePair("l", settings.getLogin()));
		params.add(new BasicNameValuePair("r", String.valueOf(rating)));
		params.add(new BasicNameValuePair("t", text));
		try {
			String reply = new HttpPostClient().post(params, FEEDBACK_URL);
			// Success needs the reply body to be exactly 200 after trimming; a null reply or any
			// other text counts as failure.
			return reply != null && "200".equals(reply.trim());
		} catch (Exception e) {
			Logger.errorWithException("FeedbackActivity: feedback not sent", e);
			return false;
		}
	}

	final void onFeedbackSent(boolean sent) {
		Toast.makeText(this, sent ? R.string.feedback_sent : R.string.feedback_failed, Toast.LENGTH_LONG).show();
		if (sent) {
			finish();
		}
	}
}
