/*
 * Drives the feedback popup. The widget calls scheduleFeedback or scheduleMarket, which queue a
 * delayed CLOSE_NOTIFICATION message on a FeedbackTimeoutHandler, with arg1 naming the target, and
 * swap the close button's listener. Either the timeout or a close tap then opens the store page or
 * FeedbackActivity and ends the popup with finishPushNotification(true).
 */
package com.dalromex.five7.push;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dalromex.five7.VippieApplication;
import com.dalromex.five7.dialer.FeedbackActivity;
import com.dalromex.five7.push.widget.FeedbackActionListener;
import com.jalvatra.util.Logger;

class FeedbackListener implements FeedbackActionListener
{
	/**
	 * Values carried in Message.arg1 so that FeedbackTimeoutHandler knows which screen to open.
	 */
	static final int feedbackOptionOpenMarket = 1;
	static final int feedbackOptionOpenFeedback = 2;

	final PushNotificationActivity activity;
	
	/**
	 * A handler separate from the activity's auto-close handler, so cancelAutoClose does not
	 * remove these messages.
	 */
	Handler handler;
	
	FeedbackListener(PushNotificationActivity activity)
	{
		this.activity=activity;
		handler = new FeedbackTimeoutHandler(this);
	}

	public void openMarket() {
		Logger.debug("Redirection to Market"); 
		final String marketLink = "market://details?id="+VippieApplication.getAppPackageName();
		Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(marketLink));
		activity.startActivity(goToMarket);
	}

	public void openFeedback() {
		Logger.debug("Redirection to FeedbackActivity");
		Intent intent = new Intent(activity.context,FeedbackActivity.class);
		activity.startActivity(intent);
	}
	

	@Override
	public void scheduleFeedback() { 
		Message msg = Message.obtain(); 
		msg.what = PushNotificationActivity.CLOSE_NOTIFICATION;
		msg.arg1=feedbackOptionOpenFeedback;
		// After DELAY_SMALL (4000 ms) the handler opens FeedbackActivity, unless a close tap
		// removes the message first.
		handler.sendMessageDelayed(msg, PushNotificationActivity.DELAY_SMALL);
		// Replaces CloseClickListener, so a close tap now opens the feedback screen at once
		// instead of only ending the popup.
		activity.closeButton.setOnClickListener(new FeedbackOpenClickListener(this));
	}
	
	
	@Override
	public void scheduleMarket() { 
		Message msg = Message.obtain();  
		msg.what = PushNotificationActivity.CLOSE_NOTIFICATION;
		msg.arg1=feedbackOptionOpenMarket;
		handler.sendMessageDelayed(msg, PushNotificationActivity.DELAY_SMALL); 
		activity.closeButton.setOnClickListener(new FeedbackMarketClickListener(this));
	}

}
