/*
 * Group-change listener that acts only for the adapter's current group. It rebuilds the adapter's
 * login-to-display-name map from the repository's member list and then refreshes the message list.
 */
package com.dalromex.five7.messages.groupchat.menu;

import com.dalromex.five7.messages.groupchat.GroupChangeListener;
import com.dalromex.five7.messages.groupchat.GroupChatMember;
import com.dalromex.five7.messages.groupchat.GroupEntityRepository;
import com.dalromex.five7.messages.groupchat.ResolvedGroupChatMember;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

class ParticipantListener implements GroupChangeListener {

	final GroupChatMessageAdapter adapter;
	
	ParticipantListener(GroupChatMessageAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onGroupChanged(long groupId) {
		// Events for any other group id are ignored.
		if (adapter.firstMessageId == groupId) {
			rebuildNameMap(GroupEntityRepository.getInstance().getMembers(groupId));
			adapter.notifyDataSetChanged();
		}
	}
	
	private void rebuildNameMap(List items) {
		// A new map replaces the old one rather than clearing it, and if two members share a
		// login, the later member's name is kept.
		adapter.nameCache = new HashMap(items.size());
		for (Iterator it = items.iterator(); it.hasNext(); ) {
			GroupChatMember user = (GroupChatMember)it.next();
			ResolvedGroupChatMember resolved = new ResolvedGroupChatMember(user);
			adapter.nameCache.put(resolved.getLogin(), resolved.getDisplayName());
		}
	}
}
