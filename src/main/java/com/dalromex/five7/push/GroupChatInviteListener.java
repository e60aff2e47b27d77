/*
 * Handles group chat invite actions. Joining opens the chat for that gid and ends the popup
 * without allowing exit; declining ends it with exit allowed. Widget visibility changes show the
 * container only when the chat popup setting is on.
 */
package com.dalromex.five7.push;

import com.dalromex.five7.push.widget.GroupChatInviteActionListener;

class GroupChatInviteListener implements GroupChatInviteActionListener
{

	final PushNotificationActivity activity;
	
	GroupChatInviteListener(PushNotificationActivity activity)
	{
		this.activity = activity;
	}


	@Override
	public void onJoin(long gid) {
		// The gid is passed as a string in the address slot of openGroupChat, with type 2.
		activity.openGroupChat(2, String.valueOf(gid));
		activity.finishPushNotification(false);
	}

	@Override
	public void onDecline(long gid) {
		activity.finishPushNotification(true);
	}


	@Override
	public void onVisibilityChanged(boolean isVisible) {
		activity.setContainerVisible(activity.isKeyguardEnabled() && isVisible);
	}

}
