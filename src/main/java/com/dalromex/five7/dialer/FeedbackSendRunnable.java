package com.dalromex.five7.dialer;

/**
 * Posts the feedback off the UI thread and reports the outcome on it.
 */
class FeedbackSendRunnable implements Runnable {
	final FeedbackActivity activity;
	final int rating;
	final String text;

	FeedbackSendRunnable(FeedbackActivity activity, int rating, String text) {
		this.activity = activity;
		this.rating = rating;
		this.text = text;
	}

	@Override
	public void run() {
		// This blocks on the network, which is why it runs off the UI thread. The result returns
		// through runOnUiThread.
		final boolean sent = FeedbackActivity.postFeedback(rating, text);
		activity.runOnUiThread(new FeedbackResultRunnable(activity, sent));
	}
}
