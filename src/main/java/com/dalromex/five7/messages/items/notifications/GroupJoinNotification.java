package com.dalromex.five7.messages.items.notifications;

import com.dalromex.five7.R;

public class GroupJoinNotification extends GroupNotification {
	
	private String user;
	private long groupId;

	public GroupJoinNotification(String user, long groupId) {
		this.user = user;
		this.groupId = groupId;
	}
	
	/**
	 * The text is fixed. The user and groupId fields are not used in it.
	 */
	@Override
	protected String buildText() {
		return context.getResources().getString(R.string.gc_notification_join_undefined);
	}

}
