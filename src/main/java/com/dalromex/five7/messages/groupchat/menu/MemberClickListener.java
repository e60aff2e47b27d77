/*
 * Click handler for a member row's remove button that passes the bound member to the adapter's
 * MenuCallback, and does nothing when no callback is set.
 */
package com.dalromex.five7.messages.groupchat.menu;

import android.view.View;

import com.dalromex.five7.messages.groupchat.GroupChatMember;

class MemberClickListener implements View.OnClickListener {

	final GroupMenuAdapter adapter;
	final GroupChatMember member;
	
	MemberClickListener(GroupMenuAdapter adapter, GroupChatMember member) {
		this.adapter = adapter;
		this.member = member;
	}
	
	
	@Override
	public void onClick(View v) {
		if (adapter.callback != null) {
			adapter.callback.onRemoveMember(member);
		}
	}
}
