/*
 * Callbacks that the group chat drawer and its helper listeners invoke for member selection,
 * leaving, deleting, subject edits and adding members.
 */
package com.dalromex.five7.messages.widget;

import com.dalromex.five7.messages.groupchat.GroupChatMember;

public interface GroupChatDrawerListener {
	void onMemberSelected(GroupChatMember member);
	void onLeaveGroup();
	void onDeleteGroup();
	void onSubjectChanged(String subject);
	void onAddMember();
}
