/*
 * Click listener that hands each tap straight to the activity's sendFeedback and keeps no state of
 * its own.
 */
package com.dalromex.five7.dialer;

import android.view.View;

/**
 * Sends the feedback.
 */
class FeedbackSendClickListener implements View.OnClickListener {
	final FeedbackActivity activity;

	FeedbackSendClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.sendFeedback();
	}
}
