/*
 * Contact-store listener that re-runs the participant name rebuild whenever contacts change, but
 * only once the message adapter knows its group id.
 */
package com.dalromex.five7.messages.groupchat.menu;

import com.jalvatra.contacts.ContactListener;

class ChatRefreshListener implements ContactListener {
	
	final GroupChatMessageAdapter adapter;
	
	ChatRefreshListener(GroupChatMessageAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onContactsChanged() {
		if (adapter.firstMessageId != -1) {
			adapter.messageListener.onGroupChanged(adapter.firstMessageId);
		}
	}
}
