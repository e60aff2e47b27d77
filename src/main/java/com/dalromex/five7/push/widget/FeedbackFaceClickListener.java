package com.dalromex.five7.push.widget;

import android.view.View;

import com.dalromex.five7.R;

/** A high rating or OK: thanks the user and leads to the store page to rate the app. */
class FeedbackFaceClickListener implements View.OnClickListener {
	final PushFeedbackContent content;

	FeedbackFaceClickListener(PushFeedbackContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		// The thanks text is shown first, then the listener is asked to schedule the store page.
		content.showFeedbackMessage(content.getContext().getString(R.string.push_feedback_rate_app));
		content.listener.scheduleMarket();
	}
}
