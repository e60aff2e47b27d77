/*
 * Runs the delayed step queued by FeedbackListener: arg1 selects the store page or the feedback
 * screen, and the popup then ends with finishPushNotification(true). A message with any other arg1
 * does nothing.
 */
package com.dalromex.five7.push;

import android.os.Handler;
import android.os.Message;

class FeedbackTimeoutHandler extends Handler
{
	final FeedbackListener listener;

	FeedbackTimeoutHandler(FeedbackListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.arg1) {
				case FeedbackListener.feedbackOptionOpenMarket:
					listener.openMarket();
					listener.activity.finishPushNotification(true);
					break;
				case FeedbackListener.feedbackOptionOpenFeedback:
					listener.openFeedback();
					listener.activity.finishPushNotification(true);
					break;
		}
	}

}
