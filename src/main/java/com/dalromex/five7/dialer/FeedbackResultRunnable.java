package com.dalromex.five7.dialer;

/**
 * Shows on the UI thread whether the feedback was sent.
 */
class FeedbackResultRunnable implements Runnable {
	final FeedbackActivity activity;
	final boolean sent;

	FeedbackResultRunnable(FeedbackActivity activity, boolean sent) {
		this.activity = activity;
		this.sent = sent;
	}

	@Override
	public void run() {
		// Must run on the UI thread, because it shows a toast and may finish the activity.
		activity.onFeedbackSent(sent);
	}
}
