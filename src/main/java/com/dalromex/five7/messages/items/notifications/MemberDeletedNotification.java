/*
 * Text for members removed from a group. It says so differently when the local user was removed.
 */
package com.dalromex.five7.messages.items.notifications;

import com.dalromex.five7.R;
import com.dalromex.five7.messages.GroupChatActivity;

public class MemberDeletedNotification extends GroupNotification {
	
	private String[] members;
	private long groupId;

	public MemberDeletedNotification(String[] members, long groupId) {
		this.members = members;
		this.groupId = groupId;
	}

	@Override
	protected String buildText() {
		String localUserName = GroupChatActivity.getCurrentUserName();
		// A null or empty member list gives an empty string.
		if (members != null && members.length > 0){
			// Only the first member is compared with the current user name. For example, with
			// members set to the local name followed by bob, the local-deleted string is chosen.
			return localUserName.equals(members[0]) ?
				context.getResources().getString(R.string.gc_notification_deleted_local) : 
				context.getResources().getString(R.string.gc_notification_deleted_undefined);
		}
		return "";
	}

}
