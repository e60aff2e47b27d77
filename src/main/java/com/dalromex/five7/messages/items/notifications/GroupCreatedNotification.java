/*
 * Notification for a newly created group; its text is always empty.
 */
package com.dalromex.five7.messages.items.notifications;

public class GroupCreatedNotification extends GroupNotification {

	@Override
	protected String buildText() { 
		return "";
	}

}
