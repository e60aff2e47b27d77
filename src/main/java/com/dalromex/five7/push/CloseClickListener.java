/*
 * Close-button handler: ends the popup and passes fromPushAction, so the app may exit only when
 * the popup came from the push action.
 */
package com.dalromex.five7.push;

import android.view.View;

class CloseClickListener implements View.OnClickListener 
{
	final PushNotificationActivity activity; 
	CloseClickListener(PushNotificationActivity activity) 
	{
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
		activity.finishPushNotification(activity.fromPushAction);
	}
}
