/*
 * Feeds group chat server events into a GroupMessageSender: errors and response codes clear its
 * sending state; a sent confirmation saves the pending entry, then sets sending.
 */
package com.dalromex.five7.messages.sending;

import com.dalromex.five7.messages.groupchat.GroupChatCallback;

class GroupChatListener extends GroupChatCallback {

	final GroupMessageSender owner;
	
	GroupChatListener(GroupMessageSender sender) {
		owner = sender;
	}
	
	@Override
	public void onError(String groupMethod) {
		owner.setSendingState(false);
	}
	
	@Override
	public void onResponseCode(int responseCode) {
		owner.setSendingState(false);
	}
	
	@Override
	public void onMessageSent(String messageId) {
		owner.sendPending();
		owner.setSendingState(true);
	}
}
