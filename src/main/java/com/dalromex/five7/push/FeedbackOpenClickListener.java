/*
 * Close-button handler set by scheduleFeedback. It drops the pending timeout, opens
 * FeedbackActivity at once and ends the popup.
 */
package com.dalromex.five7.push;

import android.view.View;

class FeedbackOpenClickListener implements View.OnClickListener 
{
	final FeedbackListener listener;
	FeedbackOpenClickListener(FeedbackListener listener)
	{
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		listener.handler.removeMessages(PushNotificationActivity.CLOSE_NOTIFICATION);
		listener.openFeedback();
		listener.activity.finishPushNotification(true);
	}
}
