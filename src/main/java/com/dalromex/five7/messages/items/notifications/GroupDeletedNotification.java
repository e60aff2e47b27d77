/*
 * Notification for a deleted group, shown as a fixed string resource.
 */
package com.dalromex.five7.messages.items.notifications;

import com.dalromex.five7.R;

public class GroupDeletedNotification extends GroupNotification {

	@Override
	protected String buildText() { 
		return context.getString(R.string.gc_notification_group_del);
	}

}
