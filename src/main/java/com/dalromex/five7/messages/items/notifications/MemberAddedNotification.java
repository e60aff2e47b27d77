/*
 * Text for members added to a group. It uses the plural string for several members and the
 * singular string otherwise.
 */
package com.dalromex.five7.messages.items.notifications;

import com.dalromex.five7.R;

public class MemberAddedNotification extends GroupNotification {
	
	private String[] members;
	private long groupId;

	public MemberAddedNotification(String[] members, long groupId) {
		this.members = members;
		this.groupId = groupId;
	}
	
	@Override
	protected String buildText() {
		// For example, three members pick the multi string, while one or zero pick the single
		// string.
		int id = (members.length > 1) ? 
				R.string.gc_notification_added_multi_undefined :
				R.string.gc_notification_added_undefined;
		return context.getResources().getString(id);
	}

}
