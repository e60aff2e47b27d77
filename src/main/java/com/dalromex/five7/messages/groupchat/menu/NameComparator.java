/*
 * Orders resolved members by display name, ignoring case, so "anna" sorts before "Bob".
 * MemberLoader uses it to sort the members other than the owner and the current user.
 */
package com.dalromex.five7.messages.groupchat.menu;

import com.dalromex.five7.messages.groupchat.ResolvedGroupChatMember;

import java.util.Comparator;

class NameComparator implements Comparator {

	final GroupMenuAdapter menu;
	
	NameComparator(GroupMenuAdapter menu) {
		this.menu = menu;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareNames((ResolvedGroupChatMember)lhs, (ResolvedGroupChatMember)rhs);
	}

	public int compareNames(ResolvedGroupChatMember first, ResolvedGroupChatMember second) {
		return first.getDisplayName().compareToIgnoreCase(second.getDisplayName());
	}
}
