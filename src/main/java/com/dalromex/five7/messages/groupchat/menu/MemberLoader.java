/*
 * Background task that turns the adapter's raw members into the display list and posts it back
 * through postResult.
 */
package com.dalromex.five7.messages.groupchat.menu;

import com.dalromex.five7.messages.GroupChatActivity;
import com.dalromex.five7.messages.groupchat.GroupChatMember;
import com.dalromex.five7.messages.groupchat.GroupChatMemberStatus;
import com.dalromex.five7.messages.groupchat.ResolvedGroupChatMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class MemberLoader implements Runnable {

	final GroupMenuAdapter menu;
	
	MemberLoader(GroupMenuAdapter menu) {
		this.menu = menu;
	}
	
	@Override
	public void run() {
		GroupChatMember owner = null;
		GroupChatMember self = null;
		List list = new ArrayList(menu.getItems().size());
		for (Iterator it = menu.getItems().iterator(); it.hasNext();) {
			GroupChatMember member = (GroupChatMember) it.next();
			// Owner and self are assigned before the exclusion check below, so the matching member
			// itself is never added to the sorted part.
			if (member.getLogin().equals(GroupChatActivity.getCurrentUserName()))
				self = member;
			if (member.getLogin().equals(menu.ownerId))
				owner = member;
			if (!member.equals(owner) && !member.equals(self) && member.getStatus() != GroupChatMemberStatus.DELETED)
				list.add(new ResolvedGroupChatMember(member));
		}

		// owner and current user are placed around the sorted members
		Collections.sort(list, menu.getComparator());
		// In admin mode the list is the sorted members followed by the owner, with the current
		// user left out. Otherwise the owner comes first, then the sorted members, then the
		// current user.
		if (menu.adminMode) {
			list.add(new ResolvedGroupChatMember(owner));
		} else {
			list.add(0, new ResolvedGroupChatMember(owner));
			list.add(new ResolvedGroupChatMember(self));
		}
		menu.postResult(list);
	}
}
