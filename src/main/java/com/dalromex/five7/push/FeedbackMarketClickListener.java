/*
 * Close-button handler set by scheduleMarket. It drops the pending timeout so the store is not
 * opened a second time, opens the store now and ends the popup.
 */
package com.dalromex.five7.push;

import android.view.View;

class FeedbackMarketClickListener implements View.OnClickListener 
{
	final FeedbackListener listener;
	FeedbackMarketClickListener(FeedbackListener listener)
	{
		this.listener = listener;
	}
	@Override
	public void onClick(View v) {
		listener.handler.removeMessages(PushNotificationActivity.CLOSE_NOTIFICATION);
		listener.openMarket();
		listener.activity.finishPushNotification(true);
	}
}
