/*
 * Target of PushNotificationActivity's auto-close timer. When CLOSE_NOTIFICATION fires, it ends
 * the popup with exit allowed unless the popup is already finishing, and it always releases the
 * wake lock.
 */
package com.dalromex.five7.push;

import android.os.Handler;
import android.os.Message;

class PushActivityHandler extends Handler
{
	final PushNotificationActivity activity;

	PushActivityHandler(PushNotificationActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what) {
				case PushNotificationActivity.CLOSE_NOTIFICATION:
					// The finishing check avoids a second finishPushNotification when a user
					// action has already closed the popup.
					if (!activity.isFinishing()) activity.finishPushNotification(true);
					activity.stopWakeLock();
					break;
		}
	}
}
