package com.dalromex.five7.push.widget;

import android.view.View;

import com.dalromex.five7.R;

/** A low rating or Cancel: thanks the user and leads to the feedback form. */
class FeedbackOptionClickListener implements View.OnClickListener {
	final PushFeedbackContent content;

	FeedbackOptionClickListener(PushFeedbackContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		// Same order as a high rating: the thanks text first, then the feedback form is scheduled.
		content.showFeedbackMessage(content.getContext().getString(R.string.push_feedback_send_feedback));
		content.listener.scheduleFeedback();
	}
}
